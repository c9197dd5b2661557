package com.norbetix.selranix.polycabsfa.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.norbetix.selranix.polycabsfa.utilpolycab.SingleTon;
import com.selranix.mypolycab.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shows each role in arrayResponseData as a check box. The roleIds of checked boxes are gathered
 * in listRoleIds, and the list is handed to SingleTon after every change.
 */
public class SubUserRolesAdapter extends RecyclerView.Adapter<SubUserRolesAdapter.ViewHolder> {

    JSONArray arrayResponseData;

    Activity activity;

    public SubUserRolesAdapter(JSONArray jsonArrayResponse, Activity activity) {

        this.activity = activity;
        this.arrayResponseData = jsonArrayResponse;
    }

    @Override
    public SubUserRolesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {

        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.row_sub_user_roles, parent, false);
        SubUserRolesAdapter.ViewHolder viewHolder = new SubUserRolesAdapter.ViewHolder(view);
        return viewHolder;

    }

    @Override
    public int getItemCount() {
        return arrayResponseData.length();
    }


    @Override
    public void onBindViewHolder(final SubUserRolesAdapter.ViewHolder viewHolder,
                                 final int position) {

        try {

            viewHolder.checkBox.setText(arrayResponseData.getJSONObject(position).getString("roleName"));

        } catch (JSONException exception) {

            exception.printStackTrace();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        CheckBox checkBox;

        public ViewHolder(final View itemView) {

            super(itemView);

            // The StrictMode policy belongs to the calling thread, not to this row. Once the first
            // holder is built, every operation on that thread is permitted.
            if (android.os.Build.VERSION.SDK_INT > 9) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

            }

            checkBox = (CheckBox) itemView.findViewById(R.id.check_box);

            // add listeners
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {

                    // The holder's position selects the entry in arrayResponseData, so the roleId
                    // always comes from the row that was tapped.
                    int position = getPosition();

                    Log.e("SubUserRolesAdapter","checked position = "+position);
                    Log.e("SubUserRolesAdapter","isChecked = "+isChecked);
                    try {


                        int roleId = arrayResponseData.getJSONObject(position).getInt("roleId");


                        // In the else branch the id is boxed into an Integer, so remove() drops
                        // that value; a bare int would be read as an index. Duplicate adds are
                        // kept, and one uncheck removes only the first match.
                        if (isChecked) {
                            // add id to list
                            listRoleIds.add(roleId);

                        } else {
                            // remove id from the list
                            listRoleIds.remove(new Integer(roleId));
                        }

                        Log.e("SubUserRolesAdapter","listRefIds size = "+listRoleIds.size());
                        saveListRefIds();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });


            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                }
            });

        }
    }

    /**
     * Insertion order follows the order of check events, not the row order.
     */
    ArrayList<Integer> listRoleIds = new ArrayList<>();

    private void saveListRefIds(){

        SingleTon.getInstance().setSubUserRolesToBeSubmitted(listRoleIds);

    }


    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Each position is its own view type, so a holder is only rebound to the row it was created
     * for, and a check box's state never shows up on another role.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
