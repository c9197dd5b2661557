package com.norbetix.selranix.polycabsfa.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lines of a submitted (or consumed) SPA request, opened from SpaSubmittedHeader with the same
 * Bundle as SpaApproveItems. The request is already with the approvers, so the lines are only
 * shown: there is no saving as draft and no submitting again.
 */
public class SpaSubmittedItems extends UpdateSpaLineItems {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        saveAsDraft.setVisibility(View.GONE);
        submitSpaRequest.setVisibility(View.GONE);
        return view;
    }
}
