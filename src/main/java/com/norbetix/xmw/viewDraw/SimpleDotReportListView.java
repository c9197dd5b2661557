/*
 * Shows a server-defined report as one scrolling list, built from a DotReport definition and a
 * ReportPostResponse. Header labels and buttons sit above the rows, one table row is drawn per
 * record, and footer inputs and buttons sit below. onCreate reads the arguments and onCreateView
 * builds the screen, with makeReportScreen drawing each report place in turn. drawTableHeaderRow
 * produces column metadata that drawTable passes to the ReportListView adapter through mainList. A
 * row tap goes to handleDrillDown, which forwards chosen row values and then sends a request,
 * opens the next screen or starts a download; a VIEW_EDIT form sets needRefresh so the back-stack
 * listener reloads the rows through refreshReport. Footer buttons post through submitReportData,
 * computeValue resolves RENDER_IF tokens for ExpressionEvaluator, and generatePDF, run by
 * ShowProgressBar, writes the report to a PDF and offers to mail or open it.
 */
package com.norbetix.xmw.viewDraw;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.norbetix.selranix.polycabsfa.utilpolycab.SelranixDownLoaderUtility;
import com.norbetix.xmw.clientReport.DotReport;
import com.norbetix.xmw.clientReport.DotReportElement;
import com.norbetix.xmw.clientStruct.DocPostResponse;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.ReportPostResponse;
import com.norbetix.xmw.componentDraw.ComponentDraw;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWButton;
import com.norbetix.xmw.customcomponents.XMWDialog;
import com.norbetix.xmw.customcomponents.XMWEditText;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.customcomponents.XMWLabel;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.customcomponents.XMWProgressDialog;
import com.norbetix.xmw.customcomponents.XMWTableLayout;
import com.norbetix.xmw.customcomponents.XMWTableRow;
import com.norbetix.xmw.customcomponents.XMWTextView;
import com.norbetix.xmw.customcomponents.XMWToast;
import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.xmw.util.ExpressionEvaluator;
import com.norbetix.xmw.util.XmwUtils;
import com.norbetix.xmw.utils.MaxDocNoUtils;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.selranix.mypolycab.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements ExpressionEvaluator.ValueProvider so that evalButtonRenderingCondition can pass this
 * fragment to the evaluator, which then resolves each token through computeValue.
 */
public class SimpleDotReportListView extends XMWFragment implements ExpressionEvaluator.ValueProvider{

    public View rootView;
    public XMWActivity activity;
    /**
     * headerLayout receives the screen header, the current date/time labels and the sub-header
     * rows. mainLayoutUp becomes the list's header view and mainLayoutDown its footer view;
     * makeReportScreen moves both out of the inflated layout.
     */
    public XMWLinearLayout headerLayout, mainLayoutUp, mainLayoutDown;
    /**
     * Taken from a separately inflated row layout, so at first its parent is that layout.
     * makeReportScreen moves it into mainLayoutUp, where it holds the column header row above the
     * records.
     */
    public XMWTableLayout tableLayout;

    /**
     * Looked up in inflateScreen by the response's view report id. Almost every method
     * dereferences it, so they can only run after onCreateView has set it.
     */
    public DotReport dotReport = null;
    /**
     * Comes from the fragment arguments. refreshReport replaces it with each reloaded response,
     * and drawHeader, drawFooter and handleDrillDown read from it.
     */
    public ReportPostResponse reportPostResponse = null;

    /**
     * These product lists are passed unchanged as extras to the chart activity that reportButton
     * starts.
     */
    ArrayList<String> product_Id = new ArrayList<>();
    ArrayList<Float> product_Sale = new ArrayList<>();

    public ListView reportListView;
    public ArrayList mainList;
    /**
     * Both maps come from the arguments. drawHeader and handleDrillDown add the values of
     * useForward elements to them, the adapter reassigns these fields from mainList, and the same
     * map objects are passed on to the screens that a drill-down opens.
     */
    public HashMap<String, Object> forwardedDataDisplay, forwardedDataPost;
    /**
     * drawTableHeaderRow rebuilds this list every time it runs. It holds the ids of the HIDDEN
     * table elements, which get no header cell and no row cell.
     */
    public ArrayList<String> hiddenElements;
    /**
     * The request that produced this report. refreshReport sends it again to reload the rows;
     * while it is null, no refresh happens.
     */
    public DotFormPost requestFormPost;
    Bitmap leagendBitmap;
    File file;
    /**
     * drawHeader fills these from the header labels whose display text is exactly "Credit Limit"
     * or "Credit Exposure" and that have no component style. reportButton then sends them to the
     * chart screen.
     */
    protected String creditLimit, creditExposure;
    /**
     * Set to true just before a VIEW_EDIT form opens. The back-stack listener reloads the report
     * once and then clears it.
     */
    boolean needRefresh=false;
    /**
     * Pixel sizes are read from resources in onCreateView before inflateScreen runs, because the
     * header row and the data rows use them for text size, margins and divider width.
     */
    protected int bodyText, rowTopBottomMargin, dividerWidth;
    /**
     * Each inner list is one record, with its values in the same order as the sorted TABLE
     * elements. The adapter reads this field on every call, so replacing it and notifying the
     * adapter redraws the rows.
     */
    public ArrayList<ArrayList<String>> recordsInTable;
    protected RelativeLayout layoutNoRecords;


    /**
     * Maps variable names to values for computeValue. It starts with two constants and then gets
     * every forwarded post value.
     */
    HashMap<String,String> variablesValueMap = new HashMap<String, String>();
    int noOfReocrdsAddedInTable = 0;
    /**
     * Holds one EXPAND text per row position, padded with empty strings. The SPEC_CHAR_IND click
     * handler shows the text for the row that was tapped.
     */
    public ArrayList<String> expandValue = new ArrayList<String>();

    Toolbar toolbar;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity has to be an XMWActivity, because this reference is used everywhere
        // for inflation, resources and the fragment manager.
        activity = (XMWActivity)getActivity();
        toolbar = (Toolbar)getActivity().findViewById(R.id.toolbar);
        setHasOptionsMenu(true);
        if (getArguments() != null){
            // The form post, both forwarded maps and the response are all read from the arguments.
            // Without arguments they stay null, and initializeVariablesValueMap would then fail on
            // the null post map.
            requestFormPost = (DotFormPost)getArguments().getSerializable("dotFormPost");
            forwardedDataDisplay = (HashMap)getArguments().getSerializable("forwardedDataDisplay");
            forwardedDataPost = (HashMap)getArguments().getSerializable("forwardedDataPost");

            reportPostResponse = (ReportPostResponse)getArguments().getSerializable("reportPostResponse");
        }
        /*
         * Initialize Various DataStructure to be used while expression Evaluating
         */
        initializeVariablesValueMap();

