/*
 * Opens a drill-down from a tapped row of a report list. onCreate reads the arguments bundle into
 * fields, while handleDrillDown works only on its own parameters, which shadow the two
 * forwarded-data fields. handleDrillDown builds a DotFormPost from the row's cells and the
 * forwarded values and sends it over the network. A report response pushes the fragment chosen for
 * the adapter id onto the back stack, and a document response shows its submitted message in a
 * dialog.
 */
package com.norbetix.xmw.view_edit_classes;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norbetix.xmw.clientReport.DotReportElement;
import com.norbetix.xmw.clientStruct.DocPostResponse;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.ReportPostResponse;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.xmw.viewDraw.SimpleDotReportListView;
import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class OrderList extends SimpleDotReportListView {


    DotFormPost requestFormPost;
    HashMap<String, Object> forwardedDataDisplay;
    HashMap<String, Object> forwardedDataPost;
    ReportPostResponse reportPostResponse = null;

    XMWActivity activity;

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The cast requires the host activity to be an XMWActivity, otherwise it throws
        // ClassCastException.
        activity = (XMWActivity) getActivity();

        setHasOptionsMenu(true);

        // Without an arguments bundle all four fields keep their initial null values.
        if (this.getArguments() != null) {

            // Each value is cast to its expected type, so a different type stored under one of
            // these keys throws ClassCastException here.
            requestFormPost = (DotFormPost) this.getArguments().getSerializable("dotFormPost");
            forwardedDataDisplay = (HashMap<String, Object>) this.getArguments().getSerializable("forwardedDataDisplay");
            forwardedDataPost = (HashMap<String, Object>) this.getArguments().getSerializable("forwardedDataPost");
            reportPostResponse = (ReportPostResponse) this.getArguments().getSerializable("reportPostResponse");
        }

    }

    @Override
    protected void handleDrillDown(int pos, final HashMap forwardedDataDisplay, final HashMap forwardedDataPost) {


        DotFormPost dotFormPost = new DotFormPost();


        // The loop assumes that position i in this sorted id list matches column i of the row. For
        // example, ids [A, B] with row ["10", "x"] give A the value "10" and B the value "x".
        ArrayList<String> elementIds = sortReportComponents(getDotReport().getReportElements(), "TABLE");

        // pos indexes the table rows of the current report response.
        ArrayList rowDataList = (ArrayList) getReportPostResponse().getTableData().get(pos);
        DotReportElement dotReportElement = null;
        String temp = "";
        for (int i = 0; i < elementIds.size(); i++) {

            temp = elementIds.get(i);
            dotReportElement = (DotReportElement) getDotReport().getReportElements().get(temp);

            // Only elements flagged for forwarding are copied into both maps, and they overwrite
            // any earlier value under the same element id.
            if (dotReportElement.isUseForward()) {

                forwardedDataDisplay.put(dotReportElement.getElementId(), rowDataList.get(i));
                forwardedDataPost.put(dotReportElement.getElementId(), rowDataList.get(i));
            }

            String networkElementId = temp;
            // Only columns listed as drill-down network fields go into the post data.
            if (getDotReport().getDdNetworkFieldOfTable().indexOf(networkElementId) >= 0) {

                dotFormPost.getPostData().put(dotReportElement.getElementId(), rowDataList.get(i));

            }


        }


        // Target adapter, type and doc id all come from the report's drill-down settings, and the
        // doc id reuses the adapter type.
        dotFormPost.setAdapterId(getDotReport().getDdAdapterId());
        dotFormPost.setAdapterType(getDotReport().getDdAdapterType());
        dotFormPost.setModuleId(ClientVariable.currentModuleContext());
        dotFormPost.setDocId(getDotReport().getDdAdapterType());
        dotFormPost.setReportCacheRefresh("true");


        // Forwarded values are copied after the column values, so a forwarded key equal to a
        // column id overrides that column in the post data. Each value is cast to String, so it
        // must be a String or null.
        Set keyset = forwardedDataPost.keySet();
        Object keys[] = keyset.toArray();
        String keyOfMap = "";
        for (Object obj : keys) {
            keyOfMap = (String) obj;



            dotFormPost.getPostData().put(keyOfMap, (String) forwardedDataPost.get(keyOfMap));
            Log.v("Debug", "hanldeDrillDown:  keyOfMap:  " + keyOfMap + "  (String) forwardedDataPost.get(keyOfMap):  " + (String) forwardedDataPost.get(keyOfMap));

        }


        // The no-argument Handler binds to the calling thread's Looper, so handleMessage runs on
        // that thread.
        final Handler responseHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                try {

                    // 1 signals a successful network response
                    if (msg.what == 1) {

                        NetworkHelperImpl networkHelper = (NetworkHelperImpl) msg.obj;


                        if (networkHelper.getResponseData() instanceof DocPostResponse) {

                            DocPostResponse docPostResponse = (DocPostResponse) networkHelper.getResponseData();
                            ClientConstants.XMW_UTIL.showDialog(getActivity(), docPostResponse.getSubmittedMessage(), true, false, null);

                        } else if (networkHelper.getResponseData() instanceof ReportPostResponse) {

                            ReportPostResponse response = (ReportPostResponse) networkHelper.getResponseData();

                            String drillDownClassName = "";

                            // The adapter id of the posted form selects the class of the next
                            // fragment.
                            drillDownClassName = dotFormPost.getAdapterId();


                            XMWFragment nextFrag = ClientConstants.getClassNameForReport(drillDownClassName, dotFormPost, forwardedDataDisplay,
                                    forwardedDataPost, response, (XMWActivity) getActivity());


                            // add keeps this list beneath the new fragment. The timestamp gives
                            // each back-stack entry its own name, and commitAllowingStateLoss lets
                            // the commit run even after the activity has saved its state.
                            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container, nextFrag)
                                    .addToBackStack(("" + System.currentTimeMillis())).commitAllowingStateLoss();

                        }


                    }
                } catch (Exception e) {

                    // A failure here is printed and reported to the user; no new screen opens.
                    e.printStackTrace();
                    if (getActivity() != null) {
                        ClientConstants.XMW_UTIL.showDialog(getActivity(), "Unable to open the report.", false, false, null);
                    }

                }

            }
        };

        // The result of this request arrives later as a Message on responseHandler.
        ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT", dotFormPost, (XMWActivity) getActivity(), XmwcsConstant.SERVICE_URL, responseHandler);


    }

}
