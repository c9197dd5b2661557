/*
 * Renders a configurable form screen as a fragment. onCreate restores the post object and three
 * data maps from the fragment arguments. onCreateView then inflates the layout, and inflateScreen
 * resolves the form definition from the FORM_ID entry of buttonAttachData and hands drawing to
 * DotFormDraw. After drawing, dropdowns that are still nearly empty are filled from a search
 * request. Barcode scans come back through onActivityResult into the tagged edit text, and when
 * the fragment stops, one form id saves a draft of its entered values to shared preferences.
 */
package com.norbetix.xmw.viewDraw;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.content.Context;

import com.norbetix.selranix.polycabsfa.activities.DashBoardActivity;
import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.SearchResponse;
import com.norbetix.xmw.componentDraw.DotFormDraw;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWBarcodeEditText;
import com.norbetix.xmw.customcomponents.XMWDropdown;
import com.norbetix.xmw.customcomponents.XMWEditText;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.jsonNetwork.XMWSearchService;
import com.norbetix.xmw.jsonNetwork.XMWSearchServiceListener;
import com.norbetix.xmw.util.DotFormPostUtil;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleDotForm extends XMWFragment {

    /**
     * Tag used by the dropdown search callback when it logs the context id.
     */
    static String TAG = "SimpleDotForm";

    /**
     * Starts as an empty string so onStop can compare it even if inflateScreen never reached the
     * assignment; inflateScreen replaces it with the FORM_ID value.
     */
    protected String dotFormId = "";
   
    /**
     * Post object handed to the drawing code; onCreate may replace the constructor value with one
     * rebuilt from the arguments.
     */
    public DotFormPost dotFormPost;
    public HashMap<String, Object> dataForNextScreenDisplay;
    public HashMap<String, Object> dataForNextScreenPost;
    public HashMap<String, Object> buttonAttachData;

    /**
     * Form definition resolved in inflateScreen from the module's form map; it is also read by
     * updateDropdownMasters and by subclasses through getDotForm.
     */
    public DotForm dotForm = null;
    protected DotFormDraw dotFormDraw = null;
    public XMWLinearLayout mainLayout;
    /**
     * Set in onCreate by casting the host to DashBoardActivity, so a different host activity
     * throws ClassCastException there.
     */
    public XMWActivity activity;



    /**
     * Android recreates fragments through a public no-argument constructor; in that case the
     * fields are filled from the arguments in onCreate.
     */
    public SimpleDotForm() {
        
    }

    /**
     * Sets the fields directly, but onCreate overwrites all four whenever arguments are present.
     */
    public SimpleDotForm(DotFormPost dotFormPost, HashMap<String, Object> dataForNextScreenDisplay, HashMap<String, Object> dataForNextScreenPost,
                         HashMap<String, Object> buttonAttachData) {

        this.dotFormPost = dotFormPost;
        this.dataForNextScreenDisplay = dataForNextScreenDisplay;
        this.dataForNextScreenPost = dataForNextScreenPost;
        this.buttonAttachData = buttonAttachData;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity =  (DashBoardActivity)getActivity();
        if (getArguments() != null) {
            try {
                Bundle bundle = getArguments();
                // The post may arrive under the same key either as a Serializable DotFormPost or
                // as a JSON string. A String value fails the instanceof test and takes the JSON
                // branch.
                Object dotFormPostObject = bundle.getSerializable("dotFormPost");
                if (dotFormPostObject instanceof DotFormPost) {
                    dotFormPost = (DotFormPost) dotFormPostObject;
                } else {
                    String dotFormPostJsonString = bundle.getString("dotFormPost");
                    if (dotFormPostJsonString != null && dotFormPostJsonString.length() > 0) {
                        JSONObject dotFormPostJson = new JSONObject(dotFormPostJsonString);
                        dotFormPost = (DotFormPost) JSONDataExchange.convertFromJsonObject(dotFormPostJson);
                    }
                }
            } catch (JSONException e) {
            }

            // These three maps are read whatever form the post took. A missing key sets the field
            // to null, replacing any value the constructor passed.
            dataForNextScreenDisplay = (HashMap<String, Object>) getArguments().getSerializable("dataForNextScreenDisplay");
            dataForNextScreenPost = (HashMap<String, Object>) getArguments().getSerializable("dataForNextScreenPost");
            buttonAttachData = (HashMap<String, Object>) getArguments().getSerializable("buttonAttachData");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The inflated layout must contain views with the ids headerLayout and mainLayout, which
        // inflateScreen looks up.
        View rootView = inflater.inflate(R.layout.xmw_simple_form_screen, container, false);

      
        inflateScreen(rootView);
        // Relies on activity having been set in onCreate, which runs before onCreateView.
        activity.getSupportActionBar().setTitle("");

        return rootView;
    }

    /**
     * Every step runs inside one try, so an exception at any point stops the rest and leaves the
     * screen partly drawn. SimpleEditDotForm overrides this method and calls it first.
     */
    public void inflateScreen(View rootView) {

        try {

            XMWLinearLayout headerLayout = null;
            headerLayout = (XMWLinearLayout) rootView.findViewById(R.id.headerLayout);
            mainLayout = (XMWLinearLayout) rootView.findViewById(R.id.mainLayout);


            for (String key : dataForNextScreenPost.keySet()) {
                Log.v("Debug", "dataForNextScreenPost:  key = " + key + "  value = " + (String) dataForNextScreenPost.get(key));
            }

            // Gives the drawing code a map rather than null for display data.
            if (dotFormPost.getDisplayData() == null) {
                dotFormPost.setDisplayData(new HashMap<>());
            }


            dotFormId = (String) buttonAttachData.get("FORM_ID");
            Log.v("SimpledotForm","dotFormId = " + dotFormId);

            // Looks up the form in the map for the current module. An unknown id yields null, and
            // the next getFormSubType call then throws into the catch below.
            dotForm = (DotForm) ClientVariable.getInstance(ClientVariable.currentModuleContext()).
                           getDOT_FORM_MAP().get(dotFormId);

            // The drawer receives this fragment and mainLayout, so the views it creates end up
            // under mainLayout.
            dotFormDraw = new DotFormDraw(activity, this, mainLayout);

            /*
                To draw Add Row Same Form with Validations behaviour, used parameter SIMPLEADDROW_SAMEFORM which decides
                for this type.
             */

            if (dotForm.getFormSubType().equals("SIMPLEADDROW_SAMEFORM"))
            {
                // The form sub type chooses between the add-row drawing routine and the plain one;
                // the trailing 0 is passed through unchanged.
                dotFormDraw.drawDotAddRowSameForm(headerLayout, mainLayout, activity, dotForm, dotFormPost, dataForNextScreenDisplay,
                        dataForNextScreenPost, 0);
            }
            else
            {
                dotFormDraw.drawDotForm(headerLayout, mainLayout, activity, dotForm, dotFormPost, dataForNextScreenDisplay,
                        dataForNextScreenPost, 0);
            }

            // Runs after drawing because it finds the dropdown views by the tags the drawing step
            // gave them.
            updateDropdownMasters(rootView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

   
    /**
     * Follows the same sequence as inflateScreen(View), except that the plain branch calls the
     * drawDotForm overload with one more flag, held at false by lookupExecuteParent.
     */
    public void inflateScreen(View rootView, Boolean isLookup) {

        try {
            boolean lookupExecuteParent = false;
            XMWLinearLayout headerLayout = null;
            headerLayout = (XMWLinearLayout) rootView.findViewById(R.id.headerLayout);
            mainLayout = (XMWLinearLayout) rootView.findViewById(R.id.mainLayout);


            for (String key : dataForNextScreenPost.keySet()) {
                Log.v("Debug", "dataForNextScreenPost:  key = " + key + "  value = " + (String) dataForNextScreenPost.get(key));
            }

            if (dotFormPost.getDisplayData() == null) {
                dotFormPost.setDisplayData(new HashMap<>());
            }


            dotFormId = (String) buttonAttachData.get("FORM_ID");
            Log.v("SimpledotForm","dotFormId = " + dotFormId);

            dotForm = (DotForm) ClientVariable.getInstance(ClientVariable.currentModuleContext()).
                    getDOT_FORM_MAP().get(dotFormId);

            dotFormDraw = new DotFormDraw(activity, this, mainLayout);

            /*
                To draw Add Row Same Form with Validations behaviour, used parameter SIMPLEADDROW_SAMEFORM which decides
                for this type.
             */

            if (dotForm.getFormSubType().equals("SIMPLEADDROW_SAMEFORM"))
            {
                dotFormDraw.drawDotAddRowSameForm(headerLayout, mainLayout, activity, dotForm, dotFormPost, dataForNextScreenDisplay,
                        dataForNextScreenPost, 0);
            }
            else
            {
                dotFormDraw.drawDotForm(headerLayout, mainLayout, activity, dotForm, dotFormPost, dataForNextScreenDisplay,
                        dataForNextScreenPost, 0, lookupExecuteParent);

            }

            updateDropdownMasters(rootView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startScanning()  {

        // Launching the scan through forSupportFragment routes the result back to this fragment's
        // onActivityResult.
        IntentIntegrator.forSupportFragment(this).initiateScan();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
       Log.e("SimpleDotForm","@@@@@@@@@@@scan data received...");
       // parseActivityResult returns null for results that did not come from the scanner, so other
       // activity results fall through untouched.
       IntentResult res = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
       if(res != null)
       {
           // Null contents means no barcode came back, for example when the scan was cancelled;
           // the user gets a toast.
           if(res.getContents() == null)
           {
               Log.v("SimpleDotForm","No scan data received");
               Toast.makeText(activity,"No scan data received!", Toast.LENGTH_SHORT).show();
           }
           else // if we work here means scanning is working fine
           {
               Log.v("SimpleDotForm","Scan data received");

               String scanContent = res.getContents();
               String scanFormat = res.getFormatName();
               Log.v("SimpleDotForm","scanContent = " + scanContent);
               Log.v("SimpleDotForm","scanFormat = " + scanFormat);

               /*
                    get view from tag whose value is saved as static data in XMWBarcodeEdittext
                    print scan content in that view
                */

               String tagOfViewToInsertInto = XMWBarcodeEditText.getCurrentBarcodeScanContext();
               // Only views under mainLayout are searched. If no view carries the recorded tag,
               // the scanned text is dropped.
               XMWEditText editTextToFillIn = (XMWEditText) mainLayout.findViewWithTag(tagOfViewToInsertInto);
               if(editTextToFillIn != null)
               {

                   editTextToFillIn.setText("");
                   editTextToFillIn.setText(scanContent);
               }
           }
       }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the form with id DOT_FORM_31 saves a draft when the fragment stops.
        if (dotFormId.equals("DOT_FORM_31")) {
            SharedPreferences pref = activity.getSharedPreferences("CreatedOrder", Context.MODE_PRIVATE);
           String productCode=pref.getString("PRODUCT", "");

            // Keys are built from the stored product code: for PRODUCT "P1", the draft JSON goes
            // under "P1_Order" and "pending" under "P1_Status".
            JSONObject jsonPostData = DotFormPostUtil.getJsonForDraft(mainLayout);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(productCode +"_Order", jsonPostData.toString());
            editor.putString(productCode +"_Status", "pending");
            // commit writes the two entries synchronously on the calling thread.
            editor.commit();
        }
    }
    public DotForm getDotForm() {
        return dotForm;
    }

    public String getDotFormId() {
        return dotFormId;
    }

    public XMWLinearLayout getMainLayout() {
        return mainLayout;
    }

   
    /**
     * Returns the activity captured in onCreate; it is null before onCreate runs.
     */
    public XMWActivity getXmwActivity() {
        return activity;
    }

    /**
     * For each DROPDOWN element whose view holds fewer than two display items (no entries beyond
     * the placeholder), sends one SEARCH_JDBC request named by the element's master value mapping.
     * The response then rebuilds that dropdown's items.
     */
    public void updateDropdownMasters(View rootView){
        HashMap<String, DotFormElement> dotFormElements = getDotForm().getFormElements();
        for (String elementKey : dotFormElements.keySet()) {
            final DotFormElement dotFormElement = dotFormElements.get(elementKey);
            String componentType = dotFormElement.getComponentType();
            if (componentType.equalsIgnoreCase("DROPDOWN")){
                // The map key is used as the view tag, so each dropdown must have been tagged with
                // its element key during drawing.
                final XMWDropdown dropdown= (XMWDropdown) rootView.findViewWithTag(elementKey);
                // Only dropdowns that have no items beyond the placeholder are loaded from the master
                if(dropdown.getDisplayItems()==null ||(dropdown.getDisplayItems()!=null && dropdown.getDisplayItems().length < 2)){
                    // A fresh local post per dropdown; it shadows the fragment's dotFormPost
                    // field, which stays unchanged.
                    final DotFormPost dotFormPost = new DotFormPost();
                    dotFormPost.setModuleId(ClientVariable.currentModuleContext());
                    dotFormPost.setAdapterId(dotFormElement.getMasterValueMapping());
                    dotFormPost.setDocId(dotFormElement.getMasterValueMapping());
                    dotFormPost.setAdapterType("SEARCH_JDBC");
                    dotFormPost.getPostData().put("SEARCH_BY", "SBC");
                    dotFormPost.getPostData().put("SEARCH_TEXT", "");
                    // The context id "elementId:" plus the mapping is passed back to the listener
                    // and logged there.
                    XMWSearchService searchService = new XMWSearchService(dotFormPost, "elementId:"+ dotFormElement.getMasterValueMapping(), new XMWSearchServiceListener() {
                        @Override
                        public void postSuccess(DotFormPost postData, String contextId, SearchResponse searchResponse) {
                            Log.d(TAG,contextId);
                            // A null or empty response leaves the dropdown as it was.
                            if(searchResponse!=null && searchResponse.getSearchRecord()!=null && searchResponse.getSearchRecord().size()>0) {

                                ArrayList<String> adapterData;
                                ArrayList<String> adapterKeys;
                                adapterData = new ArrayList<String>();
                                adapterKeys = new ArrayList<String>();
                                String componentLabel = dotFormElement.getDisplayText();
                                for (int i = 0; i < searchResponse.getSearchRecord().size(); i++) {
                                    ArrayList<String> searchRecord = searchResponse.getSearchRecord().get(i);
                                    // With two or more columns, column 0 is the stored value and
                                    // column 1 the display text. A one-column record uses the same
                                    // text for both, e.g. ["10","Red"] gives value 10 and label
                                    // Red, while ["Blue"] gives Blue for both.
                                    if (searchRecord.size() > 1) {
                                        adapterKeys.add(searchRecord.get(0));
                                        adapterData.add(searchRecord.get(1));
                                    } else {
                                        adapterKeys.add(searchRecord.get(0));
                                        adapterData.add(searchRecord.get(0));
                                    }
                                }
                                // One extra slot holds the placeholder at index 0. For example, 3
                                // records make arrays of length 4, with the records at indexes 1
                                // to 3.
                                String[] items = new String[adapterData.size() + 1];
                                String[] values = new String[adapterData.size() + 1];

                                items[0] = activity.getResources().getString(R.string.select_one) + " " + componentLabel;
                                values[0] = activity.getResources().getString(R.string.select_one) + " " + componentLabel;

                                for (int w = 0; w < adapterData.size(); w++) {
                                    items[w + 1] = adapterData.get(w);
                                    values[w + 1] = adapterKeys.get(w);
                                }
                                LinearLayout layout = dropdown.findViewById(R.id.rightSide);
                                // The rightSide child may be absent, so its click listener is
                                // cleared only when it is found.
                                if (layout != null) {
                                    layout.setOnClickListener(null);
                                }
                                // Reconfigures the dropdown with the new items, selects the
                                // placeholder at index 0 and enables it.
                                dropdown.configureAgain(activity, items, values, false);
                                dropdown.setSelectedItemsIndex(0);
                                dropdown.configureSelectedItem();
                                dropdown.setDisable(false);
                            }
                        }

                        @Override
                        public void postFailed(DotFormPost postData, String contextId, String message) {

                        }
                    });
                    // Runs with no progress dialog, once for each dropdown that qualified above.
                    searchService.withoutProgressDialogExecute(getXmwActivity());
                }
            }
        }
    }
}
