/*
 * Shows a browsable list of test-certificate folders and files as rows of strings, first filled in
 * onCreate from the inherited report response. Tapping a row whose second column is "1" appends
 * its name to the path in res and asks the server for that folder's rows through XmwReportService;
 * the answer arrives in postSuccess or postFailed. Tapping any other row opens it as a download in
 * an outside app. Typing in the search box sends the text to a separate search adapter and
 * replaces the rows with its result. Every update refills listData and builds a fresh adapter over
 * it.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbetix.selranix.polycabsfa.adapters.GenerateTestReportAdapter;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.ReportPostResponse;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWProgressDialog;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.xmw.jsonNetwork.XmwReportService;
import com.norbetix.xmw.jsonNetwork.XmwReportServiceListener;
import com.norbetix.xmw.viewDraw.SimpleDotReportListView;
import com.selranix.mypolycab.R;

import java.net.URLEncoder;
import java.util.ArrayList;

public class GenerateTestCertificateReport extends SimpleDotReportListView implements XmwReportServiceListener {
    private EditText editSearch;
    private RecyclerView recyclerView;
    private TextView noDataAvailable;
    private GenerateTestReportAdapter adapter;
    private Toolbar toolbar;
    /**
     * Rows currently shown. The adapter and its click listener read this same list, so it is
     * cleared and refilled in place rather than replaced. In each row, column 0 is the name,
     * column 1 is "1" for a folder, and column 3 is the file path used for downloads.
     */
    private ArrayList<ArrayList<String>> listData = new ArrayList<>();
    private XMWProgressDialog prog = null;
    /**
     * Count of open loaders guarding prog. postFailed lowers it only while it is above zero and
     * dismisses the dialog when it reaches zero.
     */
    int loaderCount = 0;
    /**
     * Path of the folders opened so far, joined with "/". Opening "Cables" and then "LT" gives
     * "Cables/LT". A folder that fails to open is dropped from it again.
     */
    private String res = "";

    /**
     * Runs before onCreateView, so rows already in the inherited reportPostResponse are in
     * listData when the first adapter is built. A missing response or table leaves the list empty.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (XMWActivity) getActivity();
        if (reportPostResponse != null && reportPostResponse.getTableData() != null) {
            listData.addAll(reportPostResponse.getTableData());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_generate_test_certificate_report, container, false);
        // The views must be looked up before handleRecyclerView configures recyclerView.
        initViews(view);
        handleRecyclerView();
        return view;
    }

    /**
     * Support method for intiating all the views in the xml.
     * @param view View
     */
    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        noDataAvailable = view.findViewById(R.id.no_data_available);
        editSearch = view.findViewById(R.id.edit_search);
        // afterTextChanged sends a new search request for the whole text after every edit,
        // including when the box is cleared to empty text.
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
    }

    /**
     * Support method for filter the search string.
     * @param text String
     */
    private void filter(String text) {
        // The search goes to a different adapter id than folder browsing and carries only
        // SEARCH_TEXT, not the current path in res.
        DotFormPost post = new DotFormPost();
        post.setModuleId(ClientVariable.currentModuleContext());
        post.setAdapterId("DOT_REPORT_FOR_FILE_SEARCH");
        post.setAdapterType("CLASSLOADER");
        post.getPostData().put("SEARCH_TEXT", text);
        // Created on the thread running the text watcher, so handleMessage runs there too. Only
        // what == 1 with a ReportPostResponse payload updates the list; any other message, or an
        // exception while reading it, leaves the rows as they are.
        Handler h = new Handler() {
            public void handleMessage(Message msg) {
                ReportPostResponse reportPostResponse;
                try {
                    if (msg.what == 1) {
                        NetworkHelperImpl respDataObj = (NetworkHelperImpl) msg.obj;
                        if (respDataObj.getResponseData() instanceof ReportPostResponse) {
                            reportPostResponse = (ReportPostResponse) respDataObj.getResponseData();
                            updateListOfRecyclerView(reportPostResponse);
                        }
                    }
                } catch (Exception e) {
                }
            }
        };
        String url = XmwcsConstant.SERVICE_URL;
        // Sent without a progress bar, so fast typing can have several searches in flight, and
        // each reply carrying a table replaces the rows.
        ClientConstants.NETWORK_UTIL.onlineRequestWithoutProgressBar("FOR_REPORT", post, activity, url, h);
    }

    /**
     * Support method for recycler view data update with search filter.
     * @param reportPostResponse ReportPostResponse
     */
    private void updateListOfRecyclerView(ReportPostResponse reportPostResponse) {
        // Unlike postSuccess, an empty table is shown as an empty list with the no-data text
        // hidden. A null response or table changes nothing.
        if (reportPostResponse != null && reportPostResponse.getTableData() != null) {
            listData.clear();
            listData.addAll(reportPostResponse.getTableData());
            initAdapter(listData);
            noDataAvailable.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Support method for handling a recycler view adapter and layout manager.
     */
    private void handleRecyclerView() {
        // The layout manager and animator are set once; later updates only swap in new adapters.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        initAdapter(listData);
    }

    /**
     * Support method for initializing the adapter.
     * @param listData ArrayList<ArrayList<String>>
     */
    private void initAdapter(ArrayList<ArrayList<String>> listData) {
        // Every call builds a new adapter. The listener reads the row from the list passed in,
        // which is the listData field for every caller, so it sees the rows in place at tap time.
        adapter = new GenerateTestReportAdapter(getActivity(), listData, new GenerateTestReportAdapter.OnItemClickListener() {
            @Override
            public void getPosition(int position) {
                final ArrayList<String> row = listData.get(position);
                // A folder row is opened by its position. Any other value in column 1 marks a
                // file, and the download then needs column 3.
                if (row.get(1).equals("1")) {
                    networkCallToGetReportData(position);
                } else {
                    networkCallToDownloadFile(row);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Support method for handling a download file.
     * @param row ArrayList<String>
     */
    private void networkCallToDownloadFile(ArrayList<String> row) {
        try {
            // The path is form-encoded as one query value, so separators are escaped: "Cables/LT/a
            // b.pdf" becomes "Cables%2FLT%2Fa+b.pdf".
            String targetFilePath = XmwcsConstant.PRODUSER_URL_BASE_CONTEXT+ "/ttcdownload?fpath=" + URLEncoder.encode(row.get(3), "UTF-8");
            // If no installed app handles the URL, startActivity throws and the catch shows a
            // toast instead.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(targetFilePath));
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Unable to open this document", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Support method for get report data
     * @param position int
     */
    private void networkCallToGetReportData(int position) {
        ArrayList<String> strings = new ArrayList<>();

        // Takes the row at the tapped position from the current list; the empty list created just
        // above is discarded.
        strings = listData.get(position);
        DotFormPost post = new DotFormPost();
        post.setModuleId(ClientVariable.currentModuleContext());
        post.setAdapterId("DOT_REPORT_FOR_FILE_LIST");
        post.setAdapterType("CLASSLOADER");
        String name = strings.get(0);

        // The path is extended before the request is sent. postFailed removes the last segment
        // again if the folder cannot be loaded.
        if (res.equals("")) {
            res += name;
            post.getPostData().put("FILE_PATH", res);
        } else {
            res += "/" + name;
            post.getPostData().put("FILE_PATH", res);
        }

        // fetchTableData runs with this fragment as its listener, so the reply comes back through
        // postSuccess or postFailed.
        XmwReportService xmwReportService = new XmwReportService(post, "fetchTableData", this);
        xmwReportService.execute(activity);

        Log.d("position", String.valueOf(position));
    }

    @Override
    public void postSuccess(DotFormPost formPost, String methodName, ReportPostResponse reportResponse) {
        // An empty table hides the list and shows the no-data text, but keeps the old rows and the
        // already extended path.
        if (reportResponse != null && reportResponse.getTableData() != null && reportResponse.getTableData().isEmpty()) {
            noDataAvailable.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            // A non-empty table replaces the rows and brings the list back in case an earlier
            // empty result had hidden it.
            if (reportResponse != null && reportResponse.getTableData() != null) {
                listData.clear();
                listData.addAll(reportResponse.getTableData());
                initAdapter(listData);
                adapter.notifyDataSetChanged();
                noDataAvailable.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                // A null response or table is handled as a failure, which drops the last segment
                // from res.
                postFailed(formPost, methodName, null);
            }
        }
    }

    /**
     * Trims res at the last '/': "Cables/LT" gives "Cables", and "Cables", having no slash, gives
     * the empty root path. errorMsg is not used.
     */
    @Override
    public void postFailed(DotFormPost formPost, String methodName, String errorMsg) {
        // The folder that failed to open is dropped from the path again.
        res = res.lastIndexOf('/') >= 0 ? res.substring(0, res.lastIndexOf('/')) : "";
        // The dialog is touched only when the loader count was above zero; with a count of zero
        // only the path is trimmed.
        if (loaderCount > 0) {
            loaderCount--;
            if (loaderCount == 0) {
                prog.dismiss();
                prog = null;
            }
        }
    }
}
