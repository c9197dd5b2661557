/*
 * Form screen that opens a search dialog for the MATERIAL_LOB field only after a customer account
 * value has arrived. That value comes in as the KEY_LOB extra of a "List_Price" broadcast. An
 * inner receiver catches it and stores it in keyLob; the receiver lives from onCreateView to
 * onDestroyView. Choosing the second entry of the MATERIAL_LOB field either opens the dialog with
 * keyLob or shows a toast asking for an account. Afterwards the field is put back on its first
 * entry.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.norbetix.selranix.polycabsfa.utilpolycab.SearchFieldUtilsPoly;
import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.customcomponents.XMWDropdown;
import com.norbetix.xmw.customcomponents.XMWSearchField;
import com.norbetix.xmw.customcomponents.XMWToast;
import com.norbetix.xmw.viewDraw.SimpleDotForm;
import com.selranix.mypolycab.R;

public class ListPrice extends SimpleDotForm {
    XMWDropdown searchField_LOB;
    XMWSearchField searchField;
    /**
     * Stays empty until a broadcast with KEY_LOB arrives. Both the empty string and the text
     * "Select Customer Account" count as no account chosen.
     */
    String keyLob = "";
    CustomReceiver receiver;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.xmw_simple_form_screen, container, false);

        Log.e("List Price", "onCreateView....................");

        inflateScreen(view);
        // Registered before the selection listener is set, so a broadcast sent while the form
        // loads can already fill keyLob.
        registerReceiver();

        // Found by tag in the built form; if the view with that tag is of another type, the cast
        // throws.
        searchField_LOB = (XMWDropdown) mainLayout.findViewWithTag("CUSTOMER_ACCOUNT");
        searchField = (XMWSearchField) mainLayout.findViewWithTag("MATERIAL_LOB");
        // Supplies the dependent component name and master value mapping that the search dialog
        // needs.
        final DotFormElement ele = dotForm.getFormElements().get("MATERIAL_LOB");


         searchField.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
             @Override
                 public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                 // Only position 1 acts; any other choice is simply set again.
                 if (position == 1){
                     Log.e("ListPrice", "keyLob.................." + keyLob);

                                 if (keyLob.equals("Select Customer Account") || keyLob.equals("")) {
                                     XMWToast.makeText(activity, "Select Customer Account", Toast.LENGTH_LONG).show();
                                 } else {

                                     // keyLob is passed to the dialog, so the search is tied to
                                     // the chosen account.
                                     new SearchFieldUtilsPoly().showSearchDialog(activity, mainLayout, "MATERIAL_LOB",
                                             ele.getDependedCompName(), ele.getMasterValueMapping(), keyLob);
                         }
                         // Returns to position 0 whether the dialog opened or the toast was shown.
                         searchField.setSelection(0);
                 }else {
                     searchField.setSelection(position);
    }
}

             @Override
                 public void onNothingSelected(AdapterView<?> parent) {

                 }
             });



        // Clears the action bar title while this form is shown.
        activity.getSupportActionBar().setTitle("");
        return view;
    }

    @Override
    public void onDestroyView() {
        // Setting the field to null makes a repeated call skip unregistering, which would throw
        // for a receiver that is no longer registered.
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroyView();
    }

    private void registerReceiver(){
        receiver = new CustomReceiver();
        // Only intents with exactly this action reach the receiver.
        IntentFilter intentFilter = new IntentFilter("List_Price");
        // Not exported, so only broadcasts sent from inside this app are delivered. Each view
        // creation registers a receiver, which is unregistered when the view is destroyed.
        ContextCompat.registerReceiver(activity, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    class CustomReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context mContext, Intent mIntent) {
            Log.e("CustomReceiver","ListPrice- onReceive");

            // A broadcast without KEY_LOB leaves the earlier value in place.
            if(mIntent.hasExtra("KEY_LOB"))
            {
                keyLob =  mIntent.getExtras().getString("KEY_LOB");
                Log.e("ListPrice","onReceive- keyLob = "+ keyLob);
            }
        }
    }
}
