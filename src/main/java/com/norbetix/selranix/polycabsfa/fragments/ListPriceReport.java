/*
 * Draws custom cells for a horizontally scrolling list-price report. Column 0 shows the item code
 * in bold over the text in column 1 of the same row. Column 5, when not empty, shows a download
 * icon. Tapping the icon opens the service base URL plus that column's value in an outside viewer.
 * Each added view is tagged with its row index, so a redraw of the cell for the same row replaces
 * the old view.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.norbetix.xmw.clientReport.DotReportElement;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.selranix.mypolycab.R;

import java.util.List;

public class ListPriceReport extends ReportHorizontalScroll {
	String TAG = "ListPriceReport";

	@Override
	public void customRenderElement(DotReportElement de, final int rowIndex, int columnIndex, String data, FrameLayout columnFrameLayout) {
		Log.d(TAG, "ListPriceReport.customRenderElement() + rowIndex = "+rowIndex+", colIndex = "+columnIndex);
		TextView tv;
		if (columnIndex == 0) {
			String tag = ""+rowIndex;

			String invoiceDesc =  reportPostResponse.getTableData().get(rowIndex).get(1);
			Log.d(TAG, "ListPriceReport.customRenderElement() + item Code = "+data);
			Log.d(TAG, "ListPriceReport.customRenderElement() + invoiceDesc = "+invoiceDesc);

			tv = (TextView) columnFrameLayout.findViewWithTag(tag);
			if (tv != null ) {
				columnFrameLayout.removeView(tv);
			}
			tv = new TextView(activity);
			tv.setMinLines(2);
			tv.setHorizontallyScrolling(false);
			tv.setTag(tag);
			tv.setText(Html.fromHtml("<b>"+ data + "</b><br />"+invoiceDesc));
			columnFrameLayout.addView(tv);

		} else if (columnIndex == 5) {
			String tag = ""+rowIndex;
			ImageView iv = (ImageView) columnFrameLayout.findViewWithTag(tag);
			if (iv != null) {
				columnFrameLayout.removeView(iv);
			}
			// For a null or empty link only the removal happens, so the cell stays blank.
			if (data != null && data.length() > 0) {
				iv = new ImageView(activity);
				iv.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.download));
				iv.setTag(tag);
				columnFrameLayout.addView(iv);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						downloadPdf(rowIndex);
					}
				});
			}
		}
	}
	private void downloadPdf(int rowIndex) {
		List<String> rowData = reportPostResponse.getTableData().get(rowIndex);
		// Reads column 5 again from the response at tap time rather than using the value drawn
		// earlier, and appends it without encoding.
		String pdfUrl = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + rowData.get(5);
		try {
			Log.v(TAG, "downloadPdf(): pdfurl = " + pdfUrl);
			Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(pdfUrl));
			// If no app can show the link, startActivity throws and the toast below explains why.
			activity.startActivity(intent1);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, "Unable to open the download. No app available to view it.", Toast.LENGTH_LONG).show();
		}
	}
}
