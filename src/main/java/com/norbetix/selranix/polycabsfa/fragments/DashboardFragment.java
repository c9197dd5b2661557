/*
 * Builds the dealer dashboard, which shows pagers for sales comparison, credit details, order
 * pendency and growth/degrowth. Each pager is drawn either from arrays already cached in
 * DashBoardSingleton or, when no cache exists, from report requests sent through XmwReportService.
 * Every such request names this fragment as listener, and postSuccess routes each response by its
 * contextId string to a handler that turns TABLE_DATA.OBJECT_DATA rows into JSON arrays, caches
 * them and attaches an adapter. Sales needs five responses: each is kept as a product-to-value map
 * in a field, and the five maps are merged only once all of them are non-null. A popup request
 * also goes out through Volley each time the view is created.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetix.selranix.polycabsfa.activities.DashBoardActivity;
import com.norbetix.selranix.polycabsfa.dashboardViewPager.CreditDetailsViewPager;
import com.norbetix.selranix.polycabsfa.dashboardViewPager.GrowthDegrowthViewPager;
import com.norbetix.selranix.polycabsfa.dashboardViewPager.OrderViewPager;
import com.norbetix.selranix.polycabsfa.dashboardViewPager.SalesViewPager;
import com.norbetix.selranix.polycabsfa.dashboardViewPager.SchemeViewPager;
import com.norbetix.selranix.polycabsfa.dashboardViewPager.WrapContentHeightViewPager;
import com.norbetix.selranix.polycabsfa.models.PopupDetailsResponse;
import com.norbetix.selranix.polycabsfa.models.PriviledgeMemberResponse;
import com.norbetix.selranix.polycabsfa.utilpolycab.SharedPrefMedi;
import com.norbetix.selranix.polycabsfa.utilpolycab.SingleTon;
import com.norbetix.selranix.polycabsfa.utilpolycab.UtilsSelranix;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.ReportPostResponse;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.jsonNetwork.XmwReportService;
import com.norbetix.xmw.jsonNetwork.XmwReportServiceListener;
import com.norbetix.xmw.util.XmwUtils;
import com.norbetix.xmw.volley.JsonObjectRequest;
import com.norbetix.xmw.volley.VolleySingleton;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.selranix.mypolycab.R;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request sent through fetchColumnData reports back to postSuccess or postFailed on this
 * instance. The contextId passed with the request is the only thing that tells the handlers which
 * card a response belongs to.
 */
