/*
 * Collects a list of products for one customer account and checks their stock. The account text
 * arrives in the arguments. The catalogue and search screens are pushed on top and hand back
 * chosen products through a callback, which setDataInList appends to the shared list and rebinds
 * to the RecyclerView. The Stock Check button posts every listed item code and quantity; the
 * parsed response is kept in responsePojo, and its default-warehouse values are written back into
 * the list rows by position. The same stored response feeds the per-row warehouse details dialog
 * and is trimmed when a row is deleted, so list and response must stay aligned index for index.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetix.selranix.polycabsfa.adapters.StockInventory;
import com.norbetix.selranix.polycabsfa.models.ProductDescriptionData;
import com.norbetix.selranix.polycabsfa.models.StoreInventoryData;
import com.norbetix.selranix.polycabsfa.models.StoreInventoryResponse;
import com.norbetix.selranix.polycabsfa.utilpolycab.SharedPrefMedi;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.customcomponents.XMWToast;
import com.norbetix.xmw.volley.JsonObjectRequest;
import com.norbetix.xmw.volley.VolleySingleton;
import com.google.gson.Gson;
import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockInventoryLineItems extends XMWFragment {

    private Button btnAddFromCatalouge,btnAddFromSearch,btnStockCheck;
    private RecyclerView recyclerView;
    /**
     * Rows shown in the RecyclerView and sent in the stock request; items from both add screens
     * accumulate here in the order they were picked.
     */
    private ArrayList<StoreInventoryData> list = new ArrayList<>();
    private StockInventory adapter;
    private String businessVertical,accountNumber;
    /**
     * Last stock-check response; it stays null until the first check returns.
     */
    private StoreInventoryResponse responsePojo;
    private TextView txtNoItemsAdded;

    public StockInventoryLineItems() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_stock_inventory_line_items, container, false);
        // Arguments are read before the buttons are wired, because the add-screen handlers pass on
        // businessVertical and accountNumber.
        getBundleData();
        initViews(root);
        handleRecyclerView();
        handleButtonClicks();
        return root;
    }

    private void getBundleData() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            businessVertical = bundle.getString("businessVertical");
            // The account number is the text before the first hyphen, so "1234-North" gives
            // "1234"; text with no hyphen is kept whole.
            accountNumber = businessVertical.split("-")[0];
        }
    }

    private void initViews(View view) {
        btnAddFromCatalouge = view.findViewById(R.id.btn_add_catalogue);
        btnAddFromSearch = view.findViewById(R.id.btn_search_products);
        btnStockCheck = view.findViewById(R.id.button_stock_check);
        txtNoItemsAdded = view.findViewById(R.id.no_items_added);
        recyclerView = view.findViewById(R.id.recyclerview);
    }

    private void handleButtonClicks() {
        btnAddFromCatalouge.setOnClickListener(v -> openAddFromCatalougeScreen());
        btnAddFromSearch.setOnClickListener(v -> openAddFromSearchScreen());
        btnStockCheck.setOnClickListener(v -> {
            // An empty list sends no request; the user is asked to add items first.
            if (list == null || list.isEmpty()){
                XMWToast.makeText(getActivity(), "Please Select Items", Toast.LENGTH_LONG).show();
            }else{
                networkCallToCheckStock();
            }
        });
    }

    private void openAddFromCatalougeScreen() {
        SpaAddFromCatalouge spaAddFromCatalouge = new SpaAddFromCatalouge();
        Bundle bundle = new Bundle();
        bundle.putString("catBillTo", "");
        bundle.putString("catShipto", "");
        bundle.putString("catBusinessVertical", businessVertical);
        spaAddFromCatalouge.setArguments(bundle);
        // The catalogue screen is added over this one rather than replacing it, so this fragment
        // and its list survive while products are picked and Back returns here.
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container, spaAddFromCatalouge, "safc").addToBackStack(null).commit();
        // Selected products come back through this callback; a null result is ignored and the list
        // is left unchanged.
        spaAddFromCatalouge.addSpaData(data -> {
            if(data != null)
                setDataInList(data);
        });
    }

    private void setDataInList(ArrayList<ProductDescriptionData> data) {
        // Each product becomes a row with only code and description; the stock field stays unset
        // until a stock check fills it.
        for (int i = 0; i < data.size(); i++){
            StoreInventoryData storeInventoryData = new StoreInventoryData();
            storeInventoryData.setItemCode(data.get(i).getItemNo());
            storeInventoryData.setDescription(data.get(i).getShortDesc());
            list.add(storeInventoryData);
            Log.d("listfromfragmentinloop", String.valueOf(list));
        }
        txtNoItemsAdded.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // A new adapter is built over the same list on every addition; its row callbacks route
        // deletions and detail taps back into this fragment.
        adapter = new StockInventory(getActivity(), list, new StockInventory.onItemClickListener() {
            @Override
            public void getPosition(int position) {
                deleteItemsFromList(position);
            }

            @Override
            public void getPositionToViewDetails(int position) {
                showWareHouseDetails(position);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void showWareHouseDetails(int position) {
        final Dialog dialog = new Dialog(getActivity());
        // Non-cancelable, so the dialog closes only through its Cancel button.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.items_warehouse_data);

        TextView textData = dialog.findViewById(R.id.text_data);
        Button btnCancel = dialog.findViewById(R.id.btn_cancel);
        // Shows the other-warehouse text from the response row at the same position as the tapped
        // list row.
        textData.setText(responsePojo.getResponseData().get(position).getAvailableOtherWarehouses());
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Drops the removed row's entry from the last stock-check response, so later rows keep their
     * own details, and switches to the empty message once no items remain.
     */
    private void deleteItemsFromList(int position) {
        // The size check skips rows added after the last stock check, which have no response entry
        // to drop.
        if (responsePojo != null && responsePojo.getResponseData() != null && position < responsePojo.getResponseData().size())
            responsePojo.getResponseData().remove(position);
        if(list.isEmpty() || list == null){
            recyclerView.setVisibility(View.GONE);
            txtNoItemsAdded.setVisibility(View.VISIBLE);
        }
    }

    private void openAddFromSearchScreen() {
        SpaAddFromSearch spaAddFromSearch = new SpaAddFromSearch();
        Bundle bundle = new Bundle();
        bundle.putString("catBillTo", "");
        bundle.putString("catShipTo", "");
        // Unlike the catalogue screen, search receives only the account number derived from the
        // selected text.
        bundle.putString("catBusinessVertical", accountNumber);
        spaAddFromSearch.setArguments(bundle);
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container, spaAddFromSearch, "searchProduct").addToBackStack(null).commit();
        spaAddFromSearch.addSpaData(data -> {
            if(data != null)
                setDataInList(data);
        });
    }

    private void handleRecyclerView() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void networkCallToCheckStock() {
        JSONObject jsonObject = createJsonForInventoryDetails();
        Log.d("deeObect", String.valueOf(jsonObject.optJSONObject("data")));
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, XmwcsConstant.URL_OPCODE_API, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Gson maps the whole JSON reply onto StoreInventoryResponse, and the result
                // replaces any earlier response.
                responsePojo = new Gson().fromJson(response.toString() , StoreInventoryResponse.class);
                Log.d("deeObect", String.valueOf(responsePojo));
                setRemainingDataInList(responsePojo);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("deeObect", "Stock check failed", error);
                if (getActivity() != null) {
                    XMWToast.makeText(getActivity(), "Unable to check stock. Please try again.", Toast.LENGTH_LONG).show();
                }

            }
        });

        // Each attempt gets up to 60 seconds, with Volley's default retry count and backoff.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        jsonObjectRequest.setTag(new Date());
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);
    }

    private void setRemainingDataInList(StoreInventoryResponse responsePojo) {
        // Response rows are matched to list rows by index: response entry i updates list item i,
        // so the server reply must follow request order.
        for (int i = 0; i < responsePojo.getResponseData().size(); i++){
            list.get(i).setStockAvailbilityAtDefaultWarehouse(responsePojo.getResponseData().get(i).getDefaultWarehouse());
        }
        // Refreshes all rows so the new stock values appear.
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds {opcode, authToken, data:{ACCOUNT_NUMBER, line_items:[{ITEM_CODE, QTY}, ...]}} with
     * one line item per list row, in list order.
     */
    private JSONObject createJsonForInventoryDetails() {
        JSONObject jsonObject = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            jsonObject.put("opcode", "itemWiseInventoryCheck");
            jsonObject.put("authToken", SharedPrefMedi.getInstance().getAuthToken(getActivity()));
            data.put("ACCOUNT_NUMBER", accountNumber);
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < list.size(); i++){
                JSONObject object = new JSONObject();
                object.put("ITEM_CODE", list.get(i).getItemCode());
                object.put("QTY", list.get(i).getQuantity());
                jsonArray.put(object);
            }
            data.put("line_items", jsonArray);
            jsonObject.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
