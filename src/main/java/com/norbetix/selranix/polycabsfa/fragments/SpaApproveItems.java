/*
 * Approval version of the SPA line-items screen: it reuses the view built by UpdateSpaLineItems,
 * hides save-as-draft and relabels the submit button "Place order". Tapping that button marks a
 * draft case in shared preferences and opens SpaApproveItemsHeaderForm with a bundle whose display
 * data carries only the request id. The recycler view override wires each item's checkbox callback
 * to the inherited handleItems.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.norbetix.selranix.polycabsfa.adapters.UpdateSpaLineAdapter;
import com.norbetix.selranix.polycabsfa.utilpolycab.SharedPrefMedi;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.selranix.mypolycab.R;

import java.util.HashMap;

/**
 * A simple {@link Fragment} subclass.
 */
public class SpaApproveItems extends UpdateSpaLineItems {

    /**
     * The maps and the post start empty; only requestId is added to the display map before they
     * are handed to the next form.
     */
    private HashMap<String, Object> dataForNextScreenDisplay = new HashMap<>();
    private HashMap<String, Object> dataForNextScreenPost = new HashMap<>();
    private DotFormPost dotFormPost = new DotFormPost();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The parent builds the view and its buttons, so the changes below must run after this
        // call.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        hideViews();

        changeButtonText();

        handleButtonClick();

        return view;
    }

    private void hideViews() {

        saveAsDraft.setVisibility(View.GONE);
    }

    private void changeButtonText() {

        submitSpaRequest.setText("Place order");
    }

    private void handleButtonClick() {

        // setOnClickListener replaces any listener the parent set, so submit now opens the
        // place-order form.
        submitSpaRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                openPlaceOrderHeaderForm();
            }
        });
    }

    private void openPlaceOrderHeaderForm() {

        // The draft-case flag is written to shared preferences before the next form opens.
        SharedPrefMedi.getInstance().putBooleanDraftCase(getActivity(), true);

        HashMap<String, String> buttonsAttached;

        buttonsAttached = new HashMap<>();
        // Describes the target form to the next fragment: module, menu name, submit form type and
        // form id.
        buttonsAttached.put("CHILD_MENU_DETAIL", "0");
        buttonsAttached.put("MODULE", "xmwpcdealer");
        buttonsAttached.put("MENU_NAME", "Create Order - SPA");
        buttonsAttached.put("FORM_TYPE", "SUBMIT");
        buttonsAttached.put("FORM_ID", "DOT_FORM_4");

        // spaRefId comes from the parent's arguments; for expired or rejected requests the header
        // passes it as null.
        dataForNextScreenDisplay.put("requestId", spaRefId);

        Bundle bundle = new Bundle();

        bundle.putSerializable("dotFormPost", dotFormPost);

        bundle.putSerializable("dataForNextScreenDisplay", dataForNextScreenDisplay);

        bundle.putSerializable("dataForNextScreenPost", dataForNextScreenPost);

        bundle.putSerializable("buttonAttachData", buttonsAttached);

        // The form fragment is created by class name with the bundle as its arguments.
        XMWFragment fragment = (XMWFragment) XMWFragment.instantiate(activity, "com.norbetix.selranix.polycabsfa.fragments.SpaApproveItemsHeaderForm", bundle);

        fragment.setArguments(bundle);

        // replace with a back-stack entry lets back return to the line items.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.menu_detail_container, fragment).addToBackStack(null).commit();
    }

    @Override
    public void handleRecyclerView() {

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Each item check change reports its state and position to handleItems, which updates the
        // inherited selection.
        adapter = new UpdateSpaLineAdapter(getActivity(), list, flag, new UpdateSpaLineAdapter.OnItemClickListener() {
            @Override
            public void checkFlag(boolean blag, int pos) {
                handleItems(blag, pos);

            }
        });
        recyclerView.setAdapter(adapter);
    }
}
