/*
 * Adds a tappable download icon to each report cell that has a value; tapping it opens that row's
 * document through a view intent. Each icon is tagged with its row index, and the click handler
 * builds the URL from the service base plus the row's second column.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.norbetix.xmw.clientReport.DotReportElement;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.viewDraw.SimpleDotReportListView;
import com.selranix.mypolycab.R;

import java.util.List;

public class SchemeDocuments extends SimpleDotReportListView {
	static String TAG = "SchemeDocuments";
	@Override
	public void customRenderElement(final DotReportElement dotReportElement, final int rowIndex, int colIndex, String value, FrameLayout frameLayout ) {
		Log.d(TAG, "ListPriceReport.customRenderElement() + rowIndex = " + rowIndex + ", colIndex = " + colIndex);
		Log.d(TAG, "rowIndex = " + rowIndex);
		Log.d(TAG, "data = " + value);
		// Tagging by row index lets a re-render of this frame find and remove its earlier icon
		// rather than stacking a second one.
		String tag = "" + rowIndex;
		ImageView imageView = (ImageView) frameLayout.findViewWithTag(tag);
		if (imageView != null) {
			frameLayout.removeView (imageView);
		}
		// Null or empty values get no icon.
		if (value != null && value.length () > 0) {
			ImageView downloadImageView = new ImageView (activity);
			downloadImageView.setImageDrawable (ContextCompat.getDrawable (activity, R.drawable.download));

			downloadImageView.setTag (tag);
			frameLayout.addView (downloadImageView);
			downloadImageView.setOnClickListener (new View.OnClickListener () {
				@Override
				public void onClick(View view) {
					downloadPdf (rowIndex);
				}
			});
		}
	}

	// Opens the document whose relative path is in the second column of the row
	private void downloadPdf(int rowIndex) {
		List<String> row = reportPostResponse.getTableData ().get (rowIndex);
		// The column is appended as is: "docs/a.pdf" yields the base constant followed by
		// "docs/a.pdf".
		String pdfurl = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + row.get (1);
		try {
			Log.v(TAG,"downloadPdf(): pdfurl = " + pdfurl);
			Intent sendIntent = new Intent (Intent.ACTION_VIEW, Uri.parse (pdfurl));
			activity.startActivity (sendIntent);
		} catch (Exception e) {
			e.printStackTrace ();
			Toast.makeText (activity, "Unable to open this document", Toast.LENGTH_SHORT).show ();
		}
	}
}
