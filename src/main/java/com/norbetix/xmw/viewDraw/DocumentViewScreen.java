/*
 * Shows a document the user submitted earlier, rebuilt from the local recent-request store.
 * onCreate recovers maxDocId, and onCreateView calls inflateScreen. That method loads the stored
 * row, decodes the saved post into dotFormPost and looks up the form definition by the row's
 * DOC_ID. It then draws the header and either a table (addTable, drawRowsForTable, insertRow) or a
 * plain field list (drawDocument). The dotForm, dotFormPost and status fields are set in
 * inflateScreen and read by every drawing method, so those methods only work after it has run.
 */
package com.norbetix.xmw.viewDraw;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norbetix.selranix.polycabsfa.verticallayout.ComponentDraw2;
import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.clientStruct.DocPostResponse;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.componentDraw.DotFormDraw;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWButton;
import com.norbetix.xmw.customcomponents.XMWLabel;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.customcomponents.XMWTableLayout;
import com.norbetix.xmw.customcomponents.XMWTableRow;
import com.norbetix.xmw.customcomponents.XMWTextView;
import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.xmw.sql.RecentRequestDB;
import com.norbetix.xmw.util.DotFormPostUtil;
import com.norbetix.xmw.util.XmwUtils;
import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class DocumentViewScreen extends Fragment {

	private XMWTableLayout tableLayout;
	private XMWLinearLayout headerLayout, mainLayout;
	/**
	 * dotFormPost holds the submitted values keyed by element id, or by "elementId:row" for table
	 * cells.
	 */
	DotFormPost dotFormPost;
	private DotForm dotForm;
	XMWActivity activity;
	/**
	 * status stays "" unless the stored row has a STATUS, and an empty status is what makes the
	 * resubmit button appear.
	 */
	String dotFormId = "", maxDocId = "" , status = "";

	/**
	 * The system recreates fragments through this constructor, and onCreate then reads maxDocId
	 * back from the arguments.
	 */
	public DocumentViewScreen() {
	}

	/**
	 * docId is the key later passed to getRecentRequestDataforMaxDocId. It is kept in the
	 * arguments too, so a fragment that the system recreates finds it again.
	 */
	public DocumentViewScreen(String docId) {
		maxDocId = docId;
		Bundle arguments = new Bundle();
		arguments.putString("maxDocId", docId);
		setArguments(arguments);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, maxDocId keeps whatever the constructor set, or "" by default.
		if (getArguments() != null) {
			maxDocId = getArguments().getString("maxDocId");
		}
		// The host must be an XMWActivity, otherwise this cast throws.
		activity = (XMWActivity) getActivity();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.xmw_doc_view_screen, container,
				false);

		// All loading and drawing happens here at once, before the view is returned.
		inflateScreen(view);

		return view;

	}



	private void inflateScreen(View view) {

		try {

			headerLayout = (XMWLinearLayout) view
					.findViewById(R.id.headerLayout);
			mainLayout = (XMWLinearLayout) view.findViewById(R.id.mainLayout);
			tableLayout = (XMWTableLayout) view.findViewById(R.id.tableLayout);


            // This catch takes any Throwable. A missing row, malformed JSON or unknown form id
            // therefore stops drawing partway with only a stack trace, leaving whatever was
            // already added on screen.
            try {

                HashMap<String, String> rowData = null;
                ClientVariable cv = ClientVariable
                        .getInstance(ClientVariable.currentModuleContext());

                RecentRequestDB db = RecentRequestDB.getInstance(activity);
                // The row is selected by the logged-in user's name, the current module id and
                // maxDocId.
                rowData = db.getRecentRequestDataforMaxDocId(cv
                        .getCLIENT_USER_LOGIN().getUserName(), cv
                        .getCLIENT_USER_LOGIN().getModuleId(), maxDocId);

                // The dotFormPost column stores the post as JSON text, and it is turned back into
                // a DotFormPost object here.
                dotFormPost = (DotFormPost) JSONDataExchange
                        .convertFromJsonObject(new JSONObject(
                                rowData.get(RecentRequestDB.ColumnTable.dotFormPost)));

                // DOC_ID holds the form id, which is the key into the module's DOT_FORM_MAP.
                dotFormId = rowData.get("DOC_ID");

                status = rowData.get("STATUS");


                dotForm = (DotForm) ClientVariable
                        .getInstance(ClientVariable.currentModuleContext())
                        .getDOT_FORM_MAP().get(dotFormId);


                ComponentDraw2 componentDraw = ClientConstants.COMPONET_DRAW;

                componentDraw.addHeader(activity, headerLayout,
                        dotForm.getFormHeader());


                // Forms with the ADD_ROW subtype hold repeated rows and are drawn as a table.
                // Every other subtype is drawn as a label/value list.
                if(dotForm.getFormSubType().equals("ADD_ROW")){
                    addTable();
                }
                else{
                    drawDocument();
                }

            } catch (Throwable e) {
                e.printStackTrace();

            }
		} catch (Exception e) {
			e.printStackTrace();
		}

	}



	/**
	 * Walks the form elements in the order given by sortFormComponents. Each element becomes a
	 * read-only text view whose value is looked up in the post data under its element id.
	 */
	private void drawDocument() {

		HashMap<String, DotFormElement> dotFormElementHashMap = dotForm.getFormElements();


        ArrayList list = DotFormDraw.sortFormComponents(dotFormElementHashMap);

        for(int i=0;i<list.size();i++){
            DotFormElement dotFormElement = dotFormElementHashMap.get(list.get(i));

            // don't draw buttons or sub headers

            if (dotFormElement.getComponentType().equals(
                    "BUTTON")
                    || dotFormElement.getComponentType().equals(
                    "SUB_HEADER"))
                continue;

            String elementId = dotFormElement.getElementId();
            String displayText = dotFormElement.getDisplayText();
            String value;
            // If the post has no entry for this element, the value is null and is passed on
            // unchanged.
            value = (String) dotFormPost.getPostData().get(elementId);

            ClientConstants.COMPONET_DRAW.addTextView(activity, mainLayout,

                    null, elementId, displayText, value, false);

        }

        // No click listener is attached here, unlike the resubmit button in addTable.
        if(status.equals("")) {
            ClientConstants.COMPONET_DRAW.addButton(activity, mainLayout, "",
                    "Resubmit", "FORM_SUBMIT", dotForm,
                    dotFormPost, null, null,
                    0, null);
        }

	}


	/**
	 * getAddRowColumn is a "$"-separated list of element ids. For example "item$qty" gives two
	 * columns, and the first row inserted is the header built from their display texts.
	 */
	public void addTable() {


		HashMap<String, DotFormElement> dotFormElementHashMap = dotForm
				.getFormElements();

        ArrayList headerForm = XmwUtils.breakStringTokenAsArrayList(dotForm.getAddRowColumn(), "$");
        String headerFormArr[] = new String[headerForm.size()];

        for (int i=0;i<headerForm.size();i++){
            DotFormElement dotFormElement = dotFormElementHashMap.get(headerForm.get(i).toString());

            headerFormArr[i] = dotFormElement.getDisplayText();
        }


        insertRow(headerFormArr,true,"",null);


        // The post stores the row count as an Integer under the table name. Adding one makes the
        // loop check indexes 0 through count inclusive, so a count of 3 checks rows 0 to 3.
        int table_row_count = (Integer)dotFormPost.getPostData().get(dotForm.getTableName());
        table_row_count +=1;

        for (int i = 0; i < table_row_count; i++) {

            // Each row index has a marker under "table:i". Indexes with no marker are skipped, and
            // only markers equal to "row added" are drawn.
            if (dotFormPost.getPostData().get(dotForm.getTableName() + ":" + i) == null ) {
               continue;
            }

            if ((((String)dotFormPost.getPostData().get(dotForm.getTableName() + ":" + i)).equals("row added"))) {
                drawRowsForTable(dotForm, i);
            }
        }

        if(status.equals("")) {
            ComponentDraw2 componentDraw = ClientConstants.COMPONET_DRAW;

            componentDraw.addButton(activity, mainLayout,
                    "resubmit"/* Tag */, activity.getResources().getString(R.string.resubmit)/* Display Text */,
                    "FORM_SUBMIT", dotForm,
                    dotFormPost, null, null,
                    0, null);

            //resubmit click
            XMWButton submitButton = (XMWButton) mainLayout
                    .findViewWithTag("resubmit");




            submitButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // A reply with what 0 stores the recent request with no response. A reply with
                    // what 1 carries a NetworkHelperImpl whose DocPostResponse is stored. Other
                    // codes are ignored.
                    Handler h = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            try {

                                if (msg.what == 0) {

                                    new DotFormPostUtil().storeRecentRequest(null, true);

                                } else if (msg.what == 1) {
                                    NetworkHelperImpl helper = (NetworkHelperImpl) msg.obj;
                                    DocPostResponse response = (DocPostResponse) helper.getResponseData();
                                    new DotFormPostUtil().storeRecentRequest(response, true);

                                }

                            } catch (Exception e) {

                                e.printStackTrace();



                            }
                        }
                    };

                    // The request kind is chosen from the form type. SUBMIT forms with the
                    // CHANGE_PASSWORD subtype send FOR_CHANGE_PASSWORD, other SUBMIT forms send
                    // FOR_SUBMIT, and all other forms send FOR_REPORT. All three go to SERVICE_URL
                    // and reply to h.
                    if (dotForm.getFormType().equals("SUBMIT")) { // Form is of type
                        // submit

                        if (dotForm.getFormSubType().equals("CHANGE_PASSWORD")) {
                            ClientConstants.NETWORK_UTIL.sendObjectOverNetwork(
                                    "FOR_CHANGE_PASSWORD",
                                    dotFormPost, activity,	XmwcsConstant.SERVICE_URL, h);

                        } else
                            ClientConstants.NETWORK_UTIL.sendObjectOverNetwork(
                                    "FOR_SUBMIT",
                                    dotFormPost, activity,
                                    XmwcsConstant.SERVICE_URL, h);
                    } else {// Form is type report

                        ClientConstants.NETWORK_UTIL.sendObjectOverNetwork(
                                "FOR_REPORT",
                                dotFormPost, activity,
                                XmwcsConstant.SERVICE_URL, h);
                    }

                }
            });

        }
	}


	public void drawRowsForTable(final DotForm dotForm, int rowNo) {

		ArrayList list = new ArrayList();
		list.add(new Integer(rowNo));
		list.add(dotForm.getFormId());

        // Columns come from the same "$" list as the header, so each cell lines up with its
        // heading.
        ArrayList rowList = XmwUtils.breakStringTokenAsArrayList(dotForm.getAddRowColumn(), "$");

		HashMap<String, DotFormElement> formElementHashMap = dotForm.getFormElements();

		String[] displayRowValue = new String[rowList.size()];


        for(int i=0 ;i<rowList.size();i++){

            DotFormElement dotFormElement = formElementHashMap.get(rowList.get(i).toString());


            // A hidden column, or a cell with no value, leaves its slot null. The column keeps its
            // place, and the null shows as empty text because TextView treats null as "".
            if(!dotFormElement.isComponentDisplay()){
                continue;
            }

            String key = dotFormElement.getElementId();
            // A cell's value is stored as "elementId:row". For example, qty in row 2 is found
            // under "qty:2".
            String value = (String) dotFormPost.getPostData().get(key+":"+rowNo);

            if(value != null){
                displayRowValue[i] = value;
            }

        }


		// The row number becomes the row's tag as a string, such as "2".
		insertRow(displayRowValue, false, "" + rowNo, dotForm);

		mainLayout.invalidate();

	}



	/**
	 * Header rows use XMWLabel in the header colour, while data rows use XMWTextView and carry the
	 * row-number tag. Each cell has weight 1, so the columns share the width evenly.
	 */
	public void insertRow(String[] values, boolean header, final String rowNo,
			final DotForm dotForm) {

		TextView txtTableValue = null;

		XMWTableRow tableRow = new XMWTableRow(activity);

		for (int i = 0; i < values.length; i++) {


			if (header) {
				txtTableValue = new XMWLabel(activity);
				txtTableValue.setTextColor(activity.getResources().getColor(R.color.header_body_color));
			} else {
				txtTableValue = new XMWTextView(activity);
				tableRow.setTag(rowNo); // set table row tag to row no
			}


			txtTableValue.setText(values[i]);

			TableRow.LayoutParams params = new TableRow.LayoutParams(
					TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT , 1);
			// The 2-pixel right and bottom margins leave gaps between the cells.
			params.rightMargin = 2;
			params.bottomMargin = 2 ;

			txtTableValue.setLayoutParams(params);

			tableRow.addView(txtTableValue);


        }

		tableLayout.addView(tableRow);


	}

}
