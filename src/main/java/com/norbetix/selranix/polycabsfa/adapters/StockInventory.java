/*
 * Lists StoreInventoryData entries with an editable quantity per row. Each holder owns one
 * TextWatcher whose index is repointed on every bind, so typed quantities go straight into the
 * shared list entry. A row shows the stock-availability section only when the entry's availability
 * flag is non-null, and offers view details when that flag is not "true". Delete removes the entry
 * itself, notifies the change, rebinds the rows below and then reports the index; view details
 * reports the tapped row's index.
 */
package com.norbetix.selranix.polycabsfa.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norbetix.selranix.polycabsfa.models.StoreInventoryData;
import com.selranix.mypolycab.R;

import java.util.ArrayList;

public class StockInventory extends RecyclerView.Adapter<StockInventory.MyViewHolder> {

    /**
     * Shared with the caller; quantity edits and deletes change it in place.
     */
    private ArrayList<StoreInventoryData> list;
    private Context context;
    private onItemClickListener listener;

    public StockInventory(Context context, ArrayList<StoreInventoryData> list,onItemClickListener listener) {
        this.context = context;
        this.list = list;
        this.listener=listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
    TextView txtItemCode,txtDescription,txtDefaultWarehouse,txtViewDetails;
    EditText editQuantity;
    LinearLayout linearLayout;
    ImageView imgDelete;
    /**
     * One watcher per holder, created in onCreateViewHolder and kept across rebinds.
     */
    public MyCustomEditTextListener myCustomEditTextListener;


    public MyViewHolder(View itemView, MyCustomEditTextListener myCustomEditTextListener) {
        super(itemView);
        txtItemCode=(TextView)itemView.findViewById(R.id.txt_item_code);

        txtDescription=(TextView)itemView.findViewById(R.id.txt_description);
        txtDefaultWarehouse=(TextView)itemView.findViewById(R.id.txt_default_warehouse);
        editQuantity=(EditText) itemView.findViewById(R.id.edit_quantity);
        txtViewDetails=(TextView)itemView.findViewById(R.id.txt_view_details);
        linearLayout=(LinearLayout)itemView.findViewById(R.id.linear_layout);
        imgDelete=(ImageView)itemView.findViewById(R.id.img_delete);
        this.myCustomEditTextListener = myCustomEditTextListener;
        editQuantity.addTextChangedListener(myCustomEditTextListener);


    }
}

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.items_stock_inventory,parent,false);
        return new MyViewHolder(view,new MyCustomEditTextListener());
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Repointed before the setText calls below, so the change they trigger is written to this
        // row's entry, not to the one the holder showed before.
        holder.myCustomEditTextListener.updatePosition(holder.getAdapterPosition());
        holder.txtItemCode.setText(list.get(position).getItemCode());
        holder.txtDescription.setText(list.get(position).getDescription());
        // A null availability flag hides the whole availability section.
        if(list.get(position).getStockAvailbilityAtDefaultWarehouse()==null){
            holder.linearLayout.setVisibility(View.GONE);
        }

       if(list.get(position).getStockAvailbilityAtDefaultWarehouse()!=null) {
           holder.linearLayout.setVisibility(View.VISIBLE);
           // Only the exact string true counts as available; any other non-null value shows No and
           // offers view details.
           if (list.get(position).getStockAvailbilityAtDefaultWarehouse().equals("true")) {
               holder.txtDefaultWarehouse.setText("Yes");
               holder.txtViewDetails.setVisibility(View.GONE);
           } else {
               holder.txtDefaultWarehouse.setText("No");
               holder.txtViewDetails.setVisibility(View.VISIBLE);
           }
       }
       if(list.get(position).getQuantity()!=null){
           holder.editQuantity.setText(list.get(position).getQuantity());
       } else {
           // For a null quantity the watcher is detached while the field is cleared, so the entry
           // stays null instead of becoming an empty string.
           holder.editQuantity.removeTextChangedListener(holder.myCustomEditTextListener);
           holder.editQuantity.setText("");
           holder.editQuantity.addTextChangedListener(holder.myCustomEditTextListener);
       }
        holder.txtViewDetails.setOnClickListener(view -> listener.getPositionToViewDetails(holder.getAdapterPosition()));
        holder.imgDelete.setTag(position);
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int getId=holder.getAdapterPosition();
                if (getId == RecyclerView.NO_POSITION) {
                    return;
                }
                // The removal is announced first and the entry dropped from the list afterwards.
                // The rows below are rebound so their quantity watchers follow the new indexes.
                // The listener receives the removed index.
                notifyItemRemoved(getId);
                list.remove(getId);
                notifyItemRangeChanged(getId, list.size() - getId);
                listener.getPosition(getId);

            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Copies each change of the quantity text, including an empty one, into the entry at the index
     * last given by updatePosition.
     */
    private class MyCustomEditTextListener implements TextWatcher {
        private int position;

        public void updatePosition(int position) {
            this.position = position;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            list.get(position).setQuantity(s.toString());
            Log.d("quantity",list.get(position).getQuantity());
        }
    }
    /**
     * getPositionToViewDetails gets the tapped row's live index; getPosition gets the index of an
     * entry that has already been removed from the list.
     */
    public interface onItemClickListener{
        public void getPositionToViewDetails(int position);
        public void getPosition(int position);
    }
}
