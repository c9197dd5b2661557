/*
 * Reuses the UpdateSpaRequest header form for an SPA that has already been submitted. Moving on
 * packs the header values and the SPA lines into a Bundle and replaces the screen with
 * SpaSubmittedItems, and the edit button hook is left empty.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.os.Bundle;

import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.selranix.mypolycab.R;

public class SpaSubmittedHeader extends UpdateSpaRequest {



    @Override
    public void openNextFargment() {

        SpaSubmittedItems fragSpaSubmittedItems = new SpaSubmittedItems();

        String shipTo;

        // The local shipTo hides the field, so this.shipTo is needed to read the control.
        if(this.shipTo.getSelectedCategory().equalsIgnoreCase("Other"))
        {
            // For "Other", the typed address is joined with commas. Pincode 123456, city A and
            // state B give "123456,A,B".
            shipTo= pincode.getText().toString()+","+city.getSelectedCategory()+","+state.getSelectedCategory();

        }else{
            shipTo=this.shipTo.getSelectedCategory();
        }

        String materialId;
        String eTTid;

        // Both branches send the same requirement type. Only the end customer reference differs: a
        // single space for Stock, ufmrefid otherwise.
        if(orderType.getSelectedCategory().equals("Stock")){
             materialId = orderType.getSelectedValue();
            eTTid= " ";
        }else {
             materialId = orderType.getSelectedValue();
             eTTid=ufmrefid;
        }

        // An expired or rejected SPA passes a null spaRefId. A null status throws
        // NullPointerException here.
        if(dataForNextScreenDisplay.get("status").equals("expire")||dataForNextScreenDisplay.get("status").equals("rejected")){
            spaRefId=null;
        }else{
            spaRefId=(String) dataForNextScreenDisplay.get("requestId");
        }

        Bundle bundle = new Bundle();
        bundle.putString("spaRefId", spaRefId);
        bundle.putBoolean("isEditable", isEditable);
        bundle.putString("freight_terms", freightTerms.getSelectedValue());
        bundle.putString("opportunity", opportunityName.getText().toString().trim());
        bundle.putString("reference_no", referenceNo.getText().toString().trim());
        bundle.putString("shipto", shipTo);
        bundle.putString("status",(String) dataForNextScreenDisplay.get("status"));
        bundle.putString("businessVerticalCode", businessVericalCode);
        bundle.putString("payment_terms", paymentTerms.getSelectedValue());
        bundle.putString("requirementType", materialId);
        bundle.putString("endCustomerRefId", eTTid);
        bundle.putString("orderBarginType", "Rate");
        bundle.putString("no_of_shipment_lots", noOfShipment.getText().toString());
        bundle.putString("catShipTo",catShipTo);
        bundle.putString("catBillTo",catBillTo);
        bundle.putString("chairman",chairman);
        bundle.putString("salesHead",salesHead);
        bundle.putString("catBusinessVertical",businessVertical.getSelectedCategory());

        // Requires spaLines to be Serializable, as putSerializable needs.
        bundle.putSerializable("spaLines", spaLines);
        fragSpaSubmittedItems.setArguments(bundle);
        // replace with addToBackStack lets Back return to this header screen.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.menu_detail_container, fragSpaSubmittedItems).addToBackStack(null).commit();

    }


    @Override
    public void addEditButton(XMWLinearLayout mainlayout) {
    }




}
