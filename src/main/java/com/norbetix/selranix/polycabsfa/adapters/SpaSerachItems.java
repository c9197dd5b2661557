package com.norbetix.selranix.polycabsfa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Check-box list of the product search results shown in the selection dialog (layout
 * itemsspasearch). Each row is one result label. After every check or uncheck the listener gets
 * the positions of all checked rows, in row order.
 */
public class SpaSerachItems extends RecyclerView.Adapter<SpaSerachItems.ViewHolder> {

    private final Context context;
    private final List<String> items;
    private final OnItemClickListener listener;
    /** Checked state per row, kept here because rows are recycled while scrolling. */
    private final boolean[] checked;

    public interface OnItemClickListener {
        void onItemCheckChange(ArrayList<Integer> positions);
    }

    public SpaSerachItems(Context context, List<String> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.checked = new boolean[items.size()];
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_sub_user_roles, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The listener is cleared first so that setting the recycled box's state is not taken
        // for a user's check.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setText(items.get(position));
        holder.checkBox.setChecked(checked[position]);
        holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            checked[adapterPosition] = isChecked;
            if (listener != null) {
                listener.onItemCheckChange(getCheckedPositions());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private ArrayList<Integer> getCheckedPositions() {
        ArrayList<Integer> positions = new ArrayList<>();
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                positions.add(i);
            }
        }
        return positions;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.check_box);
        }
    }
}
