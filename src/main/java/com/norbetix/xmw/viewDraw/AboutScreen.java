/*
 * Shows the about screen as a fragment: it inflates its layout and fills the header area with the
 * localized about title through the shared component drawer.
 */
package com.norbetix.xmw.viewDraw;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.selranix.mypolycab.R;

public class AboutScreen extends Fragment{

	XMWActivity activity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be an XMWActivity or this cast throws; the held activity is what the
		// header drawing uses.
		activity = (XMWActivity) getActivity();
	}
	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	        View rootView = inflater.inflate(
	                R.layout.xmw_about_screen, container, false);
	        
	        // Runs after onCreate, so the activity field is already set when the header is drawn.
	        inflateScreen(rootView);
	        
	        return rootView;
	    }
	 
	private void inflateScreen(View view){
		// Any failure while drawing the header is printed and swallowed, so the inflated view is
		// still returned.
		try{
			XMWLinearLayout headerLayout =(XMWLinearLayout) view.findViewById(R.id.headerLayout);
			ClientConstants.COMPONET_DRAW.addHeader(activity,headerLayout,getResources().getString(R.string.about));
		}catch(Exception e){
			e.printStackTrace();
		}
	}


}
