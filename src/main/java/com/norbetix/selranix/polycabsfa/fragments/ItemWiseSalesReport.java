/*
 * Draws custom cells for a horizontally scrolling sales report. Column 0 shows the item code in
 * bold above the description from column 1 of the same row. Column 7 shows a download icon that
 * opens the server file named in that column. Each added view carries its row index as its tag, so
 * when a cell is redrawn for the same row its old view is removed first instead of a second one
 * being stacked on top.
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

public class ItemWiseSalesReport extends ReportHorizontalScroll {
	String TAG = "ItemWiseSalesReport";

	@Override
	public void customRenderElement(DotReportElement de, final int rowIndex, int columnIndex, String data, FrameLayout columnFrameLayout) {
		Log.d(TAG, "ItemWiseSalesReport.customRenderElement() + rowIndex = "+rowIndex+", colIndex = "+columnIndex);
		TextView tv;
		if (columnIndex == 0) {
			String tag = ""+rowIndex;

			String invoiceDesc =  reportPostResponse.getTableData().get(rowIndex).get(1);
			Log.d(TAG, "ItemWiseSalesReport.customRenderElement() + item Code = "+data);
			Log.d(TAG, "ItemWiseSalesReport.customRenderElement() + invoiceDesc = "+invoiceDesc);

			tv = (TextView) columnFrameLayout.findViewWithTag(tag);
			if (tv != null ) {
				columnFrameLayout.removeView(tv);
			}
			tv = new TextView(activity);
			// At least two lines, wrapping rather than scrolling, so both the code and the
			// description fit in the cell.
			tv.setMinLines(2);
			tv.setHorizontallyScrolling(false);
			tv.setTag(tag);
			tv.setText(Html.fromHtml("<b>"+ data + "</b><br />"+invoiceDesc));
			columnFrameLayout.addView(tv);

		} else if (columnIndex == 7) {
			String tag = ""+rowIndex;
			ImageView iv = (ImageView) columnFrameLayout.findViewWithTag(tag);
			if (iv != null) {
				columnFrameLayout.removeView(iv);
			}
			// A null or empty link leaves the cell without an icon, after any old icon has been
			// removed.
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
		// The column value is appended to the base URL as it is, without encoding.
		String pdfUrl = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + rowData.get(7);
		try {
			Log.v(TAG, "downloadPdf(): pdfurl = " + pdfUrl);
			Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(pdfUrl));
			// This throws when no app can view the URL, and the catch turns that into a toast.
			activity.startActivity(intent1);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, "No app found to open this file.", Toast.LENGTH_SHORT).show();
		}
	}
}
