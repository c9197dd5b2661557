/*
 * Shows each division's sales, target and incentive as horizontal bars for a monthly, quarterly or
 * yearly period of a selected financial year, and can export the chart to PDF and mail it. A tab
 * tap or view creation builds a DotFormPost and sends it through XmwReportService. postSuccess
 * turns the returned table into a list of SalesIncentivDataTuple plus per-period lists of sale,
 * incentive and target values. The chart-values methods copy the maxima of those lists into shared
 * fields, and every bar is scaled against them, so they must belong to the period named by
 * currentChart before rows are drawn. The PDF path inflates a second copy of the layout and turns
 * each part into a JPEG on a background task.
 */
package com.norbetix.xmw.dashBoard;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.ReportPostResponse;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWHorizontalAxis;
import com.norbetix.xmw.jsonNetwork.XmwReportService;
import com.norbetix.xmw.jsonNetwork.XmwReportServiceListener;
import com.norbetix.xmw.util.XmwUtils;
import com.norbetix.selranix.polycabsfa.utilpolycab.UtilsSelranix;
import com.norbetix.xmw.viewDraw.MainFragmentActivity;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;
import com.selranix.mypolycab.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for report results itself, so each request passes this fragment and a context id that
 * postSuccess uses to pick the period.
 */
public class Incentives_Chart extends Fragment implements XmwReportServiceListener {

	TextView actionBarText;
	XMWActivity activity;
	LinearLayout lay;

	/**
	 * Selects the period that the adapter, the PDF and incentiveRowView read: 0 monthly, 1
	 * quarterly, 2 yearly; any other value falls to the yearly list in the PDF and to the monthly
	 * list in the adapter.
	 */
	int currentChart;
	/**
	 * Both are compared as strings; selectedFinancialYear must be at least nine characters long,
	 * since its first four characters and the four from index 5 are read as the start and end
	 * years.
	 */
	String currentFinancialYear, selectedFinancialYear;
	LinearLayout topLay;
	LinearLayout parentLayout;
	TextView scheameName;
	DotFormPost dotFormPost;
	ListView listview = null;
	BsAdapterMtd listviewAdapter = null;
	TextView monthly, quarterly, yearly;
	/**
	 * Null until a monthly response arrives; a non-null list tells the tab handlers not to fetch
	 * again. The three lists beneath hold one value per row, in response order, for taking maxima.
	 */
	private ArrayList<SalesIncentivDataTuple> monthlyDataSetArray = null;
	private ArrayList<Float> mtdMaximumSale = new ArrayList<Float>();
	private ArrayList<Float> mtdMaximumIncentives = new ArrayList<Float>();
	private ArrayList<Float> mtdMaximumTarget = new ArrayList<Float>();

	private ArrayList<SalesIncentivDataTuple> quaterlyDataSetArray = null;
	private ArrayList<Float> qtdMaximumSale = new ArrayList<Float>();
	private ArrayList<Float> qtdMaximumIncentives = new ArrayList<Float>();
	private ArrayList<Float> qtdMaximumTarget = new ArrayList<Float>();

	private ArrayList<SalesIncentivDataTuple> yearlyDataSetArray = null;
	private ArrayList<Float> ytdMaximumSale = new ArrayList<Float>();
	private ArrayList<Float> ytdMaximumIncentives = new ArrayList<Float>();
	private ArrayList<Float> ytdMaximumTarget = new ArrayList<Float>();

	/**
	 * The larger of the current period's top target and top sale in raw units; the axis and the
	 * bars are both scaled from it after rounding up with nextHeighestValue.
	 */
	float maxAxisVlaue;
	float saleLargeVlaue;
	float targetLargeValue;
	float incentiveLargeValue;
	LinearLayout axisDraw;
	HorizontalAxis ax;
	/**
	 * Key of the monthly report kept in the login response's dashboard data, read by
	 * useMTD_IncentiveDataFromLoginResponse.
	 */
	String KEY_salesIncentiveSummaryDivisionWiseMonthly = "salesIncentiveSummaryDivisionWiseMonthly";

	Resources res;
	/**
	 * Set by generateIncentivePDF when it names the output file and read by the mail button, so it
	 * holds the most recent PDF path.
	 */
	File file;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host activity to be an XMWActivity.
		activity = (XMWActivity) getActivity();
		// Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
		// called.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View mView = inflater.inflate(R.layout.xmw_incentives_chart, container, false);

		monthly = (TextView) mView.findViewById(R.id.monthlyGraph);
		quarterly = (TextView) mView.findViewById(R.id.qutarlyGraph);
		yearly = (TextView) mView.findViewById(R.id.yearlyGraph);
		// Monthly starts highlighted; the past-year branch below repaints monthly and yearly,
		// leaving quarterly grey.
		yearly.setBackgroundColor(Color.parseColor("#bfbfbf"));
		monthly.setBackgroundColor(Color.parseColor("#bd3131"));
		quarterly.setBackgroundColor(Color.parseColor("#bfbfbf"));

		listview = (ListView) mView.findViewById(R.id.listView);
		listviewAdapter = new BsAdapterMtd();
		listview.setAdapter(listviewAdapter);
		lay = (LinearLayout) mView.findViewById(R.id.sales_bar);
		topLay = (LinearLayout) mView.findViewById(R.id.topLayout);

		axisDraw = (LinearLayout) mView.findViewById(R.id.axisDraw);
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		res = activity.getResources();

		monthly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// currentChart is set before loading because the refresh that follows reads it to
				// choose which list to draw.
				currentChart = 0;
				monthly.setBackgroundColor(Color.parseColor("#db3131"));
				quarterly.setBackgroundColor(Color.parseColor("#bfbfbf"));
				yearly.setBackgroundColor(Color.parseColor("#bfbfbf"));

