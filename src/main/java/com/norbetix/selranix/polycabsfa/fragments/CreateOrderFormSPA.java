package com.norbetix.selranix.polycabsfa.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.norbetix.selranix.polycabsfa.models.DraftDataResponse;
import com.norbetix.selranix.polycabsfa.utilpolycab.FilePath;
import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWButton;
import com.norbetix.xmw.customcomponents.XMWDropdown;
import com.norbetix.xmw.customcomponents.XMWToast;
import com.norbetix.xmw.viewDraw.SimpleDotForm;
import com.selranix.mypolycab.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Header form of an order against an SPA (DOT_FORM_4): business vertical, ship-to and bill-to
 * (the rows SHIP_TO_/BILL_TO_ + account of the master data, as in CreateOrderForm), purchase
 * number, delivery date, the SPA id (MANUAL_SPA_ID), the PROJECT check box and an attachment
 * (camera, gallery or pdf through TransparentFragment, uploaded at once). Next opens the SPA
 * product list (DOT_FORM_31_SPA) with these values. DashBoardActivity adds it under
 * XmwcsConstant.tagcreateOrderSPA and hands it the attachment results there (14 camera, 15
 * gallery, 17 pdf). SpaApproveItemsHeaderForm extends it for an order against an approved SPA
 * request.
 */
public class CreateOrderFormSPA extends SimpleDotForm {

    XMWDropdown businessVertical, shipTo, billTo;
    XMWButton nextButton;
    EditText manualSpaId, purchNo, deliveryDate;
    /**
     * "true" or "false" as the PROJECT check box stands; passed on as CHECKBOXVALUE.
     */
    String projectCheckboxValue = "false";
    TextView attachment, progressAttachment, fileName;
    ImageView image1, add1;
    DotFormElement attachmentElement;
    /**
     * Lines of the approved SPA request; only SpaApproveItemsHeaderForm fills them.
     */
    ArrayList<DraftDataResponse.Spaline> spaLines = new ArrayList<>();
    String path, ufmrefid = "";

    /**
     * XMWDropdown sends "Create_Order" with the account as KEY_LOB for each BUSINESS_VERTICAL
     * choice, also when it is set in code; the placeholder resets ship-to and bill-to.
     */
    private final BroadcastReceiver verticalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String keyLob = businessVertical.getSelectedIndex() > 0 ? intent.getStringExtra("KEY_LOB") : null;
            setFromMaster(shipTo, "Select Ship To", keyLob == null ? null : "SHIP_TO_" + keyLob);
            setFromMaster(billTo, "Select Bill To", keyLob == null ? null : "BILL_TO_" + keyLob);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        businessVertical = (XMWDropdown) mainLayout.findViewWithTag("BUSINESS_VERTICAL");
        shipTo = (XMWDropdown) mainLayout.findViewWithTag("SHIP_TO");
        billTo = (XMWDropdown) mainLayout.findViewWithTag("BILL_TO");
        nextButton = (XMWButton) mainLayout.findViewWithTag("NEXT");
        purchNo = (EditText) mainLayout.findViewWithTag("PURCH_NO");
        deliveryDate = (EditText) mainLayout.findViewWithTag("DELIVERY_DATE");
        manualSpaId = (EditText) mainLayout.findViewWithTag("MANUAL_SPA_ID");
        ((CheckBox) mainLayout.findViewWithTag("PROJECT")).setOnCheckedChangeListener((box, checked) -> projectCheckboxValue = String.valueOf(checked));
        setFromMaster(shipTo, "Select Ship To", null);
        setFromMaster(billTo, "Select Bill To", null);

