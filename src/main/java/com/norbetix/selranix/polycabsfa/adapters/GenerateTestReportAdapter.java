/*
 * Lists rows of strings where entry 0 is the text shown and entry 1 is a flag that chooses the
 * layout and the view bound, and reports taps to the OnItemClickListener given at construction.
 * getItemViewType maps flag "0" to the download-file layout and every other flag to the
 * test-report layout; onBindViewHolder then writes text_data when the flag is "1" and item_file
 * otherwise. Each row must hold at least two entries, since both methods read index 1.
 */
package com.norbetix.selranix.polycabsfa.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selranix.mypolycab.R;

import java.util.ArrayList;

public class GenerateTestReportAdapter extends RecyclerView.Adapter<GenerateTestReportAdapter.MyViewHolder>{

    private Context context;
    private ArrayList<ArrayList<String>> listData;
    private OnItemClickListener listener;
    /**
     * Scratch reference to the current row, overwritten by both getItemViewType and
     * onBindViewHolder; neither relies on its value between calls.
     */
    private ArrayList<String>row;


    public interface OnItemClickListener{
        void getPosition(int position);
    }
    public GenerateTestReportAdapter(Context context, ArrayList<ArrayList<String>> listData, OnItemClickListener listener){
        this.context=context;
        this.listData=listData;
        this.listener=listener;
    }

    @NonNull
    @Override
    public GenerateTestReportAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent,int viewType) {
        View v;
        if(viewType==0){
             v= LayoutInflater.from(parent.getContext()).inflate(R.layout.items_dwonload_file,parent,false);
        }else {
             v= LayoutInflater.from(parent.getContext()).inflate(R.layout.items_generate_test_report,parent,false);
        }

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull GenerateTestReportAdapter.MyViewHolder holder, int position) {
        row=listData.get(position);
        if (row.get(1).equals("1")){
            holder.text_data.setText(row.get(0));
            holder.text_data.setOnClickListener(view->{
                // The position is read with getAdapterPosition when the tap happens, not captured
                // at bind time, so the listener gets the row's current index after insertions or
                // removals above it.
                listener.getPosition(holder.getAdapterPosition());
            });
        }else {
            holder.item_file.setText(row.get(0));
            holder.item_file.setOnClickListener(view->{
                listener.getPosition(holder.getAdapterPosition());
            });
            Log.d("elseexecuted","hkdjhks");
        }
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    @Override
    public int getItemViewType(int position) {
        row=listData.get(position);
        if(!row.get(1).equals("0")) {
            return 1;
        }else {
            return 0;
        }
    }

    public class MyViewHolder  extends RecyclerView.ViewHolder{
        TextView text_data,item_file;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            text_data=(TextView)itemView.findViewById(R.id.text_data);
            item_file=(TextView)itemView.findViewById(R.id.item_file);
        }
    }
}
