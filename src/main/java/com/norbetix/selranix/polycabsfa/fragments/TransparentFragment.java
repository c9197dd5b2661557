/*
 * Shows a chooser dialog as soon as its view is created and turns the user's pick into a camera,
 * gallery or PDF request. setFragmentTypeId must run before the view is created, because
 * selectImage reads OptionType and id right away. The pick is stored in attachmentOption.
 * grantPermissions then either asks for storage and camera access with request code 3 or starts
 * the pick at once, and getIntentFromOnRequestPermissionsResult repeats that start for code 3.
 * Gallery and PDF picks are started on the host activity, so their results return there, while
 * camera picks go to the fragment whose tag matches id.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.norbetix.selranix.polycabsfa.activities.DashBoardActivity;
import com.norbetix.selranix.polycabsfa.utilpolycab.UtilsSelranix;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.selranix.mypolycab.R;

public class TransparentFragment extends Fragment {

    /**
     * Set in onCreateView; every permission check and startActivityForResult call goes through it,
     * so it is only usable once the view exists.
     */
    XMWActivity activity;

    /**
     * 0 means camera, 2 means PDF, and any other value means gallery; both start paths read it.
     */
    int attachmentOption=0;

    /**
     * Tag of the requesting fragment; it picks the camera target and the gallery request code (15
     * for the create-order tag, else 2). Left empty, it falls to the BalanceConfirmation branch in
     * cameraTask.
     */
    String id="";

    int OptionType=0; //0->Camera+Gallery+Pdf ,otherwise only pdf allowed

    public TransparentFragment() {}

    public static TransparentFragment newInstance() {
        TransparentFragment fragment = new TransparentFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.transparent_fragment, null, false);
        // The cast requires the host to be a DashBoardActivity, though the field keeps the
        // XMWActivity type.
        activity = (DashBoardActivity) getActivity();
        // The dialog opens as soon as the view is built, so id and OptionType must be set before
        // the fragment is added.
        selectImage();
        return view;
    }

    /*
    set the calling fragment id and the allowed option type
     */
    public void setFragmentTypeId(String id, int OptionType  ){
        this.id=id;
        this.OptionType=OptionType;
    }

    public void selectImage() {
        final CharSequence[] options;
        // Any OptionType other than 0 offers only the PDF and Cancel items.
        if(OptionType == 0){
             options = new CharSequence[]{"Take Photo", "Choose from Gallery","Choose pdf","Cancel"};
        }
        else{
             options = new CharSequence[]{"Choose pdf","Cancel"};
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("File Upload!");

        builder.setItems(options, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Labels are matched by text rather than position, so one listener serves both
                // option lists.
                if (options[item].equals("Take Photo")) {
                    // Here item is 0 for Take Photo and 1 for Gallery, which are the values
                    // attachmentOption expects.
                    attachmentOption = item;
                    grantPermissions();
                } else if (options[item].equals("Choose from Gallery")) {
                    attachmentOption = item;
                    grantPermissions();
                } else if (options[item].equals("Choose pdf")) {
                    // PDF is at position 2 in the full list but at position 0 in the PDF-only
                    // list, so the position is not used; storing 0 would start the camera instead.
                    attachmentOption = 2 ;// 2 is given as pdf option Respective method used
                    grantPermissions();
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                    removeCurrentFragments();
                }
            }
        });
        builder.show();
    }

    public void grantPermissions() {

        int permissionWriteExternalStorage = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        int permissionCamera = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA);

        int permissionReadExternalStorage = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE);


        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when all three
        // are granted; one denial makes it -1.
        if (permissionWriteExternalStorage + permissionCamera + permissionReadExternalStorage != PackageManager.PERMISSION_GRANTED) {

            // Both branches ask for the same three permissions with request code 3, the code
            // getIntentFromOnRequestPermissionsResult checks for.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.CAMERA) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {

                ActivityCompat.requestPermissions(activity,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                        3);

            } else {
                ActivityCompat.requestPermissions(activity,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                        3);
            }

        } else {

            if(attachmentOption == 0){
                cameraTask();
            }else if (attachmentOption == 2) {
                openDocument();
            }else {
                // Gallery pick: the result returns to the activity with code 15 for the
                // create-order tag and 2 otherwise.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                if(id.equals(XmwcsConstant.tagcreateOrderSPA)){
                    activity.startActivityForResult(intent, 15);
                }else{
                    activity.startActivityForResult(intent, 2);
                }
            }
            // Reached only after a pick was started here; while permissions are still being
            // requested, the fragment stays in place.
            removeCurrentFragments();
        }
    }

    /**
     * Repeats the start logic of grantPermissions once the permission result arrives. Other
     * request codes are ignored, and unlike grantPermissions this does not remove the fragment.
     */
    public void getIntentFromOnRequestPermissionsResult(int requestCode) {
        Log.e("Balance Confirmation", "getIntentFromOnRequestPermissionsResult- attachmentOption...."+attachmentOption);
        if (requestCode == 3) {
            if(attachmentOption == 0){
                cameraTask();
            }else if (attachmentOption == 2) {
                openDocument();
            }else {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                activity.startActivityForResult(intent, id.equals(XmwcsConstant.tagcreateOrderSPA) ? 15 : 2);
            }
        }
    }


    /**
     * Asks for any openable PDF, with the result going to the activity under request code 17; if
     * no app handles the intent, a toast is shown instead.
     */
    private void openDocument() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("application/pdf");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, 17);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), "Please install a File Manager.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hands photo capture to the fragment registered under the tag that matches id; any id other
     * than the two known tags goes to the BalanceConfirmation fragment.
     */
    public void cameraTask(){
        if(id.equals(XmwcsConstant.tagcreateOrderSPA)){
            CreateOrderFormSPA createOrderFormSPA = (CreateOrderFormSPA) activity.getSupportFragmentManager().findFragmentByTag(  XmwcsConstant.tagcreateOrderSPA );
            createOrderFormSPA.cameraTask();
        }
        else if(id.equals("SpaCreateRequest")){
            SpaCreateRequest spaCreateRequest = (com.norbetix.selranix.polycabsfa.fragments.SpaCreateRequest) activity.getSupportFragmentManager().findFragmentByTag(  "SpaCreateRequest" );
            spaCreateRequest.cameraTask();
        }
        else{
            BalanceConfirmation balanceConfirmation = (BalanceConfirmation) activity.getSupportFragmentManager().findFragmentByTag( XmwcsConstant.tagBalanceConfirmation );
            balanceConfirmation.cameraTask();
        }
    }

    /**
     * Passes this fragment's tag to UtilsSelranix.removeFragments; it is called after a pick is
     * started and on Cancel.
     */
    private void removeCurrentFragments() {
        UtilsSelranix.removeFragments(activity, "TransparentFragment");
    }

}
