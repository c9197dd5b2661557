/*
 * Renders server-described forms into Android views and keeps a repeatable-row table in step with
 * a DotFormPost. Element ids are first ordered by their numeric position through
 * sortFormComponents. Each id is then drawn by a component-type switch in drawElementsLinearly,
 * except ids listed in the form's add-row field: these become columns of a table whose header row
 * carries a plus button that calls insertRow. Each added row takes its number from the shared
 * addRowSameFormRowNo counter, and that number suffixes both the cell tags and the post-data keys,
 * so deleting a row removes exactly those keys. Watchers are built by setTextChangeListener into
 * the shared textWatcher field just before the component that uses them is added, while static
 * helpers turn button-subtype forms into menu data and one form is refilled from an order saved in
 * shared preferences.
 */
package com.norbetix.selranix.polycabsfa.verticallayout;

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
import android.content.Context;

import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.componentDraw.DotFormDraw;
import com.norbetix.xmw.componentDraw.MenuObject;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DotFormDraw2 extends DotFormDraw {
	/**
	 * Holds the watcher for the element being drawn. drawElementsLinearly resets it to null for
	 * each element and setTextChangeListener fills it, so a component only gets a watcher built
	 * for its own tag.
	 */
	public TextWatcher textWatcher = null;

	XMWActivity activity;
	XMWFragment xmwFragment;
	/**
	 * Layout that getItemValueInMainLayout reads values from. drawDotAddRowSameForm replaces it
	 * with the layout it is given, so later lookups search that layout.
	 */
	XMWLinearLayout mainLayout;
	/**
	 * Table for add-row elements. It is created once by drawDotAddRowSameForm, stays null until
	 * then, and is also the table that restored order rows are added to.
	 */
	XMWTableLayout tableLayout;
	/**
	 * Preferences file "CreatedOrder", opened only for form DOT_FORM_31; it holds the selected
	 * product plus that product's status and order keys.
	 */
	SharedPreferences pref;

	/**
	 * Stores the three collaborators; tableLayout and pref stay null until drawDotAddRowSameForm
	 * runs.
	 */
	public DotFormDraw2(XMWActivity activity, XMWFragment xmwFragment,
			XMWLinearLayout mainLayout) {
		this.activity = activity;
		this.xmwFragment = xmwFragment;
		this.mainLayout = mainLayout;
	}

	/**
	 * Allows one table per instance: once true, later add-row elements and later calls on the same
	 * object add no further header or table.
	 */
	boolean isTableAdded = false;

	/**
	 * Row counter shared by insertRow and darwTableFromPreviousOrder. It starts at 1 and only
	 * increases, so a row number is not handed out again after a delete.
	 */
	int addRowSameFormRowNo = 1;
	/**
	 * Re-entry flag for the watchers. It is one field for the whole object, so while one watcher
	 * is handling a change, any text change that this causes in any watched field is ignored.
	 */
	boolean mEditing = false;

	/**
	 * Draws a form in which some fields repeat per row. The header comes first, then the elements
	 * in position order; the ids from the add-row field, split on "$", are gathered in that same
	 * order to form the table columns.
	 */
	@Override
	public void drawDotAddRowSameForm(XMWLinearLayout headerLayout,
			XMWLinearLayout mainLayout, XMWActivity activity, DotForm dotForm,
			DotFormPost dotFormPost, HashMap dataForNextScreenDisplay,
			HashMap dataForNextScreenPost, int rowNo) {

		this.mainLayout = mainLayout;

		ClientConstants.COMPONET_DRAW.addHeader(activity, headerLayout,
				dotForm.getFormHeader());

		HashMap<String, DotFormElement> compMap = dotForm.getFormElements();

		ArrayList<Object> orderArray = sortFormComponents(compMap);

		// Example: an add-row field of "PRODUCT$QUANT" yields [PRODUCT, QUANT], and any element
		// whose id is in that list becomes a table column rather than a standalone field.
		ArrayList addRowEle = XmwUtils.breakStringTokenAsArrayList(
				dotForm.getAddRowField(), "$");
		ArrayList<DotFormElement> addRowElement = new ArrayList<DotFormElement>();

		// This first pass only collects the column elements, so that insertRow can build the whole
		// header at once. The second pass decides where in the layout the table sits.
		for (int i = 0; i < orderArray.size(); i++) {
			DotFormElement dotformEle = compMap.get(orderArray.get(i));
			if (addRowEle.contains(dotformEle.getElementId())) {
				addRowElement.add(dotformEle);
			}
		}

		for (int i = 0; i < orderArray.size(); i++) {
			DotFormElement dotformEle = compMap.get(orderArray.get(i));
			if (!addRowEle.contains(dotformEle.getElementId())) {
				drawElementsLinearly(orderArray.get(i), compMap, activity,
						mainLayout, dotForm, dotFormPost,
						dataForNextScreenDisplay, dataForNextScreenPost, rowNo);
			} else {

				// The table is placed where the first add-row element falls in position order. The
				// other add-row elements are already columns of that header, so they add nothing
				// here.
				if (!isTableAdded) {
					isTableAdded = true;
					tableLayout = new XMWTableLayout(activity);
					mainLayout.addView(tableLayout);
					// Header row: isHeader is true and incRowNo false, so no row number is used
					// and no post data is written; only the plus button is wired.
					insertRow(activity, tableLayout, addRowEle, addRowElement,
							true, dotForm, null, false, dotFormPost);

				}

			}

		}
		// Only form DOT_FORM_31 restores a saved order. The product name stored by storeProduct
		// picks which keys are read: product "X" reads "X_Status" and, when that equals "pending",
		// "X_Order".
		if (dotForm.getFormId().equals("DOT_FORM_31")) {

			pref = activity.getSharedPreferences("CreatedOrder", Context.MODE_PRIVATE);

			String Product = pref.getString("PRODUCT", "");
			if (pref.getString(Product + "_Status", "").equals("pending")) {

				// A missing or empty order string fails JSON parsing and is caught here, leaving
				// the form with only its header row.
				try {
					JSONObject json = new JSONObject(pref.getString(Product
							+ "_Order", ""));
					JSONObject jsonCreatedOrder = (JSONObject) JSONDataExchange
							.convertFromJsonObject(json);

					darwTableFromPreviousOrder(jsonCreatedOrder, activity,
							dotForm, dotFormPost, this.mainLayout, tableLayout);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	// dot form console dotForm render...
	@Override
	public void drawDotForm(XMWLinearLayout headerLayout,
			XMWLinearLayout mainLayout, XMWActivity activity, DotForm dotForm,
			DotFormPost dotFormPost, HashMap dataForNextScreenDisplay,
			HashMap dataForNextScreenPost, int rowNo) {

		ClientConstants.COMPONET_DRAW.addHeader(activity, headerLayout,
				dotForm.getFormHeader());
		boolean hasTwoPane = activity.getResources().getBoolean(
				R.bool.has_two_panes);

		HashMap<String, DotFormElement> compMap = dotForm.getFormElements();

		// Plain form: every displayed element is drawn one below another in position order, with
		// no table and no row numbers.
		ArrayList<Object> orderArray = sortFormComponents(compMap);

		for (int i = 0; i < orderArray.size(); i++) {
			drawElementsLinearly(orderArray.get(i), compMap, activity,
					mainLayout, dotForm, dotFormPost, dataForNextScreenDisplay,
					dataForNextScreenPost, rowNo);
		}

	}

	/**
	 * Looks up the element by id and dispatches on the name of its component type. A type matched
	 * by no branch draws nothing.
	 */
	@Override
	public void drawElementsLinearly(Object orderElement,
			HashMap<String, DotFormElement> compMap, XMWActivity activity,
			XMWLinearLayout mainLayout, DotForm dotForm,
			DotFormPost dotFormPost, HashMap dataForNextScreenDisplay,
			HashMap dataForNextScreenPost, int rowNo) {

		DotFormElement dotFormElement = compMap.get(orderElement);
		String elementId = dotFormElement.getElementId();
		String elementDisplayText = dotFormElement.getDisplayText();
		boolean optional = dotFormElement.isOptional();
		String componentType = dotFormElement.getComponentType().toString();

		Log.e("DotFormDraw", "componentType = " + componentType);
		// Reset so that a watcher made for an earlier element is never attached to this one.
		// EDIT_SEARCH_FIELD and BARCODE_SCAN_FIELD never call setTextChangeListener, so they
		// always receive null.
		textWatcher = null;
		if (componentType.equals("BUTTON")) {
			ClientConstants.COMPONET_DRAW.addButton(activity, mainLayout,
					elementId, elementDisplayText,
					dotFormElement.getDataType(), dotForm, dotFormPost,
					dataForNextScreenDisplay, dataForNextScreenPost, rowNo,
					dotFormElement);
		} else if (componentType.equals("TEXTFIELD")) {

			// A watcher is built only when the element has event details. It must be built before
			// addEditText, because that call passes the textWatcher field as it stands at that
			// moment.
			if (dotFormElement.getEventDetail() != null
					&& !dotFormElement.getEventDetail().equals("")) {

				setTextChangeListener(activity, dotForm, mainLayout, elementId);

			}
			// getIsEditable() reads the readonly flag: "0" leaves the field editable, any other value makes it read-only.
			ClientConstants.COMPONET_DRAW.addEditText(activity, mainLayout,
					null, elementId, elementDisplayText, textWatcher, optional,
					dotFormElement.getDataType(), null,
					dotFormElement.getIsEditable().equals("0") ? 0 : 1);
		} else if (componentType.equals("TEXTAREA")) {
			// Text areas get no watcher, even when event details exist.
			ClientConstants.COMPONET_DRAW.addTextArea(activity, mainLayout,
					null, elementId, elementDisplayText, null, optional, null);
		} else if (componentType.equals("TEXTFIELD_PASSWORD")) {
			if (dotFormElement.getEventDetail() != null
					&& !dotFormElement.getEventDetail().equals("")) {
				setTextChangeListener(activity, dotForm, mainLayout, elementId);
			}
			ClientConstants.COMPONET_DRAW.addPassword(activity, mainLayout,
					null, elementId, elementDisplayText, textWatcher, optional,
					null);
		} else if (componentType.equals("DATE_FIELD")) {

			addDateFieldComponent(dotFormElement, activity, dotForm,
					mainLayout, elementId, elementDisplayText, optional);
		} else if (componentType.equals("DROPDOWN")) {
			addDropDownField(dotFormElement, activity, mainLayout, dotForm,
					elementId, elementDisplayText, optional);
		} else if (componentType.equals("CHECKBOX_GROUP")) {
			// Master data comes back as a two-slot list. Slot 1 is passed as the first array and
			// slot 0 as the second, the same order the radio group uses below.
			ArrayList<Object> masterData = getMasterValueForComponent(
					dotFormElement.getElementId(),
					dotFormElement.getMasterValueMapping());
			ClientConstants.COMPONET_DRAW.addCheckboxGroup(activity,
					mainLayout, elementId, elementDisplayText,
					(String[]) masterData.get(1),
					(String[]) masterData.get(0), optional, null);

		} else if (componentType.equals("CHECKBOX")) {

			ClientConstants.COMPONET_DRAW.addSingleCheckBox(activity,
					mainLayout, elementId, elementDisplayText, optional, false);

		} else if (componentType.equals("LABEL")) {

			addLabelFieldComponent(dotFormElement, dataForNextScreenDisplay,
					dataForNextScreenPost, activity, mainLayout, elementId,
					elementDisplayText, optional);

		} else if (componentType.equals("TIME_FIELD")) {

			addTimeFieldComponent(dotFormElement, activity, mainLayout,
					elementId, elementDisplayText, optional);

		}

		else if (componentType.equals("RADIO_GROUP")) {

			ArrayList<Object> masterData = getMasterValueForComponent(
					dotFormElement.getElementId(),
					dotFormElement.getMasterValueMapping());

			ClientConstants.COMPONET_DRAW.addRadioGroup(activity, mainLayout,
					elementId, elementDisplayText, (String[]) masterData.get(1),
					(String[]) masterData.get(0), optional, null);

		} else if (componentType.equals("SEARCH_FIELD")) {

			ClientConstants.COMPONET_DRAW.addSearchfield(activity, mainLayout,
					elementId, elementDisplayText, optional,
					dotFormElement.getDependedCompName(),
					dotFormElement.getMasterValueMapping());

		} else if (componentType.equals("SUB_HEADER")) {
			ClientConstants.COMPONET_DRAW.addSubHeader(activity, mainLayout,
					elementId, elementDisplayText, optional, dotFormElement);
		} else if (componentType.equals("EDIT_SEARCH_FIELD")) {

			ClientConstants.COMPONET_DRAW.addEditSearch(activity, mainLayout,
					null, elementId, elementDisplayText, textWatcher, optional,
					dotFormElement.getDataType(), null,
					dotFormElement.getDependedCompName(),
					dotFormElement.getMasterValueMapping());

		} else if (componentType.equals("BARCODE_SCAN_FIELD")) {

			Log.e("DotFormDraw", "BARCODE_SCAN_FIELD");

			Log.e("taDotFormDrawg", ("Tag = " + elementId));
			// Only this branch passes the fragment, which the barcode field receives along with
			// the activity.
			ClientConstants.COMPONET_DRAW.addBarcodeEditSearch(activity,
					xmwFragment, mainLayout, null, elementId,
					elementDisplayText, textWatcher, optional,
					dotFormElement.getDataType(), null,
					dotFormElement.getDependedCompName(),
					dotFormElement.getMasterValueMapping());

		}
	}

	/**
	 * insertRow method.
	 * 
	 * @param activity
	 *            current activity object,
	 * @param tableLayout
	 *            layout that is to be added view.
	 * @param addRowFieldArray
	 *            array of field tag to be added in row item.
	 * @param addRowDotFormElementArray
	 *            array of DotFormElement of component.
	 * @param isHeader
	 *            TRUE if heading row should be added FALSE otherwise.
	 * @param keyValueMap
	 *            item hash map for setting existing value in text field
	 * */
	@Override
	public void insertRow(final XMWActivity activity,
			final XMWTableLayout tableLayout,
			final ArrayList<String> addRowFieldArray,
			final ArrayList<DotFormElement> addRowDotFormElementArray,
			boolean isHeader, final DotForm dotForm,
			final HashMap<String, String> keyValueMap, boolean incRowNo,
			final DotFormPost dotFormPost) {

		// Builds one table row. With isHeader it shows column titles plus a plus button; otherwise
		// it shows one input per column plus a minus button. incRowNo decides whether the row gets
		// a new number and post-data markers.
		final XMWTableRow row = new XMWTableRow(activity);
		if (incRowNo) {
			addRowSameFormRowNo++;
		}
		// The counter is advanced before it is read, and it starts at 1, so the first row added
		// with incRowNo gets number 2. Rows added with incRowNo false reuse the current counter
		// and write no row marker.
		final int rowNo = addRowSameFormRowNo;
		if (incRowNo) {
			// Marks the row as present under "table:row" and records the latest row number under
			// the bare table name, in both post and display data. Example: table "T" and row 3
			// give "T:3" -> "row added" and "T" -> 3.
			dotFormPost.getPostData().put(dotForm.getTableName() + ":" + rowNo,
					"row added");
			dotFormPost.getDisplayData().put(
					dotForm.getTableName() + ":" + rowNo,
					"row added For Display");
			dotFormPost.getPostData().put(dotForm.getTableName(),
					new Integer(rowNo));
			dotFormPost.getDisplayData().put(dotForm.getTableName(),
					new Integer(rowNo));
			// The row tag is its number as text; rows built without incRowNo carry no tag.
			row.setTag("" + addRowSameFormRowNo);
		}
		// Column cells share one weight-2 params object, and the button gets weight 1, all with
		// zero width, so widths split by weight. For example, three columns and a button give each
		// column 2/7 of the width and the button 1/7.
		TableRow.LayoutParams lableParam = new TableRow.LayoutParams(0,
				TableRow.LayoutParams.MATCH_PARENT, 2);
		lableParam.bottomMargin = 1;
		TableRow.LayoutParams imageViewParam = new TableRow.LayoutParams(0,
				TableRow.LayoutParams.MATCH_PARENT, 1);
		imageViewParam.bottomMargin = 1;
		for (int i = 0; i < addRowFieldArray.size(); i++) {

			// Index i is read from both addRowFieldArray and addRowDotFormElementArray, so the two
			// lists must have the same length and the same order.
			if (isHeader) {
				// Label
				XMWLabel label = new XMWLabel(activity);
				label.setTextColor(activity.getResources().getColor(
						R.color.header_body_color));
				label.setMaxLines(3);
				label.setGravity(Gravity.CENTER);
				label.setText(addRowDotFormElementArray.get(i)
						.getDisplayText());
				row.setBackgroundResource(R.color.header_bg_color);
				label.setLayoutParams(lableParam);
				row.addView(label);
			} else {
				// Existing values come from keyValueMap keyed by field id. A search-field column
				// reads the shared search-text key instead, and a null map leaves every cell
				// empty.
				String existingValue = "";
				if (keyValueMap != null) {
					try {
						existingValue = keyValueMap.get(addRowFieldArray.get(i));

						if (addRowDotFormElementArray.get(i).getComponentType()
								.toString().equals("SEARCH_FIELD")) {
							existingValue = keyValueMap
									.get(SearchFieldUtilsRowElements.SEARCH_TEXT_FIELD_KEY);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Each cell is tagged "fieldId:counter", for example "QUANT:2", which is the key
				// pattern that deleteDataFromDotFormPostOnRowDeletion removes.
				addRowElement(row, addRowDotFormElementArray.get(i), activity,
						lableParam, addRowDotFormElementArray, dotForm,
						addRowFieldArray.get(i) + ":" + addRowSameFormRowNo,
						addRowFieldArray, existingValue, dotFormPost);
			}

		}

		if (isHeader) {
			// plus button for adding rows
			Button plusButton = new Button(activity);
			plusButton.setBackgroundResource(R.drawable.button_plus);
			plusButton.setLayoutParams(imageViewParam);
			row.addView(plusButton);
			// Each plus press appends a new numbered data row to the same table, reusing the
			// header's column lists and post object.
			plusButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					insertRow(activity, tableLayout, addRowFieldArray,
							addRowDotFormElementArray, false, dotForm, null,
							true, dotFormPost);
				}
			});
		} else {
			// minus button,to delete particular row
			Button minusButton = new Button(activity);
			minusButton.setBackgroundResource(R.drawable.button_minus);
			minusButton.setLayoutParams(imageViewParam);
			row.addView(minusButton);
			// deleting row,and data in form post
			minusButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes the row view first, then its post entries. It uses the rowNo
					// captured when the row was built, so later counter changes don't move the
					// deletion to another row.
					try {
						tableLayout.removeView(row);
						deleteDataFromDotFormPostOnRowDeletion(dotFormPost,
								keyValueMap, dotForm, rowNo);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		// Rows are appended at the end, so the header stays first and data rows appear in creation
		// order.
		tableLayout.addView(row);
	}

	/**
	 * Clears one row's entries from both post and display maps: the "table:row" marker, then
	 * "elementId:row" for each add-row element. The bare table-name entry is left untouched, so it
	 * keeps the highest row number handed out, and keyValueMap is not read.
	 */
	@Override
	protected void deleteDataFromDotFormPostOnRowDeletion(
			DotFormPost dotFormPost, HashMap<String, String> keyValueMap,
			DotForm dotForm, int rowNoDelete) {
		dotFormPost.getPostData().remove(
				dotForm.getTableName() + ":" + rowNoDelete);
		dotFormPost.getDisplayData().remove(
				dotForm.getTableName() + ":" + rowNoDelete);

		HashMap<String, DotFormElement> compMap = dotForm.getFormElements();

		ArrayList<Object> orderArray = sortFormComponents(compMap);

		// Rebuilds the column list the same way drawDotAddRowSameForm does, so the ids cleared
		// match the ids tagged. Example: deleting row 3 with columns PRODUCT and QUANT removes
		// "PRODUCT:3" and "QUANT:3".
		ArrayList<Object> addRowEle = XmwUtils.breakStringTokenAsArrayList(
				dotForm.getAddRowField(), "$");
		ArrayList<DotFormElement> addRowElement = new ArrayList<DotFormElement>();
		for (int i = 0; i < orderArray.size(); i++) {
			DotFormElement dotformEle = compMap.get(orderArray.get(i));
			if (addRowEle.contains(dotformEle.getElementId())) {
				addRowElement.add(dotformEle);
			}
		}
		for (DotFormElement dotFormElement : addRowElement) {
			dotFormPost.getDisplayData().remove(
					dotFormElement.getElementId() + ":" + rowNoDelete);
			dotFormPost.getPostData().remove(
					dotFormElement.getElementId() + ":" + rowNoDelete);
		}
	}

	/**
	 * Creates the cell widget for one column, chosen by component type, and adds it to the row.
	 * Types other than the three handled add no cell, which shifts any later cells one column
	 * left.
	 */
	@Override
	protected void addRowElement(final XMWTableRow row,
			final DotFormElement dotFormElement, final XMWActivity activity,
			TableRow.LayoutParams layoutParam,
			final ArrayList<DotFormElement> addRowDotFormElementArray,
			final DotForm dotForm, final String elementIdTag,
			final ArrayList<String> addRowFieldArray, String existingValue,
			final DotFormPost dotFormPost) {
		String componentType = dotFormElement.getComponentType().toString();
		Log.v("Debug", "addRowElement componentType:  " + componentType);
		// Text fields show no existing value. Numeric data types limit the keyboard: NUMERIC to
		// whole numbers, FLOAT and AMOUNT to decimals; any other type keeps the default input.
		if (componentType.equals("TEXTFIELD")) {
			XMWEditText textField = new XMWEditText(activity);
			textField.setLayoutParams(layoutParam);
			textField.setTag(elementIdTag);
			textField.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
			if (dotFormElement.getDataType() != null) {
				if (dotFormElement.getDataType().equals("NUMERIC"))
					textField.setInputType(InputType.TYPE_CLASS_NUMBER);
				else if (dotFormElement.getDataType().equals("FLOAT"))
					textField
							.setInputType(InputType.TYPE_CLASS_NUMBER
									| InputType.TYPE_NUMBER_FLAG_DECIMAL);
				else if (dotFormElement.getDataType().equals("AMOUNT"))
					textField
							.setInputType(InputType.TYPE_CLASS_NUMBER
									| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			}
			textField.setMaxLines(3);
			row.addView(textField);
		} else if (componentType.equals("LABEL")) {
			// Label
			XMWLabel label = new XMWLabel(activity);
			label.setLayoutParams(layoutParam);
			label.setGravity(Gravity.CENTER);
			label.setTag(elementIdTag);

			// A null or empty value leaves the label blank.
			if (existingValue != null && existingValue.length() > 0) {
				label.setText(existingValue);
			}

			label.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
			label.setMaxLines(3);
			row.addView(label);
		} else if (componentType.equals("SEARCH_FIELD")) {

			// The search cell first shows the column title, which is replaced by the existing
			// value when one is given.
			final XMWTextView textfield = new XMWTextView(activity);

			textfield.setGravity(Gravity.CENTER);
			textfield.setText(dotFormElement.getDisplayText());
			textfield.setTag(elementIdTag);

			if (existingValue != null && existingValue.length() > 0) {
				textfield.setText(existingValue);
			}

			// Keeps the outer instance for the click handler, where this would refer to the
			// listener.
			final DotFormDraw2 dotFormDraw = this;

			textfield.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// On each tap, the values of the elements listed in dependedCompValue (split
					// on "$") are read from the main layout and handed to the search dialog.
					// Without such a list, the map passed is null.
					HashMap<String, String> hmCompId2Value = null;

					if (dotFormElement.getDependedCompValue() != null
							&& !dotFormElement.getDependedCompValue().equals(
									"")) {
						final String elementIds = dotFormElement
								.getDependedCompValue();
						hmCompId2Value = getItemValueInMainLayout(activity,
								elementIds, dotForm);
					}
					SearchFieldUtilsRowElements searchFieldUtils = new SearchFieldUtilsRowElements();
					// The counter is read at tap time, so once later rows exist it is the latest
					// number handed out rather than the one in this cell's tag.
					searchFieldUtils.showProductSearchDialog(activity, row,
							elementIdTag,
							dotFormElement.getDependedCompName(),
							dotFormElement.getMasterValueMapping(),
							addRowDotFormElementArray, hmCompId2Value,
							dotFormDraw, dotForm, addRowFieldArray,
							dotFormElement, addRowSameFormRowNo, dotFormPost);
				}
			});

			textfield.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
			textfield.setMaxLines(5);
			textfield.setLayoutParams(layoutParam);
			row.addView(textfield);

		}
	}

	/**
	 * Reads the current value of each listed element from the mainLayout field, not from a
	 * parameter, and keeps the first slot of each returned pair. Example: "A$B" gives a map with
	 * keys A and B.
	 */
	@Override
	protected HashMap<String, String> getItemValueInMainLayout(
			XMWActivity activity, String elementIds, DotForm dotForm) {
		ArrayList<Object> elementIdArray = XmwUtils
				.breakStringTokenAsArrayList(elementIds, "$");

		HashMap<String, String> hmCompId2Value = new HashMap<String, String>();
		for (String elementId : (ArrayList<String>) (ArrayList<?>) elementIdArray) {
			DotFormElement dfe = dotForm.getFormElements().get(elementId);
			String temp[] = new DotFormPostUtil().getDotFormElementData(
					activity, dfe, mainLayout, false);
			hmCompId2Value.put(elementId, temp[0]);
		}
		return hmCompId2Value;
	}

	/**
	 * Picks the initial time from master data when the element's mapping key exists there.
	 * Otherwise it uses the element's default value, or an empty string when neither is set.
	 */
	@Override
	public void addTimeFieldComponent(DotFormElement elementFE,
			XMWActivity activity, XMWLinearLayout mainLayout, String elementId,
			String displayText, boolean optional) {

		String defaultTime = "";

		if (elementFE.getMasterValueMapping() != null
				&& elementFE.getMasterValueMapping().length() > 0
				&& ClientVariable.getInstance(
						ClientVariable.currentModuleContext())
						.getCLIENT_APP_MASTER_DATA()
						.containsKey(elementFE.getMasterValueMapping())) {
			defaultTime = (String) ClientVariable.getInstance(
					ClientVariable.currentModuleContext())
					.getCLIENT_APP_MASTER_DATA()
					.get(elementFE.getMasterValueMapping());
		} else {
			defaultTime = elementFE.getDefaultVal() != null ? elementFE.getDefaultVal() : "";
		}

		// split hours and minutes of a 24-hour value and format them for display
		String defaultTimeDisplay = !defaultTime.endsWith("AM")
				&& !defaultTime.endsWith("PM") && !defaultTime.endsWith("am")
				&& !defaultTime.endsWith("pm")
				&& defaultTime.split(":")[0] != null
				&& defaultTime.split(":")[0].length() > 0
				&& defaultTime.split(":")[1] != null
				&& defaultTime.split(":")[1].length() > 0 ? XMWTimeField
				.getFormattedTime(Integer.parseInt(defaultTime.split(":")[0]),
						Integer.parseInt(defaultTime.split(":")[1])) : defaultTime;

		// Example: "14:30" is passed as 14 and 30 to getFormattedTime. "10:15 AM" skips formatting
		// and is shown as given, and so does an empty string, since it splits into a single empty
		// part.
		ClientConstants.COMPONET_DRAW.addTimeField(activity, mainLayout, null,
				elementId, displayText, null, optional, defaultTimeDisplay);
	}

	/**
	 * Resolves the label text in order: master data by mapping, then the default value. For
	 * PREVIOUS_SCREEN elements the text is replaced from the previous screen's display map, while
	 * its post map supplies the underlying value.
	 */
	@Override
	public void addLabelFieldComponent(DotFormElement elementFE,
			HashMap dataForNextScreenDisplay, HashMap dataForNextScreenPost,
			XMWActivity activity, XMWLinearLayout mainLayout, String elementId,
			String displayText, boolean optional) {

		String labelValue = "";
		if (elementFE.getMasterValueMapping() != null
				&& !elementFE.getMasterValueMapping().equals("")
				&& ClientVariable.getInstance(
						ClientVariable.currentModuleContext())
						.getCLIENT_APP_MASTER_DATA()
						.get(elementFE.getMasterValueMapping()) != null) {
			labelValue = (String) ClientVariable.getInstance(
					ClientVariable.currentModuleContext())
					.getCLIENT_APP_MASTER_DATA()
					.get(elementFE.getMasterValueMapping());
		}
		// if value from server is not available
		if (labelValue.equals("")) {
			if (elementFE.getDefaultVal() != null
					&& !elementFE.getDefaultVal().equals("")) {
				labelValue = elementFE.getDefaultVal();
			}
		}
		String value = "";
		if (elementFE.getDependedCompName() != null
				&& elementFE.getDependedCompName().equals("PREVIOUS_SCREEN")) {
			value = (String) dataForNextScreenPost.get(elementId);
			labelValue = (String) dataForNextScreenDisplay.get(elementId);
		}
		// A non-empty posted value is passed along with the label text; otherwise null is passed
		// as the value.
		if (value != null && value.length() > 0) {
			ClientConstants.COMPONET_DRAW.addTextView(activity, mainLayout,
					value, elementId, displayText, labelValue, optional);
		} else {

			ClientConstants.COMPONET_DRAW.addTextView(activity, mainLayout,
					null, elementId, displayText, labelValue, optional);
		}

	}

	/**
	 * Builds spinner arrays with a prompt in slot 0 (the "select one" text plus the field title)
	 * and the master entries shifted one place up. When no master data is found, it falls back to
	 * a text field.
	 */
	@Override
	public void addDropDownField(DotFormElement elementFE,
			XMWActivity activity, XMWLinearLayout mainLayout, DotForm dotForm,
			String elementId, String displayText, boolean optional) {
		ArrayList<Object> masterData = getMasterValueForComponent(
				elementFE.getElementId(), elementFE.getMasterValueMapping());
		if (masterData != null) {
			String[] values = (String[]) masterData.get(1);
			String[] displays = (String[]) masterData.get(0);
			String[] newValues = new String[values.length + 1];
			String[] newDisplays = new String[displays.length + 1];

			newValues[0] = activity.getResources().getString(R.string.select_one) + " "
					+ displayText;
			newDisplays[0] = activity.getResources().getString(R.string.select_one) + " "
					+ displayText;

			// Slot 1 of the master data fills the display array and slot 0 fills the value array.
			// Example: two entries give arrays of length 3, with index 0 the prompt and indexes 1
			// and 2 the entries.
			for (int i = 0; i < values.length; i++) {
				newDisplays[i + 1] = values[i];
				newValues[i + 1] = displays[i];
			}
			// For DIVISION, the entries from index 1 on are rewritten from the master map: each
			// sorted key becomes the value, and the map's entry for that key becomes the display.
			// This needs the map to have no more keys than the master data had entries.
			if (elementFE.getMasterValueMapping() != null
					&& elementFE.getMasterValueMapping().equalsIgnoreCase(
							"DIVISION")) {
				String tableName = elementFE.getMasterValueMapping();
				HashMap dropDownValues = (HashMap) ClientVariable.getInstance(
						ClientVariable.currentModuleContext())
						.getCLIENT_APP_MASTER_DATA().get(tableName);
				ArrayList<?> sortedKey = ClientConstants.XMW_UTIL
						.sortHashtableKey(dropDownValues, 2);
				for (int i = 1; i <= sortedKey.size(); i++) {
					newDisplays[i] = (String) dropDownValues.get(newValues[i] = (String) sortedKey
							.get(i - 1));
				}

			}
			ClientConstants.COMPONET_DRAW.addSpinner(activity, mainLayout,
					newValues, elementId, displayText, newDisplays, null,
					optional, null);
		} else {
			ClientConstants.COMPONET_DRAW
					.addEditText(activity, mainLayout, null, elementId,
							displayText, null, optional, "", null,
							elementFE.getIsEditable().equals("0") ? 0
									: 1);
		}
	}

	/**
	 * Computes the default date and the allowed range from offsets in the element's default value,
	 * then adds a date field. A watcher is built first when event details exist, so the add call
	 * picks it up.
	 */
	@Override
	public void addDateFieldComponent(DotFormElement elementFE,
			XMWActivity activity, DotForm dotForm, XMWLinearLayout mainLayout,
			String elementId, String displayText, boolean optional) {

		if (elementFE.getEventDetail() != null
				&& !elementFE.getEventDetail().equals("")) {

			setTextChangeListener(activity, dotForm, mainLayout, elementId);

		}
		boolean defaultDateIsNull = false;
		String defDate = "";

		Calendar defCal = GregorianCalendar.getInstance();
		Calendar lowerLimitDate = GregorianCalendar.getInstance();
		Calendar upperLimitDate = GregorianCalendar.getInstance();

		String lowerLimitVal = "";
		String upperLimitVal = "";

		@SuppressWarnings("unchecked")
		ArrayList<Integer> serverTime = ClientVariable.getInstance(
				ClientVariable.currentModuleContext())
				.getCLIENT_LOGIN_RESPONSE().getServerDateTime();

		Log.v("Debug", "serverDate :  " + serverTime);

		// The default starts from the server date, whose list holds year, month and day in slots
		// 0, 1 and 2. The two limit calendars start from the device clock instead.
		defCal.set(Calendar.YEAR, serverTime.get(0));
		defCal.set(Calendar.MONTH, serverTime.get(1));
		defCal.set(Calendar.DAY_OF_MONTH, serverTime.get(2));

		// The default value holds three properties, DEFAULT, LOWER_LIMIT and UPPER_LIMIT, each
		// read by getPropertyValue. When the default value is empty, all three stay empty.
		if (elementFE.getDefaultVal() != null
				&& elementFE.getDefaultVal().length() > 0) {
			defDate = XmwUtils.getPropertyValue(elementFE.getDefaultVal(),
					"DEFAULT");
			Log.v("Debug", "defDate :  " + defDate);

			lowerLimitVal = XmwUtils.getPropertyValue(elementFE.getDefaultVal(),
					"LOWER_LIMIT");
			upperLimitVal = XmwUtils.getPropertyValue(elementFE.getDefaultVal(),
					"UPPER_LIMIT");
		}

		// Each property is "day/month/year" offsets, added in the order month, year, day; a day of
		// "99" instead sets the day of month to 1. Example: "0/1/0" moves one month ahead, and
		// "99/-1/0" gives the first day of the previous month.
		if (defDate.length() > 0) {
			String[] dateStrings = defDate.split("/");

			String defDay = dateStrings[0];
			String defMonth = dateStrings[1];
			String defYear = dateStrings[2];
			defCal.add(Calendar.MONTH, Integer.parseInt(defMonth));
			defCal.add(Calendar.YEAR, Integer.parseInt(defYear));
			if (defDay.equals("99")) {
				defCal.set(Calendar.DAY_OF_MONTH, 1);
			} else {
				defCal.add(Calendar.DATE, Integer.parseInt(defDay));
			}

		} else {
			// With no DEFAULT, the server date is still passed, flagged by defaultDateIsNull.
			defaultDateIsNull = true;
		}

		// Limits use the same format. An empty limit leaves that bound at the current device date
		// and time.
		if (lowerLimitVal.length() > 0) {
			String dateStrings[] = lowerLimitVal.split("/");

			String day = dateStrings[0];
			String month = dateStrings[1];
			String year = dateStrings[2];
			lowerLimitDate.add(Calendar.MONTH, Integer.parseInt(month));
			lowerLimitDate.add(Calendar.YEAR, Integer.parseInt(year));
			if (day.equals("99")) {
				lowerLimitDate.set(Calendar.DAY_OF_MONTH, 1);
			} else {
				lowerLimitDate.add(Calendar.DATE, Integer.parseInt(day));
			}
		}
		if (upperLimitVal.length() > 0) {
			String dateStrings[] = upperLimitVal.split("/");
			String day = dateStrings[0];
			String month = dateStrings[1];
			String year = dateStrings[2];
			upperLimitDate.add(Calendar.MONTH, Integer.parseInt(month));
			upperLimitDate.add(Calendar.YEAR, Integer.parseInt(year));
			if (day.equals("99")) {
				upperLimitDate.set(Calendar.DAY_OF_MONTH, 1);
			} else {
				upperLimitDate.add(Calendar.DATE, Integer.parseInt(day));
			}
		}

		ClientConstants.COMPONET_DRAW.addDateField(activity, mainLayout, null,
				elementId, displayText, textWatcher, optional, upperLimitDate,
				lowerLimitDate, defCal, defaultDateIsNull, "",
				elementFE.getIsEditable().equals("0") ? 0 : 1);

	}

	/**
	 * Filters a dependent dropdown. The selected values, split on "$", must equal the leading
	 * entries of a master row position by position, and the last entry of each matching row is
	 * collected.
	 */
	@Override
	public ArrayList<String[]> getDependedDropDownValue(XMWActivity activity,
			String elementValueSet, String elementId,
			String referedDropDownMasterValue) {
		Log.v("Debug", "valueSetElementName:  " + elementId);
		Log.v("Debug",
				"refersedDDMasterValueMapping:  " + referedDropDownMasterValue);
		ArrayList<Object> valSetArray = XmwUtils.breakStringTokenAsArrayList(
				elementValueSet, "$");

		ArrayList completeValueSet = (ArrayList) ClientVariable.getInstance(
				ClientVariable.currentModuleContext())
				.getCLIENT_APP_MASTER_DATA().get(elementId);

		ArrayList<String> matchedDropDownValue = new ArrayList<String>();

		// Example: selection "A$B" matches row [A, B, X] and collects X, but skips [A, C, Y]. A
		// row of one entry has no leading entries and always matches. The selection needs at least
		// as many parts as a row's leading entries.
		for (int i = 0; i < completeValueSet.size(); i++) {
			boolean match = true;
			ArrayList singleMasterValueSet = (ArrayList) completeValueSet
					.get(i);
			for (int j = 0; j < singleMasterValueSet.size() - 1; j++) {
				if (!((String) singleMasterValueSet.get(j)).equals((String) valSetArray
						.get(j))) {
					match = false;
					break;
				}
			}
			if (match) {
				matchedDropDownValue.add((String) singleMasterValueSet
						.get(singleMasterValueSet.size() - 1));
			}

		}
		// Displays for the collected values are looked up in the referenced master map. Slot 0 of
		// both arrays holds the "none" text, so a single match gives arrays of length 2.
		HashMap dropDownValue = (HashMap) ClientVariable.getInstance(
				ClientVariable.currentModuleContext())
				.getCLIENT_APP_MASTER_DATA().get(referedDropDownMasterValue);
		String[] valArray = new String[matchedDropDownValue.size() + 1];
		String[] dropDownDisplay = new String[matchedDropDownValue.size() + 1];

		valArray[0] = activity.getResources().getString(R.string.none);

		dropDownDisplay[0] = activity.getResources().getString(R.string.none);

		for (int i = 0; i < matchedDropDownValue.size(); i++) {
			String currentDisplay = (String) dropDownValue
					.get(matchedDropDownValue.get(i));
			valArray[i + 1] = matchedDropDownValue.get(i).toString();
			dropDownDisplay[i + 1] = currentDisplay;
		}
		ArrayList<String[]> returnValue = new ArrayList<String[]>();// making
																	// array of
																	// list not
																	// allowed
		returnValue.add(valArray);
		returnValue.add(dropDownDisplay);
		return returnValue;
	}

	/**
	 * Hides the rows holding RM_DIST, RM_RATE and PARKING, and swaps the RM_AMT view for an edit
	 * text with the same tag, right-aligned in the same RelativeLayout. Each tag must be present
	 * under mainLayout with a RelativeLayout parent, and the old text is not carried over.
	 */
	@Override
	protected void changeToEditableTotalAmount(XMWActivity activity,
			XMWLinearLayout mainLayout) {
		XMWEditText editableTextString;
		((RelativeLayout) mainLayout.findViewWithTag("RM_DIST").getParent())
				.setVisibility(View.GONE);
		((RelativeLayout) mainLayout.findViewWithTag("RM_RATE").getParent())
				.setVisibility(View.GONE);
		((RelativeLayout) mainLayout.findViewWithTag("PARKING").getParent())
				.setVisibility(View.GONE);

		RelativeLayout parent = (RelativeLayout) mainLayout.findViewWithTag(
				"RM_AMT").getParent();

		// The new view keeps the RM_AMT tag so that the reverse swap and later lookups by tag
		// still find it.
		editableTextString = new XMWEditText(activity);
		editableTextString.setTag("RM_AMT");
		editableTextString.setSingleLine(true);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ClientConstants.COMPONENT_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		editableTextString.setLayoutParams(layoutParams);

		parent.removeView(parent.findViewWithTag("RM_AMT"));
		parent.addView(editableTextString);

	}

	/**
	 * Reverse of changeToEditableTotalAmount: shows the three rows again and puts back a read-only
	 * text view tagged RM_AMT.
	 */
	@Override
	protected void changeToUneditableTotalAmount(XMWActivity activity,
			XMWLinearLayout mainLayout) {
		XMWTextView uneditableTextString;

		((RelativeLayout) mainLayout.findViewWithTag("RM_DIST").getParent())
				.setVisibility(View.VISIBLE);
		((RelativeLayout) mainLayout.findViewWithTag("RM_RATE").getParent())
				.setVisibility(View.VISIBLE);
		((RelativeLayout) mainLayout.findViewWithTag("PARKING").getParent())
				.setVisibility(View.VISIBLE);

		RelativeLayout parent = (RelativeLayout) mainLayout.findViewWithTag(
				"RM_AMT").getParent();

		uneditableTextString = new XMWTextView(activity);
		uneditableTextString.setTag("RM_AMT");
		uneditableTextString.setSingleLine(true);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ClientConstants.COMPONENT_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		uneditableTextString.setLayoutParams(layoutParams);

		parent.removeView(parent.findViewWithTag("RM_AMT"));
		parent.addView(uneditableTextString);

	}

	/**
	 * Builds a watcher for the element with the given tag and stores it in textWatcher. Nothing is
	 * attached here, so the caller must pass the field on before the next element resets it.
	 */
	@Override
	public void setTextChangeListener(final XMWActivity activity,
			final DotForm dotForm, final XMWLinearLayout mainLayout,
			final String Tag) {
		textWatcher = new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

				// The guard stops this work from running again when clearing the text, or writing
				// results below, changes watched fields and fires this method anew.
				if (!mEditing) {
					mEditing = true;

					DotFieldDataOperationUtils dfdop = new DotFieldDataOperationUtils();
					String eventDetails = dotForm.getFormElements().get(Tag)
							.getEventDetail();

					String eventActionStr = XmwUtils.getPropertyValue(
							eventDetails, "EVENT_ACTION");

					// EVENT_ACTION is split on "$" and evaluated against the current layout. The
					// result decides between showing an alert and writing back to the
					// REFRESH_FIELD components.
					ArrayList actionArray = XmwUtils
							.breakStringTokenAsArrayList(eventActionStr, "$");

					String resultVal = dfdop.operationLostFocus(actionArray,
							mainLayout);

					String effectedComponent = XmwUtils.getPropertyValue(
							eventDetails, "REFRESH_FIELD");

					// On "FALSE", the message is the part of REFRESH_FIELD after the 12-character
					// ALERT_WINODW marker and one more character, and the entry is cleared. Both
					// other outcomes write the result string into the refresh fields.
					if (resultVal.equals("FALSE")) {

						// the alert text follows the "ALERT_WINODW" marker
						String messege = effectedComponent.substring(effectedComponent
								.indexOf("ALERT_WINODW") + 13);

						ClientConstants.XMW_UTIL.showDialog(activity, messege,
								false, false, null);
						s.clear();
					} else if (resultVal.equals("TRUE")) {
						dfdop.setComponentValue(effectedComponent, mainLayout,
								resultVal);
					} else {
						dfdop.setComponentValue(effectedComponent, mainLayout,
								resultVal);
					}

					mEditing = false;
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		};

	}

	/**
	 * Collects the ids of elements flagged for display, with their positions, and sorts both lists
	 * together, so hidden elements are never drawn or turned into menu entries. Entries with the
	 * same position keep the map's iteration order, which HashMap does not fix.
	 */
	public static ArrayList<Object> sortFormComponents(
			HashMap<String, DotFormElement> compMap) {
		Iterator<String> compMapIterator = compMap.keySet().iterator();
		ArrayList<Object> placeTypeList = new ArrayList<Object>();

		ArrayList<String> screenInfoPositionList = new ArrayList<String>();
		while (compMapIterator.hasNext()) {

			DotFormElement dotFormElement = compMap.get(compMapIterator.next()
					.toString());

			// only components marked for display are laid out
			if (dotFormElement.isComponentDisplay()) {
				placeTypeList.add(dotFormElement.getElementId());
				screenInfoPositionList.add(dotFormElement.getComponentPosition());
			}
		}
		sortListOnPosition(placeTypeList, screenInfoPositionList);

		return placeTypeList;
	}

	/**
	 * Bubble sort on the numeric positions that swaps both lists in step, so each id stays with
	 * its position; only a strictly greater position swaps. Example: positions [3, 1, 2] with ids
	 * [a, b, c] end as [1, 2, 3] and [b, c, a]. Every position must parse as an integer.
	 */
	public static void sortListOnPosition(ArrayList<Object> placeTypeList,
			ArrayList<String> screenInfoPositionList) {
		int i = 0;
		while (i < screenInfoPositionList.size()) {
			int j = 0;
			while (j < screenInfoPositionList.size() - i - 1) {
				if (Integer.parseInt(screenInfoPositionList.get(j).toString()) > Integer
						.parseInt(screenInfoPositionList.get(j + 1).toString())) {
					String type = (String) placeTypeList.get(j);
					placeTypeList.set(j, placeTypeList.get(j + 1));
					placeTypeList.set(j + 1, type);
					String currentPosition = screenInfoPositionList.get(j);
					screenInfoPositionList.set(j,
							screenInfoPositionList.get(j + 1));
					screenInfoPositionList.set(j + 1, currentPosition);
				}
				j++;
			}
			i++;
		}
	}

	/**
	 * Maps each displayed element's position to a map of form type, form id and menu name. The
	 * position is rewritten through parseInt, so "05" becomes "5", and two elements at one
	 * position leave only the later one. The form id must be present in the form map.
	 */
	@SuppressWarnings("rawtypes")
	public static HashMap makeMenuForButtonScreen(String formId) {
		HashMap<String, DotFormElement> compMap = ((DotForm) ClientVariable
				.getInstance(ClientVariable.currentModuleContext())
				.getDOT_FORM_MAP().get(formId)).getFormElements();
		ArrayList<Object> orderArray = sortFormComponents(compMap);
		HashMap hm = new HashMap();
		for (int i = 0; i < orderArray.size(); i++) {
			DotFormElement dotFormElement = compMap
					.get(orderArray.get(i).toString());
			HashMap childHm = new HashMap();
			childHm.put("FORM_TYPE", dotFormElement.getDependedCompName());
			childHm.put("FORM_ID", dotFormElement.getDependedCompValue());
			childHm.put("MENU_NAME", dotFormElement.getDisplayText());
			hm.put(""
					+ Integer.parseInt(dotFormElement.getComponentPosition()),
					childHm);
		}
		return hm;
	}

	/**
	 * Builds one menu object per displayed element of a button-subtype form, in position order,
	 * carrying the same three fields both as properties and as attached data. A missing form or
	 * any other subtype gives an empty list.
	 */
	public static ArrayList<MenuObject> makeChildMenus(String formId) {
		ArrayList<MenuObject> childMenuList = new ArrayList<MenuObject>();

		DotForm menuForm = (DotForm) ClientVariable.getInstance(
				ClientVariable.currentModuleContext()).getDOT_FORM_MAP()
				.get(formId);
		if (menuForm != null
				&& menuForm.getFormSubType().equals("BUTTON")) {
			HashMap<String, DotFormElement> compMap = menuForm
					.getFormElements();
			ArrayList<Object> orderArray = sortFormComponents(compMap);
			for (int i = 0; i < orderArray.size(); i++) {
				DotFormElement dotFormElement = compMap.get(orderArray.get(i)
						.toString());
				MenuObject mo = new MenuObject();
				mo.setFormType(dotFormElement.getDependedCompName());
				mo.setForm_Id(dotFormElement.getDependedCompValue());
				mo.setMenuName(dotFormElement.getDisplayText());
				// Every menu object gets the same fixed module name.
				mo.setModule("xmwpcdealer");
				HashMap data = new HashMap();
				data.put("FORM_TYPE", dotFormElement.getDependedCompName());
				data.put("FORM_ID", dotFormElement.getDependedCompValue());
				data.put("MENU_NAME", dotFormElement.getDisplayText());
				mo.setAttachedData(data);
				childMenuList.add(mo);
			}
		}
		return childMenuList;
	}

	/**
	 * Saves the product name that drawDotAddRowSameForm reads for DOT_FORM_31. commit writes
	 * synchronously, and its result is not checked.
	 */
	public static void storeProduct(XMWActivity activity, String DevisionName) {
		SharedPreferences prefs;
		prefs = activity.getSharedPreferences("CreatedOrder", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("PRODUCT", DevisionName);
		editor.commit();

	}

	/**
	 * Holder pairing a component's data type with its value; as an inner class, each instance
	 * belongs to a DotFormDraw2.
	 */
	public class CompomantTypeValue {
		String compDataType;
		String compValue;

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
	 * Rebuilds order rows from the saved JSON. TotalOrder gives the count, and row i reads
	 * PRODUCT:i, QUANT:i, MTNR_DESC:i and UNIT:i into a text view, a decimal edit text and two
	 * labels. Any missing key ends the whole loop through the outer catch, keeping the rows
	 * already added.
	 */
	@SuppressWarnings("null")
	@Override
	public void darwTableFromPreviousOrder(JSONObject jsonCreatedOrder,
			final XMWActivity activity, final DotForm dotForm, final DotFormPost dotFormPost,
			final XMWLinearLayout mainLayout, final XMWTableLayout tableLayout) {

		try {
			int totalOrder = jsonCreatedOrder.getInt("TotalOrder");
			String field[]={"PRODUCT","QUANT","MTNR_DESC","UNIT"};
			for (int i = 1; i <= totalOrder; i++) {

				
				final XMWTableRow row = new XMWTableRow(activity);
				
				TableRow.LayoutParams lableParam = new TableRow.LayoutParams(0,
						TableRow.LayoutParams.MATCH_PARENT, 2);
				lableParam.bottomMargin = 1;
				TableRow.LayoutParams imageViewParam = new TableRow.LayoutParams(
						0, TableRow.LayoutParams.MATCH_PARENT, 1);
				imageViewParam.bottomMargin = 1;
				for (int j = 0; j < 4; j++) {
					if(j==0)
					{
						final XMWTextView textfield = new XMWTextView(activity);

						textfield.setGravity(Gravity.CENTER);
						String existingValue = jsonCreatedOrder.getString(field[j] + ":"
								+ i);
						
						// Cell tags use i + 1, independent of the counter: the first saved row is
						// tagged PRODUCT:2.
						textfield.setTag("PRODUCT:"+(i+1));
						

						if (existingValue != null && existingValue.length() > 0) {
							textfield.setText(existingValue);
						}

						textfield.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});

						textfield.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
								ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
						textfield.setMaxLines(5);
						textfield.setLayoutParams(lableParam);
						row.addView(textfield);
					}
					if(j==1)
					{
						final String existingValue = jsonCreatedOrder.getString(field[j] + ":"
								+ i);
						final String elementIdTag="QUANT:"+(i+1);

						XMWEditText textField = new XMWEditText(activity);
						textField.setLayoutParams(lableParam);
						textField.setTag(elementIdTag);
						if(existingValue!=null)
						{
							textField.setText(existingValue);
						}
						textField.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
								ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
								textField.setInputType(InputType.TYPE_CLASS_NUMBER
										| InputType.TYPE_NUMBER_FLAG_DECIMAL);
						textField.setMaxLines(3);
						row.addView(textField);
					}
					if(j==2)
					{
						String existingValue = jsonCreatedOrder.getString(field[j] + ":"
								+ i);
						XMWLabel label = new XMWLabel(activity);
						String elementIdTag=field[j]+":"+(i+1);
						label.setLayoutParams(lableParam);
						label.setGravity(Gravity.CENTER);
						label.setTag(elementIdTag);
						if(existingValue!=null && existingValue.length()>0)
						{
							label.setText(existingValue);
						}
						label.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
								ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
						label.setMaxLines(3);
						row.addView(label);
					}
					if(j==3)
					{
						String existingValue = jsonCreatedOrder.getString(field[j] + ":"
								+ i);
						XMWLabel label = new XMWLabel(activity);
						String elementIdTag=field[j]+":"+(i+1);
						label.setLayoutParams(lableParam);
						label.setGravity(Gravity.CENTER);
						label.setTag(elementIdTag);
						if(existingValue!=null && existingValue.length()>0)
						{
							label.setText(existingValue);
						}
						label.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
								ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
						label.setMaxLines(3);
						row.addView(label);
					}
				}
				
				// Each restored row takes the next counter number, as insertRow does for a new
				// row, and its minus button deletes by that captured number with no key-value map.
				// Example: a counter of 1 and a TotalOrder of 2 give rows 2 and 3, leaving the
				// table entry at 3.
				addRowSameFormRowNo++;
				final int rowNo = addRowSameFormRowNo;
			
				// minus button,to delete particular row
				Button minusButton = new Button(activity);
				minusButton.setBackgroundResource(R.drawable.button_minus);
				minusButton.setLayoutParams(imageViewParam);
				row.addView(minusButton);
				minusButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							tableLayout.removeView(row);
							deleteDataFromDotFormPostOnRowDeletion(dotFormPost,
									null, dotForm, rowNo);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			
				dotForm.getTableName();
				// Writes the same post and display markers that insertRow writes for an added row,
				// so these rows count as added rows of the table.
				dotFormPost.getPostData().put(dotForm.getTableName() + ":" + rowNo,
						"row added");
				dotFormPost.getDisplayData().put(
						dotForm.getTableName() + ":" + rowNo,
						"row added For Display");
				dotFormPost.getPostData().put(dotForm.getTableName(),
						new Integer(rowNo));
				dotFormPost.getDisplayData().put(dotForm.getTableName(),
						new Integer(rowNo));
				row.setTag("" + addRowSameFormRowNo);
				tableLayout.addView(row);
			}
			mainLayout.addView(tableLayout);
		} catch (Exception e) {
			e.printStackTrace();
		}

		

	}
}
