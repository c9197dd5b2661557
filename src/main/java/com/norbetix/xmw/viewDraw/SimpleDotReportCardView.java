/*
 * Shows a server-built report as a list of cards inside a fragment, using the report definition
 * found by the response's view-report id. onCreate reads the serialized arguments, and
 * onCreateView inflates the layout and calls inflateScreen. inflateScreen draws the report's
 * places in their listed order: header labels, sub-header rows, a legend grid, the card list and
 * footer fields and buttons. The header and footer layouts then become the list's header and
 * footer views. ReportListView turns each table row into a card and shares recordsInTable and the
 * two forwarded maps with the drill-down, submit and refresh paths, while generatePDF writes the
 * same report to a file that ShowProgressBar offers to mail or open.
 */
package com.norbetix.xmw.viewDraw;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norbetix.selranix.polycabsfa.utilpolycab.SelranixDownLoaderUtility;
import com.norbetix.xmw.clientReport.DotReport;
import com.norbetix.xmw.clientReport.DotReportElement;
import com.norbetix.xmw.clientStruct.DocPostResponse;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.ReportPostResponse;
import com.norbetix.xmw.componentDraw.ComponentDraw;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWButton;
import com.norbetix.xmw.customcomponents.XMWDialog;
import com.norbetix.xmw.customcomponents.XMWEditText;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.customcomponents.XMWLabel;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.customcomponents.XMWProgressDialog;
import com.norbetix.xmw.customcomponents.XMWTextView;
import com.norbetix.xmw.customcomponents.XMWToast;
import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.xmw.util.ExpressionEvaluator;
import com.norbetix.xmw.util.XmwUtils;
import com.norbetix.xmw.utils.MaxDocNoUtils;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.selranix.mypolycab.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SimpleDotReportCardView extends SimpleDotReportListView {

	int noOfReocrdsAddedInTable = 0;
	/**
	 * Request that produced this report; refreshReport resends it and does nothing while it is
	 * null.
	 */
	public DotFormPost requestFormPost = null;
	/**
	 * Display and post values carried in from the previous screen; useForward header labels and
	 * drill-down rows add to these same maps, and footer submits copy the post map into their
	 * request.
	 */
	public HashMap<String, Object> forwardedDataDisplay = null;
	public HashMap<String, Object> forwardedDataPost = null;
	/**
	 * Server response with header, sub-header, table and footer data; refreshReport replaces it
	 * when a newer report arrives.
	 */
	public ReportPostResponse reportPostResponse = null;
	/**
	 * Report definition looked up in DOT_REPORT_MAP by the response's view report id; the draw,
	 * drill-down, submit and PDF methods all read its elements and flags.
	 */
	public DotReport dotReport = null;
	public View rootView = null;
	public ListView reportListView = null;
	/**
	 * Only read in reportButton, which passes both lists to the chart screen.
	 */
	ArrayList<String> product_Id = new ArrayList<String>();
	ArrayList<Float> product_Sale = new ArrayList<Float>();
	/**
	 * Set to true just before the edit form opens on drill-down; refreshReport only reloads the
	 * list while it is true.
	 */
	boolean needRefresh = false;
	/**
	 * Pixel sizes read from dimension resources in onCreateView and truncated to int; the table
	 * header code uses them for text size, margins and divider width.
	 */
	protected int bodyText;
	Bitmap leagendBitmap;
	protected int rowTopBottomMargin;
	protected int dividerWidth;
	/**
	 * Made visible by drawTable when the response holds no table rows.
	 */
	protected RelativeLayout layoutNoRecords;

	/**
	 * Five-slot list handed to ReportListView: display map, post map, element types, widths by
	 * element id and element ids, in that order; getView reads each slot by index.
	 */
	public ArrayList mainList;
	/**
	 * Names and values that computeValue looks up when RENDER_IF expressions are evaluated.
	 */
	HashMap<String, String> variablesValueMap = new HashMap<String, String>();

	public XMWLinearLayout headerLayout;
	public XMWLinearLayout mainLayoutUp;
	public XMWLinearLayout mainLayoutDown;
	/**
	 * Element ids of HIDDEN table columns, rebuilt from scratch on every drawTableHeaderRow call.
	 */
	public ArrayList<String> hiddenElements;
	public XMWActivity activity;
	Toolbar toolbar;
	/**
	 * Table rows from the response, each a list of string cells read by the index of their element
	 * in the position-sorted TABLE element list; the adapter, row count and PDF export all read
	 * it, and refreshReport swaps it.
	 */
	public ArrayList<ArrayList<String>> recordsInTable;
	/**
	 * Captured in drawHeader from unstyled labels whose display text is exactly Credit Exposure or
	 * Credit Limit, and passed to the chart screen.
	 */
	protected String creditExposure;
	protected String creditLimit;
	/**
	 * PDF written by generatePDF; the mail and open buttons in ShowProgressBar read it afterwards.
	 */
	File file;
	/**
	 * EXPAND text per list position, padded with empty strings; tapping a SPEC_CHAR_IND cell shows
	 * the entry for its row in a popup.
	 */
	public ArrayList<String> expandValue = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity must be an XMWActivity, because the cast fails for any other type.
		activity = (XMWActivity) SimpleDotReportCardView.this.getActivity();
		toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
		setHasOptionsMenu(true);
		// Without arguments all four fields stay null, so inflateScreen's lookup through
		// reportPostResponse throws, the catch there prints it, and nothing is drawn.
		if (getArguments() != null) {
			requestFormPost = (DotFormPost) getArguments().getSerializable("dotFormPost");
			forwardedDataDisplay = (HashMap<String, Object>) getArguments().getSerializable("forwardedDataDisplay");
			forwardedDataPost = (HashMap<String, Object>) getArguments().getSerializable("forwardedDataPost");
			reportPostResponse = (ReportPostResponse) getArguments().getSerializable("reportPostResponse");
		}

		// Runs at creation, before any PDF link is handed out, since ShowProgressBar passes
		// Uri.fromFile links to other apps.
		pdfDownloadForHigherVersionPermissions();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(getLayoutResourceId(), container, false);
		// These sizes must be read before inflateScreen, because drawTableHeaderRow, which it
		// reaches through drawTable, uses them.
		bodyText = (int) activity.getResources().getDimension(R.dimen.table_text_size);
		rowTopBottomMargin = (int) activity.getResources().getDimension(R.dimen.table_row_top_bottom_margin);
		dividerWidth = (int) activity.getResources().getDimension(R.dimen.table_divider_width);

		inflateScreen(rootView);

		setHasOptionsMenu(true);
		// The action-bar title is cleared because the report title is drawn by addHeader inside
		// the header layout instead.
		activity.getSupportActionBar().setTitle("");
		return rootView;
	}

	/**
	 * Main logic goes here :
	 * 
	 * @param rootView
	 *            : the inflated view whose layouts receive the components.
	 */
	@Override
	public void inflateScreen(View rootView) {
		try {
			headerLayout = (XMWLinearLayout) rootView.findViewById(R.id.headerLayout);
			mainLayoutUp = (XMWLinearLayout) rootView.findViewById(R.id.mainLayoutUp);
			mainLayoutDown = (XMWLinearLayout) rootView.findViewById(R.id.mainLayoutDown);
			reportListView = (ListView) rootView.findViewById(R.id.reportListView);
			// Every later step depends on this definition; if the id has no entry, the next call
			// on dotReport throws into the catch below and the screen stays partly drawn.
			dotReport = (DotReport) ClientVariable.getInstance(ClientVariable.currentModuleContext())
					.getDOT_REPORT_MAP().get(reportPostResponse.getViewReportId());
			layoutNoRecords = (RelativeLayout) rootView.findViewById(R.id.layout_no_records);
			activity.getResources().getDimension(R.dimen.headline_top_bottom_margin);
			// The report title goes into headerLayout before any place is drawn, so it stays above
			// the header labels and sub-header rows.
			ClientConstants.COMPONET_DRAW.addHeader(activity, headerLayout, dotReport.getScreenHeader());
			Log.v("Debug", "dotReport.getReportType():  " + dotReport.getReportType());
			makeReportScreen(forwardedDataDisplay, forwardedDataPost, mainLayoutUp, mainLayoutDown);
		} catch (Exception excp) {
			excp.printStackTrace();
		}
	}

	/**
	 * From Android N onwards file URIs raise "android.os.FileUriExposedException",
	 * so that check is disabled here
	 */
	private void pdfDownloadForHigherVersionPermissions() {
		// The StrictMode method is found and called by reflection; if either step fails, the
		// exception is printed and the check stays as it was.
		if (android.os.Build.VERSION.SDK_INT >= 24) {
			try {
				Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
				m.invoke(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * This method makes the legend in the specified XMWLinearLayout
	 * 
	 * @param mainLayoutDown
	 *            : the XMWLinearLayout in which the legends will be made
	 */
	@Override
	public void makeLegends(XMWLinearLayout mainLayoutDown) {
		try {
			Iterator it1;
			String keyOfMap;
			// Two master-data maps keyed alike: one gives each legend key's colour, the other its
			// name.
			HashMap hmColor = (HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext())
					.getCLIENT_APP_MASTER_DATA().get(dotReport.getLegendColorOn());
			HashMap hmName = (HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext())
					.getCLIENT_APP_MASTER_DATA().get(dotReport.getLegendNameOn());
			// Names drive the loop, so a key found only in the colour map is skipped, and a name
			// without a colour adds null, which GridAdapter cannot parse and so draws without a
			// swatch. If the name map is missing, the exception is printed and no legend is added.
			it1 = hmName.keySet().iterator();

			ArrayList colorList = new ArrayList();
			ArrayList nameList = new ArrayList();

			while (it1.hasNext()) {
				keyOfMap = (String) it1.next();
				colorList.add(hmColor.get(keyOfMap));
				nameList.add(hmName.get(keyOfMap));
			}

			GridView leagendGridView = new GridView(activity);
			GridAdapter gridAdapter = new GridAdapter(colorList, nameList);
			// Three legend entries per grid row.
			leagendGridView.setNumColumns(3);
			leagendGridView.setAdapter(gridAdapter);
			mainLayoutDown.addView(leagendGridView);
		} catch (Exception excp) {
			excp.printStackTrace();
		}

	}

	/**
	 * Main method for making the report screen: draws every report place and
	 * attaches the header and footer layouts to the list.
	 * 
	 * @param forwardedDataDisplay
	 *            : data forwarded for display.
	 * @param forwardedDataPost
	 *            : data forwarded to be sent to the server.
	 * @param mainLayoutUp
	 *            : the XMWLinearLayout used as the list header
	 * @param mainLayoutDown
	 *            : the XMWLinearLayout used as the list footer
	 */
	public void makeReportScreen(HashMap forwardedDataDisplay, HashMap forwardedDataPost,
			XMWLinearLayout mainLayoutUp, XMWLinearLayout mainLayoutDown) {
		ArrayList sortedReportPlaceList;
		// The place list is split from the report's places string on "$" and drawn in that order;
		// place names other than the four below draw nothing.
		sortedReportPlaceList = XmwUtils.breakStringTokenAsArrayList(dotReport.getReportPlaces(), "$");

		for (int i = 0; i < sortedReportPlaceList.size(); i++) {
			String place = (String) sortedReportPlaceList.get(i);

			// Keys of the displayed elements that belong to this place, sorted by their position.
			ArrayList sortedPlaces = sortReportComponents(dotReport.getReportElements(), place);
			if (place.equals("HEADER")) {
				Log.e("SimpleDotReportListView", "makeReportScreen");
				drawHeader(sortedPlaces, mainLayoutUp, forwardedDataDisplay, forwardedDataPost,
						dotReport.getReportElements());
			} else if (place.equals("TABLE")) {
				Log.e("SimpleDotReportListView", "1111");
				// LEGEND reports add their legend grid to the footer layout before the card list
				// is built.
				if (dotReport.getReportType().equals("LEGEND")) {
					Log.e("SimpleDotReportListView", "2222");
					makeLegends(mainLayoutDown);
					Log.e("SimpleDotReportListView", "33333");
				}
				drawTable(sortedPlaces, dotReport.getReportElements(), forwardedDataPost, forwardedDataDisplay);
			} else if (place.equals("FOOTER")) {
				drawFooter(sortedPlaces, mainLayoutDown, dotReport.getReportElements(), forwardedDataPost);
			} else if (place.equals("SUBHEADER")) {
				// Sub-header rows go into headerLayout rather than mainLayoutUp, so they are not
				// part of the list's header view.
				drawSubHeader(headerLayout);
			}
		}

		//now after all the drawing done, add the header and footer layout into the list.
		ViewGroup parent = (ViewGroup) mainLayoutUp.getParent();
		// Both layouts are inflated inside the root view, and a view that still has a parent
		// cannot be added to the list, so each one is detached first.
		if (parent != null) {
			parent.removeView(mainLayoutUp);
		}
		// AbsListView params are used because the layout becomes a list header; it spans the list
		// width and wraps its content.
		mainLayoutUp.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		reportListView.addHeaderView((View) mainLayoutUp);

		ViewGroup parent1 = (ViewGroup) mainLayoutDown.getParent();
		if (parent1 != null) {
			// removeViewInLayout detaches the footer without asking for a new layout pass.
			parent1.removeViewInLayout(mainLayoutDown);
		}

		// The footer is sized to the screen width in pixels instead of MATCH_PARENT.
		DisplayMetrics outMetrics = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		mainLayoutDown.setLayoutParams(new AbsListView.LayoutParams(outMetrics.widthPixels,
				AbsListView.LayoutParams.WRAP_CONTENT));
		reportListView.addFooterView((View) mainLayoutDown);
		//now set the list adapter if it is not set.
		if (reportListView.getAdapter() == null) {
			// Reached when drawTable found no rows and set no adapter; this empty adapter reports
			// zero items, none of them enabled, so the list still shows its header and footer.
			reportListView.setAdapter(new ListAdapter() {
				@Override
				public boolean areAllItemsEnabled() {
					return false;
				}

				@Override
				public boolean isEnabled(int position) {
					return false;
				}

				@Override
				public void registerDataSetObserver(DataSetObserver observer) {
				}

				@Override
				public void unregisterDataSetObserver(DataSetObserver observer) {
				}

				@Override
				public int getCount() {
					return 0;
				}

				@Override
				public Object getItem(int position) {
					return null;
				}

				@Override
				public long getItemId(int position) {
					return 0;
				}

				@Override
				public boolean hasStableIds() {
					return false;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// Never called for a row, since getCount reports zero items.
					return null;
				}

				@Override
				public int getItemViewType(int position) {
					return 0;
				}

				@Override
				public int getViewTypeCount() {
					return 1;
				}

				@Override
				public boolean isEmpty() {
					return false;
				}
			});
		}
	}

	@Override
	public void drawHeader(ArrayList sortedElementNorbeTixId, XMWLinearLayout mainLayoutUp, HashMap forwardedDataDisplay,
			HashMap forwardedDataPost, HashMap dotReportElements) {
		DotReportElement dotReportElement;
		String keyOfComp;
		// Header values from the response, keyed by element id; the date element and labels
		// without a forwarded value read them.
		HashMap headerData = reportPostResponse.getHeaderData();

		// Ids arrive already sorted by position; elements whose type is not BUTTON,
		// CURRENT_DATE_TIME or LABEL draw nothing here.
		for (int i = 0; i < sortedElementNorbeTixId.size(); i++) {
			keyOfComp = (String) sortedElementNorbeTixId.get(i);
			dotReportElement = (DotReportElement) dotReportElements.get(keyOfComp);
			Log.v("Debug", "***************SimpleDotReport keyOfComp:  " + keyOfComp + "  comp type:  "
					+ dotReportElement.getComponentType());
			Log.v("Debug", "***************SimpleDotReport dotReportElement.getValueDependOn():  "
					+ dotReportElement.getValueDependOn());
			if (dotReportElement.getComponentType().equals("BUTTON")) {
				// The button's form type, form id and menu name come from the element's depended
				// name, depended value and display text.
				HashMap buttonAttachData = new HashMap();
				buttonAttachData.put("FORM_TYPE", dotReportElement.getDependedCompName());
				buttonAttachData.put("FORM_ID", dotReportElement.getDependedCompValue());
				buttonAttachData.put("MENU_NAME", dotReportElement.getDisplayText());
				new ComponentDraw().addButtonOnTop(activity, mainLayoutUp, buttonAttachData, "keyOfComp", false);
			} else if (dotReportElement.getComponentType().equals("CURRENT_DATE_TIME")) {
				// A date value from the server is shown as it is at the normal width. Otherwise
				// the device time is shown after the display text and a colon, formatted as
				// month/day/year hours:minutes:seconds, at twice the width.
				RelativeLayout relativeLayout = new RelativeLayout(activity);
				RelativeLayout.LayoutParams param;
				relativeLayout.setPadding(5, 5, 5, 5);

				// if data exists take it from the data
				if (headerData.get(dotReportElement.getElementId()) != null) {
					XMWLabel textView = new XMWLabel(activity);
					Log.v("Debug", "(String)headerData.get(dotReportElement.getElementId()):  "
							+ (String) headerData.get(dotReportElement.getElementId()));
					textView.setText((String) headerData.get(dotReportElement.getElementId()));
					param = new RelativeLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH,
							RadioGroup.LayoutParams.WRAP_CONTENT);
					param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
							ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
					textView.setGravity(Gravity.RIGHT);
					relativeLayout.addView(textView, param);
				} else {
					XMWLabel textView = new XMWLabel(activity);
					SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
					String currentDate = sdf.format(new Date());

					textView.setText(dotReportElement.getDisplayText() + " : " + currentDate);
					param = new RelativeLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH * 2,
							RadioGroup.LayoutParams.WRAP_CONTENT);
					param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
							ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
					textView.setGravity(Gravity.RIGHT);
					relativeLayout.addView(textView, param);
				}
				// Unlike labels and buttons, the date row is added to headerLayout, not to the
				// mainLayoutUp passed in.
				headerLayout.addView(relativeLayout);
			} else if (dotReportElement.getComponentType().equals("LABEL")) 
			{
				String displayValue = null;

				// A forwarded display value under the element's valueDependOn key wins; otherwise
				// the header value under its element id is used, which may be null, and addLabel
				// shows -- for null.
				if ((dotReportElement.getValueDependOn() != null)
						&& (forwardedDataDisplay.get(dotReportElement.getValueDependOn()) != null)) {
					displayValue = (String) forwardedDataDisplay.get(dotReportElement.getValueDependOn());
				} else // else take from header post reponse.
				{
					displayValue = (String) headerData.get(dotReportElement.getElementId());
				}

				if (dotReportElement.getComponentStyle() != null) {
					addLabel(mainLayoutUp, dotReportElement.getDisplayText(), displayValue,
							dotReportElement.getComponentStyle());
				} else {
					// Only unstyled labels capture these two values for the chart screen; a styled
					// label with the same text is not captured.
					if (dotReportElement.getDisplayText().equals("Credit Limit"))
						creditLimit = displayValue;
					if (dotReportElement.getDisplayText().equals("Credit Exposure"))
						creditExposure = displayValue;

					addLabel(mainLayoutUp, dotReportElement.getDisplayText(), displayValue, null);
				}

				// useForward labels write their value into both shared forwarded maps, so later
				// drill-downs and footer submits carry it.
				if (dotReportElement.isUseForward()) {
					forwardedDataDisplay.put(dotReportElement.getElementId(), displayValue);
					forwardedDataPost.put(dotReportElement.getElementId(), displayValue);
				}
			}
		}
	}

	/**
	 * This method makes the table in the report.
	 * 
	 * @param sortedElementId
	 *            : the sorted array list containing the elementId
	 * @param dotReportElements
	 *            : the HashMap containing the dotReportElements
	 * @param forwardedDataPost
	 * @param forwardedDataDisplay
	 */
	@Override
	protected void drawTable(ArrayList sortedElementId, HashMap<String, DotReportElement> dotReportElements,
			final HashMap forwardedDataPost, final HashMap forwardedDataDisplay) {
		// Rows are taken straight from the response; the card adapter and the PDF export read them
		// through this field.
		recordsInTable = reportPostResponse.getTableData();

		Log.e("SimpleDotRepListView", "recordsInTable = " + recordsInTable.toString());
		Log.v("Debug", "nmber of records:  " + recordsInTable.size());

		// An empty table shows the no-records view and leaves the list without an adapter, so
		// makeReportScreen installs its empty one.
		if (recordsInTable.isEmpty()) {

			layoutNoRecords.setVisibility(View.VISIBLE);

		} else {
			// drawTableHeaderRow returns element types, widths by id and element ids, which fill
			// mainList slots 2 to 4 in that order; ReportListView.getView depends on those
			// positions.
			ArrayList tableDetails = drawTableHeaderRow(sortedElementId, dotReportElements);
			// convert it to a list view
			mainList = new ArrayList();
			mainList.add(forwardedDataDisplay);
			mainList.add(forwardedDataPost);
			mainList.add(tableDetails.get(0));
			mainList.add(tableDetails.get(1));
			mainList.add(tableDetails.get(2));
			reportListView.setAdapter(new ReportListView(mainList));
			// Each card draws its own border drawable, so the list divider is removed.
			reportListView.setDivider(null);
		}
	}

	/**
	 * Shows the text as the only item of a popup menu anchored to the tapped cell; no click
	 * listener is set, so choosing the item only closes the popup.
	 */
	@Override
	protected void addExpandableView(XMWTextView textView, String s) {

		PopupMenu popup = new PopupMenu(activity, textView);
		popup.getMenu().add(s);
		popup.show();
	}

	@Override
	public void drawFooter(ArrayList sortedElementId, XMWLinearLayout mainLayoutDown, HashMap dotReportElements,
			HashMap forwardedDataPost) {
		String keyOfComp;
		DotReportElement dotReportElement;
		HashMap<String, Object> footerGetData;

		for (int i = 0; i < sortedElementId.size(); i++) {
			keyOfComp = (String) sortedElementId.get(i);
			dotReportElement = (DotReportElement) dotReportElements.get(keyOfComp);
			// Footer data maps element ids to a per-button map for BUTTON elements and to a plain
			// string for LABEL elements.
			footerGetData = reportPostResponse.getFooterData();

			// Buttons get the map stored under their own element id, or null when the response has
			// no footer data.
			if (dotReportElement.getComponentType().equals("BUTTON")) {
				if (footerGetData != null) {
					drawButtonFooter(dotReportElement, mainLayoutDown,
							(HashMap) footerGetData.get(dotReportElement.getElementId()), forwardedDataPost);
				} else {
					drawButtonFooter(dotReportElement, mainLayoutDown, null, forwardedDataPost);
				}

			} else {
				// All other types go to drawFooterTextField, which draws only TEXTFIELD, TEXTAREA
				// and LABEL and ignores any other type.
				drawFooterTextField(dotReportElement, mainLayoutDown, footerGetData);
			}
		}
	}

	/**
	 * Each sub-header row becomes one horizontal line with one text view per cell, all of weight
	 * 1; a row of three strings gives three views of a third of the width each. Without sub-header
	 * data nothing is drawn.
	 */
	@Override
	public void drawSubHeader(XMWLinearLayout mainLayoutDown) {
		XMWLinearLayout.LayoutParams param;
		ArrayList<Object> subheaderData = reportPostResponse.getSubHeaderData();
		if (subheaderData != null) {
			String val;
			for (int i = 0; i < subheaderData.size(); i++) {
				ArrayList subheaderRowData = (ArrayList) subheaderData.get(i);
				XMWLinearLayout divLayout = new XMWLinearLayout(activity);
				XMWTextView textView;
				divLayout.setOrientation(LinearLayout.HORIZONTAL);
				for (int j = 0; j < subheaderRowData.size(); j++) {
					textView = new XMWTextView(activity);
					val = (String) subheaderRowData.get(j);
					textView.setText(val);
					param = new XMWLinearLayout.LayoutParams(0, XMWLinearLayout.LayoutParams.WRAP_CONTENT, 1);
					divLayout.addView(textView, param);
				}
				mainLayoutDown.addView(divLayout);
			}
		}
	}

	/**
	 * Draws the non-button footer elements into the footer layout, with labels falling back to the
	 * element's default value.
	 */
	private void drawFooterTextField(DotReportElement dotReportElement, XMWLinearLayout mainLayoutDown,
			HashMap footerGetData) {
		String value;
		if (dotReportElement.getComponentType().equals("TEXTFIELD")) {
			// Fields are created empty. submitReportData later looks for a view tagged
			// REMARK_TEXTFIELD in this layout; if none is found, no remark is posted.
			ClientConstants.COMPONET_DRAW.addEditText(activity, mainLayoutDown, null, dotReportElement.getElementId(),
					dotReportElement.getDisplayText(), null, dotReportElement.isOptional(),
					dotReportElement.getDataType(), null, 0);
		} else if (dotReportElement.getComponentType().equals("TEXTAREA")) {
			ClientConstants.COMPONET_DRAW.addTextArea(activity, mainLayoutDown, null, dotReportElement.getElementId(),
					dotReportElement.getDisplayText(), null, dotReportElement.isOptional(), null, 0);
		} else if (dotReportElement.getComponentType().equals("LABEL")) {
			// A missing footer value counts as empty. An empty value is replaced by the element
			// default only when that default is non-empty.
			value = footerGetData == null ? null : (String) footerGetData.get(dotReportElement.getElementId());
			if ((value == null || value.equals("")) && (dotReportElement.getDefaultVal() != null)
					&& (!dotReportElement.getDefaultVal().equals(""))) {
				value = dotReportElement.getDefaultVal();
			}
			ClientConstants.COMPONET_DRAW.addTextView(activity, mainLayoutDown, null, dotReportElement.getElementId(),
					dotReportElement.getDisplayText(), value, dotReportElement.isOptional());
		}
	}

	/**
	 * Adds footer buttons for one BUTTON element; every button it adds posts under that element's
	 * id when pressed.
	 */
	private void drawButtonFooter(DotReportElement dotReportElement, XMWLinearLayout mainLayoutDown,
			HashMap footerGetData, HashMap forwardedDataPost) {
		Iterator it1;
		String keyOfMap;
		String valueOfMap;

		// Without per-button data, one button uses the element id as tag and key and the display
		// text as caption. Otherwise each map entry becomes a button tagged with its key and
		// captioned with its value, so {A=Approve, R=Reject} for element ACTION gives two buttons
		// that post ACTION=A or ACTION=R. Their order follows the HashMap's iteration order.
		if ((footerGetData == null) || (footerGetData.size() <= 0)) {
			addButton(activity, mainLayoutDown, dotReportElement.getElementId(), dotReportElement.getDisplayText(),
					dotReportElement.getElementId(), forwardedDataPost);
		} else {
			it1 = footerGetData.keySet().iterator();
			while (it1.hasNext()) {
				keyOfMap = (String) it1.next();
				valueOfMap = (String) footerGetData.get(keyOfMap);

				addButton(activity, mainLayoutDown, keyOfMap, valueOfMap, dotReportElement.getElementId(),
						forwardedDataPost);
			}
		}
	}

	/**
	 * This method handles when a row is clicked (or report drill down).
	 * 
	 * @param position
	 *            : the position of the row
	 * @param dataToUpdate
	 *            : the HashMap that contains the display data to forward.
	 * @param dataToUpdatePost
	 *            : the HashMap that contains the post data to forward.
	 */
	@Override
	protected void handleDrillDown(int position, final HashMap<String, Object> dataToUpdate,
			final HashMap<String, Object> dataToUpdatePost) {
		// Builds the request for the next level from the tapped row, then either downloads a link,
		// opens a screen directly or calls the server and opens a screen from the reply.
		DotFormPost dotFormPost = new DotFormPost();
		String keyOfMap, elementId;
		ArrayList elementIdOfInterest = null;
		keyOfMap = null;
		DotReportElement dotReportElement;

		// forward the values marked useForward and post the fields listed in
		// ddNetworkFieldOfTable
		elementIdOfInterest = sortReportComponents(dotReport.getReportElements(), "TABLE");

		// Cells of the tapped row; cell i belongs to the i-th element in the sorted TABLE list
		// above, which is the same order getView uses.
		ArrayList likeObj = (ArrayList) reportPostResponse.getTableData().get(position);

		for (int i = 0; i < elementIdOfInterest.size(); i++) {
			keyOfMap = (String) elementIdOfInterest.get(i);
			dotReportElement = (DotReportElement) dotReport.getReportElements().get(keyOfMap);
			// useForward columns go into both maps passed in, which are the fragment's shared
			// forwarded maps, so a value from one tap stays for later taps and footer submits.
			if (dotReportElement.isUseForward()) // store to the values.
			{
				dataToUpdate.put(dotReportElement.getElementId(), likeObj.get(i));
				dataToUpdatePost.put(dotReportElement.getElementId(), likeObj.get(i));
			}

			// Columns listed in ddNetworkFieldOfTable are also posted under their element id.
			if (dotReport.getDdNetworkFieldOfTable() != null) {
				if (dotReport.getDdNetworkFieldOfTable().indexOf(keyOfMap) >= 0) {
					elementId = dotReportElement.getElementId();
					dotFormPost.getPostData().put(elementId, likeObj.get(i));
				}
			}

		}

		// a SIMPLE_LINK report needs no server call; the row's URL is
		// downloaded instead
		if (dotReport.getReportType().equals("SIMPLE_LINK")) {
			// The download URL is read from the post map that the loop above has just filled.
			openMenu(position, dataToUpdate, dataToUpdatePost);
		} else // as the type is not SIMPLE_LINK, a server call is required to
		// draw further.
		{
			// Adapter id and type come from the report's drill-down settings, and the document id
			// is set to the adapter type as well.
			dotFormPost.setAdapterId(dotReport.getDdAdapterId());
			dotFormPost.setAdapterType(dotReport.getDdAdapterType());

			dotFormPost.setModuleId(ClientVariable.currentModuleContext());

			dotFormPost.setDocId(dotReport.getDdAdapterType());

			// A report flagged as not cached on the server asks for a fresh build.
			if (dotReport.getServerCacheFlag().equalsIgnoreCase("FALSE")) {
				dotFormPost.setReportCacheRefresh("true");
			}

			// Every forwarded post value, including the ones just taken from the row, is copied
			// into the request.
			for (Iterator iter = dataToUpdatePost.keySet().iterator(); iter.hasNext();) {
				String keyOfMap1 = (String) iter.next();
				dotFormPost.getPostData().put(keyOfMap1, (String) dataToUpdatePost.get(keyOfMap1));
				Log.v("Debug", "hanldeDrillDown:  keyOfMap:  " + keyOfMap1 + "  (String) forwardedDataPost.get(keyOfMap):  "
						+ (String) dataToUpdatePost.get(keyOfMap1));
			}

			// now depending on the call Handler decide course of action.
			Handler handler = new Handler() {

				@SuppressWarnings("deprecation")
				public void handleMessage(Message message) {
					// The handler belongs to the thread that created it, the UI thread when a row
					// is tapped. A what of 1 carries a NetworkHelperImpl whose response type picks
					// the action; a what of 0 does nothing.
					NetworkHelperImpl networkHelper;
					try {
						switch (message.what) {
						case 0:
							break;

						case 1:
							networkHelper = (NetworkHelperImpl) message.obj;
							// A document response only shows its submitted message in a dialog.
							if (networkHelper.getResponseData() instanceof DocPostResponse) {
								DocPostResponse postResponse = (DocPostResponse) networkHelper.getResponseData();
								ClientConstants.XMW_UTIL.showDialog(activity, postResponse.getSubmittedMessage(),
										true, false, null);
							} else if (networkHelper.getResponseData() instanceof ReportPostResponse) {
								// open the screen depending on the report class
								// name saved
								if ((dotReport.getDdActionType() != null)
										&& dotReport.getDdActionType().equals("VIEW_EDIT")
										&& (dotReport.getDdActionFormId() != null)
										&& (dotReport.getDdActionFormId().length() > 0)) {
									// A VIEW_EDIT action with a form id opens SimpleEditDotForm.
									// The response and request go into the bundle as JSON strings,
									// along with the forwarded maps, and needRefresh is set so a
									// later refreshReport call reloads this list.
									ReportPostResponse reportPostResponse = (ReportPostResponse) networkHelper
											.getResponseData();
									HashMap buttonAttachData = new HashMap();
									buttonAttachData.put("FORM_ID", dotReport.getDdActionFormId());

									Bundle bundle = new Bundle();
									bundle.putSerializable("dataForNextScreenDisplay", dataToUpdate);
									bundle.putSerializable("dataForNextScreenPost", dataToUpdatePost);
									bundle.putString("reportPostResponse", JSONDataExchange
											.convertDSToJSONObject(reportPostResponse).toString());
									bundle.putString("dotFormPost",
											JSONDataExchange.convertDSToJSONObject(dotFormPost).toString());
									bundle.putSerializable("buttonAttachData", buttonAttachData);
									setNeedRefresh(true);

									SimpleEditDotForm dotForm = new SimpleEditDotForm(dotFormPost, dataToUpdate,
											dataToUpdatePost, buttonAttachData);
									dotForm.setArguments(bundle);
									activity.getSupportFragmentManager().beginTransaction()
											.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
											.add(R.id.menu_detail_container, dotForm,
													"SimpleDotReportListView->SimpleEditForm")
											.addToBackStack(System.currentTimeMillis() + "").commitAllowingStateLoss();
								} else {
									// Any other report reply opens the fragment that
									// getClassNameForReport picks for the adapter id.
									ReportPostResponse reportPostResponse = (ReportPostResponse) networkHelper
											.getResponseData();

									XMWFragment classObject = ClientConstants.getClassNameForReport(
											dotFormPost.getAdapterId(), dotFormPost, dataToUpdate, dataToUpdatePost,
											reportPostResponse, activity);

									// The transaction allows state loss because the reply can
									// arrive after the fragment's state has been saved.
									activity.getSupportFragmentManager().beginTransaction()
											.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
											.add(R.id.menu_detail_container, classObject)
											.addToBackStack(System.currentTimeMillis() + "").commitAllowingStateLoss();
								}
							}
							break;
						}
					} catch (Exception excp) {
						excp.printStackTrace();
					}
				}
			};

			// With a network call, a non-empty middle-screen message is confirmed first: OK sends
			// the post and Cancel drops it; without a message the post is sent at once.
			if (dotReport.isddNetworkCall()) { // make the server call depending
												// on the server callName.

				// check if a middle screen message exists or not. If it exist,
				// take action accordingly
				if ((dotReport.getDdMiddleScrMsg() != null) && !dotReport.getDdMiddleScrMsg().equals("")) {

					XMWDialog alertDialog = new XMWDialog(activity);
					alertDialog.setMessage(dotReport.getDdMiddleScrMsg());
					DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The call name FOR_SUBMIT is sent as such; any other call name is
							// sent as FOR_REPORT.
							if (dotReport.getDdCallName().equals("FOR_SUBMIT")) {
								ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SUBMIT", dotFormPost, activity,
										XmwcsConstant.SERVICE_URL, handler);
							} else {
								ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT", dotFormPost, activity,
										XmwcsConstant.SERVICE_URL, handler);
							}
						}
					};
					DialogInterface.OnClickListener listener2 = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					};

					alertDialog.setButton(activity.getResources().getString(R.string.ok), listener1);
					alertDialog.setButton2(activity.getResources().getString(R.string.cancel), listener2);

					alertDialog.show();
				} else {
					if (dotReport.getDdCallName().equals("FOR_SUBMIT")) {
						ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SUBMIT", dotFormPost, activity,
								XmwcsConstant.SERVICE_URL, handler);
					} else {
						ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT", dotFormPost, activity,
								XmwcsConstant.SERVICE_URL, handler);
					}
				}
				// no network call required; open the report screen directly.
			} else {
				// Without a network call, an empty response carrying only the adapter id as view
				// report id is enough to open the next report screen.
				ReportPostResponse reportPostResponse = new ReportPostResponse();
				reportPostResponse.setViewReportId(dotFormPost.getAdapterId());

				XMWFragment classObject = ClientConstants.getClassNameForReport(dotFormPost.getAdapterId(),
						dotFormPost, dataToUpdate, dataToUpdatePost, reportPostResponse, activity);

				activity.getSupportFragmentManager().beginTransaction()
						.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
						.add(R.id.menu_detail_container, classObject)
						.addToBackStack(System.currentTimeMillis() + "").commit();
			}
		}
	}

	/**
	 * Used for rows whose drill-down is off, either through the report flag or a click flag of 0.
	 */
	@Override
	protected void noDrilldown(int position, final HashMap<String, Object> dataToUpdate,
			final HashMap<String, Object> dataToUpdatePost) {
		XMWToast.makeText(activity, "No further drill down available", Toast.LENGTH_LONG).show();
	}

	private void openMenu(int position, HashMap dataToUpdate, HashMap dataToUpdatePost) {
		// The URL field named by the report is the key into the post data that handleDrillDown
		// filled from the tapped row.
		String keyToUse = dotReport.getUrlField();
		String url = (String) dataToUpdatePost.get(keyToUse);

		Log.v("Debug", "openMenu url :  " + url + "  ,  " + keyToUse);
		new XmwUtils().showToast(activity,
				"Download started. You can check the progress in notification bar on the top.");
		// The toast above is shown before this check, so it also appears when permission still has
		// to be requested.
		storagePermissions(url);
	}

	/**
	 * This method collects the details for the table rows.
	 * 
	 * @param sortedElementId
	 *            : the sorted element Id array list of types:String
	 * @param dotReportElements
	 *            : the HashMap of dotReportElements
	 * @return a list holding the element types, the column lengths and the
	 *         element ids
	 */
	protected ArrayList drawTableHeaderRow(ArrayList sortedElementId, HashMap dotReportElements) {
		// Reset on every call so repeated draws do not add ids twice.
		hiddenElements = new ArrayList<>();
		DotReportElement dotReportElement;
		HashMap dimInRow = new HashMap();
		ArrayList elementDisplay = new ArrayList();
		ArrayList headerElementId = new ArrayList();
		ArrayList elementType = new ArrayList();

		ArrayList elementNorbeTixId = new ArrayList();

		for (int i = 0; i < sortedElementId.size(); i++) {
			dotReportElement = (DotReportElement) dotReportElements.get(sortedElementId.get(i));

			// SPEC_CHAR_IND columns get a blank title but keep their width entry.
			if (dotReportElement.getComponentType().equals("SPEC_CHAR_IND")) {
				elementDisplay.add("");
				if (dotReportElement.getLength() != null) {
					dimInRow.put(dotReportElement.getElementId(), dotReportElement.getLength());
				}
				// not required but added to keep the lists aligned.
				headerElementId.add(dotReportElement.getElementId());
			} else if (dotReportElement.getComponentType().equals("HIDDEN")
					|| dotReportElement.getComponentType().equals("EXPAND")
					|| dotReportElement.getComponentType().equals("COLOR")
					|| dotReportElement.getComponentType().equals("URL")
					|| dotReportElement.getComponentType().equals("COLOR_CLICK")) {
				// These types get no title column, so elementDisplay and headerElementId skip
				// them, while elementType and elementNorbeTixId below still get an entry; HIDDEN
				// ids are also recorded.
				if (dotReportElement.getComponentType().equals("HIDDEN")) {
					hiddenElements.add(dotReportElement.getElementId());
				}
			} else {
				elementDisplay.add(dotReportElement.getDisplayText());
				if (dotReportElement.getLength() != null) {
					dimInRow.put(dotReportElement.getElementId(), dotReportElement.getLength());
				}
				headerElementId.add(dotReportElement.getElementId());
			}

			// These two lists keep one entry per element in sorted order, matching the row's cell
			// order, which is how getView pairs elementType.get(j) with rowValue.get(j).
			elementType.add(dotReportElement.getComponentType());
			elementNorbeTixId.add(dotReportElement.getElementId());
		}

		Log.v("SimpleDotReportListView", "elementDisplay size" + elementDisplay.size());
		for (int j = 0; j < elementDisplay.size(); j++) {
			XMWLabel headerText = new XMWLabel(activity);
			headerText.setTypeface(XmwUtils.getFont(activity, 1));
			headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, bodyText);
			headerText.setText((String) elementDisplay.get(j));
			Log.v("SimpleDotReportListView", "elementDisplay = " + elementDisplay.get(j));
			headerText.setTextColor(activity.getResources().getColor(R.color.white));

			dotReportElement = (DotReportElement) dotReport.getReportElements().get(elementNorbeTixId.get(j));
			if (dotReportElement.getDataType() != null) {
				dotReportElement.getDataType();
			}

			headerText.setGravity(Gravity.CENTER);

			Log.v("SimpleDotReportListView", "headerElementId = " + j + " " + headerElementId);

			float valueOfWeight = 1.0F;
			if ((headerElementId.get(j) != null) && (dimInRow.get(headerElementId.get(j)) != null)) {
				valueOfWeight = (float) ((Integer.parseInt((String) dimInRow.get(headerElementId.get(j))) / 100.0 * 4));
			}

			TableRow.LayoutParams headerParams = new TableRow.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, valueOfWeight);
			headerParams.gravity = Gravity.CENTER;
			headerParams.topMargin = rowTopBottomMargin;
			headerParams.bottomMargin = rowTopBottomMargin;
			headerParams.leftMargin = rowTopBottomMargin;
			headerParams.rightMargin = rowTopBottomMargin;

			TableRow.LayoutParams params = new TableRow.LayoutParams(dividerWidth,
					RadioGroup.LayoutParams.MATCH_PARENT);

			View v = new View(activity);
			v.setLayoutParams(params);
			v.setBackgroundResource(R.color.white);

			Log.v("SimpleDotReportListView", "param = " + valueOfWeight);
		}

		// Returned in the fixed order types, widths, ids; drawTable copies them into mainList by
		// index.
		ArrayList tableDisplayDetails = new ArrayList();
		tableDisplayDetails.add(elementType);
		tableDisplayDetails.add(dimInRow);
		tableDisplayDetails.add(elementNorbeTixId);

		return tableDisplayDetails;
	}

	/**
	 * Keeps the keys of elements that are displayed and whose place equals reportPlace, then sorts
	 * them by element position through sortListOnPosition; an unknown place gives an empty list.
	 * Callers look elements up again by these keys.
	 */
	public static ArrayList sortReportComponents(HashMap dotReportElements, String reportPlace) {
		Iterator it1;
		String keyOfMap;
		DotReportElement dotReportElement;

		it1 = dotReportElements.keySet().iterator();
		ArrayList returnId = new ArrayList();
		ArrayList sortingCriteria = new ArrayList();

		while (it1.hasNext()) {
			keyOfMap = (String) it1.next();
			dotReportElement = (DotReportElement) dotReportElements.get(keyOfMap);

			// Each element's position is collected in step with its key, so both lists stay the
			// same length for the sort.
			if (dotReportElement.isComponentDisplay() && dotReportElement.getPlace().equals(reportPlace)) {
				returnId.add(keyOfMap);
				sortingCriteria.add(dotReportElement.getElementPosition());
			}
		}
		XmwUtils.sortListOnPosition(returnId, sortingCriteria);

		return returnId;
	}

	@Override
	protected void reportButton(final XMWActivity aParent, final XMWLinearLayout mainLayoutDown, final String tag,
			String displayText, final String keyOfMap, final String chartType) {
		RelativeLayout.LayoutParams param = null;
		RelativeLayout buttonRelativeLayout = new RelativeLayout(aParent);
		buttonRelativeLayout.setPadding(15, 10, 15, 0);
		buttonRelativeLayout.setGravity(Gravity.RIGHT);
		param = new RelativeLayout.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
				RadioGroup.LayoutParams.WRAP_CONTENT);

		XMWButton button = new XMWButton(aParent);
		// The chart intent carries the chart type, the product id and sale lists, and the credit
		// limit and exposure captured in drawHeader.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent chartView = new Intent(aParent, ChartDraw.class);
				chartView.putExtra("chartType", chartType);
				chartView.putExtra("product_ID", product_Id);
				chartView.putExtra("product_Sale", product_Sale);
				chartView.putExtra("creditLimit", creditLimit);
				chartView.putExtra("creditExposure", creditExposure);
				startActivity(chartView);
			}
		});
		button.setTag(tag);
		button.setText(displayText);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.RIGHT_OF);
		button.setLayoutParams(params);
		buttonRelativeLayout.addView(button);
		buttonRelativeLayout.setLayoutParams(param);
		mainLayoutDown.addView(buttonRelativeLayout);

	}

	/**
	 * Adds one white row with the label in the left half and the value in the right half, each at
	 * weight 1; componentStyle does not change the layout here.
	 */
	@Override
	protected void addLabel(XMWLinearLayout mainLayout, String label, String value, String componentStyle) {
		int left_padding = (int) activity.getResources().getDimension(R.dimen.left_right_margin);
		int right_padding = (int) activity.getResources().getDimension(R.dimen.left_right_margin);
		int top_padding = (int) activity.getResources().getDimension(R.dimen.label_input_box_difference);
		LinearLayout divLayout = new LinearLayout(activity);
		divLayout.setPadding(left_padding, top_padding, right_padding, 0);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
		divLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));// white
		LinearLayout.LayoutParams labelParent = new LinearLayout.LayoutParams(0,
				RadioGroup.LayoutParams.WRAP_CONTENT, 1);
		labelParent.gravity = Gravity.LEFT;
		LinearLayout.LayoutParams valueParent = new LinearLayout.LayoutParams(0,
				RadioGroup.LayoutParams.WRAP_CONTENT, 1);
		valueParent.gravity = Gravity.RIGHT;
		XMWLabel labelChild = new XMWLabel(activity);
		labelChild.setTextColor(R.color.black);
		labelChild.setText(label);
		labelChild.setTextColor(Color.parseColor("#000000"));
		labelChild.setId((int) System.currentTimeMillis());
		labelChild.setLayoutParams(labelParent);
		Typeface typeface = XmwUtils.getFont(activity, 2);
		labelChild.setTypeface(typeface);
		
		divLayout.addView(labelChild);
		// Adding Value in Right
		TextView valueChild = new TextView(activity);
		valueChild.setGravity(Gravity.RIGHT);
		valueChild.setTextColor(R.color.black);
		// A null value is shown as --.
		if (value!=null)
		{
			valueChild.setText(value);
			
		}else
		{
			valueChild.setText("--");
		}
		valueChild.setTextColor(Color.parseColor("#000000"));
		Typeface typeface1 = XmwUtils.getFont(activity, 1);
		valueChild.setTypeface(typeface1);
		
		valueChild.setLayoutParams(valueParent);

		divLayout.addView(valueChild);
		divLayout.setLayoutParams(param);
		mainLayout.addView(divLayout);

	}

	private void addButton(XMWActivity aParent, final XMWLinearLayout mainLayoutDown, final String tag,
			String displayText, final String keyOfMap, final HashMap forwardedDataPost) {
		RelativeLayout.LayoutParams param = null;
		RelativeLayout buttonRelativeLayout = new RelativeLayout(aParent);
		buttonRelativeLayout.setPadding(15, 10, 15, 0);

		buttonRelativeLayout.setGravity(Gravity.CENTER);

		param = new RelativeLayout.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
				RadioGroup.LayoutParams.WRAP_CONTENT);

		XMWButton button = new XMWButton(aParent);
		// Each footer button submits its own tag as the value under keyOfMap, together with the
		// remark and the forwarded post data.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitReportData(mainLayoutDown, keyOfMap, tag, forwardedDataPost);
			}
		});
		button.setTag(tag);
		button.setText(displayText);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		button.setLayoutParams(params);
		buttonRelativeLayout.addView(button);

		buttonRelativeLayout.setLayoutParams(param);
		mainLayoutDown.addView(buttonRelativeLayout);
	}

	@Override
	protected void submitReportData(XMWLinearLayout mainLayoutDown, String keyOfMap, String tag,
			HashMap forwardedDataPost) {
		DotFormPost dotFormPost = new DotFormPost();
		HashMap buttonOnClickPropertyMap;

		// The post is a document for this report: its report id, its screen header as description
		// and the current module.
		dotFormPost.setDocId(dotReport.getReportId());
		dotFormPost.setDocDesc(dotReport.getScreenHeader());
		dotFormPost.setModuleId(ClientVariable.currentModuleContext());
		// Each submit takes the next document number: the module counter goes up by one, is saved
		// for the logged-in user through MaxDocNoUtils and is sent as the max doc id, so a counter
		// of 41 becomes 42 and 42 is posted. The number is used even if sending fails later.
		int docId = ClientVariable.getInstance(ClientVariable.currentModuleContext()).getMAX_DOC_ID_CREATED();
		ClientVariable.getInstance(ClientVariable.currentModuleContext())
				.setMAX_DOC_ID_CREATED(docId + 1);
		MaxDocNoUtils maxDocNoUtils = new MaxDocNoUtils(activity);
		maxDocNoUtils.setMaxDocNo(
				ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getUserName(),
				new Integer(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getMAX_DOC_ID_CREATED()));
		dotFormPost.setMaxDocId(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getMAX_DOC_ID_CREATED());

		// When the remark field is missing, the exception is ignored and the post goes out without
		// REMARK_TEXTFIELD.
		try {
			dotFormPost.getPostData().put("REMARK_TEXTFIELD",
					((XMWEditText) mainLayoutDown.findViewWithTag("REMARK_TEXTFIELD")).getText().toString());
			dotFormPost.getDisplayData().put("REMARK_TEXTFIELD",
					((XMWEditText) mainLayoutDown.findViewWithTag("REMARK_TEXTFIELD")).getText().toString());
		} catch (Exception excp) {
		}

		// The pressed button's tag is posted under the element key, for example ACTION=A.
		try {
			dotFormPost.getPostData().put(keyOfMap, tag);
			dotFormPost.getDisplayData().put(keyOfMap, tag);
		} catch (Exception excp) {
		}

		// Forwarded values are added last, so a forwarded key equal to REMARK_TEXTFIELD or
		// keyOfMap overwrites the value set above.
		try {
			for (Iterator iter = forwardedDataPost.keySet().iterator(); iter.hasNext();) {
				String keyOfMap1 = (String) iter.next();
				dotFormPost.getPostData().put(keyOfMap1, forwardedDataPost.get(keyOfMap1));
			}
		} catch (Exception excp) {
			excp.printStackTrace();
		}

		// A reply with what 1 is cast to DocPostResponse and its message is shown; any other
		// response type throws inside the try and is printed.
		Handler handler = new Handler() {

			@SuppressWarnings("deprecation")
			public void handleMessage(Message message) {
				NetworkHelperImpl networkHelper;
				try {
					switch (message.what) {
					case 0:

						break;

					case 1:
						networkHelper = (NetworkHelperImpl) message.obj;
						DocPostResponse docPostResponse = (DocPostResponse) networkHelper.getResponseData();
						ClientConstants.XMW_UTIL.showDialog(docPostResponse.getSubmittedMessage(), activity);

						break;
					}
				} catch (Exception excp) {
					excp.printStackTrace();
				}
			}
		};

		// check if the button is refered somewhere or not
		buttonOnClickPropertyMap = getButtonOnClickPropertyMap(keyOfMap);

		// Adapter type and adapter id each fall back to the report's drill-down setting when the
		// button's ON_CLICK pairs leave them empty, and the call name falls back to FOR_SUBMIT.
		// ON_CLICK giving only CALL_NAME=FOR_REPORT therefore keeps the report's adapter but sends
		// a report call.
		String adapterType = (String) buttonOnClickPropertyMap.get("ADAPTER_TYPE");
		if ((adapterType == null) || (adapterType.length() == 0)) {
			adapterType = dotReport.getDdAdapterType();
		}
		dotFormPost.setAdapterType(adapterType);

		String adapterId = (String) buttonOnClickPropertyMap.get("ADAPTER_ID");
		if ((adapterId == null) || (adapterId.length() == 0)) {
			adapterId = dotReport.getDdAdapterId();
		}
		dotFormPost.setAdapterId(adapterId);

		String callName = (String) buttonOnClickPropertyMap.get("CALL_NAME");
		if ((callName == null) || (callName.length() == 0)) {
			callName = "FOR_SUBMIT";
		}
		ClientConstants.NETWORK_UTIL.sendObjectOverNetwork(callName, dotFormPost, activity, XmwcsConstant.SERVICE_URL,
				handler);

	}

	/**
	 * Reads the button element's extended property, takes its ON_CLICK entry and parses that into
	 * name and value pairs; a missing element, property or entry gives an empty map.
	 */
	@Override
	HashMap getButtonOnClickPropertyMap(String keyOfButton) {
		DotReportElement dotReportElement;
		String onClickPropertyXML;
		HashMap nameValuePairHash = new HashMap();

		DotReport dotReport = this.getDotReport();
		dotReportElement = (DotReportElement) dotReport.getReportElements().get(keyOfButton);

		if (dotReportElement != null) {
			onClickPropertyXML = dotReportElement.getExtendedProperty();

			if ((onClickPropertyXML != null) && (onClickPropertyXML.length() > 0)) {

				HashMap componentProperty = XmwUtils.getExtendedPropertyMap(onClickPropertyXML);
				String valueOfOnClick = (String) componentProperty.get("ON_CLICK");

				if ((valueOfOnClick != null) && (valueOfOnClick.length() > 0)) {
					nameValuePairHash = XmwUtils.getXmwNameValuePair(valueOfOnClick);
				}
			}
		}
		return nameValuePairHash;
	}

	/**
	 * Decides whether a footer button is drawn by evaluating its RENDER_IF tokens with this
	 * fragment supplying their values.
	 */
	@Override
	boolean evalButtonRenderingCondition(String keyOfButton) {
		ExpressionEvaluator expEval;
		DotReportElement dotReportElement;
		String value;
		String[] renderIfTokens;

		// A button renders unless RENDER_IF evaluates to FALSE. A missing element, an empty
		// property, no RENDER_IF entry or any other result keeps true.
		boolean buttonRenderingStatus = true;

		DotReport dotReport = this.getDotReport();
		dotReportElement = (DotReportElement) dotReport.getReportElements().get(keyOfButton);

		if (dotReportElement != null) {
			value = dotReportElement.getExtendedProperty();
			if ((value != null) && (value.length() > 0)) {
				HashMap componentPropertyMap = XmwUtils.getExtendedPropertyMap(value);
				// Without a RENDER_IF entry (an on-click entry alone, say) the button renders. Its
				// "#"-separated tokens go to ExpressionEvaluator, which resolves names through
				// computeValue.
				value = (String) componentPropertyMap.get("RENDER_IF");
				if (value == null) return buttonRenderingStatus;
				renderIfTokens = value.split("#");

				expEval = new ExpressionEvaluator(this);

				value = expEval.evaluate(renderIfTokens);
				if (value.equalsIgnoreCase("TRUE")) {
					buttonRenderingStatus = true;
				} else if (value.equalsIgnoreCase("FALSE")) {
					buttonRenderingStatus = false;
				}
			}
		}

		return buttonRenderingStatus;
	}

	/**
	 * Row at the given adapter position; an index outside recordsInTable throws.
	 */
	@Override
	protected ArrayList<String> getTableRowRecordForDisplay(int position) {
		return recordsInTable.get(position);
	}

	@Override
	protected int getTableRowCount() {
		// Zero until table data has been set.
		return ((recordsInTable != null) ? recordsInTable.size() : 0);
	}

	/**
	 * Writes the report to a PDF on external storage: a bold centred title, then for each place a
	 * table of column titles, data rows only for TABLE, and the forwarded display values. It runs
	 * in ShowProgressBar's background task, so errors are shown through a toast posted to the UI
	 * thread.
	 */
	@Override
	public void generatePDF() {
		Document doc = new Document();
		try {
			// Day, month and year go into the file name; Calendar months start at 0, hence the +1.
			Calendar cal = Calendar.getInstance();
			int day = cal.get(Calendar.DAY_OF_MONTH);
			int month = cal.get(Calendar.MONTH) + 1;
			int year = cal.get(Calendar.YEAR);

			/************
			 * creating file
			 **********/

			File directory_path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/PDF");
			// Files go into a PDF folder at the root of external storage, which is created on
			// first use.
			if (!directory_path.exists()) {
				directory_path.mkdirs();
			}

			// Slashes in the screen header would be read as folders, so A/B becomes A_B, followed
			// by day_month_year and .pdf. Exporting the same report twice on one day gives the
			// same name, and the later file replaces the earlier one.
			String fileName = dotReport.getScreenHeader();
			if (fileName.contains("/")) {
				fileName = fileName.replace("/", "_");
			}
			file = new File(directory_path, fileName + day + "_" + month + "_" + year + ".pdf");

			/**********************************************************/

			PdfWriter.getInstance(doc, new FileOutputStream(file));

			PdfPTable table = null;
			// The writer is attached above before open, so everything added afterwards goes into
			// the file.
			doc.open();
			// 22-point bold for the title and 15-point bold for column titles.
			Font boldFont = new Font(Font.HELVETICA);
			boldFont.setSize(22);
			boldFont.setStyle(com.lowagie.text.Font.BOLD);
			Font boldFont_sub = new Font(Font.HELVETICA);
			boldFont_sub.setSize(15);
			boldFont_sub.setStyle(com.lowagie.text.Font.BOLD);

			// One blank-line paragraph, added again wherever a gap is needed.
			Paragraph blankLine = new Paragraph();
			blankLine.add("\n");

			// Write the screen header in pdf.
			Paragraph para = new Paragraph();

			para.setFont(boldFont);
			para.add(dotReport.getScreenHeader());
			para.setAlignment(Paragraph.ALIGN_CENTER);
			doc.add(para);
			doc.add(blankLine);
			ArrayList elements;
			// write each report place as a table
			ArrayList<Object> sortedReportPlaceList = XmwUtils
					.breakStringTokenAsArrayList(dotReport.getReportPlaces(), "$");

			for (int i = 0; i < sortedReportPlaceList.size(); i++) {

				String place = (String) sortedReportPlaceList.get(i);
				elements = new ArrayList<String>();
				ArrayList sortedPlaces = sortReportComponents(dotReport.getReportElements(), place);

				// Titles follow the drawTableHeaderRow rules, except that URL elements are not
				// skipped here and get a titled column.
				for (int j = 0; j < sortedPlaces.size(); j++) {
					String keyOfComp = (String) sortedPlaces.get(j);
					DotReportElement dotReportElement = (DotReportElement) dotReport.getReportElements().get(keyOfComp);

					if (dotReportElement.getComponentType().equals("SPEC_CHAR_IND")) {
						elements.add("");
						dotReportElement.getLength();
					} else if (dotReportElement.getComponentType().equals("HIDDEN")
							|| dotReportElement.getComponentType().equals("EXPAND")
							|| dotReportElement.getComponentType().equals("COLOR")
							|| dotReportElement.getComponentType().equals("COLOR_CLICK"))
					{
					} else {
						elements.add(dotReportElement.getDisplayText());
					}
				}

				// Every column gets the same relative width.
				float[] columnWidths = new float[elements.size()];

				for (int j = 0; j < elements.size(); j++) {
					columnWidths[j] = 10 / elements.size();
				}

				table = new PdfPTable(columnWidths);
				// Set the width of pdf in percentage according to
				// columnsizes[].
				table.setWidthPercentage(90f);

				// Title cells pass flag 0, which insertCell sets in the bold column-title font.
				if (elements.size() > 0) {
					for (int j = 0; j < elements.size(); j++) {
						String cellText = (String) elements.get(j);
						insertCell(doc, table, cellText, Element.ALIGN_LEFT, 1, 0, boldFont_sub);

					}
				}

				// Only the TABLE place gets data rows and is added to the document; the title-only
				// tables built for other places are not added.
				if (place.equals("TABLE")) {
					for (int k = 0; k < recordsInTable.size(); k++) {
						ArrayList rowValue = new ArrayList(recordsInTable.get(k));
						Log.e("SimpleDotReportListView", "rowValue size= " + rowValue.size());
						Log.e("SimpleDotReportListView", "rowValue elements original= " + rowValue.toString());


						// Rows holding exactly 9 values lose their second and third entries before
						// printing, so the remaining values line up with the header columns. The
						// removal changes a copy, so the row stored in recordsInTable keeps its
						// 9 values for the cards and a later run.
						if(rowValue.size() == 9) {
							rowValue.remove(1);
							rowValue.remove(1);
						}

						Log.e("SimpleDotReportListView", "rowValue elements after delete= " + rowValue.toString());

						// Cells are read by column index, one for each column title.
						for (int l = 0; l < elements.size(); l++) {
							String insertP = (String) rowValue.get(l);

							insertCell(doc, table, insertP, Element.ALIGN_LEFT, 1, k, boldFont_sub);
						}
					}

					doc.add(table);
				}

				doc.add(blankLine);
				doc.add(blankLine);

				// Runs after every place, so each forwarded display entry is printed as key =
				// value once per place.
				for (Map.Entry<String, Object> entry : forwardedDataDisplay.entrySet()) {
					Paragraph dataparagraph = new Paragraph();
					dataparagraph.add(entry.getKey() + " = " + entry.getValue() + "\n");
					doc.add(dataparagraph);
				}

			}

			doc.close();
		} catch (final Exception ex) {
			// The export runs off the UI thread, so the toast is posted back to it.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(activity,  ex.getMessage(), Toast.LENGTH_LONG).show();
				}
			});
		} finally {
			doc.close();
		}

	}

	/**
	 * Adds one cell with the given alignment and span: flag 0 uses the given bold font and any
	 * other flag the default font, and blank text gets a minimum height so an empty cell still
	 * shows as a row.
	 */
	private void insertCell(Document document, PdfPTable table, String text, int align, int colspan, int flag,
			Font boldFont_sub) {
		// create a new cell with the specified Text and Font
		PdfPCell cell = null;
		if (flag == 0) {
			cell = new PdfPCell(new Phrase(text.trim(), boldFont_sub));
		} else {
			cell = new PdfPCell(new Phrase(text.trim()));
		}
		// set the cell alignment
		cell.setHorizontalAlignment(align);
		// set the cell column span in case you want to merge two or more cells
		cell.setColspan(colspan);
		// in case there is no text and you wan to create an empty row
		if (text.trim().equalsIgnoreCase("")) {
			cell.setMinimumHeight(10f);
		}
		// add the call to the table
		table.addCell(cell);
	}

	@Override
	public DotReport getDotReport() {
		return dotReport;
	}

	@Override
	public ReportPostResponse getReportPostResponse() {
		return reportPostResponse;
	}

	@Override
	public boolean isNeedRefresh() {
		return needRefresh;
	}

	@Override
	public void setNeedRefresh(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}

	@Override
	public void refreshReport() {
		// refresh list items based on server calls
		if (this.needRefresh && (requestFormPost != null)) {
			// Only a ReportPostResponse is handled: it replaces the stored response and table
			// rows, and the card adapter is told to redraw. Header, footer and other drawn views
			// are not rebuilt, and any error while handling the reply is swallowed.
			Handler handler = new Handler() {
				public void handleMessage(Message message) {
					try {
						NetworkHelperImpl networkHelper = (NetworkHelperImpl) message.obj;
						if (networkHelper.getResponseData() instanceof ReportPostResponse) {
							ReportPostResponse reportPostResponse = (ReportPostResponse) networkHelper.getResponseData();
							SimpleDotReportCardView.this.reportPostResponse = reportPostResponse;
							recordsInTable = reportPostResponse.getTableData();
							// With the header and footer added, the list holds the adapter wrapped.
							if (reportListView.getAdapter() instanceof HeaderViewListAdapter)
								((BaseAdapter) ((HeaderViewListAdapter) reportListView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
							else if (reportListView.getAdapter() != null)
								((BaseAdapter) reportListView.getAdapter()).notifyDataSetChanged();
						}
					} catch (Exception e) {

					}
				}
			};

			ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT", requestFormPost, activity,
					XmwcsConstant.SERVICE_URL, handler);
		}

	}

	/**
	 * Resolves one RENDER_IF token for ExpressionEvaluator. With a colon, the part before it picks
	 * the rule: DOT_REPORT_ELEMENT or an unknown prefix looks the second part up in
	 * variablesValueMap and gives empty when absent. CONSTANT_NULL gives NULL, CONSTANT_STR_BLANK
	 * gives empty, and CONSTANT_STR, CONSTANT_INT and CONSTANT_FLOAT give the second part, so
	 * CONSTANT_INT:5 gives 5.
	 */
	@Override
	public String computeValue(String value) {
		String valueToReturn = value;
		String[] valueArray;
		/* first check the value string. Does it contain a ":" or not */
		if (value.contains(":")) {
			valueArray = value.split(":");
			// Only the first two parts count, so CONSTANT_STR:a:b gives a, while X: splits into
			// one part and is returned unchanged.
			if (valueArray.length > 1) {
				if (valueArray[0].equals("DOT_REPORT_ELEMENT")) {
					valueToReturn = variablesValueMap.get(valueArray[1]);
					if (valueToReturn == null) {
						valueToReturn = "";
					}
				} else if (valueArray[0].equals("CONSTANT_NULL")) {
					valueToReturn = "NULL";
				} else if (valueArray[0].equals("CONSTANT_STR_BLANK")) {
					valueToReturn = "";
				} else if (valueArray[0].equals("CONSTANT_STR")) {
					valueToReturn = valueArray[1];
				} else if (valueArray[0].equals("CONSTANT_INT")) {
					valueToReturn = valueArray[1];
				} else if (valueArray[0].equals("CONSTANT_FLOAT")) {
					valueToReturn = valueArray[1];
				} else {
					valueToReturn = variablesValueMap.get(valueArray[1]);
					if (valueToReturn == null) {
						valueToReturn = "";
					}
				}
			}
		} else // does not contain ":" so check existence in HashMap. If doesn't
				// exist, then take it as constant.
		{
			// Without a colon, a known variable name gives its value and anything else stands for
			// itself, so TRUE stays TRUE.
			valueToReturn = variablesValueMap.get(value);
			if (valueToReturn == null) {
				valueToReturn = value;
			}
		}
		return valueToReturn;
	}

	/**
	 * Requesting run time permissions for saving pdf in storage
	 */
	@Override
	public void storagePermissions(String url) {

		// Write Permission
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			// Both branches request the same permission with request code 1003, the code
			// onRequestPermissionsResult checks; the download is not restarted after a grant, so
			// the user has to tap the row again.
			if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1003);
			} else {
				requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1003);
			}
		} else {
			// With permission already held, a progress dialog is shown and handed to the
			// downloader, which is started with the activity, the URL and false.
			XMWProgressDialog progressDialog = new XMWProgressDialog(activity);
			progressDialog.show();
			new SelranixDownLoaderUtility(progressDialog).execute(activity, url, false);
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case 1003:
			// A grant only shows a toast asking the user to tap again; a denial is only logged.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Log.d("PERMISSIONS", "Permissions Granted for Storage");
				XMWToast.makeText(activity, "Just received permissions, please click to download.",
						Toast.LENGTH_LONG).show();
			} else {
				Log.d("PERMISSIONS", "Permissions Not Given for Storage");
			}
			break;
		}
	}

	/**
	 * Card field with the label in the left half and the value in the right half, wrapped in an
	 * extra LinearLayout before it joins the card; a null value shows --.
	 */
	protected void addLabelForCardViewHorizontal(XMWLinearLayout mainLayout, String label, String value) {
		int left_padding = (int) activity.getResources().getDimension(R.dimen.left_right_margin);
		int right_padding = (int) activity.getResources().getDimension(R.dimen.left_right_margin);
		int top_padding = (int) activity.getResources().getDimension(R.dimen.label_input_box_difference);

		LinearLayout leniarLayout = new LinearLayout(activity);
		
		LinearLayout divLayout = new LinearLayout(activity);
		divLayout.setPadding(left_padding, top_padding, right_padding, 0);
		
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
		divLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));// white
		LinearLayout.LayoutParams labelParent = new LinearLayout.LayoutParams(0,
				RadioGroup.LayoutParams.WRAP_CONTENT, 1);
		labelParent.gravity = Gravity.LEFT;

		LinearLayout.LayoutParams valueParent = new LinearLayout.LayoutParams(0,
				RadioGroup.LayoutParams.WRAP_CONTENT, 1);
		valueParent.gravity = Gravity.RIGHT;
		XMWLabel labelChild = new XMWLabel(activity);

		labelChild.setTextColor(R.color.black);
		labelChild.setText(label);
		labelChild.setTextColor(Color.parseColor("#000000"));
		labelChild.setId((int) System.currentTimeMillis());
		labelChild.setLayoutParams(labelParent);
		Typeface typeface = XmwUtils.getFont(activity, 2);
		labelChild.setTypeface(typeface);
		divLayout.addView(labelChild);
		// Adding Value in Right
		TextView valueChild = new TextView(activity);

		valueChild.setGravity(Gravity.RIGHT);
		valueChild.setTextColor(R.color.black);
		if (value != null) {
			valueChild.setText(value);

		} else {
			valueChild.setText("--");
		}
		valueChild.setTextColor(Color.parseColor("#000000"));
		Typeface typeface1 = XmwUtils.getFont(activity, 1);
		valueChild.setTypeface(typeface1);
		
		valueChild.setLayoutParams(valueParent);
		divLayout.addView(valueChild);
		divLayout.setLayoutParams(param);
		leniarLayout.addView(divLayout);
		mainLayout.addView(leniarLayout);

	}

	/**
	 * Card field with the label above the value, both left-aligned at 13 sp across the card's
	 * width; a null value shows --.
	 */
	protected void addLabelForCardViewVertical(XMWLinearLayout mainLayout, String label, String value) {
		int left_padding = (int) activity.getResources().getDimension(R.dimen.left_right_margin);
		int right_padding = (int) activity.getResources().getDimension(R.dimen.left_right_margin);
		int top_padding = (int) activity.getResources().getDimension(R.dimen.label_input_box_difference);
		LinearLayout leniarLayout = new LinearLayout(activity);
		leniarLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout divLayout = new LinearLayout(activity);
		// The value is stacked under its label, each across the card's width.
		divLayout.setOrientation(LinearLayout.VERTICAL);
		divLayout.setPadding(left_padding, top_padding, right_padding, 0);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT);
		divLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));// white
		LinearLayout.LayoutParams labelParent = new LinearLayout.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
				RadioGroup.LayoutParams.WRAP_CONTENT);
		labelParent.gravity = Gravity.LEFT;
		LinearLayout.LayoutParams valueParent = new LinearLayout.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
				RadioGroup.LayoutParams.WRAP_CONTENT);
		valueParent.gravity = Gravity.LEFT;
		XMWLabel labelChild = new XMWLabel(activity);
		labelChild.setTextColor(R.color.black);
		labelChild.setText(label);
		labelChild.setTextColor(Color.parseColor("#000000"));
		labelChild.setId((int) System.currentTimeMillis());
		labelChild.setLayoutParams(labelParent);
		Typeface typeface = XmwUtils.getFont(activity, 2);
		labelChild.setTypeface(typeface);
		
		
		divLayout.addView(labelChild);
		labelChild.setTextSize(13);
		// Adding Value in Right
		TextView valueChild = new TextView(activity);

		valueChild.setGravity(Gravity.LEFT);
		valueChild.setTextSize(13);
		valueChild.setTextColor(R.color.black);
		if (value != null) {
			valueChild.setText(value);

		} else {
			valueChild.setText("--");
		}

		valueChild.setTextColor(Color.parseColor("#000000"));
		Typeface typeface1 = XmwUtils.getFont(activity, 1);
		valueChild.setTypeface(typeface1);
		
		valueChild.setLayoutParams(valueParent);
		divLayout.addView(valueChild);
		divLayout.setLayoutParams(param);
		leniarLayout.addView(divLayout);
		mainLayout.addView(leniarLayout);

	}

	/**
	 * Per-row views that ReportListView reuses: the inflated card container and the vertical
	 * layout that receives the row's fields.
	 */
	static class ViewHolder {

		LinearLayout tableLayout;
		RelativeLayout.LayoutParams params;
		XMWLinearLayout mainRowLinearLayout;
	}

	/**
	 * Adapter that turns each row of recordsInTable into a card. Its count and items come from
	 * recordsInTable, not from the list it was built with, so refreshReport only has to swap
	 * recordsInTable and notify it.
	 */
	public class ReportListView extends BaseAdapter {
		protected ArrayList list;

		public ReportListView(ArrayList<Object> mainList) {
			list = mainList;
		}

		@Override
		public int getCount() {
			return recordsInTable != null ? recordsInTable.toArray().length : 0;
		}

		@Override
		public Object getItem(int position) {

			return recordsInTable.toArray()[position];
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public int getItemViewType(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			ArrayList elementType = null;
			HashMap dimInRow = null;
			ArrayList elementList = null;
			// A new row inflates the card layout and adds one vertical container; a recycled row
			// keeps its container and only drops the previous row's fields.
			if (convertView == null) {
				convertView = activity.getLayoutInflater()
						.inflate(R.layout.xmw_report_cardview_row, null);
				holder = new ViewHolder();

				holder.tableLayout = (LinearLayout) convertView.findViewById(R.id.tableLayout);
				holder.tableLayout.setBackgroundResource(R.drawable.border);
				holder.mainRowLinearLayout = new XMWLinearLayout(activity);
				holder.mainRowLinearLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				
				holder.mainRowLinearLayout.setOrientation(XMWLinearLayout.VERTICAL);
				holder.mainRowLinearLayout
						.setMinimumHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);
				holder.tableLayout.addView(holder.mainRowLinearLayout);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

				holder.mainRowLinearLayout.removeAllViews();
			}

			try {
				// mainList slots are read by index on every bind, and the fragment's forwarded-map
				// fields are set to the maps stored in slots 0 and 1, which are the same maps
				// drawTable stored.
				if (list.size() > 1) {
					forwardedDataDisplay = (HashMap<String, Object>) list.get(0);
					forwardedDataPost = (HashMap<String, Object>) list.get(1);
					elementType = (ArrayList) list.get(2);
					dimInRow = (HashMap) list.get(3);
					elementList = (ArrayList) list.get(4);

				}

				ArrayList rowValue = recordsInTable.get(position);

				Log.e("SimpleDotRepListview", "rowValue = " + rowValue.toString());
				String fontColor = "#000000";
				String colorToSet = "";
				// The report's drill-down flag is each row's starting value; CLICK and COLOR_CLICK
				// cells can turn it off for that row.
				boolean drillDownDecision = dotReport.isDrillDown();
				for (int j = 0; j < elementList.size(); j++) {
					// A length is a width percentage turned into a weight as length / 100 * 4, so
					// 25 gives 1.0 and 50 gives 2.0; without a length the weight is 1. Only
					// SPEC_CHAR_IND cells use it.
					float valueOfWeight = 1.0F; // default weight
					if ((elementList.get(j) != null) && (dimInRow.get(elementList.get(j)) != null)) {
						valueOfWeight = (float) ((Integer.parseInt((String) dimInRow.get(elementList.get(j))) / 100.0)
								* 4);
					}

					Log.e("SimpleDotRepListview", "elementType.get(j) = " + elementType.get(j));
					Log.e("SimpleDotRepListview", "rowValue.get(j) = " + (String) rowValue.get(j));

					// LABEL cells become card fields, stacked vertically unless the style's LAYOUT
					// pair is HORIZONTAL; a style without a LAYOUT pair throws, and the catch
					// below leaves the rest of that card undrawn.
					if (elementType.get(j).equals("LABEL")) {
						DotReportElement dotReportElement = (DotReportElement) dotReport.getReportElements()
								.get(elementList.get(j));
						if (dotReportElement.getComponentStyle() == null) {
							addLabelForCardViewVertical(holder.mainRowLinearLayout, dotReportElement.getDisplayText(),
									(String) rowValue.get(j));
						} else
						{
							HashMap styleProperties = XmwUtils
									.getXmwNameValuePair(dotReportElement.getComponentStyle());
							String layoutAlignment = (String) styleProperties.get("LAYOUT");
							if (layoutAlignment.equals("HORIZONTAL")) {
								addLabelForCardViewHorizontal(holder.mainRowLinearLayout,
										dotReportElement.getDisplayText(), (String) rowValue.get(j));
							} else {
								addLabelForCardViewVertical(holder.mainRowLinearLayout,
										dotReportElement.getDisplayText(), (String) rowValue.get(j));
							}
						}
					} else if (elementType.get(j).equals("COLOR")) 
					{
						// COLOR cells draw nothing: the cell value is a key into the legend colour
						// map, and the colour found only decides the text colour of SPEC_CHAR_IND
						// cells that come after it in the row.
						String keyOfConstantNum = (String) rowValue.get(j);

						HashMap hmColor = (HashMap) ClientVariable
								.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA()
								.get(dotReport.getLegendColorOn());
						colorToSet = (String) hmColor.get(keyOfConstantNum);

					
					} else if (elementType.get(j).equals("CLICK")) 
					{

						// a click flag of 0 disables the drill down
						String keyOfConstantNum = (String) rowValue.get(j);

						HashMap hm = (HashMap) ClientVariable
								.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA()
								.get(dotReport.getClickEventOn());
						// The click flag is looked up in master data by the row value. "0" turns
						// off drill-down for this row. A key missing from that map gives null, which
						// leaves drill-down as it is.
						String flagClick = (String) hm.get(keyOfConstantNum);
						if ("0".equals(flagClick)) {
							drillDownDecision = false;
						}
					
					} else if (elementType.get(j).equals("COLOR_CLICK")) 
					{

						// a click flag of 0 disables the drill down
						String keyOfConstantNum = (String) rowValue.get(j);

						// COLOR_CLICK does both jobs, using the same cell value as the click-flag
						// key and as the legend colour key.
						HashMap hm = (HashMap) ClientVariable
								.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA()
								.get(dotReport.getClickEventOn());
						String flagClick = (String) hm.get(keyOfConstantNum);
						if ("0".equals(flagClick)) {
							drillDownDecision = false;
						}

						String keyOfConstantLegend = (String) rowValue.get(j);

						HashMap hmColor = (HashMap) ClientVariable
								.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA()
								.get(dotReport.getLegendColorOn());
						colorToSet = (String) hmColor.get(keyOfConstantLegend);
					
					} else if (elementType.get(j).equals("SPEC_CHAR_IND")) {
						// Text of up to three lines whose colour contrasts with the colour picked
						// earlier in the row; tapping it shows the row's EXPAND text in a popup.
						final XMWTextView child = new XMWTextView(activity);
						child.setText((String) rowValue.get(j));
						child.setBackgroundColor(Color.TRANSPARENT);
						child.setMaxLines(3);
						child.setTextSize(TypedValue.COMPLEX_UNIT_SP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);

						child.setMinHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);
						if ((colorToSet != null) && (colorToSet.length() > 0)) {
							fontColor = ClientConstants.XMW_UTIL.getContrastYIQ(colorToSet);
						}
						child.setTextColor(Color.parseColor(fontColor));
						child.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// An empty or missing entry for this row shows no popup.
								if (expandValue != null && expandValue.size() > position) {
									if (expandValue.get(position).length() > 0) {
										addExpandableView(child, expandValue.get(position));
									}
								}

							}
						});

						TableRow.LayoutParams param;
						param = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, valueOfWeight);
						param.bottomMargin = 1;
						holder.mainRowLinearLayout.addView(child, param);
					} else if (elementType.get(j).equals("EXPAND")) {
						// Pads with empty strings until the position is in range: drawing row 3
						// first adds four entries and then sets index 3.
						while (expandValue.size() <= position) {
							expandValue.add("");
						}
						expandValue.set(position, (String) rowValue.get(j));

					}
				}

				// The click listener is replaced on every bind, so a recycled card never keeps the
				// previous row's position.
				if (drillDownDecision) {
					holder.mainRowLinearLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							handleDrillDown(position, forwardedDataDisplay, forwardedDataPost);
						}
					});
				} else {
					holder.mainRowLinearLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							noDrilldown(position, forwardedDataDisplay, forwardedDataPost);
						}
					});
				}
				// The container is added when the row is inflated, so this only adds it again if
				// it has been detached.
				if (holder.mainRowLinearLayout.getParent() == null) {
					holder.tableLayout.addView(holder.mainRowLinearLayout);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}
	}

	/**
	 * Legend cells: a bordered colour swatch and the name, where each colour string is hex digits
	 * without the leading #.
	 */
	public class GridAdapter extends BaseAdapter {

		ArrayList colorList, nameList;

		public GridAdapter(ArrayList colorList, ArrayList nameList) {
			this.colorList = colorList;
			this.nameList = nameList;
		}

		@Override
		public int getCount() {
			return colorList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			XMWLinearLayout linearLayout = new XMWLinearLayout(activity);
			linearLayout.setMinimumHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout.setGravity(Gravity.CENTER_VERTICAL);

			XMWTextView nameTextChild = new XMWTextView(activity);
			nameTextChild.setBackgroundResource(0);
			nameTextChild.setGravity(Gravity.CENTER_VERTICAL);
			nameTextChild.setLayoutParams(
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
			nameTextChild.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);

			nameTextChild.setMinHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);

			// A value that is not a valid colour, or one that parses to 0 such as 00000000, takes
			// the text branch, which prints the raw value in a box instead of drawing a swatch.
			int color = 0;
			try {
				color = Color.parseColor("#" + (String) colorList.get(position));
			} catch (Exception e) {
				// invalid color value, shown as text below
			}

			if (color != 0) {
				// The swatch is a square a third of the small component height, with a one-pixel
				// border of the header background colour.
				XMWLinearLayout outerBorder = new XMWLinearLayout(activity);
				outerBorder.setLayoutParams(
						new LinearLayout.LayoutParams(ClientConstants.COMPONENT_HEIGHT_SMALL / 3,
								ClientConstants.COMPONENT_HEIGHT_SMALL / 3));
				outerBorder.setBackgroundResource(R.color.header_bg_color);
				outerBorder.setPadding(1, 1, 1, 1);

				XMWLinearLayout innerColor = new XMWLinearLayout(activity);
				innerColor.setBackgroundColor(color);
				innerColor.setLayoutParams(
						new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT));
				outerBorder.addView(innerColor);
				linearLayout.addView(outerBorder);

				nameTextChild.setText((String) nameList.get(position));
			} else {
				XMWLinearLayout outerBorder = new XMWLinearLayout(activity);
				outerBorder.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
				outerBorder.setMinimumWidth(ClientConstants.COMPONENT_HEIGHT_SMALL / 3);

				XMWLinearLayout innerColor = new XMWLinearLayout(activity);
				innerColor.setLayoutParams(
						new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT));
				outerBorder.addView(innerColor);
				linearLayout.addView(outerBorder);

				XMWTextView colorTextChild = new XMWTextView(activity);
				colorTextChild.setBackgroundResource(0);
				colorTextChild.setGravity(Gravity.CENTER);
				colorTextChild.setText((String) colorList.get(position));

				innerColor.addView(colorTextChild);
				nameTextChild.setText((String) nameList.get(position));
			}
			linearLayout.addView(nameTextChild);

			return linearLayout;
		}

	}

	/**
	 * Runs generatePDF in the background behind a progress dialog that cannot be cancelled, then
	 * asks whether to mail the PDF (Yes) or open it in a viewer (No).
	 */
	public class ShowProgressBar extends AsyncTask<Void, Void, Void> {
		ProgressDialog progressDialog;

		@Override
		protected Void doInBackground(Void... params) {
			generatePDF();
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
			// The progress dialog is closed before the question is shown, whether or not
			// generatePDF succeeded.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			AlertDialog.Builder builders = new AlertDialog.Builder(activity);
			builders.create();
			builders.setMessage(activity.getResources().getString(R.string.mailMsg));
			builders.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					emailIntent.setType("text/plain");
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, dotReport.getScreenHeader() + " Pdf");
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "From Example App");

					String path1 = file.getAbsolutePath();
					System.out.println("---------path: " + path1);

					Uri uri = Uri.fromFile(file);
					emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);

					try {
						PackageManager pm = activity.getPackageManager();
						List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(emailIntent, 0);
						ResolveInfo gmail = null;
						// prefer the Gmail app when it is installed
						for (ResolveInfo resolveInfo : resolveInfoList) {
							// Picks an app whose package ends in .gm or whose activity name
							// contains gmail; when several match the last one wins, and with no
							// match the intent is left for the system to resolve.
							String packageName = resolveInfo.activityInfo.packageName;
							if (packageName.endsWith(".gm") || resolveInfo.activityInfo.name.toLowerCase().contains("gmail")) {
								gmail = resolveInfo;
							}
						}

						if (null != gmail) {
							emailIntent.setClassName(gmail.activityInfo.packageName, gmail.activityInfo.name);
						}

						// If no app can take the intent, the exception is ignored and nothing
						// opens.
						activity.startActivity(emailIntent);
					} catch (ActivityNotFoundException ex) {

					}

				}
			});
			builders.setNegativeButton("No", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					// Opens the PDF through a chooser titled Open File; FLAG_ACTIVITY_NO_HISTORY
					// keeps the viewer off the back stack once the user leaves it.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "application/pdf");
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

					Intent pdfOpenintent = Intent.createChooser(intent, "Open File");
					try {
						startActivity(pdfOpenintent);
					} catch (ActivityNotFoundException e) {

					}
					dialog.dismiss();
				}
			});
			builders.show();
		}
	}

	@Override
	public int getLayoutResourceId() {
		// The layout must contain headerLayout, mainLayoutUp, mainLayoutDown, reportListView and
		// layout_no_records, which inflateScreen looks up by id.
		return R.layout.xmw_simple_dot_report_card_view;
	}
}
