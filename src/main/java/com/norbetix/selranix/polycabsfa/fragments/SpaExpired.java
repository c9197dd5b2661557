/*
 * Shows an expired SPA request through the inherited update screen, changing only the action
 * button. The button is labelled "Re-Initiate" and is placed at the end edge of the form, and its
 * click handling is the inherited handleEditButtonClick.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.selranix.mypolycab.R;

public class SpaExpired extends UpdateSpaRequest {

    @Override
    public void addEditButton(XMWLinearLayout mainLayout) {
        RelativeLayout relativeLayout = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Aligns to the parent's end edge, which is the right side in left-to-right layouts. The
        // 15-pixel margin is on the right.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        layoutParams.setMargins(0,0,15,0);
        Button editButton = new Button(getActivity());
        editButton.setText("Re-Initiate");
        editButton.setAllCaps(false);
        editButton.setId(R.id.button);
        editButton.setTextColor(getResources().getColor(R.color.white));
        editButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.background_button));
        relativeLayout.addView(editButton);
        // The params go on after addView and still take effect, because the button's parent is
        // this RelativeLayout.
        editButton.setLayoutParams(layoutParams);
        mainLayout.addView(relativeLayout);
        // The click behaviour comes entirely from the inherited handler; only the button's text
        // and look differ here.
        handleEditButtonClick(editButton);
    }
}
