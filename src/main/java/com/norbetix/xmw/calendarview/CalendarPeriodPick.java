/*
 * A two-tab dialog for choosing a from date and a to date, each kept within its own minimum and
 * maximum. The constructor inflates the layout, wires the Cancel and Done buttons and the two tab
 * headers, then opens the from tab. Each tab switch swaps in a fresh CalendarView, refills the
 * month and year spinners, and registers an observer. The observer stores an in-range tapped day
 * in fromSelected or toSelected and shows it in that tab's text field. The spinners move the
 * displayed month through updateDate, and Done hands both selections to the OnDateSetListener.
 */
package com.norbetix.xmw.calendarview;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.selranix.mypolycab.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Listens for DatePicker changes and forwards them to updateDate, which moves the calendar grid
 * that is currently shown.
 */
public class CalendarPeriodPick extends AlertDialog implements
		DatePicker.OnDateChangedListener {
	
	/**
	 * May be null, in which case Done only closes the dialog.
	 */
	private final OnDateSetListener mCallBack;
	private View mContentView;
    private final Calendar mCalendar;
    private final DateFormat mTitleDateFormat;
    /**
     * These hold references to the caller's Calendar objects rather than copies. The default and
     * min/max pairs set each tab's starting month, its spinner year range and the range of days a
     * tap may pick.
     */
    private Calendar fromDefault;
    private Calendar fromMax;
    private Calendar fromMin;
    private Calendar toDefault;
    private Calendar toMax;
    private Calendar toMin;
    
    /**
     * These start as copies of the two defaults and are replaced by a new Calendar on each
     * accepted tap. Done passes them as they stand.
     */
    private Calendar fromSelected;
    private Calendar toSelected;

    private Spinner monthSpinner;
    private Spinner yearSpinner;
    /**
     * This view is rebuilt on every tab switch, so updateDate always moves the grid that is
     * currently shown.
     */
    CalendarView mCalendarMonthView;

    /**
     * The one pattern used for both text fields, so 5 March 2024 shows as "05/03/2024".
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");

    // 0- fromdate. 1-todate
    private int currentCtx = 0;

    /**
     * Callers receive the dialog's own selected Calendar objects, not copies.
     */
    public interface OnDateSetListener {
        
        /**
         * @param fromDate The selected start date.
         * @param toDate The selected end date.
         */
        void onDateSet(Calendar fromDate, Calendar toDate);
    }


    /**
     * Neither fromDefaultDate nor toDefaultDate may be null, because both are read straight away
     * to seed the selections and the text fields.
     */
    public CalendarPeriodPick(Context context, OnDateSetListener callBack,
                          Calendar fromDefaultDate, Calendar fromMaxDate, Calendar fromMinDate,
                          Calendar toDefaultDate, Calendar toMaxDate, Calendar toMinDate) {
        
        super(context);
        fromDefault = fromDefaultDate;
        fromMax = fromMaxDate;
        fromMin = fromMinDate;
        toDefault = toDefaultDate;
        toMax = toMaxDate;
        toMin = toMinDate;
        
        // Fresh instances are used so that later picks replace these objects without changing the
        // caller's default Calendars.
        fromSelected = Calendar.getInstance();
        fromSelected.setTime(fromDefault.getTime());
        toSelected = Calendar.getInstance();
        toSelected.setTime(toDefault.getTime());

        // The layout must be inflated before the init methods run, because they look up every
        // button, field and spinner inside mContentView.
        mContentView = getLayoutInflater().inflate(R.layout.calendar_period_picker_dialog_view, null);
        monthSpinner = (Spinner)mContentView.findViewById(R.id.month_spinner);
        yearSpinner = (Spinner)mContentView.findViewById(R.id.year_spinner);

        mCallBack = callBack;
        mTitleDateFormat = DateFormat.getDateInstance(DateFormat.FULL);

        mCalendar = Calendar.getInstance();
        initButtonActions();
        initTabActions();
        setView(mContentView);
        // Runs last so that the dialog opens on the from tab with its spinners and grid already
        // built.
        fromDateCalendarView();
    }

    /**
     * Cancel discards the selections. Done reports them first and then closes.
     */
    void initButtonActions(){
        Button cancelButton = (Button) mContentView.findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        Button doneButton = (Button) mContentView.findViewById(R.id.buttonDone);
        doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mCallBack != null) {
                    mCallBack.onDateSet(fromSelected, toSelected);
                }
                dismiss();
            }
        });
    }

    /**
     * Clicking either a tab's layout or its text field switches to that tab. Both fields start out
     * showing the caller's defaults.
     */
    void initTabActions(){
        LinearLayout fromDateLayout = (LinearLayout) mContentView.findViewById(R.id.from_date);
        fromDateLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                fromDateCalendarView();
            }
        });

        EditText eText = (EditText)fromDateLayout.findViewById(R.id.from_date_text);
        SimpleDateFormat sdf = simpleDateFormat;
        eText.setText(sdf.format(fromDefault.getTime()));
        eText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                fromDateCalendarView();
            }
        });

        LinearLayout toDateLayout = (LinearLayout) mContentView.findViewById(R.id.to_date);
        toDateLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toDateCalendarView();
            }
        });

        eText = (EditText)toDateLayout.findViewById(R.id.to_date_text);
        eText.setText(sdf.format(toDefault.getTime()));
        eText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toDateCalendarView();
            }
        });
    }

    /**
     * Month positions 0 to 11 match Calendar.MONTH directly. The year list runs from minDate's
     * year to maxDate's year inclusive.
     */
    private void initSpinners(Spinner aMonthSpinner, Spinner aYearSpinner, Context aCtx, int aMonth, int aYear, Calendar minDate, Calendar maxDate){


        //============================ Spinner - month
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(aCtx, android.R.layout.simple_spinner_item);
        spinnerArrayAdapter.add("January");
        spinnerArrayAdapter.add("Feburary");
        spinnerArrayAdapter.add("March");
        spinnerArrayAdapter.add("April");
        spinnerArrayAdapter.add("May");
        spinnerArrayAdapter.add("June");
        spinnerArrayAdapter.add("July");
        spinnerArrayAdapter.add("August");
        spinnerArrayAdapter.add("September");
        spinnerArrayAdapter.add("October");
        spinnerArrayAdapter.add("November");
        spinnerArrayAdapter.add("December");


        aMonthSpinner.setAdapter(spinnerArrayAdapter);
        aMonthSpinner.setSelection(aMonth);

        //============================ Spinner - year
        ArrayAdapter<String> spinnerArrayAdapter2 = new ArrayAdapter<String>(aCtx, android.R.layout.simple_spinner_item);
        // For example, a minimum in 2020 and a maximum in 2024 give the five entries "2020" to
        // "2024".
        for(int annum =  minDate.get(Calendar.YEAR); annum <= maxDate.get(Calendar.YEAR); annum++){
            spinnerArrayAdapter2.add(annum + "");
        }

        aYearSpinner.setAdapter(spinnerArrayAdapter2);
        
        // The year is looked up by its text, so 2022 in that example is found at position 2.
        int spinnerPosition = spinnerArrayAdapter2.getPosition(aYear + "");

        aYearSpinner.setSelection(spinnerPosition);
    }
    

    @Override
    public final void onDateChanged(DatePicker view, int year, int month, int day) {
    	updateDate(year, month, day);
    }

    /**
     * Update the current date.
     *
     * @param year The year.
     * @param month The month, 0-11 as in {@link Calendar}.
     * @param day The day of month.
     */
    public final void updateDate(int year, int month, int day) {
    	// Only the year, month and day fields of the shared mCalendar are overwritten, and then
    	// the whole calendar is handed to the current grid view.
    	mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, month);
        mCalendar.set(Calendar.DAY_OF_MONTH, day);
        mCalendarMonthView.setMonth(mCalendar);
    }

    /**
     * Sets up the from tab: a new grid opened on fromDefault's day, spinners limited to the years
     * of fromMin to fromMax, and an observer that writes to fromSelected.
     */
    void fromDateCalendarView(){
        currentCtx  =0;
        LinearLayout actualView = (LinearLayout)mContentView.findViewById(R.id.calendarlayout);
        // Removes the previous tab's grid, and with it that grid's observer, so only one
        // CalendarView is live at a time.
        actualView.removeAllViews();
        mCalendarMonthView = new CalendarView(getContext());
        
        // The grid's current day is built from just the year, month and day in the default time
        // zone, which drops fromDefault's time of day.
        Calendar cal = DateHelper.createCalendar(fromDefault.get(Calendar.YEAR),fromDefault.get(Calendar.MONTH),fromDefault.get(Calendar.DAY_OF_MONTH),
                TimeZone.getDefault().getID());
        mCalendarMonthView.setCurrentDay(cal);
        actualView.addView(mCalendarMonthView);

        initSpinners(monthSpinner, yearSpinner, getContext(), fromDefault.get(Calendar.MONTH), fromDefault.get(Calendar.YEAR), fromMin, fromMax);
        attachSpinnerListener();

        mCalendarMonthView.registerCalendarDatePickObserver(new CalendarDatePick() {
            @Override
            public void onDatePicked(CalendarAdapter.DayCell daycell) {
                Calendar mincal = fromMin;
                Calendar currcal = daycell.getDate();

                Log.v("Debug","mincal:  " + mincal.get(Calendar.DAY_OF_MONTH) + "/" + (mincal.get(Calendar.MONTH)+1) + "/" + mincal.get(Calendar.YEAR));
                Log.v("Debug","currcal:  " + currcal.get(Calendar.DAY_OF_MONTH) + "/" + (currcal.get(Calendar.MONTH)+1) + "/" + currcal.get(Calendar.YEAR));

                // Both bounds are exclusive, so a day whose Calendar equals fromMin or fromMax is
                // ignored. A day outside the range leaves the selection and its text unchanged.
                if (currcal.after(fromMin) && currcal.before(fromMax)) {
                    fromSelected = Calendar.getInstance();
                    fromSelected.setTime(currcal.getTime());

                    LinearLayout fromDateLayout = (LinearLayout) mContentView.findViewById(R.id.from_date);
                    EditText e = (EditText) fromDateLayout.findViewById(R.id.from_date_text);
                    SimpleDateFormat sdf = simpleDateFormat;
                    e.setText(sdf.format(fromSelected.getTime()));
                }

            }

        });
        // The title and the bottom bar under the active tab header mark which date is being
        // edited.
        setTitle("Pick From Date");
        LinearLayout l = (LinearLayout)mContentView.findViewById(R.id.from_date);
        l.findViewById(R.id.from_date_bottom_bar).setVisibility(View.VISIBLE);

        l = (LinearLayout)mContentView.findViewById(R.id.to_date);
        l.findViewById(R.id.to_date_bottom_bar).setVisibility(View.INVISIBLE);
    }

    /**
     * Mirrors fromDateCalendarView for the to tab, using the to bounds and writing to toSelected.
     */
    void toDateCalendarView(){
        currentCtx = 1;
        LinearLayout actualView = (LinearLayout)mContentView.findViewById(R.id.calendarlayout);
        actualView.removeAllViews();
        
        // The caller's toDefault object is overwritten with the current from date. The to tab
        // therefore opens on the from date's month, not on the original to default.
        if (fromSelected != null) {
        	toDefault.setTime(fromSelected.getTime());
        }

        mCalendarMonthView = new CalendarView(getContext());
        Calendar cal = DateHelper.createCalendar(toDefault.get(Calendar.YEAR),toDefault.get(Calendar.MONTH),toDefault.get(Calendar.DAY_OF_MONTH),
        		TimeZone.getDefault().getID());
        mCalendarMonthView.setCurrentDay(cal);

        actualView.addView(mCalendarMonthView);

        // The spinner range uses the years of toMin to toMax, while the starting month comes from
        // the overwritten toDefault.
        initSpinners(monthSpinner, yearSpinner, getContext(), toDefault.get(Calendar.MONTH), toDefault.get(Calendar.YEAR), toMin, toMax);
        attachSpinnerListener();

        mCalendarMonthView.registerCalendarDatePickObserver(new CalendarDatePick() {
            @Override
            public void onDatePicked(CalendarAdapter.DayCell daycell) {
                Calendar mincal = toMin;
                Calendar currcal = daycell.getDate();

                Log.v("Debug","mincal:  " + mincal.get(Calendar.DAY_OF_MONTH) + "/" + (mincal.get(Calendar.MONTH)+1) + "/" + mincal.get(Calendar.YEAR));
                Log.v("Debug","currcal:  " + currcal.get(Calendar.DAY_OF_MONTH) + "/" + (currcal.get(Calendar.MONTH)+1) + "/" + currcal.get(Calendar.YEAR));

                // The same exclusive check as in the from tab, here against toMin and toMax.
                if (currcal.after(toMin) && currcal.before(toMax)) {
                    toSelected = Calendar.getInstance();
                    toSelected.setTime(currcal.getTime());

                    LinearLayout toDateLayout = (LinearLayout) mContentView.findViewById(R.id.to_date);
                    EditText e = (EditText) toDateLayout.findViewById(R.id.to_date_text);
                    SimpleDateFormat sdf = simpleDateFormat;
                    e.setText(sdf.format(toSelected.getTime()));
                }
            }
        });

        setTitle("Pick To Date");
        LinearLayout l = (LinearLayout)mContentView.findViewById(R.id.from_date);
        l.findViewById(R.id.from_date_bottom_bar).setVisibility(View.INVISIBLE);

        l = (LinearLayout)mContentView.findViewById(R.id.to_date);
        l.findViewById(R.id.to_date_bottom_bar).setVisibility(View.VISIBLE);
    }

    /**
     * One listener serves both spinners, so a change to either one rebuilds the target date from
     * both of their current values.
     */
    void attachSpinnerListener(){
        AdapterView.OnItemSelectedListener listener =  new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> aAdapterView, View aView, int i, long l) {
                // Year entries are the decimal strings added in initSpinners, so parsing them
                // gives back the year.
                int y   = Integer.parseInt( (String)yearSpinner.getSelectedItem());
                int m   = monthSpinner.getSelectedItemPosition();
                
                // The day of month always comes from fromDefault, on both tabs.
                updateDate(y, m, fromDefault.get(Calendar.DAY_OF_MONTH));
            }

            @Override
            public void onNothingSelected(AdapterView<?> aAdapterView) {

            }
        };

        // Both spinners are given the listener again on each tab switch, which replaces the
        // listener set by the previous call.
        yearSpinner.setOnItemSelectedListener(listener);
        monthSpinner.setOnItemSelectedListener(listener);
    }
}
