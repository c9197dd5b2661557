/*
 * Shows one horizontal bar pair per product line, comparing current-period and last-year sales,
 * under a month-to-date tab and a year-to-date tab. Each tab first requests the current period's
 * report through XmwReportService. postSuccess routes each reply by its context id: the
 * current-period reply builds a per-product map and then requests the last-year counterpart, which
 * must come second because it merges into that map. The merge ends in updateSizeInfoMtd or
 * updateSizeInfoYtd, which sort the rows, set the shared maximumCurr scale and refresh
 * BsAdapterMtd. currentDisplaying decides which tab's list the adapter, rowView and generatePDF
 * read. ShowProgressBar writes the PDF off the UI thread and then offers to mail it.
 */
package com.norbetix.xmw.dashBoard;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.norbetix.selranix.polycabsfa.activities.DashBoardActivity;
import com.norbetix.selranix.polycabsfa.utilpolycab.UtilsSelranix;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.ReportPostResponse;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.customcomponents.XMWHorizontalAxis;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.jsonNetwork.XmwReportService;
import com.norbetix.xmw.jsonNetwork.XmwReportServiceListener;
import com.norbetix.xmw.util.XmwUtils;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;
import com.selranix.mypolycab.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.achartengine.GraphicalView;

public class SalesComparisionBarChart extends XMWFragment implements XmwReportServiceListener
{
	/**
	 * Set in onCreate from getActivity() and used as the context for dialogs, inflation, fonts and
	 * report requests.
	 */
	XMWActivity activity;
	LinearLayout lay;
	ListView listview;
	XMWLinearLayout chartContainer, chartContainer2;
	GraphicalView mChart, mChart2;
	Resources res;
	/**
	 * 0 selects the month-to-date data and 1 the year-to-date data. The adapter, rowView and
	 * generatePDF all switch on this value, so it must be set before the list is refreshed.
	 */
	int currentDisplaying = 1;
	private TextView mtd, ytd;
	TextView inrText, bottomText;
	LinearLayout lineUnderMtd, lineUnderYtd;
	SharedPreferences sharedpreferences;
	String currentmtd = "", lastmtd = "";
	String cuurentytd = "", lastytd = "";
	DotFormPost dotFormPost, dotFormPost2;

	/**
	 * Stays null until a current-period response arrives. The tab handlers and the currentYear*
	 * methods treat null as "not loaded yet" and fetch; any other value means the cached data is
	 * redrawn.
	 */
	private HashMap<String, ProId_Sale> mtdDataSetMap = null;
	private HashMap<String, ProId_Sale> ytdDataSetMap = null;

	/**
	 * Built once by updateSizeInfoMtd from the map's values in ShortWord order, then reused on
	 * later tab switches.
	 */
	ArrayList<ProId_Sale> mtdSortedList = null;
	/**
	 * Current-year amounts from every report row, including repeated product ids.
	 * updateSizeInfoMtd takes their maximum as the starting scale.
	 */
	ArrayList<Float> mtdMaximumCurrentYear = new ArrayList<Float>();
	ArrayList<Float> mtdMaximumLastYear = new ArrayList<Float>();

	ArrayList<String> mtdProduct_IdY = new ArrayList<String>();

	ArrayList<ProId_Sale> ytdSortedList = null;
	ArrayList<Float> ytdMaximumCurrentYear = new ArrayList<Float>();
	ArrayList<Float> ytdMaximumLastYear = new ArrayList<Float>();

	/**
	 * Financial year chosen elsewhere in the app. The substring calls expect the start year at
	 * characters 0 to 3 and the end year at 5 to 8, e.g. "2022-2023".
	 */
	String selectedFinancialYear;

	ArrayList<String> ytdProduct_IdY = new ArrayList<String>();

	/**
	 * A single adapter serves both tabs, because it reads whichever sorted list currentDisplaying
	 * selects each time it is asked.
	 */
	BsAdapterMtd listViewAdapter = new BsAdapterMtd();

	/**
	 * Scale for both the bars and the axis, set from current-year and last-year amounts by
	 * updateSizeInfoMtd and updateSizeInfoYtd.
	 */
	Float maximumCurr;

	LinearLayout salesAxis, salesComp;

	TextView currentYearText, lastYearText;

	String currentFinancialYear;

	int[] currentGraphWidthMtd, currentGraphWidthYtd;
	int[] lastGraphWidthMtd, lastGraphWidthYtd;

	/**
	 * Keys into the dashboard data of the login response, read by useMTD_DataFromLoginResponse.
	 */
	final String KEY_salesSummaryMTD = "salesSummaryMTD";
	final String KEY_salesSummaryDivisionWiseLastMTD = "salesSummaryDivisionWiseLastMTD";


	public SalesComparisionBarChart()
	{
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The cast means this fragment only works when hosted by DashBoardActivity; any other host
		// throws ClassCastException here.
		this.activity = (DashBoardActivity) getActivity();
		setHasOptionsMenu(true); // enables onCreateOptionsMenu for this fragment

		((DashBoardActivity) getActivity()).hideBottomMenuBarLayout();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.xmw_sales_comparision_bar, container, false);

		// current year and last year
		Calendar calendar = Calendar.getInstance();
		// Used only for the year labels when the selected financial year is the current one, e.g.
		// 2024 and 2023.
		int currentYear = calendar.get(Calendar.YEAR);
		int lastYear = currentYear - 1;

		this.lay = (LinearLayout) view.findViewById(R.id.midLayout);
		this.listview = (ListView) view.findViewById(R.id.listView);
		listview.setAdapter(listViewAdapter);

		this.chartContainer = (XMWLinearLayout) view.findViewById(R.id.SalesComparisionBar);

		this.res = getResources();

