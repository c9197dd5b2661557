/*
 * Shows a dialog that lists the cable names from R.array.cable_list in a RecyclerView through
 * CusomerFeedbackAdapter. Earlier selections arrive as one comma-separated string under the
 * "WiresCables" argument and are passed to the adapter. Pressing OK reads the adapter's selection,
 * stores it in SelectedItemSingalton, passes it to the target fragment through
 * EditNameDialogListener and dismisses the dialog. Callers must supply that argument and set a
 * target fragment that implements the listener.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbetix.selranix.polycabsfa.adapters.CusomerFeedbackAdapter;
import com.norbetix.selranix.polycabsfa.utilpolycab.SelectedItemSingalton;
import com.selranix.mypolycab.R;

import java.util.ArrayList;

public class MyDilogaFragment extends DialogFragment {
	
	MyDilogaFragment f;
	Context mContext;
	String[] nameArray;
	
	private RecyclerView mRecyclerView;
	private Button bt_ok;
	LinearLayoutManager linearLayoutManager;
	CusomerFeedbackAdapter cusomerFeedbackAdapter;
	
	public static MyDilogaFragment newInstance() {
		
		return new MyDilogaFragment();
	}
	
	/**
	 * A target fragment must implement this interface; otherwise the cast in the OK handler throws
	 * ClassCastException.
	 */
	public interface EditNameDialogListener {
		public void onFinishEditDialog(ArrayList<String>selectedList);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		// Inflate the layout container of fragment
		View rootView = inflater.inflate(R.layout.fragment_my_diloga, container, false);
		bt_ok=(Button) rootView.findViewById(R.id.bt_ok);
		mContext = getActivity();

		String previousAddedData= getArguments().getString("WiresCables");
		// For example, "A,B" splits into ["A","B"], while an empty string gives [""].
		String[] previousAddedDataArray=previousAddedData.split(",");
		// Reading index 1 throws when the string has no comma; the catch keeps that from stopping
		// the dialog setup.
		try {
			Log.e("ArrayValue", "*********"+previousAddedDataArray[0]+previousAddedDataArray[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}

		nameArray=getResources().getStringArray(R.array.cable_list);

		mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
		linearLayoutManager = new LinearLayoutManager(mContext);
		mRecyclerView.setLayoutManager(linearLayoutManager);
		cusomerFeedbackAdapter=new CusomerFeedbackAdapter(mContext, nameArray, previousAddedDataArray);
		mRecyclerView.setAdapter(cusomerFeedbackAdapter);

		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ArrayList<String> selectedList=cusomerFeedbackAdapter.getList();
				// The selection goes both to the singleton and to the callback below, so it stays
				// readable after the dialog closes.
				SelectedItemSingalton.getInstance().setSelectedList(selectedList);
				Log.e("Show list", "*********************"+selectedList.toString());

				// Return the selected items to the target fragment
				EditNameDialogListener activity = (EditNameDialogListener) getTargetFragment();
				activity.onFinishEditDialog(selectedList);
				// The dialog is dismissed only after the callback returns, so the target fragment
				// receives the list while the dialog is still showing.
				getDialog().dismiss();
			}
		});
		return rootView;

	}
	
}
