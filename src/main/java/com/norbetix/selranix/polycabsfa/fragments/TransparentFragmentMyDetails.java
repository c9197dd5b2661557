package com.norbetix.selranix.polycabsfa.fragments;

import com.norbetix.xmw.constants.XmwcsConstant;

/**
 * Photo chooser of the My-Details picture: permission code 13, the camera is taken by MyDetails
 * (result 11), the gallery pick comes back with code 12; DashBoardActivity hands both to MyDetails.
 */
public class TransparentFragmentMyDetails extends TransparentFragmentHamburgerMenu {

    {
        permissionCode = 13;
        galleryCode = 12;
        fragmentTag = "TransparentFragmentMyDetails";
    }

    @Override
    public void cameraTask() {
        ((MyDetails) activity.getSupportFragmentManager().findFragmentByTag(XmwcsConstant.tagMyDetailsFragment)).cameraTask();
    }
}
