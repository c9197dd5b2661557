/*
 * Binds the order lines of one order header into rows of a nested list, each row showing up to
 * eleven labelled values. The owning adapter builds one instance per header row from that header's
 * line list, and RecyclerView then calls onCreateViewHolder to inflate a row, onBindViewHolder to
 * fill it and getItemCount to size the list. Every value is written as text first, then each
 * value's container is made visible and hidden again if that value is the empty string, so a line
 * shows only the fields it has.
 */
package com.norbetix.selranix.polycabsfa.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norbetix.selranix.polycabsfa.models.CreateOrderStatusResponse;
import com.selranix.mypolycab.R;

import java.util.ArrayList;

public class ChildRecyclerAdapter extends RecyclerView.Adapter<ChildRecyclerAdapter.MyViewHolder> {

    /**
     * Lines shown by this adapter, stored by reference, so its size at layout time is the row
     * count and changes made by the creator show after a notify call.
     */
    private ArrayList<CreateOrderStatusResponse.OrderDetail.SoLine> soLines;
    /**
     * Starts as "None" and is exposed through the getter and setter; the row binding below does
     * not read it.
     */
    private String flagStatus="None";

    public String getFlagStatus() {
        return flagStatus;
    }

    /**
     * Changing the flag redraws every visible row through notifyDataSetChanged, so callers need no
     * separate refresh call.
     */
    public void setFlagStatus(String flagStatus) {
        this.flagStatus = flagStatus;
        notifyDataSetChanged();
    }

    /**
     * Takes the line list of one header; getItemCount reads its size, so the list must be non-null
     * by the time the RecyclerView lays out.
     */
    public ChildRecyclerAdapter(ArrayList<CreateOrderStatusResponse.OrderDetail.SoLine> soLines) {
        this.soLines=soLines;
    }