        pdfDownloadForHigherVersionPermissions();
        // Registered here and removed in onDestroy, so the listener lives exactly as long as the
        // fragment.
        activity.getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
    }

    /**
     * When the edit form of a VIEW_EDIT drill-down is popped (by Back or after its submit), this
     * report is the top screen again and reloads its rows once.
     */
    FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            // The check that the container's current fragment is this one stops a refresh while
            // another screen is still on top. Clearing the flag afterwards limits the reload to
            // one per edit form.
            if (isNeedRefresh() && activity.getSupportFragmentManager().findFragmentById(R.id.menu_detail_container) == SimpleDotReportListView.this) {
                refreshReport();
                setNeedRefresh(false);
            }
        }
    };

    @Override
    public void onDestroy() {
        // Unregisters the listener added in onCreate, so the activity's fragment manager keeps no
        // reference to a destroyed fragment.
        activity.getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
        super.onDestroy();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Subclasses can override getLayoutResourceId to supply a different layout. That layout
        // still needs the view ids that inflateScreen looks up.
        rootView = inflater.inflate(getLayoutResourceId(),container,false);

        bodyText = (int)activity.getResources().getDimension(R.dimen.table_text_size);
        rowTopBottomMargin = (int)activity.getResources().getDimension(R.dimen.table_row_top_bottom_margin);
        dividerWidth = (int)activity.getResources().getDimension(R.dimen.table_divider_width);

        // The dimensions above have to be set before this call, because drawTableHeaderRow and the
        // row adapter read them while the screen is built.
        inflateScreen(rootView);
        setHasOptionsMenu(true);

        // Clears the action bar title; the report shows its own screen header inside headerLayout.
        activity.getSupportActionBar().setTitle("");

        return rootView;
    }

    public int getLayoutResourceId(){
        return R.layout.xmw_simple_report_screen_listview;
    }


    public void inflateScreen(View view){
        try {
            headerLayout = (XMWLinearLayout)view.findViewById(R.id.headerLayout);

            mainLayoutUp = (XMWLinearLayout) view.findViewById(R.id.mainLayoutUp);
            mainLayoutDown = (XMWLinearLayout) view.findViewById(R.id.mainLayoutDown);

            reportListView = (ListView)view.findViewById(R.id.reportListView);

            // Only the table layout is kept from this inflation. It stays attached to the inflated
            // parent until makeReportScreen removes it from there and adds it to mainLayoutUp.
            tableLayout = (XMWTableLayout)activity.getLayoutInflater().inflate(R.layout.xmw_report_row_view, null).findViewById(R.id.tableLayout);

            // If no report definition is registered under this id, dotReport is null. The next
            // dereference then throws, the catch below prints it, and the screen stays partly
            // built.
            dotReport = (DotReport) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getDOT_REPORT_MAP().get(reportPostResponse.getViewReportId());

            layoutNoRecords = (RelativeLayout)view.findViewById(R.id.layout_no_records);

            int headerTopBottomMargin = (int)activity.getResources().getDimension(R.dimen.headline_top_bottom_margin);

            tableLayout.setPadding(0 , headerTopBottomMargin, 0, 0);

            // The top padding of the table layout, set just above, separates the column header row
            // from the header labels drawn above it.
            ClientConstants.COMPONET_DRAW.addHeader(activity, headerLayout, dotReport.getScreenHeader());
            Log.v("Debug", "dotReport.getReportType():  "+dotReport.getReportType());

            // Passes the argument maps explicitly. makeReportScreen hands them on to the header,
            // table and footer drawing methods.
            makeReportScreen(forwardedDataDisplay, forwardedDataPost, mainLayoutUp, mainLayoutDown, tableLayout);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void pdfDownloadForHigherVersionPermissions(){
        // This is the first API level that throws for exposed file Uris. On earlier versions the
        // call is skipped.
        if(Build.VERSION.SDK_INT>=24){
            try{
                // The method is hidden from the public SDK, so it is looked up and invoked through
                // reflection. Any failure is only printed, and the PDF intents may then throw when
                // they start.
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * The legend grid is built from two master-data maps that share keys: one maps each key to a
     * colour string and the other maps it to a display name.
     */
    public void makeLegends(XMWLinearLayout mainLayoutDown2) {
        try {
            HashMap colorMap = (HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(dotReport.getLegendColorOn());
            HashMap nameMap = (HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(dotReport.getLegendNameOn());

            ArrayList colorList = new ArrayList();
            ArrayList nameList = new ArrayList();

            // Iteration follows the key order of the name map. A key that is missing from the
            // colour map adds null, and GridAdapter then shows the text "null" in place of a
            // swatch.
            Iterator nameIt = nameMap.keySet().iterator();
            while(nameIt.hasNext()){
                String legendName = (String)nameIt.next();
                colorList.add(colorMap.get(legendName));
                nameList.add(nameMap.get(legendName));
            }

            GridView grid = new GridView(activity);
            // Three legend entries per row. The grid is added to the footer, so the legend appears
            // below the records.
            grid.setNumColumns(3);
            grid.setAdapter(new GridAdapter(colorList, nameList));

            mainLayoutDown2.addView(grid);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void makeReportScreen(HashMap forwardedDataDisplay,HashMap forwardedDataPost, XMWLinearLayout mainLayoutUp,XMWLinearLayout mainLayoutDown, XMWTableLayout tableLayout){
        // The report places are one string separated by "$", for example "HEADER$TABLE$FOOTER".
        // Their order sets the order in which the parts are drawn, and a place with no matching
        // branch is ignored.
        ArrayList reportPlaces = XmwUtils.breakStringTokenAsArrayList(dotReport.getReportPlaces(),"$");
        for(int i = 0; i < reportPlaces.size(); i++){
            String place = (String) reportPlaces.get(i);
            ArrayList sortedElementIds = sortReportComponents(dotReport.getReportElements(), place);
            if(place.equals("HEADER")){
                Log.d("SimpleDotReportListView","makeReportScreen");
                drawHeader(sortedElementIds, mainLayoutUp, forwardedDataDisplay, forwardedDataPost,dotReport.getReportElements());
            }else if(place.equals("TABLE")){
                Log.d("SimpleDotReportListView","1111");
                // For LEGEND reports the legend grid goes into the footer layout before the table
                // is drawn, so it comes ahead of any footer elements that a later FOOTER place
                // adds.
                if(dotReport.getReportType().equals("LEGEND")){
                    Log.d("SimpleDotReportListView","2222");
                    makeLegends(mainLayoutDown);
                    Log.d("SimpleDotReportListView","33333");
                }
                drawTable(sortedElementIds, dotReport.getReportElements(), forwardedDataPost, forwardedDataDisplay);
            }else if(place.equals("FOOTER")){
                drawFooter(sortedElementIds, mainLayoutDown, dotReport.getReportElements(), forwardedDataPost);
            }else if(place.equals("SUBHEADER")){
                drawSubHeader(headerLayout);
            }
        }

        // mainLayoutUp has to be detached from the inflated layout before the list can take it as
        // a header view, because a view can have only one parent.
        ViewGroup vi = (ViewGroup) mainLayoutUp.getParent();
        if(vi != null) {
            vi.removeView(mainLayoutUp);
        }

        // The table layout, which now holds the column header row, is appended after the header
        // labels inside mainLayoutUp.
        vi =(ViewGroup) tableLayout.getParent();
        if(vi != null) {
            vi.removeView(tableLayout);
            mainLayoutUp.addView(tableLayout);
        }

        // Views used as list headers or footers need AbsListView layout params, so the ones from
        // the original layout are replaced.
        mainLayoutUp.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        reportListView.addHeaderView(mainLayoutUp);


        vi = (ViewGroup) mainLayoutDown.getParent();
        if(vi != null) {
            vi.removeViewInLayout(mainLayoutDown);
        }

        // Obtain the display metrics for the device's screen
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The footer is given the full screen width in pixels instead of MATCH_PARENT, so its
        // content is laid out against the display width.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        mainLayoutDown.setLayoutParams(new AbsListView.LayoutParams(displayMetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
        reportListView.addFooterView(mainLayoutDown);

        // When drawTable found no records it set no adapter. This empty adapter is set in that
        // case so the list still shows its header and footer views.
        if(reportListView.getAdapter()==null) {
            reportListView.setAdapter(new ListAdapter() {
                @Override
                public boolean areAllItemsEnabled() {
                    return false;
                }

                @Override
                public boolean isEnabled(int position) {
                    // All positions report themselves as disabled, and the count is zero, so the
                    // empty adapter never produces a row view.
                    return false;
                }

                @Override
                public void registerDataSetObserver(DataSetObserver observer) {

                }

                @Override
                public void unregisterDataSetObserver(DataSetObserver observer) {

                }

                @Override
                public int getCount() {
                    return 0;
                }

                @Override
                public Object getItem(int position) {
                    return null;
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public boolean hasStableIds() {
                    return false;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    return null;
                }

                @Override
                public int getItemViewType(int position) {
                    return 0;
                }

                @Override
                public int getViewTypeCount() {
                    return 1;
                }

                @Override
                public boolean isEmpty() {
                    return false;
                }
            });
        }

    }

    /**
     * Draws each HEADER element in sorted order by component type. Types other than BUTTON,
     * CURRENT_DATE_TIME and LABEL are skipped.
     */
    public void drawHeader(ArrayList sortedElementId, XMWLinearLayout mainLayoutUp, HashMap forwardedDataDisplay,HashMap forwardedDataPost, HashMap dotReportElements){

        HashMap headerData = reportPostResponse.getHeaderData();

        for(int i = 0; i < sortedElementId.size(); i++){
            String keyOfComp = (String) sortedElementId.get(i);

            DotReportElement dotReportElement = (DotReportElement) dotReportElements.get(keyOfComp);
            Log.v("Debug", "***************SimpleDotReport keyOfComp:  "+keyOfComp+"  comp type:  "+dotReportElement.getComponentType());
            Log.v("Debug", "***************SimpleDotReport dotReportElement.getValueDependOn():  "+dotReportElement.getValueDependOn());
            if(dotReportElement.getComponentType().equals("BUTTON")){
                // The button's form type, form id and menu name come from the element's depended
                // component name, depended component value and display text. ComponentDraw uses
                // them to open the target form.
                HashMap buttonAttachData = new HashMap();
                buttonAttachData.put("FORM_TYPE", dotReportElement.getDependedCompName());
                buttonAttachData.put("FORM_ID", dotReportElement.getDependedCompValue());
                buttonAttachData.put("MENU_NAME", dotReportElement.getDisplayText());
                new ComponentDraw().addButtonOnTop(activity, mainLayoutUp, buttonAttachData, "keyOfComp", false);

            }else if(dotReportElement.getComponentType().equals("CURRENT_DATE_TIME")){
                RelativeLayout levelLayout = new RelativeLayout(activity);
                levelLayout.setPadding(5, 5, 5, 5);

                // A server value for this element is shown alone, aligned right. Without one, the
                // element's display text is shown with the device's current time in month/day/year
                // and 24-hour form, in a label twice as wide.
                if (headerData.get(dotReportElement.getElementId()) != null){
                    XMWLabel lable4 = new XMWLabel(activity);
                    Log.v("Debug","(String)headerData.get(dotReportElement.getElementId()):  "+(String)headerData.get(dotReportElement.getElementId()));
                    lable4.setText((String) headerData.get(dotReportElement.getElementId()));
                    RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT);
                    param2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lable4.setTextSize(TypedValue.COMPLEX_UNIT_SP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
                    lable4.setGravity(Gravity.RIGHT);
                    levelLayout.addView(lable4, param2);

                }else {
                    XMWLabel lable3 = new XMWLabel(activity);
                    SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    String currentDateTimeString = format.format(new Date());
                    lable3.setText(dotReportElement.getDisplayText() + " : " + currentDateTimeString);
                    RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
                    param1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lable3.setTextSize(TypedValue.COMPLEX_UNIT_SP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
                    lable3.setGravity(Gravity.RIGHT);
                    levelLayout.addView(lable3, param1);
                }
                // Date/time rows go into headerLayout and not into mainLayoutUp, so they stay with
                // the screen header.
                headerLayout.addView(levelLayout);
            }else if(dotReportElement.getComponentType().equals("LABEL")){
                String value;

                // A forwarded display value wins when the element names one with valueDependOn and
                // that value is present. Otherwise the value comes from the response's header
                // data, where a missing value gives null and addLabel shows "--".
                if(dotReportElement.getValueDependOn() != null && forwardedDataDisplay.get(dotReportElement.getValueDependOn())!=null){
                    value = (String) forwardedDataDisplay.get(dotReportElement.getValueDependOn());
                }
                else{
                    value = (String)headerData.get(dotReportElement.getElementId());
                }

                if(dotReportElement.getComponentStyle() != null){
                    addLabel(mainLayoutUp, dotReportElement.getDisplayText(), value, dotReportElement.getComponentStyle());
                }else{
                    // The credit values are captured only on this path, so a labelled element that
                    // has a component style is not captured.
                    if(dotReportElement.getDisplayText().equals("Credit Limit")){
                        creditLimit=value;
                    }
                    if(dotReportElement.getDisplayText().equals("Credit Exposure")){
                        creditExposure=value;
                    }
                    addLabel(mainLayoutUp, dotReportElement.getDisplayText(), value, null);
                }

                // Storing the value in both forwarded maps makes it visible to later elements and
                // to the screens opened by drill-down or footer submits.
                if(dotReportElement.isUseForward()){
                    forwardedDataDisplay.put(dotReportElement.getElementId(), value);
                    forwardedDataPost.put(dotReportElement.getElementId(), value);
                }
            }
        }
    }

    /**
     * Draws the column header row and attaches the row adapter, or shows the empty-state layout
     * when the response has no records.
     */
    protected void drawTable(ArrayList sortedElementId, HashMap<String,DotReportElement> dotReportElements,final HashMap forwardedDataPost, final HashMap forwardedDataDisplay){

        recordsInTable = reportPostResponse.getTableData();

        Log.d("SimpleDotRepListView","recordsInTable = "+recordsInTable.toString());
        Log.v("Debug","nmber of records:  "+recordsInTable.size());

        // With no records, no header row is built and no adapter is set, which leaves
        // makeReportScreen to attach its empty adapter.
        if (recordsInTable.isEmpty()){
            layoutNoRecords.setVisibility(View.VISIBLE);
        }else {

            // Removes any "NoRecords" label tagged in the table layout, so it does not appear
            // above real rows.
            XMWLabel label = (XMWLabel) tableLayout.findViewWithTag("NoRecords");

            if (label != null){
                tableLayout.removeView(label);
            }
            ArrayList headerArrayList = drawTableHeaderRow(sortedElementId, tableLayout, dotReportElements);

            // The adapter reads these five entries back by index, so the order in which they are
            // added here cannot change on its own.
            mainList = new ArrayList();
            mainList.add(forwardedDataDisplay);
            mainList.add(forwardedDataPost);
            mainList.add(headerArrayList.get(0));
            mainList.add(headerArrayList.get(1));
            mainList.add(headerArrayList.get(2));

            reportListView.setAdapter(new ReportListView (mainList));
        }
    }

    /**
     * Shows the expand text as the single item of a popup menu anchored to the tapped cell;
     * choosing the item does nothing.
     */
    protected void addExpandableView(XMWTextView textView, String expand){
        PopupMenu menu = new PopupMenu(activity, textView);
        menu.getMenu().add(expand);
        menu.show();
        return;
    }

    /**
     * Goes through the FOOTER elements in sorted order. Buttons use the footer data entry for
     * their own element id, and every other element type is drawn as a field or label.
     */
    public void drawFooter(ArrayList sortedElementId, XMWLinearLayout mainLayoutDown2, HashMap dotReportElements, HashMap forwardedDataPost){
        for(int i=0; i<sortedElementId.size(); i++){
            DotReportElement dotReportElement = (DotReportElement) dotReportElements.get((String) sortedElementId.get(i));
            // This reads the same footer map on each pass. It can be null when the response
            // carries no footer data, and both branches below handle that.
            HashMap<String, Object> footerGetData = reportPostResponse.getFooterData();

            if(dotReportElement.getComponentType().equals("BUTTON")){
                if(footerGetData!=null){
                    drawButtonFooter(dotReportElement, mainLayoutDown2, (HashMap) footerGetData.get(dotReportElement.getElementId()), forwardedDataPost);
                }else{
                    drawButtonFooter(dotReportElement, mainLayoutDown2,null, forwardedDataPost);
                }
            }else{
                drawFooterTextField(dotReportElement, mainLayoutDown2, footerGetData);
            }
        }
    }

    /**
     * Each sub-header entry has to be a list of strings. Every list becomes one horizontal row in
     * the layout passed in, which makeReportScreen sets to headerLayout.
     */
    public void drawSubHeader(XMWLinearLayout mainLayoutDown2){

        ArrayList<Object> arrSubHead = reportPostResponse.getSubHeaderData();

        if (arrSubHead != null){

            for (int i = 0; i < arrSubHead.size(); i++){

                ArrayList<String> SubHead = (ArrayList<String>) arrSubHead.get(i);

                XMWLinearLayout rowHead = new XMWLinearLayout(activity);
                rowHead.setOrientation(LinearLayout.HORIZONTAL);


                for (int x = 0; x < SubHead.size(); x++){
                    XMWTextView label = new XMWTextView(activity);

                    label.setText(SubHead.get(x));

                    LinearLayout.LayoutParams param;
                    // A zero width with weight 1 gives every cell in the row an equal share; for
                    // example, three strings each take a third.
                    param = new LinearLayout.LayoutParams(0,  ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    rowHead.addView(label, param);
                }

                mainLayoutDown2.addView(rowHead);
            }

        }
    }

    /**
     * This draws the non-button widgets for the footer
     * @param dotReportElement - this is the current DotReportElement
     * @param mainLayoutDown - this is the mainLayoutDown of the report where this footer widget is being added
     * @param footerGetData - this is the footer data of the report response
     */
    private void drawFooterTextField(DotReportElement dotReportElement, XMWLinearLayout mainLayoutDown, HashMap footerGetData){

        // Text fields and text areas are drawn empty under the element id. submitReportData later
        // reads a view tagged REMARK_TEXTFIELD from the same footer layout.
        if(dotReportElement.getComponentType().equals("TEXTFIELD")){
            ClientConstants.COMPONET_DRAW.addEditText(activity, mainLayoutDown, null, dotReportElement.getElementId(), dotReportElement.getDisplayText(),null , dotReportElement.isOptional(), dotReportElement.getDataType(), null, 0);
        }else if(dotReportElement.getComponentType().equals("TEXTAREA")){
            ClientConstants.COMPONET_DRAW.addTextArea(activity, mainLayoutDown, null, dotReportElement.getElementId(), dotReportElement.getDisplayText(), null, dotReportElement.isOptional(), null, 0);
        }else if(dotReportElement.getComponentType().equals("LABEL")){
            // A response without footer data, or without this element's value, counts as empty.
            String value = footerGetData == null ? null : (String)footerGetData.get(dotReportElement.getElementId());
            String displayData = "";

            // For example, an empty value with default "0.00" shows "0.00", and a value of "12"
            // shows "12". When both the value and the default are empty, the original value, null
            // or "", is passed through.
            if((value == null || value.equals("")) && dotReportElement.getDefaultVal()!=null && !dotReportElement.getDefaultVal().equals("")) {
                // use the default value
                displayData = dotReportElement.getDefaultVal();
            }else{
                displayData = value;
            }
            ClientConstants.COMPONET_DRAW.addTextView(activity, mainLayoutDown, null, dotReportElement.getElementId(), dotReportElement.getDisplayText(),  displayData, dotReportElement.isOptional());
        }
    }


    /**
     * A footer button element can stand for several buttons. Its footer data maps each send key to
     * a button caption.
     */
    private void drawButtonFooter(DotReportElement dotReportElement, XMWLinearLayout mainLayoutDown2, HashMap footerGetData, HashMap forwardedDataPost) {

        // For example, footer data of {A=Approve, R=Reject} draws two buttons tagged A and R, each
        // posting its own key under this element id. HashMap iteration order sets their order on
        // screen.
        if(footerGetData!=null && footerGetData.size()>0){

            Iterator itForFooterGetData = footerGetData.keySet().iterator();

            while(itForFooterGetData.hasNext()){
                String sendKey = (String) itForFooterGetData.next();
                String buttonText = (String) footerGetData.get(sendKey);
                addButton(activity, mainLayoutDown2, sendKey,buttonText, dotReportElement.getElementId(), forwardedDataPost);
            }

        }else{
            // With no footer data, one button is drawn that uses the element id as its send key
            // and its display text as the caption.
            addButton(activity, mainLayoutDown2, dotReportElement.getElementId(), dotReportElement.getDisplayText(), dotReportElement.getElementId(), forwardedDataPost);
        }
    }


    /**
     * Handles a tap on the record at this position. The useForward values of that row are copied
     * into the forwarded maps, and then the next step is chosen from the report's drill-down
     * settings.
     */
    protected void handleDrillDown(int currentRecord, final HashMap<String, Object> forwardedDataDisplay,final HashMap<String, Object> forwardedDataPost){

        DotFormPost dotFormPost = new DotFormPost();

        ArrayList sortedElementId = sortReportComponents(dotReport.getReportElements(), "TABLE");
        // Reads the row straight from the response. Index i of the TABLE-sorted element ids has to
        // line up with index i of this row's values.
        ArrayList tableComponentValue = (ArrayList)reportPostResponse.getTableData().get(currentRecord);

		/*
		 * Iterate over the reportElements and check if useForward is set to
		 * true, and store this value in forwardedDataDisplay and forwardedDataPost
		 */
        for(int i = 0; i < sortedElementId.size(); i++){
            String keyOfComp = (String) sortedElementId.get(i);
            DotReportElement dotReportElement = (DotReportElement) dotReport.getReportElements().get(keyOfComp);
            if(dotReportElement.isUseForward()){
                // Hidden and non-displayed columns are included, because the index runs over all
                // sorted TABLE elements and not only over the visible ones.
                forwardedDataDisplay.put(dotReportElement.getElementId(), tableComponentValue.get(i));
                forwardedDataPost.put(dotReportElement.getElementId(), tableComponentValue.get(i));
            }

            // The match is a substring test on the field string, so an element id is posted
            // whenever it appears anywhere in that string.
            if(dotReport.getDdNetworkFieldOfTable()!=null && dotReport.getDdNetworkFieldOfTable().indexOf(keyOfComp) >= 0){
                dotFormPost.getPostData().put(dotReportElement.getElementId(),tableComponentValue.get(i));
            }
        }

        // SIMPLE_LINK reports treat a row tap as a file download and never build a request. The
        // forwarded values set above are what openMenu reads the URL from.
        if(dotReport.getReportType().equals("SIMPLE_LINK")){
            openMenu(currentRecord, forwardedDataDisplay,forwardedDataPost);
            return;
        }

        dotFormPost.setAdapterId(dotReport.getDdAdapterId());
        dotFormPost.setAdapterType(dotReport.getDdAdapterType());
        dotFormPost.setModuleId(ClientVariable.currentModuleContext());
        dotFormPost.setDocId(dotReport.getDdAdapterType());

        // Only the exact text FALSE (in any case) asks the server to refresh its report cache; any
        // other value leaves the flag unset.
        if (dotReport.getServerCacheFlag().equalsIgnoreCase("FALSE")){
            dotFormPost.setReportCacheRefresh("true");
        }
        //Put the forwarded Data on Dot Form Post Post Data
        Iterator itr = forwardedDataPost.keySet().iterator();
        // Every forwarded post value, including those just added from the row, is copied into the
        // request. Keys that repeat the network fields overwrite them.
        while(itr.hasNext()){
            String keyOfMap = (String)itr.next();
            dotFormPost.getPostData().put(keyOfMap,(String)forwardedDataPost.get(keyOfMap));
            Log.v("Debug","hanldeDrillDown:  keyOfMap:  "+keyOfMap+"  (String) forwardedDataPost.get(keyOfMap):  "+(String) forwardedDataPost.get(keyOfMap));



        }

        // Handles the network reply, where what == 1 means a response is present. Any exception,
        // including a failed cast, is printed and the user sees nothing.
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                try{
                    if (msg.what == 1){
                        NetworkHelperImpl helper = (NetworkHelperImpl)msg.obj;
                        if (helper.getResponseData() instanceof DocPostResponse){
                            DocPostResponse sumbitResponse = (DocPostResponse)helper.getResponseData();
                            ClientConstants.XMW_UTIL.showDialog(activity, sumbitResponse.getSubmittedMessage(), true, false, null);
                        }else if (helper.getResponseData() instanceof ReportPostResponse){

                            // VIEW_EDIT drill-downs with a form id open an edit form on top of
                            // this list. Any other report response opens the next report fragment,
                            // chosen by the adapter id.
                            if (dotReport.getDdActionType() != null && dotReport.getDdActionType().equals("VIEW_EDIT") && dotReport.getDdActionFormId() != null && dotReport.getDdActionFormId().length() > 0){

                                ReportPostResponse responseData = (ReportPostResponse)helper.getResponseData();

                                HashMap<String, Object> buttonAttachData = new HashMap<>();
                                buttonAttachData.put("FORM_ID", dotReport.getDdActionFormId());

                                //Pass the Details into the Argument
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("dataForNextScreenDisplay", forwardedDataDisplay);
                                bundle.putSerializable("dataForNextScreenPost", forwardedDataPost);
                                // The response and the request are serialized to JSON strings for
                                // the arguments, while the forwarded maps and the button data are
                                // put in directly as Serializable values.
                                bundle.putString("reportPostResponse", JSONDataExchange.convertDSToJSONObject(responseData).toString());
                                bundle.putString("dotFormPost", JSONDataExchange.convertDSToJSONObject(dotFormPost).toString());
                                bundle.putSerializable("buttonAttachData", buttonAttachData);

                                // This marks the list for reload, so backStackListener calls
                                // refreshReport when the edit form is popped.
                                setNeedRefresh(true);
                                SimpleEditDotForm simpleEditDotForm = new SimpleEditDotForm(dotFormPost, forwardedDataDisplay, forwardedDataPost,buttonAttachData);
                                simpleEditDotForm.setArguments(bundle);
                                // commitAllowingStateLoss lets the transaction run even if the
                                // activity saved its state while the request was in flight; a
                                // plain commit would throw in that case.
                                activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up).add(R.id.menu_detail_container, simpleEditDotForm, "SimpleDotReportListView->SimpleEditForm").addToBackStack("" + System.currentTimeMillis()).commitAllowingStateLoss();
                            }else {
                                ReportPostResponse reportPostResponse = (ReportPostResponse) helper.getResponseData();

                                String className = dotFormPost.getAdapterId();
                                // The next report gets the response and the same forwarded maps,
                                // so values forwarded here are present there.
                                XMWFragment simpleDotReportListView = ClientConstants.getClassNameForReport(className, dotFormPost, forwardedDataDisplay, forwardedDataPost, reportPostResponse, activity);

                                activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up).add(R.id.menu_detail_container, simpleDotReportListView).addToBackStack("" + System.currentTimeMillis()).commitAllowingStateLoss();
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };


        //Send the drill down request, after a confirmation when a middle screen message is set

        if (dotReport.isddNetworkCall()){

            // A non-empty middle screen message turns the send into a two-button confirmation.
            // Cancel just closes the dialog without sending anything.
            if (dotReport.getDdMiddleScrMsg() != null && !dotReport.getDdMiddleScrMsg().equals("")){

                final XMWDialog dialog = new XMWDialog(activity);
                dialog.setMessage(dotReport.getDdMiddleScrMsg());

                DialogInterface.OnClickListener okClick = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // A call name of exactly FOR_SUBMIT posts as a submit; anything else is
                        // sent as a report request.
                        if (dotReport.getDdCallName().equals("FOR_SUBMIT")){
                            ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SUBMIT", dotFormPost, activity, XmwcsConstant.SERVICE_URL, handler);
                        }else{
                            ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT", dotFormPost, activity, XmwcsConstant.SERVICE_URL, handler);
                        }
                    }
                };

                DialogInterface.OnClickListener cancelClick = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                };

                dialog.setButton(activity.getResources().getString(R.string.ok),okClick);
                dialog.setButton2(activity.getResources().getString(R.string.cancel),cancelClick);

                dialog.show();

            }else{

                if (dotReport.getDdCallName().equals("FOR_SUBMIT")){
                    ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SUBMIT", dotFormPost, activity, XmwcsConstant.SERVICE_URL, handler);
                }else{
                    ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT", dotFormPost, activity, XmwcsConstant.SERVICE_URL, handler);
                }
            }

        }else{
            // Without a network call, the next screen gets a response that holds only the view
            // report id. That screen then finds its definition by this id, with no table data yet.
            ReportPostResponse reportPostResponse = new ReportPostResponse();
            reportPostResponse.setViewReportId(dotFormPost.getAdapterId());

            String className = dotFormPost.getAdapterId();
            XMWFragment simpleDotReportListView = ClientConstants.getClassNameForReport(className, dotFormPost, forwardedDataDisplay, forwardedDataPost, reportPostResponse, activity);

            activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up).add(R.id.menu_detail_container, simpleDotReportListView).addToBackStack("" + System.currentTimeMillis()).commit();
        }
    }

    /**
     * Row taps go here when drill-down is turned off for the report or for that row by a CLICK
     * rule. Only a toast is shown.
     */
    protected void noDrilldown(int currentRecord, final HashMap<String, Object> forwardedDataDisplay,final HashMap<String, Object> forwardedDataPost){
        XMWToast.makeText(activity, "No further drill down available", Toast.LENGTH_LONG).show();
    }

    private void openMenu(int currentRecord, HashMap forwardedDataDisplay, HashMap forwardedDataPost){

        // The URL comes from the forwarded post map under the report's URL field name. It is there
        // only if that field was forwarded, for example by handleDrillDown's useForward copy.
        String urlField = dotReport.getUrlField();
        String fileToDownload = (String)forwardedDataPost.get(urlField);

        Log.v("Debug","openMenu url :  "+fileToDownload+"  ,  "+urlField);

        new XmwUtils().showToast(activity,"Download started. You can check the progress in notification bar on the top.");
        // The toast above appears before the permission check, so it is shown even when the
        // download waits for permission.
        storagePermissions(fileToDownload);
    }

    /**
     * Returns a list of [all component types, lengths by id, all element ids] in that order, which
     * drawTable packs into mainList.
     */
    protected ArrayList drawTableHeaderRow(ArrayList sortedElementId, XMWTableLayout tableLayout, HashMap dotReportElements){

        // One pass over the TABLE elements builds the header texts and widths. The type and id
        // lists still take every element, so they stay index-aligned with each record's values.
        hiddenElements = new ArrayList<>();

        HashMap elementLength = new HashMap();
        ArrayList elementType = new ArrayList();
        ArrayList elementId = new ArrayList();

        ArrayList elementDisplay = new ArrayList();
        ArrayList headerElementId = new ArrayList();


        for(int i = 0; i < sortedElementId.size(); i++){

            DotReportElement dotReportElement = (DotReportElement) dotReportElements.get((String)sortedElementId.get(i));

            // SPEC_CHAR_IND gets a blank header cell, so its column keeps its width in the header
            // row.
            if (dotReportElement.getComponentType().equals("SPEC_CHAR_IND")) {
                elementDisplay.add("");
                if(dotReportElement.getLength()!=null){
                    elementLength.put(dotReportElement.getElementId(), dotReportElement.getLength());
                }
                headerElementId.add(dotReportElement.getElementId());
            }else if (dotReportElement.getComponentType().equals("HIDDEN") || dotReportElement.getComponentType().equals("EXPAND") || dotReportElement.getComponentType().equals("COLOR") ||  dotReportElement.getComponentType().equals("URL") || dotReportElement.getComponentType().equals("COLOR_CLICK")){

                // These types draw no header cell. Only HIDDEN ids are remembered; EXPAND, COLOR,
                // URL and COLOR_CLICK hold values that other columns or the row use.
                if (dotReportElement.getComponentType().equals("HIDDEN")){
                    hiddenElements.add(dotReportElement.getElementId());
                }
            }else {

                elementDisplay.add(dotReportElement.getDisplayText());
                if(dotReportElement.getLength()!=null){
                    elementLength.put(dotReportElement.getElementId(), dotReportElement.getLength());
                }
                headerElementId.add(dotReportElement.getElementId());

            }

            elementType.add(dotReportElement.getComponentType());
            elementId.add(dotReportElement.getElementId());
        }

        // The header row is found by its tag and cleared when it exists, so running this again
        // rebuilds the one row instead of adding a second.
        XMWTableRow headRow = (XMWTableRow) tableLayout.findViewWithTag("HeaderRow");

        if (headRow == null) {

            headRow = new XMWTableRow(activity);
            headRow.setTag("HeaderRow");
            tableLayout.addView(headRow);
        } else {
            headRow.removeAllViews();
        }
        headRow.setBackgroundResource(R.color.background_table_layout);

        Log.v("SimpleDotReportListView", "elementDisplay size" + elementDisplay.size());

        // elementDisplay and headerElementId are filled together, so index k refers to the same
        // element in both lists.
        for(int k = 0;k<elementDisplay.size();k++) {
            XMWLabel headerViewLabel = new XMWLabel(activity);
            headerViewLabel.setTypeface(XmwUtils.getFont(activity, 1));
            headerViewLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, bodyText);
            headerViewLabel.setText((String) elementDisplay.get(k));

            Log.v("SimpleDotReportListView", "elementDisplay = " + elementDisplay.get(k));

            headerViewLabel.setTextColor(activity.getResources().getColor(R.color.white));

            DotReportElement currentDotReportElement = (DotReportElement) dotReport.getReportElements().get(headerElementId.get(k));

            String dataType = "";
            if (currentDotReportElement.getDataType() != null) {
                dataType = currentDotReportElement.getDataType();
            }

            headerViewLabel.setGravity(Gravity.CENTER);

            TableRow.LayoutParams headerParam;

            Log.v("SimpleDotReportListView", "headerElementId = " + k + " " + headerElementId);
            if (headerElementId.get(k) != null && elementLength.get(headerElementId.get(k)) != null) {

                // The weight is length / 100 * 4; for example, a length of "25" gives 1.0 and "50"
                // gives 2.0. The row adapter uses the same formula, so header and data columns
                // line up. A non-numeric length throws NumberFormatException.
                headerParam = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, (float) ((((Integer.parseInt((String) elementLength.get(headerElementId.get(k)))) / 100.0) * 4)));
            } else {
                headerParam = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1);
            }
            headerParam.gravity = Gravity.CENTER;
            headerParam.topMargin = rowTopBottomMargin;
            headerParam.bottomMargin = rowTopBottomMargin;
            headerParam.leftMargin = rowTopBottomMargin;
            headerParam.rightMargin = rowTopBottomMargin;

            // Each header cell is followed by a thin white divider, so the header row holds two
            // views per visible column.
            TableRow.LayoutParams headerVerticalDividerParam = new TableRow.LayoutParams(dividerWidth, TableRow.LayoutParams.MATCH_PARENT);
            View headerVerticalDivider = new View(activity);
            headerVerticalDivider.setLayoutParams(headerVerticalDividerParam);
            headerVerticalDivider.setBackgroundResource(R.color.white);

            Log.v("SimpleDotReportListView", "param = " + headerParam.weight);

            headRow.addView(headerViewLabel, headerParam);
            headRow.addView(headerVerticalDivider);

        }

        // The returned list holds three entries: element types, lengths by id and element ids.
        // drawTable copies them into mainList at indices 2 to 4.
        ArrayList headArrayList = new ArrayList();
        headArrayList.add(elementType);
        headArrayList.add(elementLength);
        headArrayList.add(elementId);

        return headArrayList;

    }



    /**
     * Holds the views of a single report row
     */
    static class ViewHolder{

        XMWTableRow row;

        /**
         * tableLayout comes from the inflated row layout. mainRowLinearLayout inside it holds the
         * row, which getView replaces on every bind.
         */
        XMWTableLayout tableLayout;
        XMWLinearLayout mainRowLinearLayout;
        XMWLinearLayout divider;
        TableRow.LayoutParams params;
    }

    /**
     * Adapter for the record rows. Counts and rows come from the recordsInTable field, and list
     * holds the five mainList entries.
     */
    public class ReportListView extends BaseAdapter {

        protected ArrayList list;

        public ReportListView(ArrayList<Object> mainList) {

            this.list = mainList;
        }


        @Override
        public int getCount() {

            // The count is zero while recordsInTable is null. Because the field is read live,
            // refreshReport only has to replace it and notify.
            return recordsInTable != null ? recordsInTable.toArray().length : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the record list at this position as an Object.
            return recordsInTable.toArray()[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }


        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            ViewHolder viewHolder;

            // A new row view stacks table layout, then a vertical container, then the table row,
            // and keeps the holder in the view's tag for reuse.
            if (view == null){

                view = activity.getLayoutInflater().inflate(R.layout.xmw_report_row_view, null);

                viewHolder = new ViewHolder();
                viewHolder.tableLayout = (XMWTableLayout) view.findViewById(R.id.tableLayout);

                //adding custom Linear layout to hold the row
                viewHolder.mainRowLinearLayout = new XMWLinearLayout (activity);

                int color = getResources().getColor(android.R.color.transparent);

                viewHolder.mainRowLinearLayout.setBackgroundColor(color);
                viewHolder.mainRowLinearLayout.setOrientation(LinearLayout.VERTICAL);
                viewHolder.mainRowLinearLayout.setMinimumHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);
                //adding custom Linear layout to tbale layout
                viewHolder.tableLayout.addView(viewHolder.mainRowLinearLayout);

                viewHolder.row = new XMWTableRow(activity);
                viewHolder.row.setMinimumHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);
                viewHolder.mainRowLinearLayout.addView(viewHolder.row);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)view.getTag();
                // On reuse the container is cleared and a new row is added, so cells, colours and
                // click listeners from the previous record are gone.
                viewHolder.mainRowLinearLayout.removeAllViews();
                viewHolder.row = new XMWTableRow(activity);
                viewHolder.row.setMinimumHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);

                viewHolder.mainRowLinearLayout.addView(viewHolder.row);
            }

            try {

                ArrayList elementType = null;
                HashMap elementLength = null;
                ArrayList elementIds = null;

                // mainList holds five entries that drawTable builds in a fixed order. They are the
                // display map, the post map, the element types, the lengths by id and the
                // element ids. These indices must stay in step with that order.
                if (this.list.size() > 1) {

                    forwardedDataDisplay = (HashMap) this.list.get(0);
                    forwardedDataPost = (HashMap) this.list.get(1);
                    elementType = (ArrayList) this.list.get(2);
                    elementLength = (HashMap) this.list.get(3);
                    elementIds = (ArrayList) this.list.get(4);

                }

                // Values are read by column index j, so a record with fewer values than elementIds
                // throws inside the loop. The catch below then leaves the row partly drawn.
                ArrayList<String> rowValue = recordsInTable.get(position);
                Log.d("SimpleDotRepListview","rowValue = "+rowValue.toString());

                String columnBackGroundColor = "";
                String colorCodeToBeUsed = "#000000";
                /**
                 * check the onclick Rules
                 * */

                boolean isOnClickRule = dotReport.isDrillDown();

                // The loop covers each element in header order; hidden ones draw no cell.
                for(int j = 0; j < elementIds.size(); j++){

                    // Weight 1 applies when the column has no length, the same default the header
                    // row uses.
                    float floatParam = 1.0f;

                    if(elementIds.get(j) != null && elementLength.get(elementIds.get(j)) != null){
                        floatParam = (float)((((Integer.parseInt((String)elementLength.get(elementIds.get(j))))/100.0)*4));
                    }

                    // A colour found by a COLOR or COLOR_CLICK column is applied at the start of
                    // each later column. It therefore only affects the row when such a column
                    // comes before others, and LABEL or link cells drawn afterwards set the row
                    // background again.
                    if (columnBackGroundColor != null && columnBackGroundColor.length() > 0){
                        viewHolder.row.setBackgroundDrawable(XmwUtils.getBackgroundDrawable(activity, columnBackGroundColor));
                    }

                    Log.d("SimpleDotRepListview","elementType.get(j) = "+elementType.get(j));

                    if(elementType.get(j).equals("LABEL")){
                        XMWTextView tv = new XMWTextView(activity);
                        tv.setBackgroundColor(Color.TRANSPARENT);
                        tv.setText(rowValue.get(j));
                        tv.setMaxLines(10);

                        // A record whose first value is "All" gets a red row background, and every
                        // other record a white one.
                        if (rowValue.get(0) != null && rowValue.get(0).equals("All")){
                            viewHolder.row.setBackgroundColor(ContextCompat.getColor(activity,R.color.all_red));
                            tv.setTextColor(activity.getResources().getColor(R.color.white));
                        }else {
                            viewHolder.row.setBackgroundColor(ContextCompat.getColor(activity,R.color.white));
                            tv.setTextColor(activity.getResources().getColor(R.color.label_text_color));
                        }

                        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, bodyText);
                        tv.setMinHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);
                        tv.setPadding(5, 2, 5, 2);
                        tv.setTextColor(activity.getResources().getColor(R.color.label_text_color));
                        tv.setTypeface(XmwUtils.getFont(activity, 2));
                        // The element is looked up by the column id.
                        DotReportElement currentDotReportElement = (DotReportElement) dotReport.getReportElements().get(elementIds.get(j));

                        String dataType = "";
                        if (currentDotReportElement.getDataType() == null){
                            dataType = "";
                        }else {
                            dataType = currentDotReportElement.getDataType();
                        }

                        // Numeric data types are right-aligned and everything else is centred. The
                        // element is found by column id, so its data type matches this column.
                        if(dataType.equals("AMOUNT") || dataType.equals("NUMERIC") || dataType.equals("FLOAT")){
                            tv.setGravity(Gravity.RIGHT);
                        }else{
                            tv.setGravity(Gravity.CENTER);
                        }

                        // The cell uses the same weight as its header cell, and the same margins,
                        // so columns line up under the header.
                        viewHolder.params = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, floatParam);
                        viewHolder.params.gravity = Gravity.CENTER;
                        viewHolder.params.topMargin = rowTopBottomMargin;
                        viewHolder.params.bottomMargin = rowTopBottomMargin;
                        viewHolder.params.leftMargin = rowTopBottomMargin;
                        viewHolder.params.rightMargin = rowTopBottomMargin;

                        // A divider view follows each label cell, as in the header row.
                        TableRow.LayoutParams param = new TableRow.LayoutParams(dividerWidth, TableRow.LayoutParams.MATCH_PARENT);
                        View tempView = new View(activity);
                        tempView.setLayoutParams(param);
                        tempView.setBackgroundResource(R.color.divider_line_color);

                        viewHolder.row.addView(tv, viewHolder.params);
                        viewHolder.row.addView(tempView);

                    }else if(elementType.get(j).equals("COLOR")){

                        // The cell value is looked up in the legend colour map, and the resulting
                        // colour string is used for the row background. A value that is not in the
                        // map gives null, which turns the colour off again.
                        String checkValue = rowValue.get(j);
                        HashMap legendColorMap = (HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(dotReport.getLegendColorOn());

                        columnBackGroundColor = (String) legendColorMap.get(checkValue);

                    }else if(elementType.get(j).equals("CLICK")){

                        // A value missing from the click map leaves drill-down as it is.
                        String checkValue = rowValue.get(j);
                        // A map entry of "0" turns off drill-down for this row only. Each bind
                        // starts again from the report's drill-down flag.
                        HashMap legendClickMap = (HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(dotReport.getClickEventOn());
                        String legendClick = (String) legendClickMap.get(checkValue);

                        if ("0".equals(legendClick)){
                            isOnClickRule = false;
                        }

                    }else if(elementType.get(j).equals("COLOR_CLICK")){

                        // COLOR_CLICK does both jobs with one value: the click map decides
                        // drill-down, and the legend colour map sets the row colour.
                        String checkValue = rowValue.get(j);
                        HashMap legendColorMap = (HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(dotReport.getClickEventOn());
                        String legendClick = (String) legendColorMap.get(checkValue);

                        if ("0".equals(legendClick)){
                            isOnClickRule = false;
                        }

                        String checkValues = rowValue.get(j);
                        HashMap legendColorMaps = (HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(dotReport.getLegendColorOn());

                        columnBackGroundColor = (String) legendColorMaps.get(checkValues);

                    }else if (elementType.get(j).equals("SPEC_CHAR_IND")) {

                        final XMWTextView expmValue = new XMWTextView(activity);

                        expmValue.setText(rowValue.get(j));
                        expmValue.setBackgroundColor(Color.TRANSPARENT);
                        expmValue.setMaxLines(3);
                        expmValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
                        expmValue.setMinHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);

                        // The text colour is black unless a row colour is already known. In that
                        // case getContrastYIQ picks a contrasting colour code for it.
                        if (columnBackGroundColor != null && columnBackGroundColor.length() > 0)
                            colorCodeToBeUsed = ClientConstants.XMW_UTIL.getContrastYIQ(columnBackGroundColor);

                        expmValue.setTextColor(Color.parseColor(colorCodeToBeUsed));

                        // The listener captures the row position, so a tap shows the expand text
                        // stored for this record, if it is non-empty.
                        expmValue.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The value is read by row position, where the EXPAND branch
                                // stored it.
                                if (expandValue != null && expandValue.size() > position && expandValue.get(position).length() > 0) {
                                    addExpandableView(expmValue, expandValue.get(position));
                                }
                            }
                        });

                        // Unlike label cells, this cell has no side margins and no divider after
                        // it.
                        TableRow.LayoutParams param = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, floatParam);
                        param.bottomMargin = 1;

                        viewHolder.row.addView(expmValue, param);


                    }else if(elementType.get(j).equals("EXPAND")){

                        // Values are stored at the row position on every bind. The click handler
                        // in the SPEC_CHAR_IND branch reads this list by the row position.
                        while (expandValue.size() <= position) {
                            // The list is padded up to this position; for example, storing at
                            // position 3 in a list of size 1 first adds empty strings at 1, 2 and
                            // 3. Positions can be bound in any order.
                            expandValue.add("");
                        }
                        expandValue.set(position, rowValue.get(j));

                    }else if (elementType.get(j).equals("CUSTOM_COLUMN") || elementType.get(j).equals("URL_LINK")) {

                        // Link and custom columns get an empty frame sized like a label cell.
                        // customRenderElement fills it; the version in this class leaves it empty.
                        FrameLayout linkFrameLayout = new FrameLayout(activity);
                        linkFrameLayout.setBackgroundColor(Color.TRANSPARENT);
                        viewHolder.row.setBackgroundColor(ContextCompat.getColor(activity,R.color.white));
                        linkFrameLayout.setPadding(5, 2, 5, 2);


                        viewHolder.params = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, floatParam);
                        viewHolder.params.gravity = Gravity.CENTER;
                        viewHolder.params.topMargin = rowTopBottomMargin;
                        viewHolder.params.bottomMargin = rowTopBottomMargin;
                        viewHolder.params.leftMargin = rowTopBottomMargin;
                        viewHolder.params.rightMargin = rowTopBottomMargin;

                        TableRow.LayoutParams param = new TableRow.LayoutParams(dividerWidth, TableRow.LayoutParams.MATCH_PARENT);
                        View tempView = new View(activity);
                        tempView.setLayoutParams(param);
                        tempView.setBackgroundResource(R.color.divider_line_color);

                        viewHolder.row.addView(linkFrameLayout, viewHolder.params);
                        viewHolder.row.addView(tempView);

                        // The element is found by the column id.
                        DotReportElement ele = (DotReportElement) dotReport.getReportElements().get(elementIds.get(j));
                        // Passes the record position, the column index and the cell value, so an
                        // override can draw content for the column.
                        customRenderElement(ele, position, j, rowValue.get(j), linkFrameLayout);
                    }
                }

                // The row gets either a drill-down or a no-drill-down listener, which replaces the
                // one from any earlier bind.
                if(isOnClickRule){

                    viewHolder.row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            handleDrillDown(position,forwardedDataDisplay, forwardedDataPost);
                        }
                    });
                }else{
                    viewHolder.row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            noDrilldown(position, forwardedDataDisplay, forwardedDataPost);
                        }
                    });
                }
            } catch (Exception e)
            {

                e.printStackTrace();
            }

            return view;
        }
    }

    /**
     * This is the common method that should be overridden when we want to invoke a custom rendering
     * of this particular element of this dotReportElement
     * @param dotReportElement - this is the current DotReportElement
     * @param recordNo - this is the index of the current record
     * @param elementIndexInRow - this is the index of this particular element in this record
     * @param recordValue - this is the display value for this particular component
     * @param containerForThisElementInThisRecord - this is the FrameLayout container where this intended view will have to be drawn
     */
    public void customRenderElement(DotReportElement dotReportElement, int recordNo, int elementIndexInRow, String recordValue,FrameLayout containerForThisElementInThisRecord){
    }

    /**
     * Returns the stored record at this index without copying it.
     */
    protected ArrayList<String> getTableRowRecordForDisplay(int currentRecord){
        return recordsInTable.get(currentRecord);
    }

    /**
     * Reports zero before any table data has been loaded.
     */
    protected int getTableRowCount(){
        if(recordsInTable!=null){
            return recordsInTable.size();
        }else{
            return 0;
        }
    }

    /**
     * Returns the keys of displayed elements in one place, ordered by element position.
     * drawTableHeaderRow, handleDrillDown and generatePDF all depend on this order matching the
     * record values.
     */
    public static ArrayList sortReportComponents(HashMap dotReportElements, String componentPlaceName){
        Iterator itrDotReportElement = dotReportElements.keySet().iterator();
        ArrayList ele = new ArrayList();
        ArrayList position = new ArrayList();
        while(itrDotReportElement.hasNext()){
            String name = (String) itrDotReportElement.next();
            DotReportElement dotReportElement = (DotReportElement) dotReportElements.get(name);
            // Elements whose display flag is off are left out entirely, so they take no index in
            // the record order used here.
            if(dotReportElement.isComponentDisplay() && dotReportElement.getPlace().equals(componentPlaceName)){
                ele.add(name);
                position.add(dotReportElement.getElementPosition());
            }
        }
        // Sorts the names by their matching positions, so both lists have to be built in step, as
        // the loop does.
        XmwUtils.sortListOnPosition(ele, position);
        return ele;
    }

    //Basic button for chart view
    protected void reportButton(XMWActivity activity, XMWLinearLayout mainLayoutDown2, String sendKey, String buttonText, String elementId,final String chartType) {
        // Builds a right-aligned button whose tap opens the chart screen.
        RelativeLayout rl = new RelativeLayout(activity);
        rl.setPadding(15, 10, 15, 0);
        rl.setGravity(Gravity.RIGHT);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final XMWButton btn1 = new XMWButton(activity);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chart screen gets its type, the product lists and the credit values captured
                // by drawHeader. Empty or unset values are sent as they are.
                final Intent i = new Intent(activity, ChartDraw.class);
                i.putExtra("chartType",chartType);
                i.putExtra("product_ID",product_Id);
                i.putExtra("product_Sale",product_Sale);
                i.putExtra("creditLimit",creditLimit);
                i.putExtra("creditExposure",creditExposure);
                startActivity(i);
            }
        });
        btn1.setTag(sendKey);
        btn1.setText(buttonText);

        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param2.addRule(RelativeLayout.RIGHT_OF);
        btn1.setLayoutParams(param2);
        rl.addView(btn1);
        rl.setLayoutParams(params);
        mainLayoutDown2.addView(rl);
    }

    /**
     * Adds one white row with the label on the left and the value on the right, each taking half
     * the width.
     */
    protected void addLabel(XMWLinearLayout layoutToAddFirst, String firstLabel, String secondLabel, String componentStyle){

        int leftRightMargin = (int)activity.getResources().getDimension(R.dimen.left_right_margin);
        int topBottomMargin = (int)activity.getResources().getDimension(R.dimen.left_right_margin);
        int label_inputBox_diff = (int)activity.getResources().getDimension(R.dimen.label_input_box_difference);


        LinearLayout layout = new LinearLayout(activity);
        layout.setPadding(leftRightMargin, label_inputBox_diff, topBottomMargin, 0);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        layout.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));

        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);

        param2.gravity = Gravity.LEFT;
        LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        param3.gravity = Gravity.RIGHT;

        XMWLabel label1 = new XMWLabel(activity);
        label1.setTextColor(R.color.black);
        label1.setText(firstLabel);
        label1.setTextColor(Color.parseColor("#000000"));
        label1.setId((int) System.currentTimeMillis());
        label1.setLayoutParams(param2);
        label1.setTypeface(XmwUtils.getFont(activity, 2));
        layout.addView(label1);

        TextView label2 = new TextView(activity);
        label2.setGravity(Gravity.RIGHT);
        label2.setTextColor(R.color.black);

        // A null value shows "--", so a missing header value still takes up its row.
        if (secondLabel != null) {
            label2.setText(secondLabel);
        } else {
            label2.setText("--");
        }

        label2.setTextColor(Color.parseColor("#000000"));
        label2.setTypeface(XmwUtils.getFont(activity, 1));
        label2.setLayoutParams(param3);
        layout.addView(label2);

        layout.setLayoutParams(params);

        layoutToAddFirst.addView(layout);
    }

    /**
     * Adapter for the legend grid. The colour and name lists are index-aligned, and the count
     * follows the colour list.
     */
    public class GridAdapter extends BaseAdapter {
        ArrayList colorList;
        ArrayList nameList;

        public GridAdapter(ArrayList colorList2, ArrayList nameList2) {
            colorList = colorList2;
            nameList = nameList2;
        }

        public int getCount() {
            return colorList.size();
        }

        /**
         * Returns the position itself, not the colour or the name.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /*
         * Draws a legend entry: a colour swatch, or the raw value when it is not a colour, followed by its name
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            XMWLinearLayout linear = new XMWLinearLayout(activity);
            linear.setMinimumHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);
            linear.setOrientation(LinearLayout.HORIZONTAL);
            linear.setGravity(Gravity.CENTER_VERTICAL);
            XMWTextView text = new XMWTextView(activity);
            text.setBackgroundResource(0);
            text.setGravity(Gravity.CENTER_VERTICAL);
            text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
            text.setMinHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);
            // Colour strings are stored without a leading "#"; for example, "00FF00" becomes
            // "#00FF00" and draws a green swatch.
            String colorString = "#" + (String) colorList.get(position);
            int color = 0;
            try {
                color = Color.parseColor(colorString);
            } catch (Exception e) {
            }
            // A value that fails to parse leaves color at 0 and falls through to the text branch.
            // A fully transparent black value also parses to 0 and is shown as text.
            if (color != 0) {
                XMWLinearLayout underLinear = new XMWLinearLayout(activity);
                int dimensionWidthHeight = (ClientConstants.COMPONENT_HEIGHT_SMALL / 3);
                underLinear.setLayoutParams(new LinearLayout.LayoutParams(dimensionWidthHeight, dimensionWidthHeight));
                underLinear.setBackgroundResource(R.color.header_bg_color);
                underLinear.setPadding(1, 1, 1, 1);
                XMWLinearLayout innerLinear = new XMWLinearLayout(activity);
                innerLinear.setBackgroundColor(color);
                LinearLayout.LayoutParams innerParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                innerLinear.setLayoutParams(innerParam);
                underLinear.addView(innerLinear);

                linear.addView(underLinear);
                text.setText((String) nameList.get(position));
            } else {
                // The raw stored value is shown as centred text in place of a swatch, with the
                // legend name after it.
                XMWLinearLayout underLinear = new XMWLinearLayout(activity);
                int dimensionWidth = (ClientConstants.COMPONENT_HEIGHT_SMALL / 3);
                underLinear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                underLinear.setMinimumWidth(dimensionWidth);
                XMWLinearLayout innerLinear2 = new XMWLinearLayout(activity);
                innerLinear2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                underLinear.addView(innerLinear2);
                linear.addView(underLinear);

                XMWTextView textOnOverLinear = new XMWTextView(activity);
                textOnOverLinear.setBackgroundResource(0);
                textOnOverLinear.setGravity(Gravity.CENTER);
                textOnOverLinear.setText((String) colorList.get(position));
                innerLinear2.addView(textOnOverLinear);
                text.setText((String) nameList.get(position));
            }
            linear.addView(text);
            return linear;
        }
    }

    /**
     * Builds a centred footer button whose tap posts the send key under the button element's id.
     */
    private void addButton(XMWActivity activity, XMWLinearLayout mainLayout, String sendKey, String buttonText, final String elementId,final HashMap forwardedDataPost) {
        RelativeLayout rl = new RelativeLayout(activity);
        rl.setPadding(15, 10, 15, 0);
        rl.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final XMWButton btn1 = new XMWButton(activity);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the layout the button sits in, so submitReportData can find the remark
                // field drawn in the same footer.
                submitReportData(mainLayout, elementId, sendKey, forwardedDataPost);
            }
        });
        btn1.setTag(sendKey);
        btn1.setText(buttonText);

        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param1.addRule(RelativeLayout.CENTER_VERTICAL);

        btn1.setLayoutParams(param1);
        rl.addView(btn1);
        rl.setLayoutParams(params);
        mainLayout.addView(rl);
    }

    /**
     * Builds and sends a submit for a footer button. It carries a new document number, the remark
     * text, the button's key and all forwarded post values.
     */
    protected void submitReportData(XMWLinearLayout mainLayout,String buttonElementId, String sendKey, HashMap forwardedDataPost) {
        DotFormPost dotFromPost = new DotFormPost();
        dotFromPost.setDocId(dotReport.getReportId());
        dotFromPost.setDocDesc(dotReport.getScreenHeader());
        dotFromPost.setModuleId(ClientVariable.currentModuleContext());

        // The per-user document counter is increased and saved through MaxDocNoUtils before the
        // request is built. A failed send therefore still uses up a number.
        ClientVariable.getInstance(ClientVariable.currentModuleContext()).setMAX_DOC_ID_CREATED(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getMAX_DOC_ID_CREATED()+1);
        (new MaxDocNoUtils(activity)).setMaxDocNo(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getUserName(), new Integer(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getMAX_DOC_ID_CREATED()));

        dotFromPost.setMaxDocId(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getMAX_DOC_ID_CREATED());

        try{
            // When there is no view tagged REMARK_TEXTFIELD, the cast or dereference throws and
            // the empty catch skips the remark.
            dotFromPost.getPostData().put("REMARK_TEXTFIELD",((XMWEditText)mainLayout.findViewWithTag("REMARK_TEXTFIELD")).getText().toString());
            dotFromPost.getDisplayData().put("REMARK_TEXTFIELD",((XMWEditText)mainLayout.findViewWithTag("REMARK_TEXTFIELD")).getText().toString());

        }catch(Exception e){
        }

        try{
            // The send key is posted under the button's element id, so the server can tell which
            // button was pressed.
            dotFromPost.getPostData().put(buttonElementId, sendKey);
            dotFromPost.getDisplayData().put(buttonElementId, sendKey);
        }catch(Exception e){
        }

        try {
        	// Forwarded values are copied last, so a forwarded key with the same name as the
        	// remark or the button id overwrites it.
        	Iterator forwardedDataPostIterator = forwardedDataPost.keySet().iterator();
        	
        	while(forwardedDataPostIterator.hasNext()){
        		String elementId = (String)forwardedDataPostIterator.next();
        		dotFromPost.getPostData().put(elementId, forwardedDataPost.get(elementId));
        	}

        } catch (Exception e) {

            e.printStackTrace();
        }

        // On what == 1 the response has to be a DocPostResponse, and its message is shown. Any
        // other response type fails the cast and is only printed.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {

                try {
                    if (message.what == 1) {

                        NetworkHelperImpl helper = (NetworkHelperImpl) message.obj;
                        DocPostResponse sumbitResponse = (DocPostResponse) helper.getResponseData();
                        ClientConstants.XMW_UTIL.showDialog(sumbitResponse.getSubmittedMessage(),activity);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // The button's ON_CLICK property can override the adapter type, the adapter id and the
        // call name. Missing or empty entries fall back to the drill-down adapter settings and to
        // FOR_SUBMIT.
        HashMap onClickMap = getButtonOnClickPropertyMap(buttonElementId);
        String adapterType = (String)onClickMap.get("ADAPTER_TYPE");
        dotFromPost.setAdapterType((adapterType==null || adapterType.length()==0 ? dotReport.getDdAdapterType() : adapterType));
        String adapterId = (String)onClickMap.get("ADAPTER_ID");
        dotFromPost.setAdapterId((adapterId==null || adapterId.length()==0 ? dotReport.getDdAdapterId() : adapterId));


        String callName = (String)onClickMap.get("CALL_NAME");
        callName = (callName==null || callName.length()==0) ? "FOR_SUBMIT" : callName;

        ClientConstants.NETWORK_UTIL.sendObjectOverNetwork(callName, dotFromPost, activity, XmwcsConstant.SERVICE_URL, handler);
    }

    /**
     * Always returns a map, empty when the element, its extended property or the ON_CLICK entry is
     * absent, so callers can use get without null checks.
     */
    HashMap getButtonOnClickPropertyMap(String elementId){
        HashMap targetMap = new HashMap();
        DotReportElement dotElement = (DotReportElement)getDotReport().getReportElements().get(elementId);
        if(dotElement!=null){
            String extendedProperty = dotElement.getExtendedProperty();
            if(extendedProperty!=null && extendedProperty.length()>0){
                String onClickProperty = (String)XmwUtils.getExtendedPropertyMap(extendedProperty).get("ON_CLICK");
                if(onClickProperty!=null && onClickProperty.length()>0){
                    // The name-value pairs inside the ON_CLICK entry become the returned map.
                    targetMap = XmwUtils.getXmwNameValuePair(onClickProperty);
                }
            }
        }
        return targetMap;
    }

    /**
     * Decides whether a button is shown, from its RENDER_IF property. It defaults to true when the
     * element, its extended property or that entry is missing.
     */
    boolean evalButtonRenderingCondition(String buttonElementId){
        DotReportElement dotElement = (DotReportElement)getDotReport().getReportElements().get(buttonElementId);
        boolean showThisButton = true;
        if(dotElement!=null){
            String extendedProperty = dotElement.getExtendedProperty();
            if(extendedProperty!=null && extendedProperty.length()>0){
                String renderIfProperty = (String)XmwUtils.getExtendedPropertyMap(extendedProperty).get("RENDER_IF");
                ExpressionEvaluator evaluator = new ExpressionEvaluator(this);
                // Without a RENDER_IF entry the button is shown.
                if (renderIfProperty == null) return showThisButton;
                // The expression is split on "#" into tokens for the evaluator. The evaluator
                // resolves variables through computeValue on this fragment.
                String[] argss = renderIfProperty.split("#");
                String evalResult = evaluator.evaluate(argss);
                // Only TRUE and FALSE, in any case, change the result; any other evaluator output
                // leaves the button shown.
                if(evalResult.equalsIgnoreCase("TRUE")){
                    showThisButton = true;
                }else if(evalResult.equalsIgnoreCase("FALSE")){
                    showThisButton = false;
                }
            }
        }
        return showThisButton;
    }
    public DotReport getDotReport(){
        return dotReport;
    }
    public ReportPostResponse getReportPostResponse(){
        return reportPostResponse;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    /**
     * Reloads the rows by sending requestFormPost again as a report request. It does nothing
     * unless a refresh is pending and the original request is known.
     */
    public void refreshReport(){
        // The back-stack listener calls this before clearing needRefresh, so the flag is still
        // true when it is checked here.
        if(needRefresh && requestFormPost!=null){

            Handler refreshHandler = new Handler(){

                @Override
                public void handleMessage(Message msg) {

                    try{

                        NetworkHelperImpl helper = (NetworkHelperImpl)msg.obj;

                        if (helper.getResponseData() instanceof ReportPostResponse){

                            ReportPostResponse reportPostResponse = (ReportPostResponse)helper.getResponseData();

                            // The response and the records are both replaced. The adapter reads
                            // recordsInTable directly, so notifying it is enough to redraw the
                            // rows. With the header and footer added, the list holds it wrapped.
                            SimpleDotReportListView.this.reportPostResponse = reportPostResponse;

                            SimpleDotReportListView.this.recordsInTable = reportPostResponse.getTableData();

                            if(reportListView.getAdapter() instanceof HeaderViewListAdapter){
                                ((BaseAdapter)((HeaderViewListAdapter)reportListView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
                            }

                        }

                    }catch(Exception e){

                    }
                }
            };

            // The reply arrives on refreshHandler. The header and footer are not redrawn, only the
            // rows.
            ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT", requestFormPost, activity, XmwcsConstant.SERVICE_URL, refreshHandler);
        }
    }



    /**
     * Fills variablesValueMap from two constants and from the forwarded post values. Each value is
     * cast to String, so a non-String value throws here.
     */
    public void initializeVariablesValueMap(){

        variablesValueMap.put("CONSTANT_NULL", "NULL");
        variablesValueMap.put("CONSTANT_STR_BLANK", "");


        Iterator itr = forwardedDataPost.keySet().iterator();
        while(itr.hasNext()){
            String keyOfMap = (String)itr.next();
            variablesValueMap.put(keyOfMap,(String)forwardedDataPost.get(keyOfMap));
        }
    }

    /**
     * Resolves one expression token to its value; unknown plain names come back unchanged.
     */
    @Override
    public String computeValue(String variableName){

        // tokens of the form TYPE:NAME are resolved by their type, plain tokens by the variables map
        if(variableName.contains(":")){
            // For example, "DOT_REPORT_ELEMENT:QTY" gives the QTY value or "" when it is absent,
            // "CONSTANT_INT:5" gives "5", and "CONSTANT_STR:a:b" gives only "a". A token such as
            // "X:" splits into one part and is returned as it is.
            String[] variableSplit = variableName.split(":");
            if(variableSplit.length>1){
                String value = "";
                // Typed tokens that name a variable fall back to "" when it is missing, unlike
                // plain names, which return themselves.
                if(variableSplit[0].equals("DOT_REPORT_ELEMENT")){
                    String valueOfElement = variablesValueMap.get(variableSplit[1]);
                    if(valueOfElement!=null){
                        value = valueOfElement;
                    }
                }else if(variableSplit[0].equals("CONSTANT_NULL")){
                    value = "NULL";
                }else if(variableSplit[0].equals("CONSTANT_STR_BLANK")){
                    value = "";
                }else if(variableSplit[0].equals("CONSTANT_STR")){
                    value = variableSplit[1];
                }else if(variableSplit[0].equals("CONSTANT_INT")){
                    value = variableSplit[1];
                }else if(variableSplit[0].equals("CONSTANT_FLOAT")){
                    value = variableSplit[1];
                }else{
                    // get the value from element_mapping
                    String valueOfElement = variablesValueMap.get(variableSplit[1]);
                    if(valueOfElement!=null){
                        value = valueOfElement;
                    }
                }
                variableName = value;
            }
        }else{
            // A plain name is replaced only when the map has a value for it, so "QTY" stays "QTY"
            // when no QTY value exists.
            String valueOfElement = variablesValueMap.get(variableName);
            if(valueOfElement!=null){
                variableName = valueOfElement;
            }
        }
        return variableName;
    }

    /**
     * Request code that ties the storage permission request to its result in
     * onRequestPermissionsResult.
     */
    final int READ_WRITE_STORAGE = 1003;
    /**
     * Starts the download of the given URL when write storage permission is held. Otherwise it
     * requests the permission and stops, and the user has to tap again after granting it.
     */
    public void storagePermissions(String exportMenuRequest){

        int hasWritePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWritePermission != PackageManager.PERMISSION_GRANTED) {
            // Both branches make the same request, so whether a rationale is due changes nothing
            // here.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, READ_WRITE_STORAGE);
            }else
            {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, READ_WRITE_STORAGE);
            }
            return;
        }else{
            // The progress dialog is handed to the downloader, which receives the activity, the
            // URL and false.
            XMWProgressDialog xmwProgressDialog= new XMWProgressDialog(activity);
            xmwProgressDialog.show();
            SelranixDownLoaderUtility selranixDownLoaderUtility = new SelranixDownLoaderUtility(xmwProgressDialog);
            selranixDownLoaderUtility.execute(activity,exportMenuRequest,false);

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            // Other request codes fall through to the superclass handling only. An empty result
            // array means the request was cancelled.
            case READ_WRITE_STORAGE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.d("PERMISSIONS", "Permissions Granted for Storage");
                    XMWToast.makeText(activity,"Just received permissions, please click to download.", Toast.LENGTH_LONG).show();

                } else {

                    Log.d("PERMISSIONS", "Permissions Not Given for Storage");

                }
                return;
            }
        }

    /**
     * Writes the report to a PDF named after the screen header and the current day, month and
     * year, in a PDF folder on external storage. A title is followed by one table per report
     * place.
     */
    public void generatePDF(){
        Document document = new Document();


        try {

            Calendar mcurrentDate = Calendar.getInstance();
            int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
            int mMonth = mcurrentDate.get(Calendar.MONTH);
            // Calendar months start at 0, so one is added to get the usual month number in the
            // file name.
            mMonth = mMonth+1;
            int mYear = mcurrentDate.get(Calendar.YEAR);



            String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PDF";
            final File dir = new File(dirPath);
            if (!dir.exists()) {
                // mkdirs creates any missing parent folders. Its result is not checked, and if it
                // fails the FileOutputStream below throws and the catch shows the message.
                dir.mkdirs();
            }


            String fileName = dotReport.getScreenHeader();
            if (fileName.contains("/")) {
                // Slashes would be read as folder separators, so for example "Sales/Region"
                // becomes "Sales_Region" in the file name.
                fileName = fileName.replace("/","_");

            }
            // The file is stored in a field, so the mail and view intents in ShowProgressBar can
            // attach it after the task ends.
            file = new File(dir, fileName+mDay+"_"+mMonth+"_"+mYear + ".pdf");

            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));
            document.open();
            Font font = new Font(Font.BOLD);
            font.setSize(22);
            font.setStyle(font.BOLD);

            Font font2= new Font(Font.BOLD);
            font2.setSize(15);
            font2.setStyle(font.BOLD);

            Paragraph paragraph1 =new Paragraph();
            paragraph1.add("\n");

            Paragraph paragraph2 =new Paragraph();
            paragraph2.setFont(font);
            paragraph2.add(dotReport.getScreenHeader());
            paragraph2.setAlignment(Paragraph.ALIGN_CENTER);
            document.add(paragraph2);
            document.add(paragraph1);


            // Goes through the same "$"-separated places and the same element order as the screen,
            // so the PDF columns follow the on-screen layout.
            ArrayList reportPlaces = XmwUtils.breakStringTokenAsArrayList(dotReport.getReportPlaces(),"$");
            for(int i = 0; i < reportPlaces.size(); i++){
                String place = (String) reportPlaces.get(i);
                ArrayList<String> elementDisplay = new ArrayList<String>();
                ArrayList sortedElementId = sortReportComponents(dotReport.getReportElements(), place);
                for(int k = 0; k < sortedElementId.size(); k++){
                    DotReportElement dotReportElement = (DotReportElement) dotReport.getReportElements().get((String)sortedElementId.get(k));

                    // Header cells follow the screen rules, except that URL elements are not left
                    // out here and do get a header cell.
                    if (dotReportElement.getComponentType().equals("SPEC_CHAR_IND")) {
                        elementDisplay.add("");
                    }else if (dotReportElement.getComponentType().equals("HIDDEN") || dotReportElement.getComponentType().equals("EXPAND") || dotReportElement.getComponentType().equals("COLOR") || dotReportElement.getComponentType().equals("COLOR_CLICK")){
                        // element want to hide from the UI to user just not add to the UI
                    }else{
                        elementDisplay.add(dotReportElement.getDisplayText());
                    }

                }


                float []value=new float[elementDisplay.size()];
                for(int i2=0;i2<elementDisplay.size();i2++)
                {
                    // Every column gets the same relative width; for example, four columns each
                    // get 10/4, which integer division turns into 2.
                    value[i2]=10/elementDisplay.size();
                }
                // A PdfPTable with as many columns as there are header texts. It wraps cells into
                // rows by that column count.
                PdfPTable table = new PdfPTable(value);
                table.setWidthPercentage(90);

                if(elementDisplay.size()>0){

                    for (int i3 = 0; i3 < elementDisplay.size(); i3++) {
                        // Header cells get position 0, so insertCell gives them the bold font.
                        insertCell(document,table, elementDisplay.get(i3), Element.ALIGN_LEFT,1, 0,font2);
                    }
                }

                // Only the TABLE place adds records and the table to the document; other places
                // build header cells that are never added.
                if(place.equals("TABLE")){
                    for(int j = 0; j < recordsInTable.size(); j++){
                        ArrayList<String> rowValue = new ArrayList<String>(recordsInTable.get(j));
                        Log.d("SimpleDotReportListView","rowValue size= "+rowValue.size());
                        Log.d("SimpleDotReportListView","rowValue elements original= "+rowValue.toString());

                        if (rowValue.size()==9){
                            // Rows that hold exactly nine values lose their second and third
                            // entries before printing. Index 1 is removed twice because the list
                            // shifts left after the first removal. They change a copy, so the
                            // rows held in recordsInTable stay as the screen shows them.
                            rowValue.remove(1);
                            rowValue.remove(1);
                        }
                        Log.d("SimpleDotReportListView","rowValue elements after delete= "+rowValue.toString());


                        // Each record supplies as many values as there are header texts, taken
                        // from its start. The first record, j == 0, also gets the bold font.
                        for(int k = 0; k < elementDisplay.size(); k++){

                            insertCell(document,table, rowValue.get(k),Element.ALIGN_LEFT, 1, j,font2);
                        }


                    }

                    document.add(table);
                }

                document.add(paragraph1);
                document.add(paragraph1);


                // Every forwarded display entry is printed as "key = value". The loop sits inside
                // the place loop, so the list appears once after each place.
                Iterator itr1= forwardedDataDisplay.entrySet().iterator();
                while (itr1.hasNext()){
                    Map.Entry map= (Map.Entry)itr1.next();

                    Paragraph paragraph3 =new Paragraph();
                    paragraph3.add(map.getKey()+" = "+map.getValue()+"\n");
                    document.add(paragraph3);
                }


            }
            document.close();


        } catch (final Exception e) {


            // generatePDF runs on a background thread from ShowProgressBar, so the error toast is
            // posted to the UI thread.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }finally {
            document.close();
        }

    }

    /**
     * Adds one cell with trimmed text. Only position 0 uses the given font; all other cells use
     * the library's default font.
     */
    private void insertCell(Document document2,PdfPTable table, String text, int align, int colspan,int pos, Font font){

        //create a new cell with the specified Text and Font
        PdfPCell cell=null;
        if(pos==0)
        {
            cell = new PdfPCell(new Phrase(text.trim(),font));
        }
        else {
            cell = new PdfPCell(new Phrase(text.trim()));

        }
        //set the cell alignment
        cell.setHorizontalAlignment(align);
        //set the cell column span in case you want to merge two or more cells

        cell.setColspan(colspan);
        // Blank cells get a minimum height, so empty values still take up a visible row.
        if(text.trim().equalsIgnoreCase("")){
            cell.setMinimumHeight(10f);
        }
        //add the cell to the table
        table.addCell(cell);

    }
    /**
     * Runs generatePDF off the main thread behind a modal dialog, then asks whether to mail the
     * file or open it.
     */
    public class ShowProgressBar extends AsyncTask<Void,Void,Void> {

        ProgressDialog progressDialog;

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on a worker thread. Failures inside generatePDF are reported there with a toast
            // and do not reach onPostExecute.
            generatePDF();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the user waits until the PDF is written.
            progressDialog=new ProgressDialog(activity);
            progressDialog.setMessage("Please wait.Generating Pdf.");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The question is shown even if writing failed; file then holds the path from the last
            // attempt, or null if no name was built.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.create();
            builder.setMessage(activity.getResources().getString(R.string.mailMsg));
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A plain-text send intent with the report header as subject and the PDF
                    // attached through a file Uri. Starting it depends on the StrictMode change
                    // made in onCreate.
                    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

                    emailIntent.setType("text/plain");
                    // the mail subject
                    emailIntent .putExtra(android.content.Intent.EXTRA_SUBJECT, dotReport.getScreenHeader()+" Pdf");
                    // the mail body
                    emailIntent .putExtra(android.content.Intent.EXTRA_TEXT,"From Example App" );
                    String filename=file.getAbsolutePath();
                    System.out.println("---------path: "+filename);
                    // the attachment
                    emailIntent .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    try
                    {
                        // Every activity that can take the send intent is listed. The loop keeps
                        // the last match whose package ends in ".gm" or whose activity name
                        // contains "gmail".
                        final List<ResolveInfo> matches = activity.getPackageManager().queryIntentActivities(emailIntent, 0);

                        ResolveInfo best = null;

                        // prefer a Gmail client when one is installed
                        for (final ResolveInfo info : matches)
                        {
                            if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail"))
                            {
                                best = info;
                            }
                        }

                        if (best!= null)
                        {
                            emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
                        }


                        // Without a preferred match the intent is sent unpinned, and the system
                        // picks the handler or asks the user. A missing handler is ignored.
                        activity.startActivity(emailIntent);
                    }
                    catch (ActivityNotFoundException e)
                    {
                    }

                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    // Opens the PDF in a chooser. FLAG_ACTIVITY_NO_HISTORY keeps the viewer out of
                    // the back stack, so returning leads back to this screen.
                    Intent intent= new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(file),"application/pdf");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    Intent intent1= Intent.createChooser(intent,"Open File");
                    try
                    {
                        startActivity(intent1);
                    }
                    catch(ActivityNotFoundException e)
                    {
                    }
                    dialog.dismiss();
                }
            });

            builder.show();

        }
    }

}