        // The attachment block is layout_multiple_attachment, drawn for the FILE_ATTACHMENT
        // element; only its first slot is used. The form check asks a mandatory attachment for
        // the element's "File Attached" mark, which is set after an upload and cleared here.
        attachment = (TextView) mainLayout.findViewById(R.id.attachment);
        image1 = (ImageView) mainLayout.findViewById(R.id.image_1);
        add1 = (ImageView) mainLayout.findViewById(R.id.add_1);
        progressAttachment = (TextView) mainLayout.findViewById(R.id.progress);
        fileName = (TextView) mainLayout.findViewById(R.id.filename_1);
        for (DotFormElement element : dotForm.getFormElements().values()) {
            if (element.getComponentType().equals("FILE_ATTACHMENT")) {
                attachmentElement = element;
            }
        }
        if ("File Attached".equals(attachmentElement.getExtendedProperty())) {
            attachmentElement.setExtendedProperty("");
        }
        SpannableString label = new SpannableString(attachmentElement.getDisplayText());
        label.setSpan(new UnderlineSpan(), 0, label.length(), 0);
        attachment.setText(label);
        attachment.setTextColor(ContextCompat.getColor(activity, R.color.all_red));
        image1.setOnClickListener(v -> {
            TransparentFragment fragment = new TransparentFragment();
            fragment.setFragmentTypeId(XmwcsConstant.tagcreateOrderSPA, 0);
            activity.getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container, fragment, "TransparentFragment").addToBackStack("").commit();
        });
        nextButton.setOnClickListener(v -> openNextScreen());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        ContextCompat.registerReceiver(activity, verticalReceiver, new IntentFilter("Create_Order"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onStop() {
        super.onStop();
        activity.unregisterReceiver(verticalReceiver);
    }

    /**
     * Fills the dropdown with the [key, label] rows stored under masterKey in the refreshed
     * master data, after the prompt, and selects the first row; a null key leaves the prompt only.
     */
    private void setFromMaster(XMWDropdown dropdown, String prompt, String masterKey) {
        ArrayList rows = masterKey == null ? null : (ArrayList) ClientVariable.getInstance(ClientVariable.currentModuleContext())
                .getCLIENT_LOGIN_RESPONSE().getClientMasterDetail().getMasterDataRefresh().get(masterKey);
        int size = rows == null ? 0 : rows.size();
        String[] labels = new String[size + 1];
        String[] keys = new String[size + 1];
        labels[0] = prompt;
        keys[0] = prompt;
        for (int i = 0; i < size; i++) {
            ArrayList<String> row = (ArrayList<String>) rows.get(i);
            keys[i + 1] = row.get(0);
            labels[i + 1] = row.get(1);
        }
        ((LinearLayout) dropdown.findViewById(R.id.rightSide)).setOnClickListener(null);
        dropdown.configureAgain(activity, labels, keys, false);
        dropdown.setSelectedItemsIndex(size > 0 ? 1 : 0);
        dropdown.configureSelectedItem();
        dropdown.setDisable(false);
    }

    /**
     * Camera for the attachment, started by TransparentFragment; the result comes back as 14.
     */
    public void cameraTask() {
        path = PODFragment.startCamera(activity, 14);
    }

    /**
     * 14 is the photo taken in cameraTask, 15 a gallery pick and 17 a pdf. The file is shown in
     * the first slot and uploaded; its id becomes spa_attachment_id.
     */
    public void getIntentFromOnActivityResult(int requestCode, Intent data) {
        final String filePath = requestCode == 14 ? path : requestCode == 15 ? PODFragment.galleryPath(activity, data) : FilePath.getPath(activity, data.getData());
        if (filePath == null) {
            XMWToast.makeText(activity, "Sorry, file path is missing!", Toast.LENGTH_LONG).show();
            return;
        }
        if (requestCode == 17) {
            image1.setImageResource(R.drawable.upload_file);
            fileName.setText(new File(filePath).getName());
        } else {
            image1.setImageBitmap(BitmapFactory.decodeFile(filePath));
            fileName.setText("");
        }
        add1.setVisibility(View.GONE);
        new PODFragment.UploadFileToServer(activity, filePath, dotForm.getFormId(), requestCode == 17, progressAttachment, id -> {
            ufmrefid = id;
            attachmentElement.setExtendedProperty(id.equals("") ? "" : "File Attached");
            if (id.equals("")) {
                image1.setImageBitmap(null);
                fileName.setText("");
                add1.setVisibility(View.VISIBLE);
            }
        }).execute();
    }

    /**
     * After the form's mandatory checks, opens the SPA product list the way a NEXT button to
     * DOT_FORM_31_SPA does, with the header values it reads: display BUSINESS_VERTICAL, PURCH_NO,
     * DELIVERY_DATE; post BUSINESS_VERTICAL (account), SHIP_TO, BILL_TO, MANUAL_SPA_ID,
     * CHECKBOXVALUE and spa_attachment_id.
     */
    private void openNextScreen() {
        if (!ClientConstants.DOT_FORM_POST_UTIL.mandatoryCheck(dotForm, activity, mainLayout)) {
            return;
        }
        HashMap<String, Object> display = new HashMap<>();
        HashMap<String, Object> post = new HashMap<>();
        HashMap<String, Object> attach = new HashMap<>();
        display.put("BUSINESS_VERTICAL", businessVertical.getSelectedCategory());
        display.put("PURCH_NO", purchNo.getText().toString());
        display.put("DELIVERY_DATE", deliveryDate.getText().toString());
        post.put("BUSINESS_VERTICAL", businessVertical.getSelectedValue());
        post.put("SHIP_TO", shipTo.getSelectedValue());
        post.put("BILL_TO", billTo.getSelectedValue());
        post.put("MANUAL_SPA_ID", manualSpaId.getText().toString());
        post.put("CHECKBOXVALUE", projectCheckboxValue);
        post.put("spa_attachment_id", ufmrefid);
        attach.put("FORM_ID", "DOT_FORM_31_SPA");
        CreateOrderProductListFormSPA next = new CreateOrderProductListFormSPA(dotFormPost, display, post, attach, false);
        activity.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                .add(R.id.menu_detail_container, next, "CreateOrderProductListFormSPA")
                .addToBackStack("DOT_FORM_31_SPA").commitAllowingStateLoss();
    }
}