    @NonNull
    @Override
    public ChildRecyclerAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false so the RecyclerView, not the inflater, adds the row to
        // the parent, while the parent still supplies the layout params.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.create_order_status_line_items,parent,false);
        return new ChildRecyclerAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChildRecyclerAdapter.MyViewHolder holder, int position) {

        // Every field is written on each bind because holders are recycled; skipping one would
        // leave the previous line's text in that view.
        holder.value_description.setText(soLines.get(position).getDescription());
        holder.value_order_item.setText(soLines.get(position).getOrderedItem());
        holder.value_list_price.setText(soLines.get(position).getListPrice());
        holder.value_line_amount.setText(soLines.get(position).getLineAmount());
        holder.value_line_tax_amount.setText(soLines.get(position).getLineTaxAmount());
        holder.value_tot_line_amount.setText(soLines.get(position).getTotLineAmount());
        holder.value_unit_selling_price.setText(soLines.get(position).getUnitSellingPrice());
        holder.value_quantity.setText(soLines.get(position).getQuantity());
        holder.value_inventory_item_id.setText(soLines.get(position).getInventoryItemId());
        holder.value_status.setText(soLines.get(position).getStatusFlag());
        holder.value_message.setText(soLines.get(position).getErrorMessage());

        // All eleven containers are reset to VISIBLE before the checks below, because a recycled
        // holder may arrive with containers hidden for an earlier line; without this reset a field
        // that was empty on one line would stay hidden on the next line that has a value.
        holder.linear_unit_selling_price.setVisibility(View.VISIBLE);
        holder.linear_layout_quantity.setVisibility(View.VISIBLE);
        holder.linear_layout_inventory_item_id.setVisibility(View.VISIBLE);
        holder.linear_layout_status.setVisibility(View.VISIBLE);
        holder.linear_layout_message.setVisibility(View.VISIBLE);
        holder.linear_layout_line_tax_amount.setVisibility(View.VISIBLE);
        holder.linear_layout_total_line_amount.setVisibility(View.VISIBLE);
        holder.linear_layout_description.setVisibility(View.VISIBLE);
        holder.linear_layout_order_Item.setVisibility(View.VISIBLE);
        holder.linear_layout_list_price.setVisibility(View.VISIBLE);
        holder.linear_layout_line_amount.setVisibility(View.VISIBLE);

        // Each check hides one container when its value is exactly the empty string;
        // equalsIgnoreCase against "" matches only "", so a value of a single space still shows.
        // For example, a line with quantity "10" and error message "" keeps the quantity row and
        // hides the message row.
        if(soLines.get(position).getUnitSellingPrice().equalsIgnoreCase("")){
            holder.linear_unit_selling_price.setVisibility(View.GONE);
        }
        if(soLines.get(position).getQuantity().equalsIgnoreCase("")){
            holder.linear_layout_quantity.setVisibility(View.GONE);
        }

        if(soLines.get(position).getInventoryItemId().equalsIgnoreCase("")){
            holder.linear_layout_inventory_item_id.setVisibility(View.GONE);
        }
        if(soLines.get(position).getStatusFlag().equalsIgnoreCase("")){
            holder.linear_layout_status.setVisibility(View.GONE);
        }
        if(soLines.get(position).getErrorMessage().equalsIgnoreCase("")){
            holder.linear_layout_message.setVisibility(View.GONE);
        }
        if(soLines.get(position).getLineTaxAmount().equalsIgnoreCase("")){
            holder.linear_layout_line_tax_amount.setVisibility(View.GONE);
        }
        if(soLines.get(position).getTotLineAmount().equalsIgnoreCase("")){
            holder.linear_layout_total_line_amount.setVisibility(View.GONE);
        }
        if(soLines.get(position).getDescription().equalsIgnoreCase("")){
            holder.linear_layout_description.setVisibility(View.GONE);
        }
        if(soLines.get(position).getOrderedItem().equalsIgnoreCase("")){
            holder.linear_layout_order_Item.setVisibility(View.GONE);
        }
        if(soLines.get(position).getListPrice().equalsIgnoreCase("")){
            holder.linear_layout_list_price.setVisibility(View.GONE);
        }
        if(soLines.get(position).getLineAmount().equalsIgnoreCase("")){
            holder.linear_layout_line_amount.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // The row count is the size of the list passed in, so an empty list shows no rows.
        return soLines.size();
    }

    /**
     * Holds the views of one line row, looked up once in the constructor so binding does not
     * search the view tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * The TextView fields receive the values and the LinearLayout fields are the containers
         * whose visibility is toggled; each value field pairs with the container of the same name
         * part.
         */
        TextView value_description,value_order_item,value_is_code,value_list_price,value_line_amount;
        TextView value_line_tax_amount,value_tot_line_amount,value_unit_selling_price,value_quantity,value_inventory_item_id,value_status,value_message;
        LinearLayout linear_layout_order_Item,linear_layout_description,linear_layout_quantity,linear_layout_inventory_item_id,linear_layout_status,linear_layout_list_price;
        LinearLayout linear_unit_selling_price,linear_layout_line_amount,linear_layout_line_tax_amount,linear_layout_total_line_amount,linear_layout_message;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            value_description=(TextView) itemView.findViewById(R.id.value_description);
            value_order_item=(TextView) itemView.findViewById(R.id.value_order_item);
            value_is_code=(TextView) itemView.findViewById(R.id.value_is_code);
            value_list_price=(TextView) itemView.findViewById(R.id.value_list_price);
            value_line_amount=(TextView) itemView.findViewById(R.id.value_line_amount);
            value_line_tax_amount=(TextView) itemView.findViewById(R.id.value_line_tax_amount);
            value_tot_line_amount=(TextView) itemView.findViewById(R.id.value_tot_line_amount);
            value_unit_selling_price=(TextView) itemView.findViewById(R.id.value_unit_selling_price);
            value_quantity=(TextView) itemView.findViewById(R.id.value_quantity);
            value_inventory_item_id=(TextView) itemView.findViewById(R.id.value_inventory_item_id);
            value_status=(TextView) itemView.findViewById(R.id.value_status);
            value_message=(TextView) itemView.findViewById(R.id.value_message);

            linear_layout_order_Item=(LinearLayout)itemView.findViewById(R.id.linear_layout_order_Item);
            linear_layout_description=(LinearLayout)itemView.findViewById(R.id.linear_layout_description);
            linear_layout_quantity=(LinearLayout)itemView.findViewById(R.id.linear_layout_quantity);
            linear_layout_inventory_item_id=(LinearLayout)itemView.findViewById(R.id.linear_layout_inventory_item_id);
            linear_layout_status=(LinearLayout)itemView.findViewById(R.id.linear_layout_status);
            linear_layout_list_price=(LinearLayout)itemView.findViewById(R.id.linear_layout_list_price);
            // The field name drops "layout" but the id looked up is
            // linear_layout_unit_selling_price.
            linear_unit_selling_price=(LinearLayout)itemView.findViewById(R.id.linear_layout_unit_selling_price);
            linear_layout_line_amount=(LinearLayout)itemView.findViewById(R.id.linear_layout_line_amount);
            linear_layout_line_tax_amount=(LinearLayout)itemView.findViewById(R.id.linear_layout_line_tax_amount);
            linear_layout_total_line_amount=(LinearLayout)itemView.findViewById(R.id.linear_layout_total_line_amount);
            linear_layout_message=(LinearLayout)itemView.findViewById(R.id.linear_layout_message);

        }
    }


}
