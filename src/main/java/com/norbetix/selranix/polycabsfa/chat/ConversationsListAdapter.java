/*
 * Fills the conversation list with one row per thread object in a JSON array holding "id",
 * "subject", "fromUserId", "toUserId", "status" and "lastMessageOn". For each row, getView looks
 * up the other participant's name in the local DBHelper contacts and shows the subject and
 * formatted time. It also shows an unread marker from a SharedPrefMedi flag keyed by thread id,
 * and a tick for accepted or closed threads. It opens ChatScreen on its own when the row's id
 * matches a thread id saved for a received push or by ChatStartScreen, and clears those markers so
 * the jump happens once. Tapping a row opens that thread, clears its unread flag and cancels the
 * notification posted under the thread id.
 */
package com.norbetix.selranix.polycabsfa.chat;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norbetix.selranix.polycabsfa.activities.DashBoardActivity;
import com.norbetix.selranix.polycabsfa.utilpolycab.SharedPrefMedi;
import com.norbetix.selranix.polycabsfa.utilpolycab.SingleTon;
import com.norbetix.selranix.polycabsfa.utilpolycab.UtilsSelranix;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.util.XmwUtils;
import com.selranix.mypolycab.R;

import org.json.JSONArray;
import org.json.JSONException;

public class ConversationsListAdapter extends BaseAdapter {

    XMWActivity activity;
    /**
     * Thread list kept by reference; ChatScreen receives it whole as a string plus the row index.
     */
    JSONArray jsonArray;

    public ConversationsListAdapter(XMWActivity activity, JSONArray jsonArray) {

        this.activity = activity;
        this.jsonArray = jsonArray;

    }

