package com.norbetix.selranix.polycabsfa.fragments;

import com.norbetix.xmw.constants.XmwcsConstant;

/**
 * Photo chooser of the proof-of-delivery attachment: permission code 5, the camera is taken by
 * PODFragment (result 6), the gallery pick comes back with code 7; DashBoardActivity hands both to
 * PODFragment.
 */
public class TransparentFragmentForPOD extends TransparentFragmentHamburgerMenu {

    {
        permissionCode = 5;
        galleryCode = 7;
        fragmentTag = "TransparentFragmentForPOD";
    }

    @Override
    public void cameraTask() {
        ((PODFragment) activity.getSupportFragmentManager().findFragmentByTag(XmwcsConstant.tagPODFragment)).cameraTask();
    }
}
