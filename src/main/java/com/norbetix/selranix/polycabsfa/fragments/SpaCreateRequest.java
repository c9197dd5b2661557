/*
 * Drives the header step of a request on top of the SimpleDotForm base: it finds the form's
 * widgets by tag, hides the ones this step does not use, adds a Next button and fills dropdowns
 * from XMWSearchService lookups. For a new request, inflateScreen wires listeners so that a
 * business-vertical pick starts the ship-to, bill-to/ship-to and approver searches, and Next
 * validates the fields before passing them in a Bundle to SpaRequestForm. For a draft,
 * flowForDraftData loads the saved request over Volley and keeps its raw values in string fields,
 * and the dropdown callbacks preselect the matching ids. Picker results arrive through
 * getIntentFromOnActivityResult, keyed by request code.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetix.selranix.polycabsfa.models.DraftDataResponse;
import com.norbetix.selranix.polycabsfa.utilpolycab.SharedPrefMedi;
import com.norbetix.selranix.polycabsfa.utilpolycab.UtilsSelranix;
import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.SearchResponse;
import com.norbetix.xmw.componentDraw.DotFormDraw;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWButton;
import com.norbetix.xmw.customcomponents.XMWDropdown;
import com.norbetix.xmw.customcomponents.XMWEditText;
import com.norbetix.xmw.customcomponents.XMWProgressDialog;
import com.norbetix.xmw.jsonNetwork.XMWSearchService;
import com.norbetix.xmw.jsonNetwork.XMWSearchServiceListener;
import com.norbetix.xmw.viewDraw.SimpleDotForm;
import com.norbetix.xmw.volley.JsonObjectRequest;
import com.norbetix.xmw.volley.VolleySingleton;
import com.google.gson.Gson;
import com.selranix.mypolycab.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SpaCreateRequest extends SimpleDotForm {

    /**
     * Widget references are filled by tag lookups in either inflateScreen overload or in getViews.
     * A tag missing from the layout leaves its field null, and the casts assume each tag names a
     * view of the declared XMW type.
     */
    XMWButton recentFavorites, btnAddFromSearch, btnUploadExcel, btnAddFromCatalog;
    XMWDropdown businessVertical, shipTo, orderType, freightTerms, paymentTerms, city, state, discountType;
    XMWEditText opportunityName, noOfShipment, referenceNo, pincode;
    /**
     * Holds the part of the business-vertical category before the first dash, set when the user
     * picks a vertical. For a category such as 10-Cables it becomes 10, which is then sent to the
     * ship-to and bill-to searches.
     */
    String code;
    /**
     * businessVerticalData and priCategory are set by checkBusinessVerical and written to
     * SharedPrefMedi. A vertical name other than the two it recognises leaves the previous values
     * in place.
     */
    String businessVerticalData;
    String priCategory;
    /**
     * catShipTo and catBillTo come from the bill-to/ship-to search, and chairman and salesHead
     * come from the approver search. They stay null until those callbacks have run, and both Next
     * handlers put whatever they hold at that moment into the Bundle.
     */
    String catShipTo, catBillTo, chairman, salesHead;

    /**
     * Uri of the document picked under request code 17. The copy task reads this field when it
     * runs on the background thread.
     */
    Uri pdfUri;
    TextView pdfPath;
    /**
     * Keeps the last result intent handed to getIntentFromOnActivityResult, whatever its request
     * code.
     */
    Intent data;
    /**
     * Absolute path of the file created for the camera in cameraTask, or null if no file was
     * created. Request code 14 later reads the path from this field.
     */
    String path;

    /**
     * Raw draft values stored by handleResponse. The draft search callbacks compare freightterms,
     * paymentterms, shipto and requirementtype against dropdown ids to choose the preselected row,
     * and openNextScreen forwards spaRefId.
     */
    String freightterms,paymentterms,spaRefId,shipto,oppourtinity,refernceno,requirementtype,orderbargenngtype,noofshipmentlots,endcustomerdocref;

    /**
     * The attachment views are looked up by resource id in getExtraAddedFields rather than by tag.
     * image1 and add1 form the slot that this class points imagePos at.
     */
    TextView attachment, progressAttachment;
    ImageView image1, image2, image3, image4, image5, add1, add2, add3, add4, add5;
    ImageView imageAttached;
    /**
     * Label of the attachment element, read in inflateScreen. setAttachmentText appends an
     * asterisk to it when the element is mandatory.
     */
    String attachmentDisplayText = "";
    /**
     * Picker mode handed to TransparentFragment. It is 0 when the accepted types include jpg and 1
     * when they include pdf but not jpg. When neither appears it keeps its current value, which is
     * 0 at start.
     */
    int OptionType = 0;
    /**
     * Selects which of the five image slots setImageBitmap and clearBitmap act on. A value of 0
     * matches none of them, and this class sets it to 1 when image1 is tapped.
     */
    int imagePos = 0;
    /**
     * Last bitmap decoded from a camera or gallery file, before any orientation correction.
     */
    Bitmap bitmap;
    XMWProgressDialog progressDialog;
    DotFormElement dotFormElementAttachment;
    /**
     * Lines of the loaded draft. handleResponse appends to this list without clearing it, and
     * openNextScreen passes the list on as a Serializable extra.
     */
    ArrayList<DraftDataResponse.Spaline> spaLines = new ArrayList<>();

    // flag pdf selected/ not
    boolean flagPdfUploaded = false;

    /**
     * Path of the current attachment: the camera file, the gallery file, or after a document pick
     * the copy written by the background task.
     */
    private String filePath = null;

    /**
     * Business-vertical name from the draft. setBusinessVerticalInitially matches it against the
     * part of each vertical entry after the dash, and openNextScreen forwards it as code.
     */
    String bCode;

    /**
     * Starts empty. Both Next handlers send it as endCustomerRefId for any order type other than
     * Stock.
     */
    String ufmrefid = "";

    // inflateScreen override to find different views and set visibility etc.
    @Override
    public void inflateScreen(View mainLayout, Boolean inflateScreen) {
        super.inflateScreen(mainLayout, inflateScreen);

        // Header views
        btnUploadExcel = (XMWButton) mainLayout.findViewWithTag("UPLOAD_EXCEL");
        btnAddFromSearch = (XMWButton) mainLayout.findViewWithTag("SEARCH");
        btnAddFromCatalog = (XMWButton) mainLayout.findViewWithTag("CATALOGE_BROWSE");
        recentFavorites = (XMWButton) mainLayout.findViewWithTag("FAVORITES");
        businessVertical = (XMWDropdown) mainLayout.findViewWithTag("BUSINESS_VERTICAL");
        shipTo = (XMWDropdown) mainLayout.findViewWithTag("SHIP_TO");
        state = (XMWDropdown) mainLayout.findViewWithTag("STATE");
        city = (XMWDropdown) mainLayout.findViewWithTag("CITY");
        orderType = (XMWDropdown) mainLayout.findViewWithTag("ORDER_TYPE");
        discountType = (XMWDropdown) mainLayout.findViewWithTag("DISCOUNT_TYPE");
        opportunityName = (XMWEditText) mainLayout.findViewWithTag("OPPORTUNITY_NAME");
        noOfShipment = (XMWEditText) mainLayout.findViewWithTag("NO_OF_SHIPMENT");
        freightTerms = (XMWDropdown) mainLayout.findViewWithTag("FREIGHT_TERMS");
        paymentTerms = (XMWDropdown) mainLayout.findViewWithTag("PAYMENT_TERMS");
        referenceNo = (XMWEditText) mainLayout.findViewWithTag("REFERENCE_NO");
        // The pincode field and its parent container are both hidden, so the whole row disappears.
        // CityAndStateVisibility shows both again when Ship To is Other.
        pincode = (XMWEditText) mainLayout.findViewWithTag("PINCODE");
        ((ViewGroup) pincode.getParent()).setVisibility(View.GONE);
        // State, city and pincode start hidden and come back only through CityAndStateVisibility.
        // The excel, search, catalog, favourites and discount-type controls stay hidden on this
        // screen.
        btnUploadExcel.setVisibility(View.GONE);
        state.setVisibility(View.GONE);
        city.setVisibility(View.GONE);
        pincode.setVisibility(View.GONE);
        discountType.setVisibility(View.GONE);
        recentFavorites.setVisibility(View.GONE);
        btnAddFromSearch.setVisibility(View.GONE);
        btnAddFromCatalog.setVisibility(View.GONE);

        // The Next button is built in code, appended to the inherited mainLayout field rather than
        // to the parameter, and reuses R.id.button as its id.
        LinearLayout secondary_linearlayout = new LinearLayout(getActivity());
        secondary_linearlayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(25, 25, 25, 20);
        Button btnContinue = new Button(getActivity());
        btnContinue.setText("Next");
        btnContinue.setId(R.id.button);
        btnContinue.setTextColor(getResources().getColor(R.color.white));
        btnContinue.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.background_button));
        secondary_linearlayout.addView(btnContinue, layoutParams);
        this.mainLayout.addView(secondary_linearlayout);
        // If the attachment element's extended property reads File Attached, it is reset to an
        // empty string, so the screen starts with no attachment recorded.
        HashMap<String, DotFormElement> tempElementMap = dotForm.getFormElements();
        String oldValue = tempElementMap.get("END_CUSTOMER_DOCUMENT_SERVER_REF").getExtendedProperty();
        if (oldValue != null && oldValue.equals("File Attached")) {
            tempElementMap.get("END_CUSTOMER_DOCUMENT_SERVER_REF").setExtendedProperty("");
        }

        // get attachment related views
        dotFormElementAttachment = dotForm.getFormElements().get("END_CUSTOMER_DOCUMENT_SERVER_REF");
        attachmentDisplayText = dotFormElementAttachment.getDisplayText();
        HashMap<String, String> propertyMap = dotFormElementAttachment.getExtendedPropertyMap();
        // ACCEPTED_MIME_TYPE is a list joined by dollar signs, and the dollar is escaped because
        // it is a regex anchor. Tracing pdf$jpg: pdf sets 1 and continues, then jpg sets 0 and
        // breaks. So jpg anywhere in the list gives 0, and pdf alone gives 1.
        String properties = propertyMap.get("ACCEPTED_MIME_TYPE");
        String[] values = properties.split("\\$");
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals("jpg")) {
                OptionType = 0;
                break;
            } else if (values[i].equals("pdf")) {
                OptionType = 1;
                continue;
            }
        }
        // Next checks the fields in this fixed order and stops at the first failure, focusing that
        // field and showing its error. Only when all checks pass is the keypad hidden and the next
        // fragment opened.
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row-0 placeholders built in this class join the select_one string with a
                // suffix such as Order Type. A literal here therefore matches those rows only if
                // that string resource reads Select.
                if (orderType.getSelectedCategory().equals("Select Order Type")) {
                    orderType.requestFocus();
                    orderType.setError("Enter Order Type");
                } else if (opportunityName.getText().toString().trim().equals("")) {
                    opportunityName.requestFocus();
                    opportunityName.setError("Enter Project Name");
                } else if (referenceNo.getText().toString().trim().equals("")) {
                    referenceNo.requestFocus();
                    referenceNo.setError("Enter Refernce no");
                } else if (businessVertical.getSelectedCategory().equals("Select Business Vertical")) {
                    businessVertical.requestFocus();
                    businessVertical.setError("Enter Business Vertical");
                } else if (paymentTerms.getSelectedCategory().equals("Select Payment Terms")) {
                    paymentTerms.requestFocus();
                    paymentTerms.setError("Enter Payment Terms");
                } else if (freightTerms.getSelectedCategory().equals("Select Freight Terms")) {
                    freightTerms.requestFocus();
                    freightTerms.setError("Enter Freight Terms");
                } else if (noOfShipment.getText().toString().equals("")) {
                    noOfShipment.requestFocus();
                    noOfShipment.setError("Enter No Of Shipment");
                } else if (shipTo.getSelectedCategory().equals("Select Ship To")) {
                    shipTo.requestFocus();
                    shipTo.setError("Enter Ship To");
                } else {
                    UtilsSelranix.hideKeypadFromFragment(activity, SpaCreateRequest.this);
                    openNextFargment();
                }
            }
        });

        // A vertical category has the form code-name: for 20-PP & Flexibles the code is 20 and the
        // name is PP & Flexibles. The name sets the stored vertical and price category and picks
        // the approver row, while the code drives the ship-to and bill-to searches. The three
        // searches run concurrently and fill their fields as each one returns.
        businessVertical.setOnItemSelectedListener(new XMWDropdown.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int selectedIndex) {
                String industry = businessVertical.getSelectedCategory();
                String[] arrOfStr = industry.split("-");
                code = arrOfStr[0];
                String bverticle = arrOfStr[1];
                checkBusinessVerical(bverticle);
                makeNetworkCallForShipTo(code);
                makeNetworkCallForBillToShipTo(code);
                makeNetworkCallForSpaApprover(bverticle);
            }
        });

        // Picking a state reloads the city dropdown with the cities the search returns for that
        // state's category text.
        state.setOnItemSelectedListener(new XMWDropdown.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int selectedIndex) {
                String sel_state = state.getSelectedCategory();
                makeNetworkCallForCity(sel_state);
            }
        });

        // get attachment related views
        getExtraAddedFields();
        setAttachmentText();
        attachment.setVisibility(View.GONE);
        image1.setVisibility(View.GONE);
        add1.setVisibility(View.GONE);

        // Tapping the slot marks slot 1 as the target for setImageBitmap before the picker opens,
        // so the returned image lands in image1.
        image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imagePos = 1;
                openImageselectionpopup();
            }
        });

        // An index of -1 means nothing is selected, so the attachment views are left as they are.
        // Any other pick shows or hides them according to the chosen category.
        orderType.setOnItemSelectedListener(new XMWDropdown.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int selectedIndex) {
                if (selectedIndex != -1) {
                    setAttachmentVisibility();
                }
            }
        });
    }

    /**
     * Single-argument counterpart of the overload above, repeating its setup step for step with
     * lookups on v. A change to one usually needs the same change in the other.
     */
    @Override
    public void inflateScreen(View v) {
        super.inflateScreen(v);

        // Header views
        btnUploadExcel = (XMWButton) v.findViewWithTag("UPLOAD_EXCEL");
        btnAddFromSearch = (XMWButton) v.findViewWithTag("SEARCH");
        btnAddFromCatalog = (XMWButton) v.findViewWithTag("CATALOGE_BROWSE");
        recentFavorites = (XMWButton) v.findViewWithTag("FAVORITES");
        businessVertical = (XMWDropdown) v.findViewWithTag("BUSINESS_VERTICAL");
        shipTo = (XMWDropdown) v.findViewWithTag("SHIP_TO");
        state = (XMWDropdown) v.findViewWithTag("STATE");
        city = (XMWDropdown) v.findViewWithTag("CITY");
        orderType = (XMWDropdown) v.findViewWithTag("ORDER_TYPE");
        discountType = (XMWDropdown) v.findViewWithTag("DISCOUNT_TYPE");
        opportunityName = (XMWEditText) v.findViewWithTag("OPPORTUNITY_NAME");
        noOfShipment = (XMWEditText) v.findViewWithTag("NO_OF_SHIPMENT");
        freightTerms = (XMWDropdown) v.findViewWithTag("FREIGHT_TERMS");
        paymentTerms = (XMWDropdown) v.findViewWithTag("PAYMENT_TERMS");
        referenceNo = (XMWEditText) v.findViewWithTag("REFERENCE_NO");
        pincode = (XMWEditText) v.findViewWithTag("PINCODE");
        ((ViewGroup) pincode.getParent()).setVisibility(View.GONE);
        btnUploadExcel.setVisibility(View.GONE);
        state.setVisibility(View.GONE);
        city.setVisibility(View.GONE);
        pincode.setVisibility(View.GONE);
        discountType.setVisibility(View.GONE);
        recentFavorites.setVisibility(View.GONE);
        btnAddFromSearch.setVisibility(View.GONE);
        btnAddFromCatalog.setVisibility(View.GONE);

        LinearLayout secondary_linearlayout = new LinearLayout(getActivity());
        secondary_linearlayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(25, 25, 25, 20);
        Button btnContinue = new Button(getActivity());
        btnContinue.setText("Next");
        btnContinue.setId(R.id.button);
        btnContinue.setTextColor(getResources().getColor(R.color.white));
        btnContinue.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.background_button));
        secondary_linearlayout.addView(btnContinue, layoutParams);
        // As in the other overload, the button goes into the inherited mainLayout, not into v.
        mainLayout.addView(secondary_linearlayout);
        HashMap<String, DotFormElement> tempElementMap = dotForm.getFormElements();
        String oldValue = tempElementMap.get("END_CUSTOMER_DOCUMENT_SERVER_REF").getExtendedProperty();
        if (oldValue != null && oldValue.equals("File Attached")) {
            tempElementMap.get("END_CUSTOMER_DOCUMENT_SERVER_REF").setExtendedProperty("");
        }

        // get attachment related views
        dotFormElementAttachment = dotForm.getFormElements().get("END_CUSTOMER_DOCUMENT_SERVER_REF");
        attachmentDisplayText = dotFormElementAttachment.getDisplayText();
        HashMap<String, String> propertyMap = dotFormElementAttachment.getExtendedPropertyMap();
        String properties = propertyMap.get("ACCEPTED_MIME_TYPE");
        // Same dollar-separated parsing as above: jpg anywhere selects mode 0, and pdf without jpg
        // selects mode 1.
        String[] values = properties.split("\\$");
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals("jpg")) {
                OptionType = 0;
                break;
            } else if (values[i].equals("pdf")) {
                OptionType = 1;
                continue;
            }
        }
        // Same validation order as the other overload; only a complete form reaches
        // openNextFargment.
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderType.getSelectedCategory().equals("Select Order Type")) {
                    orderType.requestFocus();
                    orderType.setError("Enter Order Type");
                } else if (opportunityName.getText().toString().trim().equals("")) {
                    opportunityName.requestFocus();
                    opportunityName.setError("Enter Project Name");
                } else if (referenceNo.getText().toString().trim().equals("")) {
                    referenceNo.requestFocus();
                    referenceNo.setError("Enter Refernce no");
                } else if (businessVertical.getSelectedCategory().equals("Select Business Vertical")) {
                    businessVertical.requestFocus();
                    businessVertical.setError("Enter Business Vertical");
                } else if (paymentTerms.getSelectedCategory().equals("Select Payment Terms")) {
                    paymentTerms.requestFocus();
                    paymentTerms.setError("Enter Payment Terms");
                } else if (freightTerms.getSelectedCategory().equals("Select Freight Terms")) {
                    freightTerms.requestFocus();
                    freightTerms.setError("Enter Freight Terms");
                } else if (noOfShipment.getText().toString().equals("")) {
                    noOfShipment.requestFocus();
                    noOfShipment.setError("Enter No Of Shipment");
                } else if (shipTo.getSelectedCategory().equals("Select Ship To")) {
                    shipTo.requestFocus();
                    shipTo.setError("Enter Ship To");
                } else {
                    UtilsSelranix.hideKeypadFromFragment(activity, SpaCreateRequest.this);
                    openNextFargment();
                }
            }
        });

        businessVertical.setOnItemSelectedListener(new XMWDropdown.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int selectedIndex) {
                String industry = businessVertical.getSelectedCategory();
                // The category must contain a dash. With none, split yields a single element and
                // reading index 1 throws.
                String[] arrOfStr = industry.split("-");
                code = arrOfStr[0];
                String bverticle = arrOfStr[1];
                checkBusinessVerical(bverticle);
                makeNetworkCallForShipTo(code);
                makeNetworkCallForBillToShipTo(code);
                makeNetworkCallForSpaApprover(bverticle);


            }
        });

        state.setOnItemSelectedListener(new XMWDropdown.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int selectedIndex) {
                String sel_state = state.getSelectedCategory();
                makeNetworkCallForCity(sel_state);
            }
        });

        // get attachment related views
        getExtraAddedFields();
        setAttachmentText();
        attachment.setVisibility(View.GONE);
        image1.setVisibility(View.GONE);
        add1.setVisibility(View.GONE);

        image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imagePos = 1;
                openImageselectionpopup();
            }
        });

        orderType.setOnItemSelectedListener(new XMWDropdown.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int selectedIndex) {
                if (selectedIndex != -1) {
                    setAttachmentVisibility();
                }
            }
        });
    }

    /**
     * Looks up approvers for the signed-in user. Each record is a key plus a comma-separated
     * value, and the second part of that value is kept. A CHAIRMAN row valued a,b sets chairman to
     * b, and the row whose key equals the chosen vertical name sets salesHead the same way. Later
     * matching rows overwrite earlier ones, and a failed or empty search leaves both fields as
     * they were.
     */
    private void makeNetworkCallForSpaApprover(String bverticle) {

        DotFormPost contractDocument = new DotFormPost();
        contractDocument.setModuleId(ClientVariable.currentModuleContext());
        contractDocument.setDocId("SPA_APPROVER");

        contractDocument.getPostData().put("SEARCH_BY", "SBC");
        contractDocument.getPostData().put("SEARCH_TEXT", "");
        contractDocument.getPostData().put("USERNAME", SharedPrefMedi.getInstance().getRegistryId(activity));


        // execute starts the search with the hosting activity, and postSuccess runs when it
        // answers. chairman and salesHead are therefore set some time after the vertical is
        // picked, not at once.
        new XMWSearchService(contractDocument, "elementId:CUSTOMER_LOCATIONS_SHIP_TO", new XMWSearchServiceListener() {
            @Override
            public void postSuccess(DotFormPost dpost, String contextID, SearchResponse response) {
                if (response != null && response.getSearchRecord() != null && response.getSearchRecord().size() > 0) {

                    for (int i = 0; i < response.getSearchRecord().size(); i++) {
                        ArrayList<String> dta = response.getSearchRecord().get(i);
                        String elem = dta.get(0);
                        String v = dta.get(1);
                        if (elem.equals("CHAIRMAN")) {

                            String[] arrOfStr = v.split(",");
                            chairman = arrOfStr[1];
                            Log.d("chairman", String.valueOf(chairman));
                        } else if (elem.equals(bverticle)) {
                            String[] arrOfStr = v.split(",");
                            salesHead = arrOfStr[1];
                            Log.d("salesHead", salesHead);

                        }

                    }
                }

            }

            @Override
            public void postFailed(DotFormPost dpost, String contextID, String errorMessage) {
            }
        }).execute(getXmwActivity());

    }

    /**
     * Only the exact category End Customer shows the attachment label and slot 1; any other order
     * type hides them.
     */
    private void setAttachmentVisibility() {
        if (orderType.getSelectedCategory().equals("End Customer")) {
            attachment.setVisibility(View.VISIBLE);
            image1.setVisibility(View.VISIBLE);
            add1.setVisibility(View.VISIBLE);
        } else {
            attachment.setVisibility(View.GONE);
            image1.setVisibility(View.GONE);
            add1.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the picker as a transparent overlay on the detail container and puts it on the back
     * stack, so Back removes it. commit() is scheduled rather than run at once, so
     * setFragmentTypeId hands the fragment the screen tag and OptionType before it is attached.
     */
    private void openImageselectionpopup() {
        TransparentFragment fragment = new TransparentFragment();
        activity.getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container, fragment, "TransparentFragment").addToBackStack("").commit();
        fragment.setFragmentTypeId(XmwcsConstant.tagcreaterequestSPA, OptionType);
    }

    /**
     * Creates the output file first and keeps its path in the path field, because the camera
     * writes to the uri given in EXTRA_OUTPUT and the later code-14 branch reads the path from
     * that field. The activity receives the result under request code 14.
     */
    public void cameraTask() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = UtilsSelranix.getOutputMediaFile(1);
        path = (file != null) ? file.getAbsolutePath() : null;
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, UtilsSelranix.getOutputMediaFileUri(activity, file));
        activity.startActivityForResult(cameraIntent, 14);
    }

    /**
     * Dispatches a picker result by request code: 14 is camera, 15 gallery and 17 document. Camera
     * and gallery results clear flagPdfUploaded and show the image in the current slot, and a
     * document goes to setDocument with the attachment element id. For any other code the intent
     * is only stored in data.
     */
    public void getIntentFromOnActivityResult(int requestCode, Intent mData) {
        data = mData;
        if (requestCode == 14) {
            Log.e("photo", "enter");
            // The camera result intent carries no path, so the path saved in cameraTask before
            // launch is used. If getOutputMediaFile returned null, path is null.
            filePath = path;
            flagPdfUploaded = false;
            if (filePath != null) {
                Log.e("PODFragment", "11filePathProfilePhoto = " + filePath);
                setCameraImage(filePath);
            } else {
                Toast.makeText(activity, "Sorry, file path is missing!", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 15) {
            Log.e("gallery", "enter");
            // The gallery uri is resolved to a filesystem path through the MediaStore DATA column
            // of the first row. A null cursor or an empty result gives a null path.
            filePath = PODFragment.galleryPath(activity, mData);
            flagPdfUploaded = false;
            setGalleryImage(filePath);
            Log.e("PODFragment", "22filePathProfilePhoto = " + filePath);
        } else if (requestCode == 17) {
            // The document uri is kept in pdfUri before setDocument runs, because the copy task
            // reads the field rather than its own constructor argument.
            pdfUri = mData.getData();
            setDocument(dotForm.getFormId(), "END_CUSTOMER_DOCUMENT_SERVER_REF", pdfUri);
        }
    }

    /**
     * Resets the current slot's image first, and slot 1 falls back to the upload_file drawable. It
     * then writes the document's display name into the element's filename_1 view when that layout
     * is found by tag, and starts the background copy. getDocumentName queries the provider here
     * on the main thread and again inside the task.
     */
    public void setDocument(String formId, String elementId, Uri documentUri) {
        setImageBitmap(null);
        LinearLayout documentTemplate = (LinearLayout) mainLayout.findViewWithTag(elementId);
        if (documentTemplate != null) {
            TextView fileName = (TextView) documentTemplate.findViewById(R.id.filename_1);
            if (fileName != null) {
                fileName.setText(getDocumentName(documentUri));
            }
        }

        PostDataAsyncTaskReadWrite postData = new PostDataAsyncTaskReadWrite(formId, elementId, documentUri);
        postData.execute();
    }

    /**
     * Copies the picked document into the app's files folder off the main thread and points
     * filePath at the copy. The constructor arguments are kept in fields, and onPreExecute and
     * onPostExecute add no work.
     */
    public class PostDataAsyncTaskReadWrite extends AsyncTask<String, String, String> {
        String formId;
        String elementId;
        Uri documentUri;

        PostDataAsyncTaskReadWrite(String formId, String elementId, Uri documentUri) {
            this.formId = formId;
            this.elementId = elementId;
            this.documentUri = documentUri;

        }

        protected void onPreExecute() {
            super.onPreExecute();

        }

        protected String doInBackground(String... args) {
            Log.e("Path???", pdfUri.getPath());
            // This name is the last path segment of the uri text, for example 42 for a uri ending
            // in document/42. It is used only for logging; the copy is named from the provider's
            // display name below.
            File file = new File(pdfUri + "");
            String filename = file.getName();
            Log.e("file Name ", filename);
            // Copies in 4096-byte chunks, and each pass writes exactly the count just read. A
            // 10000-byte file takes three passes of 4096, 4096 and 1808 bytes before read returns
            // -1.
            byte[] bytes = new byte[4096];

            FileOutputStream os = null;
            InputStream is = null;
            // Copies go to the app-specific external files directory under "/Selranix", which is
            // created on first use. getExternalFilesDir can return null when external storage is
            // unavailable.
            String mFileName = getContext().getExternalFilesDir(null).getAbsolutePath();
            mFileName = mFileName + "/Selranix";
            File PathFile = new File(mFileName);
            if (!PathFile.exists()) {
                PathFile.mkdirs();
            }
            // The copy is named after the provider's display name. Picking two documents with the
            // same name overwrites the earlier copy in the Selranix folder.
            String filenam = new File(getDocumentName(documentUri)).getName();
            File dest = new File(PathFile, filenam);
            try {
                os = new FileOutputStream(dest);
                is = getActivity().getContentResolver().openInputStream(pdfUri);
                int read = 0;
                while ((read = is.read(bytes)) != -1) {
                    os.write(bytes, 0, read);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (os != null) {
                        os.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // filePath is reset to the copy's path, for example "<external files
            // dir>/Selranix/a.pdf", not the content uri. This assignment runs on the background
            // thread, and nothing reads the returned value in onPostExecute.
            Uri baseDirectory = Uri.parse(mFileName);
            filePath = baseDirectory.getPath() + "/" + filenam;
            Log.e("Path After", filePath);
            return filePath;
        }

        protected void onPostExecute(String file_url) {


        }

    }

    /**
     * This returns the display name from the first row the provider reports for the uri. The
     * cursor is closed before returning.
     */
    public String getDocumentName(Uri documentUri) {
        Cursor returnCursor = getContext().getContentResolver().query(documentUri, null, null, null, null);
        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
        returnCursor.moveToFirst();

        String filename = returnCursor.getString(nameIndex);
        String filesize = Long.toString(returnCursor.getLong(sizeIndex));
        returnCursor.close();

        return filename;
    }

    /**
     * Decodes the whole file at full size. Paths containing Camera, such as a DCIM/Camera folder,
     * go through UtilsSelranix.modifyOrientation first; if that throws, rotated stays null and
     * slot 1 falls back to the upload_file drawable. Other paths are shown as decoded, and a null
     * path shows a toast instead.
     */
    public void setGalleryImage(String filePath) {
        if (filePath != null) {
            imageAttached.setVisibility(View.VISIBLE);
            bitmap = BitmapFactory.decodeFile(filePath);
            if (filePath.contains("Camera")) {
                Bitmap rotated = null;
                try {
                    rotated = UtilsSelranix.modifyOrientation(bitmap, filePath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.e("image from gallery", "" + filePath);
                setImageBitmap(rotated);
            } else {
                Log.e("image from gallery", "" + filePath);
                setImageBitmap(bitmap);
            }
            Log.e("PODFragment", "filePath-setGalleryImage = " + filePath);
            Uri fileUri = Uri.fromFile(new File(filePath));
        } else {
            Toast.makeText(activity, "Sorry, file path is missing!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Every file passed here goes through modifyOrientation, and the PDF path label is hidden
     * before the image view is shown. An exception thrown before setImageBitmap is printed and
     * leaves the slot as it was.
     */
    public void setCameraImage(String filePath) {
        if (filePath != null) {
            try {
                pdfPath.setVisibility(View.GONE);
                imageAttached.setVisibility(View.VISIBLE);
                bitmap = BitmapFactory.decodeFile(filePath);

                Bitmap rotated = UtilsSelranix.modifyOrientation(bitmap, filePath);

                setImageBitmap(rotated);
                Log.e("Feedback_V2", "filePath-setCameraImage = " + filePath);
                Uri fileUri = Uri.fromFile(new File(filePath));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(activity, "Sorry, file path is missing!", Toast.LENGTH_LONG).show();
        }
    }


    public String getMimeType(Uri uri) {
        String mimeType = null;
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver cr = getContext().getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
        }
        return mimeType;
    }

    /**
     * Only slot 1 swaps a null bitmap for the upload_file drawable and stays enabled for another
     * pick. Slots 2 to 5 show whatever bitmap is passed, with null clearing them, and become
     * disabled. Every slot hides its add icon, and with imagePos 0 nothing changes.
     */
    public void setImageBitmap(Bitmap bitmap) {
        if (imagePos == 1) {
            if (bitmap == null) {
                image1.setImageResource(R.drawable.upload_file);
            } else {
                image1.setImageBitmap(bitmap);
            }
            add1.setVisibility(View.GONE);
            image1.setEnabled(true);
        }

        if (imagePos == 2) {
            image2.setImageBitmap(bitmap);
            add2.setVisibility(View.GONE);
            image2.setEnabled(false);
        }

        if (imagePos == 3) {
            image3.setImageBitmap(bitmap);
            add3.setVisibility(View.GONE);
            image3.setEnabled(false);
        }

        if (imagePos == 4) {
            image4.setImageBitmap(bitmap);
            add4.setVisibility(View.GONE);
            image4.setEnabled(false);
        }

        if (imagePos == 5) {
            image5.setImageBitmap(bitmap);
            add5.setVisibility(View.GONE);
            image5.setEnabled(false);
        }
    }

    /**
     * Looks up the attachment views by resource id in the inherited mainLayout; an id absent from
     * it leaves its field null.
     */
    private void getExtraAddedFields() {

        progressAttachment = (TextView) mainLayout.findViewById(R.id.progress);
        attachment = (TextView) mainLayout.findViewById(R.id.attachment);
        image1 = (ImageView) mainLayout.findViewById(R.id.image_1);

        imageAttached = (ImageView) mainLayout.findViewById(R.id.image_attached);

        pdfPath = (TextView) mainLayout.findViewById(R.id.pdf_path);

        add1 = (ImageView) mainLayout.findViewById(R.id.add_1);
        image2 = (ImageView) mainLayout.findViewById(R.id.image_2);
        add2 = (ImageView) mainLayout.findViewById(R.id.add_2);
        image3 = (ImageView) mainLayout.findViewById(R.id.image_3);
        add3 = (ImageView) mainLayout.findViewById(R.id.add_3);
        image4 = (ImageView) mainLayout.findViewById(R.id.image_4);
        add4 = (ImageView) mainLayout.findViewById(R.id.add_4);
        image5 = (ImageView) mainLayout.findViewById(R.id.image_5);
        add5 = (ImageView) mainLayout.findViewById(R.id.add_5);
    }

    /**
     * The asterisk is appended to the field itself, so each call on the same text adds another
     * one; inflateScreen rereads the label just before calling this. For a mandatory label Attach
     * file, the text becomes Attach file* and the underline covers the first 11 characters. The
     * text is then drawn red on white.
     */
    private void setAttachmentText() {
        boolean isMandatory = false;
        if (!dotFormElementAttachment.isOptional()) {
            isMandatory = true;
            attachmentDisplayText += "*";
        }
        SpannableString ss = new SpannableString(attachmentDisplayText);
        if (isMandatory) {
            ss.setSpan(new UnderlineSpan(), 0, ss.length() - 1, 0); // leave the trailing asterisk without underline
        } else {
            ss.setSpan(new UnderlineSpan(), 0, ss.length(), 0);
        }

        attachment.setText(ss);
        attachment.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        attachment.setTextColor(getActivity().getResources().getColor(R.color.all_red));
    }

    /**
     * Each record is read as bill-to in column 0 and ship-to in column 1. The loop overwrites both
     * fields on every row, so the last record wins, and an empty result leaves them unchanged.
     */
    private void makeNetworkCallForBillToShipTo(String code) {
        SharedPrefMedi prefMedi = SharedPrefMedi.getInstance();
        DotFormPost contractDocument = new DotFormPost();
        contractDocument.setModuleId(ClientVariable.currentModuleContext());
        contractDocument.setDocId("CUSTOMER_BILL_TO_SHIP_TO");
        contractDocument.setAdapterType("SEARCH_JDBC");

        contractDocument.getPostData().put("SEARCH_BY", "SBC");
        contractDocument.getPostData().put("SEARCH_TEXT", "");
        contractDocument.getPostData().put("BUSINESS_VERTICAL", code);
        contractDocument.getPostData().put("USERNAME", prefMedi.getRegistryId(getContext()));

        new XMWSearchService(contractDocument, "elementIdCUSTOMER_BILL_TO_SHIP_TO", new XMWSearchServiceListener() {
            @Override
            public void postSuccess(DotFormPost dpost, String contextID, SearchResponse response) {
                for (int i = 0; i < response.getSearchRecord().size(); i++) {
                    ArrayList<String> dta = response.getSearchRecord().get(i);
                    catBillTo = dta.get(0);
                    catShipTo = dta.get(1);
                    Log.d("dDta", String.valueOf(dta));

                }
            }

            @Override
            public void postFailed(DotFormPost dpost, String contextID, String errorMessage) {
            }
        }).execute(getXmwActivity());

    }

    /**
     * Maps the two known vertical names, compared without case, to their price categories: PP &
     * Flexibles to LDC and Cables to HDC. Any other name changes neither field, so the values from
     * the previous pick are saved again. If no name was ever matched, null is saved.
     */
    private void checkBusinessVerical(String verticalName) {

        SharedPrefMedi prefMedi = SharedPrefMedi.getInstance();
        if (verticalName.equalsIgnoreCase("PP & Flexibles")) {
            businessVerticalData = verticalName;
            priCategory = "LDC";
        }
        if (verticalName.equalsIgnoreCase("Cables")) {
            businessVerticalData = verticalName;
            priCategory = "HDC";
        }
        prefMedi.saveBusinessVericalData(getContext(), businessVerticalData);
        prefMedi.savePriCategoryData(getContext(), priCategory);
    }

    /**
     * Records with two columns give id then name, and a one-column record uses the same text for
     * both. For rows [1, Pune] and [Mumbai], the names become placeholder, Pune, Mumbai with ids
     * placeholder, 1, Mumbai. The selection goes back to the placeholder and the dropdown is
     * enabled, while an empty or failed search leaves the old list.
     */
    private void makeNetworkCallForCity(final String sel_state) {

        DotFormPost contractDocument = new DotFormPost();
        contractDocument.setModuleId(ClientVariable.currentModuleContext());
        contractDocument.setAdapterId("SPA_SHIP_TO_CITY");

        contractDocument.setDocId("SPA_SHIP_TO_CITY");
        contractDocument.setAdapterType("SEARCH_JDBC");
        contractDocument.getPostData().put("SEARCH_BY", "SBC");
        contractDocument.getPostData().put("SEARCH_TEXT", "");
        contractDocument.getPostData().put("STATE", sel_state);

        new XMWSearchService(contractDocument, "elementId:SPA_SHIP_TO_CITY", new XMWSearchServiceListener() {
            @Override
            public void postSuccess(DotFormPost dpost, String contextID, SearchResponse response) {

                if (response != null && response.getSearchRecord() != null && response.getSearchRecord().size() > 0) {
                    ArrayList<String> name = new ArrayList<String>();
                    ArrayList<String> id = new ArrayList<String>();
                    for (int i = 0; i < response.getSearchRecord().size(); i++) {
                        ArrayList<String> dta = response.getSearchRecord().get(i);
                        if (dta.size() > 1) {
                            id.add(dta.get(0));
                            name.add(dta.get(1));
                        } else {
                            id.add(dta.get(0));
                            name.add(dta.get(0));
                        }
                    }
                    String[] strings = new String[name.size() + 1];
                    String[] stringsId = new String[name.size() + 1];

                    strings[0] = activity.getResources().getString(R.string.select_one) + " City";
                    stringsId[0] = activity.getResources().getString(R.string.select_one) + " City";
                    for (int i = 0; i < name.size(); i++) {
                        strings[i + 1] = name.get(i);
                        stringsId[i + 1] = id.get(i);
                    }

                    // The click listener on the dropdown's rightSide child is cleared before the
                    // list is rebuilt; each search callback in this class repeats this step.
                    LinearLayout mainLayout = (LinearLayout) city.findViewById(R.id.rightSide);
                    if (mainLayout != null)
                        mainLayout.setOnClickListener(null);

                    city.configureAgain(activity, strings, stringsId, false);
                    city.setSelectedItemsIndex(0);
                    city.configureSelectedItem();
                    city.setDisable(false);
                }
            }

            @Override
            public void postFailed(DotFormPost dpost, String contextID, String errorMessage) {

            }
        }).execute(getXmwActivity());
    }

    /**
     * Builds the Bundle for SpaRequestForm. A Ship To of Other, compared without case, is replaced
     * by pincode, city and state joined by commas, for example 411001,Pune,Maharashtra. Both
     * order-type branches send the selected value and differ only in the reference: a single space
     * for Stock and ufmrefid otherwise. The keys must match what SpaRequestForm reads.
     */
    public void openNextFargment() {
        SpaRequestForm spaRequestForm = new SpaRequestForm();

        String sipt;
        String refrenceNumber;
        String ordertype;
        if (shipTo.getSelectedCategory().equalsIgnoreCase("Other")){
            sipt = pincode.getText().toString() + "," + city.getSelectedCategory() + "," + state.getSelectedCategory();
        }else{
            sipt = shipTo.getSelectedCategory();
        }
        if (orderType.getSelectedCategory().equals("Stock")){
            ordertype=orderType.getSelectedValue();
            refrenceNumber =" ";
        }else{
            ordertype=orderType.getSelectedValue();
            refrenceNumber =ufmrefid;
        }
        Bundle bundle = new Bundle();
        bundle.putString("freight_terms",freightTerms.getSelectedValue());
        bundle.putString("opportunity",opportunityName.getText().toString().trim());
        bundle.putString("reference_no",referenceNo.getText().toString().trim());
        bundle.putString("shipto",sipt);
        bundle.putString("payment_terms",paymentTerms.getSelectedValue());
        bundle.putString("requirementType",ordertype);
        bundle.putString("endCustomerRefId",refrenceNumber);
        bundle.putString("orderBarginType", "Rate");
        bundle.putString("no_of_shipment_lots", noOfShipment.getText().toString());
        bundle.putString("catShipTo", catShipTo);
        bundle.putString("catBillTo", catBillTo);
        bundle.putString("chairman", chairman);
        bundle.putString("salesHead", salesHead);
        bundle.putString("catBusinessVertical", businessVertical.getSelectedCategory());

        spaRequestForm.setArguments(bundle);
        // Using replace with addToBackStack(null) lets Back return to this header step.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.menu_detail_container, spaRequestForm).addToBackStack(null).commit();

    }

    /**
     * Loads ship-to locations for a vertical code and resets the selection to the placeholder.
     * After filling the list it installs the listener that shows or hides state, city and pincode.
     * This listener is the only path to CityAndStateVisibility.
     */
    public void makeNetworkCallForShipTo(final String code) {

        DotFormPost contractDocument = new DotFormPost();
        contractDocument.setModuleId(ClientVariable.currentModuleContext());
        contractDocument.setAdapterId("CUSTOMER_LOCATIONS_SHIP_TO");
        contractDocument.setDocId("CUSTOMER_LOCATIONS_SHIP_TO");
        contractDocument.setAdapterType("SEARCH_JDBC");
        contractDocument.getPostData().put("SEARCH_BY", "SBC");
        contractDocument.getPostData().put("SEARCH_TEXT", "");
        contractDocument.getPostData().put("BUSINESS_VERTICAL", code);

        new XMWSearchService(contractDocument, "elementId:CUSTOMER_LOCATIONS_SHIP_TO", new XMWSearchServiceListener() {
            @Override
            public void postSuccess(DotFormPost dpost, String contextID, SearchResponse response) {

                if (response != null && response.getSearchRecord() != null && response.getSearchRecord().size() > 0) {
                    ArrayList<String> name = new ArrayList<String>();
                    ArrayList<String> id = new ArrayList<String>();
                    for (int i = 0; i < response.getSearchRecord().size(); i++) {
                        ArrayList<String> dta = response.getSearchRecord().get(i);
                        if (dta.size() > 1) {
                            id.add(dta.get(0));
                            name.add(dta.get(1));
                        } else {
                            id.add(dta.get(0));
                            name.add(dta.get(0));
                        }
                    }
                    // The arrays are one longer than the result list because index 0 holds the
                    // placeholder; search rows are shifted up by one.
                    String[] strings = new String[name.size() + 1];
                    String[] stringsId = new String[name.size() + 1];

                    strings[0] = activity.getResources().getString(R.string.select_one) + " Ship To";
                    stringsId[0] = activity.getResources().getString(R.string.select_one) + " Ship To";
                    for (int i = 0; i < name.size(); i++) {
                        strings[i + 1] = name.get(i);
                        stringsId[i + 1] = id.get(i);
                    }

                    LinearLayout mainLayout = (LinearLayout) shipTo.findViewById(R.id.rightSide);
                    if (mainLayout != null)
                        mainLayout.setOnClickListener(null);

                    shipTo.configureAgain(activity, strings, stringsId, false);
                    shipTo.setSelectedItemsIndex(0);
                    shipTo.configureSelectedItem();
                    shipTo.setDisable(false);
                    shipTo.setOnItemSelectedListener(new XMWDropdown.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(View view, int selectedIndex) {
                            if (selectedIndex != -1) {
                                CityAndStateVisibility();
                            }
                        }
                    });

                }
            }

            @Override
            public void postFailed(DotFormPost dpost, String contextID, String errorMessage) {

            }
        }).execute(getXmwActivity());
    }

    /**
     * Other is compared without case. Showing the pincode's parent restores the row that
     * inflateScreen and hideViews hid along with the field.
     */
    private void CityAndStateVisibility() {
        if (shipTo.getSelectedCategory().equalsIgnoreCase("Other")) {
            state.setVisibility(View.VISIBLE);
            city.setVisibility(View.VISIBLE);
            pincode.setVisibility(View.VISIBLE);
            ((ViewGroup) pincode.getParent()).setVisibility(View.VISIBLE);
        } else {
            state.setVisibility(View.GONE);
            city.setVisibility(View.GONE);
            pincode.setVisibility(View.GONE);
            ((ViewGroup) pincode.getParent()).setVisibility(View.GONE);
        }
    }

    /**
     * Reverse of setImageBitmap for the current slot: it clears the image, shows the add icon
     * again and enables the slot.
     */
    private void clearBitmap() {
        if (imagePos == 1) {
            image1.setImageBitmap(null);
            add1.setVisibility(View.VISIBLE);
            image1.setEnabled(true);
        }
        if (imagePos == 2) {
            image2.setImageBitmap(null);
            add2.setVisibility(View.VISIBLE);
            image2.setEnabled(true);
        }
        if (imagePos == 3) {
            image3.setImageBitmap(null);
            add3.setVisibility(View.VISIBLE);
            image3.setEnabled(true);
        }
        if (imagePos == 4) {
            image4.setImageBitmap(null);
            add4.setVisibility(View.VISIBLE);
            image4.setEnabled(true);
        }
        if (imagePos == 5) {
            image5.setImageBitmap(null);
            add5.setVisibility(View.VISIBLE);
            image5.setEnabled(true);
        }
    }

    /**
     * Retries the decode when memory runs out, raising inSampleSize by one each time from 1 up to
     * 32. BitmapFactory rounds a non-power-of-two sample size down to a power of two, so 2 and 3
     * both decode at half size and 4 to 7 at quarter size. A decode that returns null, such as for
     * a missing file, ends the loop at once. Running out of memory at 32 returns null.
     */
    public static Bitmap decodeFile(String SYSImagePath) {
        Bitmap fitibmp = null;
        int i = 1;
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inSampleSize = i;

        while (bmOptions.inSampleSize <= 32) {
            try {
                fitibmp = BitmapFactory.decodeFile(SYSImagePath, bmOptions);
                Log.e("PODUpdate", "Decoded successfully for sampleSize " + bmOptions.inSampleSize);
                break;
            } catch (OutOfMemoryError outOfMemoryError) {
                Log.e("BAlConf", "outOfMemoryError while reading file for sampleSize " + bmOptions.inSampleSize + " retrying with higher value");
                bmOptions.inSampleSize++;
            }
        }
        return fitibmp;
    }

    /**
     * Uses the size measure the running API level offers: getAllocationByteCount from KitKat,
     * getByteCount from Honeycomb MR1, and otherwise row bytes times height. For a 100 by 50
     * ARGB_8888 bitmap the fallback gives 400 times 50, or 20000 bytes. The allocation count can
     * exceed the byte count when a larger buffer is reused.
     */
    public static int byteSizeOf(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return bitmap.getAllocationByteCount();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Setup for editing a saved draft. getViews and getExtraAddedFields must run before hideViews,
     * which uses their fields. The draft request and the three dropdown searches then run
     * concurrently. A dropdown that answers before handleResponse has stored the draft values
     * finds no matching id and stays on its placeholder.
     */
    public void flowForDraftData(View mainLayout) {
        getViews(mainLayout);
        getExtraAddedFields();
        addExtraViews();
        hideViews();
        makeNetworkCallForDraftData();

        networkCallForOrderType();
        networkCallForPaymentTerms();
        networkCallForFreightTerms();
        // clearBoolean runs as soon as the calls are queued, before any of their responses arrive.
        SharedPrefMedi.getInstance().clearBoolean(getActivity());
    }

    /**
     * Rebuilds the vertical dropdown from the form's master values, taking display entries from
     * index 1 of the master array and ids from index 0. It preselects the entry whose part after
     * the dash equals bCode. For entries 10-Cables and 20-PP & Flexibles with bCode Cables,
     * position is 1, id1 is 10 and id2 is Cables. Without a match, position stays 0 and id1 and
     * id2 keep the last entry's parts. The dropdown is then disabled.
     */
    private void setBusinessVerticalInitially(String bCode) {
        DotFormElement dotFormElement = dotForm.getFormElements().get("BUSINESS_VERTICAL");
        String displayText = dotFormElement.getDisplayText();
        ArrayList<Object> dataArray = DotFormDraw.getMasterValueForComponent(dotFormElement.getElementId(), dotFormElement.getMasterValueMapping());
        if (dataArray != null) {
            String[] strId = (String[]) dataArray.get(1);
            String[] str = (String[]) dataArray.get(0);
            ArrayList<String> stringArrayList = new ArrayList<>();
            ArrayList<String> strIdList = new ArrayList<>();
            for (int i = 0; i < strId.length; i++) {
                strIdList.add(str[i]);
                stringArrayList.add(strId[i]);
            }
            String[] strings = new String[stringArrayList.size() + 1];
            String[] stringsId = new String[stringArrayList.size() + 1];
            strings[0] = activity.getResources().getString(R.string.select_one) + " " + displayText;
            stringsId[0] = activity.getResources().getString(R.string.select_one) + " " + displayText;
            for (int i = 0; i < stringArrayList.size(); i++) {
                strings[i + 1] = stringArrayList.get(i);
                stringsId[i + 1] = strIdList.get(i);
            }

            String id1 = null, id2 = null;

            int position = 0;
            for (int i = 1; i < strings.length; i++) {
                String[] arr = strings[i].split("-");
                id1 = arr[0];
                id2 = arr[1];
                if (arr[1].equals(bCode)) {
                    position = i;
                    break;
                }
            }
            LinearLayout mainLayout = (LinearLayout) businessVertical.findViewById(R.id.rightSide);
            mainLayout.setOnClickListener(null);

            businessVertical.configureAgain(activity, strings, stringsId, false);
            businessVertical.setSelectedItemsIndex(position);
            businessVertical.configureSelectedItem();
            businessVertical.setDisable(true);

            // These three calls use the matched code and name. networkCallForShipTo is the draft
            // variant, which preselects the stored ship-to and installs no Other listener.
            networkCallForShipTo(id1);
            makeNetworkCallForBillToShipTo(id1);
            makeNetworkCallForSpaApprover(id2);


        }
    }

    /**
     * Fills freight terms and preselects the row whose id equals the draft's freightterms. A null
     * or unknown value leaves the placeholder at index 0 selected, because equals with null is
     * false.
     */
    private void networkCallForFreightTerms() {
        DotFormPost contractDocument = new DotFormPost();
        contractDocument.setModuleId(ClientVariable.currentModuleContext());
        contractDocument.setAdapterId("FREIGHT_TERMS");

        contractDocument.setDocId("FREIGHT_TERMS");
        contractDocument.setAdapterType("SEARCH_JDBC");
        contractDocument.getPostData().put("SEARCH_BY", "SBC");
        contractDocument.getPostData().put("SEARCH_TEXT", "");

        new XMWSearchService(contractDocument, "elementId:SPA_SHIP_TO_CITY", new XMWSearchServiceListener() {
            @Override
            public void postSuccess(DotFormPost dpost, String contextID, SearchResponse response) {

                if (response != null && response.getSearchRecord() != null && response.getSearchRecord().size() > 0) {

                    ArrayList<String> name = new ArrayList<String>();
                    ArrayList<String> id = new ArrayList<String>();
                    for (int i = 0; i < response.getSearchRecord().size(); i++) {
                        ArrayList<String> dta = response.getSearchRecord().get(i);
                        if (dta.size() > 1) {
                            id.add(dta.get(0));
                            name.add(dta.get(1));
                        } else {
                            id.add(dta.get(0));
                            name.add(dta.get(0));
                        }
                    }
                    String[] strings = new String[name.size() + 1];

                    String[] stringsId = new String[name.size() + 1];

                    strings[0] = activity.getResources().getString(R.string.select_one) + " Freight Terms";
                    stringsId[0] = activity.getResources().getString(R.string.select_one) + " Freight Terms";
                    for (int i = 0; i < name.size(); i++) {
                        strings[i + 1] = name.get(i);
                        stringsId[i + 1] = id.get(i);
                    }

                    LinearLayout mainLayout = (LinearLayout) freightTerms.findViewById(R.id.rightSide);
                    if (mainLayout != null)
                        mainLayout.setOnClickListener(null);


                    int position = 0;
                    for (int i = 0; i < stringsId.length; i++) {
                        if (stringsId[i].equals(freightterms)) {
                            position = i;
                            break;
                        }
                    }

                    freightTerms.configureAgain(activity, strings, stringsId, false);

                    freightTerms.setSelectedItemsIndex(position);
                    freightTerms.configureSelectedItem();
                    freightTerms.setDisable(false);
                }
            }

            @Override
            public void postFailed(DotFormPost dpost, String contextID, String errorMessage) {

            }
        }).execute(getXmwActivity());
    }

    /**
     * Same shape as the freight-terms call, matching ids against paymentterms. The placeholder
     * stays selected when no id matches.
     */
    private void networkCallForPaymentTerms() {
        DotFormPost contractDocument = new DotFormPost();
        contractDocument.setModuleId(ClientVariable.currentModuleContext());
        contractDocument.setAdapterId("PAYMENT_TERMS");

        contractDocument.setDocId("PAYMENT_TERMS");
        contractDocument.setAdapterType("SEARCH_JDBC");
        contractDocument.getPostData().put("SEARCH_BY", "SBC");
        contractDocument.getPostData().put("SEARCH_TEXT", "");

        new XMWSearchService(contractDocument, "elementId:SPA_SHIP_TO_CITY", new XMWSearchServiceListener() {
            @Override
            public void postSuccess(DotFormPost dpost, String contextID, SearchResponse response) {

                if (response != null && response.getSearchRecord() != null && response.getSearchRecord().size() > 0) {
                    ArrayList<String> name = new ArrayList<String>();
                    ArrayList<String> id = new ArrayList<String>();
                    for (int i = 0; i < response.getSearchRecord().size(); i++) {
                        ArrayList<String> dta = response.getSearchRecord().get(i);
                        if (dta.size() > 1) {
                            id.add(dta.get(0));
                            name.add(dta.get(1));
                        } else {
                            id.add(dta.get(0));
                            name.add(dta.get(0));
                        }
                    }
                    String[] strings = new String[name.size() + 1];
                    String[] stringsId = new String[name.size() + 1];
                    strings[0] = activity.getResources().getString(R.string.select_one) + " Payment Terms";
                    stringsId[0] = activity.getResources().getString(R.string.select_one) + " Payment Terms";
                    for (int i = 0; i < name.size(); i++) {
                        strings[i + 1] = name.get(i);
                        stringsId[i + 1] = id.get(i);
                    }

                    LinearLayout mainLayout = (LinearLayout) paymentTerms.findViewById(R.id.rightSide);
                    if (mainLayout != null)
                        mainLayout.setOnClickListener(null);


                    int position = 0;
                    for (int i = 0; i < stringsId.length; i++) {
                        if (stringsId[i].equals(paymentterms)) {
                            position = i;
                            break;
                        }
                    }
                    paymentTerms.configureAgain(activity, strings, stringsId, false);
                    paymentTerms.setSelectedItemsIndex(position);
                    paymentTerms.configureSelectedItem();
                    paymentTerms.setDisable(false);
                }
            }

            @Override
            public void postFailed(DotFormPost dpost, String contextID, String errorMessage) {
            }
        }).execute(getXmwActivity());
    }

    /**
     * Draft counterpart of makeNetworkCallForShipTo. It preselects the row whose id equals the
     * stored shipto instead of the placeholder and sets no selection listener, so picking Other
     * here does not reveal state, city and pincode.
     */
    public void networkCallForShipTo(final String code) {

        DotFormPost contractDocument = new DotFormPost();
        contractDocument.setModuleId(ClientVariable.currentModuleContext());
        contractDocument.setAdapterId("CUSTOMER_LOCATIONS_SHIP_TO");


        contractDocument.setDocId("CUSTOMER_LOCATIONS_SHIP_TO");
        contractDocument.setAdapterType("SEARCH_JDBC");
        contractDocument.getPostData().put("SEARCH_BY", "SBC");
        contractDocument.getPostData().put("SEARCH_TEXT", "");
        contractDocument.getPostData().put("BUSINESS_VERTICAL", code);

        new XMWSearchService(contractDocument, "elementId:CUSTOMER_LOCATIONS_SHIP_TO", new XMWSearchServiceListener() {
            @Override
            public void postSuccess(DotFormPost dpost, String contextID, SearchResponse response) {

                if (response != null && response.getSearchRecord() != null && response.getSearchRecord().size() > 0) {

                    ArrayList<String> name = new ArrayList<String>();
                    ArrayList<String> id = new ArrayList<String>();
                    for (int i = 0; i < response.getSearchRecord().size(); i++) {
                        ArrayList<String> dta = response.getSearchRecord().get(i);
                        if (dta.size() > 1) {
                            id.add(dta.get(0));
                            name.add(dta.get(1));
                        } else {
                            id.add(dta.get(0));
                            name.add(dta.get(0));
                        }
                    }
                    String[] strings = new String[name.size() + 1];

                    String[] stringsId = new String[name.size() + 1];

                    strings[0] = activity.getResources().getString(R.string.select_one) + " Ship To";
                    stringsId[0] = activity.getResources().getString(R.string.select_one) + " Ship To";
                    for (int i = 0; i < name.size(); i++) {
                        strings[i + 1] = name.get(i);
                        stringsId[i + 1] = id.get(i);
                    }
                    int position = 0;
                    for (int i = 0; i < stringsId.length; i++) {
                        if (stringsId[i].equals(shipto)) {
                            position = i;
                            break;
                        }
                    }

                    LinearLayout mainLayout = (LinearLayout) shipTo.findViewById(R.id.rightSide);
                    if (mainLayout != null)
                        mainLayout.setOnClickListener(null);

                    shipTo.configureAgain(activity, strings, stringsId, false);
                    shipTo.setSelectedItemsIndex(position);
                    shipTo.configureSelectedItem();
                    shipTo.setDisable(false);
                }
            }

            @Override
            public void postFailed(DotFormPost dpost, String contextID, String errorMessage) {

            }
        }).execute(getXmwActivity());
    }

    /**
     * Fills order types and preselects the id equal to the draft's requirementtype. This call sets
     * no selection listener on the dropdown.
     */
    private void networkCallForOrderType() {
        DotFormPost contractDocument = new DotFormPost();
        contractDocument.setModuleId(ClientVariable.currentModuleContext());
        contractDocument.setAdapterId("SPA_ORDER_REQUIREMENT");

        contractDocument.setDocId("SPA_ORDER_REQUIREMENT");
        contractDocument.setAdapterType("SEARCH_JDBC");
        contractDocument.getPostData().put("SEARCH_BY", "SBC");
        contractDocument.getPostData().put("SEARCH_TEXT", "");

        new XMWSearchService(contractDocument, "elementId:SPA_SHIP_TO_CITY", new XMWSearchServiceListener() {
            @Override
            public void postSuccess(DotFormPost dpost, String contextID, SearchResponse response) {

                if (response != null && response.getSearchRecord() != null && response.getSearchRecord().size() > 0) {
                    ArrayList<String> name = new ArrayList<String>();
                    ArrayList<String> id = new ArrayList<String>();
                    for (int i = 0; i < response.getSearchRecord().size(); i++) {
                        ArrayList<String> dta = response.getSearchRecord().get(i);
                        if (dta.size() > 1) {
                            id.add(dta.get(0));
                            name.add(dta.get(1));
                        } else {
                            id.add(dta.get(0));
                            name.add(dta.get(0));
                        }
                    }
                    String[] strings = new String[name.size() + 1];
                    String[] stringsId = new String[name.size() + 1];

                    strings[0] = activity.getResources().getString(R.string.select_one) + " Order Type";
                    stringsId[0] = activity.getResources().getString(R.string.select_one) + " Order Type";
                    for (int i = 0; i < name.size(); i++) {
                        strings[i + 1] = name.get(i);
                        stringsId[i + 1] = id.get(i);
                    }

                    LinearLayout mainLayout = (LinearLayout) orderType.findViewById(R.id.rightSide);
                    if (mainLayout != null)
                        mainLayout.setOnClickListener(null);

                    int position = 0;
                    for (int i = 0; i < stringsId.length; i++) {
                        if (stringsId[i].equals(requirementtype)) {
                            position = i;
                            break;
                        }
                    }
                    orderType.configureAgain(activity, strings, stringsId, false);
                    orderType.setSelectedItemsIndex(position);
                    orderType.configureSelectedItem();
                    orderType.setDisable(false);
                }
            }
            @Override
            public void postFailed(DotFormPost dpost, String contextID, String errorMessage) {
            }
        }).execute(getXmwActivity());
    }

    /**
     * Posts one JSON body to the opcode endpoint. The top level holds opcode SPA_REQUEST_DETAIL,
     * the auth token and the stored request id. Under data go the user name, an empty account
     * number and the same id. A JSONException is printed, and the request is still sent with
     * whatever was put.
     */
    private void makeNetworkCallForDraftData() {
        SharedPrefMedi prefMedi = SharedPrefMedi.getInstance();
        JSONObject jsonObject = new JSONObject();
        JSONObject dataObject = new JSONObject();
        try {
            jsonObject.put("opcode", "SPA_REQUEST_DETAIL");
            jsonObject.put("authToken", prefMedi.getAuthToken(getActivity()));
            jsonObject.put("SPAHREFID", prefMedi.getSpaRefData(getActivity()));
            dataObject.put("USERNAME", prefMedi.getRegistryId(getActivity()));
            dataObject.put("ACCOUNT_NUMBER", "");
            dataObject.put("SPAHREFID", prefMedi.getSpaRefData(getActivity()));
            jsonObject.put("data", dataObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, XmwcsConstant.URL_OPCODE_API, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Gson maps the response onto DraftDataResponse by field names. Volley
                        // delivers on the main thread by default, so handleResponse can touch
                        // views.
                        DraftDataResponse responsePojo = new Gson().fromJson(response.toString(), DraftDataResponse.class);
                        handleResponse(responsePojo);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(activity, "Unable to load draft details. Please try again.", Toast.LENGTH_LONG).show();
            }
        });
        // Timeout 60000 ms, one retry and backoff multiplier 1.0. Volley adds the timeout times
        // the multiplier on retry, so the second attempt waits 120000 ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        jsonObjectRequest.setTag(new Date());
        VolleySingleton.getInstance(activity).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Fills the three text fields, then stores the raw draft values for the dropdown callbacks and
     * the draft Next handler, and appends the lines. setBusinessVerticalInitially is called last
     * because it needs bCode.
     */
    void handleResponse(DraftDataResponse responsePojo) {
        noOfShipment.setText(String.valueOf(responsePojo.getData().getNoOfShipmentLots()));
        opportunityName.setText(responsePojo.getData().getOpportunity());
        referenceNo.setText(responsePojo.getData().getReferenceNo());
         bCode=responsePojo.getData().getVertical();
         // spaRefId comes from the top level of the response; the other values come from its data
         // object.
         spaRefId= String.valueOf(responsePojo.getSpahrefid());
         freightterms=responsePojo.getData().getFreightTerms();
         oppourtinity=responsePojo.getData().getOpportunity();
         refernceno=responsePojo.getData().getReferenceNo();
         shipto=responsePojo.getData().getShipto();
         paymentterms=responsePojo.getData().getPaymentTerms();
         requirementtype=responsePojo.getData().getRequirementType();
         orderbargenngtype=responsePojo.getData().getOrderBarginType();
         noofshipmentlots=String.valueOf(responsePojo.getData().getNoOfShipmentLots());
         endcustomerdocref=responsePojo.getData().getEndCustomerDocumentRef();
        for (int i=0;i<responsePojo.getData().getSpalines().size();i++){
            spaLines.add(responsePojo.getData().getSpalines().get(i));
        }
        Log.d("deeSpaLines",spaLines.toString());

       setBusinessVerticalInitially(bCode);
    }

    /**
     * Draft variant of the Next button. It has the same look and R.id.button id as in
     * inflateScreen, but goes straight to openNextScreen with no field checks.
     */
    private void addExtraViews() {

        LinearLayout secondary_linearlayout = new LinearLayout(getActivity());
        secondary_linearlayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(25, 25, 25, 20);
        Button btnContinue = new Button(getActivity());
        btnContinue.setText("Next");
        btnContinue.setId(R.id.button);
        btnContinue.setTextColor(getResources().getColor(R.color.white));
        btnContinue.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.background_button));
        secondary_linearlayout.addView(btnContinue, layoutParams);
        mainLayout.addView(secondary_linearlayout);

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNextScreen();
            }
        });

    }

    /**
     * Draft hand-off to SpaRequestForm, with value set to true and the draft's code, request id
     * and lines. A draft status of expired or rejected sends a null spaRefId. Ship To is sent as
     * the selected category text, without the Other composition used by openNextFargment. The
     * reference is a single space for Stock and ufmrefid otherwise.
     */
    private void openNextScreen() {
        String refrenceNumber;
        String ordertype;

        if (orderType.getSelectedCategory().equals("Stock")){
            ordertype=orderType.getSelectedValue();
            refrenceNumber =" ";
        }
        else{
            ordertype=orderType.getSelectedValue();
            refrenceNumber =ufmrefid;
        }

        SharedPrefMedi prefMedi = SharedPrefMedi.getInstance();
        if (prefMedi.getDraftStatus(getActivity()).equals("expired")){
            spaRefId=null;
        }
        if (prefMedi.getDraftStatus(getActivity()).equals("rejected")){
            spaRefId=null;
        }
        SpaRequestForm nextForm = new SpaRequestForm();
        Bundle bundle = new Bundle();
        bundle.putBoolean("value", true);
        bundle.putString("code",bCode);
        bundle.putString("spaRefId",spaRefId);
        bundle.putString("orderBarginType", "Rate");
        bundle.putString("shipto", shipTo.getSelectedCategory());
        bundle.putString("reference_no", referenceNo.getText().toString().trim());
        bundle.putString("opportunity", opportunityName.getText().toString().trim());
        bundle.putString("orderData",ordertype);
        bundle.putString("catShipTo", catShipTo);
        bundle.putString("catBillTo", catBillTo);
        bundle.putString("requirementType",ordertype);
        bundle.putString("no_of_shipment_lots", noOfShipment.getText().toString());
        bundle.putString("payment_terms", paymentTerms.getSelectedValue());
        bundle.putString("chairman", chairman);
        bundle.putString("salesHead", salesHead);
        bundle.putString("catBusinessVertical", businessVertical.getSelectedCategory());
        bundle.putString("freight_terms", freightTerms.getSelectedValue());
        bundle.putString("endCustomerRefId",refrenceNumber);
        // putSerializable stores the ArrayList as is, and its elements must be Serializable for
        // the Bundle to be saved.
        bundle.putSerializable("spaLines",spaLines);


        nextForm.setArguments(bundle);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.menu_detail_container, nextForm).addToBackStack(null).commit();

    }

    /**
     * Hides the same controls as inflateScreen plus the attachment label and slot 1. getViews and
     * getExtraAddedFields must have run first, or these fields are null.
     */
    private void hideViews() {
        ((ViewGroup) pincode.getParent()).setVisibility(View.GONE);
        btnUploadExcel.setVisibility(View.GONE);
        state.setVisibility(View.GONE);
        city.setVisibility(View.GONE);
        pincode.setVisibility(View.GONE);
        discountType.setVisibility(View.GONE);
        recentFavorites.setVisibility(View.GONE);
        btnAddFromSearch.setVisibility(View.GONE);
        btnAddFromCatalog.setVisibility(View.GONE);
        attachment.setVisibility(View.GONE);
        image1.setVisibility(View.GONE);
        add1.setVisibility(View.GONE);
    }

    /**
     * Same tag lookups as the two inflateScreen overloads, without hiding or wiring anything.
     */
    private void getViews(View mainLayout) {
        btnUploadExcel = (XMWButton) mainLayout.findViewWithTag("UPLOAD_EXCEL");
        btnAddFromSearch = (XMWButton) mainLayout.findViewWithTag("SEARCH");
        btnAddFromCatalog = (XMWButton) mainLayout.findViewWithTag("CATALOGE_BROWSE");
        recentFavorites = (XMWButton) mainLayout.findViewWithTag("FAVORITES");
        businessVertical = (XMWDropdown) mainLayout.findViewWithTag("BUSINESS_VERTICAL");
        shipTo = (XMWDropdown) mainLayout.findViewWithTag("SHIP_TO");
        state = (XMWDropdown) mainLayout.findViewWithTag("STATE");
        city = (XMWDropdown) mainLayout.findViewWithTag("CITY");
        orderType = (XMWDropdown) mainLayout.findViewWithTag("ORDER_TYPE");
        discountType = (XMWDropdown) mainLayout.findViewWithTag("DISCOUNT_TYPE");
        opportunityName = (XMWEditText) mainLayout.findViewWithTag("OPPORTUNITY_NAME");
        noOfShipment = (XMWEditText) mainLayout.findViewWithTag("NO_OF_SHIPMENT");
        freightTerms = (XMWDropdown) mainLayout.findViewWithTag("FREIGHT_TERMS");
        paymentTerms = (XMWDropdown) mainLayout.findViewWithTag("PAYMENT_TERMS");
        referenceNo = (XMWEditText) mainLayout.findViewWithTag("REFERENCE_NO");
        pincode = (XMWEditText) mainLayout.findViewWithTag("PINCODE");
    }
}
