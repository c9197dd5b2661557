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

import com.norbetix.selranix.polycabsfa.models.SpaCreateRequestData;
import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Editable SPA line items. The quantity, required rate and required discount fields recompute each
 * other and the required total, and write the results back into list.
 */
public class UpdateSpaLineAdapter extends RecyclerView.Adapter<UpdateSpaLineAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<SpaCreateRequestData> list;
    /**
     * When false, rows bind read-only and the delete icon is hidden.
     */
    public boolean flag;
    /**
     * These flags are adapter-wide, not per row. Each is true only while its own field has focus,
     * so text that code writes into another field does not start that field's recompute.
     * onBindViewHolder also sets editRate and editQty to true.
     */
    public boolean editRate;
    public boolean editDiscount;
    public boolean editQty;
    private OnItemClickListener listener;

    public boolean b;
    public UpdateSpaLineAdapter(Context context, ArrayList<SpaCreateRequestData> list, boolean flag, OnItemClickListener listener) {
        this.context = context;
        this.list = list;
        this.flag = flag;
        this.listener = listener;
    }

    public interface OnItemClickListener{
        void checkFlag(boolean flag, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView txtProdDesc, txtSpaRate, txtSpaDiscount, txtSpaValue, txtSize, txtUnit, txtLpMtr, txtLp, txtCore, txtRequiredRate,  txtRequiredTotalValue, txtSubcategory;
        EditText txtQty, txtRequiredDiscount;
        TextView txtedit,txtdelete;
        ImageView imgDelete;
        LinearLayout linearLayout;
        /**
         * The watchers are created once per holder, so this index is updated on every bind and
         * every edit to point them at the current row in list, also after a row above is deleted.
         */
        int position;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtProdDesc = (TextView) itemView.findViewById(R.id.txt_prod_desc);
            txtSpaRate = (TextView) itemView.findViewById(R.id.txt_spa_rate);
            txtSpaDiscount= (TextView) itemView.findViewById(R.id.txt_spa_discount);
            txtSpaValue= (TextView) itemView.findViewById(R.id.txt_spa_value);
            txtSize = (TextView) itemView.findViewById(R.id.txt_size);
            linearLayout=(LinearLayout)itemView.findViewById(R.id.linear_layout);
            txtCore = (TextView) itemView.findViewById(R.id.txt_core);
            txtUnit = (TextView) itemView.findViewById(R.id.txt_unit);
            txtQty = (EditText) itemView.findViewById(R.id.txt_qty);
            imgDelete = (ImageView) itemView.findViewById(R.id.img_delete);
            txtLp = (TextView) itemView.findViewById(R.id.txt_lp);
            txtLpMtr = (TextView) itemView.findViewById(R.id.txt_lp_mtr);
            txtRequiredRate = (EditText) itemView.findViewById(R.id.txt_required_rate);
            txtRequiredTotalValue = (TextView) itemView.findViewById(R.id.txt_total_value);
            txtSubcategory = (TextView) itemView.findViewById(R.id.txt_subcategory);
            txtRequiredDiscount = (EditText) itemView.findViewById(R.id.txt_required_discount);

            QuantityEditTextListener quantityListener = new QuantityEditTextListener(MyViewHolder.this);
            txtQty.addTextChangedListener(quantityListener);

            RateEditTextListener rateListener = new RateEditTextListener(MyViewHolder.this);
            txtRequiredRate.addTextChangedListener(rateListener);

            DiscountEditTextListener discountListener = new DiscountEditTextListener(MyViewHolder.this);
            txtRequiredDiscount.addTextChangedListener(discountListener);
            }
    }

    public class QuantityEditTextListener implements TextWatcher{

        private MyViewHolder myViewHolder;

        public QuantityEditTextListener(MyViewHolder myViewHolder){
            this.myViewHolder = myViewHolder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (myViewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) myViewHolder.position = myViewHolder.getAdapterPosition();
                // Runs only while the quantity field has focus, or during a bind.
                if (editQty){

                if(s.length()>0){

                    if (myViewHolder.txtRequiredRate != null && myViewHolder.txtRequiredRate.getText().length() > 0)
                {
                    // Both texts must parse as floats. An empty rate stores the quantity and blanks the
                    // total; a lone "." or "-" throws NumberFormatException, which is not caught here.
                    // Example: qty 5 and rate 180 give a total of 900.0.
                    float qty = Float.parseFloat(myViewHolder.txtQty.getText().toString());
                    float value = Float.parseFloat(myViewHolder.txtRequiredRate.getText().toString()) * qty;
                    list.get(myViewHolder.position).setRequiredTotalValue(String.valueOf(value));
                    list.get(myViewHolder.position).setQty(String.valueOf(qty));
                    myViewHolder.txtRequiredTotalValue.setText(String.valueOf(value));
                }
                else{
                    list.get(myViewHolder.position).setQty(String.valueOf(Float.parseFloat(s.toString())));
                    myViewHolder.txtRequiredTotalValue.setText("");
                }

                }else{
                    myViewHolder.txtRequiredTotalValue.setText("");
                }
            }   }
    }

    public class RateEditTextListener implements TextWatcher{

        private MyViewHolder myViewHolder;

        public RateEditTextListener(MyViewHolder myViewHolder){
            this.myViewHolder = myViewHolder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (myViewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) myViewHolder.position = myViewHolder.getAdapterPosition();
            if (editRate){
                if(s.length()>0){
                    float value = Float.parseFloat(myViewHolder.txtRequiredRate.getText().toString());
                    // The discount is the percent below list price. With lp 200 and rate 150:
                    // 100*(200-150)/200 = 25.00. An lp of 0 gives Infinity or NaN from float
                    // division, not an exception.
                    float disc = 100*(Float.parseFloat(myViewHolder.txtLp.getText().toString())-value)/Float.parseFloat(myViewHolder.txtLp.getText().toString());
                    String discount= String.format(Locale.US, "%.2f",disc);
                    Log.d("deedis",discount);
                    // This does not recompute the rate unless the discount field has focus,
                    // because editDiscount stays false until then.
                    myViewHolder.txtRequiredDiscount.setText(discount);
                    list.get(myViewHolder.position).setRequiredDiscount(discount);
                    list.get(myViewHolder.position).setRequiredRate(String.valueOf(value));
                    Log.d("callback","rateCAllback");
                    //value from qty place
                    if(!myViewHolder.txtQty.getText().toString().equals("")){
                        Float val = Float.parseFloat(myViewHolder.txtQty.getText().toString())* Float.parseFloat(myViewHolder.txtRequiredRate.getText().toString());
                        myViewHolder.txtRequiredTotalValue.setText(String.valueOf(val));
                        list.get(myViewHolder.position).setRequiredTotalValue(String.valueOf(val));
                    }
                    else{

                        // An empty quantity shows a total of "0" here, while the quantity watcher
                        // blanks the total instead.
                        myViewHolder.txtRequiredTotalValue.setText("0");

                    }

                }else{
                    myViewHolder.txtRequiredDiscount.setText("0");
                    myViewHolder.txtRequiredTotalValue.setText("0");
                }
            }   }
    }

    public class DiscountEditTextListener implements TextWatcher{

        private MyViewHolder myViewHolder;

        public DiscountEditTextListener(MyViewHolder myViewHolder){
            this.myViewHolder = myViewHolder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (myViewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) myViewHolder.position = myViewHolder.getAdapterPosition();
            if (editDiscount){
                editRate = false;
                if(s.length()>0){
                    float value = Float.parseFloat(myViewHolder.txtRequiredDiscount.getText().toString());
                    float price = Float.parseFloat(myViewHolder.txtLp.getText().toString());
                    // rate = lp * (1 - discount/100). With lp 200 and discount 10: 200 - 2000/100
                    // = 180.0.
                    float ratet = price - (value*price)/100;
                    myViewHolder.txtRequiredRate.setText(String.valueOf(ratet));
                    list.get(myViewHolder.position).setRequiredRate(String.valueOf(ratet));
                    // calculate rate and put in space
                    Log.d("callback","disCAllback");
                    if(!myViewHolder.txtQty.getText().toString().equals("")) {
                        // This reads back the rate text that was just written above.
                        Float valuet = Float.parseFloat(myViewHolder.txtQty.getText().toString()) * Float.parseFloat(myViewHolder.txtRequiredRate.getText().toString());

                        myViewHolder.txtRequiredTotalValue.setText(String.valueOf(valuet));
                        list.get(myViewHolder.position).setRequiredTotalValue(String.valueOf(valuet));
                    }
                    else {
                        myViewHolder.txtRequiredTotalValue.setText("0");
                    }
                }else{
                    myViewHolder.txtRequiredRate.setText("");
                    myViewHolder.txtRequiredTotalValue.setText("0");



                }
            } }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.create_spa_request_items, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Both are set true before the setText calls below, so binding also runs the rate and
        // quantity watchers. Those recompute discount and total from this row's stored values and
        // write them into list.
        editRate = true;
        editQty = true;
        // The watchers read this index to decide which list entry to update.
        holder.position = position;

        holder.txtProdDesc.setText(list.get(position).getProductDescription());
        holder.txtLpMtr.setText(list.get(position).getLpInMtr());
        holder.txtLp.setText(list.get(position).getLp());
        holder.txtCore.setText(list.get(position).getCore());
        holder.txtSize.setText(list.get(position).getSize());
        holder.txtUnit.setText(list.get(position).getUnit());
        holder.txtRequiredRate.setText(list.get(position).getRequiredRate());
        holder.txtQty.setText(list.get(position).getQty());
        holder.txtSubcategory.setText(list.get(position).getPrimarySubcategory());
        // Reset before the SPA check, because a recycled holder may still show the previous row's
        // SPA block.
        holder.linearLayout.setVisibility(View.GONE);
        holder.imgDelete.setTag(position);
        // Only the exact text "0.0" hides the SPA block; "0" shows it. Example: lp 200 and spa 170
        // give a discount of 15.00, and qty 5 gives a SPA Value of 850.0. This value replaces the
        // total the watchers set earlier in this bind.
        if(!list.get(position).getSpaApproved().equals("0.0")) {
            holder.linearLayout.setVisibility(View.VISIBLE);
            holder.txtSpaRate.setText("SPA Rate:" + list.get(position).getSpaApproved());
            float spa = Float.parseFloat(list.get(position).getSpaApproved());
            float price = Float.parseFloat(list.get(position).getLp());
            float dis = (price - spa) * 100 / price;
            String disc = String.format("%.2f", dis);
            holder.txtSpaDiscount.setText("SPA Discount:" + disc);
            String value = String.valueOf(Float.parseFloat(list.get(position).getQty())*spa);
            holder.txtSpaValue.setText("SPA Value:" + value);
            holder.txtRequiredTotalValue.setText(String.valueOf(value));

        }

        // There is no else branch, so a holder disabled here stays disabled when it is reused for
        // another row.
        if (!flag) {
            holder.imgDelete.setVisibility(View.GONE);
            holder.txtRequiredDiscount.setEnabled(false);
            holder.txtRequiredRate.setEnabled(false);
            holder.txtQty.setEnabled(false);
        }

            holder.txtRequiredRate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    editRate = hasFocus;
                }
            });
            holder.txtRequiredDiscount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    editDiscount = hasFocus;
                }
            });
        holder.txtQty.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                editQty = hasFocus;
            }
        });

        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flag is adapter-wide. After any delete, every row bound later is read-only and
                // has no delete icon.
                flag = false;
                // The position comes from the holder's current adapter position. The listener
                // receives it and removes the row from list before the removal is notified.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                listener.checkFlag(flag, position);
                notifyItemRemoved(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
