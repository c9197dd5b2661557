/*
 * Binds an array of contact JSON objects to list rows showing name and email, and opens a chat
 * screen for the tapped row. getView inflates a row layout on first use, keeps a ViewHolder in the
 * view's tag, then fills the text from the object at that position. Each position is reported as
 * its own view type, so a recycled row is only handed back for the same position.
 */
package com.norbetix.selranix.polycabsfa.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbetix.selranix.polycabsfa.utilpolycab.UtilsSelranix;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.util.XmwUtils;
import com.selranix.mypolycab.R;

import org.json.JSONArray;
import org.json.JSONException;

public class EmployeeListScreenAdapter extends BaseAdapter
{
    XMWActivity activity;
    JSONArray arrayContacts;
    String chairman = "Chairman";

    public EmployeeListScreenAdapter(XMWActivity context, JSONArray arrayContactsList) {
        this.activity = context;
        this.arrayContacts = arrayContactsList;
    }
    @Override
    public int getCount()
    {
        return arrayContacts.length();
    }

    @Override
    public Object getItem(int arg0)
    {

        return null;
    }

    @Override
    public long getItemId(int arg0)
    {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Gives one view type per row to match getItemViewType returning the position; an empty
        // array falls back to the base count, because ListView needs at least one type.
        if (getCount() > 0)
            return getCount();
        return super.getViewTypeCount();
    }
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        if (null == convertView)
        {
            convertView = View.inflate(activity, R.layout.row_employee_list, null);
            // The ViewHolder constructor tags the view with itself, which is why the result is not
            // kept here and getTag below finds it.
            new ViewHolder(convertView);
        }
        final ViewHolder viewHolder = (ViewHolder)convertView.getTag();


        viewHolder.emp_name.setTypeface(XmwUtils.getFont(activity, 2));
        viewHolder.emp_email.setTypeface(XmwUtils.getFont(activity, 2));

        try
        {
            String empEmail = arrayContacts.getJSONObject(position).getString("emailId");
            // Empty text or the literal string "null" shows a blank email line; a missing emailId
            // key throws instead, so the name is not set either.
            if(empEmail != null && !empEmail.isEmpty() && !empEmail.equals("null"))
                viewHolder.emp_email.setText(arrayContacts.getJSONObject(position).getString("emailId"));
            else
                viewHolder.emp_email.setText("");
            viewHolder.emp_name.setText(arrayContacts.getJSONObject(position).getString("name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        viewHolder.layout_row.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Passes the whole array as a string plus the row position, so the chat screen
                // gets the same array this adapter shows, filtered or not, and the index matches
                // it.
                ChatStartScreen chatStartScreen = ChatStartScreen.newInstance(arrayContacts.toString(),position);
                UtilsSelranix.loadNextFragmnet(activity, chatStartScreen, "ChatStartScreen");
            }
        });
        return convertView;
    }

    class ViewHolder
    {
        LinearLayout layout_row;
        TextView emp_name,emp_email;

        public ViewHolder(View view)
        {
            layout_row = (LinearLayout) view.findViewById(R.id.layout_row);
            emp_email = (TextView) view.findViewById(R.id.emp_email);
            emp_name = (TextView) view.findViewById(R.id.emp_name);
            view.setTag(this);
        }
    }

}
