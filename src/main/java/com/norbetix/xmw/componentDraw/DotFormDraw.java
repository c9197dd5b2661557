/*
 * Builds Android form screens from a DotForm description. The displayed elements are ordered by
 * their numeric position, and each one becomes a widget through ClientConstants.COMPONET_DRAW
 * according to its component type, with options and defaults drawn from the client master data. On
 * add-row forms, the fields listed in the add-row field go into a table instead: a header row with
 * a plus button, data rows with a minus button, and row markers kept in the DotFormPost post and
 * display maps. The instance shares state across calls: the pending textWatcher, the table, and
 * the running row counter. Static helpers sort components, look up master values and build menu
 * data.
 */
package com.norbetix.xmw.componentDraw;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TableRow;

import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWEditText;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.customcomponents.XMWLabel;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.customcomponents.XMWTableLayout;
import com.norbetix.xmw.customcomponents.XMWTableRow;
import com.norbetix.xmw.customcomponents.XMWTextView;
import com.norbetix.xmw.customcomponents.XMWTimeField;
import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.util.DotFieldDataOperationUtils;
import com.norbetix.xmw.util.DotFormPostUtil;
import com.norbetix.xmw.util.SearchFieldUtilsRowElements;
import com.norbetix.xmw.util.XmwUtils;
import com.selranix.mypolycab.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DotFormDraw {

	/**
	 * Assigned only by drawDotAddRowSameForm, for form DOT_FORM_31, from the "CreatedOrder"
	 * preferences that storeProduct writes to.
	 */
	protected SharedPreferences pref;
	/**
	 * Set by the three-argument constructor and by drawDotAddRowSameForm, but not by either
	 * drawDotForm. getItemValueInMainLayout reads field values from this layout, not from a
	 * parameter.
	 */
	protected XMWLinearLayout mainLayout;
	protected XMWActivity activity;
	/**
	 * Read only when a BARCODE_SCAN_FIELD is drawn; it is null when the no-argument constructor
	 * was used.
	 */
	protected XMWFragment xmwFragment;
	/**
	 * Created once by drawDotAddRowSameForm, which passes it both to insertRow and to
	 * darwTableFromPreviousOrder. It stays null when the form lists no add-row element.
	 */
	protected XMWTableLayout tableLayout;
	/**
	 * Holds the last watcher built by setTextChangeListener. Text, password, date, edit-search and
	 * barcode fields pass whatever is stored here when they are added. drawElementsLinearly clears
	 * it for each element, so only a field whose own event detail built it gets one.
	 */
	public TextWatcher textWatcher = null;
	/**
	 * Makes only the first add-row element in position order create the table and its header row.
	 * Nothing in this class sets it back to false, so one instance builds at most one table.
	 */
	protected boolean isTableAdded = false;
	/**
	 * Running number for data rows. It starts at 1 and is raised before each row is added, so the
	 * first added row gets number 2; the header row takes no number. insertRow and
	 * darwTableFromPreviousOrder both draw from this one counter, so restored rows and rows added
	 * by hand never share a number.
	 */
	protected int addRowSameFormRowNo = 1;
	/**
	 * Shared by every watcher this instance builds. It stops afterTextChanged from running again
	 * while its own clear or value update changes the text.
	 */
	boolean mEditing = false;

	/**
	 * Leaves activity, fragment and layout null; drawDotAddRowSameForm assigns mainLayout itself,
	 * but a barcode field would then receive a null fragment.
	 */
	public DotFormDraw(){
		
	}
	/**
	 * The activity field is stored but not read by the methods shown; the layout and fragment
	 * fields are read later, as noted on them.
	 */
	public  DotFormDraw(XMWActivity activity, XMWFragment xmwFragment, XMWLinearLayout mainLayout){
		this.activity = activity;
		this.xmwFragment = xmwFragment;
		this.mainLayout = mainLayout;
	}
	/**
	 * Draws a form whose add-row fields form a table. Elements outside the add-row list are drawn
	 * one below the other in position order. The table is placed where the first add-row element
	 * falls in that order, with one column per add-row field. For DOT_FORM_31, rows of a saved
	 * pending order are appended afterwards.
	 */
	public void drawDotAddRowSameForm( XMWLinearLayout headerLayout,
			 XMWLinearLayout mainLayout,
			 XMWActivity activity, DotForm currentDotForm,
			 DotFormPost dotFormPost, HashMap dataForNextScreenDisplay,
			HashMap dataForNextScreenPost, int rowNo) {
		// Must happen before any drawing, because search-field taps call getItemValueInMainLayout,
		// which reads this field.
		this.mainLayout = mainLayout;
		if(currentDotForm.getFormId().equals("DOT_FORM_RMA")){
			// DOT_FORM_RMA gets a fixed title; every other form uses its own header text.
			ClientConstants.COMPONET_DRAW.addHeader(activity, headerLayout, "Product Return Details");
		}else{
			ClientConstants.COMPONET_DRAW.addHeader(activity, headerLayout, currentDotForm.getFormHeader());			
		}

		HashMap<String, DotFormElement> formElements = currentDotForm
				.getFormElements();
		ArrayList<Object> formComponentArrayList = sortFormComponents(formElements);

		// The add-row field is a "$"-separated id list; for example "A$B" yields the two columns A
		// and B.
		ArrayList addRowFieldArray = XmwUtils.breakStringTokenAsArrayList(currentDotForm.getAddRowField(), "$");
		ArrayList<DotFormElement> addRowDotFormElementArray = new ArrayList<DotFormElement>();

		// Collects the add-row elements in sorted position order. insertRow indexes this list and
		// addRowFieldArray with the same i, so the tokens must appear in the same order as the
		// elements' positions, and each must name a displayed element.
		for (Object object : formComponentArrayList) {
			DotFormElement dotFormElement = formElements
					.get(object);
			if (addRowFieldArray.contains(dotFormElement.getElementId())) {
				addRowDotFormElementArray.add(dotFormElement);
			}
		}

		for (Object object : formComponentArrayList) {
			DotFormElement dotFormElement = formElements
					.get(object);
			if (!addRowFieldArray.contains(dotFormElement.getElementId())) {
				drawElementsLinearly(object, formElements, activity,
						mainLayout, currentDotForm, dotFormPost,
						dataForNextScreenDisplay, dataForNextScreenPost, rowNo);
			} else {
				// Later add-row elements fall through here without drawing anything, because the
				// header row already holds a column for each of them.
				if (!isTableAdded) {
					isTableAdded = true;
					tableLayout = new XMWTableLayout(activity);
					mainLayout.addView(tableLayout);
				// The header row takes no row number, which is why incrementRowNumber is false and
				// no key map is passed.
				insertRow(activity, tableLayout, addRowFieldArray,
						addRowDotFormElementArray, true, currentDotForm, null,
						false, dotFormPost);
				}
			}
		}
		// The product saved by storeProduct selects two further keys. For a PRODUCT of "X" they
		// are "X_Status" and "X_Order". Rows are restored only when the status is exactly
		// "pending".
		if(currentDotForm.getFormId().equals("DOT_FORM_31")){
			pref = activity.getSharedPreferences("CreatedOrder", Context.MODE_PRIVATE);
			String PRODUCT = pref.getString("PRODUCT", "");
			String status = pref.getString(PRODUCT+"_Status", "");
			
			// Restore the rows of a pending order saved for the selected product
			if (status.equals("pending")) {
				try {
				// A missing order string reads as "", and new JSONObject on "" throws
				// JSONException, which is caught below, so no rows are restored.
				JSONObject savedJSONObject =	(JSONObject) JSONDataExchange.convertFromJsonObject(new JSONObject(pref.getString(PRODUCT+"_Order","")));
				// tableLayout is null here if the form has no add-row element; the restore method
				// catches the resulting exception and adds nothing.
				darwTableFromPreviousOrder(savedJSONObject,activity,currentDotForm,dotFormPost,mainLayout,tableLayout);
			} catch(JSONException e){
				e.printStackTrace();
			}
			}
				
		}
	}

	/*****
	 * Method to Add the Elements to the Layout
	 * 
	 * @param headerLayout
	 * @param mainLayout
	 * @param activity
	 * @param currentDotForm
	 */
	public void drawDotForm( XMWLinearLayout headerLayout,
			 XMWLinearLayout mainLayout,
			 XMWActivity activity, DotForm currentDotForm,
			 DotFormPost dotFormPost, HashMap dataForNextScreenDisplay,
			HashMap dataForNextScreenPost, int rowNo) {
		// Adds the header, then one widget per displayed element in position order. Each element's
		// own type decides the widget.
		ClientConstants.COMPONET_DRAW.addHeader(activity, headerLayout,
					currentDotForm.getFormHeader());

		HashMap<String, DotFormElement> formElements = currentDotForm
				.getFormElements();
		ArrayList<Object> formComponentArrayList = sortFormComponents(formElements);
		for (Object componentKey : formComponentArrayList) {
			drawElementsLinearly(componentKey, formElements, activity,
					mainLayout, currentDotForm, dotFormPost,
					dataForNextScreenDisplay, dataForNextScreenPost, rowNo);
		}
	}

	/**
	 * This method does not use header layout as of now. The main difference
	 * being that it does not show the header.
	 * 
	 * @param headerLayout
	 * @param mainLayout
	 * @param activity
	 * @param currentDotForm
	 * @param dotFormPost
	 * @param dataForNextScreenDisplay
	 * @param dataForNextScreenPost
	 * @param rowNo
	 */
	public void drawDotForm(XMWLinearLayout headerLayout,
			XMWLinearLayout mainLayout, XMWActivity activity,
			 DotForm currentDotForm,
			 DotFormPost dotFormPost, HashMap dataForNextScreenDisplay,
			HashMap dataForNextScreenPost, int rowNo, boolean flag) {

		// Same element loop as the other overload. Neither headerLayout nor flag is read.
		HashMap<String, DotFormElement> formElements = currentDotForm
				.getFormElements();
		ArrayList<Object> formComponentArrayList = sortFormComponents(formElements);
		for (Object object : formComponentArrayList) {
			drawElementsLinearly(object, formElements, activity, mainLayout,
					currentDotForm, dotFormPost, dataForNextScreenDisplay,
					dataForNextScreenPost, rowNo);
		}
	}

	protected void drawElementsLinearly( Object object,
			HashMap<String, DotFormElement> formElements,  XMWActivity activity,
			 XMWLinearLayout mainLayout,  DotForm currentDotForm,
			 DotFormPost dotFormPost, HashMap dataForNextScreenDisplay,
			HashMap dataForNextScreenPost, int rowNo) {
		// object is an element id taken from sortFormComponents, so the lookup finds a displayed
		// element.
		DotFormElement dotFormElement = formElements
				.get(object);
		String tag = dotFormElement.getElementId();
		String leftLabel = dotFormElement.getDisplayText();
		boolean optional = dotFormElement.isOptional();
		// Types are matched by the string form of the component type. A type that matches no
		// branch below adds nothing to the layout.
		String componentType = dotFormElement.getComponentType().toString();
		Log.e("DotFormDraw", "componentType = "+componentType);
		// EDIT_SEARCH_FIELD and BARCODE_SCAN_FIELD never call setTextChangeListener, so they
		// always receive null from here.
		textWatcher = null;

		// Button
		if (componentType.equals("BUTTON")) {
			// On these two forms, every button except SUBMIT_BTN_SEARCH is drawn as a button with
			// an attachment; everywhere else a plain button is used.
			if (currentDotForm.getFormId().equals(
					"DOT_FORM_BALANCE_CONFIRMATION_ACK")|| currentDotForm.getFormId().equals("DOT_FORM_PROOF_OF_DELIVERY")) {
				if(tag.equals("SUBMIT_BTN_SEARCH")){
					ClientConstants.COMPONET_DRAW.addButton(activity, mainLayout, tag,
							leftLabel, dotFormElement.getDataType(),
							currentDotForm, dotFormPost, dataForNextScreenDisplay,
							dataForNextScreenPost, rowNo, dotFormElement);
				}else{
					
					ClientConstants.COMPONET_DRAW.addButtonWithAttachment(activity, mainLayout, tag,
							leftLabel, dotFormElement.getDataType(),
							currentDotForm, dotFormPost, dataForNextScreenDisplay,
							dataForNextScreenPost, rowNo, dotFormElement);
					
				}
			} else {
				ClientConstants.COMPONET_DRAW.addButton(activity, mainLayout, tag,
						leftLabel, dotFormElement.getDataType(),
						currentDotForm, dotFormPost, dataForNextScreenDisplay,
						dataForNextScreenPost, rowNo, dotFormElement);
			}

			// Edit Text
		} else if (componentType.equals("TEXTFIELD")) {

			// A watcher is built only when the element has a non-empty event detail; otherwise the
			// field gets the null set above.
			if (dotFormElement.getEventDetail() != null
					&& !dotFormElement.getEventDetail().equals("")) {
				setTextChangeListener(activity, currentDotForm, mainLayout, tag);
			}

			// getIsEditable must not be null. "0" maps to 0, and any other value, even "", maps to
			// 1.
			ClientConstants.COMPONET_DRAW.addEditText(activity, mainLayout,
					null, tag, leftLabel, textWatcher, optional,
					dotFormElement.getDataType(), null,
					dotFormElement.getIsEditable().equals("0") ? 0 : 1);

			// Text Area
		} else if (componentType.equals("TEXTAREA")) {
			ClientConstants.COMPONET_DRAW.addTextArea(activity, mainLayout,
					null, tag, leftLabel, null, optional, null,
					dotFormElement.getIsEditable().equals("0") ? 0 : 1);

			// Password
		} else if (componentType.equals("TEXTFIELD_PASSWORD")) {

			if (dotFormElement.getEventDetail() != null
					&& !dotFormElement.getEventDetail().equals("")) {
				setTextChangeListener(activity, currentDotForm, mainLayout, tag);
			}

			ClientConstants.COMPONET_DRAW.addPassword(activity, mainLayout,
					null, tag, leftLabel, textWatcher, optional, null);

			// Date Field
		} else if (componentType.equals("DATE_FIELD")) {

				addDateFieldComponent(dotFormElement, activity, currentDotForm,
						mainLayout, tag, leftLabel, optional);
			

			// DropDown
		} else if (componentType.equals("DROPDOWN")) {

			addDropDownFieldAdded(dotFormElement, activity, mainLayout,
					currentDotForm, tag, leftLabel, optional);

		// CheckBox Group

		} else if (componentType.equals("CHECKBOX_GROUP")) {
			// getMasterValueForComponent returns [keys, values]. Index 1 is passed as the labels
			// and index 0 as the keys. Without master data, both arrays are empty.
			ArrayList<Object> dropDownArray = getMasterValueForComponent(
					dotFormElement.getElementId(),
					dotFormElement.getMasterValueMapping());

			ClientConstants.COMPONET_DRAW.addCheckboxGroup(activity, mainLayout,
					tag, leftLabel, (String[]) dropDownArray.get(1),
					(String[]) dropDownArray.get(0), optional, null);

		} else if (componentType
				.equals("CHECKBOX")) {

			// The single checkbox is drawn unchecked; the element's default value is not
			// consulted.
			ClientConstants.COMPONET_DRAW.addSingleCheckBox(activity, mainLayout,
					tag, leftLabel, optional, false, 0);

		} else if (componentType.equals("LABEL")) {

			// Labels can take their value from master data, the element default, or the previous
			// screen's maps.
			addLabelFieldComponent(dotFormElement, dataForNextScreenDisplay,
					dataForNextScreenPost, activity, mainLayout, tag, leftLabel,
					optional);

		} else if (componentType.equals("TIME_FIELD")) {
			// The time default is resolved and reformatted before the field is added.
			addTimeFieldComponent(dotFormElement, activity, mainLayout, tag,
					leftLabel, optional);

		} else if (componentType
				.equals("RADIO_GROUP")) {
			// Same [keys, values] handling as the checkbox group.
			ArrayList<Object> dropDownArray = getMasterValueForComponent(
					dotFormElement.getElementId(),
					dotFormElement.getMasterValueMapping());

			ClientConstants.COMPONET_DRAW.addRadioGroup(activity, mainLayout,
					tag, leftLabel, (String[]) dropDownArray.get(1),
					(String[]) dropDownArray.get(0), optional, null);

		} else if (componentType.equals("SEARCH_FIELD")) {
			// The search field gets the dependent component name and master mapping, which select
			// what it searches.
			ClientConstants.COMPONET_DRAW.addSearchfield(activity,mainLayout, tag,leftLabel, optional,dotFormElement.getDependedCompName(),dotFormElement.getMasterValueMapping());

		} else if (componentType.equals("SUB_HEADER")) {
			ClientConstants.COMPONET_DRAW.addSubHeader(activity, mainLayout, tag,
					leftLabel, optional, dotFormElement);
		} else if (componentType.equals("FILE_ATTACHMENT")){
			ClientConstants.COMPONET_DRAW.addAttachment(activity, mainLayout, tag,
					leftLabel, dotFormElement.getDataType(),
					currentDotForm, dotFormPost, dataForNextScreenDisplay,
					dataForNextScreenPost, rowNo, dotFormElement);
		}else if (componentType.equals("EDIT_SEARCH_FIELD")) {
			
			
			// No change watcher is ever attached to this field.
			ClientConstants.COMPONET_DRAW.addEditSearch(activity,mainLayout, null, tag,
					leftLabel, textWatcher, optional,
					dotFormElement.getDataType(), null,
					dotFormElement.getDependedCompName(), dotFormElement.getMasterValueMapping());
		}else if (componentType.equals("BARCODE_SCAN_FIELD")) {
			Log.e("DotFormDraw", "BARCODE_SCAN_FIELD");
			Log.e("taDotFormDrawg", "Tag = "+tag);
			
			// Uses the fragment field rather than a parameter, so the three-argument constructor
			// must have supplied it.
			ClientConstants.COMPONET_DRAW.addBarcodeEditSearch(activity,this.xmwFragment,mainLayout, null, tag,
					leftLabel, textWatcher, optional,
					dotFormElement.getDataType(), null,
					dotFormElement.getDependedCompName(), dotFormElement.getMasterValueMapping());
		}
	}

	/****
	 * Adds a row to the table of a form with repeated rows: the header row
	 * with a plus button, or a data row with a minus button.
	 * 
	 * @param tableLayout
	 * @param addRowFieldArray
	 * @param addRowDotFormElementArray
	 * @param isHeader
	 * @param currentDotForm
	 * @param keyValueHash
	 */
	public void insertRow( final XMWActivity activity,
			final XMWTableLayout tableLayout,
			 final ArrayList <String> addRowFieldArray,
			 final ArrayList<DotFormElement> addRowDotFormElementArray,
			boolean isHeader,  final DotForm currentDotForm,
			 final HashMap<String, String> keyValueHash,
			boolean incrementRowNumber,  final DotFormPost dotFormPost) {
		// Each call builds exactly one row: a header row or a data row.
		final XMWTableRow tableRow = new XMWTableRow(activity);
		// The counter rises before use, so with the counter at 1 the new row is number 2, and the
		// next one is 3.
		if (incrementRowNumber) {
			addRowSameFormRowNo++;
		}
		// Captured by the minus listener, so a deletion removes this row's keys even after the
		// counter has moved on.
		final int rowNo = addRowSameFormRowNo;

		if (incrementRowNumber) {

			// Writes a "TABLE:n" marker into both maps, and sets the plain table-name key to n.
			// That key holds the highest number handed out, not a count. After rows 2 and 3 are
			// added and row 2 is removed, it still holds 3.
			dotFormPost.getPostData().put(
					currentDotForm.getTableName() + ":" + addRowSameFormRowNo,
					"row added");
			dotFormPost.getDisplayData().put(
					currentDotForm.getTableName() + ":" + addRowSameFormRowNo,
					"row added For Display");

			dotFormPost.getPostData().put(currentDotForm.getTableName(),
					new Integer(addRowSameFormRowNo));
			dotFormPost.getDisplayData().put(currentDotForm.getTableName(),
					new Integer(addRowSameFormRowNo));

			// The row's own tag is its number as a string; the cells carry "FIELD:n" tags.
			tableRow.setTag(addRowSameFormRowNo + "");
		}

		final XMWTableRow tableRow1 = tableRow;
		// Zero width with weights splits the row. With two fields, each cell takes 2/5 of the
		// width and the button 1/5.
		TableRow.LayoutParams paramsheader = new TableRow.LayoutParams(0,
				TableRow.LayoutParams.MATCH_PARENT, 2f);
		paramsheader.bottomMargin = 1;

		TableRow.LayoutParams paramsheaderForButton = new TableRow.LayoutParams(0,
				TableRow.LayoutParams.MATCH_PARENT, 1f);
		paramsheaderForButton.bottomMargin = 1;

		for (int i = 0; i < addRowFieldArray.size(); i++) {
			// The header labels come from the element display texts, so the column titles follow
			// the element list, while the cell tags follow the id list.
			if (isHeader) {
				XMWLabel labelViewHeader = new XMWLabel(activity);
				labelViewHeader
						.setTextColor(activity.getResources().getColor(R.color.header_body_color));

				labelViewHeader.setMaxLines(3);
				labelViewHeader.setGravity(Gravity.CENTER);
				labelViewHeader.setText(addRowDotFormElementArray.get(i)
						.getDisplayText());
				tableRow.setBackgroundResource( R.color.header_bg_color);
				labelViewHeader.setLayoutParams(paramsheader);

				tableRow.addView(labelViewHeader);

			} else {
				// cellData stays "" when no key map is given, as for rows added with the plus
				// button. A key missing from the map yields null, which addRowElement checks for.
				String cellData = "";

				if (keyValueHash != null) {
					try {
						cellData = keyValueHash
								.get(addRowFieldArray.get(i));
						if (addRowDotFormElementArray
								.get(i)
								.getComponentType()
								.toString()
								.equals("SEARCH_FIELD")) {
							// A search-field cell takes its text from the shared search-text key
							// instead of its own field id.
							cellData = keyValueHash
									.get(( SearchFieldUtilsRowElements.SEARCH_TEXT_FIELD_KEY));
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Cell ids are field id plus row number; with row 3 and field QUANT this gives
				// "QUANT:3".
				addRowElement(tableRow, addRowDotFormElementArray.get(i),
						activity, paramsheader, addRowDotFormElementArray,
						currentDotForm, addRowFieldArray.get(i) + ":"
						+ addRowSameFormRowNo, addRowFieldArray, 
						cellData, dotFormPost);
			}
		}

		// The header carries the plus button, which appends an empty, numbered data row each time
		// it is tapped.
		if (isHeader) {
			Button button = new Button(activity);
			button.setBackgroundResource(R.drawable.button_plus);
			button.setLayoutParams(paramsheaderForButton);

			tableRow1.addView(button);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					insertRow(activity, tableLayout, addRowFieldArray,
							addRowDotFormElementArray, false, currentDotForm,
							null, true, dotFormPost);

				}
			});
		} else {

			// The minus button removes the row view and then its entries from the post and display
			// maps; errors are printed and the row stays removed.
			Button button = new Button(activity);
			button.setBackgroundResource(R.drawable.button_minus);
			button.setLayoutParams(paramsheaderForButton);
			tableRow1.addView(button);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						tableLayout.removeView(tableRow1);
						deleteDataFromDotFormPostOnRowDeletion(dotFormPost,
								keyValueHash, currentDotForm, rowNo);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		}
		// Rows are appended, so data rows appear in the order they were created, below the header.
		tableLayout.addView(tableRow1);
	}

	/**
	 * Removes the row marker "TABLE:n" and every add-row field's "ID:n" entry from both maps. The
	 * plain table-name key keeps its number, and keyValueHash is not read. The add-row element
	 * list is rebuilt the same way drawDotAddRowSameForm builds it.
	 */
	protected void deleteDataFromDotFormPostOnRowDeletion(
			 DotFormPost dotFormPost, HashMap<String, String> keyValueHash,
			 DotForm currentDotForm, int rowNo) {
		dotFormPost.getPostData().remove(
				currentDotForm.getTableName() + ":" + rowNo);
		dotFormPost.getDisplayData().remove(
				currentDotForm.getTableName() + ":" + rowNo);
		HashMap<String, DotFormElement> formElements = currentDotForm
				.getFormElements();
		ArrayList<Object> formComponentArrayList = sortFormComponents(formElements);

		ArrayList<Object> addRowFieldArray = XmwUtils.breakStringTokenAsArrayList(currentDotForm.getAddRowField(), "$");
		ArrayList<DotFormElement> addRowDotFormElementArray = new ArrayList<DotFormElement>();

		for (Object object : formComponentArrayList) {
			DotFormElement dotFormElement = formElements
					.get(object);
			if (addRowFieldArray.contains(dotFormElement.getElementId())) {
				addRowDotFormElementArray.add(dotFormElement);
			}
		}

		for (DotFormElement dotFormElement : addRowDotFormElementArray) {
			dotFormPost.getDisplayData().remove(
					dotFormElement.getElementId() + ":" + rowNo);
			dotFormPost.getPostData().remove(
					dotFormElement.getElementId() + ":" + rowNo);

		}
	}

	
	
	/*****
	 * 
	 * @param tableRow
	 *            : the row in which the element has to be added
	 * @param dotFormElement
	 *            : the element with details about the element to be added.
	 * @param activity
	 *            : the activity in which the element has to be added
	 * @param params
	 *            : the params
	 * @param addRowDotFormElementArray
	 * @param currentDotForm
	 * @param eleID
	 * @param formElementArray
	 * @param cellData
	 */
	protected void addRowElement(final XMWTableRow tableRow,
			final DotFormElement dotFormElement, final XMWActivity activity,
			TableRow.LayoutParams params,
			final ArrayList<DotFormElement> addRowDotFormElementArray,
			final DotForm currentDotForm, final String eleID,
			final ArrayList<String> formElementArray, String cellData, final DotFormPost dotFormPost) {

		// Builds one cell for a TEXTFIELD, LABEL or SEARCH_FIELD element. Any other type adds no
		// cell, so that row has fewer cells than the header.
		final String componentType = dotFormElement.getComponentType()
				.toString();

		Log.v("Debug", "addRowElement componentType:  "+componentType);
		
		if (componentType.equals("TEXTFIELD")) {

			XMWEditText textViewElement = new XMWEditText(activity);
			textViewElement.setLayoutParams(params);
			// The tag is how values are read back from the row later, for example "QUANT:3".
			textViewElement.setTag(eleID );
			
			
			textViewElement.setTextSize(TypedValue.COMPLEX_UNIT_DIP,ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
		
			// NUMERIC gives an integer keypad; FLOAT and AMOUNT both allow a decimal point. Any
			// other type, or none, keeps the default input type. cellData is not applied to this
			// cell, so it starts empty.
			if (dotFormElement.getDataType() != null) {
				if (dotFormElement.getDataType().equals(
						"NUMERIC")) {

					textViewElement.setInputType(InputType.TYPE_CLASS_NUMBER);
				} else if (dotFormElement.getDataType().equals(
						"FLOAT")) {

					textViewElement
							.setInputType(InputType.TYPE_CLASS_NUMBER
									| InputType.TYPE_NUMBER_FLAG_DECIMAL);
				} else if (dotFormElement.getDataType().equals(
						"AMOUNT")) {

					textViewElement
							.setInputType(InputType.TYPE_CLASS_NUMBER
									| InputType.TYPE_NUMBER_FLAG_DECIMAL);
				}
			}
			textViewElement.setMaxLines(3);
			tableRow.addView(textViewElement);
		} else if (componentType.equals("LABEL")) {

			XMWLabel labelViewElement = new XMWLabel(activity);
			labelViewElement.setLayoutParams(params);
			labelViewElement.setGravity(Gravity.CENTER);
			labelViewElement.setTag(eleID );
			// An empty or null cellData leaves the label blank.
			if (cellData != null && cellData.length() > 0) {
				labelViewElement.setText(cellData);
			}

			
			labelViewElement.setTextSize(TypedValue.COMPLEX_UNIT_DIP,ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
				

			labelViewElement.setMaxLines(3);

			tableRow.addView(labelViewElement);
					
		}  else if (componentType
				.equals("SEARCH_FIELD")) {
			 // The display text acts as a prompt until cellData, if any, replaces it.
			 XMWTextView textView = new XMWTextView(activity);
			
			textView.setGravity(Gravity.CENTER);
			textView.setText(dotFormElement.getDisplayText());
			textView.setTag(eleID );

			if (cellData != null && cellData.length() > 0) {
				textView.setText(cellData);
			}
			final String eleIDTemp =  eleID;
			final XMWActivity tempActivity = activity;
			final DotFormDraw dotFormDraw = this;
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// On tap, if the element names dependent fields, their current values are read
					// from the main layout and handed to the product search dialog along with this
					// row. The counter passed is its value at tap time, not this row's number.
					HashMap<String, String> itemData = null;
					if (dotFormElement.getDependedCompValue() != null
							&& !(dotFormElement.getDependedCompValue()
									.equals(""))) {
						itemData = getItemValueInMainLayout(activity,
								dotFormElement.getDependedCompValue(),
								currentDotForm);
					}

					new SearchFieldUtilsRowElements().showProductSearchDialog(tempActivity, tableRow,
							eleIDTemp, dotFormElement.getDependedCompName(),
							dotFormElement.getMasterValueMapping(),
							addRowDotFormElementArray, itemData, dotFormDraw,
							currentDotForm, formElementArray, dotFormElement,
							addRowSameFormRowNo, dotFormPost);

				}
			});
			
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
		
			textView.setMaxLines(5);
			textView.setLayoutParams(params);

			
			tableRow.addView(textView);
		}

	}

	/**
	 * This method gets the dependent element value from the mainlayout, using
	 * mainlayout's element data method, and returns a hashmap of element name
	 * and its data for more than one elements in the screen
	 * 
	 * @param activity
	 * @param dependentElement
	 *            // a string containing all element Ids
	 * @param currentDotForm
	 * @return: a hashmap of element name and its data, using the
	 *          mainlayout's element data method
	 */
	protected HashMap<String, String> getItemValueInMainLayout( XMWActivity activity,
			 String dependentElement,  DotForm currentDotForm) {

		// Splits the "$" list of element ids, reads each field's current value from the mainLayout
		// field through DotFormPostUtil, and keeps only the first entry of the returned array. The
		// result is keyed by element id.
		ArrayList<Object> elementNameArray = XmwUtils.breakStringTokenAsArrayList(dependentElement, "$");
		HashMap<String, String> itemData = new HashMap<String, String>();
				
		for( String elementName : (ArrayList<String>) (ArrayList) elementNameArray ){

			DotFormElement dotFormElement = currentDotForm
					.getFormElements().get(elementName);

	
			String[] elementData = new DotFormPostUtil()
					.getDotFormElementData(activity, dotFormElement, mainLayout,
							false);
			
			itemData.put(elementName, elementData[0]);
		}
		return itemData;
	}
	
	
	public void addTimeFieldComponent( DotFormElement dotFormElement,
			 XMWActivity activity,  XMWLinearLayout mainLayout,
			 String tag,  String leftLabel, boolean optional) {
		// The default comes from master data under the element's mapping when that key exists;
		// otherwise the element's own default is used.
		String defaultVal = null;

		if (dotFormElement.getMasterValueMapping() != null
				&& dotFormElement.getMasterValueMapping().length() > 0
				&& ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA()
						.containsKey(dotFormElement.getMasterValueMapping())) {
			defaultVal = (String) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA()
					.get(dotFormElement.getMasterValueMapping());
		} else {
			defaultVal = dotFormElement.getDefaultVal();
		}

		if (defaultVal != null) {
			// "CURRENT" becomes the device's present time in 24-hour form, for example "14:05:09".
			if (defaultVal.equals("CURRENT")) {
				Date date = new Date();

				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
				defaultVal = sdf.format(date);
			}
			// Values already carrying AM/PM are used as they are
			else if (defaultVal.endsWith("AM") || defaultVal.endsWith("PM") || defaultVal.endsWith("am")
					|| defaultVal.endsWith("pm")) {
			} else if (defaultVal.split(":").length > 1) {
				int hh;
				int mm;
				if (defaultVal.split(":")[0] != null && defaultVal.split(":")[0].length() > 0
						&& defaultVal.split(":")[1] != null && defaultVal.split(":")[1].length() > 0) {
					hh = Integer.parseInt(defaultVal.split(":")[0]);
					mm = Integer.parseInt(defaultVal.split(":")[1]);
					defaultVal = XMWTimeField.getFormattedTime(hh, mm);
				}
			}
		}

		// The value passed has already been normalised above; editability follows getIsEditable.
		ClientConstants.COMPONET_DRAW.addTimeField(activity, mainLayout, null, tag, leftLabel,
				null, optional, defaultVal,
				dotFormElement.getIsEditable().equals("0") ? 0 : 1);

	}

	/****
	 * 
	 * @param dotFormElement
	 * @param dataForNextScreenDisplay
	 * @param dataForNextScreenPost
	 * @param activity
	 * @param mainLayout
	 * @param tag
	 * @param leftLabel
	 * @param optional
	 */
	public void addLabelFieldComponent( DotFormElement dotFormElement,
			 HashMap dataForNextScreenDisplay,
			HashMap dataForNextScreenPost,  XMWActivity activity,
			 XMWLinearLayout mainLayout,  String tag,
			 String leftLabel, boolean optional) {
		// Master data wins when the mapping is non-empty and has a non-null entry; the cast
		// requires that entry to be a String.
		String defaultVal = null;

		if (dotFormElement.getMasterValueMapping() != null
				&& !dotFormElement.getMasterValueMapping().equals("")&&
				ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(dotFormElement.getMasterValueMapping()) != null) {
			defaultVal = (String) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA()
					.get(dotFormElement.getMasterValueMapping());
		} else {
			defaultVal = "";
		}

		// The element default applies only when master data gave nothing.
		if (defaultVal.equals("") && dotFormElement.getDefaultVal() != null
				&& !dotFormElement.getDefaultVal().equals("")) {
			defaultVal = dotFormElement.getDefaultVal();
		}

		String postValue = "";
		// For PREVIOUS_SCREEN, both the posted and displayed values come from the previous
		// screen's maps under this tag, overriding the defaults. The displayed value may become
		// null there.
		if (dotFormElement.getDependedCompName() != null
				&& dotFormElement.getDependedCompName().equals("PREVIOUS_SCREEN")) {

			postValue = (String) dataForNextScreenPost.get(tag);
			defaultVal = (String) dataForNextScreenDisplay.get(tag);
		}

		// A non-empty post value is passed so that the label posts a value separate from the text
		// shown.
		if (postValue != null && postValue.length() > 0) {
			ClientConstants.COMPONET_DRAW.addTextView(activity, mainLayout, postValue,
					tag, leftLabel, defaultVal, optional);
		} else {
			ClientConstants.COMPONET_DRAW.addTextView(activity, mainLayout, null, tag,
					leftLabel, defaultVal, optional);
		}
	}

	public void addDropDownField(DotFormElement dotFormElement,
			 XMWActivity activity, XMWLinearLayout mainLayout,
			 DotForm currentDotForm,  String tag,  String leftLabel,
			boolean optional) {
		// Builds spinner arrays with a "select one" prompt, made from the resource string plus the
		// label, at index 0. The master entries are shifted up by one. Master data {A:Apple,
		// B:Ball}, sorted by value, gives keys [prompt, A, B] and values [prompt, Apple, Ball].
		ArrayList<Object> dropDownArray = getMasterValueForComponent(
				dotFormElement.getElementId(),
				dotFormElement.getMasterValueMapping());

		String defaultValue = null;

		if (dropDownArray != null) {

			String[] valueListArray = (String[]) dropDownArray.get(1);
			String[] keyListArray = (String[]) dropDownArray.get(0);

		

			String[] valueList = new String[valueListArray.length + 1];
			String[] keyList = new String[keyListArray.length + 1];

			valueList[0] = activity.getResources().getString(
					R.string.select_one)
					+ " " + leftLabel;
			keyList[0] = activity.getResources().getString(R.string.select_one)
					+ " " + leftLabel;

			for (int i = 0; i < valueListArray.length; i++) {
				valueList[i + 1] = valueListArray[i];
				keyList[i + 1] = keyListArray[i];

			}

			// For DIVISION, slots 1 to n are refilled from the keys that sortHashtableKey returns
			// for the division map, each paired with its map value.
			if (dotFormElement.getMasterValueMapping() != null
					&& dotFormElement.getMasterValueMapping().equalsIgnoreCase(
							"DIVISION")) {

				String divisionName = dotFormElement.getMasterValueMapping();
				HashMap divisionMap = (HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA()
						.get(divisionName);
				ArrayList divisionList = ClientConstants.XMW_UTIL
						.sortHashtableKey(divisionMap, 2);
				for (int i = 1; i <= divisionList.size(); i++) {
					keyList[i] = (String) divisionList.get(i-1);
					valueList[i] = (String) divisionMap.get(keyList[i]);
				}

			}
			// Calling equalsIgnoreCase here requires the element to have a non-null mapping.
			if (dotFormElement.getMasterValueMapping().equalsIgnoreCase(
					"MONTH")) {
				defaultValue = XmwUtils.getDefaultMonth();
		
			}else if (dotFormElement.getMasterValueMapping().equalsIgnoreCase(
					"YEAR")){
				defaultValue = XmwUtils.getDefaultYear();
				
			}else {
				// For other mappings, the default is the KEY entry of the element's extended
				// default property.
				String defaultValProperty = dotFormElement.getDefaultVal();
				if (defaultValProperty != null
						&& defaultValProperty.trim().length() > 0) {
					Map defMap = XmwUtils
							.getExtendedPropertyMap(defaultValProperty
									.trim());
					defaultValue = (String) defMap
							.get("KEY");
				}
			}
			
			// The spinner receives the resolved default key; its position argument is 0.
			ClientConstants.COMPONET_DRAW.addSpinner(activity, mainLayout, keyList, tag,
					leftLabel, valueList, null, optional, defaultValue, 0);

		} else {
			ClientConstants.COMPONET_DRAW.addEditText(activity, mainLayout, null, tag,
					leftLabel, null, optional, "", null,
					dotFormElement.getIsEditable().equals("0") ? 0 : 1);
		}
	}

	/**
	 * @param dotFormElement
	 * @param activity
	 * @param mainLayout
	 * @param currentDotForm
	 * @param tag
	 * @param leftLabel
	 * @param optional
	 */
	public void addDropDownFieldAdded( DotFormElement dotFormElement,
			 XMWActivity activity, XMWLinearLayout mainLayout,
			 DotForm currentDotForm,  String tag,  String leftLabel,
			boolean optional) {
		// Builds the same prompt-led arrays as addDropDownField, without the DIVISION rebuild,
		// then draws with addDropdown.
		ArrayList<Object> dropDownArray = getMasterValueForComponent(
				dotFormElement.getElementId(),
				dotFormElement.getMasterValueMapping());

		String defaultValue = null;

		if (dropDownArray != null) {

			String[] valueListArray = (String[]) dropDownArray.get(1);
			String[] keyListArray = (String[]) dropDownArray.get(0);

		

			String[] valueList = new String[valueListArray.length + 1];
			String[] keyList = new String[keyListArray.length + 1];

			valueList[0] = activity.getResources().getString(
					R.string.select_one)
					+ " " + leftLabel;
			keyList[0] = activity.getResources().getString(R.string.select_one)
					+ " " + leftLabel;

			for (int i = 0; i < valueListArray.length; i++) {
				valueList[i + 1] = valueListArray[i];
				keyList[i + 1] = keyListArray[i];

			}

			// This method also requires a non-null mapping at this point.
			if (dotFormElement.getMasterValueMapping().equalsIgnoreCase(
					"MONTH")) {
				defaultValue = XmwUtils.getDefaultMonth();
		
			}else if (dotFormElement.getMasterValueMapping().equalsIgnoreCase(
					"YEAR")){
				defaultValue = XmwUtils.getDefaultYear();
				
			}else {
				String defaultValProperty = dotFormElement.getDefaultVal();
				if (defaultValProperty != null
						&& defaultValProperty.trim().length() > 0) {
					Map defMap = XmwUtils
							.getExtendedPropertyMap(defaultValProperty
									.trim());
					defaultValue = (String) defMap
							.get("KEY");
				}
			}
			
			// The defaultValue computed above is not among addDropdown's arguments; editability is
			// passed as a boolean from getIsEditable.
			ClientConstants.COMPONET_DRAW.addDropdown(activity, mainLayout, keyList, tag,
					leftLabel, valueList, null, optional, 0,
					dotFormElement.getIsEditable().equals("0") ? false : true);

		} else {
			ClientConstants.COMPONET_DRAW.addEditText(activity, mainLayout, null, tag,
					leftLabel, null, optional, "", null,
					dotFormElement.getIsEditable().equals("0") ? 0 : 1);
		}
	}

	/**
	 * Method to add Date Field component to the main layout
	 * 
	 * @param dotFormElement
	 * @param activity
	 * @param currentDotForm
	 * @param mainLayout
	 * @param tag
	 * @param leftLabel
	 * @param optional
	 */
	public void addDateFieldComponent( DotFormElement dotFormElement,
			 XMWActivity activity,  DotForm currentDotForm,
			 XMWLinearLayout mainLayout,  String tag,
			 String leftLabel, boolean optional) {

		// A change watcher is built first, so that addDateField below receives it through the
		// textWatcher field.
		String eventDetail = dotFormElement.getEventDetail();
		if (eventDetail != null
				&& !dotFormElement.getEventDetail().equals("")) {
			setTextChangeListener(activity, currentDotForm, mainLayout, tag);
		}

		Calendar currentDate = null;
		Calendar boundaryPostDatedToDate = null;
		Calendar boundarayPostDatedFromDate = null;

		String lowerLimit = "";
		String upperlimit = "";

		currentDate = GregorianCalendar.getInstance();
		// The lower and upper bounds start from the device's present date, not from the server
		// date.
		boundarayPostDatedFromDate = GregorianCalendar.getInstance();
		boundaryPostDatedToDate = GregorianCalendar.getInstance();

		// The server date list is read as [year, month, day]. Calendar.MONTH is zero-based, so
		// index 1 is used as a zero-based month. Only these three fields are set; the time of day
		// stays the device's.
		ArrayList<Integer> serverDate = ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_LOGIN_RESPONSE()
				.getServerDateTime();
		Log.v("Debug", "serverDate :  " + serverDate);
		currentDate.set(Calendar.YEAR, serverDate.get(0));
		currentDate.set(Calendar.MONTH, serverDate.get(1));
		currentDate.set(Calendar.DAY_OF_MONTH, serverDate.get(2));

		String seperator = "/";
		String defDate = "";

		// The element default holds DEFAULT, LOWER_LIMIT and UPPER_LIMIT properties, each an
		// offset written day/month/year.
		String DefaultVal = dotFormElement.getDefaultVal();
		if (DefaultVal != null && DefaultVal.length() > 0) {
			defDate = XmwUtils.getPropertyValue(
					dotFormElement.getDefaultVal(),
					"DEFAULT");

			Log.v("Debug", "defDate :  " + defDate);
			lowerLimit = XmwUtils.getPropertyValue(
					dotFormElement.getDefaultVal(),
					"LOWER_LIMIT");

			upperlimit = XmwUtils.getPropertyValue(
					dotFormElement.getDefaultVal(),
					"UPPER_LIMIT");

		}

		boolean isTodaysDate = true;

		// DEFAULT offsets the server date. From 15 Mar, "5/1/0" moves to 1 Mar, then adds 1+1
		// months to reach 1 May, then adds 5 days to reach 6 May. Had the date been the 1st, only
		// 1 month is added, giving 6 Apr. A day of "99" means the 1st, and with month "0" the days
		// are added to today.
		if (defDate.length() > 0) {
			// Offsets are given as day/month/year
			String[] defDateArray = defDate.split(seperator);
			String defday = defDateArray[0];
			String defmonth = defDateArray[1];

			
			currentDate.add(Calendar.YEAR, Integer.parseInt(defDateArray[2]));

			if (!defDateArray[1].equals("0")) {
				if (currentDate.get(Calendar.DATE) == 1) {
					currentDate.add(Calendar.MONTH,
							Integer.parseInt(defDateArray[1]));
				} else {
					currentDate.set(Calendar.DATE, 1);
					currentDate.add(Calendar.MONTH,
							Integer.parseInt(defDateArray[1]) + 1);
				}

				if (defday.equals("99")) {
					currentDate.set(Calendar.DATE, 1);
				} else {
					currentDate
							.add(Calendar.DATE, Integer.parseInt(defday));
				}

			} else {
				if (defday.equals("99")) {
					currentDate.set(Calendar.DATE, 1);
				} else {
					currentDate.add(Calendar.DATE,
							Integer.parseInt(defDateArray[0]));
				}
			}
			isTodaysDate = false;

		} else {
			isTodaysDate = true;
		}
		// With a non-zero month, the lower bound moves by that many months to the 1st; otherwise
		// it moves by the day count. From 15 Mar, "0/-1/0" gives 1 Feb and "-7/0/0" gives 8 Mar.
		if (lowerLimit.length() > 0) {
			String[] lowerLimitArray = lowerLimit.split(seperator);
			String lday = lowerLimitArray[0];
			String lmonth = lowerLimitArray[1];

			boundarayPostDatedFromDate.add(Calendar.YEAR,
					Integer.parseInt(lowerLimitArray[2]));

			if (Integer.parseInt(lmonth) != 0) {
				boundarayPostDatedFromDate.add(Calendar.MONTH,
						Integer.parseInt(lmonth));
				boundarayPostDatedFromDate.set(Calendar.DATE, 1);
			} else {
				boundarayPostDatedFromDate.add(Calendar.DATE,
						Integer.parseInt(lday));
			}
		}

		// The upper bound adds year, month and day offsets with no special cases; "10/1/0" from 15
		// Mar gives 25 Apr.
		if (upperlimit.length() > 0) {
			String[] upperlimitArray = upperlimit.split(seperator);
			String lday = upperlimitArray[0];
			String lmonth = upperlimitArray[1];

			boundaryPostDatedToDate.add(Calendar.YEAR,
					Integer.parseInt(upperlimitArray[2]));

			boundaryPostDatedToDate.add(Calendar.MONTH,
					Integer.parseInt(lmonth));
			boundaryPostDatedToDate.add(Calendar.DAY_OF_MONTH,
					Integer.parseInt(lday));
		}

		// isTodaysDate is true only when there is no DEFAULT offset. The upper bound goes in the
		// "to" position and the lower bound in the "from" position.
		ClientConstants.COMPONET_DRAW.addDateField(activity, mainLayout, null, tag,
				leftLabel, textWatcher, optional, boundaryPostDatedToDate,
				boundarayPostDatedFromDate, currentDate, isTodaysDate,
				defDate, dotFormElement.getIsEditable().equals("0")
						? 0 : 1);
	}

	/*****
	 * 
	 * @param activity
	 * @param selectedValue
	 * @param componentToAddon
	 * @param refersedDDMasterValueMapping
	 * @return
	 */
	public ArrayList<String[]> getDependedDropDownValue(XMWActivity activity,
			 String selectedValue,  String componentToAddon,
			 String refersedDDMasterValueMapping) {
		// Each master entry under componentToAddon is a list in which all items but the last must
		// equal the selected "$" parts at the same index, and the last item is the value to offer.
		// With "N$E" selected, [N, E, C1] offers C1 and [N, W, C2] does not. The selection needs
		// at least as many parts as each entry's leading items.
		Log.v("Debug", "valueSetElementName:  " + componentToAddon);
		Log.v("Debug", "refersedDDMasterValueMapping:  " + refersedDDMasterValueMapping);
		ArrayList<Object> selectedValueFromMasterDataArr = XmwUtils.breakStringTokenAsArrayList(selectedValue, "$");

		ArrayList componentToAddOnValue = (ArrayList) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA()
				.get(componentToAddon);

		ArrayList<String> valueToAddOnValue = new ArrayList<String>();
		for (int outer = 0; outer < componentToAddOnValue.size(); outer++) {

			ArrayList tempList = (ArrayList) componentToAddOnValue.get(outer);
			boolean matchFound = true;
			for (int inner = 0; inner < tempList.size() - 1; inner++) {

				if (!((String) tempList.get(inner))
						.equals((String) selectedValueFromMasterDataArr
								.get(inner))) {
					matchFound = false;
					break;
				}

			}
			if (matchFound) {
				valueToAddOnValue.add((String) tempList.get(tempList.size() - 1));
			}
		}

		String dependedValueMap[] = null;
		String dependedText[] = null;
		// The texts come from the referenced mapping. An offered value that is missing there gets
		// a null text.
		HashMap displayMapForDrop = (HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA()
				.get(refersedDDMasterValueMapping);

		// Index 0 holds the "none" resource string in both arrays, and matches follow from index
		// 1. The result is [values, texts].
		dependedValueMap = new String[valueToAddOnValue.size() + 1];
		dependedText = new String[valueToAddOnValue.size() + 1];
		dependedValueMap[0] = activity.getResources().getString(R.string.none);
		dependedText[0] = activity.getResources().getString(R.string.none);

		for (int inner = 0; inner < valueToAddOnValue.size(); inner++) {
			String tempVal = (String) displayMapForDrop.get(valueToAddOnValue
					.get(inner));

			dependedValueMap[inner + 1] = (valueToAddOnValue.get(inner))
					.toString();
			dependedText[inner + 1] = tempVal;
		}

		ArrayList<String[]> returnArr = new ArrayList<String[]>();
		returnArr.add(dependedValueMap);
		returnArr.add(dependedText);
		return returnArr;
	}

	/**
	 * Hides the rows holding RM_DIST, RM_RATE and PARKING, and replaces the RM_AMT view with an
	 * empty editable field under the same tag. Each tag must exist in the layout with a
	 * RelativeLayout parent.
	 */
	protected void changeToEditableTotalAmount( XMWActivity activity,
			 XMWLinearLayout mainLayout) {

		((RelativeLayout) mainLayout.findViewWithTag("RM_DIST").getParent())
				.setVisibility(View.GONE);
		((RelativeLayout) mainLayout.findViewWithTag("RM_RATE").getParent())
				.setVisibility(View.GONE);
		((RelativeLayout) mainLayout.findViewWithTag("PARKING").getParent())
				.setVisibility(View.GONE);

		RelativeLayout parentRL = (RelativeLayout) mainLayout.findViewWithTag(
				"RM_AMT").getParent();

		XMWEditText viewAmount = new XMWEditText(activity);
		viewAmount.setTag("RM_AMT");
		viewAmount.setSingleLine(true);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ClientConstants.COMPONENT_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		viewAmount.setLayoutParams(params);

		// The old view is removed before the new one is added, so a later
		// findViewWithTag("RM_AMT") finds the replacement; no text is carried over.
		parentRL.removeView(parentRL.findViewWithTag("RM_AMT"));
		parentRL.addView(viewAmount);
	}

	/**
	 * Reverses changeToEditableTotalAmount: shows the three rows again and puts back a read-only
	 * RM_AMT text view, which starts empty.
	 */
	protected void changeToUneditableTotalAmount( XMWActivity activity,
			 XMWLinearLayout mainLayout) {
		((RelativeLayout) mainLayout.findViewWithTag("RM_DIST").getParent())
				.setVisibility(View.VISIBLE);
		((RelativeLayout) mainLayout.findViewWithTag("RM_RATE").getParent())
				.setVisibility(View.VISIBLE);
		((RelativeLayout) mainLayout.findViewWithTag("PARKING").getParent())
				.setVisibility(View.VISIBLE);

		RelativeLayout parentRL = (RelativeLayout) mainLayout.findViewWithTag(
				"RM_AMT").getParent();

		XMWTextView viewAmount = new XMWTextView(activity);
		viewAmount.setTag("RM_AMT");
		viewAmount.setSingleLine(true);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ClientConstants.COMPONENT_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		viewAmount.setLayoutParams(params);

		parentRL.removeView(parentRL.findViewWithTag("RM_AMT"));
		parentRL.addView(viewAmount);

	}

	/******
	 * 
	 * @param activity
	 * @param currentDotForm
	 * @param mainLayout
	 * @param tag
	 */
	public void setTextChangeListener( final XMWActivity activity,
			final DotForm currentDotForm, final XMWLinearLayout mainLayout,
			final String tag) {
		// Each call replaces the stored watcher; the next add call in the same branch passes it
		// on. The element is looked up by tag only when the text changes, so the event detail is
		// read at edit time.
		textWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the text below fires afterTextChanged again on the same watcher; the
				// flag makes that nested call do nothing.
				if (!mEditing) {
					mEditing = true;
					DotFieldDataOperationUtils dotFieldDataOperations = new DotFieldDataOperationUtils();
					DotFormElement singleFormElement = currentDotForm.getFormElements().get(tag);
					String eventDetail = singleFormElement.getEventDetail();
					// EVENT_ACTION lists the components, "$"-separated, that operationLostFocus
					// evaluates on the main layout.
					String event = XmwUtils.getPropertyValue(eventDetail,
							"EVENT_ACTION");
					ArrayList<Object> eventCompName = XmwUtils.breakStringTokenAsArrayList(event, "$");
					String isAlertOrValid = dotFieldDataOperations
							.operationLostFocus(eventCompName, mainLayout);
					String refreshField = XmwUtils.getPropertyValue(
							eventDetail, "REFRESH_FIELD");
					// Any result other than "FALSE" is written into the REFRESH_FIELD components.
					if (!isAlertOrValid.equals("FALSE")) {
						dotFieldDataOperations.setComponentValue(refreshField,
								mainLayout, isAlertOrValid);
					} else if (isAlertOrValid.equals("FALSE")) {
						// On "FALSE", the alert text is what follows the twelve-letter
						// ALERT_WINODW marker and one more character. The field is then cleared.
						String alertString = refreshField.substring(
								refreshField
								.indexOf("ALERT_WINODW")
								+ 13);

						ClientConstants.XMW_UTIL.showDialog(activity, alertString, false,
								false, null);
						s.clear();
					}
					mEditing = false;
				}
			}
		};
	}

	/**
	 * Same lookup without the leading " All" entry.
	 */
	public static ArrayList<Object> getMasterValueForComponent(
			 String elementId,  String masterValueMapping) {
		return getMasterValueForComponent(elementId, masterValueMapping, false);
	}

	/****
	 * 
	 * @param elementId
	 * @param masterValueMapping
	 * @param isSelectALl
	 * @return a list holding the key array and the value array
	 */
	public static ArrayList<Object> getMasterValueForComponent(
			 String elementId,  String masterValueMapping,
			boolean isSelectALl) {
		// A non-empty mapping replaces the element id as the master data key. The result is always
		// a two-item list of [keys, values] and is never null.
		HashMap Master;

		if (masterValueMapping != null && !masterValueMapping.equals("")) {
			elementId = masterValueMapping;
		}

		ArrayList<String> keyList = new ArrayList<String>();
		ArrayList<String> valueList = new ArrayList<String>();

		// The " All" entry with an empty key comes first, ahead of the sorted entries.
		if (isSelectALl) {
			valueList.add(" All");
			keyList.add("");
		}

		Master = (HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA()
				.get(elementId);

		Map sortedMaserDataMap = null;

		if (Master != null) {
			// The MONTH mapping is ordered by key and every other mapping by display value. For
			// example, MONTH data {"02":"Feb","01":"Jan"} yields keys [01, 02].
			if (!masterValueMapping.equals("MONTH")) {
				sortedMaserDataMap = sortByValue(Master);
			} else {
				sortedMaserDataMap = sortByKey(Master);
			}
		}

		String[] valueArray = null;
		String[] keyArray = null;
		if ((null != sortedMaserDataMap)) {
			Set keySet = sortedMaserDataMap.keySet();
			Iterator keySetOfItarator = keySet.iterator();
			int mapSize = keySet.size();

			for (int i = 0; i < mapSize; i++) {
				String key = (String) keySetOfItarator.next();
				keyList.add(key);
				valueList.add((String) sortedMaserDataMap.get(key));
			}

			valueArray = valueList.toArray(new String[0]);
			keyArray = keyList.toArray(new String[0]);

			ArrayList<Object> valueKeyArray = new ArrayList<Object>();
			valueKeyArray.add(keyArray);
			valueKeyArray.add(valueArray);

			return valueKeyArray;
		} else {
			// With no master entry, the arrays hold only the " All" entry or are empty.
			ArrayList<Object> valueKeyArray = new ArrayList<Object>();
			valueKeyArray.add(keyList.toArray(new String[0]));

			valueKeyArray.add(valueList.toArray(new String[0]));

			return valueKeyArray;
		}
	}

	/**
	 * Orders entries by their String values; Collections.sort is stable, so equal values keep the
	 * map's iteration order. The LinkedHashMap preserves the sorted order for callers that iterate
	 * it.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked", "unused" })
	private static Map<String, Object> sortByValue(
			Map<String, Object> unsortMap) {

		List<Map.Entry<String, Object>> list = new LinkedList<Map.Entry<String, Object>>(
				unsortMap.entrySet());

		Collections.sort(list, new Comparator<Map.Entry<String, Object>>() {
			public int compare(Map.Entry<String, Object> o1,
					Map.Entry<String, Object> o2) {

				return ((String) o1.getValue()).compareTo((String) o2.getValue());
			}
		});

		Map sortedMap = new LinkedHashMap();

		for (Map.Entry<String, Object> entry : list) {
			sortedMap.put(entry.getKey(), entry.getValue());
		}

		return sortedMap;
	}

	/**
	 * Keys compare as strings, so "10" sorts before "2". The comparator never returns 0, which is
	 * harmless here because map keys are unique.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static Map<String, Object> sortByKey(Map<String, Object> unsortMap) {

		List<Map.Entry<String, Object>> list = new LinkedList<Map.Entry<String, Object>>(
				unsortMap.entrySet());

		Collections.sort(list, new Comparator<Map.Entry<String, Object>>() {
			public int compare(Map.Entry<String, Object> o1,
					Map.Entry<String, Object> o2) {

				if (o1.getKey().compareTo(o2.getKey()) >= 0) {
					return 1;
				} else {
					return -1;
				}
			}
		});

		Map sortedMap = new LinkedHashMap();

		for (Map.Entry<String, Object> entry : list) {
			sortedMap.put(entry.getKey(), entry.getValue());
		}

		return sortedMap;
	}

	/*****
	 * @param formElements
	 * @return the ids of the displayed elements, ordered by position
	 */
	public static ArrayList<Object> sortFormComponents(
			HashMap<String, DotFormElement> formElements) {
		// Keeps only elements whose isComponentDisplay is true, pairing each id with its position
		// string before sorting.
		Iterator<String> formElementsItr = formElements.keySet().iterator();
		DotFormElement dotFormElement;

		ArrayList<Object> formComponentArrayList = new ArrayList<Object>();
		ArrayList<String> compPositionArrayList = new ArrayList<String>();

		while (formElementsItr.hasNext()) {
			dotFormElement = formElements.get(formElementsItr.next().toString());
			if (dotFormElement.isComponentDisplay()) {
				formComponentArrayList.add(dotFormElement.getElementId());
				compPositionArrayList.add(dotFormElement.getComponentPosition());
			}
		}

		sortListOnPosition(formComponentArrayList, compPositionArrayList);

		return formComponentArrayList;
	}

	/**
	 * Bubble sort that moves ids and positions together in place. Positions are compared as
	 * integers, so "2" comes before "10". Elements with equal positions keep their incoming order,
	 * because only a strictly greater position causes a swap. Every position must parse as an int.
	 */
	public static void sortListOnPosition(
			ArrayList<Object> formComponentArrayList,
			ArrayList<String> compPositionArrayList) {
		ArrayList<Object> placeTypeList = formComponentArrayList;
		ArrayList<String> screenInfoPositionList = compPositionArrayList;
		// sorting both list

		for (int j = 0; j < screenInfoPositionList.size(); j++) {
			for (int i = 0; i < screenInfoPositionList.size() - j - 1; i++) {

				if (Integer.parseInt(screenInfoPositionList.get(i).toString()) > Integer
						.parseInt(screenInfoPositionList.get(i + 1).toString())) {
					// The ids must be Strings for this cast.
					String temp = (String) placeTypeList.get(i);
					placeTypeList.set(i, placeTypeList.get(i + 1));
					placeTypeList.set(i + 1, temp);

					temp = screenInfoPositionList.get(i);
					screenInfoPositionList.set(i,
							screenInfoPositionList.get(i + 1));
					screenInfoPositionList.set(i + 1, temp);

				}
			}
		}

	}

	/*****
	 * @param dotFormId
	 * @return the menu entries keyed by component position
	 */
	public static HashMap makeMenuForButtonScreen(String dotFormId) {
		// The form must be present in the form map. Each displayed element becomes a map of
		// FORM_TYPE, FORM_ID and MENU_NAME, keyed by its position parsed as an int, so "03"
		// becomes "3". A later element with the same position replaces an earlier one.
		DotForm menuButtonDotForm = (DotForm) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getDOT_FORM_MAP()
				.get(dotFormId);

		HashMap<String, DotFormElement> formElements = menuButtonDotForm
				.getFormElements();

		ArrayList<Object> formComponentArrayList = sortFormComponents(formElements);

		HashMap menuMap = new HashMap();
		HashMap dataMaps = null;
		DotFormElement formElement;
		for (int i = 0; i < formComponentArrayList.size(); i++) {

			formElement = formElements.get(formComponentArrayList
					.get(i));
			dataMaps = new HashMap();

			dataMaps.put("FORM_TYPE", formElement
					.getDependedCompName());
			dataMaps.put("FORM_ID",
					formElement.getDependedCompValue());
			dataMaps.put("MENU_NAME", formElement.getDisplayText());

			menuMap.put((Integer.parseInt(formElement.getComponentPosition())) + "",
					dataMaps);
		}

		return menuMap;
	}
	
	
	
	public static ArrayList<MenuObject> makeChildMenus (String dotFormId){
		MenuObject menuObject;
		ArrayList<MenuObject> menuListItems = new ArrayList<MenuObject>();
	
		DotForm childMenuForm = (DotForm) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getDOT_FORM_MAP()
				.get(dotFormId);
		// Returns an empty list unless the form exists and its sub-type is "BUTTON".
		if(childMenuForm!=null && childMenuForm.getFormSubType().equals("BUTTON")){
		
			HashMap<String, DotFormElement> formElements = childMenuForm.getFormElements();
			ArrayList<Object> formComponentArrayList = sortFormComponents(formElements);
			HashMap dataMaps = null;
			DotFormElement formElement;
			for (int i = 0; i < formComponentArrayList.size(); i++) {
				formElement = formElements.get(formComponentArrayList.get(i));
				// Each menu object carries the same three values both as fields and as an attached
				// map, plus a fixed module name.
				menuObject = new MenuObject();
				menuObject.setFormType(formElement
						.getDependedCompName());
				menuObject.setForm_Id(formElement
						.getDependedCompValue());
				menuObject.setMenuName(formElement.getDisplayText());
				menuObject.setModule("xmwpcdealer");
			
				dataMaps = new HashMap();

				dataMaps.put("FORM_TYPE", formElement
						.getDependedCompName());
				dataMaps.put("FORM_ID",
						formElement.getDependedCompValue());
				dataMaps.put("MENU_NAME", formElement
						.getDisplayText());

				menuObject.setAttachedData(dataMaps);

				menuListItems.add(menuObject);
			}
		}
		
		return menuListItems;
}
	/**
	 * Records the product whose saved order drawDotAddRowSameForm looks for on DOT_FORM_31; commit
	 * writes it synchronously.
	 */
	public static void storeProduct( XMWActivity activity, String DevisionName){
		SharedPreferences pref = activity.getSharedPreferences("CreatedOrder", Context.MODE_PRIVATE);

		SharedPreferences.Editor edit = pref.edit();

	        edit.putString("PRODUCT", DevisionName);

	        edit.commit();	
	}
	
	
	/**
	 * Inner, non-static holder for a component value and its data type, so creating one needs an
	 * enclosing DotFormDraw.
	 */
	public class CompomantTypeValue{
		String compValue;
		String compDataType;
		public String getCompDataType() {
			return compDataType;
		}
		public void setCompDataType(String compDataType) {
			this.compDataType = compDataType;
		}
		public String getCompValue() {
			return compValue;
		}
		public void setCompValue(String compValue) {
			this.compValue = compValue;
		}
	}
	
	/**
	 * Rebuilds data rows from a saved order. TotalOrder gives the row count, and row i reads
	 * PRODUCT:i, QUANT:i, MTNR_DESC:i and UNIT:i. Only row markers are written to the post maps,
	 * not cell values. A missing key throws, and the catch below stops the restore while keeping
	 * the rows already added.
	 */
	public void darwTableFromPreviousOrder(JSONObject savedObject, final XMWActivity activity,final DotForm singleDotForm,final DotFormPost dotFormPost,final XMWLinearLayout mainLayout, final XMWTableLayout tableLayout){
		try {
			JSONObject jObject = savedObject;
			int totalRows = jObject.getInt("TotalOrder");
			
			final String[] columnNames = {"PRODUCT","QUANT","MTNR_DESC","UNIT"};
			int colNo;
			
			for (int i = 1; i <= totalRows; i++) {
				int rowNo; 
				String cellData;
				colNo = 0;
				final XMWTableRow tableRow = new XMWTableRow(activity);

				TableRow.LayoutParams paramsheader = new TableRow.LayoutParams(0,
						TableRow.LayoutParams.MATCH_PARENT, 2f);
				paramsheader.bottomMargin = 1;

				TableRow.LayoutParams paramsheaderForButton = new TableRow.LayoutParams(0,
						TableRow.LayoutParams.MATCH_PARENT, 1f);
				paramsheaderForButton.bottomMargin = 1;
				
				// Builds the four cells left to right in fixed column order: product text,
				// quantity entry, description label, unit label.
				while (colNo<4) {
				// Cell tags use i+1 while the row number comes from the counter. With the counter
				// at 1, saved row 1 gets tags ":2" and row number 2, so the two agree only when
				// the counter starts at 1.
				rowNo = i+1;					
				if (colNo==0) {
					XMWTextView textView = new XMWTextView(activity);
					textView.setGravity(Gravity.CENTER);
					cellData = jObject.getString(columnNames[colNo]+":"+i);

					textView.setTag("PRODUCT:"+rowNo);

					if (cellData != null && cellData.length() > 0) {
						textView.setText(cellData);
					}
					
					// The product cell's click handler does nothing, so a restored product cannot
					// be searched again.
					textView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
						}
					});
					
					textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
				
					textView.setMaxLines(5);
					textView.setLayoutParams(paramsheader);

					
					tableRow.addView(textView);			
				}
				     
				if (colNo==1) {
					cellData = jObject.getString(columnNames[colNo]+":"+i);
					String eleID = "QUANT:"+rowNo;
				
				XMWEditText textViewElement = new XMWEditText(activity);
				textViewElement.setLayoutParams(paramsheader);
				textViewElement.setTag(eleID);

				if (cellData != null) {
					textViewElement.setText(cellData);
				}
				
				textViewElement.setTextSize(TypedValue.COMPLEX_UNIT_DIP,ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
				
					// The quantity cell always allows decimals and shows the saved value, even an
					// empty one.
					textViewElement.setInputType(InputType.TYPE_CLASS_NUMBER
							| InputType.TYPE_NUMBER_FLAG_DECIMAL);
					textViewElement.setMaxLines(3);
					tableRow.addView(textViewElement);
				}
				if (colNo==2) {
					cellData = jObject.getString(columnNames[colNo]+":"+i);
					String eleID = "MTNR_DESC:"+rowNo;
					
					XMWLabel labelViewElement = new XMWLabel(activity);
					labelViewElement.setLayoutParams(paramsheader);
					labelViewElement.setGravity(Gravity.CENTER);
					labelViewElement.setTag(eleID);
					if (cellData != null && cellData.length() > 0) {
						labelViewElement.setText(cellData);
					}

					
					labelViewElement.setTextSize(TypedValue.COMPLEX_UNIT_DIP,ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
						

					labelViewElement.setMaxLines(3);

					tableRow.addView(labelViewElement);
				}
				if (colNo==3) {
					cellData = jObject.getString(columnNames[colNo]+":"+i);
					String eleID = "UNIT:"+rowNo;
					
					XMWLabel labelViewElement = new XMWLabel(activity);
					labelViewElement.setLayoutParams(paramsheader);
					labelViewElement.setGravity(Gravity.CENTER);
					labelViewElement.setTag(eleID);
					if (cellData != null && cellData.length() > 0) {
						labelViewElement.setText(cellData);
					}

					
					labelViewElement.setTextSize(TypedValue.COMPLEX_UNIT_DIP,ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
						

					labelViewElement.setMaxLines(3);

					tableRow.addView(labelViewElement);
				}
				
				colNo++;
				}
				
				// Takes the next number from the shared counter, so rows added later with the plus
				// button continue after the restored ones.
				final int rowNo2 = addRowSameFormRowNo +1;
				addRowSameFormRowNo = rowNo2;
				
				
				Button button = new Button(activity);
				button.setBackgroundResource(R.drawable.button_minus);
				button.setLayoutParams(paramsheaderForButton);
				tableRow.addView(button);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						try {
							tableLayout.removeView(tableRow);
							deleteDataFromDotFormPostOnRowDeletion(dotFormPost,
									null, singleDotForm, rowNo2);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
				//add value to dotformpost
				singleDotForm.getTableName();
				// Writes the same row marker and highest-row keys that insertRow writes, so the
				// minus button and deletion treat restored rows like added ones.
				dotFormPost.getPostData().put(
						singleDotForm.getTableName() + ":" + rowNo2,
						"row added");
				dotFormPost.getDisplayData().put(
						singleDotForm.getTableName() + ":" + rowNo2,
						"row added For Display");

				dotFormPost.getPostData().put(singleDotForm.getTableName(),
						new Integer(rowNo2));
				dotFormPost.getDisplayData().put(singleDotForm.getTableName(),
						new Integer(rowNo2));

				tableRow.setTag(rowNo2 + "");
				
				tableLayout.addView(tableRow);
			}
			// The table is attached only if it has no parent yet; drawDotAddRowSameForm has
			// normally attached it already.
			if (tableLayout.getParent() == null) {
				mainLayout.addView(tableLayout);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
