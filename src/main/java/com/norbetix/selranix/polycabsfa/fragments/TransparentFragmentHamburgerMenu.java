package com.norbetix.selranix.polycabsfa.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norbetix.selranix.polycabsfa.activities.DashBoardActivity;
import com.norbetix.selranix.polycabsfa.utilpolycab.UtilsSelranix;

/**
 * Invisible photo chooser for the drawer profile picture. It is TransparentFragment with only the
 * camera and gallery sources, its own permission request code (DashBoardActivity hands that
 * result back through getIntentFromOnRequestPermissionsResult and then removes this fragment) and
 * its own result codes: the camera is taken by DashBoardActivity.cameraTask (8), the gallery pick
 * comes back with code 9. TransparentFragmentMyDetails and TransparentFragmentForPOD are the same
 * chooser with their own codes and camera owner.
 */
public class TransparentFragmentHamburgerMenu extends TransparentFragment {

    int permissionCode = 10;
    int galleryCode = 9;
    /**
     * The tag the fragment is added with; Cancel and a finished pick remove it by this tag.
     */
    String fragmentTag = "TransparentFragmentHamburgerMenu";

    @Override
    public void selectImage() {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        new AlertDialog.Builder(getActivity()).setTitle("Add Photo!").setItems(options, (dialog, item) -> {
            if (item == 2) {
                dialog.dismiss();
                UtilsSelranix.removeFragments(activity, fragmentTag);
            } else {
                // 0 is the camera and 1 the gallery, as in TransparentFragment.
                attachmentOption = item;
                grantPermissions();
            }
        }).show();
    }

    @Override
    public void grantPermissions() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // The fragment stays until the result, so attachmentOption is still known then.
                ActivityCompat.requestPermissions(activity, permissions, permissionCode);
                return;
            }
        }
        getIntentFromOnRequestPermissionsResult(permissionCode);
        UtilsSelranix.removeFragments(activity, fragmentTag);
    }

    @Override
    public void getIntentFromOnRequestPermissionsResult(int requestCode) {
        if (requestCode == permissionCode) {
            if (attachmentOption == 0) {
                cameraTask();
            } else {
                activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), galleryCode);
            }
        }
    }

    @Override
    public void cameraTask() {
        ((DashBoardActivity) activity).cameraTask();
    }
}
