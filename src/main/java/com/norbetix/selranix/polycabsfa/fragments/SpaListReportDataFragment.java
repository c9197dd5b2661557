/*
 * Turns a tap on a row of the SPA list report into the detail screen that matches that row's
 * status. Column 0 of the row is the request id and column 3 is the status. The request id, a flag
 * and the status are saved to SharedPrefMedi. The request id and status are also put into
 * dataForNextScreenDisplay, which is passed with the other maps as arguments to a fragment built
 * from the chosen class name. That fragment replaces the report in the detail container, and back
 * returns to the report.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norbetix.selranix.polycabsfa.utilpolycab.SharedPrefMedi;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.viewDraw.SimpleWideReport;
import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SpaListReportDataFragment extends SimpleWideReport {

    /**
     * A field, so the same map serves every drill-down, and each tap overwrites its requestId and
     * status.
     */
    private HashMap<String, Object> dataForNextScreenDisplay = new HashMap<>();
    private HashMap<String, Object> dataForNextScreenPost = new HashMap<>();
    /**
     * Passed on as a new, empty DotFormPost; nothing here fills it.
     */
    private DotFormPost dotFormPost = new DotFormPost();
    /**
     * Holds the fully qualified class name of the fragment to open, chosen by status.
     */
    private String activityClass;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void handleDrillDown(int desiredAction, HashMap<String, Object> displayData, HashMap<String, Object> postData) {
        // desiredAction is used as the row index into the report's table data.
        ArrayList<String> selectedRow = recordsInTable.get(desiredAction);
        SharedPrefMedi sharedPrefMedi = SharedPrefMedi.getInstance();
        Bundle bundle = new Bundle();
        bundle.putString("requestId",selectedRow.get(0));
        bundle.putString("revisionNo",selectedRow.get(1));
        bundle.putString("vertical",selectedRow.get(2));
        bundle.putString("status",selectedRow.get(3));
        bundle.putString("referenceNo",selectedRow.get(4));
        bundle.putString("freightNo",selectedRow.get(5));
        bundle.putString("shipTo",selectedRow.get(6));
        bundle.putString("paymentTerms",selectedRow.get(7));
        bundle.putString("customerRemark",selectedRow.get(8));
        bundle.putString("expiryDate",selectedRow.get(9));
        bundle.putString("approvedBy",selectedRow.get(10));
        bundle.putString("spaDate",selectedRow.get(11));
        bundle.putString("businessVertical","");
        // These are saved before the status check, so they are stored even for a status that then
        // opens nothing.
        sharedPrefMedi.saveSpaRefData(getActivity(),selectedRow.get(0));//saving the ref id of the selected row
        sharedPrefMedi.putBoolean(getActivity(),true);
        sharedPrefMedi.saveDraftStatus(getActivity(),selectedRow.get(3));

        HashMap<String, Object> dataForAttachToButton = new HashMap<>();
        dataForAttachToButton.put("MODULE", "xmwwpcdealer");
        dataForAttachToButton.put("MENU_ACTION", "");
        dataForAttachToButton.put("MENU_FOR", "APPS_PORTAL");
        dataForAttachToButton.put("MENU_NAME", "SPA Create Request");
        dataForAttachToButton.put("FORM_TYPE", "SUBMIT");
        dataForAttachToButton.put("FORM_ID", "DF_SPA_REQUEST_CREATE_HEADER");

        // The opened screens read the request id from here.
        dataForNextScreenDisplay.put("requestId",selectedRow.get(0));
        dataForNextScreenDisplay.put("status",selectedRow.get(3));
        // Statuses are compared exactly and case-sensitively. Any other status opens no
        // screen.
        if(selectedRow.get(3).equals("draft")) {
            activityClass = "com.norbetix.selranix.polycabsfa.fragments.UpdateSpaRequest";
        }else if(selectedRow.get(3).equals("approved")) {
            activityClass = "com.norbetix.selranix.polycabsfa.fragments.SpaApproveHeader";
        }else if(selectedRow.get(3).equals("submitted")) {
            activityClass = "com.norbetix.selranix.polycabsfa.fragments.SpaSubmittedHeader";
        }else if(selectedRow.get(3).equals("consumed")) {
            activityClass = "com.norbetix.selranix.polycabsfa.fragments.SpaConsumed";
        }else if(selectedRow.get(3).equals("expired")) {
            activityClass = "com.norbetix.selranix.polycabsfa.fragments.SpaExpired";
        }else {
            return;
        }

        Bundle args = new Bundle();
        args.putSerializable("dotFormPost",dotFormPost);
        args.putSerializable("dataForNextScreenDisplay",dataForNextScreenDisplay);
        args.putSerializable("dataForNextScreenPost",dataForNextScreenPost);
        args.putSerializable("buttonAttachData",dataForAttachToButton);
        Log.d("daatasjdksdsd",String.valueOf(dataForNextScreenDisplay.get("requestId")));
        // The fragment is created by reflection from the class name, so each name above must stay
        // in step with a class that casts to XMWFragment.
        XMWFragment filterFragment = (XMWFragment) XMWFragment.instantiate(activity ,activityClass,args);
        filterFragment.setArguments(args);
        // Replace hides the report, but with addToBackStack, back brings it back.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.menu_detail_container, filterFragment)
                .addToBackStack(null)
                .commit();
    }
}
