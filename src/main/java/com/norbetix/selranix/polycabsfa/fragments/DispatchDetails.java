/*
 * Overrides ReportHorizontalScroll's per-cell render hook with a case-insensitive check of the
 * forwarded CUSTOMER_ACCOUNT for "pp & flexibles".
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.widget.FrameLayout;

import com.norbetix.xmw.clientReport.DotReportElement;

public class DispatchDetails extends ReportHorizontalScroll {
    @Override
    public void customRenderElement(DotReportElement dotReportElement, int i, int j, String stringToDisplay, FrameLayout frameLayout) {
        forwardedDataDisplay.get("CUSTOMER_ACCOUNT").toString().toLowerCase().contains("pp & flexibles");
    }
}
