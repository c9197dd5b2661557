/*
 * Builds a report screen from a DotReport definition and the header, table, footer and sub-header
 * data in a ReportPostResponse. The report definition's places string sets the order in which
 * sections are drawn into the inflated layout. Table rows are added one at a time by a chain of
 * AsyncAddViews tasks that share the row counter and the expand-value list with the fragment.
 * Tapping a row can drill down: it opens a file download, sends a network request, or opens
 * another report fragment. Footer buttons submit the forwarded data. Values from header cells and
 * table rows are copied into the forwarded display and post maps so that later requests carry
 * them.
 */
package com.norbetix.xmw.viewDraw;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import com.norbetix.xmw.clientReport.DotReport;
import com.norbetix.xmw.clientReport.DotReportElement;
import com.norbetix.xmw.clientStruct.DocPostResponse;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.ReportPostResponse;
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
import com.norbetix.xmw.customcomponents.XMWTableLayout;
import com.norbetix.xmw.customcomponents.XMWTableRow;
import com.norbetix.xmw.customcomponents.XMWTextView;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.xmw.util.DownloaderUtility;
import com.norbetix.xmw.util.XmwUtils;
import com.selranix.mypolycab.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Fragment that draws one DotReport screen and handles its drill-down and submit actions; it
 * expects to be attached to an XMWActivity.
 */
public class SimpleDotReport extends Fragment {
	XMWActivity activity;
	View rootView;
	private XMWLinearLayout headerLayout;
	private XMWTableLayout tableLayout;
	private ReportPostResponse reportPostResponse = null;
	private DotReport dotReport = null;
	/**
	 * Chart inputs passed to ChartDraw for the bar chart, both from the options menu and from
	 * reportButton.
	 */
	ArrayList<String> product_Id = new ArrayList<String>();
	ArrayList<Float> product_Sale = new ArrayList<Float>();
	/**
	 * Table rows from the report response; each row is a list of strings whose indices line up
	 * with the sorted TABLE elements, hidden columns included.
	 */
	ArrayList<ArrayList<String>> recordsInTable;
	/**
	 * Index of the next row to draw. Each AsyncAddViews task reads it at start and advances it
	 * once its row is queued, so the tasks draw rows strictly in order.
	 */
	int noOfReocrdsAddedInTable = 0;
	/**
	 * Holds one entry per EXPAND cell, in row order. A SPEC_CHAR_IND cell in row n shows entry n,
	 * so the two line up only when every row has exactly one EXPAND column.
	 */
	ArrayList<String> expandValue = new ArrayList<String>();
	HashMap<String, Object> forwardedDataDisplay, forwardedDataPost;
	/**
	 * Filled from the "Credit Limit" and "Credit Exposure" header labels and sent to the pie
	 * chart.
	 */
	String creditLimit, creditExposure;

	/**
	 * With this constructor the report response and forwarded maps stay null, so inflateScreen
	 * fails its report lookup and its catch block absorbs the error.
	 */
	public SimpleDotReport() {
	}

	/**
	 * The two forwarded maps are mutated in place by the header drawing and by drill-down, so the
	 * caller sees the values this screen adds.
	 */
	public SimpleDotReport(HashMap<String, Object> forwardedDataDisplay, HashMap<String, Object> forwardedDataPost,
			ReportPostResponse reportPostResponse) {
		this.forwardedDataDisplay = forwardedDataDisplay;
		this.forwardedDataPost = forwardedDataPost;
		this.reportPostResponse = reportPostResponse;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast needs the host to be an XMWActivity; its action bar, fragment manager and
		// resources are used throughout.
		this.activity = (XMWActivity) getActivity();
		// Without this the framework would not route the graph menu item to onOptionsItemSelected.
		setHasOptionsMenu(true);
	}

