/*
 * Shows a list of names with checkboxes and collects the checked names into a list that callers
 * read through getList. The values array passed in marks which names start checked. Because
 * getItemViewType returns the position, RecyclerView creates a separate holder for each row, so
 * all text, divider and checkbox setup happens once in onCreateViewHolder and onBindViewHolder has
 * nothing to do.
 */
package com.norbetix.selranix.polycabsfa.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selranix.mypolycab.R;

import java.util.ArrayList;

public class CusomerFeedbackAdapter extends RecyclerView.Adapter<CusomerFeedbackAdapter.CustomViewHolder> {
    String [] nameArray;
    /**
     * Live list of checked names returned by getList; it grows and shrinks only through the
     * checkbox listener.
     */
    ArrayList<String> stringArrayList=new ArrayList<>();
    Context mContext;
    String [] array;
    public CusomerFeedbackAdapter(Context context, String[] categoryDom, String[] value) {
        this.nameArray =categoryDom;
        this.mContext=context;
        this.array=value;
        Log.e("CusomerFeedback",""+array.length);
    }

    // The view type equals the item position (see getItemViewType), so each row is built here.
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, final int position) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.customer_feedback_row_view,parent,false);
        final CustomViewHolder customViewHolder =new CustomViewHolder(view);
        customViewHolder.tv_name.setText(nameArray[position]);
        // The last row hides its divider line.
        if(position==nameArray.length-1){
            customViewHolder.div_line.setVisibility(View.GONE);
        }
        // The listener is attached before the pre-check loop below, so checking a name found in
        // the values array also adds it to stringArrayList; reversing the order would show the box
        // checked without recording the name.
        customViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    customViewHolder.checkBox.setChecked(true);
                    stringArrayList.add(nameArray[position]);
                }else {
                    customViewHolder.checkBox.setChecked(false);
                    // remove drops only the first matching entry.
                    stringArrayList.remove(nameArray[position]);
                }
            }
        });
        for (int i = 0; i < array.length; i++) {
            Log.e("valueAarray ",""+nameArray[position]+"   "+array[i]);

            // Only the values entry is trimmed, so " Cable" matches the name "Cable" while the
            // name itself must match exactly. If a name appears twice in the values array, the
            // second setChecked(true) leaves the state unchanged, so the listener does not fire
            // again and no duplicate is added.
            if(nameArray[position].equals(array[i].trim())) {
                Log.e("valueAarray ",""+nameArray[position]+"   "+array[i]);

                customViewHolder.checkBox.setChecked(true);
            }

        }

        return customViewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return nameArray.length;
    }

    class CustomViewHolder extends RecyclerView.ViewHolder{
        CheckBox checkBox;
        TextView tv_name;
        View div_line;

        public CustomViewHolder(View itemView) {
            super(itemView);
            checkBox=itemView.findViewById(R.id.cb_check);
            tv_name=itemView.findViewById(R.id.tv_name);
            div_line=itemView.findViewById(R.id.div_line);

        }
    }

    public ArrayList<String> getList() {
        return stringArrayList;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
