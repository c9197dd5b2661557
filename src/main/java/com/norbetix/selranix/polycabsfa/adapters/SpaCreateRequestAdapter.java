/*
 * Renders SPA request line items and keeps three editable numbers per row consistent: typing a
 * quantity, rate or discount recomputes the dependent fields and the line total, and writes them
 * back into the caller's list entries. The isB flag chosen at construction picks between two row
 * layouts. One is a full pricing row whose edit fields are filled from the entry. The other is a
 * compact row with the pricing section hidden. Adapter-wide flags editRate, editDiscount and
 * editQty are set by focus listeners and decide which TextWatcher may act, so text that one
 * watcher sets in code does not set off the others in turn. Deleting a row hands the index to
 * OnItemClickListener.checkFlag and then notifies the removal.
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

import com.norbetix.selranix.polycabsfa.models.SpaCreateRequestData;
import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.Locale;

public class SpaCreateRequestAdapter extends RecyclerView.Adapter<SpaCreateRequestAdapter.MyViewHolder> {

    /**
     * Shared with the caller, not copied; the watchers change its entries in place, indexed by
     * each holder's position.
     */
    private ArrayList<SpaCreateRequestData> list;
    private Context context;
    private OnItemClickListener listener;
    public boolean flag;
    /**
     * The edit flags are shared by all rows, not kept per row: a focus change on any row's field
     * updates them, and an isB bind sets editRate and editQty to true.
     */
    public boolean b,editRate,editDiscount,editQty;
    /**
     * Compared case-insensitively against submitted and draft when binding in isB mode; it stays
     * null until globalStatus is called.
     */
    private String status;
    boolean isB;

    public SpaCreateRequestAdapter(Context context,ArrayList<SpaCreateRequestData> list,boolean isB,OnItemClickListener listener) {
        this.context = context;
        this.list = list;
        this.isB=isB;
        this.listener = listener;
    }

    /**
     * Sets the status read by isB binding; that read calls equalsIgnoreCase on it, so this has to
     * run before the first isB row binds.
     */
    public void globalStatus(String str)
    {
        this.status=str;
    }
    /**
     * Watchers are attached once per holder, in the constructor, and carry the holder rather than
     * an index, so they stay with it through recycling and act on whatever row it currently shows.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView txtProdDesc,txtLpMtr,txtLp,txtCore,txtSize,txtUnit,txtSubcategory,txtSpaRate,txtSpaDiscount,
                txtSpaValue,txtRequiredTotalValue,txtedit,txtdelete;
        EditText txtRequiredDiscount,txtRequiredRate,txtQty;
        ImageView imgDelete;
        /**
         * Index into list used by the three watchers; set during bind and refreshed from
         * getAdapterPosition at the start of each watcher callback when that is valid.
         */
        int position;
        LinearLayout linearLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtProdDesc=(TextView)itemView.findViewById(R.id.txt_prod_desc);
            txtSpaRate=(TextView)itemView.findViewById(R.id.txt_spa_rate);
            txtSpaDiscount=(TextView)itemView.findViewById(R.id.txt_spa_discount);
            txtSpaValue=(TextView)itemView.findViewById(R.id.txt_spa_value);
            txtSize=(TextView)itemView.findViewById(R.id.txt_size);
            linearLayout=(LinearLayout)itemView.findViewById(R.id.linear_layout);
            txtCore=(TextView)itemView.findViewById(R.id.txt_core);
            txtUnit=(TextView)itemView.findViewById(R.id.txt_unit);
            txtQty=(EditText) itemView.findViewById(R.id.txt_qty);
            imgDelete=(ImageView)itemView.findViewById(R.id.img_delete);
            txtLp=(TextView)itemView.findViewById(R.id.txt_lp);
            txtLpMtr=(TextView)itemView.findViewById(R.id.txt_lp_mtr);
            txtRequiredRate=(EditText) itemView.findViewById(R.id.txt_required_rate);
            txtRequiredTotalValue =(TextView)itemView.findViewById(R.id.txt_total_value);
            txtSubcategory=(TextView) itemView.findViewById(R.id.txt_subcategory);
            txtRequiredDiscount = (EditText) itemView.findViewById(R.id.txt_required_discount);

            QuantityEditTextListener quantityEditTextListener=new QuantityEditTextListener(this);
            txtQty.addTextChangedListener(quantityEditTextListener);
            RateEditTextListener rateEditTextListener=new RateEditTextListener(this);
            txtRequiredRate.addTextChangedListener(rateEditTextListener);
            DiscountEditTextListener discountEditTextListener=new DiscountEditTextListener(this);
            txtRequiredDiscount.addTextChangedListener(discountEditTextListener);


        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.create_spa_request_items,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
      // Both flags are forced on before the text below is set, so the rate and quantity watchers
      // fire for these setText calls and recompute discount and total from the stored strings;
      // txtLp is set before txtRequiredRate because the rate watcher parses the LP text.
      if(isB){
          editRate=true;
          editQty=true;
          holder.txtProdDesc.setText(list.get(position).getProductDescription());
          holder.txtLpMtr.setText(list.get(position).getLpInMtr());
          holder.txtLp.setText(list.get(position).getLp());
          holder.txtCore.setText(list.get(position).getCore());
          holder.txtSize.setText(list.get(position).getSize());
          holder.txtUnit.setText(list.get(position).getUnit());
          holder.txtRequiredRate.setText(list.get(position).getRequiredRate());
          holder.txtQty.setText(list.get(position).getQty());
          holder.txtSubcategory.setText(list.get(position).getPrimarySubcategory());
          holder.linearLayout.setVisibility(View.VISIBLE);
          holder.txtSpaRate.setText(list.get(position).getSpaApproved());


          // Only these two statuses touch the enabled states and the delete icon; for any other
          // status they keep what the layout or an earlier bind of this holder left.
          if(status.equalsIgnoreCase("submitted") || status.equalsIgnoreCase("draft")){
              if(isB){
                  holder.txtRequiredRate.setEnabled(true);
                  holder.txtRequiredDiscount.setEnabled(true);
                  holder.txtQty.setEnabled(true);
                  holder.imgDelete.setVisibility(View.VISIBLE);
              }
              else{
                  holder.txtRequiredRate.setEnabled(false);
                  holder.txtRequiredDiscount.setEnabled(false);
                  holder.txtQty.setEnabled(false);
                  holder.imgDelete.setVisibility(View.GONE);
              }
          }

          holder.position=position;

          // Each bind replaces the focus listeners; gaining focus sets the shared flag and losing
          // it clears it, so once the user leaves the rate field, later changes to its text made
          // in code no longer recompute the discount.
          holder.txtRequiredRate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
              @Override
              public void onFocusChange(View view, boolean b) {
                  editRate=b;

              }
          });
          holder.txtRequiredDiscount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
              @Override
              public void onFocusChange(View view, boolean b) {
                 editDiscount=b;
              }
          });
          holder.txtQty.setOnFocusChangeListener(new View.OnFocusChangeListener() {
              @Override
              public void onFocusChange(View view, boolean b) {
                  editQty=b;


              }
          });
          // The click handler reads the holder's current position; the listener removes the row
          // from list before the removal is notified.
          holder.imgDelete.setTag(position);
          holder.imgDelete.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  flag=false;
                  int getId=holder.getAdapterPosition();
                  // NO_POSITION means the holder is detached or its removal is still pending, so a
                  // repeated tap on a row being removed does nothing.
                  if (getId == RecyclerView.NO_POSITION) return;
                  listener.checkFlag(flag,getId);
                  notifyItemRemoved(getId);

              }
          });
      }
        else{
          // Compact rows set only the descriptive fields and hide the pricing section; rate and
          // quantity text are not touched, so no watcher fires here and status is not read.
          holder.txtProdDesc.setText(list.get(position).getProductDescription());
          holder.txtLpMtr.setText(list.get(position).getLpInMtr());
          holder.txtLp.setText(list.get(position).getLp());
          holder.txtCore.setText(list.get(position).getCore());
          holder.txtSize.setText(list.get(position).getSize());
          holder.txtUnit.setText(list.get(position).getUnit());
          holder.txtSubcategory.setText(list.get(position).getPrimarySubcategory());
          holder.position=position;
          holder.linearLayout.setVisibility(View.GONE);

          holder.txtRequiredRate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
              @Override
              public void onFocusChange(View view, boolean b) {
                  editRate = b;
              }
          });
          holder.txtRequiredDiscount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
              @Override
              public void onFocusChange(View view, boolean b) {
                  editDiscount = b;
              }
          });
          holder.txtQty.setOnFocusChangeListener(new View.OnFocusChangeListener() {
              @Override
              public void onFocusChange(View view, boolean b) {
                  editQty = b;

              }
          });
          holder.imgDelete.setTag(position);
          holder.imgDelete.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  flag = false;
                  int getId = holder.getAdapterPosition();
                  if (getId == RecyclerView.NO_POSITION) return;
                  listener.checkFlag(flag, getId);
                  notifyItemRemoved(getId);

              }
          });
      }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Recomputes the row total as qty × rate, e.g. 3 × 150 gives "450.0". An empty rate stores the
     * quantity and blanks the total; otherwise both fields must hold parseable numbers, or
     * Float.parseFloat throws.
     */
    public class QuantityEditTextListener implements TextWatcher {
        private MyViewHolder myViewHolder;
        public QuantityEditTextListener(MyViewHolder myViewHolder) {
            this.myViewHolder = myViewHolder;
        }

        public void beforeTextChanged(CharSequence s,
                                      int start, int count, int after) {
        }
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {

        }
        public void afterTextChanged(Editable s) {
            // Using the live position keeps writes on the right entry after rows above were
            // removed without this holder being rebound.
            if (myViewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) myViewHolder.position = myViewHolder.getAdapterPosition();
            // Acts only while editQty is set, which an isB bind or focus on any quantity field
            // turns on.
            if(editQty){
                if(s.length()>0){
                    if(myViewHolder.txtRequiredRate!=null && myViewHolder.txtRequiredRate.getText().length()>0){
                        // Both texts must parse as numbers; e.g. 3 and 150 give 450.0, and the
                        // quantity is stored back as "3.0" rather than as typed.
                        float getQty=Float.parseFloat(myViewHolder.txtQty.getText().toString());
                        float getRateResult=Float.parseFloat(myViewHolder.txtRequiredRate.getText().toString());
                        float getResult=getQty*getRateResult;
                        list.get(myViewHolder.position).setRequiredTotalValue(String.valueOf(getResult));
                        list.get(myViewHolder.position).setQty(String.valueOf(getQty));
                        myViewHolder.txtRequiredTotalValue.setText(String.valueOf(getResult));
                    }
                    else{
                        // With no rate the entry keeps its previous total; only the displayed
                        // total is blanked.
                        list.get(myViewHolder.position).setQty(String.valueOf(Float.parseFloat(s.toString())));
                        myViewHolder.txtRequiredTotalValue.setText("");
                    }
                }
                else{
                    // Clearing the quantity blanks the displayed total but leaves the entry's qty
                    // and total as they were.
                    myViewHolder.txtRequiredTotalValue.setText("");
                }


            }

        }
    }
    /**
     * Derives the discount percentage from the typed rate against the list price, e.g. LP 200 and
     * rate 150 give (200 − 150) × 100 / 200 = 25.00, then stores discount, rate and, when a
     * quantity is present, the total.
     */
    public class RateEditTextListener implements TextWatcher {
        private MyViewHolder myViewHolder;
        public RateEditTextListener(MyViewHolder myViewHolder) {
            this.myViewHolder = myViewHolder;

        }
        public void beforeTextChanged(CharSequence s,
                                      int start, int count, int after) {
        }
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {

        }
        public void afterTextChanged(Editable s) {
            if (myViewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) myViewHolder.position = myViewHolder.getAdapterPosition();
            // Skipped while editRate is off, which is the case while the discount watcher is
            // driving the rate field.
            if (editRate)
            {
                if(s.length()>0){
                    float getRateResult=Float.parseFloat(myViewHolder.txtRequiredRate.getText().toString());
                    // LP text must parse; an LP of 0 makes the float division give Infinity or
                    // NaN, which is formatted as that text rather than throwing.
                    float b=Float.parseFloat(myViewHolder.txtLp.getText().toString());
                    float result=(b-getRateResult)*100/b;
                    // Locale.US fixes the decimal separator to a dot, so Float.parseFloat can read
                    // the discount text back in the discount watcher.
                    String getResult=String.format(Locale.US, "%.2f", result);
                    Log.d("deedis",getResult);
                    myViewHolder.txtRequiredDiscount.setText(getResult);
                    list.get(myViewHolder.position).setRequiredDiscount(getResult);
                    list.get(myViewHolder.position).setRequiredRate(String.valueOf(getRateResult));
                    Log.d("callback","rateCAllback");
                    if(!myViewHolder.txtQty.getText().toString().equals("")){
                        float getQty= Float.parseFloat(myViewHolder.txtQty.getText().toString());
                        getRateResult=Float.parseFloat(myViewHolder.txtRequiredRate.getText().toString());
                        float getFinalResult=getQty*getRateResult;
                        myViewHolder.txtRequiredTotalValue.setText(String.valueOf(getFinalResult));
                        list.get(myViewHolder.position).setRequiredTotalValue(String.valueOf(getFinalResult));
                    }
                    else{
                        // Without a quantity the display shows 0, but the entry's total is not
                        // updated.
                        myViewHolder.txtRequiredTotalValue.setText("0");
                    }


                }
                else {
                    // An empty rate shows 0 for discount and total without changing the entry.
                    myViewHolder.txtRequiredDiscount.setText("0");
                    myViewHolder.txtRequiredTotalValue.setText("0");
                }
            }
        }
    }
    /**
     * Inverse of the rate watcher: rate = LP − discount × LP / 100, e.g. LP 200 and discount 25
     * give 200 − 50 = 150.0, which is stored as the rate and multiplied by the quantity text, when
     * present, for the total.
     */
    public class DiscountEditTextListener implements TextWatcher {
        private MyViewHolder myViewHolder;
        public DiscountEditTextListener(MyViewHolder myViewHolder) {
            this.myViewHolder = myViewHolder;
        }
        public void beforeTextChanged(CharSequence s,
                                      int start, int count, int after) {
        }
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {

        }
        public void afterTextChanged(Editable s) {
            if (myViewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) myViewHolder.position = myViewHolder.getAdapterPosition();
            if(editDiscount)
            {
                // editRate stays off after this until a rate field gains focus or an isB row
                // binds.
                editRate=false;
                {
                    if(s.length()>0){
                        float getDiscResult=Float.parseFloat(myViewHolder.txtRequiredDiscount.getText().toString());
                        float b=Float.parseFloat(myViewHolder.txtLp.getText().toString());
                        float v=getDiscResult*b/100;
                        float result=b-v;
                        // Setting the rate text here does not recompute the discount, since
                        // editRate is cleared above while the discount field is being edited.
                        myViewHolder.txtRequiredRate.setText(String.valueOf(result));
                        list.get(myViewHolder.position).setRequiredRate(String.valueOf(result));
                        Log.d("callback","disCAllback");
                        if(!myViewHolder.txtQty.getText().toString().equals("")){
                            Float getQty= Float.parseFloat(myViewHolder.txtQty.getText().toString());
                            Float getRate= Float.parseFloat(myViewHolder.txtRequiredRate.getText().toString());
                            Float getFinalResult=getQty*getRate;
                            myViewHolder.txtRequiredTotalValue.setText(String.valueOf(getFinalResult));
                            list.get(myViewHolder.position).setRequiredTotalValue(String.valueOf(getFinalResult));

                        }
                        else{
                            myViewHolder.txtRequiredTotalValue.setText("0");

                        }
                    }
                    else {
                        // An empty discount clears the rate text, which the rate watcher ignores
                        // with editRate off, and shows a total of 0; the entry keeps its stored
                        // rate.
                        myViewHolder.txtRequiredRate.setText("");
                        myViewHolder.txtRequiredTotalValue.setText("0");
                    }

                }
            }

        }
    }

    /**
     * checkFlag is called with false and the live index of the tapped row, and notifyItemRemoved
     * for that index follows as soon as it returns.
     */
    public interface OnItemClickListener{
        public void checkFlag(boolean isFlag,int getId);


    }
}
