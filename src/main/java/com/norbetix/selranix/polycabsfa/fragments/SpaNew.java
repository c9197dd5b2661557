/*
 * Collects one new SPA item: product description, primary subcategory, size, core, unit and two
 * list prices. Four quantity and rate fields are hidden with their rows. An added OK button checks
 * the fields in a fixed order and stops at the first empty one. If all pass, it hands the values
 * to the data listener as a map and goes back. While the form is shown, the primary subcategory
 * choices are loaded from a search on the business vertical and primary category stored in
 * SharedPrefMedi.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.norbetix.selranix.polycabsfa.utilpolycab.SharedPrefMedi;
import com.norbetix.selranix.polycabsfa.utilpolycab.UtilsSelranix;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.SearchResponse;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.customcomponents.XMWDropdown;
import com.norbetix.xmw.customcomponents.XMWEditText;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.jsonNetwork.XMWSearchService;
import com.norbetix.xmw.jsonNetwork.XMWSearchServiceListener;
import com.norbetix.xmw.viewDraw.SimpleDotForm;
import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SpaNew extends SimpleDotForm {

    private XMWDropdown size;
    private XMWDropdown core;
    private XMWDropdown unit;
    private XMWEditText qtyInMtr;
    private XMWEditText lp;
    private XMWEditText lpMtr;
    private XMWEditText requiredRateMtr;
    private XMWEditText requiredDiscountMtr;
    private XMWEditText requiredTotalValue;
    private XMWDropdown primarySubcategory;
    private XMWEditText proddesc;
    private SharedPrefMedi sharedPrefMedi;

    @Override
    public void inflateScreen(View root) {
        super.inflateScreen(root);
        // The OK row is appended to this layout, so it appears after the drawn form elements.
        mainLayout = (XMWLinearLayout) root.findViewById(R.id.mainLayout);
        // Views are found by tag, and the hidden ones are used at once, so each tag must exist in
        // the inflated form.
        size = (XMWDropdown) root.findViewWithTag("SIZE");
        core = (XMWDropdown) root.findViewWithTag("CORE");
        unit = (XMWDropdown) root.findViewWithTag("UNIT");
        qtyInMtr = (XMWEditText) root.findViewWithTag("QTY");
        lp = (XMWEditText) root.findViewWithTag("LINE_PRICE");
        lpMtr = (XMWEditText) root.findViewWithTag("LINE_PIRCE_MTR");
        requiredRateMtr = (XMWEditText) root.findViewWithTag("SPA_RATE");
        requiredDiscountMtr = (XMWEditText) root.findViewWithTag("SPA_DISCOUNT");
        requiredTotalValue = (XMWEditText) root.findViewWithTag("SPA_VALUE");
        primarySubcategory = (XMWDropdown) root.findViewWithTag("PRIMARY_CATEGORY");
        proddesc = (XMWEditText) root.findViewWithTag("PRODUCT");
        sharedPrefMedi = SharedPrefMedi.getInstance();
        qtyInMtr.setVisibility(View.GONE);
        requiredRateMtr.setVisibility(View.GONE);
        requiredDiscountMtr.setVisibility(View.GONE);
        requiredTotalValue.setVisibility(View.GONE);
        ((ViewGroup)qtyInMtr.getParent()).setVisibility(View.GONE);
        ((ViewGroup)requiredRateMtr.getParent()).setVisibility(View.GONE);
        ((ViewGroup)requiredDiscountMtr.getParent()).setVisibility(View.GONE);
        ((ViewGroup)requiredTotalValue.getParent()).setVisibility(View.GONE);
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(25, 25, 25, 20);
        Button getData = new Button(getActivity());
        getData.setText("OK");
        getData.setId(R.id.button_ok);
        getData.setTextColor(getResources().getColor(R.color.white));
        getData.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.background_button));
        linearLayout.addView(getData,layoutParams);
        mainLayout.addView(linearLayout);
        getData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first failing field gets focus and an error on each tap, in the order
                // checked below.
                if(proddesc.getText().toString().trim().equals("")) {
                    proddesc.requestFocus();
                    proddesc.setError("Enter Product Description");
                    return;
                }
                // The check matches the prompt built in postSuccess only when R.string.select_one
                // reads "Select", because that prompt is built from it plus " Primary
                // Subcategory".
                if(primarySubcategory.getSelectedCategory().equals("Select Primary Subcategory")) {
                    primarySubcategory.requestFocus();
                    primarySubcategory.setError("Select Primary Subcategory");
                    return;
                }
                if(size.getSelectedCategory().equals("Select Size (Sq mm)")) {
                    size.requestFocus();
                    size.setError("Select Size");
                    return;
                }
                if(core.getSelectedCategory().equals("Select Core")) {
                    core.requestFocus();
                    core.setError("Select Core");
                    return;
                }
                if(unit.getSelectedCategory().equals("Select Unit in Mtr")) {
                    unit.requestFocus();
                    unit.setError("Select Unit");
                    return;
                }
                if(lp.getText().toString().trim().equals("")) {
                    lp.requestFocus();
                    lp.setError("Enter list price");
                    return;
                }
                if(lpMtr.getText().toString().trim().equals("")) {
                    lpMtr.requestFocus();
                    lpMtr.setError("Enter list price in Mtr");
                    return;
                }
                UtilsSelranix.hideKeypadFromFragment(activity ,SpaNew.this);
                HashMap<String, Object> dataCompiled = new HashMap<>();
                // Values are trimmed, as in the empty checks above.
                dataCompiled.put("prod_desc",proddesc.getText().toString().trim());
                dataCompiled.put("primary_subcategory",primarySubcategory.getSelectedCategory());
                dataCompiled.put("size",size.getSelectedCategory());
                dataCompiled.put("core",core.getSelectedCategory());
                dataCompiled.put("unit_in_mtr",unit.getSelectedCategory());
                dataCompiled.put("lp",lp.getText().toString().trim());
                dataCompiled.put("lp_mtr",lpMtr.getText().toString().trim());
                // Without a listener, the values are dropped, but the form still closes.
                if (getDataListener() != null) {
                    getDataListener().dataHandler(dataCompiled);
                }
                closeFragment();
            }
        });
        // The lookup runs after the OK button is wired; until it answers, the subcategory dropdown
        // keeps its first choices.
        makeNetworkCallForSubcategory();
    }

    private void makeNetworkCallForSubcategory() {
        DotFormPost dotFormPost = new DotFormPost();
        dotFormPost.setModuleId(ClientVariable.currentModuleContext());
        dotFormPost.setAdapterId("SPA_PRY_SUBITEMCATEGORY");
        dotFormPost.setDocId("SPA_PRY_SUBITEMCATEGORY");
        dotFormPost.setAdapterType("SEARCH_JDBC");
        // Searches by "SBC" with empty search text, narrowed by the stored business vertical and
        // primary category.
        dotFormPost.getPostData().put("SEARCH_BY","SBC");
        dotFormPost.getPostData().put("SEARCH_TEXT","");
        dotFormPost.getPostData().put("BUSINESS_VERTICAL",sharedPrefMedi.getBusinessVerticalData(getActivity()));
        dotFormPost.getPostData().put("PRY_ITEMCATEGORY",sharedPrefMedi.getPriCategoryData(getActivity()));
        dotFormPost.getPostData().put("USERNAME",sharedPrefMedi.getRegistryId(getActivity()));
        XMWSearchService xmwSearchService = new XMWSearchService(dotFormPost, "elementId:SPA_PRY_SUBITEMCATEGORY", new XMWSearchServiceListener() {
            @Override
            public void postSuccess(DotFormPost dotFormPost, String searchType, SearchResponse searchResponse) {
                // An empty result, like a failure in postFailed, leaves the dropdown as it was.
                if (searchResponse.getSearchRecord().size() > 0) {

                    ArrayList<String> valueList = new ArrayList<>();
                    ArrayList<String> keyList = new ArrayList<>();

                    for (int i = 0; i < searchResponse.getSearchRecord().size(); i++) {
                        ArrayList arrayList = (ArrayList) searchResponse.getSearchRecord().get(i);
                        // A record with two or more columns gives key column 0 and text column 1,
                        // as in ["SC1","Flexible"]. A one-column record such as ["SC2"] uses that
                        // value for both.
                        if (arrayList.size() > 1) {
                            keyList.add((String) arrayList.get(0));
                            valueList.add((String) arrayList.get(1));
                        } else {
                            keyList.add((String) arrayList.get(0));
                            valueList.add((String) arrayList.get(0));
                        }
                    }

                    // The arrays are one longer than the results, to hold the prompt at index 0.
                    String countries[] = new String[valueList.size() + 1];
                    String countriesKey[] = new String[valueList.size() + 1];
                    countries[0] = activity.getResources().getString(R.string.select_one) + " Primary Subcategory";
                    countriesKey[0] = activity.getResources().getString(R.string.select_one) + " Primary Subcategory";
                    for (int i = 0, j = 1; i < valueList.size(); i++, j++) {
                        countries[j] = valueList.get(i);
                        countriesKey[j] = keyList.get(i);
                    }
                    LinearLayout v = (LinearLayout) primarySubcategory.findViewById(R.id.rightSide);
                    if (v != null) {
                        //disabling the on click listener
                        v.setOnClickListener(null);
                    }
                    primarySubcategory.configureAgain(activity, countries, countriesKey, false);
                    // Selecting index 0 shows the prompt, so the user must pick a subcategory
                    // before the check in OK passes.
                    primarySubcategory.setSelectedItemsIndex(0);
                    primarySubcategory.configureSelectedItem();
                    primarySubcategory.setDisable(false);
                }
            }

            @Override
            public void postFailed(DotFormPost dotFormPost, String searchType, String login) {
            }
        });
        xmwSearchService.execute(getXmwActivity());
    }

    private void closeFragment() {
        // Leaves the form through the activity's back handling.
        getActivity().onBackPressed();
    }
}
