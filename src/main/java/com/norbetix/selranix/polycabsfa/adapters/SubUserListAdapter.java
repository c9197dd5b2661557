/*
 * Lists sub-users held in a JSONArray, showing each entry's firstname and userid in font 2 from
 * XmwUtils and hiding the border under the last row. Tapping a row builds an UpdateSubUser
 * fragment from that entry's firstname, userid and userrefid. That fragment is loaded through
 * UtilsSelranix.loadNextFragmnet under the tagUpdateSubUser tag.
 */
package com.norbetix.selranix.polycabsfa.adapters;

import android.os.Build;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norbetix.selranix.polycabsfa.fragments.UpdateSubUser;
import com.norbetix.selranix.polycabsfa.utilpolycab.UtilsSelranix;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.util.XmwUtils;
import com.selranix.mypolycab.R;

import org.json.JSONArray;
import org.json.JSONException;

public class SubUserListAdapter extends RecyclerView.Adapter<SubUserListAdapter.ViewHolder> {
    JSONArray arrayResponseData;
    XMWActivity activity;

    public SubUserListAdapter(JSONArray arrayResponseData, XMWActivity activity) {
        this.activity = activity;
        this.arrayResponseData = arrayResponseData;

    }

    public SubUserListAdapter(XMWActivity activity) {
        this.activity = activity;
    }


    @Override
    public long getItemId(int position) {
        return 0;

    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, and RecyclerView pools holders by type, so a
        // holder is only reused at the position it was created for; this keeps the last row's
        // hidden border from appearing on other rows.
        return position;

    }

    @Override
    public int getItemCount() {
        return arrayResponseData.length();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        try {
            holder.userName.setText(arrayResponseData.getJSONObject(position).getString("firstname"));
            holder.regCode.setText(arrayResponseData.getJSONObject(position).getString("userid"));
            setTypeFace(holder);
            if (position == arrayResponseData.length() - 1) {
                holder.border.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            // A missing key raises JSONException, which is only printed, leaving the row's text as
            // it was.
            e.printStackTrace();
        }

    }

    private void setTypeFace(ViewHolder holder) {
        holder.userName.setTypeface(XmwUtils.getFont(activity, 2));
        holder.regCode.setTypeface(XmwUtils.getFont(activity, 2));

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_my_sub_user_list, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView regCode, userName;
        View border;

        public ViewHolder(final View itemView) {
            super(itemView);

            // On any SDK above 9, each holder creation installs a permit-all thread policy on the
            // calling thread, which turns off StrictMode's disk and network checks there.
            if (android.os.Build.VERSION.SDK_INT > 9) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }


            userName = (TextView) itemView.findViewById(R.id.user_name);
            regCode = (TextView) itemView.findViewById(R.id.reg_code);
            border = itemView.findViewById(R.id.border);

            if (getItemId() == arrayResponseData.length() - 1) {
                border.setVisibility(View.GONE);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XMWFragment fragment = null;
                    try {
                        // On a JSONException, fragment stays null and is still passed to
                        // loadNextFragmnet.
                        fragment = UpdateSubUser.getInstance(arrayResponseData.getJSONObject(getAdapterPosition()).getString("firstname"),
                                arrayResponseData.getJSONObject(getPosition()).getString("userid"),
                                arrayResponseData.getJSONObject(getPosition()).getString("userrefid"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    UtilsSelranix.loadNextFragmnet(activity, fragment, XmwcsConstant.tagUpdateSubUser);

                }
            });
        }
    }
}
