/*
 * Shows one dot form as a fragment for adding a row. The form id comes from the button data given
 * at construction, the form definition is looked up in the current module's form map, and a
 * DotFormDraw renders it into the main layout together with the display and post maps and the row
 * number. Only the constructor with arguments sets these maps; with the empty one,
 * buttonAttachData stays null and inflateScreen ends in its catch block.
 */
package com.norbetix.xmw.viewDraw;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.componentDraw.DotFormDraw;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.selranix.mypolycab.R;

import java.util.HashMap;

public class AddRowDotForm extends XMWFragment {

	String dotFormId = "";
	XMWActivity activity;
	DotFormDraw dotFormDraw;
	private XMWLinearLayout mainLayout;
	HashMap<String, Object> dataForNextScreenDisplay;
	HashMap<String, Object> dataForNextScreenPost;
	/**
	 * Never changed here, so drawDotForm always receives row number 1.
	 */
	int rowNo = 1;
	DotFormPost dotFormPost;
	HashMap<String, Object> buttonAttachData;

	public AddRowDotForm() {
		super();
	}

	public AddRowDotForm(DotFormPost dotFormPost,
			HashMap<String, Object> dataForNextScreenDisplay,
			HashMap<String, Object> dataForNextScreenPost,
			HashMap<String, Object> buttonAttachData) {
		super();
		this.dotFormPost = dotFormPost;
		this.dataForNextScreenDisplay = dataForNextScreenDisplay;
		this.dataForNextScreenPost = dataForNextScreenPost;
		this.buttonAttachData = buttonAttachData;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (XMWActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.xmw_add_row_screen,
				container, false);
		inflateScreen(rootView);
		return rootView;
	}

	public void inflateScreen(View view) {

		try {
			XMWLinearLayout headerLayout = (XMWLinearLayout) view
					.findViewById(R.id.headerLayout);
			mainLayout = (XMWLinearLayout) view.findViewById(R.id.mainLayout);
			// The FORM_ID entry of the button data selects which dot form definition is drawn.
			dotFormId = (String) buttonAttachData.get("FORM_ID");
			DotForm dotForm = (DotForm) ClientVariable
					.getInstance(ClientVariable.currentModuleContext())
					.getDOT_FORM_MAP().get(dotFormId);
			// The drawer is built before drawing and kept in the field, tied to this fragment and
			// its main layout.
			dotFormDraw = new DotFormDraw(activity, this, mainLayout);
			dotFormDraw.drawDotForm(headerLayout, mainLayout, activity,
					dotForm, dotFormPost, dataForNextScreenDisplay,
					dataForNextScreenPost, rowNo);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
