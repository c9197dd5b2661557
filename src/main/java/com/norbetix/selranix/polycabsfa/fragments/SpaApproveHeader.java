/*
 * Approval version of the SPA request header form: it inherits the form fields from
 * UpdateSpaRequest and overrides its next-step action. openNextFargment reads the current field
 * values into a Bundle and replaces the detail container with SpaApproveItems. The edit button is
 * suppressed, so the inherited edit button is not added here.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.os.Bundle;

import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.selranix.mypolycab.R;

public class SpaApproveHeader extends UpdateSpaRequest {

    @Override
    public void openNextFargment() {
        Bundle bundle;
        SpaApproveItems fragment = new SpaApproveItems();
        String requirementType;
        String orderCustomerNo;
        String shipToValue;

        // Choosing "Other" builds the ship-to from the pincode, city and state fields joined by
        // commas; otherwise the selected ship-to is used as is.
        if (shipTo.getSelectedCategory().equalsIgnoreCase("Other")) {
            shipToValue = pincode.getText().toString() + "," + city.getSelectedCategory() + "," + state.getSelectedCategory();
        } else {
            shipToValue = shipTo.getSelectedCategory();
        }

        // Both branches send the same requirement type; only the end-customer number differs, a
        // single space for Stock and ufmrefid otherwise.
        if (orderType.getSelectedCategory().equals("Stock")) {
            requirementType = orderType.getSelectedValue();
            orderCustomerNo = " ";

        } else {
            requirementType = orderType.getSelectedValue();
            orderCustomerNo = ufmrefid;

        }
        // The status must be present or equals throws here; expired or rejected requests pass a
        // null spaRefId, and all others pass their requestId.
        if (dataForNextScreenDisplay.get("status").equals("expire") || dataForNextScreenDisplay.get("status").equals("rejected")) {
            spaRefId = null;
        } else {
            spaRefId = (String) dataForNextScreenDisplay.get("requestId");
        }


        bundle = new Bundle();
        bundle.putString("spaRefId", spaRefId);
        bundle.putBoolean("isEditable", isEditable);
        bundle.putString("freight_terms", freightTerms.getSelectedValue());
        bundle.putString("opportunity", opportunityName.getText().toString().trim());
        bundle.putString("reference_no", referenceNo.getText().toString().trim());
        bundle.putString("shipto", shipToValue);
        bundle.putString("status", (String) dataForNextScreenDisplay.get("status"));
        bundle.putString("businessVerticalCode", businessVericalCode);
        bundle.putString("payment_terms", paymentTerms.getSelectedValue());
        bundle.putString("requirementType", requirementType);
        bundle.putString("endCustomerRefId", orderCustomerNo);
        // The bargain type is always "Rate" from this screen.
        bundle.putString("orderBarginType", "Rate");
        bundle.putString("no_of_shipment_lots", noOfShipment.getText().toString());
        bundle.putString("catShipTo", catShipTo);
        bundle.putString("catBillTo", catBillTo);
        bundle.putString("chairman", chairman);
        bundle.putString("salesHead", salesHead);
        bundle.putString("catBusinessVertical", businessVertical.getSelectedCategory());
        bundle.putSerializable("spaLines", spaLines);
        fragment.setArguments(bundle);

        // replace with a back-stack entry lets back return to this header form.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.menu_detail_container, fragment).addToBackStack(null).commit();


    }

    @Override
    public void addEditButton(XMWLinearLayout mainlayout) {
        // Left empty so the approval header adds no edit button.
        return;
    }
}
