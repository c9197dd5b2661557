/*
 * Groups the view references for one product row of a return form. These are text fields for
 * category, SKU code, quantity, invoice number and reason, a reason spinner, and two layouts. The
 * class only stores and hands back the references it is given, and it creates, checks or reads
 * nothing from the views. Each getter returns null until its setter has run, and setting a field
 * again replaces the earlier reference.
 */
package com.norbetix.selranix.polycabsfa.utilpolycab;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

public class RMAReturnProductsDetails {

    private LinearLayout layoutCross;
    private EditText prodCategory;
    private EditText skuCode;
    private EditText qty;
    private EditText invoiceNo;
    private EditText reasonReturn;
    /**
     * Kept alongside the free-text reasonReturn field; this class does not link the two.
     */
    private Spinner spinnerReason;
    private LinearLayout layoutReasonReturn;

    public void setLayoutCross(LinearLayout aLayoutCross){
        layoutCross = aLayoutCross;
    }

    public LinearLayout getLayoutCross(){
        return layoutCross;
    }

    public void setProdCategory(EditText aProdCategory){
        prodCategory = aProdCategory;
    }

    public EditText getProdCategory(){
        return prodCategory;
    }

    public void setSkuCode(EditText aSkuCode){
        skuCode = aSkuCode;
    }

    public EditText getSkuCode(){
        return skuCode;
    }

    public void setQty(EditText aQty){
        qty = aQty;
    }

    public EditText getQty(){
        return qty;
    }

    public void setInvoiceNo(EditText aInvoiceNo){
        invoiceNo = aInvoiceNo;
    }

    public EditText getInvoiceNo(){
        return invoiceNo;
    }

    public void setReasonReturn(EditText aReasonReturn){
        reasonReturn = aReasonReturn;
    }

    public EditText getReasonReturn(){
        return reasonReturn;
    }

    public void setSpinnerReason(Spinner aSpinnerReason){
        spinnerReason = aSpinnerReason;
    }

    public Spinner getSpinnerReason(){
        return spinnerReason;
    }

    public void setLayoutReasonReturn(LinearLayout aLayoutReasonReturn){
        layoutReasonReturn = aLayoutReasonReturn;
    }

    public LinearLayout getLayoutReasonReturn(){
        return layoutReasonReturn;
    }
}
