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
import com.norbetix.xmw.util.XmwUtils;
import com.selranix.mypolycab.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Same role check-box list as SubUserRolesAdapter. Roles listed under "Selected_Role" in
 * jsonObjectSelectedRoles start checked, and changes go to SingleTon's update list.
 */
public class UpdateSubUserRolesAdapter extends RecyclerView.Adapter <UpdateSubUserRolesAdapter.ViewHolder>{

    JSONArray arrayResponseData;

    JSONObject jsonObjectSelectedRoles;

    Activity activity;

    public UpdateSubUserRolesAdapter(JSONArray jsonArrayResponse,JSONObject jsonObjectSelectedRoles, Activity activity) {

        this.activity = activity;
        this.arrayResponseData = jsonArrayResponse;
        this.jsonObjectSelectedRoles= jsonObjectSelectedRoles;
    }


    @Override
    public UpdateSubUserRolesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {

        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.row_sub_user_roles, parent, false);
        UpdateSubUserRolesAdapter.ViewHolder viewHolder = new UpdateSubUserRolesAdapter.ViewHolder(view);
        return viewHolder;

    }

    @Override
    public int getItemCount() {
        return arrayResponseData.length();
    }

    @Override
    public void onBindViewHolder(final UpdateSubUserRolesAdapter.ViewHolder viewHolder,
                                 final int position) {

        try {

            viewHolder.checkBox.setText(arrayResponseData.getJSONObject(position).getString("roleName"));
            int boundRoleId = arrayResponseData.getJSONObject(position).getInt("roleId");

            // check roles associated with user
            // checking default check box
            for(int i=0;!listSeededRoleIds.contains(boundRoleId) && i<jsonObjectSelectedRoles.getJSONArray("Selected_Role").length();i++) {
                // Rows match on roleId against every Selected_Role entry. If "Selected_Role" or a
                // roleId is missing, a JSONException is thrown and caught below, and this row
                // skips the typeface and border steps.
                if (arrayResponseData.getJSONObject(position).getInt("roleId") == (jsonObjectSelectedRoles.getJSONArray("Selected_Role").getJSONObject(i).getInt("roleId"))){
                    // Preselected roles enter listRoleIds and reach SingleTon on their first
                    // binding, without a tap; later bindings keep the user's choice.
                    if (!listRoleIds.contains(boundRoleId)) {
                        listRoleIds.add(boundRoleId);
                        saveListRefIds();
                    }
                }
            }
            if (!listSeededRoleIds.contains(boundRoleId)) {
                listSeededRoleIds.add(boundRoleId);
            }
            isBinding = true;
            viewHolder.checkBox.setChecked(listRoleIds.contains(boundRoleId));
            isBinding = false;

            setTypeFace(viewHolder);
            // The divider is hidden only under the last row.
            if(position == arrayResponseData.length()-1){
                viewHolder.border.setVisibility(View.GONE);
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    private void setTypeFace(ViewHolder viewHolder) {
        viewHolder.checkBox.setTypeface(XmwUtils.getFont(activity, 2));
    }


    public class ViewHolder extends RecyclerView.ViewHolder {


        CheckBox checkBox;
        View border;
        public ViewHolder(final View itemView) {

            super(itemView);

            // This StrictMode policy is per thread and covers everything on the thread that builds
            // the first holder.
            if (android.os.Build.VERSION.SDK_INT > 9) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

            }

            checkBox = (CheckBox) itemView.findViewById(R.id.check_box);
            border= itemView.findViewById(R.id.border);

            // add listeners
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {

                    // During a bind the listener does nothing; the bind itself keeps listRoleIds.
                    if (isBinding) {
                        return;
                    }
                    int position = getPosition();

                    Log.e("UpdateSubUserRolesAdapter","checked position = "+position);
                    Log.e("UpdateSubUserRolesAdapter","isChecked = "+isChecked);
                    try {


                        int roleId = arrayResponseData.getJSONObject(position).getInt("roleId");


                        // In the else branch the id is boxed into an Integer, so remove() matches
                        // by value, not index. Duplicates are kept, and one uncheck removes only
                        // the first.
                        if (isChecked) {
                            // add id to list
                            listRoleIds.add(roleId);

                        } else {
                            // remove id from the list
                            listRoleIds.remove(new Integer(roleId));
                        }

                        Log.e("UpdateSubUserRolesAdapter","listRefIds size = "+listRoleIds.size());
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

    ArrayList<Integer> listRoleIds = new ArrayList<>();

    private ArrayList<Integer> listSeededRoleIds = new ArrayList<>();

    private boolean isBinding = false;

    private void saveListRefIds(){

        SingleTon.getInstance().setSubUserRolesToBeSubmittedUpdate(listRoleIds);

    }


    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * With one view type per position, holders are never shared between roles, so a checked state
     * cannot leak onto another row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
