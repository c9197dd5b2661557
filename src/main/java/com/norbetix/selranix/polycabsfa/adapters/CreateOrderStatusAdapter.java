/*
 * Shows the result of an order submission as a list of order headers, picking one of three row
 * layouts per header from its status letter and from the size of numberList. A header with status
 * "E" and a five-entry numberList gets a credit-limit message row; other "E" headers and all "S"
 * headers get a row with order number, group id and a nested list of lines, each bound through a
 * new ChildRecyclerAdapter fed from the soLines map by header id. For "S" rows a checkbox writes
 * the user's choice back into the header object in the list passed in. setNumberList must be
 * called before the list is laid out, because getItemViewType and onBindViewHolder both read its
 * size.
 */
package com.norbetix.selranix.polycabsfa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbetix.selranix.polycabsfa.models.CreateOrderStatusResponse;
import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CreateOrderStatusAdapter extends RecyclerView.Adapter<CreateOrderStatusAdapter.MyViewHolder> {

    private ArrayList<CreateOrderStatusResponse.OrderDetail.SoHeader> list;
    /**
     * A LinkedHashMap keeps the order in which header ids were inserted. Lookups are by key only.
     */
    private LinkedHashMap<String, ArrayList<CreateOrderStatusResponse.OrderDetail.SoLine>> soLines;
    /**
     * Replaced on every bind that builds a nested list, because a LayoutManager can be attached to
     * only one RecyclerView at a time; reusing one instance across rows would make
     * setLayoutManager throw.
     */
    private LinearLayoutManager lln;
    private Context context;
    /**
     * Holds five strings when the credit row is used: indexes 0 to 3 are shown with an "Rs "
     * prefix and index 4 is appended to the credit message; any other size sends "E" rows to the
     * order layout.
     */
    private ArrayList<String> numberList;
    private String flag;



    public ArrayList<String> getNumberList() {
        return numberList;
    }

    public void setNumberList(ArrayList<String> numberList) {
        this.numberList = numberList;
    }

    public CreateOrderStatusAdapter(Context context,ArrayList<CreateOrderStatusResponse.OrderDetail.SoHeader> list,
                                    LinkedHashMap<String, ArrayList<CreateOrderStatusResponse.OrderDetail.SoLine>> soLines){
        this.context=context;
        this.list=list;
        this.soLines=soLines;


    }

    int view;

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        // View types map to layouts as returned by getItemViewType; type 2 rows get a blank
        // layout, and onBindViewHolder writes nothing to them since their status matches neither
        // of its branches.
        if(viewType==0){
            v= LayoutInflater.from(parent.getContext()).inflate(R.layout.items_create_order_status,parent,false);
        }
        else if (viewType==1){
             v= LayoutInflater.from(parent.getContext()).inflate(R.layout.create_order_status_header_items,parent,false);
        }else {
            v=LayoutInflater.from(parent.getContext()).inflate(R.layout.blanklayout,parent,false);
        }
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // These branches mirror getItemViewType, so each branch writes only to views that exist in
        // the layout chosen for that type.
        if (list.get(position).getStatusFlag().equalsIgnoreCase("E")){
            if(getNumberList().size()==5){
                // Example: with numberList ["500000","420000","80000","95000",X] the row reads Rs
                // 500000, Rs 420000, Rs 80000 and Rs 95000, and X follows the message text
                // directly with no space between.
                holder.value_text_message.setText("Your account is not having enough credit limit so order is not getting accepted."+numberList.get(4));
                holder.value_total_credit_limit.setText("Rs "+numberList.get(0));
                holder.value_utilized.setText("Rs "+numberList.get(1));
                holder.value_balance_available_limit.setText("Rs "+numberList.get(2));
                holder.value_order_value.setText("Rs "+numberList.get(3));
            }else {
                lln = new LinearLayoutManager(context);
                holder.recyclerView.setLayoutManager(lln);
                // If no lines are stored under this header id, the child adapter receives null.
                ChildRecyclerAdapter childRecyclerAdapter = new ChildRecyclerAdapter(soLines.get(list.get(position).getHeaderId()));
                holder.recyclerView.setAdapter(childRecyclerAdapter);
                holder.value_order_no.setText(list.get(position).getOrderNumber());
                holder.value_group_id.setText(list.get(position).getGROUP_ID());
                // The checkbox is hidden on "E" order rows, so only "S" rows offer the confirm
                // choice.
                holder.checkbox.setVisibility(View.GONE);
            }
        }else if (list.get(position).getStatusFlag().equalsIgnoreCase("S")){
            lln = new LinearLayoutManager(context);
            holder.recyclerView.setLayoutManager(lln);
            ChildRecyclerAdapter childRecyclerAdapter = new ChildRecyclerAdapter(soLines.get(list.get(position).getHeaderId()));
            holder.recyclerView.setAdapter(childRecyclerAdapter);
            holder.value_order_no.setText(list.get(position).getOrderNumber());
            holder.value_group_id.setText(list.get(position).getGROUP_ID());

            // The old listener is removed before setting the checked state, because a recycled
            // holder still carries the listener of the header it showed before; without this,
            // setChecked below would fire it and rewrite that other header's flags.
            holder.checkbox.setOnCheckedChangeListener(null);
            // The checked state is restored from isSetChecked only when the header already has a
            // confirmation flag; with a null flag the checkbox keeps the state the view already
            // has.
            if(list.get(position).getConformation_flag()!=null){
                if(list.get(position).isSetChecked()){
                    holder.checkbox.setChecked(true);
                }else {
                    holder.checkbox.setChecked(false);
                }
            }

            holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Checking stores true and "Confirm" on the header and unchecking stores false
                    // and "Cancel", so both fields change together and the flag is non-null after
                    // the first toggle.
                    if(b){
                        list.get(position).setSetChecked(true);
                        list.get(position).setConformation_flag("Confirm");
                    }else {
                        list.get(position).setSetChecked(false);
                        list.get(position).setConformation_flag("Cancel");
                    }
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for status "E" with four numbers plus the header message, and 1 for other "E" rows and all "S"
        // rows. Any other status, including another letter, gets the blank type 2. The comparison
        // ignores case.
        if (list.get(position).getStatusFlag().equalsIgnoreCase("E")){
            if(getNumberList().size()==5){
              return 0;
            }else {
                return 1;
            }
        }else if(list.get(position).getStatusFlag().equalsIgnoreCase("S")){
            return 1;
         }else {
            return 2;
        }
    }

    /**
     * One holder class serves all three layouts; fields whose id is absent from the inflated
     * layout are left null by findViewById, so binding relies on the view type to touch only the
     * views present.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView value_order_no,value_group_id,value_ship_to,value_bill_to,value_po,value_tracker_id,value_po_date,value_text_message;
        TextView value_total_credit_limit,value_utilized,value_balance_available_limit,value_order_value,value_order_status,value_status_message;
        RecyclerView recyclerView;
        RadioGroup radioGroup;
        RadioButton radio_cancel,radio_confirm;
        LinearLayout linearLayout,header_linear_layout;
        CheckBox checkbox;

        public MyViewHolder(@NonNull View view) {
            super(view);
            value_order_no=(TextView) view.findViewById(R.id.value_order_no);
            value_group_id=(TextView) view.findViewById(R.id.value_group_id);
            recyclerView=(RecyclerView)view.findViewById(R.id.child_recyclerView);

            value_text_message=(TextView) view.findViewById(R.id.text_message);
            value_total_credit_limit=(TextView) view.findViewById(R.id.value_total_credit_limit);
            value_utilized=(TextView) view.findViewById(R.id.value_utilized);
            value_balance_available_limit=(TextView) view.findViewById(R.id.value_balance_available_limit);
            value_order_value=(TextView) view.findViewById(R.id.value_order_value);
            linearLayout=(LinearLayout)view.findViewById(R.id.linear_layout);
            header_linear_layout=(LinearLayout)view.findViewById(R.id.header_linear_layout);
            // The checkbox id comes from the appcompat library's R class rather than the app's
            // own.
            checkbox=(CheckBox)view.findViewById(androidx.appcompat.R.id.checkbox);

        }
    }
}
