/*
 * Renders a chat conversation, held as a JSON array of message objects, as a list. Each message
 * goes in a right-hand bubble when its sender is the logged-in user and in a left-hand bubble
 * otherwise. The constructor parses the array once. getView reads "from", "message" and
 * "messageDate" from the element at the requested position, and compares the part of the sender
 * before "@" with the registry id kept in SharedPrefMedi.
 */
package com.norbetix.selranix.polycabsfa.chat;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbetix.selranix.polycabsfa.utilpolycab.SharedPrefMedi;
import com.norbetix.selranix.polycabsfa.utilpolycab.SingleTon;
import com.norbetix.selranix.polycabsfa.utilpolycab.UtilsSelranix;
import com.norbetix.xmw.util.XmwUtils;
import com.selranix.mypolycab.R;

import org.json.JSONArray;
import org.json.JSONException;

public class ChatScreenAdapter extends BaseAdapter {

    Context activity;
    /**
     * Parsed messages. If the constructor's string is not valid JSON this is an empty array, so
     * the list shows no rows instead of failing.
     */
    JSONArray array;
    SingleTon singleTon;
    /**
     * Raw JSON text as passed to the constructor, kept next to the parsed array.
     */
    String stringArray = "";

    public ChatScreenAdapter(Context activity, String stringJsonArray) {
        this.activity = activity;
        this.stringArray = stringJsonArray;
        try {
            array = new JSONArray(stringJsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            array = new JSONArray();
        }

        singleTon = SingleTon.getInstance();
    }

    @Override
    public int getViewTypeCount() {

        // Every row gets its own view type, so the list never hands a row built for one message to
        // another message. For an empty list the BaseAdapter default of one type is kept, because
        // ListView rejects a view type count below one.
        if (getCount() > 0) {
            return getCount();
        }

        return super.getViewTypeCount();

    }

    @Override
    public int getCount() {
        return array.length();
    }

    @Override
    public Object getItem(int i) {
        return array.opt(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Matches getViewTypeCount: position n uses type n, which stays within 0..getCount()-1 as
     * ListView requires.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(final int groupPosition, View convertView, ViewGroup parent) {

        ViewHolderGroup viewHolderGroup;

        // The row is inflated once and its six views are cached in a holder stored as the view's
        // tag, so later calls for the same position skip findViewById.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.chat_screen_adapter, null);
            viewHolderGroup = new ViewHolderGroup();
            viewHolderGroup.chatTextLeft = (TextView) convertView.findViewById(R.id.textchatLeft);
            viewHolderGroup.txtDateTimeLeft = (TextView) convertView.findViewById(R.id.date_time_left);
            viewHolderGroup.relativeLeft = (RelativeLayout) convertView.findViewById(R.id.relativeLeft);

            viewHolderGroup.chatTextRight = (TextView) convertView.findViewById(R.id.textchatRight);
            viewHolderGroup.txtDateTimeRight = (TextView) convertView.findViewById(R.id.date_time_right);
            viewHolderGroup.relativeRight = (RelativeLayout) convertView.findViewById(R.id.relativeRight);
            convertView.setTag(viewHolderGroup);
        } else {
            viewHolderGroup = (ViewHolderGroup) convertView.getTag();
        }
        // Fonts are set on every call, reused rows included.
        viewHolderGroup.chatTextLeft.setTypeface(XmwUtils.getFont(activity, 2));
        viewHolderGroup.chatTextRight.setTypeface(XmwUtils.getFont(activity, 2));
        viewHolderGroup.txtDateTimeLeft.setTypeface(XmwUtils.getFont(activity, 2));
        viewHolderGroup.txtDateTimeRight.setTypeface(XmwUtils.getFont(activity, 2));
        try {

            SharedPrefMedi sharedPrefMedi = SharedPrefMedi.getInstance();
            String from = array.getJSONObject(groupPosition).getString("from");
            // Sender ids look like "1234@dealer". Splitting on "@" keeps "1234" for comparison
            // with the registry id. If "from" has no "@", the whole string is compared.
            String[] spliterId = from.split("@");
            String id = sharedPrefMedi.getRegistryId(activity);
            Log.e("ChatScreenAdapter", "registryId..........................." + id);

            // own messages on the right, others on the left
            if (spliterId[0].equals(id)) {

                viewHolderGroup.relativeRight.setVisibility(View.VISIBLE);
                viewHolderGroup.chatTextRight.setText(array.getJSONObject(groupPosition).getString("message"));
                // messageDate is read as a long and formatted by getFormattedDate, and the result
                // is turned into text with String.valueOf.
                viewHolderGroup.txtDateTimeRight.setText(String.valueOf(UtilsSelranix.getFormattedDate(array.getJSONObject(groupPosition).getLong("messageDate"))));

            } else {

                viewHolderGroup.relativeLeft.setVisibility(View.VISIBLE);
                viewHolderGroup.chatTextLeft.setText(array.getJSONObject(groupPosition).getString("message"));
                viewHolderGroup.txtDateTimeLeft.setText(String.valueOf(UtilsSelranix.getFormattedDate(array.getJSONObject(groupPosition).getLong("messageDate"))));

            }
        } catch (JSONException e) {
            // A missing key or a non-object element leaves the row with whatever text the inflated
            // layout gave it.
            e.printStackTrace();
        }


        return convertView;
    }

    /**
     * Holds the left and right bubble views of one row; getView makes only one side visible per
     * message.
     */
    private class ViewHolderGroup {

        TextView chatTextLeft;
        TextView txtDateTimeLeft;
        TextView chatTextRight;
        TextView txtDateTimeRight;
        RelativeLayout relativeLeft;
        RelativeLayout relativeRight;

    }

}