	/**
	 * The screen is rebuilt from the report definition each time the view is created; the action
	 * bar title is cleared because the report header is drawn inside the layout.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.xmw_simple_report_screen, container, false);
		inflateScreen(rootView);
		activity.getSupportActionBar().setTitle("");
		return rootView;
	}

	/**
	 * Resolves the layout containers, looks up the report definition and draws every section. Any
	 * exception is printed and leaves whatever was already added on screen.
	 */
	private void inflateScreen(View view) {
		try {
			headerLayout = (XMWLinearLayout) view.findViewById(R.id.headerLayout);
			XMWLinearLayout mainLayoutUp = (XMWLinearLayout) view.findViewById(R.id.mainLayoutUp);
			XMWLinearLayout mainLayoutDown = (XMWLinearLayout) view.findViewById(R.id.mainLayoutDown);
			tableLayout = (XMWTableLayout) view.findViewById(R.id.tableLayout);
			// The report definition comes from the module-wide DOT_REPORT_MAP, keyed by the view
			// report id carried in the response.
			dotReport = (DotReport) ClientVariable.getInstance(ClientVariable.currentModuleContext())
					.getDOT_REPORT_MAP().get(reportPostResponse.getViewReportId());
			ClientConstants.COMPONET_DRAW.addHeader(activity, headerLayout, dotReport.getScreenHeader());
			Log.v("Debug", "dotReport.getReportType():  " + dotReport.getReportType());
			makeReportScreen(forwardedDataDisplay, forwardedDataPost, mainLayoutUp, mainLayoutDown, tableLayout);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The graph item picks its chart by the screen header text. "Credit Details" gives a pie chart
	 * from the two credit values, and "Sale Division Wise" gives a bar chart from the product
	 * lists. Any other header does nothing, and the method returns true for every item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case R.id.graph:
			if (dotReport.getScreenHeader().equals("Credit Details")) {
				Intent intent = new Intent(activity, ChartDraw.class);
				intent.putExtra("chartType", "PieChart");
				intent.putExtra("creditLimit", creditLimit);
				intent.putExtra("creditExposure", creditExposure);
				startActivity(intent);
			}
			if (dotReport.getScreenHeader().equals("Sale Division Wise")) {
				Intent intent = new Intent(activity, ChartDraw.class);
				intent.putExtra("chartType", "BarChart");
				intent.putExtra("product_ID", product_Id);
				intent.putExtra("product_Sale", product_Sale);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Builds a three-column legend grid. Each key of the legend-name master-data map supplies one
	 * name, and the same key is looked up in the legend-colour map. The two lists are filled in
	 * the same loop, so they always have equal length.
	 */
	private void makeLegends(XMWLinearLayout mainLayoutDown) {
		try {
			HashMap map = (HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext())
					.getCLIENT_APP_MASTER_DATA().get(dotReport.getLegendColorOn());
			HashMap legendName = (HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext())
					.getCLIENT_APP_MASTER_DATA().get(dotReport.getLegendNameOn());
			ArrayList colorList = new ArrayList();
			ArrayList nameList = new ArrayList();
			// Both lists follow the key order of the name map. A key missing from the colour map
			// adds a null colour, which GridAdapter then shows as text.
			Iterator iter = legendName.keySet().iterator();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				colorList.add(map.get(key));
				nameList.add(legendName.get(key));
			}
			GridView simpleGrid = new GridView(activity);
			simpleGrid.setNumColumns(3);
			simpleGrid.setAdapter(new GridAdapter(colorList, nameList)); // set grid view adapter

			mainLayoutDown.addView(simpleGrid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws sections in the order given by the report places string. For example,
	 * "SUBHEADER$HEADER$TABLE" draws the sub-header, then the header labels, then the table.
	 * Header, footer and sub-header views all go into headerLayout, and table rows go into
	 * tableLayout.
	 */
	private void makeReportScreen(HashMap forwardedDataDisplay, HashMap forwardedDataPost,
			XMWLinearLayout mainLayoutUp, XMWLinearLayout mainLayoutDown, XMWTableLayout tableLayout) {
		// The places are split on "$". A place that matches none of the four names is skipped.
		ArrayList placesOfComponents = XmwUtils.breakStringTokenAsArrayList(dotReport.getReportPlaces(), "$");
		for (int i = 0; i < placesOfComponents.size(); i++) {
			String place = (String) placesOfComponents.get(i);
			ArrayList sortedElementIds = sortReportComponents(dotReport.getReportElements(), place);
			if (place.equals("HEADER")) {
				drawHeader(sortedElementIds, headerLayout, forwardedDataDisplay, forwardedDataPost,
						dotReport.getReportElements());
			} else if (place.equals("TABLE")) {
				// For LEGEND reports the legend grid goes into mainLayoutDown before the table is
				// drawn.
				if (dotReport.getReportType().equals("LEGEND")) {
					makeLegends(mainLayoutDown);
				}
				drawTable(sortedElementIds, dotReport.getReportElements(), forwardedDataPost, forwardedDataDisplay);
			} else if (place.equals("FOOTER")) {
				drawFooter(sortedElementIds, headerLayout, dotReport.getReportElements(), forwardedDataPost);
			} else if (place.equals("SUBHEADER")) {
				drawSubHeader(headerLayout);
			}
		}
	}

	/**
	 * Draws each HEADER element in sorted order into headerLayout. Date-time elements are added to
	 * the field directly, while other elements go through the mainLayoutUp argument. It also
	 * records the credit values and forwards values marked useForward.
	 */
	private void drawHeader(ArrayList sortedElementIds, XMWLinearLayout mainLayoutUp, HashMap forwardedDataDisplay,
			HashMap forwardedDataPost, HashMap dotReportElements) {
		HashMap headerData = reportPostResponse.getHeaderData();
		for (int i = 0; i < sortedElementIds.size(); i++) {
			String keyOfComp = (String) sortedElementIds.get(i);
			DotReportElement dotReportElement = (DotReportElement) dotReportElements.get(keyOfComp);
			Log.v("Debug", "***************SimpleDotReport keyOfComp:  " + keyOfComp + "  comp type:  "
					+ dotReportElement.getComponentType());
			Log.v("Debug", "***************SimpleDotReport dotReportElement.getValueDependOn():  "
					+ dotReportElement.getValueDependOn());
			// A server-supplied value for the element id takes priority. Otherwise the device's
			// current time is shown, prefixed by the element's display text.
			if (dotReportElement.getComponentType().equals("CURRENT_DATE_TIME")) {
				RelativeLayout dateLayout = new RelativeLayout(activity);
				dateLayout.setPadding(5, 5, 5, 5);
				if (headerData.get(dotReportElement.getElementId()) != null) {
					XMWLabel textView = new XMWLabel(activity);
					Log.v("Debug", "(String)headerData.get(dotReportElement.getElementId()):  "
							+ (String) headerData.get(dotReportElement.getElementId()));
					textView.setText((String) headerData.get(dotReportElement.getElementId()));
					RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(
							ClientConstants.COMPONENT_WIDTH, LayoutParams.WRAP_CONTENT);
					headerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
					textView.setGravity(Gravity.RIGHT);
					dateLayout.addView(textView, headerParams);
				} else {
					// Fallback when the header data lacks this element: the local time is
					// formatted as month/day/year and 24-hour time, and the view is given twice
					// the usual width to fit the prefix.
					XMWLabel textView = new XMWLabel(activity);
					SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
					Date resultdate = new Date();
					String dateTime = sdf.format(resultdate);
					textView.setText(dotReportElement.getDisplayText() + " : " + dateTime);
					RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(
							ClientConstants.COMPONENT_WIDTH * 2, LayoutParams.WRAP_CONTENT);
					headerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
					textView.setGravity(Gravity.RIGHT);
					dateLayout.addView(textView, headerParams);
				}
				headerLayout.addView(dateLayout);
			} else {
				// A forwarded display value under the element's valueDependOn key wins over the
				// header data. For example, valueDependOn "CUST" with forwarded CUST "A12" shows
				// "A12" whatever the header data holds.
				String value;
				if (dotReportElement.getValueDependOn() != null
						&& forwardedDataDisplay.get(dotReportElement.getValueDependOn()) != null) {
					value = (String) forwardedDataDisplay.get(dotReportElement.getValueDependOn());
				} else {
					value = (String) headerData.get(dotReportElement.getElementId());
				}
				if (dotReportElement.getComponentStyle() != null) {
					addLabel(mainLayoutUp, dotReportElement.getDisplayText(), value, dotReportElement.getComponentStyle());
				} else {
					// Credit values are captured only for unstyled labels; a styled "Credit Limit"
					// label is drawn but not recorded.
					if (dotReportElement.getDisplayText().equals("Credit Limit")) {
						creditLimit = value;
					}
					if (dotReportElement.getDisplayText().equals("Credit Exposure")) {
						creditExposure = value;
					}
					addLabel(mainLayoutUp, dotReportElement.getDisplayText(), value, null);
				}
				// Putting the value in both maps lets drill-down and footer submits send it on,
				// since both later copy forwardedDataPost into their request.
				if (dotReportElement.isUseForward()) {
					forwardedDataDisplay.put(dotReportElement.getElementId(), value);
					forwardedDataPost.put(dotReportElement.getElementId(), value);
				}
			}
		}
	}

	/**
	 * Draws the header row straight away, then hands the rows to a chain of background tasks. An
	 * empty table shows a no-records label and draws no header row.
	 */
	private void drawTable(ArrayList sortedElementId, HashMap<String, DotReportElement> dotReportElements,
			final HashMap forwardedDataPost, final HashMap forwardedDataDisplay) {
		recordsInTable = reportPostResponse.getTableData();
		Log.v("Debug", "nmber of records:  " + recordsInTable.size());
		if (recordsInTable.isEmpty()) {
			XMWLabel txtNoRecrd = new XMWLabel(activity);
			txtNoRecrd.setText(getResources().getString(R.string.no_records));
			tableLayout.addView(txtNoRecrd);
			return;
		}
		// The returned list holds, in order, the component types, the column-size map and the
		// element ids; the indices below depend on that order.
		ArrayList tableStructNeededPrepaing = drawTableHeaderRow(sortedElementId, tableLayout, dotReportElements);
		// The order of this list (display map, post map, types, sizes, ids) must match the
		// unpacking in AsyncAddViews.doInBackground.
		ArrayList listParams = new ArrayList();
		listParams.add(forwardedDataDisplay);
		listParams.add(forwardedDataPost);
		listParams.add(tableStructNeededPrepaing.get(0));
		listParams.add(tableStructNeededPrepaing.get(1));
		listParams.add(tableStructNeededPrepaing.get(2));
		// Starts the first task. Each task draws row noOfReocrdsAddedInTable and then starts the
		// next one, until every row has been handled.
		AsyncAddViews asyncTask = new AsyncAddViews();
		asyncTask.execute(listParams);
	}

	/**
	 * Shows the text as the only item of a popup menu anchored to the tapped cell.
	 */
	protected void addExpandableView(XMWTextView view, String content) {
		PopupMenu menu = new PopupMenu(activity, view);
		menu.getMenu().add(content);
		menu.show();
	}

	/**
	 * Adds a 1-pixel divider, then draws each FOOTER element in sorted order. BUTTON elements get
	 * their own entry from the footer data, and other types get the whole footer map.
	 */
	private void drawFooter(ArrayList sortedElementIds, XMWLinearLayout mainLayoutDown, HashMap dotReportElements,
			HashMap forwardedDataPost) {
		XMWLinearLayout lineLayout = new XMWLinearLayout(activity);
		lineLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
		lineLayout.setBackgroundResource(R.color.light_divider);
		mainLayoutDown.addView(lineLayout);
		for (int i = 0; i < sortedElementIds.size(); i++) {
			String keyOfComp = (String) sortedElementIds.get(i);
			DotReportElement dotReportElement = (DotReportElement) dotReportElements.get(keyOfComp);
			HashMap<String, Object> footerGetData = reportPostResponse.getFooterData();
			// For a BUTTON, the footer data under its element id is expected to be a map from
			// button key to button title.
			if (dotReportElement.getComponentType().equals("BUTTON")) {
				drawButtonFooter(dotReportElement, mainLayoutDown, (HashMap) footerGetData.get(dotReportElement.getElementId()),
						forwardedDataPost);
			} else {
				drawFooterTextField(dotReportElement, mainLayoutDown, footerGetData);
			}
		}
	}

	/**
	 * Each inner list of the sub-header data becomes one horizontal row of text views. A null list
	 * draws nothing.
	 */
	private void drawSubHeader(XMWLinearLayout mainLayoutDown) {
		ArrayList mainList = reportPostResponse.getSubHeaderData();
		if (mainList != null) {
			for (int i = 0; i < mainList.size(); i++) {
				ArrayList subList = (ArrayList) mainList.get(i);
				XMWLinearLayout layout = new XMWLinearLayout(activity);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				for (int j = 0; j < subList.size(); j++) {
					XMWTextView textView = new XMWTextView(activity);
					textView.setText((String) subList.get(j));
					// Zero width with weight 1 gives every cell in a row an equal share. For
					// example, a row of 4 values gets four quarter-width cells.
					layout.addView(textView,
							new LinearLayout.LayoutParams(
									0, LayoutParams.WRAP_CONTENT, 1.0f));
				}
				mainLayoutDown.addView(layout);
			}
		}
	}

	/**
	 * Draws one footer element by component type through the shared component drawer. Any type
	 * other than TEXTFIELD, TEXTAREA or LABEL adds nothing.
	 */
	private void drawFooterTextField(DotReportElement dotReportElement, XMWLinearLayout mainLayoutDown,
			HashMap footerGetData) {
		if (dotReportElement.getComponentType().equals("TEXTFIELD")) {
			ClientConstants.COMPONET_DRAW.addEditText(activity, mainLayoutDown, null, dotReportElement.getElementId(),
					dotReportElement.getDisplayText(), null, dotReportElement.isOptional(), dotReportElement.getDataType(),
					null, 0);
		} else if (dotReportElement.getComponentType().equals("TEXTAREA")) {
			ClientConstants.COMPONET_DRAW.addTextArea(activity, mainLayoutDown, null, dotReportElement.getElementId(),
					dotReportElement.getDisplayText(), null, dotReportElement.isOptional(), null, 0);
		} else if (dotReportElement.getComponentType().equals("LABEL")) {
			// A missing footer value counts as empty. An empty value is replaced by a non-empty
			// default.
			String value = footerGetData == null ? null : (String) footerGetData.get(dotReportElement.getElementId());
			if ((value == null || value.equals("")) && dotReportElement.getDefaultVal() != null
					&& !dotReportElement.getDefaultVal().equals("")) {
				value = dotReportElement.getDefaultVal();
			}
			ClientConstants.COMPONET_DRAW.addTextView(activity, mainLayoutDown, null, dotReportElement.getElementId(),
					dotReportElement.getDisplayText(), value, dotReportElement.isOptional());
		}
	}

	/**
	 * With footer data, one button is drawn per entry, keyed by the entry's key and labelled with
	 * its value. Without data, or with an empty map, a single button uses the element id as key
	 * and its display text as label.
	 */
	private void drawButtonFooter(DotReportElement dotReportElement, XMWLinearLayout mainLayoutDown,
			HashMap footerGetData, HashMap forwardedDataPost) {
		if (footerGetData != null && footerGetData.size() > 0) {
			Iterator iter = footerGetData.keySet().iterator();
			while (iter.hasNext()) {
				String number = (String) iter.next();
				String title = (String) footerGetData.get(number);
				addButton(activity, mainLayoutDown, number, title, dotReportElement.getElementId(), forwardedDataPost);
			}
		} else {
			addButton(activity, mainLayoutDown, dotReportElement.getElementId(), dotReportElement.getDisplayText(),
					dotReportElement.getElementId(), forwardedDataPost);
		}
	}

	/**
	 * Handles a tap on table row position. It copies that row's forwarded and network fields into
	 * the maps and a DotFormPost. It then downloads a link, sends a network request, or opens the
	 * drill-down report fragment directly.
	 */
	protected void hanldeDrillDown(final int position, final HashMap forwardedDataDisplay, final HashMap forwardedDataPost) {
		final DotFormPost dotFormPost = new DotFormPost();
		// Recomputing the TABLE order here reproduces the column order used to draw the rows, so
		// index i in tableDataOfRow belongs to element i.
		ArrayList sortedIdsList = sortReportComponents(dotReport.getReportElements(), "TABLE");
		ArrayList tableDataOfRow = (ArrayList) reportPostResponse.getTableData().get(position);
		for (int i = 0; i < sortedIdsList.size(); i++) {
			String idOfComp = (String) sortedIdsList.get(i);
			DotReportElement dotReportElement = (DotReportElement) dotReport.getReportElements().get(idOfComp);
			if (dotReportElement.isUseForward()) {
				// These maps are the ones captured by the row's click listener, so values from one
				// tapped row remain in them for later taps and submits.
				forwardedDataDisplay.put(dotReportElement.getElementId(), tableDataOfRow.get(i));
				forwardedDataPost.put(dotReportElement.getElementId(), tableDataOfRow.get(i));
			}
			// Only columns named in the definition's drill-down network field list go into the
			// request's post data.
			if (dotReport.getDdNetworkFieldOfTable().indexOf(idOfComp) >= 0) {
				dotFormPost.getPostData().put(dotReportElement.getElementId(), tableDataOfRow.get(i));
			}
		}
		// For SIMPLE_LINK reports no request is built; openMenu downloads the URL found in the
		// forwarded post map.
		if (dotReport.getReportType().equals("SIMPLE_LINK")) {
			openMenu(position, forwardedDataDisplay, forwardedDataPost);
		} else {
			dotFormPost.setAdapterId(dotReport.getDdAdapterId());
			dotFormPost.setAdapterType(dotReport.getDdAdapterType());
			dotFormPost.setModuleId(ClientVariable.currentModuleContext());
			dotFormPost.setDocId(dotReport.getDdAdapterType());
			// Every forwarded post entry is added after the row fields, so a forwarded key equal
			// to a row field id replaces the row's value.
			Iterator forwardedDataIter = forwardedDataPost.keySet().iterator();
			while (forwardedDataIter.hasNext()) {
				String keyOfMap = (String) forwardedDataIter.next();
				dotFormPost.getPostData().put(keyOfMap, (String) forwardedDataPost.get(keyOfMap));
				Log.v("Debug", "hanldeDrillDown:  keyOfMap:  " + keyOfMap + "  (String) forwardedDataPost.get(keyOfMap):  "
						+ (String) forwardedDataPost.get(keyOfMap));
			}
			// Handles the reply on the thread that created it. Message what 1 carries the network
			// helper. A DocPostResponse shows its submitted message, and a ReportPostResponse
			// opens the matching report fragment on the back stack; other message codes are
			// ignored.
			final Handler ddHandler = new Handler() {
				public void handleMessage(Message msg) {
					try {
						switch (msg.what) {
						case 1:
							NetworkHelperImpl nh = (NetworkHelperImpl) msg.obj;
							if (nh.getResponseData() instanceof DocPostResponse) {
								DocPostResponse docPostResponse = (DocPostResponse) nh.getResponseData();
								ClientConstants.XMW_UTIL.showDialog(activity, docPostResponse.getSubmittedMessage(), true,
										false, null);
							} else if (nh.getResponseData() instanceof ReportPostResponse) {
								// The new fragment gets fresh empty forwarded maps, so values
								// gathered on this screen are not passed to it.
								ReportPostResponse reportPostResponse = (ReportPostResponse) nh.getResponseData();
								XMWFragment fragment = ClientConstants.getClassNameForReport(dotFormPost.getAdapterId(),
										dotFormPost, new HashMap(), new HashMap(), reportPostResponse, activity);
								activity.getSupportFragmentManager().beginTransaction()
										.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
										.add(R.id.menu_detail_container, fragment)
										.addToBackStack("" + System.currentTimeMillis()).commitAllowingStateLoss();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			// When the definition asks for a network call, the request is sent as FOR_SUBMIT if
			// the call name is FOR_SUBMIT and as FOR_REPORT otherwise.
			if (dotReport.isddNetworkCall()) {
				// A non-empty middle-screen message is shown first as a confirmation; OK sends the
				// request and Cancel closes the dialog without sending.
				if (dotReport.getDdMiddleScrMsg() != null && !dotReport.getDdMiddleScrMsg().equals("")) {
					XMWDialog dialog = new XMWDialog(activity);
					dialog.setMessage(dotReport.getDdMiddleScrMsg());
					DialogInterface.OnClickListener upBtn = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							if (dotReport.getDdCallName().equals("FOR_SUBMIT")) {
								ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SUBMIT", dotFormPost, activity,
										XmwcsConstant.SERVICE_URL, ddHandler);
							} else {
								ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT", dotFormPost, activity,
										XmwcsConstant.SERVICE_URL, ddHandler);
							}
						}
					};
					DialogInterface.OnClickListener downBtn = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int arg1) {
							dialog.cancel();
						}
					};
					dialog.setButton(activity.getResources().getString(R.string.ok), upBtn);
					dialog.setButton2(activity.getResources().getString(R.string.cancel), downBtn);
					dialog.show();
				} else {
					if (dotReport.getDdCallName().equals("FOR_SUBMIT")) {
						ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SUBMIT", dotFormPost, activity,
								XmwcsConstant.SERVICE_URL, ddHandler);
					} else {
						ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT", dotFormPost, activity,
								XmwcsConstant.SERVICE_URL, ddHandler);
					}
				}
			} else {
				// Without a network call, the next report opens with an otherwise empty response
				// carrying only the adapter id as its view report id.
				ReportPostResponse repPostResp = new ReportPostResponse();
				repPostResp.setViewReportId(dotFormPost.getAdapterId());
				XMWFragment fragment = ClientConstants.getClassNameForReport(dotFormPost.getAdapterId(), dotFormPost,
						new HashMap(), new HashMap(), repPostResp, activity);
				activity.getSupportFragmentManager().beginTransaction()
						.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
						.add(R.id.menu_detail_container, fragment).addToBackStack("" + System.currentTimeMillis())
						.commit();
			}
		}
	}

	/**
	 * Downloads the file whose URL is stored in the forwarded post map under the definition's URL
	 * field, showing a toast before the download starts.
	 */
	private void openMenu(int position, HashMap forwardedDataDisplay, HashMap forwardedDataPost) {
		String urlField = dotReport.getUrlField();
		// The URL is present only if a column with that id was marked useForward or was forwarded
		// from an earlier screen.
		String urlToOpen = (String) forwardedDataPost.get(urlField);
		Log.v("Debug", "openMenu url :  " + urlToOpen + "  ,  " + urlField);
		XmwUtils xmwUtil = new XmwUtils();
		xmwUtil.showToast(activity,
				"Download started. You can check the progress in notification bar on the top.");
		DownloaderUtility downloadTask = new DownloaderUtility();
		downloadTask.execute(activity, urlToOpen);
	}

	/**
	 * Collects per-column metadata for all TABLE elements and draws the bold header row. HIDDEN,
	 * EXPAND, COLOR, URL and COLOR_CLICK get no header cell, and SPEC_CHAR_IND gets an empty one.
	 * The type and id lists still include every element so they align with row data.
	 */
	private ArrayList drawTableHeaderRow(ArrayList sortedElementIds, XMWTableLayout tableLayout,
			HashMap dotReportElements) {
		HashMap colSizeMap = new HashMap();
		ArrayList<String> elementsIdList = new ArrayList<String>();
		ArrayList<String> dataTypesList = new ArrayList<String>();
		ArrayList<String> elementTypeList = new ArrayList<String>();
		ArrayList displayLabels = new ArrayList();
		for (int i = 0; i < sortedElementIds.size(); i++) {
			DotReportElement dotReportElement = (DotReportElement) dotReportElements.get((String) sortedElementIds.get(i));
			if (dotReportElement.getComponentType().equals("SPEC_CHAR_IND")) {
				displayLabels.add("");
				if (dotReportElement.getLength() != null) {
					colSizeMap.put(dotReportElement.getElementId(), dotReportElement.getLength());
				}
				elementsIdList.add(dotReportElement.getElementId());
			} else if (dotReportElement.getComponentType().equals("HIDDEN")
					|| dotReportElement.getComponentType().equals("EXPAND")
					|| dotReportElement.getComponentType().equals("COLOR")
					|| dotReportElement.getComponentType().equals("URL")
					|| dotReportElement.getComponentType().equals("COLOR_CLICK")) {
			} else {
				displayLabels.add(dotReportElement.getDisplayText());
				if (dotReportElement.getLength() != null) {
					colSizeMap.put(dotReportElement.getElementId(), dotReportElement.getLength());
				}
				elementsIdList.add(dotReportElement.getElementId());
			}
			// These two lists grow for every element, visible or not, which keeps index j aligned
			// with column j of each table row.
			dataTypesList.add(dotReportElement.getComponentType());
			elementTypeList.add(dotReportElement.getElementId());
		}
		XMWTableRow tableRow = new XMWTableRow(activity);
		tableRow.setBackgroundResource(R.color.header_bg_color);
		// displayLabels and elementsIdList are appended together, so index i refers to the same
		// column in both.
		for (int i = 0; i < displayLabels.size(); i++) {
			XMWLabel Label = new XMWLabel(activity);
			Label.setPadding(5, 10, 5, 10);
			Typeface myfont = XmwUtils.getFont(activity, Typeface.BOLD);
			Label.setTypeface(myfont);
			Label.setTextSize(ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
			Label.setText((String) displayLabels.get(i));
			Label.setTextColor(activity.getResources().getColor(R.color.header_body_color));
			TableRow.LayoutParams lp;
			if (elementsIdList.get(i) != null && colSizeMap.get(elementsIdList.get(i)) != null) {
				// The length is read as a percentage and scaled by 4 into a weight. For example,
				// "25" gives 0.25 * 4 = 1.0, the same as the default, and "50" gives 2.0, twice
				// the share.
				lp = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT,
						(float) ((Integer.parseInt((String) colSizeMap.get(elementsIdList.get(i))) / 100.00) * 4));
			} else {
				lp = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
			}
			lp.bottomMargin = 2;
			tableRow.addView(Label, lp);
		}
		// The header row goes into headerLayout rather than the tableLayout argument.
		headerLayout.addView(tableRow);
		// Returned in the fixed order that drawTable relies on: types, sizes, ids.
		ArrayList returnArrayList = new ArrayList();
		returnArrayList.add(dataTypesList);
		returnArrayList.add(colSizeMap);
		returnArrayList.add(elementTypeList);
		return returnArrayList;
	}

	/**
	 * Returns the keys of the displayable elements at the given place, ordered by each element's
	 * position. It is public and static, so other code can use it on any element map.
	 */
	public static ArrayList sortReportComponents(HashMap dotReportElement, String place) {
		Iterator iter = dotReportElement.keySet().iterator();
		ArrayList listToSort = new ArrayList();
		ArrayList listPositionToSort = new ArrayList();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			DotReportElement da = (DotReportElement) dotReportElement.get(key);
			// Elements with isComponentDisplay false are left out, so they are neither drawn nor
			// counted when rows are indexed.
			if (da.isComponentDisplay() && da.getPlace().equals(place)) {
				listToSort.add(key);
				listPositionToSort.add(da.getElementPosition());
			}
		}
		// The key list and the position list are built in step, so the sort can reorder keys by
		// their matching positions.
		XmwUtils.sortListOnPosition(listToSort, listPositionToSort);
		return listToSort;
	}

	/**
	 * Adds a right-aligned button that opens ChartDraw with the given chart type. It passes the
	 * product lists and credit values as they stand when the button is tapped.
	 */
	private void reportButton(final XMWActivity activity, final XMWLinearLayout mainLayout, final String buttonKey,
			String keyValue, final String elementId, final String chartType) {
		RelativeLayout buttonLayout = new RelativeLayout(activity);
		buttonLayout.setPadding(15, 10, 15, 0);
		buttonLayout.setGravity(Gravity.RIGHT);
		RelativeLayout.LayoutParams buttonLayoutParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		XMWButton button = new XMWButton(activity);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ChartDraw.class);
				intent.putExtra("chartType", chartType);
				intent.putExtra("product_ID", product_Id);
				intent.putExtra("product_Sale", product_Sale);
				intent.putExtra("creditLimit", creditLimit);
				intent.putExtra("creditExposure", creditExposure);
				startActivity(intent);
			}
		});

		button.setTag(buttonKey);
		button.setText(keyValue);
		RelativeLayout.LayoutParams hbl = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		hbl.addRule(RelativeLayout.RIGHT_OF);
		button.setLayoutParams(hbl);
		buttonLayout.addView(button);
		buttonLayout.setLayoutParams(buttonLayoutParam);
		mainLayout.addView(buttonLayout);
	}

	/**
	 * Draws a label and its value in one RelativeLayout row. The label is on the left and the
	 * value sits right-aligned and vertically centred unless the style string changes that. Style
	 * properties come from XmwUtils.getExtendedPropertyMap.
	 */
	private void addLabel(XMWLinearLayout mainLayout, String labelName, String labelValue,
			String style) {
		RelativeLayout relativeLayout = new RelativeLayout(activity);
		relativeLayout.setPadding(5, 5, 5, 5);
		RelativeLayout.LayoutParams relativeLayoutParam = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams labelLayoutParamLabel = new RelativeLayout.LayoutParams(
				ClientConstants.COMPONENT_WIDTH, LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams labelLayoutParamValue = new RelativeLayout.LayoutParams(
				ClientConstants.COMPONENT_WIDTH, LayoutParams.WRAP_CONTENT);
		XMWLabel label = new XMWLabel(activity);
		label.setText(labelName);
		// The label's id comes from the truncated current time, so the NEWLINE rule below can
		// place the value under this label.
		int index = (int) System.currentTimeMillis();
		label.setId(index);
		RelativeLayout.LayoutParams hbl = new RelativeLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH,
				LayoutParams.WRAP_CONTENT);
		hbl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		XMWLabel labelTxt = new XMWLabel(activity);
		RelativeLayout.LayoutParams labelID = new RelativeLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH,
				LayoutParams.WRAP_CONTENT);
		labelID.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		labelID.addRule(RelativeLayout.CENTER_VERTICAL);
		if (style != null && style.length() > 0) {
			HashMap styleProperties = XmwUtils.getExtendedPropertyMap(style);
			if (styleProperties.get("ALIGNMENT") != null) {
				String alignment = (String) styleProperties.get("ALIGNMENT");
				if (alignment.equals("LEFT")) {
					labelID.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				} else if (alignment.equals("RIGHT")) {
					labelID.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				} else if (alignment.equals("HECNTER")) {
					// HECNTER first removes the default right alignment by adding the rule with 0,
					// so the value can centre horizontally.
					labelID.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
					labelID.addRule(RelativeLayout.CENTER_HORIZONTAL);
				} else if (alignment.equals("VCENTER")) {
					labelID.addRule(RelativeLayout.CENTER_VERTICAL);
				}
			}
			if (styleProperties.get("LINE") != null) {
				String line = (String) styleProperties.get("LINE");
				// MULTILINE and TICKER change nothing; only NEWLINE moves the value below the
				// label with a 5-pixel top margin.
				if (line.equals("MULTILINE")) {

				} else if (line.equals("TICKER")) {

				} else if (line.equals("NEWLINE")) {
					hbl = new RelativeLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH,
							LayoutParams.WRAP_CONTENT);
					hbl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					labelID.addRule(RelativeLayout.BELOW, index);
					labelID.topMargin = 5;
					labelID.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				}
			}
		}
		label.setLayoutParams(hbl);
		relativeLayout.addView(label);
		labelTxt.setText(labelValue);
		labelTxt.setLayoutParams(labelID);
		relativeLayout.addView(labelTxt);
		relativeLayout.setLayoutParams(relativeLayoutParam);
		mainLayout.addView(relativeLayout);
	}

	/**
	 * Adds a centred footer button. Clicking it submits the report with elementId set to this
	 * button's key, so several buttons of one element differ only by key.
	 */
	private void addButton(XMWActivity activity, final XMWLinearLayout mainLayout, final String buttonKey,
			String keyValue, final String elementId, final HashMap forwardedDataPost) {
		RelativeLayout buttonLayout = new RelativeLayout(activity);
		buttonLayout.setPadding(15, 10, 15, 0);
		buttonLayout.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams buttonLayoutParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		XMWButton button = new XMWButton(activity);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitReportData(mainLayout, elementId, buttonKey, forwardedDataPost);
			}
		});
		button.setTag(buttonKey);
		button.setText(keyValue);
		RelativeLayout.LayoutParams hbl = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		hbl.addRule(RelativeLayout.CENTER_VERTICAL);
		button.setLayoutParams(hbl);
		buttonLayout.addView(button);
		buttonLayout.setLayoutParams(buttonLayoutParam);
		mainLayout.addView(buttonLayout);
	}

	/**
	 * Builds a FOR_SUBMIT request from the report definition, the module context and the latest
	 * created doc id. It adds the remark text, the clicked button and all forwarded post data. A
	 * reply with what 1 is shown as a dialog.
	 */
	protected void submitReportData(XMWLinearLayout mainLayout, String elementId, String clickedButtoId,
			HashMap forwardedDataPost) {
		final DotFormPost dotFormPost = new DotFormPost();
		dotFormPost.setAdapterId(dotReport.getDdAdapterId());
		dotFormPost.setDocId(dotReport.getReportId());
		dotFormPost.setDocDesc(dotReport.getScreenHeader());
		dotFormPost.setAdapterType(dotReport.getDdAdapterType());
		dotFormPost.setModuleId(ClientVariable.currentModuleContext());
		dotFormPost.setMaxDocId(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getMAX_DOC_ID_CREATED());
		try {
			// The remark is read from an XMWEditText tagged REMARK_TEXTFIELD inside mainLayout,
			// when one is present.
			XMWEditText remarkField = (XMWEditText) mainLayout.findViewWithTag("REMARK_TEXTFIELD");
			if (remarkField != null) {
				dotFormPost.getPostData().put("REMARK_TEXTFIELD", remarkField.getText().toString());
				dotFormPost.getDisplayData().put("REMARK_TEXTFIELD", remarkField.getText().toString());
			}
			// The clicked button key is stored under the footer element's id. For example, element
			// "ACTION" with button key "2" posts ACTION=2.
			dotFormPost.getPostData().put(elementId, clickedButtoId);
			dotFormPost.getDisplayData().put(elementId, clickedButtoId);
			// Forwarded entries are copied last, so a forwarded key equal to elementId overrides
			// the clicked button key.
			Iterator forwardedDataIter = forwardedDataPost.keySet().iterator();
			while (forwardedDataIter.hasNext()) {
				String keyOfMap = (String) forwardedDataIter.next();
				dotFormPost.getPostData().put(keyOfMap, forwardedDataPost.get(keyOfMap));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Message what 1 carries a response that is cast to DocPostResponse; a reply of another
		// type throws, and the catch block prints it.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case 0:
						break;
					case 1:
						NetworkHelperImpl nh = (NetworkHelperImpl) msg.obj;
						DocPostResponse docPostResponse = (DocPostResponse) nh.getResponseData();
						ClientConstants.XMW_UTIL.showDialog(activity, docPostResponse.getSubmittedMessage(), true, true,
								null);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// The request is sent straight away; no confirmation is asked for submits.
		ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SUBMIT", dotFormPost, activity, XmwcsConstant.SERVICE_URL,
				handler);
	}

	/**
	 * Draws one table row per task and then starts the next task, so rows are built strictly one
	 * after another. The row's views are built in doInBackground and attached to tableLayout
	 * through runOnUiThread.
	 */
	private class AsyncAddViews extends AsyncTask<ArrayList, Integer, Void> {
		/**
		 * Taken from the parameter list so that the row's drill-down listener passes the same maps
		 * the fragment forwarded.
		 */
		HashMap forwardedDataDisplay = null;
		HashMap forwardedDataPost = null;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(final ArrayList... listParams) {
			// The row index is captured once so that this row's click listeners keep the right
			// position after the shared counter moves on.
			final int pos = noOfReocrdsAddedInTable;
			try {
				ArrayList mainList = listParams[0];
				ArrayList dataTypesList = null;
				HashMap colSizeMap = null;
				ArrayList listElementIds = null;
				// The five-entry list from drawTable is unpacked by position; a shorter list
				// leaves the metadata null and the row loop fails, which the catch block prints.
				if (mainList.size() > 1) {
					forwardedDataDisplay = (HashMap) mainList.get(0);
					forwardedDataPost = (HashMap) mainList.get(1);
					dataTypesList = (ArrayList) mainList.get(2);
					colSizeMap = (HashMap) mainList.get(3);
					listElementIds = (ArrayList) mainList.get(4);
				}
				ArrayList<String> dataInEachRow = recordsInTable.get(pos);
				final XMWLinearLayout mainRowLinearLayout = new XMWLinearLayout(activity);
				mainRowLinearLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				mainRowLinearLayout.setOrientation(LinearLayout.VERTICAL);
				mainRowLinearLayout.setMinimumHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);
				XMWTableRow tableRow = new XMWTableRow(activity);
				tableRow.setMinimumHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);
				float rowSize = 0;
				String bgColor = "";
				String textColor = "#000000";
				boolean drillDown = dotReport.isDrillDown();
				// One pass per TABLE element. Visible types add a cell, and COLOR, CLICK,
				// COLOR_CLICK and EXPAND only set row state. HIDDEN and URL add nothing.
				for (int j = 0; j < listElementIds.size(); j++) {
					// Same weight rule as the header row, so cells line up with header columns.
					// For example, length "75" gives 0.75 * 4 = 3.0.
					if (listElementIds.get(j) != null && colSizeMap.get(listElementIds.get(j)) != null) {
						rowSize = (float) ((Integer.parseInt((String) colSizeMap.get(listElementIds.get(j))) / 100.00) * 4);
					} else
						rowSize = 1f;
					// The row background is applied at the start of an iteration and again after
					// the loop, so a COLOR or COLOR_CLICK column colours the row in any position.
					if (bgColor != null && bgColor.length() > 0) {
						Drawable bgDraw = XmwUtils.getBackgroundDrawable(activity, bgColor);
						tableRow.setBackgroundDrawable(bgDraw);
					}
					// Plain text cell of up to three lines. Its text colour is black until a
					// colour column has set bgColor, and after that it is the contrast colour from
					// getContrastYIQ.
					if (dataTypesList.get(j).equals("LABEL")) {
						XMWTextView textColumn = new XMWTextView(activity);
						textColumn.setBackgroundColor(Color.TRANSPARENT);
						textColumn.setText(dataInEachRow.get(j));
						textColumn.setMaxLines(3);
						textColumn.setTextSize(TypedValue.COMPLEX_UNIT_SP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
						textColumn.setMinHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);
						if (bgColor != null && bgColor.length() > 0)
							textColor = ClientConstants.XMW_UTIL.getContrastYIQ(bgColor);
						textColumn.setTextColor(Color.parseColor(textColor));
						TableRow.LayoutParams tp1 = new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT,
								rowSize);
						tp1.bottomMargin = 1;
						tableRow.addView(textColumn, tp1);
					} else if (dataTypesList.get(j).equals("COLOR")) {
						// The cell value is a key into the legend colour master data; the colour
						// found there becomes the row background.
						String mapKey = dataInEachRow.get(j);
						HashMap map = (HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext())
								.getCLIENT_APP_MASTER_DATA().get(dotReport.getLegendColorOn());
						bgColor = (String) map.get(mapKey);
					} else if (dataTypesList.get(j).equals("CLICK")) {
						// The cell value is looked up in the click-event master data; a result of
						// "0" turns off drill-down for this row only.
						String mapKey = dataInEachRow.get(j);
						HashMap map = (HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext())
								.getCLIENT_APP_MASTER_DATA().get(dotReport.getClickEventOn());
						String result = (String) map.get(mapKey);
						if ("0".equals(result))
							drillDown = false;
					} else if (dataTypesList.get(j).equals("COLOR_CLICK")) {
						// Combines CLICK and COLOR: the same cell value both controls drill-down
						// and picks the background colour.
						String mapKey = dataInEachRow.get(j);
						HashMap map = (HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext())
								.getCLIENT_APP_MASTER_DATA().get(dotReport.getClickEventOn());
						String result = (String) map.get(mapKey);
						if ("0".equals(result))
							drillDown = false;
						mapKey = dataInEachRow.get(j);
						map = (HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext())
								.getCLIENT_APP_MASTER_DATA().get(dotReport.getLegendColorOn());
						bgColor = (String) map.get(mapKey);
					} else if (dataTypesList.get(j).equals("SPEC_CHAR_IND")) {
						// Text cell that, when tapped, shows this row's expand value in a popup,
						// if that value exists and is not empty.
						final XMWTextView textColumn = new XMWTextView(activity);
						textColumn.setText(dataInEachRow.get(j));
						textColumn.setBackgroundColor(Color.TRANSPARENT);
						textColumn.setMaxLines(3);
						textColumn.setTextSize(TypedValue.COMPLEX_UNIT_SP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
						textColumn.setMinHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);
						if (bgColor != null && bgColor.length() > 0)
							textColor = ClientConstants.XMW_UTIL.getContrastYIQ(bgColor);
						textColumn.setTextColor(Color.parseColor(textColor));
						textColumn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// The row index pos selects the expand entry, so the popup shows
								// the value added by the pos-th EXPAND cell.
								if (expandValue != null && expandValue.size() > pos && expandValue.get(pos).length() > 0) {
									addExpandableView(textColumn, expandValue.get(pos));
								}
							}
						});
						TableRow.LayoutParams tp1 = new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT,
								rowSize);
						tp1.bottomMargin = 1;
						tableRow.addView(textColumn, tp1);
					} else if (dataTypesList.get(j).equals("EXPAND")) {
						// Stores the value for the SPEC_CHAR_IND popup; the column draws no cell.
						expandValue.add(dataInEachRow.get(j));
					}
				}
				// Applying the colour again after the loop covers a colour column that is the last
				// column, which the per-iteration check never reaches.
				if (bgColor != null && bgColor.length() > 0) {
					tableRow.setBackgroundDrawable(XmwUtils.getBackgroundDrawable(activity, bgColor));
				}
				// Drill-down starts from the report's setting and may only be turned off by CLICK
				// or COLOR_CLICK columns.
				final boolean drillDownOnColumn = drillDown;
				if (drillDownOnColumn) {
					tableRow.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							hanldeDrillDown(pos, forwardedDataDisplay, forwardedDataPost);
						}
					});
				}
				mainRowLinearLayout.addView(tableRow);
				XMWLinearLayout lineLayout = new XMWLinearLayout(activity);
				lineLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
				lineLayout.setBackgroundResource(R.color.light_divider);
				mainRowLinearLayout.addView(lineLayout);
				// Views are created on the worker thread but attached to tableLayout only on the
				// UI thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							tableLayout.addView(mainRowLinearLayout);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				// Calls the overload below directly on the worker thread. Its ArrayList parameter
				// does not override AsyncTask's onPostExecute(Void), so the framework never calls
				// it.
				onPostExecute(listParams[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Advances the shared row counter and starts a new task with the same parameter list while
		 * rows remain. For example, with 3 rows the counter goes 1, 2, 3, and no fourth task
		 * starts.
		 */
		protected void onPostExecute(ArrayList mainList) {
			try {
				noOfReocrdsAddedInTable++;
				// The counter is also advanced when the row failed, so one bad row does not stop
				// the rest of the table.
				if (recordsInTable != null && noOfReocrdsAddedInTable < recordsInTable.size()) {
					AsyncAddViews asyncTask = new AsyncAddViews();
					asyncTask.execute(mainList);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Adapter for the legend grid, with one cell per colour and name pair. colorList and nameList
	 * are indexed together, so they must have the same size.
	 */
	public class GridAdapter extends BaseAdapter {
		ArrayList colorList;
		ArrayList nameList;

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

		/**
		 * Each call builds a new view and ignores convertView. A colour that parses gets a
		 * bordered swatch, and any other value is shown as text in place of the swatch, followed
		 * by the legend name.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			XMWLinearLayout mainSublayout = new XMWLinearLayout(activity);
			mainSublayout.setMinimumHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);
			mainSublayout.setOrientation(LinearLayout.HORIZONTAL);
			mainSublayout.setGravity(Gravity.CENTER_VERTICAL);
			XMWTextView textColumn = new XMWTextView(activity);
			textColumn.setBackgroundResource(0);
			textColumn.setGravity(Gravity.CENTER_VERTICAL);
			textColumn.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			textColumn.setTextSize(TypedValue.COMPLEX_UNIT_SP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
			textColumn.setMinHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);
			int colorValue = 0;
			try {
				// The colour string is stored without "#"; a null, malformed value or one that
				// parses to 0 leaves colorValue at 0 and selects the text branch.
				colorValue = Color.parseColor("#" + (String) colorList.get(position));
			} catch (Exception e) {
			}
			if (colorValue != 0) {
				XMWLinearLayout linearLayout = new XMWLinearLayout(activity);
				linearLayout.setLayoutParams(new LinearLayout.LayoutParams((ClientConstants.COMPONENT_HEIGHT_SMALL / 3),
						(ClientConstants.COMPONENT_HEIGHT_SMALL / 3)));
				linearLayout.setBackgroundResource(R.color.header_bg_color);
				linearLayout.setPadding(1, 1, 1, 1);
				XMWLinearLayout colorLayout = new XMWLinearLayout(activity);
				colorLayout.setBackgroundColor(colorValue);
				colorLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				linearLayout.addView(colorLayout);
				mainSublayout.addView(linearLayout);
				textColumn.setText((String) nameList.get(position));
			} else {
				XMWLinearLayout linearLayout = new XMWLinearLayout(activity);
				linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
				linearLayout.setMinimumWidth(ClientConstants.COMPONENT_HEIGHT_SMALL / 3);
				XMWLinearLayout colorLayout = new XMWLinearLayout(activity);
				colorLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				linearLayout.addView(colorLayout);
				mainSublayout.addView(linearLayout);
				XMWTextView textNoColor = new XMWTextView(activity);
				textNoColor.setBackgroundResource(0);
				textNoColor.setGravity(Gravity.CENTER);
				textNoColor.setText((String) colorList.get(position));
				colorLayout.addView(textNoColor);
				textColumn.setText((String) nameList.get(position));
			}
			mainSublayout.addView(textColumn);
			return mainSublayout;
		}
	}
}