public class DashboardFragment extends XMWFragment implements
        XmwReportServiceListener {
    JSONObject jsonObject = new JSONObject();
    XMWActivity activity;
    ProgressBar progressBar;
    int requestCount = 0;
    int largestCountFtdMtdYtd;
    LinearLayout chartContainer, layout_sales_aggregate;
    Context mContext;
    /**
     * Each map is null until its response arrives, and empty if the response had no rows.
     * postSuccess tells "not yet arrived" from "arrived empty" by that difference. createJsonarray
     * empties hashMapYTD again, and postSuccess sets it back to null after the merge.
     */
    LinkedHashMap <String, String> hashMapLFTD, hashMapFTD, hashMapLMTD, hashMapMTD, hashMapYTD;
    TextView welcomeMessage, header, tv_no_data, tv_credit_no_data;
    private TextView tv_scheme_no_data, tv_order_no_data;
    CardView card_sales, credit_details;
    ProgressBar sales_progress, credit_progress;
    RelativeLayout layout_progress;
    int ytdArraySize, mtdArraySize, salesArraySize, salesArrayMaxSize;
    private SingleTon singleTon;
    /**
     * Holds the latest merged sales array built by mergeFtdMtdYtdResponse. The same array is also
     * handed to DashBoardSingleton as the sales cache.
     */
    JSONArray arrayMergedSetFtdMtdYtd;
    JSONArray jsonArrayFtd = new JSONArray();
    ImageView img_first, img_second, img_third;
    private ProgressBar order_pendency_progress,scheme_progress;
    private TabLayout tabLayout,creditDots,orderDots;
    private CardView card_scheme, card_order;
    private TextView txtRunRate,txtTpPoints;
    private LinearLayout priviledge;
    /**
     * category and points are copied from the last privilege-member response in setDataOnViews.
     */
    private String category;
    private Integer points;
    private ImageView imageGold;

    /**
     * The growth/degrowth views are looked up like the others, but the code checks
     * performance_gd_pager for null before touching the pager views, so this card can be missing
     * from the layout.
     */
    protected GrowthDegrowthViewPager performanceGdViewPager;
    protected CardView performance_gd_card;
    protected ViewPager performance_gd_pager;
    protected TabLayout performance_gd_dots;
    protected ProgressBar performance_gd_progress_bar;
    protected TextView performance_gd_no_data;

    SalesViewPager salesViewPager;
    CreditDetailsViewPager creditDetailsViewPager;
    OrderViewPager orderViewPager;
    SchemeViewPager schemeViewPager;
    ViewPager sales_aggregate_pager, credit_details_pager, scheme_pager, order_pendency_pager;
    /**
     * Kept in a field because the OK listener reads it at click time to dismiss the popup.
     */
    private Dialog dialog;

    /**
     * Returns a new fragment with no arguments on each call; all its state comes from the
     * singletons and the network.
     */
    public static XMWFragment getInstance() {
        return new DashboardFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a DashBoardActivity, or this cast throws. The field serves as the
        // XMWActivity for report services, Volley queues and fragment transactions.
        this.activity = (DashBoardActivity) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.dashboard_fragment,
                container, false);

        // Must run first, because the calls below read the view fields, mContext and singleTon
        // that it fills in.
        initializeVariables(rootView);

        ((DashBoardActivity) getActivity())
                .setBottomMenuBarVisibilityOnBackFromOtherFragment();
        // A TextView only scrolls a marquee while it is selected, so this is what lets a marquee
        // ellipsize set in the layout move.
        welcomeMessage.setSelected(true);
        setWelcomeMessage();
        setTypeFace();

        // Each card is either drawn straight from its cache or starts its own fetch, so the cards
        // fill in independently.
        checkIfSingletonHasResponses();
        // Unlike the cards, the popup is requested again every time the view is created, with no
        // cache.
        networkCallForPopUp();
        return rootView;
    }

    /**
     * getPackageInfo with flags 0 throws NameNotFoundException when no package has that name, so
     * reaching the next lines means the package is present.
     */
    private boolean isPackageInstalled(String pkgName){
        PackageInfo pInfo = null;
        boolean isInstalled = false;

        try {

            pInfo = (this.getContext().getPackageManager().getPackageInfo(pkgName, 0));
            Log.d("DashboardFragment","pInfo = "+pInfo.toString());
            isInstalled = true;

        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }

        return isInstalled;
    }

    /**
     * Opens a fixed activity of another installed app by an explicit component. If the package is
     * missing, it shows a dialog through XmwUtils instead.
     */
    private void launchChannelPlay() {
        if (isPackageInstalled("com.norbetix.mycovidm")){
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName("com.norbetix.mycovidm",
                    "com.norbetix.covify.screens.SplashActivity"));
            if (intent.getComponent() != null) {
                intent.putExtra("authToken","sampleAuthToken");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // CLEAR_TOP drops any activities above an existing instance of the target, and the
                // result comes back under request code 1000.
                startActivityForResult(intent, 1000);
            } else {
                new XmwUtils().showDialog("Component is missing",(XMWActivity)getActivity());
            }
        }else {
            new XmwUtils().showDialog("Channel Play is not available",(XMWActivity)getActivity());
        }

    }

    /**
     * Returns early when the layout has no privilege view. Otherwise a click sends a JDBC loyalty
     * report request behind a progress dialog, and on success shows the fragment that
     * ClientConstants maps to that report. A failed request does nothing.
     */
    private void handleCardClick() {
        if (priviledge==null)
            return;
        priviledge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DotFormPost dotpost = new DotFormPost();
                dotpost.setAdapterType("JDBC");
                dotpost.setAdapterId("DOT_REPORT_LOYALTY_POINTS");
                dotpost.setModuleId("xmwpcdealer");
                dotpost.setDocId("DOT_REPORT_LOYALTY_POINTS");
                dotpost.setDocDesc("Loyalty Points");
                final String contextId = "loyaltyPoints";
                final XmwReportServiceListener reportServiceListener = new XmwReportServiceListener() {
                    @Override
                    public void postSuccess(DotFormPost dotFormPost,
                                            String contextId,
                                            ReportPostResponse repResponse) {
                        // The tag is read from the post built above, so the fragment lookup always
                        // uses the loyalty adapter id.
                        String clientTag = dotpost.getAdapterId();
                        XMWFragment loadFragment = ClientConstants
                                .getClassNameForReport(clientTag, dotpost,
                                        new HashMap <>(), new HashMap <>(),
                                        repResponse, activity);

                        // The report fragment is added over the dashboard, not swapped in for it,
                        // and goes on the back stack, so Back pops it and shows the dashboard
                        // again.
                        activity.getSupportFragmentManager()
                                .beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_up,
                                        R.anim.slide_out_up)
                                .add(R.id.menu_detail_container, loadFragment)
                                .addToBackStack("DOT_REPORT_LOYALTY_POINTS")
                                .commit();
                    }

                    @Override
                    public void postFailed(DotFormPost dotFormPost,
                                           String contextId, String errMsg) {

                    }
                };

                new XmwReportService(dotpost,
                        contextId, reportServiceListener)
                        .withProgressDialogExecute(activity);

            }
        });
    }



    /**
     * Posts the privilege opcode with the stored auth token to the shared opcode endpoint. Gson
     * maps the reply onto PriviledgeMemberResponse before setDataOnViews fills the card. Network
     * errors are ignored, so the card keeps whatever the layout shows.
     */
    private void setdataForPriviledgeMembers() {
        SharedPrefMedi instance = SharedPrefMedi.getInstance();
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("opcode", "PRIVILEAGE_POINT_CUSTOMER_SHOW");
            jsonObject.put("authToken", instance.getAuthToken(getActivity()));

        } catch (JSONException e) {
            Log.d("exception",e.toString());
        }
        Log.d("jsondee",jsonObject.toString());
        JsonObjectRequest jsonObjectRequest= new JsonObjectRequest(Request.Method.POST, XmwcsConstant.URL_OPCODE_API,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("deeresponse",response.toString());
                PriviledgeMemberResponse responsePojo=new Gson().fromJson(response.toString(),PriviledgeMemberResponse.class);
                if (responsePojo==null){
                    if (priviledge!=null){
                        priviledge.setVisibility(View.GONE);
                    }
                }else {
                    setDataOnViews(responsePojo);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // Timeout of 60000 ms with one retry and backoff multiplier 1: Volley grows the timeout by
        // timeout times multiplier, so the retry waits up to 120000 ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(1000 * 60, 1, 1));
        // A Date tag gives each request its own tag object, which a queue could use to cancel just
        // this request.
        jsonObjectRequest.setTag(new Date());
        VolleySingleton.getInstance(activity).addToRequestQueue(jsonObjectRequest);

    }

    /**
     * Picks the badge by category, ignoring case. Platinum shows the platinum drawable and hides
     * the run-rate line. Gold and Silver show their drawables. "Privilege Member" hides only the
     * badge image. A null or any other category hides the whole privilege card.
     */
    private void setDataOnViews(PriviledgeMemberResponse responsePojo) {
        // intValue drops any fraction, so a run-rate point of 12.7 is shown as 12. The \r\n breaks
        // the text after its first words.
        String runRate="Run Rate For \r\n"+"Being "+responsePojo.getRunRate()+"Partner: "+responsePojo.getRunRatePoint().intValue();
        txtRunRate.setText(runRate);
        txtTpPoints.setText("Total Points Earned: "+responsePojo.getPoint());
        category=responsePojo.getCategory();
        points=responsePojo.getPoint();
          if (responsePojo.getCategory()!=null){
              if (responsePojo.getCategory().equalsIgnoreCase("Platinum")){
                  imageGold.setImageResource(R.drawable.platinum);
                  txtRunRate.setVisibility(View.GONE);
              }else if (responsePojo.getCategory().equalsIgnoreCase("Gold")){
                  imageGold.setImageResource(R.drawable.gold);
              }else if (responsePojo.getCategory().equalsIgnoreCase("Silver")){
                  imageGold.setImageResource(R.drawable.silver);
              }else if (responsePojo.getCategory().equalsIgnoreCase("Privilege Member")){
                  imageGold.setVisibility(View.GONE);
              }else{
                  if (priviledge!=null)
                  priviledge.setVisibility(View.GONE);

              }

          }else{
              if (priviledge!=null)
              priviledge.setVisibility(View.GONE);


          }
    }

    /**
     * Asks the opcode endpoint for popup entries, sending the stored auth token with fixed filter
     * fields. Volley delivers the reply on the main thread, where the guard below decides whether
     * to build the dialog.
     */
    private void networkCallForPopUp() {
        SharedPrefMedi instance = SharedPrefMedi.getInstance();
        JSONObject jsonObject=new JSONObject();
        try {
            // The body carries the opcode, the auth token and three fixed filter values.
            jsonObject.put("opcode", "POPUP_VALUE_FETCH");
            jsonObject.put("authToken", instance.getAuthToken(getActivity()));
            jsonObject.put("pct_valid_till","2021-10-22 00:00:00");
            jsonObject.put("isactive","1");
            jsonObject.put("pct_business_rule","All");

        }catch (JSONException e){
            Log.d("exception",e.toString());
        }
        JsonObjectRequest jsonObjectRequest= new JsonObjectRequest(Request.Method.POST, XmwcsConstant.URL_OPCODE_API,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                PopupDetailsResponse responsePojo=new Gson().fromJson(response.toString(),PopupDetailsResponse.class);
                // No popup is shown unless the response holds at least one entry and the fragment
                // is still attached. A network error is ignored.
                if (responsePojo==null || responsePojo.getData()==null || responsePojo.getData().size()<=0 || getActivity()==null) {
                    return;
                } else {
                    handleResponse(responsePojo);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // Same policy as the privilege request: up to 60000 ms, then one retry of up to 120000 ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(1000 * 60, 1, 1));
        jsonObjectRequest.setTag(new Date());
        VolleySingleton.getInstance(activity).addToRequestQueue(jsonObjectRequest);

    }

    /**
     * Only the first entry is shown. Back and outside touches do not close the dialog; only the OK
     * text does. The response handler calls it only while the fragment is attached.
     */
    private void handleResponse(PopupDetailsResponse responsePojo) {
        dialog=new Dialog(getActivity());
        dialog.setContentView(R.layout.dashboardpopup);
        // The width and height are set on the dialog window after the content view, so the popup
        // spans the screen width and is as tall as its content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        TextView text_title=dialog.findViewById(R.id.text_title);
        TextView text_ok=dialog.findViewById(R.id.txt_Ok);
        WebView webView=dialog.findViewById(R.id.web_view);
        text_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (responsePojo.getData()!=null && responsePojo.getData().size()>0){
            text_title.setText(responsePojo.getData().get(0).getPct_title());
            // The entry's content string is rendered as HTML. The MIME type names utf-8 and the
            // encoding is not "base64", so the string is loaded as plain text.
            webView.loadData(responsePojo.getData().get(0).getPct_content(), "text/html; charset=utf-8", "utf-8");
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    /**
     * Binds every view field from the inflated layout and takes mContext from the host activity.
     * findViewById returns null for an id the layout lacks, which is why the privilege and growth
     * views are null-checked elsewhere. The pager casts throw if the layout holds a different
     * class.
     */
    private void initializeVariables(View rootView) {
        mContext = getActivity();
        singleTon = SingleTon.getInstance();
        welcomeMessage = (TextView) rootView.findViewById(R.id.welcome_message);
        layout_sales_aggregate = (LinearLayout)rootView.findViewById(R.id.layout_sales_aggregate);
        sales_progress = (ProgressBar) rootView.findViewById(R.id.sales_progress);
        tv_no_data = (TextView) rootView.findViewById(R.id.tv_no_data);
        credit_progress = (ProgressBar)rootView.findViewById(R.id.credit_progress);
        scheme_progress=(ProgressBar)rootView.findViewById(R.id.scheme_progress);
        order_pendency_progress = (ProgressBar)rootView.findViewById(R.id.order_pendency_progress);
        tv_credit_no_data = (TextView) rootView.findViewById(R.id.tv_credit_no_data);
        tv_scheme_no_data = (TextView) rootView.findViewById(R.id.tv_scheme_no_data);
        tv_order_no_data = (TextView) rootView.findViewById(R.id.tv_order_no_data);
        card_sales = (CardView) rootView.findViewById(R.id.card_sales);
        card_scheme = (CardView) rootView.findViewById(R.id.card_scheme);
        credit_details = (CardView) rootView.findViewById(R.id.credit_details);
        card_order = (CardView) rootView.findViewById(R.id.card_order);
        sales_aggregate_pager = (WrapContentHeightViewPager) rootView.findViewById(R.id.sales_aggregate_pager);
        credit_details_pager = (ViewPager) rootView.findViewById(R.id.credit_details_pager);
        scheme_pager = (ViewPager) rootView.findViewById(R.id.scheme_pager);
        order_pendency_pager = (ViewPager) rootView.findViewById(R.id.order_pendency_pager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabDots);
        creditDots = (TabLayout) rootView.findViewById(R.id.creditDots);
        orderDots = (TabLayout) rootView.findViewById(R.id.orderDots);
        performance_gd_pager = (WrapContentHeightViewPager) rootView.findViewById(R.id.gd_performance_pager);
        performance_gd_card = (CardView) rootView.findViewById(R.id.gd_performance_card);
        performance_gd_progress_bar = (ProgressBar) rootView.findViewById(R.id.gd_performance_progress);
        performance_gd_no_data = (TextView) rootView.findViewById(R.id.gd_performance_no_data);
        performance_gd_dots = (TabLayout) rootView.findViewById(R.id.gd_performance_dots);
        imageGold=(ImageView)rootView.findViewById(R.id.imageview_gold);
        txtRunRate=(TextView)rootView.findViewById(R.id.txt_runrate);
        txtTpPoints=(TextView)rootView.findViewById(R.id.txt_tp_earned);
        priviledge=(LinearLayout)rootView.findViewById(R.id.privilage);
    }

    private void checkIfSingletonHasResponses() {
        // The module's master data must hold a HashMap under LINE_OF_BUSSINESS; otherwise the cast
        // or toString below throws before any card is set up.
        Map objectMap=ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA();
        Log.e("Response","******************"+((HashMap) objectMap.get("LINE_OF_BUSSINESS")).toString());

        // With a cached sales array, the pager is shown directly and both the sales and scheme
        // cards are hidden. No sales requests are sent in this case.
        if (DashBoardSingleton.getInstance().getDashBoardJson() != null) {
            requestCount = 0;
            tv_no_data.setVisibility(View.GONE);
            card_sales.setVisibility(View.GONE);
            card_scheme.setVisibility(View.GONE);
            sales_aggregate_pager.setVisibility(View.VISIBLE);
            salesViewPager = new SalesViewPager(activity, mContext, DashBoardSingleton.getInstance().getDashBoardJson());
            tabLayout.setupWithViewPager(sales_aggregate_pager, true);
            sales_aggregate_pager.setAdapter(salesViewPager);
        } else {
            setSalesAggrigateData();
        }
        if (DashBoardSingleton.getInstance().getDashBoardCreditJson() != null) {
            credit_progress.setVisibility(View.GONE);
            credit_details.setVisibility(View.GONE);
            credit_details_pager.setVisibility(View.VISIBLE);
            creditDetailsViewPager = new CreditDetailsViewPager(mContext, DashBoardSingleton.getInstance().getDashBoardCreditJson());
            creditDots.setupWithViewPager(credit_details_pager,true);
            credit_details_pager.setAdapter(creditDetailsViewPager);
        } else {
            // A no-argument Handler runs on this thread's looper, here the main thread, so
            // setCreditDetails starts 3000 ms later on the UI thread, with the progress bar
            // already visible.
            Handler customHandler = new Handler();
            credit_progress.setVisibility(View.VISIBLE);
            customHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setCreditDetails();
                }
            }, 3000);
        }
        // A cached pendency array skips the request and shows the order pager at once.
        if (DashBoardSingleton.getInstance().getDashBoardPendencyJson() != null) {
            card_order.setVisibility(View.GONE);
            order_pendency_progress.setVisibility(View.GONE);
            order_pendency_pager.setVisibility(View.VISIBLE);
            tv_order_no_data.setVisibility(View.GONE);
            orderViewPager = new OrderViewPager(mContext, DashBoardSingleton.getInstance().getDashBoardPendencyJson());
            orderDots.setupWithViewPager(order_pendency_pager,true);
            order_pendency_pager.setAdapter(orderViewPager);
        } else {
            getOrderDetail();
        }

        // The growth/degrowth pager is drawn from its own cache, or fetched when there is none.
        if (DashBoardSingleton.getInstance().getObjectGrowthDegrowth() != null) {
            if (performance_gd_pager!=null){
                performance_gd_card.setVisibility(View.GONE);
                performance_gd_progress_bar.setVisibility(View.GONE);
                performance_gd_pager.setVisibility(View.VISIBLE);
                performance_gd_no_data.setVisibility(View.GONE);
                performanceGdViewPager = new GrowthDegrowthViewPager(mContext, DashBoardSingleton.getInstance().getObjectGrowthDegrowth());
                performance_gd_dots.setupWithViewPager(performance_gd_pager,true);
                performance_gd_pager.setAdapter(performanceGdViewPager);
            }


        } else {
            getGrowthDegrowthDetail();
        }
    }

    /**
     * Fetches pendency from the first day of the month five months back up to today. Example:
     * month 08 gives a=3 and FROM_DATE 01/03/Y; month 12 gives 01/07/Y. Since a can only be 1 to
     * 7, it always has one digit. Months 1 to 5 jump to August through December of the previous
     * year, for example month 02 gives 01/09/(Y-1).
     */
    private void getOrderDetail() {
        order_pendency_progress.setVisibility(View.VISIBLE);
        DotFormPost dotFormPost = new DotFormPost();
        dotFormPost.setAdapterId("DOT_REPORT_SALES_ORDER_PENDENCY_DASHBOARD");
        dotFormPost.setAdapterType("CLASSLOADER");
        dotFormPost.setModuleId("xmwpcdealer");
        // parseInt reads a zero-padded month such as "08" as 8, so getCurrentMonth may return
        // either padded or unpadded text.
        if (Integer.parseInt(UtilsSelranix.getCurrentMonth()) > 5) {
            int a = Integer.parseInt(UtilsSelranix.getCurrentMonth()) - 5;
            if (String.valueOf(a).length() < 2) {
                dotFormPost.getPostData().put(
                        "FROM_DATE", "01" + "/" +"0" + a + "/" + UtilsSelranix.getYear());
            } else {
                dotFormPost.getPostData().put(
                        "FROM_DATE", "01" + "/" + "0"+a + "/" + UtilsSelranix.getYear());
            }
            Log.e("DashBoardFragment", "fetchOrderData - request - FROM_DATE-1111.............01/"
                    + a + "/" + UtilsSelranix.getYear());

        } else {
            int a;
            String month="";
            String lastYear = "";
            if (Integer.parseInt(UtilsSelranix.getCurrentMonth()) == 1) {
                month = "08";
            } else if(Integer.parseInt(UtilsSelranix.getCurrentMonth()) == 2) {
                month="09";
            } else if(Integer.parseInt(UtilsSelranix.getCurrentMonth()) == 3) {
                month="10";
            } else if(Integer.parseInt(UtilsSelranix.getCurrentMonth()) == 4) {
                month="11";
            } else if(Integer.parseInt(UtilsSelranix.getCurrentMonth()) == 5) {
                month="12";
            }

            // Example: year "2024" in month 03 gives 2023 and FROM_DATE 01/10/2023.
            lastYear = String.valueOf(Integer.parseInt(UtilsSelranix.getYear()) - 1);
            a = Integer.parseInt(lastYear);

            dotFormPost.getPostData().put(
                    "FROM_DATE", "01" + "/" + month + "/" + a);

            Log.e("DashBoardFragment", "fetchOrderData - request - FROM_DATE-2222.............01/" + month + "/" + a);
        }
        // TO_DATE is today in every branch, so the window ends at the current date.
        dotFormPost.getPostData().put(
                "TO_DATE", UtilsSelranix.getCurrentDate());
        fetchColumnData(dotFormPost, "fetchOrderData");

    }

    /**
     * Uses the same five-month window as getOrderDetail. Example: month 07 gives FROM_DATE
     * 01/02/Y; month 04 gives 01/11/(Y-1). It differs only in the adapter id and the
     * fetchGrowthDegrowthData context that routes the reply.
     */
    private void getGrowthDegrowthDetail() {
        performance_gd_progress_bar.setVisibility(View.VISIBLE);
        DotFormPost dotFormPost = new DotFormPost();
        dotFormPost.setAdapterId("DOT_REPORT_SALES_COMPARISON_GROWTH_DEGROWTH");
        dotFormPost.setAdapterType("CLASSLOADER");
        dotFormPost.setModuleId("xmwpcdealer");
        if (Integer.parseInt(UtilsSelranix.getCurrentMonth()) > 5) {
            int a = Integer.parseInt(UtilsSelranix.getCurrentMonth()) - 5;
            if (String.valueOf(a).length() < 2) {
                dotFormPost.getPostData().put(
                        "FROM_DATE", "01" + "/" +"0" + a + "/" + UtilsSelranix.getYear());
            } else {
                dotFormPost.getPostData().put(
                        "FROM_DATE", "01" + "/" + "0"+a + "/" + UtilsSelranix.getYear());
            }
            Log.e("DashBoardFragment", "fetchOrderData - request - FROM_DATE-1111.............01/"
                    + a + "/" + UtilsSelranix.getYear());

        } else {
            int a;
            String month="";
            String lastYear = "";
            if (Integer.parseInt(UtilsSelranix.getCurrentMonth()) == 1) {
                month = "08";
            } else if(Integer.parseInt(UtilsSelranix.getCurrentMonth()) == 2) {
                month="09";
            } else if(Integer.parseInt(UtilsSelranix.getCurrentMonth()) == 3) {
                month="10";
            } else if(Integer.parseInt(UtilsSelranix.getCurrentMonth()) == 4) {
                month="11";
            } else if(Integer.parseInt(UtilsSelranix.getCurrentMonth()) == 5) {
                month="12";
            }

            lastYear = String.valueOf(Integer.parseInt(UtilsSelranix.getYear()) - 1);
            a = Integer.parseInt(lastYear);

            dotFormPost.getPostData().put(
                    "FROM_DATE", "01" + "/" + month + "/" + a);

            Log.e("DashBoardFragment", "getchGwothDegrowthData - request - FROM_DATE-2222.............01/" + month + "/" + a);
        }
        dotFormPost.getPostData().put(
                "TO_DATE", UtilsSelranix.getCurrentDate());
        fetchColumnData(dotFormPost, "fetchGrowthDegrowthData");

    }

    /**
     * The credit report gets no date range; its reply is routed by the fetchCreditData context.
     */
    private void setCreditDetails() {
        DotFormPost dotFormPost = new DotFormPost();
        dotFormPost.setAdapterId("DOT_REPORT_CREDIT_DETAILS_DASHBOARD");
        dotFormPost.setAdapterType("CLASSLOADER");
        dotFormPost.setModuleId("xmwpcdealer");
        fetchColumnData(dotFormPost, "fetchCreditData");
    }


    /**
     * Sends five requests to the same sales comparison adapter; they differ only in DocDesc and
     * date range. The responses may arrive in any order. Each one fills its own map, and
     * postSuccess merges only after all five are non-null, so the send order below does not
     * matter.
     */
    private void setSalesAggrigateData() {
        requestCount = 0;
        sales_progress.setVisibility(View.VISIBLE);
        scheme_progress.setVisibility(View.VISIBLE);
        DotFormPost dotFormPost = new DotFormPost();
        DotFormPost dotFormPost1 = new DotFormPost();
        DotFormPost dotFormPost2 = new DotFormPost();
        DotFormPost dotFormPost3 = new DotFormPost();
        DotFormPost dotFormPost4 = new DotFormPost();
        dotFormPost.setAdapterId("DOT_REPORT_5_SALES_COMPARISON_DASHBOARD");
        dotFormPost.setAdapterType("CLASSLOADER");
        dotFormPost.setDocDesc("FTD");
        dotFormPost.setModuleId("xmwpcdealer");
        dotFormPost.getPostData().put(
                "FROM_DATE", UtilsSelranix.getCurrentDate());
        dotFormPost.getPostData().put(
                "TO_DATE", UtilsSelranix.getCurrentDate());
        dotFormPost1.setAdapterId("DOT_REPORT_5_SALES_COMPARISON_DASHBOARD");
        dotFormPost1.setAdapterType("CLASSLOADER");
        dotFormPost1.setDocDesc("MTD");
        dotFormPost1.setModuleId("xmwpcdealer");
        // MTD runs from the 1st of the current month; the month text is used as returned, for
        // example 01/08/Y.
        dotFormPost1.getPostData().put(
                "FROM_DATE","01/"+ UtilsSelranix.getCurrentMonth() + "/" + UtilsSelranix.getYear());
        dotFormPost1.getPostData().put(
                "TO_DATE", UtilsSelranix.getCurrentDate());
        dotFormPost2.setAdapterId("DOT_REPORT_5_SALES_COMPARISON_DASHBOARD");
        dotFormPost2.setAdapterType("CLASSLOADER");
        dotFormPost2.setDocDesc("YTD");
        dotFormPost2.setModuleId("xmwpcdealer");
        String fromDate = "";
        // The YTD range starts on 1 April of the year in which April last began. Example: month 02
        // of year Y gives 01/04/(Y-1); month 07 gives 01/04/Y. This is a plain string comparison,
        // so it needs zero-padded months.
        if(UtilsSelranix.getCurrentMonth().equals("01") || UtilsSelranix.getCurrentMonth().equals("02") || UtilsSelranix.getCurrentMonth().equals("03")) {
            fromDate = "01" + "/" + "04" +"/" + String.valueOf(Integer.valueOf(UtilsSelranix.getYear()) - 1);
        }else {
            fromDate = "01" + "/" + "04" +"/" + UtilsSelranix.getYear();
        }
        dotFormPost2.getPostData().put(
                "FROM_DATE", fromDate);
        dotFormPost2.getPostData().put(
                "TO_DATE",UtilsSelranix.getCurrentDate());
        dotFormPost3.setAdapterId("DOT_REPORT_5_SALES_COMPARISON_DASHBOARD");
        dotFormPost3.setAdapterType("CLASSLOADER");
        dotFormPost3.setDocDesc("LFTD");
        dotFormPost3.setModuleId("xmwpcdealer");
        // LFTD covers only the previous date, as both ends of the range.
        dotFormPost3.getPostData().put(
                "FROM_DATE", UtilsSelranix.getPreviousDate());
        dotFormPost3.getPostData().put(
                "TO_DATE", UtilsSelranix.getPreviousDate());
        dotFormPost4.setAdapterId("DOT_REPORT_5_SALES_COMPARISON_DASHBOARD");
        dotFormPost4.setAdapterType("CLASSLOADER");
        dotFormPost4.setDocDesc("LMTD");
        dotFormPost4.setModuleId("xmwpcdealer");
        // LMTD runs from the first of last month to the matching date in last month.
        dotFormPost4.getPostData().put(
                "FROM_DATE", UtilsSelranix.getPreviousMonthFirstDate());
        dotFormPost4.getPostData().put(
                "TO_DATE", UtilsSelranix.getPreviousMonthCurrentDate());
        fetchColumnData(dotFormPost3, "fetchLFDTData");
        fetchColumnData(dotFormPost, "fetchFDTData");
        fetchColumnData(dotFormPost4, "fetchLMTDData");
        fetchColumnData(dotFormPost1, "fetchMDTData");
        fetchColumnData(dotFormPost2, "fetchYDTData");


    }


    /**
     * All report requests go through here with this fragment as listener. Unlike the loyalty
     * click, execute shows no progress dialog, so each card shows its own progress bar instead.
     */
    public void fetchColumnData(final DotFormPost dotpost,
                                final String contextId) {
        Log.e("Request","******"+contextId+dotpost.toJSON().toString());
        System.out.println("Calling fetchColumnData for context = "
                + contextId);
        new XmwReportService(dotpost, contextId, DashboardFragment.this)
                .execute(activity);
    }


    /**
     * Font index 1 from XmwUtils is applied to the four no-data labels only.
     */
    private void setTypeFace() {
        tv_credit_no_data.setTypeface(XmwUtils.getFont(mContext, 1));
        tv_scheme_no_data.setTypeface(XmwUtils.getFont(mContext, 1));
        tv_no_data.setTypeface(XmwUtils.getFont(mContext, 1));
        tv_order_no_data.setTypeface(XmwUtils.getFont(mContext, 1));

    }

    /**
     * Routes each response by its contextId to the matching handler. The merge check below then
     * runs after every success, including credit, order and growth replies, so whichever of the
     * five sales responses arrives last is the one that triggers the merge.
     */
    @Override
    public void postSuccess(DotFormPost dotFormPost, String contextId,
                            ReportPostResponse reportResponse) {

        if(contextId.equals("fetchOrderData")) {
            System.out.println("Order Array 12***************************"+reportResponse.toJSON());

            handleOrderPendencyResponse(reportResponse);
        } else if(contextId.equals("fetchFDTData")) {
            System.out.println("fetchFDTData***************************"+jsonArrayFtd.toString());
            handleFTDResponse(reportResponse);


        } else if(contextId.equals("fetchMDTData")) {
            System.out.println("fetchMDTData***************************"+jsonArrayFtd.toString());
            handleMTDResponse(reportResponse);

        } else if(contextId.equals("fetchYDTData")) {
            System.out.println("fetchYDTData***************************"+jsonArrayFtd.toString());
            handleYTDResponse(reportResponse);

        } else if(contextId.equals("fetchCreditData")) {
            System.out.println("Report response1***********"+reportResponse.toJSON());
            handleCreditDetailsResponse(reportResponse);
        } else if(contextId.equals("fetchLFDTData")) {
            Log.e("fetchLFDTData","Response................."+reportResponse.toJSON());
            handleLFTDResponse(reportResponse);

        } else if(contextId.equals("fetchLMTDData")) {
            Log.e("fetchLFDTData","Response................."+reportResponse.toJSON());
            handleLMTDResponse(reportResponse);
        }else if(contextId.equals("fetchGrowthDegrowthData")) {
            System.out.println("fetchGrowthDegrowthData***************************"+reportResponse.toString());
            handleGrowthDegrwothResponse(reportResponse);

        }
        // Merges once all five sales maps have arrived. A range without rows leaves its column
        // empty, and without YTD rows the card shows that there is no data. hashMapYTD is then set
        // back to null, so a later response does not merge again.
        if (hashMapLFTD!=null) {
            if (hashMapFTD!=null) {
                if (hashMapLMTD!=null) {
                    if (hashMapMTD!=null) {
                        if (hashMapYTD!=null) {
                            mergeFtdMtdYtdResponse();
                            hashMapYTD = null;
                        }
                    }
                }
            }
        }
    }

    /**
     * A failed sales or credit request only hides its progress bar. The failed request's map stays
     * null, so the merge check in postSuccess can't pass afterwards. Failures of
     * fetchLFDTData, fetchLMTDData and fetchGrowthDegrowthData change nothing on screen.
     */
    @Override
    public void postFailed(DotFormPost dotFormPost, String contextId,
                           String errMsg) {
        if (contextId.equals("fetchCreditData")) {
            credit_progress.setVisibility(View.GONE);
        } else if (contextId.equals("fetchYDTData")) {
            sales_progress.setVisibility(View.GONE);

        } else if (contextId.equals("fetchMDTData")) {

            sales_progress.setVisibility(View.GONE);
        } else if (contextId.equals("fetchFDTData")) {

            sales_progress.setVisibility(View.GONE);
        } else if (contextId.equals("fetchOrderData")) {

            order_pendency_progress.setVisibility(View.GONE);
        }
    }

    /**
     * A dealer name that is null, empty or the literal text "null" counts as missing, and only the
     * plain welcome line is shown.
     */
    private void setWelcomeMessage() {
        if (singleTon.getDealerName()!=null && !singleTon.getDealerName().equals("") && !singleTon.getDealerName().equals("null")) {
            welcomeMessage.setText("Dear M/s. "+singleTon.getDealerName()+",\nWelcome to Northwire!");
        } else {
            welcomeMessage.setText("Welcome to Northwire!");
        }
    }

    /**
     * Maps each row's columns as 1 to Name, 2 to Total, 3 to Active and 4 to Block. Example: row
     * [x, A, 10, 7, 3] becomes {Name:A, Total:10, Block:3, Active:7}. String.valueOf turns a JSON
     * null into "null". A row that throws is skipped and the others are kept. If TABLE_DATA itself
     * is missing, the outer catch leaves the progress bar visible.
     */
    private void handleOrderPendencyResponse(ReportPostResponse reportResponse) {
        JSONArray jsonArray1 = new JSONArray();
        try {
            for (int i = 0; i < reportResponse.toJSON().getJSONObject("TABLE_DATA").getJSONArray("OBJECT_DATA").length(); i++) {
                try {
                    JSONObject object1 = new JSONObject();
                    object1.put("Name",String.valueOf(reportResponse.toJSON().getJSONObject("TABLE_DATA").getJSONArray("OBJECT_DATA").getJSONObject(i).getJSONArray("OBJECT_DATA").get(1)));
                    object1.put("Total",String.valueOf(reportResponse.toJSON().getJSONObject("TABLE_DATA").getJSONArray("OBJECT_DATA").getJSONObject(i).getJSONArray("OBJECT_DATA").get(2)));
                    object1.put("Block",String.valueOf(reportResponse.toJSON().getJSONObject("TABLE_DATA").getJSONArray("OBJECT_DATA").getJSONObject(i).getJSONArray("OBJECT_DATA").get(4)));
                    object1.put("Active",String.valueOf(reportResponse.toJSON().getJSONObject("TABLE_DATA").getJSONArray("OBJECT_DATA").getJSONObject(i).getJSONArray("OBJECT_DATA").get(3)));
                    jsonArray1.put(object1);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // With no usable rows, the card shows its no-data text instead of the pager, and
            // nothing is cached, so the next view creation asks again.
            if (jsonArray1.length()>0) {
                card_order.setVisibility(View.GONE);
                order_pendency_progress.setVisibility(View.GONE);
                order_pendency_pager.setVisibility(View.VISIBLE);
                tv_order_no_data.setVisibility(View.GONE);
                System.out.println("order json*****************"+jsonArray1.toString());
                // Cached so a recreated view shows pendency without fetching again.
                DashBoardSingleton.getInstance().setDashboardPendencyJson(jsonArray1);
                orderViewPager = new OrderViewPager(mContext, jsonArray1);
                orderDots.setupWithViewPager(order_pendency_pager,true);
                order_pendency_pager.setAdapter(orderViewPager);

            } else {
                order_pendency_progress.setVisibility(View.GONE);
                tv_order_no_data.setVisibility(View.VISIBLE);
                card_order.setVisibility(View.VISIBLE);
                order_pendency_pager.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps row columns 0 to 5 to Name and Item1 to Item5. A row with fewer than six columns throws
     * inside the per-row try and is dropped. The views are touched only when the pager exists, but
     * the non-empty result is cached only inside that branch.
     */
    private void handleGrowthDegrwothResponse(ReportPostResponse reportResponse) {
        JSONArray jsonArray1 = new JSONArray();
        try {
            for (int i = 0; i < reportResponse.toJSON().getJSONObject("TABLE_DATA").getJSONArray("OBJECT_DATA").length(); i++) {
                try {
                    JSONObject object1 = new JSONObject();
                    object1.put("Name",String.valueOf(reportResponse.toJSON().getJSONObject("TABLE_DATA").getJSONArray("OBJECT_DATA").getJSONObject(i).getJSONArray("OBJECT_DATA").get(0)));
                    object1.put("Item1",String.valueOf(reportResponse.toJSON().getJSONObject("TABLE_DATA").getJSONArray("OBJECT_DATA").getJSONObject(i).getJSONArray("OBJECT_DATA").get(1)));
                    object1.put("Item2",String.valueOf(reportResponse.toJSON().getJSONObject("TABLE_DATA").getJSONArray("OBJECT_DATA").getJSONObject(i).getJSONArray("OBJECT_DATA").get(2)));
                    object1.put("Item3",String.valueOf(reportResponse.toJSON().getJSONObject("TABLE_DATA").getJSONArray("OBJECT_DATA").getJSONObject(i).getJSONArray("OBJECT_DATA").get(3)));
                    object1.put("Item4",String.valueOf(reportResponse.toJSON().getJSONObject("TABLE_DATA").getJSONArray("OBJECT_DATA").getJSONObject(i).getJSONArray("OBJECT_DATA").get(4)));
                    object1.put("Item5",String.valueOf(reportResponse.toJSON().getJSONObject("TABLE_DATA").getJSONArray("OBJECT_DATA").getJSONObject(i).getJSONArray("OBJECT_DATA").get(5)));
                    jsonArray1.put(object1);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (jsonArray1.length()>0) {
                if(performance_gd_pager!=null) {
                    performance_gd_card.setVisibility(View.GONE);
                    performance_gd_progress_bar.setVisibility(View.GONE);
                    performance_gd_pager.setVisibility(View.VISIBLE);
                    performance_gd_no_data.setVisibility(View.GONE);
                    System.out.println("growth degrowth json*****************"+jsonArray1.toString());
                    DashBoardSingleton.getInstance().setObjectGrowthDegrowth(jsonArray1);
                    performanceGdViewPager = new GrowthDegrowthViewPager(mContext, jsonArray1);
                    performance_gd_dots.setupWithViewPager(performance_gd_pager,true);
                    performance_gd_pager.setAdapter(performanceGdViewPager);
                }

            } else {
                if(performance_gd_pager!=null) {
                    performance_gd_progress_bar.setVisibility(View.GONE);
                    performance_gd_no_data.setVisibility(View.VISIBLE);
                    performance_gd_card.setVisibility(View.VISIBLE);
                    performance_gd_pager.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each of these five handlers replaces its field with a fresh map. That is what moves the
     * field from null to filled for the merge check in postSuccess.
     */
    public void handleLFTDResponse(ReportPostResponse reportResponse) {
        hashMapLFTD = hashMapLFTD(reportResponse);

    }

    private void handleFTDResponse(ReportPostResponse reportResponse) {
        hashMapFTD = hashMapFTD(reportResponse);
    }
    public void handleLMTDResponse(ReportPostResponse reportResponse) {
        hashMapLMTD = hashMapLMTD(reportResponse);
    }

    private void handleMTDResponse(ReportPostResponse reportResponse) {
        hashMapMTD = hashMapMTD(reportResponse);
    }

    /**
     * The raw YTD response is cached before postSuccess runs the merge, so mergeFtdMtdYtdResponse
     * reads the rows of this same response from getYDTdata.
     */
    private void handleYTDResponse(ReportPostResponse reportResponse) {

        hashMapYTD = hashMapYTD(reportResponse);
        DashBoardSingleton.getInstance().setYDTdata(reportResponse.toJSON());
    }




    /**
     * Maps columns 2, 3 and 4 to credit_limit, remaining and payable, and columns 1 and 5 to Name
     * and Overdue. JSONObject.NULL equals null, so the two checks turn both a JSON null and the
     * text "null" into the string "null". If column 1 or 5 throws, Overdue becomes "0". An error
     * in columns 2 to 4 aborts the whole response through the outer catch.
     */
    private void handleCreditDetailsResponse(ReportPostResponse reportResponse) {
        JSONArray jsonArray1 = new JSONArray();
        try {
            if (reportResponse.toJSON().getJSONObject("TABLE_DATA").getJSONArray("OBJECT_DATA").length()>0) {
                for (int i = 0; i < reportResponse.toJSON().getJSONObject("TABLE_DATA").getJSONArray("OBJECT_DATA").length(); i++) {
                    JSONObject object = new JSONObject();
                    object.put("credit_limit",reportResponse.toJSON().getJSONObject("TABLE_DATA").getJSONArray("OBJECT_DATA").getJSONObject(i).getJSONArray("OBJECT_DATA").get(2));
                    object.put("remaining",reportResponse.toJSON().getJSONObject("TABLE_DATA").getJSONArray("OBJECT_DATA").getJSONObject(i).getJSONArray("OBJECT_DATA").get(3));
                    object.put("payable",reportResponse.toJSON().getJSONObject("TABLE_DATA").getJSONArray("OBJECT_DATA").getJSONObject(i).getJSONArray("OBJECT_DATA").get(4));
                    try {
                        if (!reportResponse.toJSON().getJSONObject("TABLE_DATA").getJSONArray("OBJECT_DATA").getJSONObject(i).getJSONArray("OBJECT_DATA").get(1).equals("null") && !reportResponse.toJSON().getJSONObject("TABLE_DATA").getJSONArray("OBJECT_DATA").getJSONObject(i).getJSONArray("OBJECT_DATA").get(1).equals(null)) {
                            object.put("Name",reportResponse.toJSON().getJSONObject("TABLE_DATA").getJSONArray("OBJECT_DATA").getJSONObject(i).getJSONArray("OBJECT_DATA").get(1));
                        } else {
                            object.put("Name", "null");
                        }
                        if (!reportResponse.toJSON().getJSONObject("TABLE_DATA").getJSONArray("OBJECT_DATA").getJSONObject(i).getJSONArray("OBJECT_DATA").get(5).equals("null") && !reportResponse.toJSON().getJSONObject("TABLE_DATA").getJSONArray("OBJECT_DATA").getJSONObject(i).getJSONArray("OBJECT_DATA").get(5).equals(null)) {
                            object.put("Overdue",reportResponse.toJSON().getJSONObject("TABLE_DATA").getJSONArray("OBJECT_DATA").getJSONObject(i).getJSONArray("OBJECT_DATA").get(5));
                        } else {
                            object.put("Overdue", "null");
                        }
                    } catch (Exception e) {
                        object.put("Overdue", "0");
                        e.printStackTrace();
                    }
                    jsonArray1.put(object);
                }

                // Only a non-empty credit result is cached. An empty table shows the no-data card
                // and is asked for again on the next view creation.
                credit_progress.setVisibility(View.GONE);
                credit_details.setVisibility(View.GONE);
                credit_details_pager.setVisibility(View.VISIBLE);
                DashBoardSingleton.getInstance().setDashboardCreditJson(jsonArray1);
                creditDetailsViewPager = new CreditDetailsViewPager( mContext, jsonArray1);
                creditDots.setupWithViewPager(credit_details_pager,true);
                credit_details_pager.setAdapter(creditDetailsViewPager);

            } else {
                credit_details.setVisibility(View.VISIBLE);
                credit_details_pager.setVisibility(View.GONE);
                credit_progress.setVisibility(View.GONE);
                tv_credit_no_data.setVisibility(View.VISIBLE);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("Credit Array***************************"+jsonArray1.toString());
    }



    /**
     * Builds a product map with column 0 as the key and column 2 as the value. Both must be JSON
     * strings, since a ClassCastException from the casts is not caught by the JSONException
     * handler. A repeated key keeps its first position but takes the later value: rows A=10, B=5,
     * A=7 give {A=7, B=5}. No rows give an empty map, never null.
     */
    private LinkedHashMap <String, String> hashMapLFTD(ReportPostResponse reportResponse) {
        LinkedHashMap <String, String> hashMap = new LinkedHashMap <String, String>();

        try {
            if (reportResponse.toJSON().getJSONObject("TABLE_DATA").getJSONArray("OBJECT_DATA").length()>0) {
                for (int i = 0; i < reportResponse.toJSON().getJSONObject("TABLE_DATA").getJSONArray("OBJECT_DATA").length(); i++) {

                    hashMap.put((String) reportResponse.toJSON().getJSONObject("TABLE_DATA").getJSONArray("OBJECT_DATA").getJSONObject(i).getJSONArray("OBJECT_DATA").get(0), (String) reportResponse.toJSON().getJSONObject("TABLE_DATA").getJSONArray("OBJECT_DATA").getJSONObject(i).getJSONArray("OBJECT_DATA").get(2));

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return hashMap;
    }

    /**
     * Same row-to-map rule as hashMapLFTD, applied to the FTD response.
     */
    private LinkedHashMap <String, String> hashMapFTD(ReportPostResponse reportResponse) {
        LinkedHashMap <String, String> hashMap = new LinkedHashMap <String, String>();

        try {
            if (reportResponse.toJSON().getJSONObject("TABLE_DATA").getJSONArray("OBJECT_DATA").length()>0) {
                for (int i = 0; i < reportResponse.toJSON().getJSONObject("TABLE_DATA").getJSONArray("OBJECT_DATA").length(); i++) {

                    hashMap.put((String) reportResponse.toJSON().getJSONObject("TABLE_DATA").getJSONArray("OBJECT_DATA").getJSONObject(i).getJSONArray("OBJECT_DATA").get(0), (String) reportResponse.toJSON().getJSONObject("TABLE_DATA").getJSONArray("OBJECT_DATA").getJSONObject(i).getJSONArray("OBJECT_DATA").get(2));

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return hashMap;
    }
    /**
     * Same row-to-map rule as hashMapLFTD, applied to the LMTD response.
     */
    private LinkedHashMap <String, String> hashMapLMTD(ReportPostResponse reportResponse) {
        LinkedHashMap <String, String> hashMap = new LinkedHashMap <String, String>();

        try {
            if (reportResponse.toJSON().getJSONObject("TABLE_DATA").getJSONArray("OBJECT_DATA").length()>0) {
                for (int i = 0; i < reportResponse.toJSON().getJSONObject("TABLE_DATA").getJSONArray("OBJECT_DATA").length(); i++) {

                    hashMap.put((String) reportResponse.toJSON().getJSONObject("TABLE_DATA").getJSONArray("OBJECT_DATA").getJSONObject(i).getJSONArray("OBJECT_DATA").get(0), (String) reportResponse.toJSON().getJSONObject("TABLE_DATA").getJSONArray("OBJECT_DATA").getJSONObject(i).getJSONArray("OBJECT_DATA").get(2));

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return hashMap;
    }

    /**
     * Same row-to-map rule as hashMapLFTD, applied to the MTD response.
     */
    private LinkedHashMap <String, String> hashMapMTD(ReportPostResponse reportResponse) {
        LinkedHashMap <String, String> hashMap = new LinkedHashMap <String, String>();

        try {
            if (reportResponse.toJSON().getJSONObject("TABLE_DATA").getJSONArray("OBJECT_DATA").length()>0) {
                for (int i = 0; i < reportResponse.toJSON().getJSONObject("TABLE_DATA").getJSONArray("OBJECT_DATA").length(); i++) {

                    hashMap.put((String) reportResponse.toJSON().getJSONObject("TABLE_DATA").getJSONArray("OBJECT_DATA").getJSONObject(i).getJSONArray("OBJECT_DATA").get(0), (String) reportResponse.toJSON().getJSONObject("TABLE_DATA").getJSONArray("OBJECT_DATA").getJSONObject(i).getJSONArray("OBJECT_DATA").get(2));

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return hashMap;
    }
    /**
     * Same row-to-map rule as hashMapLFTD. The insertion order of this map sets the order of
     * products in the merged sales array.
     */
    private LinkedHashMap <String, String> hashMapYTD(ReportPostResponse reportResponse) {
        LinkedHashMap <String, String> hashMap = new LinkedHashMap <String, String>();

        try {
            if (reportResponse.toJSON().getJSONObject("TABLE_DATA").getJSONArray("OBJECT_DATA").length()>0) {
                for (int i = 0; i < reportResponse.toJSON().getJSONObject("TABLE_DATA").getJSONArray("OBJECT_DATA").length(); i++) {

                    hashMap.put((String) reportResponse.toJSON().getJSONObject("TABLE_DATA").getJSONArray("OBJECT_DATA").getJSONObject(i).getJSONArray("OBJECT_DATA").get(0), (String) reportResponse.toJSON().getJSONObject("TABLE_DATA").getJSONArray("OBJECT_DATA").getJSONObject(i).getJSONArray("OBJECT_DATA").get(2));

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return hashMap;
    }

    /**
     * Returns the largest of the FTD, MTD and YTD map sizes. Example: sizes 3, 5 and 4 give 5. All
     * three maps must be non-null.
     */
    private int calulateMaxLength() {

        int hashmapFTD = hashMapFTD.size(), hashmapLmtd = hashMapMTD.size(), hashmapYtd = hashMapYTD.size();
        int max = Math.max(hashmapFTD,Math.max(hashmapYtd,hashmapLmtd));
        return max;
    }

    /**
     * Builds the merged array, then picks the view state. An empty array shows the no-data sales
     * and scheme cards. So does a single row whose product name, YTD, FTD and MTD are all "0"; a
     * missing FTD or MTD is stored as "" and does not match "0". Any other result is cached and
     * shown in the sales pager. An exception leaves the progress bars as they are.
     */
    private void mergeFtdMtdYtdResponse() {

        try {
            arrayMergedSetFtdMtdYtd = createJsonarray();

            if (arrayMergedSetFtdMtdYtd.length() == 1 && arrayMergedSetFtdMtdYtd.getJSONObject(0).getString("ProductName").equals("0") && arrayMergedSetFtdMtdYtd.getJSONObject(0).getString("YTD").equals("0") && arrayMergedSetFtdMtdYtd.getJSONObject(0).getString("FTD").equals("0") &&arrayMergedSetFtdMtdYtd.getJSONObject(0).getString("MTD").equals("0")) {
                card_sales.setVisibility(View.VISIBLE);
                card_scheme.setVisibility(View.VISIBLE);
                sales_progress.setVisibility(View.GONE);
                scheme_progress.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.VISIBLE);
                tv_scheme_no_data.setVisibility(View.VISIBLE);
                sales_aggregate_pager.setVisibility(View.GONE);
            } else {
                if(arrayMergedSetFtdMtdYtd.length()>0) {
                    sales_progress.setVisibility(View.GONE);
                    tv_no_data.setVisibility(View.GONE);
                    DashBoardSingleton.getInstance().setDashboardJson(arrayMergedSetFtdMtdYtd);
                    card_sales.setVisibility(View.GONE);
                    card_scheme.setVisibility(View.GONE);
                    sales_aggregate_pager.setVisibility(View.VISIBLE);
                    salesViewPager = new SalesViewPager(activity, mContext, arrayMergedSetFtdMtdYtd);
                    tabLayout.setupWithViewPager(sales_aggregate_pager, true);
                    sales_aggregate_pager.setAdapter(salesViewPager);

                    // Rebuilds name and YTD pairs from the cached raw YTD rows, columns 0 and 2,
                    // the same columns that filled hashMapYTD.
                    JSONArray jsonArray1 = DashBoardSingleton.getInstance().getYDTdata().getJSONObject("TABLE_DATA").getJSONArray("OBJECT_DATA");
                    JSONArray jsonArraySchem = new JSONArray();
                    for (int i = 0 ; i < jsonArray1.length() ; i++) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("name",jsonArray1.getJSONObject(i).getJSONArray("OBJECT_DATA").get(0));
                        jsonObject.put("YTD",jsonArray1.getJSONObject(i).getJSONArray("OBJECT_DATA").get(2));

                        jsonArraySchem.put(jsonObject);
                    }
                    System.out.println("Schem Aaray********************"+jsonArraySchem.toString());
                } else {
                    card_sales.setVisibility(View.VISIBLE);
                    card_scheme.setVisibility(View.VISIBLE);
                    sales_progress.setVisibility(View.GONE);
                    scheme_progress.setVisibility(View.GONE);
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_scheme_no_data.setVisibility(View.VISIBLE);
                    sales_aggregate_pager.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Walks the YTD map in insertion order and gives each product its YTD value plus its FTD, MTD,
     * LFTD and LMTD values, or "" where a map lacks it. Products missing from YTD are dropped.
     * Example: YTD {C=100, W=40} and MTD {C=20, F=3} give rows C with MTD 20 and W with MTD "",
     * and F is dropped. All five maps must be non-null, which the check in postSuccess ensures.
     */
    public JSONArray createJsonarray() {
        JSONArray jsonArray = new JSONArray();
        Iterator it = hashMapYTD.entrySet().iterator();
        while(it.hasNext()) {
            Map.Entry pair = (Map.Entry)it.next();
            System.out.println(pair.getKey() + " = " + pair.getValue());

            JSONObject object = new JSONObject();
            try {
                String key = (String) pair.getKey();
                String keyValue = (String) pair.getValue();
                object.put("ProductName", key);
                object.put("YTD", keyValue);

                if (hashMapFTD.containsKey(key)) {
                    object.put("FTD", hashMapFTD.get(key));
                } else {
                    object.put("FTD", "");
                }

                if (hashMapMTD.containsKey(key)) {
                    object.put("MTD", hashMapMTD.get(key));
                } else {
                    object.put("MTD", "");
                }

                if (hashMapLFTD.containsKey(key)) {
                    object.put("LFTD", hashMapLFTD.get(key));
                } else {
                    object.put("LFTD", "");
                }
                if (hashMapLMTD.containsKey(key)) {
                    object.put("LMTD", hashMapLMTD.get(key));
                } else {
                    object.put("LMTD", "");
                }
                jsonArray.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Removing each entry drains hashMapYTD. Once a merge has run, postSuccess sets it to
            // null, so the merge check can't pass again until a new YTD response refills it.
            it.remove(); // avoids a ConcurrentModificationException
        }




        return jsonArray;

    }
}
