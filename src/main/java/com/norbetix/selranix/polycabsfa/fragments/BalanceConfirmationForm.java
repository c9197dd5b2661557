/*
 * Builds a plain form screen: it inflates the simple form layout, passes it to the inherited
 * inflateScreen and clears the action bar title before returning the view.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbetix.xmw.viewDraw.SimpleDotForm;
import com.selranix.mypolycab.R;

public class BalanceConfirmationForm extends SimpleDotForm
{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.xmw_simple_form_screen, container, false);
        inflateScreen(view);
        activity.getSupportActionBar().setTitle("");
        return view;
    }
}