				// Check data is already downloaded.
				if (monthlyDataSetArray == null) {
					// No data yet, so fetch; postSuccess fills the list and calls
					// monthlyChartValues.
					getSchemeDataMonthly();
				} else {
					// The maxima fields are shared by all three periods, so switching back must
					// recompute them from the cached monthly lists before the redraw.
					monthlyChartValues();
				}
			}
		});

		quarterly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				currentChart = 1;
				monthly.setBackgroundColor(Color.parseColor("#bfbfbf"));
				quarterly.setBackgroundColor(Color.parseColor("#db3131"));
				yearly.setBackgroundColor(Color.parseColor("#bfbfbf"));

				// Check data is already downloaded.
				if (quaterlyDataSetArray == null) {
					getSchemeDataQuarterly();
				} else {
					quarterlyChartValues();
				}

			}
		});
		yearly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				monthly.setBackgroundColor(Color.parseColor("#bfbfbf"));
				quarterly.setBackgroundColor(Color.parseColor("#bfbfbf"));
				yearly.setBackgroundColor(Color.parseColor("#db3131"));
				currentChart = 2;

				// Check data is already downloaded.
				if (yearlyDataSetArray == null) {
					getSchemeDataYearly();
				} else {
					yearlyChartValues();
				}
			}
		});

		// Current financial year starts with the monthly chart, older years with the yearly range
		selectedFinancialYear = ((MainFragmentActivity)getActivity()). getFinancialYear().toString();
		// The financial year runs April to March, so January to March belong to the year before.
		currentFinancialYear = XmwUtils.currentFinancialYear();
		// For a value shaped as S-E with four-digit years, start is S and end is E.
		String start = selectedFinancialYear.substring(0,4);
		String end = selectedFinancialYear.substring(5, 9);
		// A past year has no current month or quarter to show, so it opens on the whole year.
		if(currentFinancialYear.equals(selectedFinancialYear)){
			currentChart = 0;
			getSchemeDataMonthly();
		}else {
			monthly.setBackgroundColor(Color.parseColor("#bfbfbf"));
			yearly.setBackgroundColor(Color.parseColor("#db3131"));
			currentChart = 2;
			// The overload sends an explicit April-to-March range built from start and end; the
			// no-argument yearly fetch uses date helpers instead.
			getSchemeDataYearly(start,end);
		}

		return mView;

	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if(!menu.equals("") || menu!=null){
			menu.clear();
		}
		// The item ids 0 and 1 are the cases onOptionsItemSelected switches on.
		menu.add(0, 0, 0, "Save to PDF");
		menu.add(0, 1, 1, "E-mail");
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Id 0 builds the PDF off the main thread; id 1 opens a send intent that carries only a
		// subject, with no attachment.
		switch (item.getItemId()) {
			case 0:
				new ShowProgressBar().execute();
				break;
			case 1:
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/html");
				sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Incentive Chart");
				startActivity(sendIntent);
				break;
		}
		return false;
	}

	/**
	 * Runs generateIncentivePDF between a non-cancelable progress dialog and a prompt offering to
	 * mail the result; onPreExecute and onPostExecute run on the main thread, doInBackground on a
	 * worker thread.
	 */
	public class ShowProgressBar extends AsyncTask<Void,Void,Void>{
		ProgressDialog progressDialog;

		@Override
		protected Void doInBackground(Void... arg0) {
			generateIncentivePDF();
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage("Please wait.Generating Pdf.");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		@Override
		protected void onPostExecute(Void result) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Shown even when the PDF failed, because generateIncentivePDF reports errors with a
			// toast and returns normally.
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
			alertDialog.create();
			alertDialog.setMessage(activity.getResources().getString(R.string.mailMsg));
			alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					emailIntent.setType("text/plain");
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "From Example App");
					// file was assigned in generateIncentivePDF before the writer opened it.
					String absolutePath = file.getAbsolutePath();
					System.out.println("---------path: " + absolutePath);
					// From Android 7 a file Uri can't leave the app, so the PDF goes out through the
					// app's FileProvider with read access granted.
					emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, UtilsSelranix.getOutputMediaFileUri(activity, file));
					emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					try {
						// Every handler of the send intent is scanned and the last one passing the
						// test below wins; when none passes, the intent goes out unchanged to the
						// system's normal resolution.
						final List<ResolveInfo> matches = activity.getPackageManager().queryIntentActivities(emailIntent, 0);
						// Prefer the Gmail client when it is installed
						ResolveInfo best = null;
						for (final ResolveInfo info : matches) {
							if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")) {
								best = info;
							}
						}
						if (best != null) {
							emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
						}
						activity.startActivity(emailIntent);
					} catch (ActivityNotFoundException ex) {
					}

				}
			});
			alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

				}
			});
			alertDialog.show();
		}
	}
	/**
	 * Builds the PDF from images: a title, a snapshot of the header layout with freshly drawn
	 * axes, one image per row of the current period, then the bottom layout. Each view is inflated
	 * fresh and never attached, so it is measured with UNSPECIFIED specs and laid out by hand to
	 * give its drawing cache a size.
	 */
	private void generateIncentivePDF()
	{
		Object[] dataSet;
		// A period whose data has not arrived gives a PDF without rows.
		if(currentChart == 0) dataSet = monthlyDataSetArray == null ? new Object[0] : monthlyDataSetArray.toArray();
		else if(currentChart == 1) dataSet = quaterlyDataSetArray == null ? new Object[0] : quaterlyDataSetArray.toArray();
		else  dataSet = yearlyDataSetArray == null ? new Object[0] : yearlyDataSetArray.toArray();

		Document document = new Document();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try {
			Calendar c = Calendar.getInstance();

			// Calendar.MONTH counts from zero, hence the +1 below: on day 5 of the third month
			// MONTH is 2 and the name reads IncentiveChart_5_3_ plus the year, and a second export
			// that day reuses the name.
			int date = c.get(Calendar.DATE);
			int month = c.get(Calendar.MONTH);
			int year = c.get(Calendar.YEAR);
			com.lowagie.text.Paragraph p1 = new Paragraph("Incentive Chart");
			Font paraFont = new Font(Font.BOLD);
			paraFont.setSize(28);
			p1.setAlignment(Paragraph.ALIGN_CENTER);
			p1.setFont(paraFont);
			month = month + 1;
			String myDir;
			myDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PDF";
			File myPath = new File(myDir);
			if (!myPath.exists()) {
				myPath.mkdirs();
			}

			file = new File(myPath, "IncentiveChart_" + date + "_" + month + "_" + year + ".pdf");
			PdfWriter.getInstance(document, new FileOutputStream(file));
			document.open();
			document.add(p1);
			View item = activity.getLayoutInflater().inflate(R.layout.xmw_incentives_chart,null);
			LinearLayout axisDraw = (LinearLayout) item.findViewById(R.id.axisDraw);
			final XMWHorizontalAxis saleAxis = new XMWHorizontalAxis(activity.getApplicationContext());
			// Widths come from the on-screen axisDraw, three quarters for sales and one quarter
			// for incentives, the same split the rows use.
			saleAxis.setLayoutParams(new RelativeLayout.LayoutParams(this.axisDraw.getMeasuredWidth()/4*3, this.axisDraw.getMeasuredHeight()));
			saleAxis.setFontSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, res.getDisplayMetrics()));
			saleAxis.setMinValue(0);
			// The sales axis is in lakhs: a maxAxisVlaue of 2,500,000 gives 25, which
			// nextHeighestValue rounds up to 40.
			saleAxis.setMaxValue(nextHeighestValue(maxAxisVlaue / 100000));
			saleAxis.setParts(4);
			axisDraw.addView(saleAxis);

			final XMWHorizontalAxis ax = new XMWHorizontalAxis(activity.getApplicationContext());
			ax.setDescending(true);
			ax.setLayoutParams(new RelativeLayout.LayoutParams(this.axisDraw.getMeasuredWidth()/4, this.axisDraw.getMeasuredHeight()));
			ax.setFontSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, res.getDisplayMetrics()));
			ax.setMinValue(0);
            int incMax = (int)nextHeighestValue(incentiveLargeValue);
            DecimalFormat precision = new DecimalFormat("#.##");
		    Double incMax_double = Double.valueOf(incMax/100000);
			// Here the raw incentive is rounded before dividing: 30,000 rounds to 40,000, giving
			// an axis top of 0.4.
			ax.setMaxValue(nextHeighestValue(incentiveLargeValue) / 100000);
			ax.setParts(2);
            axisDraw.addView(ax);

			LinearLayout topLayout = (LinearLayout)item.findViewById(R.id.topLayout);
			topLayout.setDrawingCacheEnabled(true);
			topLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
			topLayout.layout(0, 0, topLayout.getMeasuredWidth(), topLayout.getMeasuredHeight());
			topLayout.buildDrawingCache(true);
			// The bitmap is copied before the cache is disabled, because disabling it frees the
			// cached bitmap.
			Bitmap b = Bitmap.createBitmap(topLayout.getDrawingCache());
			topLayout.setDrawingCacheEnabled(false);
			// JPEG at quality 100, then scaled to 550 points wide on the page.
			b.compress(Bitmap.CompressFormat.JPEG, 100, buf);
			Image image = Image.getInstance(buf.toByteArray());
			image.scaleAbsoluteWidth(550f);
			document.add(image);

			// Row order matches the list as last sorted by the adapter's getCount.
			for (int i = 0; i < dataSet.length; i++) {
				View incentiveRowView = incentiveRowView(i);
				incentiveRowView.setDrawingCacheEnabled(true);
				incentiveRowView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED));
				incentiveRowView.layout(0, 0, incentiveRowView.getMeasuredWidth(), incentiveRowView.getMeasuredHeight());
				incentiveRowView.buildDrawingCache(true);
				b = Bitmap.createBitmap(incentiveRowView.getDrawingCache());
				incentiveRowView.setDrawingCacheEnabled(false);

				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				b.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
				Image image1 = Image.getInstance(bytes.toByteArray());
				image1.scaleAbsoluteWidth(550f);
				document.add(image1);
				bytes.flush();
			}

			LinearLayout bottomLayout = (LinearLayout)item.findViewById(R.id.bottomLayout);
			bottomLayout.setDrawingCacheEnabled(true);
			bottomLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
			bottomLayout.layout(0, 0, bottomLayout.getMeasuredWidth(), bottomLayout.getMeasuredHeight());
			bottomLayout.buildDrawingCache(true);
			b = Bitmap.createBitmap(bottomLayout.getDrawingCache());
			bottomLayout.setDrawingCacheEnabled(false);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			b.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
			Image image1 = Image.getInstance(bytes.toByteArray());
			// The bottom strip is centred and kept at its own size rather than scaled to 550.
			image1.setAlignment(Image.ALIGN_CENTER);
			document.add(image1);

		} catch (final Exception e) {
			// This method runs on the AsyncTask's worker thread, so the toast is posted to the UI
			// thread.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
				}
			});
		} finally {
			// Closing the document finishes the file written through PdfWriter.
			document.close();
		}
	}	

	/**
	 * The guard makes the first quarterly response final for the fragment's life; later taps reuse
	 * it.
	 */
	private void getSchemeDataQuarterly() {
		if (quaterlyDataSetArray == null) {

			DotFormPost post = new DotFormPost();
			post.setAdapterType("CLASSLOADER");
			post.setAdapterId("DOT_REPORT_6_4");
			post.setModuleId("xmwpcdealer");
			post.setDocId("DOT_FORM_6_4");
			post.setDocDesc("Scheme Register");
			if(selectedFinancialYear.equals(currentFinancialYear)) {
				post.getPostData().put("BUDAT_TO",XmwUtils.quarterlyIncentive());
				post.getPostData().put("BUDAT_FRM", XmwUtils.getQuarterDate());
			}else{
				// For a past year the first six characters of each helper date are kept and the
				// rest is replaced by the year from getYear.
				post.getPostData().put("BUDAT_TO",XmwUtils.quarterlyIncentive().substring(0,6)+getYear());
				post.getPostData().put("BUDAT_FRM",XmwUtils.getQuarterDate().substring(0,6)+getYear());
				System.out.println("-----------Date to "+XmwUtils.quarterlyIncentive().substring(0,6)+getYear());
				System.out.println("-----------Date from "+XmwUtils.getQuarterDate().substring(0,6)+getYear());
			}
			// The context id must match the string postSuccess tests; any id other than the yearly
			// and monthly ones is handled as quarterly.
			XmwReportService xmwReportService = new XmwReportService(post,"getSchemeDataQuarterly",this);
			xmwReportService.withProgressDialogExecute(activity);

		}
	}

	/**
	 * As with the quarterly fetch, only the first response is kept; the current year takes its
	 * range from the date helpers.
	 */
	private void getSchemeDataMonthly() {
		if (monthlyDataSetArray == null) {
			DotFormPost post = new DotFormPost();
			post.setAdapterType("CLASSLOADER");
			post.setAdapterId("DOT_REPORT_6_4");
			post.setModuleId("xmwpcdealer");
			post.setDocId("DOT_FORM_6_4");
			post.setDocDesc("Scheme Register");
            if(selectedFinancialYear.equals(currentFinancialYear)) {
			post.getPostData().put("BUDAT_TO",XmwUtils.monthlyIncentives());
			post.getPostData().put("BUDAT_FRM", XmwUtils.fromMonthForMTD());
            }else{
				// The variable named month holds Calendar.DATE, the day of the month.
				Calendar c = Calendar.getInstance();
				int month = c.get(Calendar.DATE);
				int currentMonth = c.get(Calendar.MONTH) + 1;
				// Today's day and month are placed in the selected year: on day 15 of May with S-E
				// selected, getYear gives S, so the range is 1/5/S to 15/5/S.
				post.getPostData().put("BUDAT_TO",month + "/" + currentMonth + "/" +getYear());
				post.getPostData().put("BUDAT_FRM","1/" + currentMonth + "/" +getYear());
				System.out.println("-----------Date to "+ month + "/" + currentMonth + "/" +getYear());
				System.out.println("-----------Date from "+ "1/" + currentMonth + "/" +getYear());
			}
			XmwReportService xmwReportService = new XmwReportService(post,"getSchemeDataMonthly",this);
			xmwReportService.withProgressDialogExecute(activity);
		}
	}

	/**
	 * Uses date helpers without the selected year; a past year is fetched at creation by the
	 * overload and then cached, so this sends nothing once yearly data exists.
	 */
	private void getSchemeDataYearly() {
		if (yearlyDataSetArray == null) {
			DotFormPost post = new DotFormPost();
			post.setAdapterType("CLASSLOADER");
			post.setAdapterId("DOT_REPORT_6_4");
			post.setModuleId("xmwpcdealer");
			post.setDocId("DOT_FORM_6_4");
			post.setDocDesc("Scheme Register");
			post.getPostData().put("BUDAT_TO", XmwUtils.yearlyIncentive());
			post.getPostData().put("BUDAT_FRM", XmwUtils.fromMonthForYTD());

			XmwReportService xmwReportService = new XmwReportService(post,"getSchemeDataYearly",this);
			xmwReportService.withProgressDialogExecute(activity);
		}
	}

	/**
	 * For a selected S-E the range is 1/4/S to 31/3/E, one whole April-to-March year.
	 */
	private void getSchemeDataYearly(String start,String end) {
		if (yearlyDataSetArray == null) {
			DotFormPost post = new DotFormPost();
			post.setAdapterType("CLASSLOADER");
			post.setAdapterId("DOT_REPORT_6_4");
			post.setModuleId("xmwpcdealer");
			post.setDocId("DOT_FORM_6_4");
			post.setDocDesc("Scheme Register");
			post.getPostData().put("BUDAT_TO", "31/3/"+end);
			post.getPostData().put("BUDAT_FRM", "1/4/"+start);

			XmwReportService xmwReportService = new XmwReportService(post,"getSchemeDataYearly",this);
			xmwReportService.withProgressDialogExecute(activity);
		}
	}

	/**
	 * Appends one SalesIncentivDataTuple per table row to dataSetArray and refills the three value
	 * lists. Columns read: 0 target, 1 sale, 2 incentive, 3 rebate number, 4 division name, 5
	 * target-set flag, 6 total units, 7 possible incentives, 9 escaped product JSON; column 8 is
	 * not read.
	 */
	void convertReportResponseToChartData(ReportPostResponse incentivesData ,
														  ArrayList<SalesIncentivDataTuple> dataSetArray ,
														  ArrayList<Float> maximumIncentives ,
														  ArrayList<Float> maximumSale ,
														  ArrayList<Float> maximumTarget) {


		ArrayList<ArrayList<String>> salesIncentDataIincentiveDataArr =  incentivesData.getTableData();

		// The value lists are reused between responses and so are cleared here, while dataSetArray
		// is not, so callers pass a new list.
		maximumIncentives.clear();
		maximumSale.clear();
		maximumTarget.clear();

		// A non-numeric cell in columns 0, 1, 2 or 7 throws NumberFormatException out of the loop,
		// leaving the rows parsed so far in place.
		for ( ArrayList<String> salesIncentData :  salesIncentDataIincentiveDataArr) {
			SalesIncentivDataTuple temp = new SalesIncentivDataTuple();
			temp.setTarget( Float.valueOf(salesIncentData.get(0)) );
			temp.setSale( Float.valueOf(salesIncentData.get(1)) );
			temp.setIncentive( Float.valueOf(salesIncentData.get(2)) );
			temp.setDiv_Name( salesIncentData.get(4) );
			temp.setRebaitNo(salesIncentData.get(3));
			// Only the exact string "1" marks a target as set; the target marker and the popup's
			// target row depend on this flag.
			temp. setTargetSet( salesIncentData.get(5).equals("1") );
			temp. setTotalUnits( salesIncentData.get(6) );
			temp.setPossibleIncentives(Float.valueOf(salesIncentData.get(7)));
			// A missing or unparsable product JSON is ignored so the row is still added.
			try {
				temp.setProductWiseData(new JSONObject(XmwUtils.unescapeJsonString(salesIncentData.get(9))));
			} catch (Exception e) {

			}
			// Each pass adds one value to every list, so they stay index-aligned with
			// dataSetArray.
			maximumIncentives.add(Float.valueOf(salesIncentData.get(2)));
			maximumSale.add(Float.valueOf(salesIncentData.get(1)));
			dataSetArray.add(temp);
			maximumTarget.add(Float.valueOf(salesIncentData.get(0)));
		}
	}

	/**
	 * Each branch assigns a new list before converting, so a conversion that throws still leaves
	 * the period marked as fetched with the rows parsed so far, and its chart values are not
	 * recomputed.
	 */
	@Override
	public void postSuccess(DotFormPost post , String contextId , ReportPostResponse response) {

		if (contextId.equals("getSchemeDataYearly")) {
			try {
				yearlyDataSetArray = new ArrayList<SalesIncentivDataTuple>();
				convertReportResponseToChartData( response , yearlyDataSetArray , ytdMaximumIncentives , ytdMaximumSale , ytdMaximumTarget );
				yearlyChartValues();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (contextId.equals("getSchemeDataMonthly")) {
			try {
				monthlyDataSetArray = new ArrayList<SalesIncentivDataTuple>();
				convertReportResponseToChartData( response , monthlyDataSetArray , mtdMaximumIncentives , mtdMaximumSale , mtdMaximumTarget );
				monthlyChartValues();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				quaterlyDataSetArray = new ArrayList<SalesIncentivDataTuple>();
				convertReportResponseToChartData( response , quaterlyDataSetArray , qtdMaximumIncentives , qtdMaximumSale , qtdMaximumTarget );
				quarterlyChartValues();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Nothing is stored on failure, so the period's list stays null and the next tap on its tab
	 * requests it again.
	 */
	@Override
	public void postFailed(DotFormPost post , String contextId , String error) {
	}

	/**
	 * Fills the monthly period from the report cached in the login response, falling back to a
	 * network fetch when the key is absent.
	 */
	void useMTD_IncentiveDataFromLoginResponse(){
		// The cast expects the dashboard entry stored under this key to be a ReportPostResponse.
		ReportPostResponse incentivesData = (ReportPostResponse) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_LOGIN_RESPONSE().getDashboardData().get(KEY_salesIncentiveSummaryDivisionWiseMonthly);
		if(incentivesData != null){
			monthlyDataSetArray = new ArrayList<SalesIncentivDataTuple>();
			convertReportResponseToChartData( incentivesData , monthlyDataSetArray , mtdMaximumIncentives , mtdMaximumSale , mtdMaximumTarget );
			monthlyChartValues();
		}else{
			getSchemeDataMonthly();
		}
	}

	/**
	 * With empty lists every maximum is 0.
	 */
	private void monthlyChartValues() {
		if (mtdMaximumSale != null && mtdMaximumSale.size() > 0) {
			saleLargeVlaue = Collections.max(mtdMaximumSale);
		} else {
			saleLargeVlaue = new Float(0);
		}

		if (mtdMaximumIncentives != null && mtdMaximumIncentives.size() > 0) {
			incentiveLargeValue = Collections.max(mtdMaximumIncentives);
		} else {
			incentiveLargeValue = new Float(0);
		}

		if (mtdMaximumTarget != null && mtdMaximumTarget.size() > 0) {
			targetLargeValue = Collections.max(mtdMaximumTarget);
		} else {
			targetLargeValue = new Float(0);
		}
		// Here maxAxisVlaue is set after the refresh request, while the quarterly and yearly
		// versions set it before.
		listviewAdapter.notifyDataSetChanged();
		listview.invalidateViews();
		// The axis covers the bigger of the top target and top sale, so both sale bars and target
		// markers are scaled against the same rounded top.
		if(targetLargeValue > saleLargeVlaue){
			maxAxisVlaue = targetLargeValue;
		}else{
			maxAxisVlaue = saleLargeVlaue;
		}
	}

	/**
	 * Same steps as monthlyChartValues, using the quarterly lists.
	 */
	private void quarterlyChartValues() {
		if (qtdMaximumSale != null && qtdMaximumSale.size() > 0) {
			saleLargeVlaue = Collections.max(qtdMaximumSale);
		} else {
			saleLargeVlaue = new Float(0);
		}
		if (qtdMaximumIncentives != null && qtdMaximumIncentives.size() > 0) {
			incentiveLargeValue = Collections.max(qtdMaximumIncentives);
		} else {
			incentiveLargeValue = new Float(0);
		}

		if (qtdMaximumTarget != null && qtdMaximumTarget.size() > 0) {
			targetLargeValue = Collections.max(qtdMaximumTarget);
		} else {
			targetLargeValue = new Float(0);
		}
		// Equal target and sale take the first branch; the last branch is reached only when a
		// comparison involves NaN, which Float.valueOf accepts, and then the axis top is 1.
		if(targetLargeValue >= saleLargeVlaue){
			maxAxisVlaue = targetLargeValue;
		}else if(targetLargeValue < saleLargeVlaue){
			maxAxisVlaue = saleLargeVlaue;
		}else {
			maxAxisVlaue = 1;
		}

		listviewAdapter.notifyDataSetChanged();
		listview.invalidateViews();
	}

	/**
	 * Same steps as monthlyChartValues, using the yearly lists.
	 */
	private void yearlyChartValues() {
		if (ytdMaximumSale != null && ytdMaximumSale.size() > 0) {
			saleLargeVlaue = Collections.max(ytdMaximumSale);
		} else {
			saleLargeVlaue = new Float(0);
		}

		if (ytdMaximumIncentives != null && ytdMaximumIncentives.size() > 0) {
			incentiveLargeValue = Collections.max(ytdMaximumIncentives);
		} else {
			incentiveLargeValue = new Float(0);
		}

		if (ytdMaximumTarget != null && ytdMaximumTarget.size() > 0) {
			targetLargeValue = Collections.max(ytdMaximumTarget);
		} else {
			targetLargeValue = new Float(0);
		}
		if(targetLargeValue > saleLargeVlaue){
			maxAxisVlaue = targetLargeValue;
		}else{
			maxAxisVlaue = saleLargeVlaue;
		}
		listviewAdapter.notifyDataSetChanged();
		listview.invalidateViews();

		System.out
				.println("Max Sale" + saleLargeVlaue + "");
		System.out.println("Next Hieghetst:"
				+ nextHeighestValue(saleLargeVlaue));

	}

	/**
	 * Rebuilds both axes from the current maxima using the laid-out width of axisDraw, three
	 * quarters for sales and one quarter for incentives; removing the old views first keeps
	 * repeated calls from stacking axes.
	 */
	void setChartAxis() {
		axisDraw.removeAllViews();

		final XMWHorizontalAxis saleAxis = new XMWHorizontalAxis(activity.getApplicationContext());

		saleAxis.setLayoutParams(new RelativeLayout.LayoutParams(axisDraw.getWidth()/4*3,
				axisDraw.getHeight()));
		saleAxis.setFontSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, res.getDisplayMetrics()));
		saleAxis.setMinValue(0);
		// Sales axis top in lakhs; with maxAxisVlaue 0, nextHeighestValue returns 0.
		saleAxis.setMaxValue(nextHeighestValue(maxAxisVlaue / 100000));
		saleAxis.setParts(4);
		axisDraw.addView(saleAxis);

		final XMWHorizontalAxis ax = new XMWHorizontalAxis(activity.getApplicationContext());
		ax.setDescending(true);
		ax.setLayoutParams(new RelativeLayout.LayoutParams(axisDraw.getWidth()/4, axisDraw.getHeight()));
		ax.setFontSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, res.getDisplayMetrics()));
		ax.setMinValue(0);
		int incMax = (int)nextHeighestValue(incentiveLargeValue);
		DecimalFormat precision = new DecimalFormat("#.##");
		 Double incMax_double = Double.valueOf(incMax/100000);
		// Same rounding as the incentive bars: the raw top incentive is rounded and then shown in
		// lakhs.
		ax.setMaxValue(nextHeighestValue(incentiveLargeValue) / 100000);
		ax.setParts(2);
		System.out.println("Max Value:"+Double.valueOf(precision.format(incMax_double)) + "  incMax"+incMax+" Double:="+ incMax_double);
		axisDraw.addView(ax);
	}

	// Rounds up to the next value of the form 1, 2, 4, 5 or 8 times a power of ten
	public static double nextHeighestValue(double m) {
		// e is ten to the integer part of log10(m), the largest power of ten not above m when m is
		// at least 1; for 0 < m < 1 or negative m, e is 1. Examples: 3.7 returns 4, 9 returns 10,
		// exactly 10 gives e 10 and returns 20, 0.3 returns 1, and 0 gives e 0 and returns 0.
		double e = Math.pow(10, (int) Math.log10(m));
		if (e > m)
			return e * 1.0d;
		if (2 * e > m)
			return e * 2.0;
		if (4 * e > m)
			return e * 4.0;
		if (5 * e > m)
			return e * 5.0;
		if (8 * e > m)
			return e * 8.0;
		if (10 * e > m)
			return e * 10.0;
		// Reached when m is NaN or infinite, which is returned unchanged.
		return m;
	}

	/**
	 * Builds one row for the PDF the same way getView does, but sizes bars from the measured width
	 * of axisDraw instead of the list's width and adds no click handler or axis refresh.
	 */
	View incentiveRowView(int position) {
		ArrayList<SalesIncentivDataTuple> temp = null;

		if (currentChart == 2) {
			temp = yearlyDataSetArray;
		} else if (currentChart == 1) {
			temp = quaterlyDataSetArray;
		} else {
			temp = monthlyDataSetArray;
		}

		// position must be within the current period's list, which generateIncentivePDF keeps by
		// looping over a copy of it.
		SalesIncentivDataTuple dataObject = (SalesIncentivDataTuple) (temp.toArray()[position]);
		View item = activity.getLayoutInflater().inflate(
				R.layout.incentives_row, null);
		TextView schemeText = (TextView) item
				.findViewById(R.id.schemeText);
		TextView sale = (TextView) item.findViewById(R.id.sale);
		TextView txtSale = (TextView) item
				.findViewById(R.id.txt_sale);
		TextView incentives = (TextView) item
				.findViewById(R.id.incentives);
		TextView txtIncentives = (TextView) item
				.findViewById(R.id.txt_incentives);
		TextView target = (TextView) item.findViewById(R.id.target);
		schemeText.setText("\t" + dataObject.div_Name);
		schemeText.setWidth(axisDraw.getWidth());

		lay = (LinearLayout) item.findViewById(R.id.sales_bar);
		int salesBarFinalWidth;

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			salesBarFinalWidth = (int) (lay.getWidth() * 0.5);
		} else {
			salesBarFinalWidth = (int) (lay.getWidth() * 0.3);
		}

		int salesAxisWidth = axisDraw.getMeasuredWidth()*3/4;
		int incentivesAxisWidth = axisDraw.getMeasuredWidth()/4;

		// Width of sales bar
		float x  = (float) salesAxisWidth ;

		// The two divisions by 100000 cancel, so the width is x times sale over the rounded axis
		// top: with x 600, a sale of 1,200,000 and maxAxisVlaue 2,500,000, the top rounds to
		// 4,000,000 and the bar is 180 pixels.
		int salesBarActualWidth = (int)(x * (dataObject.sale / 100000)/ (nextHeighestValue(maxAxisVlaue) / 100000));

		Double sale_Value = Double.valueOf((double)(dataObject.sale / 100000));
		DecimalFormat precision = new DecimalFormat("#.##");
		String sale_value_lacs = precision.format(sale_Value).toString();

		Rect bound1 = new Rect();
		sale.getPaint().getTextBounds(sale_value_lacs, 0, sale_value_lacs.length(), bound1);

		// The figure goes inside the bar only when the bar is wider than the text's pixel bounds;
		// otherwise the separate txtSale label shows it.
		if (salesBarActualWidth > bound1.width()) {
			sale.setText(sale_value_lacs);
			sale.setTypeface(null, Typeface.BOLD);
		} else {
			txtSale.setVisibility(View.VISIBLE);
			txtSale.setText(sale_value_lacs);
			txtSale.setTypeface(null, Typeface.BOLD);
		}

		float y = (float) incentivesAxisWidth;

		// Incentive bars use their own scale, the rounded top incentive across all rows of the
		// period.
		int incentiveBarActualWidth = (int)(y * dataObject.incentive / nextHeighestValue(incentiveLargeValue));

		Double incentives_Value = Double.valueOf((double)(dataObject.incentive / 100000));
		precision = new DecimalFormat("#.##");
		String incentives_value_lacs = precision.format(incentives_Value).toString();

		Rect bound = new Rect();
		incentives.getPaint().getTextBounds(incentives_value_lacs, 0, incentives_value_lacs.length(), bound);

		if (incentiveBarActualWidth > bound.width()) {
			incentives.setText(incentives_value_lacs);
			incentives.setTypeface(null, Typeface.BOLD);
		} else {
			txtIncentives.setVisibility(View.VISIBLE);
			txtIncentives.setText(incentives_value_lacs);
			// The outside label takes the rest of the incentive area beside the bar.
			txtIncentives.setWidth(incentivesAxisWidth - incentiveBarActualWidth);
			txtIncentives.setTypeface(null, Typeface.BOLD);
		}

		// The left edge is moved so the bar ends at the right end of the incentive area: with y
		// 200, an incentive of 30,000 and a rounded top of 40,000, the bar is 150 wide and starts
		// at 50.
		incentives.setX(y-(float)(y * dataObject.incentive / nextHeighestValue(incentiveLargeValue)));
		incentives.setWidth(incentiveBarActualWidth);

		// Same width as salesBarActualWidth, computed without the lakh conversion.
		sale.setWidth((int)((x * dataObject.sale) / nextHeighestValue(maxAxisVlaue)));

		// The target marker sits where the target falls on the sales scale and shows only for rows
		// whose flag was "1".
		float tempTarget = (float)(x *dataObject.target / nextHeighestValue(maxAxisVlaue));

		if (dataObject.getTargetSet()) {
			target.setX(tempTarget);
			target.setVisibility(View.VISIBLE);
		} else {
			target.setVisibility(View.GONE);
		}
		return item;
	}

	/**
	 * getCount sorts the current period's list in place with ShortIncentives on every call, so
	 * positions in getItem, getView and the PDF follow that sorted order.
	 */
	public class BsAdapterMtd extends BaseAdapter {// initialise adapter

		@Override
		public int getCount() {
			ArrayList<SalesIncentivDataTuple> temp = null;


			if (currentChart == 2) {
				if (yearlyDataSetArray != null) {
					Collections.sort(yearlyDataSetArray,
							new ShortIncentives());
					temp = yearlyDataSetArray;
				}
			} else if (currentChart == 1) {
				if (quaterlyDataSetArray != null) {
					Collections.sort(quaterlyDataSetArray,
							new ShortIncentives());
					temp = quaterlyDataSetArray;
				}
			} else {
				if (monthlyDataSetArray != null) {
					Collections.sort(monthlyDataSetArray,
							new ShortIncentives());
					temp = monthlyDataSetArray;
				}
			}

			// A period not yet fetched shows no rows.
			if (temp != null)
				return temp.toArray().length;
			return 0;
		}

		@Override
		public Object getItem(int position) {

			ArrayList<SalesIncentivDataTuple> temp = null;

			if (currentChart == 2) {
				temp = yearlyDataSetArray;
			} else if (currentChart == 1) {
				temp = quaterlyDataSetArray;
			} else {
				temp = monthlyDataSetArray;
			}

			// Unlike getCount, getItem and getView do not check the list for null.
			return temp.toArray()[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ArrayList<SalesIncentivDataTuple> temp = null;

			if (currentChart == 2) {
				temp = yearlyDataSetArray;
			} else if (currentChart == 1) {
				temp = quaterlyDataSetArray;
			} else {
				temp = monthlyDataSetArray;
			}

			// Each call inflates a new row and ignores convertView, so every row reads the shared
			// maxima afresh.
			final SalesIncentivDataTuple dataObject = (SalesIncentivDataTuple) (temp.toArray()[position]);
			View item = activity.getLayoutInflater().inflate(
					R.layout.incentives_row, null);
			TextView schemeText = (TextView) item
					.findViewById(R.id.schemeText);
			TextView sale = (TextView) item.findViewById(R.id.sale);
			TextView txtSale = (TextView) item
					.findViewById(R.id.txt_sale);
			TextView incentives = (TextView) item
					.findViewById(R.id.incentives);
			TextView txtIncentives = (TextView) item
					.findViewById(R.id.txt_incentives);
			TextView target = (TextView) item.findViewById(R.id.target);
			schemeText.setText("\t" + dataObject.div_Name);

			lay = (LinearLayout) item.findViewById(R.id.sales_bar);
			int salesBarFinalWidth;

			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				salesBarFinalWidth = (int) (lay.getWidth() * 0.5);
			} else {
				salesBarFinalWidth = (int) (lay.getWidth() * 0.3);
			}

			int incentivesAxisWidth  ;
			int salesAxisWidth  ;
				 // The list's width is split three to one, matching the split used for the axes in
				 // setChartAxis.
				 salesAxisWidth = listview.getWidth()*3/4;
				 incentivesAxisWidth = listview.getWidth()/4;

			// Width of sales bar

			float x  = (float) salesAxisWidth ;

			int salesBarActualWidth = (int)(x * (dataObject.sale / 100000)/ (nextHeighestValue(maxAxisVlaue) / 100000));

			Double sale_Value = Double.valueOf((double)(dataObject.sale / 100000));
			DecimalFormat precision = new DecimalFormat("#.##");
			String sale_value_lacs = precision.format(sale_Value).toString();

			Rect bound1 = new Rect();
			sale.getPaint().getTextBounds(sale_value_lacs, 0, sale_value_lacs.length(), bound1);

			if (salesBarActualWidth > bound1.width()) {
				sale.setText(sale_value_lacs);
				sale.setTypeface(null, Typeface.BOLD);
			} else {
				txtSale.setVisibility(View.VISIBLE);
				txtSale.setText(sale_value_lacs);
				txtSale.setTypeface(null, Typeface.BOLD);
			}

			float y = (float) incentivesAxisWidth;

			int incentiveBarActualWidth = (int)(y * dataObject.incentive / nextHeighestValue(incentiveLargeValue));


			Double incentives_Value = Double.valueOf((double)(dataObject.incentive / 100000));
			precision = new DecimalFormat("#.##");
			String incentives_value_lacs = precision.format(incentives_Value).toString();

			Rect bound = new Rect();
			incentives.getPaint().getTextBounds(incentives_value_lacs, 0, incentives_value_lacs.length(), bound);

			if (incentiveBarActualWidth > bound.width()) {
				incentives.setText(incentives_value_lacs);
				incentives.setTypeface(null, Typeface.BOLD);
			} else {
				txtIncentives.setVisibility(View.VISIBLE);
				txtIncentives.setText(incentives_value_lacs);
				txtIncentives.setWidth(incentivesAxisWidth - incentiveBarActualWidth);
				txtIncentives.setTypeface(null, Typeface.BOLD);
			}

			incentives.setX(y-(float)(y * dataObject.incentive / nextHeighestValue(incentiveLargeValue)));
			incentives.setWidth(incentiveBarActualWidth);


			sale.setWidth((int)((x * dataObject.sale) / nextHeighestValue(maxAxisVlaue)));

			float tempTarget = (float)(x *dataObject.target / nextHeighestValue(maxAxisVlaue));





			if (dataObject.getTargetSet()) {
				target.setX(tempTarget);
				target.setVisibility(View.VISIBLE);
			} else {
				target.setVisibility(View.GONE);
			}

			// Tapping a row opens the detail popup for that tuple.
			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					show(dataObject);
				}

			});
			// Drawing the first row redraws the axes, so they follow the maxima each time the list
			// lays out its top row again.
			if (position == 0)
				setChartAxis();
			return item;
		}
	}

	/**
	 * Shows a popup listing one tuple's fields as label and value rows, followed by a product
	 * table when product data is present.
	 */
	public void show(SalesIncentivDataTuple salesIncentivDataTuple) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);

		ListView lv = new ListView(activity);
		lv.setPadding(10, 0, 10, 0);

		ArrayList<ArrayList<String>> arr = new ArrayList<ArrayList<String>>();
		// Amounts are formatted as currency for the en-IN locale.
		NumberFormat nf = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));
		ArrayList<String> temp = new ArrayList<String>();
		temp.add("Schemes");
		temp.add(salesIncentivDataTuple.div_Name);
		arr.add(temp);

		temp = new ArrayList<String>();
		temp.add("Rebate No.");
		temp.add(salesIncentivDataTuple.rebaitNo);
		arr.add(temp);

		temp = new ArrayList<String>();
		temp.add("Target");

		// A row without a set target shows "0.0" instead of the target value.
		if (salesIncentivDataTuple.getTargetSet()) {
			temp.add(nf.format(salesIncentivDataTuple.target));
		} else {
			temp.add("0.0");
		}

		arr.add(temp);

		temp = new ArrayList<String>();
		temp.add("Sale");
		temp.add(nf.format(salesIncentivDataTuple.sale));
		arr.add(temp);

		temp = new ArrayList<String>();
		temp.add("Incentive");
		temp.add(nf.format(salesIncentivDataTuple.incentive));
		arr.add(temp);

		temp = new ArrayList();
		temp.add("Rate Unit");
		temp.add(""+salesIncentivDataTuple.totalUnits);
		arr.add(temp);

		// The possible incentive is listed only for rows earning exactly zero incentive.
		if(salesIncentivDataTuple.incentive == 0){
			temp = new ArrayList();
			temp.add("Possible Incentive");
			temp.add(""+salesIncentivDataTuple.possibleIncentives);
			arr.add(temp);
		}
		// The header row has five cells, unlike the two-cell rows above it.
		if(salesIncentivDataTuple.productWiseData!=null) {
			temp = new ArrayList<String>();
			temp.add("Product");
			temp.add("Incentive");
			temp.add("Rate");
			temp.add("Target\n(in lacs)");
			temp.add("Sales\n(in lacs)");

			arr.add(temp);
			// One table row per product key; a product whose JSON lacks a needed field throws
			// JSONException and is skipped.
			Iterator<?> keys = salesIncentivDataTuple.productWiseData.keys();
			while( keys.hasNext() ) {
				String key = (String) keys.next();
				try {
				JSONObject object = salesIncentivDataTuple.productWiseData.getJSONObject(key);
					JSONArray rateArray = object.getJSONArray("targetRateSalesList");
					if (rateArray.length() > 0) {
						JSONObject firstRateObject = rateArray.getJSONObject(0);
						JSONObject lastRateObject = rateArray.getJSONObject(rateArray.length()-1);
						temp = new ArrayList<String>();
						temp.add(object.getString("productName"));
						temp.add(object.getString("cumAmountPay"));
						// Rate and target come from the last entry of targetRateSalesList and
						// sales from the first; target and sales are shown in lakhs to two
						// decimals, so a target of "1500000" prints as 15.00.
						temp.add(lastRateObject.getString("rate"));
						temp.add(String.format("%.02f", (Double.valueOf(lastRateObject.getString("target"))) / 100000));
						temp.add(String.format("%.02f", (Double.valueOf(firstRateObject.getString("sales"))) / 100000));

						arr.add(temp);
					}


				} catch (JSONException e) {

				}
			}
		}

		IncentiveChartPopupAdapter adapter=new IncentiveChartPopupAdapter(activity, arr);
		lv.setAdapter(adapter);

		alertDialog.setView(lv);

		alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		// The dialog is created first because its window exists only after create.
		final AlertDialog dialog = alertDialog.create();
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * Returns the calendar year that today's month falls in within the selected financial year:
	 * for S-E it gives E from January to March and S from April on.
	 */
	public String getYear(){
        //Get month
		Calendar c = Calendar.getInstance();
		int month = c.get(Calendar.MONTH) + 1;
		return (month <4)? selectedFinancialYear.substring(5,9):selectedFinancialYear.substring(0,4);
	}
}