    @Override
    public int getCount() {

        return jsonArray.length();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * One view type per position, as getViewTypeCount reports, so a recycled row is only reused
     * for the same thread.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {

        if (getCount() > 0) {
            return getCount();
        }

        return super.getViewTypeCount();

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        if (null == convertView) {

            convertView = View.inflate(activity, R.layout.row_conversations, null);
            // The ViewHolder constructor stores itself as the view's tag, which the else branch
            // reads back.
            holder = new ViewHolder(convertView);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        holder.subject.setTypeface(XmwUtils.getFont(activity, 1));
        holder.emp_name.setTypeface(XmwUtils.getFont(activity, 2));
        holder.date_time.setTypeface(XmwUtils.getFont(activity, 2));

        SingleTon singleTon = SingleTon.getInstance();
        SharedPrefMedi sharedPrefMedi = SharedPrefMedi.getInstance();
        // Contacts are cached under the registry id plus "-Contacts", for example "1234-Contacts".
        String stringArray = sharedPrefMedi.getEmpList(activity, sharedPrefMedi.getRegistryId(activity) + "-Contacts");

        try {

            DBHelper dbHelper = new DBHelper(activity);
            // an invalid stored contact list skips the name lookup
            new JSONArray(stringArray);
            String id = SharedPrefMedi.getInstance().getRegistryId(activity);
            String from = jsonArray.getJSONObject(position).getString("fromUserId");
            String to = jsonArray.getJSONObject(position).getString("toUserId");
            // Ids are compared by the part before "@". With registry id "1234", from "1234@dealer"
            // and to "5678@x", the first test fails and the name is looked up for "5678@x". If
            // both ids carry the own registry id, no lookup is made.
            String spliterIdFrom[] = from.split("@");
            String spliterIdTo[] = to.split("@");

            // show the name of the other participant
            if (!spliterIdFrom[0].equals(id)) {

                // getData is queried with the full id string, suffix included.
                Cursor cursor = dbHelper.getData(from);
                Log.e("ConversationsListAdapter", "cursor count from................" + cursor.getCount());

                // Only the first matching row's name is used; with no match the name view keeps
                // its earlier text.
                if (cursor.getCount() > 0) {

                    cursor.moveToFirst();
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    holder.emp_name.setText(name);

                }
                // Closed whether or not the participant is in the local contacts.
                if (!cursor.isClosed()) {
                    cursor.close();
                }

            } else if (!spliterIdTo[0].equals(id)) {

                Cursor cursor = dbHelper.getData(to);
                Log.e("ConversationsListAdapter", "cursor count to................" + cursor.getCount());

                if (cursor.getCount() > 0) {

                    cursor.moveToFirst();

                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    holder.emp_name.setText(name);

                }
                if (!cursor.isClosed()) {
                    cursor.close();
                }

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            holder.subject.setText(jsonArray.getJSONObject(position).getString("subject"));
            holder.date_time.setText(String.valueOf(UtilsSelranix.getFormattedDate(jsonArray.getJSONObject(position).getLong("lastMessageOn"))));

            Log.e("ConversationListAdapter", "id................................." + jsonArray.getJSONObject(position).getInt("id"));
            Log.e("ConversationListAdapter", "flag................................." + sharedPrefMedi.getNewMessageFlag(activity, String.valueOf(jsonArray.getJSONObject(position).getInt("id"))));

            // The flag is stored per thread id as a string key, so thread 5 and thread 15 have
            // separate entries.
            if (sharedPrefMedi.getNewMessageFlag(activity, String.valueOf(jsonArray.getJSONObject(position).getInt("id")))) {

                holder.indicator.setVisibility(View.VISIBLE);
            } else {

                holder.indicator.setVisibility(View.GONE);

            }

            // While the SingleTon's open-chat flag is set, each bound row's id is compared with
            // the thread id saved when a push arrived.
            if (singleTon.getToOpenChatScreenStatus()) {

                Log.e("ConversationListAdapter", "SharePref iddddddd................." + jsonArray.getJSONObject(position).getInt("id"));

                if (jsonArray.getJSONObject(position).getInt("id") == SharedPrefMedi.getInstance().getChatThreadIdOnPushReceived(activity)) {

                    ChatScreen chatFrag = ChatScreen.newInstance(jsonArray.toString(), position, holder.emp_name.getText().toString());
                    activity.getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                            .replace(R.id.menu_detail_container, chatFrag, "ChatScreen")
                            .addToBackStack("ChatScreen")
                            .commit();
                    //reset the pushed thread id
                    SharedPrefMedi.getInstance().saveChatThreadIdOnPushReceived(activity, 0);
                    // Clearing both the saved id and the flag stops later getView calls, for this
                    // row or others, from opening the screen again.
                    singleTon.setToOpenChatScreenStatus(false);
                    ((DashBoardActivity) activity).hideBottomMenuBarLayout();


                    try {
                        // The opened thread also loses its unread marker.
                        sharedPrefMedi.saveNewMessageFlag(activity, false, String.valueOf(jsonArray.getJSONObject(position).getInt("id")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }


            }

            // After ChatStartScreen stores a new thread id, the matching row opens it through
            // loadNextFragmnet. It then resets the id to 0 and clears the flag, so this fires
            // once.
            if (singleTon.getIfOpenFromChatStartScreenStatus()) {

                if (jsonArray.getJSONObject(position).getInt("id") == singleTon.getChatThreadIdOnChatStart()) {

                    ChatScreen chatFrag = ChatScreen.newInstance(jsonArray.toString(), position, holder.emp_name.getText().toString());
                    UtilsSelranix.loadNextFragmnet(activity, chatFrag, "ChatScreen");

                    singleTon.setChatThreadIdOnChatStart(0);
                    singleTon.setIfOpenFromChatStartScreenStatus(false);

                }

            }


            // Status is compared exactly, so "Open" rows skip this.
            if (jsonArray.getJSONObject(position).getString("status").equals("Accept") || jsonArray.getJSONObject(position).getString("status").equals("Close")) {

                holder.green_tick.setVisibility(View.VISIBLE);

            }

            ((DashBoardActivity) activity).hideBottomMenuBarLayout();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        holder.layout_row.

                setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {

                                           Log.e("position", "" + position);

                                           // The name passed is whatever emp_name shows at tap
                                           // time.
                                           ChatScreen chatFrag = ChatScreen.newInstance(jsonArray.toString(), position, holder.emp_name.getText().toString());
                                           activity.getSupportFragmentManager()
                                                   .beginTransaction()
                                                   .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                                                   .replace(R.id.menu_detail_container, chatFrag, "ChatScreen")
                                                   .addToBackStack("ChatScreen")
                                                   .

                                                           commit();

                                           try {
                                               SharedPrefMedi.getInstance().saveNewMessageFlag(activity, false, String.valueOf(jsonArray.getJSONObject(position).getInt("id")));

                                               NotificationManager mNotificationManager =
                                                       (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                                               // Cancels the notification whose id equals this
                                               // thread's id.
                                               mNotificationManager.cancel(jsonArray.getJSONObject(position).getInt("id"));

                                           } catch (JSONException e) {
                                               e.printStackTrace();
                                           }

                                       }
                                   }

                );


        return convertView;
    }

    /**
     * Greys the subject, name and time with the disable_button colour.
     */
    private void disableCloseChats(ViewHolder holder) {

        holder.subject.setTextColor(ContextCompat.getColor(activity, R.color.disable_button));
        holder.emp_name.setTextColor(ContextCompat.getColor(activity, R.color.disable_button));
        holder.date_time.setTextColor(ContextCompat.getColor(activity, R.color.disable_button));

    }

    /**
     * Caches the row's six views, looked up once per inflated row.
     */
    class ViewHolder {

        RelativeLayout layout_row;
        TextView date_time, subject, emp_name,indicator;
        ImageView green_tick;

        public ViewHolder(View view) {

            layout_row = (RelativeLayout) view.findViewById(R.id.layout_row);
            date_time = (TextView) view.findViewById(R.id.date_time);
            subject = (TextView) view.findViewById(R.id.subject);
            emp_name = (TextView) view.findViewById(R.id.emp_name);
            indicator = (TextView) view.findViewById(R.id.indicator);
            green_tick = (ImageView) view.findViewById(R.id.green_tick);

            view.setTag(this);

        }

    }


}