		// -----------------month and year tabs------------------
		mtd = (TextView) view.findViewById(R.id.mtdGraph);
		ytd = (TextView) view.findViewById(R.id.ytdGraph);
		lineUnderMtd = (LinearLayout) view.findViewById(R.id.line_under_mtd);
		lineUnderYtd = (LinearLayout) view.findViewById(R.id.line_under_ytd);
		inrText = (TextView) view.findViewById(R.id.inr_text);
		bottomText = (TextView) view.findViewById(R.id.bottom_text);
		ytd.setTextColor(ContextCompat.getColor(activity, R.color.unselected_tab));
		mtd.setTextColor(ContextCompat.getColor(activity, R.color.selected_tab));
		lineUnderYtd.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.unselected_tab));
		lineUnderMtd.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.selected_tab));
		// --------------------------------------------------------

		this.salesAxis = (LinearLayout) view.findViewById(R.id.salesChartAxis);
		this.salesComp = (LinearLayout) view.findViewById(R.id.sales_Comparision);

		// The month tab reuses mtdAction, which also runs on first display when the current
		// financial year is selected.
		mtd.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mtdAction();
			}
		});

		ytd.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Must be set before updateSizeInfoYtd so that the adapter refresh it triggers
				// reads the year-to-date list.
				currentDisplaying = 1;

				// The first tap fetches the current-year YTD with the argument-less request, whose
				// date range comes from XmwUtils. Later taps only redraw from the cached map.
				if (ytdDataSetMap == null)
				{
					currentYearYtd();
				}
				else
				{
					updateSizeInfoYtd();
				}

				// colors
				ytd.setTextColor(ContextCompat.getColor(activity, R.color.selected_tab));
				mtd.setTextColor(ContextCompat.getColor(activity, R.color.unselected_tab));
				lineUnderYtd.setVisibility(View.VISIBLE);
				lineUnderMtd.setVisibility(View.GONE);
				lineUnderYtd.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.selected_tab));
				lineUnderMtd.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.unselected_tab));
			}
		});

		currentYearText = (TextView) view.findViewById(R.id.current_Year);
		lastYearText = (TextView) view.findViewById(R.id.lastYear);


		selectedFinancialYear = UtilsSelranix.getFinancialYear();
		currentFinancialYear = XmwUtils.currentFinancialYear();

		// With "2022-2023" these give startYear "2022" and endYear "2023".
		String startYear = selectedFinancialYear.substring(0, 4);
		String endYear = selectedFinancialYear.substring(5, 9);

		// In the current financial year the screen opens on the month tab. For any other year it
		// opens on the year tab and loads that year's full April-to-March range.
		if (selectedFinancialYear.equals(currentFinancialYear))
		{
			ytd.setTextColor(ContextCompat.getColor(activity, R.color.unselected_tab));
			mtd.setTextColor(ContextCompat.getColor(activity, R.color.selected_tab));
			lineUnderYtd.setVisibility(View.GONE);
			lineUnderMtd.setVisibility(View.VISIBLE);
			lineUnderYtd.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.unselected_tab));
			lineUnderMtd.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.selected_tab));
			currentDisplaying = 0;//mtd
			currentYearText.setText(String.valueOf(currentYear));
			lastYearText.setText(String.valueOf(lastYear));
			mtdAction();
		}
		else
		{
			ytd.setBackgroundColor(Color.parseColor("#db3131"));
			mtd.setBackgroundColor(Color.parseColor("#bfbfbf"));

			// The labels are each year of the range minus one. For "2022-2023" the current label
			// shows 2022 and the last-year label shows 2021.
			String lastMYear = selectedFinancialYear.substring(5, 9);
			int currY = Integer.valueOf(lastMYear);
			currentYearText.setText(String.valueOf(currY - 1));
			String lastYr = selectedFinancialYear.substring(0, 4);
			int lastY = Integer.valueOf(lastYr);
			lastYearText.setText(String.valueOf(lastY - 1));
			currentDisplaying = 1;//ytd


			// Requests 1/4/startYear to 31/3/endYear. Its reply then chains to
			// getLastYearYtd(startYear, endYear) for the year before.
			currentYearYtd(startYear, endYear);//for ytd
		}


		setTypeFace();
		return view;

	}



	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// Clears whatever the host activity put in the menu, so this fragment shows no options
		// items.
		if (!menu.equals("") || menu != null)
		{
			menu.clear();
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Runs generatePDF on a background thread behind a non-cancelable progress dialog, then asks
	 * whether to mail the file it wrote to the file field.
	 */
	public class ShowProgressBar extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage("Please wait.Generating Pdf.");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			generatePDF();
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			// Runs back on the UI thread once the PDF has been written or has failed; failures
			// were already reported by a toast from generatePDF.
			progressDialog.dismiss();
			AlertDialog.Builder alertbox = new AlertDialog.Builder(activity);
			alertbox.create();
			alertbox.setMessage(activity.getResources().getString(R.string.mailMsg));

			alertbox.setPositiveButton("Yes", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface arg0, int arg1)
				{

					Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					emailIntent.setType("text/plain");
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "From Example App");
					// Reads the file field that generatePDF assigned before it opened the output
					// stream.
					String pathToMyAttachedFile = file.getAbsolutePath();
					System.out.println("---------path: " + pathToMyAttachedFile);

					// From Android 7 a file Uri can't leave the app, so the PDF goes out through the
					// app's FileProvider with read access granted.
					Uri myUri = UtilsSelranix.getOutputMediaFileUri(activity, file);
					emailIntent.putExtra(Intent.EXTRA_STREAM, myUri);
					emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

					try
					{
						// Lists every activity that can handle the send intent. If one has a
						// package name ending in ".gm" or a class name containing "gmail", the
						// intent is pinned to the last such match; otherwise the system picks the
						// handler.
						final PackageManager pm = activity.getPackageManager();
						ResolveInfo best = null;
						final List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
						for (final ResolveInfo info : matches)
							if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail"))
								best = info;
						if (best != null)
							emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
						// An ActivityNotFoundException here is swallowed, so with no mail handler
						// the tap does nothing.
						activity.startActivity(emailIntent);
					}
					catch (ActivityNotFoundException ex)
					{

					}
				}

			});

			alertbox.setNegativeButton("No", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface arg0, int arg1)
				{
					arg0.dismiss();
				}

			});

			alertbox.show();
		}

	}

	/**
	 * Output PDF of the latest export, shared between generatePDF and the mail step in
	 * ShowProgressBar.
	 */
	File file;

	public void generatePDF()
	{
		// Row count for the export comes from the currently displayed tab, so its sorted list must
		// already be built. This line sits outside the try, so a null list is not caught by the
		// toast handler below.
		Object[] temp = (currentDisplaying == 0 ? mtdSortedList : ytdSortedList).toArray();


		Document document = new Document();
		ByteArrayOutputStream stream = new ByteArrayOutputStream();

		try
		{
			Paragraph pdfName = new Paragraph("Sales Comparision Bar");
			Font font = new Font(Font.BOLD);
			font.setSize(28);
			pdfName.setAlignment(1);
			pdfName.setFont(font);

			Calendar c = Calendar.getInstance();
			int date = c.get(Calendar.DATE);
			int month = c.get(Calendar.MONTH);
			month = month + 1;
			int year = c.get(Calendar.YEAR);
			// Writes to a PDF folder under external storage, creating it on first use.
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PDF";
			File dir = new File(path);
			if (!dir.exists())
				dir.mkdirs();

			// The name carries only day, month and year, e.g. SalesComparisionChart_5_6_2024.pdf,
			// so a second export on the same day replaces the first.
			this.file = new File(dir, "SalesComparisionChart" + "_" + date + "_" + month + "_" + year + ".pdf");
			FileOutputStream fOut = new FileOutputStream(file);
			PdfWriter.getInstance(document, fOut);

			document.open();
			document.add(pdfName);

			// A freshly inflated copy of the screen layout, not the one on screen. The header and
			// footer images therefore show the layout's own contents rather than the live values.
			View v3 = activity.getLayoutInflater().inflate(R.layout.xmw_sales_comparision_bar, null);
			LinearLayout topLayout = (LinearLayout) v3.findViewById(R.id.topLayout);
			topLayout.setDrawingCacheEnabled(true);// important

			// A detached view has no size until it is measured with unspecified bounds and laid
			// out at that size; without this the drawing cache would be empty.
			topLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			topLayout.layout(0, 0, topLayout.getMeasuredWidth(), topLayout.getMeasuredHeight());
			topLayout.buildDrawingCache(true);
			Bitmap bitmap3 = Bitmap.createBitmap(topLayout.getDrawingCache());
			topLayout.setDrawingCacheEnabled(false);// important

			// Each captured section is turned into a full-quality JPEG and embedded as a centred
			// image, one after another in page order.
			bitmap3.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			Image img = Image.getInstance(stream.toByteArray());
			img.setAlignment(Element.ALIGN_CENTER);
			document.add(img);

			LinearLayout layoutAxis = (LinearLayout) v3.findViewById(R.id.salesChartAxis);
			// Rebuilds the axis for the export with the same maximum as showAxis. Its size is
			// copied from the on-screen salesAxis, so an axis not yet laid out gets zero size.
			XMWHorizontalAxis xAxisview = new XMWHorizontalAxis(activity.getApplicationContext());
			xAxisview.setMinValue(0);
			xAxisview.setDescending(false);
			xAxisview.setFontSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, res.getDisplayMetrics()));
			xAxisview.setMaxValue(Incentives_Chart.nextHeighestValue(maximumCurr));
			xAxisview.setLayoutParams(new RelativeLayout.LayoutParams(salesAxis.getWidth(), salesAxis.getHeight()));

			// add to parent
			layoutAxis.addView(xAxisview);

			layoutAxis.setDrawingCacheEnabled(true);// important
			layoutAxis.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			layoutAxis.layout(0, 0, layoutAxis.getMeasuredWidth(), layoutAxis.getMeasuredHeight());
			layoutAxis.buildDrawingCache(true);
			Bitmap map = Bitmap.createBitmap(layoutAxis.getDrawingCache());
			layoutAxis.setDrawingCacheEnabled(false);// important
			ByteArrayOutputStream s = new ByteArrayOutputStream();
			map.compress(Bitmap.CompressFormat.JPEG, 100, s);
			Image img2 = Image.getInstance(s.toByteArray());
			img2.setAlignment(Element.ALIGN_CENTER);
			document.add(img2);

			// Adds one image per product in the displayed tab's sorted order, each built by
			// rowView.
			for (int i = 0; i < temp.length; i++)
			{
				View v2 = rowView(i);

				v2.setDrawingCacheEnabled(true);// important
				v2.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				// Every row is forced to a fixed 400 by 145 pixel box, whatever its measured size.
				v2.layout(0, 0, 400, 145);
				v2.buildDrawingCache(true);
				Bitmap map2 = Bitmap.createBitmap(v2.getDrawingCache());
				v2.setDrawingCacheEnabled(false);// important
				ByteArrayOutputStream s2 = new ByteArrayOutputStream();
				map2.compress(Bitmap.CompressFormat.JPEG, 100, s2);
				Image img3 = Image.getInstance(s2.toByteArray());
				img3.setAlignment(Element.ALIGN_CENTER);
				document.add(img3);

				s2.flush();

			}

			// The footer section goes last, below all the product rows.
			LinearLayout layoutBottom = (LinearLayout) v3.findViewById(R.id.bottomLayout);
			layoutBottom.setDrawingCacheEnabled(true);// important
			layoutBottom.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			layoutBottom.layout(0, 0, layoutBottom.getMeasuredWidth(), layoutBottom.getMeasuredHeight());
			layoutBottom.buildDrawingCache(true);
			Bitmap map3 = Bitmap.createBitmap(layoutBottom.getDrawingCache());
			layoutBottom.setDrawingCacheEnabled(false);// important
			ByteArrayOutputStream s4 = new ByteArrayOutputStream();
			map3.compress(Bitmap.CompressFormat.JPEG, 100, s4);

			Image img4 = Image.getInstance(s4.toByteArray());
			img4.setAlignment(Element.ALIGN_CENTER);
			document.add(img4);


		}
		catch (final Exception e)
		{
			// This runs on the background thread, so the error toast is posted to the UI thread.
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
				}
			});

		}
		finally
		{
			// Closing in finally ends the PDF even after an error.
			document.close();
		}
	}

	/**
	 * Backend fetch and handling of the report data
	 */
	public void getLastYearYtd(String startYear, String endYear)
	{
		// Asks the report adapter for last year's YTD, keeping the reply's context id
		// "getLastYearYtd" so that postSuccess merges it as the comparison set.
		DotFormPost dotFormPost1 = new DotFormPost();
		dotFormPost1.setAdapterId("DOT_REPORT_5_SALES_COMPARISON_DASHBOARD");
		dotFormPost1.setAdapterType("CLASSLOADER");
		dotFormPost1.setModuleId("xmwpcdealer");
		// Shifts both ends back one year. With "2022" and "2023" the range is 1/4/2021 to
		// 31/3/2022.
		dotFormPost1.getPostData().put("TO_DATE", "31/3/" + (Integer.valueOf(endYear) - 1));
		dotFormPost1.getPostData().put("FROM_DATE", "1/4/" + (Integer.valueOf(startYear) - 1));

		Log.e("SalesCompBarChart", "Request - dotFormPost, getLastYearYtd(fromyear, toyear).............................." + dotFormPost1.toJSON().toString());

		// The reply arrives in postSuccess. ytdDataSetMap must already be filled by the
		// current-year reply, or the merge throws and is only logged.
		new XmwReportService(dotFormPost1, "getLastYearYtd", this).withProgressDialogExecute(activity);
	}

	/**
	 * Fetch Data From server
	 */
	public void getLastYearYtd()
	{
		// Same request for the current financial year, with its dates supplied by XmwUtils.
		DotFormPost dotFormPost = new DotFormPost();
		dotFormPost.setAdapterId("DOT_REPORT_5_SALES_COMPARISON_DASHBOARD");
		dotFormPost.setAdapterType("CLASSLOADER");
		dotFormPost.setModuleId("xmwpcdealer");
		dotFormPost.getPostData().put("TO_DATE", XmwUtils.toDateForLastYTD());
		dotFormPost.getPostData().put("FROM_DATE", XmwUtils.fromDateForLastYTD());

		Log.e("SalesCompBarChart", "Request - dotFormPost, getLastYearYtd.............................." + dotFormPost.toJSON().toString());

		new XmwReportService(dotFormPost, "getLastYearYtd", this).withProgressDialogExecute(activity);
	}

	public void currentYearYtd()
	{
		// Skips the request once data exists, so repeated calls do not refetch.
		if (ytdDataSetMap == null)
		{
			DotFormPost dotFormPost = new DotFormPost();
			dotFormPost.setAdapterId("DOT_REPORT_5_SALES_COMPARISON_DASHBOARD");
			dotFormPost.setAdapterType("CLASSLOADER");
			dotFormPost.setModuleId("xmwpcdealer");
			dotFormPost.getPostData().put("FROM_DATE", XmwUtils.fromMonthForYTD());
			dotFormPost.getPostData().put("TO_DATE", XmwUtils.currentMonth());

			Log.e("SalesCompBarChart", "Request - dotFormPost, currentYearYtd.............................." + dotFormPost.toJSON().toString());

			new XmwReportService(dotFormPost, "currentYearYtd", this).withProgressDialogExecute(activity);
		}
	}


	public void currentYearYtd(String startYear, String endYear)
	{
		if (ytdDataSetMap == null)
		{
			DotFormPost dotFormPost = new DotFormPost();
			dotFormPost.setAdapterId("DOT_REPORT_5_SALES_COMPARISON_DASHBOARD");
			dotFormPost.setAdapterType("CLASSLOADER");
			dotFormPost.setModuleId("xmwpcdealer");
			// The whole selected financial year: with "2022" and "2023" it runs from 1/4/2022 to
			// 31/3/2023.
			dotFormPost.getPostData().put("TO_DATE", "31/3/" + endYear);
			dotFormPost.getPostData().put("FROM_DATE", "1/4/" + startYear);

			Log.e("SalesCompBarChart", "Request - dotFormPost, currentYearYtd(fromyear, toyear).............................." + dotFormPost.toJSON().toString());

			new XmwReportService(dotFormPost, "currentYearYtd", this).withProgressDialogExecute(activity);
		}
	}

	void getLastYearMtd()
	{
		DotFormPost dotFormPost = new DotFormPost();
		dotFormPost.setAdapterId("DOT_REPORT_5_SALES_COMPARISON_DASHBOARD");
		dotFormPost.setAdapterType("CLASSLOADER");
		dotFormPost.setModuleId("xmwpcdealer");
		dotFormPost.getPostData().put("TO_DATE", XmwUtils.toDateForLastMDT());
		dotFormPost.getPostData().put("FROM_DATE", XmwUtils.fromDateForLastMTD());

		Log.e("SalesCompBarChart", "Request - dotFormPost, getLastYearMtd.............................." + dotFormPost.toJSON().toString());

		new XmwReportService(dotFormPost, "getLastYearMtd", this).withProgressDialogExecute(activity);
	}

	void getLastYearMtd(String year)
	{
		DotFormPost dotFormPost1 = new DotFormPost();
		dotFormPost1.setAdapterId("DOT_REPORT_5_SALES_COMPARISON_DASHBOARD");
		dotFormPost1.setAdapterType("CLASSLOADER");
		dotFormPost1.setModuleId("xmwpcdealer");

		// The range runs from the 1st to today's day number of today's month, in the given year.
		// On 15 June with year "2023" it is 1/6/2023 to 15/6/2023. Calendar.MONTH is zero-based,
		// hence the plus one.
		Calendar c = Calendar.getInstance();
		int date = c.get(Calendar.DATE);
		int month = c.get(Calendar.MONTH);
		month = month + 1;
		// Dates are built as d/m/yyyy without zero padding.
		dotFormPost1.getPostData().put("TO_DATE", date + "/" + month + "/" + year);
		dotFormPost1.getPostData().put("FROM_DATE", "1/" + month + "/" + year);

		Log.e("SalesCompBarChart", "Request - dotFormPost, getLastYearMtd(year).............................." + dotFormPost1.toJSON().toString());

		new XmwReportService(dotFormPost1, "getLastYearMtd", this).withProgressDialogExecute(activity);
	}

	public void currentYearMtd()
	{
		if (mtdDataSetMap == null)
		{
			// The current month-to-date request. Its reply in postSuccess fills mtdDataSetMap and
			// then triggers the last-year request.
			DotFormPost dotFormPost2 = new DotFormPost();
			dotFormPost2.setAdapterId("DOT_REPORT_5_SALES_COMPARISON_DASHBOARD");
			dotFormPost2.setAdapterType("CLASSLOADER");
			dotFormPost2.setModuleId("xmwpcdealer");
			dotFormPost2.getPostData().put("FROM_DATE", XmwUtils.fromMonthForMTD());
			dotFormPost2.getPostData().put("TO_DATE", XmwUtils.currentMonth());

			Log.e("SalesCompBarChart", "Request - dotFormPost, currentYearMtd.............................." + dotFormPost2.toJSON().toString());

			new XmwReportService(dotFormPost2, "currentYearMtd", this).withProgressDialogExecute(activity);
		}
	}

	/**
	 * Same window as getLastYearMtd(year), today's month from the 1st up to today, but in the
	 * given year for the current set.
	 */
	public void currentYearMtd(String year)
	{
		if (mtdDataSetMap == null)
		{
			DotFormPost dotFormPost1 = new DotFormPost();
			dotFormPost1.setAdapterId("DOT_REPORT_5_SALES_COMPARISON_DASHBOARD");
			dotFormPost1.setAdapterType("CLASSLOADER");
			dotFormPost1.setModuleId("xmwpcdealer");
			Calendar c = Calendar.getInstance();
			int date = c.get(Calendar.DATE);
			int month = c.get(Calendar.MONTH);
			month = month + 1;
			dotFormPost1.getPostData().put("TO_DATE", date + "/" + month + "/" + year);
			dotFormPost1.getPostData().put("FROM_DATE", "1/" + month + "/" + year);

			Log.e("SalesCompBarChart", "Request - dotFormPost, currentYearMtd(year).............................." + dotFormPost1.toJSON().toString());

			new XmwReportService(dotFormPost1, "currentYearMtd(Year)", this).withProgressDialogExecute(activity);
		}
	}

	/**
	 * Reads column 0 as the product id and column 2 as a numeric string amount. A non-numeric
	 * amount throws NumberFormatException and aborts the remaining rows, and postSuccess only logs
	 * it.
	 */
	void addFirstSetData(ReportPostResponse response, HashMap<String, ProId_Sale> dataSetMap, ArrayList<Float> maximumValues)
	{
		for (ArrayList rowData : response.getTableData())
		{
			ProId_Sale dataObject = new ProId_Sale();
			dataObject.productId = (String) rowData.get(0);
			dataObject.productSale = Float.valueOf((String) rowData.get(2));

			// Starts at zero so products with no last-year row still draw an empty comparison bar.
			dataObject.productSaleLast = 0f;

			// Each row's amount is added even when a product id repeats, while the map keeps only
			// the later row, so the scale can come from a replaced row.
			maximumValues.add(Float.valueOf((String) rowData.get(2)));

			dataSetMap.put((String) rowData.get(0), dataObject);
		}
	}

	/**
	 * Merges the last-year report into a map filled by addFirstSetData. A null map throws
	 * NullPointerException on the first row.
	 */
	void addSecondSetData(ReportPostResponse response, HashMap<String, ProId_Sale> dataSetMap, ArrayList<Float> maximumValues)
	{
		for (ArrayList rowData : response.getTableData())
		{
			// Products found in the map get their last-year amount. Products found only last year
			// get a new entry with current sale zero.
			ProId_Sale dataObject = dataSetMap.get(rowData.get(0));
			if (dataObject != null)
			{
				dataObject.productSaleLast = Float.valueOf((String) rowData.get(2));
			}
			else
			{
				dataObject = new ProId_Sale();
				dataObject.productId = (String) rowData.get(0);
				dataObject.productSale = 0f;//sale of current year
				dataObject.productSaleLast = Float.valueOf((String) rowData.get(2));
				// Only amounts of newly added products go into the last-year list. Matched
				// products reach the scale through the sorted-list loop in updateSizeInfo*
				// instead.
				maximumValues.add(Float.valueOf((String) rowData.get(2)));

				dataSetMap.put((String) rowData.get(0), dataObject);
			}
		}
	}

	/**
	 * Failures are ignored. If the current-period request fails, the map stays null and the next
	 * tab tap fetches again.
	 */
	@Override
	public void postFailed(DotFormPost dotFormPost, String contextId, String reason)
	{
	}

	@Override
	public void postSuccess(DotFormPost dotForm, String contextId, ReportPostResponse reportResponse)
	{
		Log.e("SalesCompBarChart", "reportResponse............................" + contextId + "................" + reportResponse.toJSON().toString());
		// Context ids are matched as exact strings against the ids given to XmwReportService.
		if (contextId.equals("getLastYearYtd"))
		{
			try
			{
				HashMap<Object, Object> headerData1 = reportResponse.getHeaderData();

				// Cleared before the merge so a repeated reply does not keep amounts from an
				// earlier response.
				ytdMaximumLastYear.clear();

				if (headerData1 != null && headerData1.get("TOTAL_AMT") != null)
				{
					lastytd = ((String) headerData1.get("TOTAL_AMT"));
				}
				// The year-to-date chain ends here: the data is merged and then redrawn.
				addSecondSetData(reportResponse, ytdDataSetMap, ytdMaximumLastYear);
				updateSizeInfoYtd();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else if (contextId.equals("currentYearYtd"))
		{
			try
			{
				HashMap<Object, Object> headerData = reportResponse.getHeaderData();
				// A fresh map replaces any earlier data before the rows are added, so the
				// last-year reply that follows always merges into this reply's set.
				ytdDataSetMap = new HashMap<String, ProId_Sale>();

				ytdMaximumCurrentYear.clear();

				if (headerData != null && headerData.get("TOTAL_AMT") != null)
				{
					cuurentytd = ((String) headerData.get("TOTAL_AMT"));
				}
				addFirstSetData(reportResponse, ytdDataSetMap, ytdMaximumCurrentYear);

				//here we check whether selectedFinancialYear and currentFinancialYear are equal or not if same then it will call getLastYearYtd() to load latest ytd or if they are not same then it will call getLastYearYtd(previous year to selected)
				if (selectedFinancialYear.equals(currentFinancialYear))
					getLastYearYtd();
				else
				{
					// For a past financial year the comparison is the year before the selected
					// one.
					String startYear = selectedFinancialYear.substring(0, 4);
					String endYear = selectedFinancialYear.substring(5, 9);
					getLastYearYtd(startYear, endYear);
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else if (contextId.equals("currentYearMtd"))
		{
			try
			{
				HashMap<Object, Object> headerData = reportResponse.getHeaderData();
				// Assigning the map here also marks month-to-date as loaded for mtdAction.
				mtdDataSetMap = new HashMap<String, ProId_Sale>();

				mtdMaximumCurrentYear.clear();

				if (headerData != null && headerData.get("TOTAL_AMT") != null)
				{
					currentmtd = (String) headerData.get("TOTAL_AMT");
				}
				addFirstSetData(reportResponse, mtdDataSetMap, mtdMaximumCurrentYear);

				//here we check whether selectedFinancialYear and currentFinancialYear are equal or not if same then it will call getLastYearMtd() to load latest month-to-date or if they are not same then it will call getLastYearMtd(previous year to selected)
				if (selectedFinancialYear.equals(currentFinancialYear))
					getLastYearMtd();
				else
				{
					// The comparison month is taken one year before this month's year within the
					// selected financial year.
					String lastYear = mtdYearOfSelectedFinancialYear();
					int previousLastYear = Integer.valueOf(lastYear) - 1;
					getLastYearMtd(String.valueOf(previousLastYear));
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
		else if (contextId.equals("getLastYearMtd"))
		{
			try
			{
				HashMap<Object, Object> headerData1 = reportResponse.getHeaderData();

				// If this reply fails after the current-year one succeeded, the map is filled but
				// the sorted list is never built until the month tab is tapped again.
				mtdMaximumLastYear.clear();

				if (headerData1 != null && headerData1.get("TOTAL_AMT") != null)
				{
					lastmtd = ((String) headerData1.get("TOTAL_AMT"));
				}
				// Month-to-date chain end: the merge is followed by the redraw.
				addSecondSetData(reportResponse, mtdDataSetMap, mtdMaximumLastYear);
				updateSizeInfoMtd();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the month-to-date data from the reports held in the login response instead of the
	 * network, falling back to the server for whichever set is missing.
	 */
	void useMTD_DataFromLoginResponse()
	{
		ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());
		ReportPostResponse reportResponse = (ReportPostResponse) clientVariable.getCLIENT_LOGIN_RESPONSE().getDashboardData().get(KEY_salesSummaryMTD);
		ReportPostResponse reportResponse1 = (ReportPostResponse) clientVariable.getCLIENT_LOGIN_RESPONSE().getDashboardData().get(KEY_salesSummaryDivisionWiseLastMTD);
		// When the current set is absent, currentYearMtd fetches it, and its reply in postSuccess
		// also fetches the last-year set.
		if (reportResponse != null)
		{

			try
			{
				HashMap<Object, Object> headerData = reportResponse.getHeaderData();
				mtdDataSetMap = new HashMap<String, ProId_Sale>();

				mtdMaximumCurrentYear.clear();

				if (headerData != null && headerData.get("TOTAL_AMT") != null)
				{
					currentmtd = (String) headerData.get("TOTAL_AMT");
				}
				addFirstSetData(reportResponse, mtdDataSetMap, mtdMaximumCurrentYear);
				if (reportResponse1 != null)
				{
					try
					{
						HashMap<Object, Object> headerData1 = reportResponse1.getHeaderData();

						mtdMaximumLastYear.clear();

						if (headerData1 != null && headerData1.get("TOTAL_AMT") != null)
						{
							lastmtd = ((String) headerData1.get("TOTAL_AMT"));
						}

						addSecondSetData(reportResponse1, mtdDataSetMap, mtdMaximumLastYear);
						updateSizeInfoMtd();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					// Without a preloaded last-year set, only that half is requested; its reply
					// merges into the map just built.
					getLastYearMtd();//if reportResponse1 is null then fetch last year mtd from server
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			currentYearMtd();//if reportResponse is null then fetch current year mtd from server
		}
	}

	public void showAxis()
	{

		// Reads the container's current size, so it gives zero before the first layout pass.
		int axisWidth = salesAxis.getWidth();
		int axisHeight = salesAxis.getHeight();

		// Removes the earlier axis first, so repeated calls leave only one axis.
		salesAxis.removeAllViews();

		XMWHorizontalAxis xAxisview = new XMWHorizontalAxis(activity.getApplicationContext());
		xAxisview.setMinValue(0);
		xAxisview.setDescending(false);
		xAxisview.setFontSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, res.getDisplayMetrics()));
		// The axis maximum uses the same nextHeighestValue(maximumCurr) divisor as the bar widths,
		// so both share one scale.
		xAxisview.setMaxValue(Incentives_Chart.nextHeighestValue(maximumCurr));
		xAxisview.setLayoutParams(new RelativeLayout.LayoutParams(axisWidth, axisHeight));

		salesAxis.addView(xAxisview);

	}

	/**
	 * The sorted list is built once, from the map values present at the first call, and later
	 * calls reuse it. Keys added to the map afterwards do not appear. Amounts set later on objects
	 * already in the list do show, since the list holds the same objects. maximumCurr comes from
	 * current-year amounts and the listed last-year amounts, and is zero when there are none.
	 */
	private void updateSizeInfoYtd()
	{

		if (ytdSortedList == null)
		{
			ytdSortedList = new ArrayList<ProId_Sale>(ytdDataSetMap.values());

			Collections.sort(ytdSortedList, new ShortWord());
		}

		if (ytdMaximumCurrentYear != null && ytdMaximumCurrentYear.size() > 0)
		{
			maximumCurr = Collections.max(ytdMaximumCurrentYear);

		}
		else
		{
			maximumCurr = new Float(0);
		}
		// The scale is the larger of the current-year maximum and every listed last-year amount.
		// With current amounts 120 and 80 and last-year amounts 150 and 60, maximumCurr becomes
		// 150.
		for (ProId_Sale sale : ytdSortedList)
			maximumCurr = Math.max(maximumCurr, sale.productSaleLast);

		listViewAdapter.notifyDataSetChanged();
		listview.invalidateViews();


	}

	/**
	 * Same steps as updateSizeInfoYtd, for the month-to-date data. It writes the same maximumCurr
	 * field, so the most recent tab to update sets the scale for both.
	 */
	private void updateSizeInfoMtd()
	{
		if (mtdSortedList == null)
		{
			// Only products in the map when the list is first built appear. Later merges reach the
			// screen only as changed amounts on these same objects.
			mtdSortedList = new ArrayList<ProId_Sale>(mtdDataSetMap.values());
			Collections.sort(mtdSortedList, new ShortWord());

		}

		if (mtdMaximumCurrentYear != null && mtdMaximumCurrentYear.size() > 0)
		{
			maximumCurr = Collections.max(mtdMaximumCurrentYear);

		}
		else
		{
			maximumCurr = new Float(0);
		}
		for (ProId_Sale sale : mtdSortedList)
			maximumCurr = Math.max(maximumCurr, sale.productSaleLast);

		listViewAdapter.notifyDataSetChanged();
		listview.invalidateViews();
	}

	/**
	 * Picks the calendar year of this month within the selected financial year. From April onward
	 * that is the start year, otherwise the end year: for "2022-2023" it gives "2022" in June and
	 * "2023" in February.
	 */
	private String mtdYearOfSelectedFinancialYear()
	{
		int month = Calendar.getInstance().get(Calendar.MONTH);
		// Calendar.MONTH is zero-based and Calendar.APRIL is 3, so January to March fall to the
		// end year.
		return month >= Calendar.APRIL ? selectedFinancialYear.substring(0, 4) : selectedFinancialYear.substring(5, 9);
	}

	private void mtdAction()
	{
		// Set before any fetch or redraw so the adapter switches to the month list.
		currentDisplaying = 0;
		// In a past financial year the month-to-date figures are for today's month in that year,
		// and the comparison request later takes the year before.
		if (mtdDataSetMap == null)
		{
			if (selectedFinancialYear.equals(currentFinancialYear))
				currentYearMtd();
			else
			{
				String lastYear = mtdYearOfSelectedFinancialYear();
				currentYearMtd(String.valueOf(Integer.valueOf(lastYear)));
			}
		}
		else
		{
			updateSizeInfoMtd();
		}

		// colors
		ytd.setTextColor(ContextCompat.getColor(activity, R.color.unselected_tab));
		mtd.setTextColor(ContextCompat.getColor(activity, R.color.selected_tab));
		lineUnderYtd.setVisibility(View.GONE);
		lineUnderMtd.setVisibility(View.VISIBLE);
		lineUnderYtd.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.unselected_tab));
		lineUnderMtd.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.selected_tab));
	}

	/**
	 * Uses the same crore and lakh thresholds as convertCurrencyString, then parses the built text
	 * back into a Double.
	 */
	private Double convertCurrency(String input)
	{
		String li = "";
		String result = "";

		try
		{
			// String.valueOf on a float gives exponent form for large values, e.g. "1.2345678E7".
			// That form is first formatted to plain digits so the length of the integer part can
			// be counted.
			if (input.contains("E") || input.contains("e"))
			{
				String rounded = roundToTwoDecimal(Double.parseDouble(input));
				li = rounded.substring(0, rounded.indexOf('.'));
			}
			else
				li = input.substring(0, input.indexOf('.'));

		}
		catch (Exception e)
		{
			e.printStackTrace();
			li = input;
		}

		try
		{
			// Counts the digits before the decimal point. Eight or more digits go to crores, six
			// or seven to lakhs, otherwise the amount is shown as is.
			if (li.length() >= 8)
			{
				double val = Double.parseDouble(input) / 10000000;
				result = roundToTwoDecimal(Double.valueOf(val)) + "Cr";
			}
			else if (li.length() >= 6)
			{
				double val = Double.parseDouble(input) / 100000;
				result = roundToTwoDecimal(Double.valueOf(val)) + "L";
			}
			else
			{
				double val = Double.parseDouble(input);
				result = roundToTwoDecimal(Double.valueOf(val));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = "";
		}


		return Double.parseDouble(result);
	}

	/**
	 * Turns an amount string into short display text. "12345678.0" gives "12.35Cr", "250000.0"
	 * gives "2.50L" and "999.5" gives "999.50". Any parse failure gives an empty string.
	 */
	private String convertCurrencyString(String input)
	{
		String li = "";
		String result = "";

		try
		{
			// Exponent-form input is expanded with Locale.US so the decimal point is always '.',
			// which the indexOf('.') below needs.
			if (input.contains("E") || input.contains("e"))
			{
				String rounded = String.format(Locale.US, "%.2f", Double.parseDouble(input));
				li = rounded.substring(0, rounded.indexOf('.'));
			}
			else
				li = input.substring(0, input.indexOf('.'));

		}
		catch (Exception e)
		{
			e.printStackTrace();
			li = input;
		}

		try
		{
			// Example: "1.2345678E7" expands to "12345678.00", whose integer part has eight
			// digits, so the result is 12345678 / 10000000 = "1.23Cr".
			if (li.length() >= 8)
			{
				double val = Double.parseDouble(input) / 10000000;
				result = roundToTwoDecimal(Double.valueOf(val)) + "Cr";
			}
			else if (li.length() >= 6)
			{
				double val = Double.parseDouble(input) / 100000;
				result = roundToTwoDecimal(Double.valueOf(val)) + "L";
			}
			else
			{
				double val = Double.parseDouble(input);
				result = roundToTwoDecimal(Double.valueOf(val));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = "";
		}
		return result;
	}

	public String roundToTwoDecimal(Double value)
	{
		// Uses the device locale, so the decimal separator follows the user's language settings.
		return String.format(Locale.getDefault(), "%.2f", value);
	}

	// Builds a single bar row for the PDF export
	View rowView(int position)
	{
		// Exports one row without labels. The bar widths come from the layout width instead of the
		// axis width that getView uses.
		ProId_Sale dataObject = (ProId_Sale) (currentDisplaying == 0 ? mtdSortedList : ytdSortedList).toArray()[position];

		View row = activity.getLayoutInflater().inflate(R.layout.simplerow, null);

		TextView currentBar = (TextView) row.findViewById(R.id.currentBar);
		TextView lastBar = (TextView) row.findViewById(R.id.lastBar);

		int barWidth;
		// Half the middle layout's width in portrait and 30% in landscape, with fixed fallbacks
		// while the layout still reports zero width.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			barWidth = (int) (lay.getWidth() * .50);

			if (barWidth == 0)
			{
				barWidth = 200;
			}
		}
		else
		{
			barWidth = (int) (lay.getWidth() * .30);

			if (barWidth == 0)
			{
				barWidth = 130;
			}
		}

		// With a base of 300, a sale of 40 and a scale value of 200, the width is 300 × 40 / 200 =
		// 60, doubled to 120 pixels.
		currentBar.setWidth((int) (barWidth * dataObject.productSale / Incentives_Chart.nextHeighestValue(maximumCurr)) * 2);
		lastBar.setWidth((int) (barWidth * dataObject.productSaleLast / Incentives_Chart.nextHeighestValue(maximumCurr)) * 2);

		return row;
	}

	/**
	 * Serves the list for both tabs by reading whichever sorted list currentDisplaying selects on
	 * every call.
	 */
	public class BsAdapterMtd extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			// Reports zero rows until the selected tab's sorted list has been built, so the list
			// stays empty while requests are in flight.
			if ((currentDisplaying == 0 ? mtdSortedList : ytdSortedList) != null)
			{
				int count = (currentDisplaying == 0 ? mtdSortedList : ytdSortedList).toArray().length;
				return count;
			}

			return 0;

		}

		@Override
		public Object getItem(int position)
		{
			// Copies the list into an array on each call and indexes the copy; the position must
			// be below getCount.
			return (currentDisplaying == 0 ? mtdSortedList : ytdSortedList).toArray()[position];
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Inflates a new row on every call instead of reusing convertView, so each row is
			// built from scratch.
			final ProId_Sale dataObject = (ProId_Sale) (currentDisplaying == 0 ? mtdSortedList : ytdSortedList).toArray()[position];

			View row = activity.getLayoutInflater().inflate(R.layout.simplerow, null);

			TextView lobLabel = (TextView) row.findViewById(R.id.lob_label);
			TextView lobName = (TextView) row.findViewById(R.id.lob_name);

			TextView currentBar = (TextView) row.findViewById(R.id.currentBar);
			TextView currentBarValue = (TextView) row.findViewById(R.id.currentBarvalue);
			TextView lastBar = (TextView) row.findViewById(R.id.lastBar);
			TextView lastBarValue = (TextView) row.findViewById(R.id.lastBarvalue);

			// Only the text before the first '-' of the product id is shown as the name.
			lobName.setText(dataObject.productId.split("-")[0]);
			lobLabel.setTypeface(XmwUtils.getFont(activity, 2));
			lobName.setTypeface(XmwUtils.getFont(activity, 1));
			currentBar.setTypeface(XmwUtils.getFont(activity, 2));
			currentBarValue.setTypeface(XmwUtils.getFont(activity, 2));
			lastBar.setTypeface(XmwUtils.getFont(activity, 2));
			lastBarValue.setTypeface(XmwUtils.getFont(activity, 2));

			int widthCurrentBar, widthLastBar;
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				widthCurrentBar = (int) (lay.getWidth() * .50);

				if (widthCurrentBar == 0)
				{
					widthCurrentBar = 200;
				}

			}
			else
			{
				widthCurrentBar = (int) (lay.getWidth() * .30);

				if (widthCurrentBar == 0)
				{
					widthCurrentBar = 130;
				}
			}

			// Both bars start from the same base width so their lengths stay comparable.
			widthLastBar = widthCurrentBar;

			// This doubled width only decides whether the amount text fits inside the bar. The
			// bar's real width is set further down from the axis width.
			widthCurrentBar = (int) ((widthCurrentBar) * (dataObject.productSale) / Incentives_Chart.nextHeighestValue(maximumCurr));
			widthCurrentBar = widthCurrentBar * 2;
			widthLastBar = (int) ((widthLastBar) * (dataObject.productSaleLast) / Incentives_Chart.nextHeighestValue(maximumCurr));
			widthLastBar = widthLastBar * 2;

			Rect bounds = new Rect();

			// The fit test measures the unformatted float text, e.g. "1234567.0", while the text
			// shown is the shorter formatted form.
			currentBar.getPaint().getTextBounds(String.valueOf(dataObject.productSale), 0, String.valueOf(dataObject.productSale).length(), bounds);
			// When the bar is too short, the amount goes in the separate value view beside the
			// bar, which is made visible.
			if ((widthCurrentBar > bounds.width()))
				currentBar.setText(convertCurrencyString(String.valueOf(dataObject.productSale)));
			else
			{
				currentBarValue.setVisibility(View.VISIBLE);
				currentBarValue.setText(convertCurrencyString(String.valueOf(dataObject.productSale)));
			}


			lastBar.getPaint().getTextBounds(String.valueOf(dataObject.productSaleLast), 0, String.valueOf(dataObject.productSaleLast).length(), bounds);
			if ((widthLastBar > bounds.width()))
				lastBar.setText(convertCurrencyString(String.valueOf(dataObject.productSaleLast)));
			else
			{
				lastBarValue.setVisibility(View.VISIBLE);
				lastBarValue.setText(convertCurrencyString(String.valueOf(dataObject.productSaleLast)));
			}


			// Bar lengths use the axis container's pixel width with the same divisor as the axis
			// maximum. A sale equal to that maximum spans the full axis width.
			currentBar.setWidth((int) ((salesAxis.getWidth() * dataObject.productSale) / Incentives_Chart.nextHeighestValue(maximumCurr)));
			lastBar.setWidth((int) ((salesAxis.getWidth() * dataObject.productSaleLast) / Incentives_Chart.nextHeighestValue(maximumCurr)));


			// Tapping a row opens a dialog with that product's name and both amounts.
			row.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					String[] parts = dataObject.productId.split("-");

					show(parts[0], String.valueOf(dataObject.productSale), String.valueOf(dataObject.productSaleLast));
				}
			});


			// Building the first row redraws the axis with the current maximumCurr. Posting it
			// puts it after the layout pass in progress, so the axis is sized from the measured
			// container.
			if (position == 0)
			{
				getActivity().runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						showAxis();
					}
				});
			}

			return row;
		}
	}

	/**
	 * Builds a three-line dialog at runtime: product name, current-year sale and last-year sale.
	 * Both amounts use the same currency prefix and short format as the bars.
	 */
	public void show(String split, String currSale, String lastSale)
	{
		AlertDialog.Builder alertbox = new AlertDialog.Builder(activity);

		TextView tv1 = new TextView(activity);
		int padding = (int) activity.getResources().getDimension(R.dimen.left_right_margin);
		int textSize = (int) activity.getResources().getDimension(R.dimen.label_text_size);


		TextView tv2 = new TextView(activity);
		TextView tv3 = new TextView(activity);

		tv1.setTextColor(ContextCompat.getColor(activity, R.color.black));
		tv2.setTextColor(ContextCompat.getColor(activity, R.color.black));
		tv3.setTextColor(ContextCompat.getColor(activity, R.color.black));
		tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		tv1.setTypeface(XmwUtils.getFont(activity, 2));
		tv2.setTypeface(XmwUtils.getFont(activity, 2));
		tv3.setTypeface(XmwUtils.getFont(activity, 2));


		LinearLayout ll = new LinearLayout(activity);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setPadding(padding, padding, padding, 20);
		ll.addView(tv1);
		ll.addView(tv2);
		ll.addView(tv3);

		alertbox.setView(ll);

		final Locale USLocale = new Locale("en", "IN");

		NumberFormat usCostFormat = NumberFormat.getCurrencyInstance(USLocale);

		tv1.setText("LOB Name: " + split);
		// The amount strings come from String.valueOf on floats, so convertCurrencyString handles
		// any exponent form.
		String val = activity.getResources().getString(R.string.rs) + convertCurrencyString(currSale);
		tv2.setText("Current Year Sale: " + val);
		String val1 = activity.getResources().getString(R.string.rs) + convertCurrencyString(lastSale);
		tv3.setText("Last Year Sale: " + val1);

		// Setting ok Button
		alertbox.setNegativeButton("OK", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface arg0, int arg1)
			{
				arg0.dismiss();
			}
		});

		// Created and then shown with the soft keyboard kept hidden. After that, only the OK
		// button or back closes it, not a touch outside.
		AlertDialog dialog = alertbox.create();
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Runs once at the end of onCreateView. Font 1 is used for the tab titles and font 2 for the
	 * labels.
	 */
	private void setTypeFace()
	{
		mtd.setTypeface(XmwUtils.getFont(activity, 1));
		ytd.setTypeface(XmwUtils.getFont(activity, 1));

		inrText.setTypeface(XmwUtils.getFont(activity, 2));
		bottomText.setTypeface(XmwUtils.getFont(activity, 2));
		currentYearText.setTypeface(XmwUtils.getFont(activity, 2));
		lastYearText.setTypeface(XmwUtils.getFont(activity, 2));
	}

}
