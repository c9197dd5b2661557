/*
 * Turns a generated form into the first step of the stock inventory flow. After the base form
 * builds its view, the dropdown tagged BUSINESS_VERTICAL is looked up, three built-in add buttons
 * are hidden, and a Next button is appended to the form layout. Next checks that an account was
 * chosen, then opens StockInventoryLineItems with the selected text as its "businessVertical"
 * argument.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.norbetix.xmw.customcomponents.XMWButton;
import com.norbetix.xmw.customcomponents.XMWDropdown;
import com.norbetix.xmw.viewDraw.SimpleDotForm;
import com.selranix.mypolycab.R;

public class StoreInventoryHeaderFrom extends SimpleDotForm {

    private XMWDropdown businessVertical;

    //Form buttons that are hidden in favour of the custom Next button.
    private XMWButton addFromCatalouge,addFromSearch,addFromRecentList;

    public StoreInventoryHeaderFrom() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the form first; the tag lookups below can only find views once it
        // exists.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        hideViews();
        addCustomButton();
        return view;
    }

    private void initViews(View view) {
        businessVertical = view.findViewWithTag("BUSINESS_VERTICAL");
        Log.d("businessvertical", businessVertical.getSelectedCategory());
        addFromCatalouge = view.findViewWithTag("CATALOGE_BROWSE");
        addFromSearch = view.findViewWithTag("SEARCH");
        addFromRecentList = view.findViewWithTag("FAVORITES");
    }

    private void hideViews() {
        // Each button's parent row is hidden, not just the button, so no empty row remains; a tag
        // that is not found is skipped.
        if (addFromCatalouge != null)
            ((ViewGroup)addFromCatalouge.getParent()).setVisibility(View.GONE);
        if (addFromSearch != null)
            ((ViewGroup)addFromSearch.getParent()).setVisibility(View.GONE);
        if (addFromRecentList != null)
            ((ViewGroup)addFromRecentList.getParent()).setVisibility(View.GONE);
    }

    private void addCustomButton() {
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        // Margins are in pixels: 25 left and right, 40 above, 20 below.
        params1.setMargins(25, 40, 25, 20);

        Button button_next = new Button(getActivity());
        button_next.setText("Next");
        button_next.setId(R.id.button);
        button_next.setTextColor(getResources().getColor(R.color.white));
        button_next.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.background_button));
        linearLayout.addView(button_next, params1);

        // mainLayout comes from the base form, so the button appears after all generated fields.
        mainLayout.addView(linearLayout);

        handleButtonClick(button_next);
    }

    private void handleButtonClick(Button button_next) {
        button_next.setOnClickListener(v -> {
            if (validateFeilds()){
                openNextScreen();
            }
        });
    }

    private boolean validateFeilds() {
        // A dropdown still showing its "Select Customer Account" prompt means no account was
        // picked, so the error is set on it and navigation is blocked.
        if (businessVertical.getSelectedCategory().equals("Select Customer Account")){
            businessVertical.requestFocus();
            businessVertical.setError("Select Customer Account");
            return false;
        }
        return true;
    }

    private void openNextScreen() {
        StockInventoryLineItems stockInventoryLineItems = new StockInventoryLineItems();

        Bundle bundle = new Bundle();
        // The whole selected text is passed on; the next screen takes the account number from the
        // part before the first hyphen.
        bundle.putString("businessVertical", businessVertical.getSelectedCategory());
        stockInventoryLineItems.setArguments(bundle);
        // The screen is added on top with a named back-stack entry, so Back returns to this form.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container, stockInventoryLineItems).addToBackStack("StockInventoryLineItems").commit();
    }

}
