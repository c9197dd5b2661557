/*
 * Builds the credit summary card for a ViewPager: at most one page, filled from the first element
 * of creditArray. instantiateItem inflates the card layout and writes a header with the part of
 * the user name before the first dash. It then hands the payable, remaining and credit_limit
 * strings to pieChart for a used/remaining pie and writes the overdue and credit-limit totals.
 * Amounts arrive as JSON strings where "null" and "0" mean none; other values are parsed, divided
 * by 100000, formatted by roundToTwoDecimal and suffixed "L". Each page is keyed by its own root
 * view, which isViewFromObject and destroyItem rely on.
 */
package com.norbetix.selranix.polycabsfa.dashboardViewPager;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.util.XmwUtils;
import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONException;

public class CreditDetailsViewPager extends PagerAdapter {

    Context mContext;
    JSONArray creditArray;
    private LayoutInflater layoutInflater;
    TextView[] dots;
    /**
     * Magnitude letters for coolFormat; the recursion depth indexes this array, so a value that
     * needs a fifth step (about 1e15 and above) throws ArrayIndexOutOfBoundsException.
     */
    private static char[] suffixes = {'k', 'm', 'b', 't'};


    /**
     * Keeps a reference to the given array, and each instantiateItem call reads from it, so later
     * changes to it show in pages built afterwards.
     */
    public CreditDetailsViewPager(Context mContext, JSONArray array) {
        this.mContext = mContext;
        this.creditArray = array;

    }

    @Override
    public int getCount() {
        // Returns 1 rather than the array length, so the pager only asks for position 0 and any
        // further elements are not shown; a null or empty array gives no pages.
        if (creditArray != null) {
            if (creditArray.length() > 0) {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.dashboard_third_card, container, false);


        TextView tv_scheme_header = view.findViewById(R.id.tv_scheme_header);
        tv_scheme_header.setTypeface(XmwUtils.getFont(mContext, 1));

        TextView tv_credit_limit = view.findViewById(R.id.tv_credit_limit);
        tv_credit_limit.setTypeface(XmwUtils.getFont(mContext, 1));

        TextView tv_over_due = view.findViewById(R.id.tv_over_due);
        tv_over_due.setTypeface(XmwUtils.getFont(mContext, 1));

        TextView tv_remaining_color_desc = view.findViewById(R.id.tv_remaining_color_desc);
        tv_remaining_color_desc.setTypeface(XmwUtils.getFont(mContext, 2));

        TextView tv_used_color_desc = view.findViewById(R.id.tv_used_color_desc);
        tv_used_color_desc.setTypeface(XmwUtils.getFont(mContext, 2));

        TextView tv_no_data = view.findViewById(R.id.tv_no_data);
        tv_no_data.setTypeface(XmwUtils.getFont(mContext, 1));

        LinearLayout collection_chart_lt = view.findViewById(R.id.chart);
        RelativeLayout layout_color_desc = view.findViewById(R.id.layout_color_desc);

        try {
            // The user name is split on "-" and only the first piece is shown inside a coloured
            // font tag; a name with no dash is shown whole.
            tv_scheme_header.setText(Html.fromHtml("Credit Details (Registry Id): <font color=#cc292c>"
                    + ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getUserName().split("-")[0]
                    + "</font>"));

            // The three amounts go to the chart as raw strings. pieChart parses them, so each must
            // be numeric, or "0" or "null" where noted.
            pieChart(collection_chart_lt, creditArray.getJSONObject(position).getString("payable"), creditArray.getJSONObject(position).getString("remaining"), creditArray.getJSONObject(position).getString("credit_limit"), tv_no_data, layout_color_desc);


            // The strings "null" and "0" print 0.00 directly. Any other value, "0.00" included,
            // goes through Double.parseDouble, and a non-numeric value throws
            // NumberFormatException, which the JSONException handler below does not catch.
            if (!creditArray.getJSONObject(position).getString("Overdue").equals("null") && !creditArray.getJSONObject(position).getString("Overdue").equals("0")) {
                String val = "";
                try {
                    val = creditArray.getJSONObject(position).getString("Overdue").substring(0, creditArray.getJSONObject(position).getString("Overdue").indexOf('.'));
                } catch (Exception e) {
                    val = creditArray.getJSONObject(position).getString("Overdue");
                    e.printStackTrace();
                }

                // Example: "250000" becomes 2.5 and is formatted as "2.50", giving "Overdue - "
                // followed by the rs string resource and "2.50L".
                val = roundToTwoDecimal(Double.parseDouble(creditArray.getJSONObject(position).getString("Overdue")) / 100000);
                tv_over_due.setText("Overdue - " + mContext.getResources().getString(R.string.rs) + val + "L");
            } else {
                tv_over_due.setText("Overdue - " + mContext.getResources().getString(R.string.rs) + "0.00");
            }


            // Same rules as Overdue: "1500000" divided by 100000 is 15.0, shown as the rs resource
            // followed by "15.00L".
            if (!creditArray.getJSONObject(position).getString("credit_limit").equals("null") && !creditArray.getJSONObject(position).getString("credit_limit").equals("0")) {
                String val = "";
                try {
                    val = creditArray.getJSONObject(position).getString("credit_limit");
                    int len = val.indexOf('.');
                    if (len >= 0)
                        val = val.substring(0, len);
                } catch (Exception e) {
                    val = creditArray.getJSONObject(position).getString("credit_limit");
                    e.printStackTrace();
                }
                System.out.println("Overdue Excep**************" + val);
                val = roundToTwoDecimal(Double.parseDouble(creditArray.getJSONObject(position).getString("credit_limit")) / 100000);
                tv_credit_limit.setText("Credit Limit - " + mContext.getResources().getString(R.string.rs) + val + "L");
            } else {
                tv_credit_limit.setText("Credit Limit - " + mContext.getResources().getString(R.string.rs) + "0.00");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        LinearLayout dotsLayout = view.findViewById(R.id.layoutDots);

        // The returned view is the page key that isViewFromObject compares by identity.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
    }


    /**
     * Creates one bullet TextView per array element in dotsLayout, all in the inactive colour,
     * then recolours the one at pos, which must be below creditArray.length(). Each call appends
     * new dots without clearing the layout.
     */
    private void addDots(int pos, LinearLayout dotsLayout) {
        dots = new TextView[creditArray.length()];

        int colorsActive = mContext.getResources().getColor(R.color.active);
        int colorsInactive = mContext.getResources().getColor(R.color.inactive);

        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(mContext);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive);
            dotsLayout.addView(dots[i]);
        }
        if (dots.length > 0) {
            dots[pos].setTextColor(colorsActive);
        }

    }



    /**
     * Draws a two-slice pie of used and remaining credit as percentages of creditLimit. A limit of
     * exactly "0" or "null" hides the chart and shows the no-data text instead. Any other value, "0.0"
     * included, is used as a divisor.
     */
    public void pieChart(LinearLayout collection_chart_lt, String payable, String remaining, String creditLimit,
                         TextView tv_no_data, RelativeLayout layout_color_desc) {

        if (!creditLimit.equals("0") && !creditLimit.equals("null")) {
            layout_color_desc.setVisibility(View.VISIBLE);
            float remainingAmt = 0;
            // The used share is a percent of the limit: payable 300000 with a limit of 1000000
            // gives 30.0. Float division by a zero limit such as "0.0" yields Infinity or NaN
            // instead of throwing.
            float amt = payable.equals("null") ? 0 : Float.valueOf(payable) / Float.valueOf(creditLimit) * 100;
            // The remaining slice stays 0 when used is exactly 100 percent or remaining is "null";
            // otherwise a remaining of 700000 out of 1000000 gives 70.0.
            if (amt != 100.0 && !remaining.equals("null")) {
                remainingAmt = Float.valueOf(remaining) / Float.valueOf(creditLimit) * 100;
            }
            ArrayList<String> A = new ArrayList<String>();
            int NUMBER_OF_DATA = 2;
            double[] datasetvalues = new double[NUMBER_OF_DATA];
            int colorVal[] = new int[NUMBER_OF_DATA];
            String names[] = new String[NUMBER_OF_DATA];
            // Slot 0 is used credit and slot 1 is remaining credit. Each percent goes through its
            // String form back to a double, and the colour array follows the same index order.
            for (int i = 0; i < NUMBER_OF_DATA; i++) {
                if (i == 0) {
                    A.add(String.valueOf(amt));
                } else {
                    A.add(String.valueOf(remainingAmt));
                }
                datasetvalues[i] = Double.parseDouble(A.get(i));
                if (i == 0) {
                    colorVal[i] = Color.parseColor("#31ddb3");

                } else if (i == 1) {
                    colorVal[i] = Color.parseColor("#4f79db");
                }
            }


            try {
                String str1 = "";
                // For the slice labels, "0" becomes "0.00", but "null" makes parseDouble throw.
                // The catch below then leaves names as the two nulls it was created with, so both
                // slices get null labels.
                if (!payable.equals("null") && !payable.equals("0")) {
                    String val = "";
                    try {
                        val = payable.substring(0, payable.indexOf('.'));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    payable = roundToTwoDecimal(Double.parseDouble(payable) / 100000);
                    str1 = payable + "L";
                } else {
                    str1 = "" + roundToTwoDecimal(Double.parseDouble(payable) / 100000);
                }

                String astr = "";

                if (!remaining.equals("null") && !remaining.equals("0")) {
                    int len1 = remaining.indexOf('.');
                    if (len1 >= 0)
                        remaining.substring(0, len1);
                    remaining = roundToTwoDecimal(Double.parseDouble(remaining) / 100000);
                    astr = remaining + "L";
                } else
                    astr = "" + roundToTwoDecimal(Double.parseDouble(remaining) / 100000);

                names = new String[]{str1 + "(Used)", astr + "(Remaining)"};
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Slices are added in index order, used then remaining; getSeriesRendererAt(0) and (1)
            // below assume this same order.
            CategorySeries distributionSeries = new CategorySeries("Credit / Exposure Chart");
            for (int i = 0; i < NUMBER_OF_DATA; i++) {
                distributionSeries.add(names[i], datasetvalues[i]);
            }


            DefaultRenderer defaultRenderer = new DefaultRenderer();  //this part is the renderer 
            for (int i = 0; i < NUMBER_OF_DATA; i++) {
                SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
                seriesRenderer.setColor(colorVal[i]);
                seriesRenderer.setDisplayChartValues(true);
                seriesRenderer.setShowLegendItem(false);
                // Adding a renderer for a slice
                seriesRenderer.setDisplayChartValuesDistance(10);
                defaultRenderer.addSeriesRenderer(seriesRenderer);
            }

            // Slice values are hidden at renderer level, and zoom, pan and clicks are disabled, so
            // the chart does not react to touch.
            defaultRenderer.setDisplayValues(false);
            defaultRenderer.setLegendTextSize(mContext.getResources().getDimension(R.dimen.graph_legend_text_size));
            defaultRenderer.setExternalZoomEnabled(false);
            defaultRenderer.setStartAngle(260);
            defaultRenderer.setLabelsTextSize(mContext.getResources().getDimension(R.dimen.graph_labels_text_size));
            defaultRenderer.setLabelsColor(Color.DKGRAY);
            defaultRenderer.setZoomButtonsVisible(false);
            defaultRenderer.setPanEnabled(false); //enable disable
            defaultRenderer.setClickEnabled(false); //click enable disable
            defaultRenderer.setExternalZoomEnabled(false);  // zoom

            SimpleSeriesRenderer seriesRenderer = defaultRenderer.getSeriesRendererAt(1);  //remaining
            seriesRenderer.setGradientEnabled(false);
            seriesRenderer.setGradientStart(0, Color.BLUE);
            seriesRenderer.setGradientStop(0, Color.GREEN);
            seriesRenderer.setHighlighted(false);

            SimpleSeriesRenderer seriesRenderer1 = defaultRenderer.getSeriesRendererAt(0); //used
            seriesRenderer1.setGradientEnabled(false);
            seriesRenderer1.setGradientStart(0, Color.WHITE);
            seriesRenderer1.setGradientStop(0, Color.RED);
            seriesRenderer1.setHighlighted(false);

            // Clearing first means a second call on the same container replaces the chart rather
            // than adding another one.
            collection_chart_lt.removeAllViews();
            collection_chart_lt.addView(ChartFactory.getPieChartView(mContext, distributionSeries, defaultRenderer));
        } else {
            // INVISIBLE keeps the chart's space in the layout while the no-data text shows.
            collection_chart_lt.setVisibility(View.INVISIBLE);
            tv_no_data.setVisibility(View.VISIBLE);
            layout_color_desc.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Divides by 1000 per recursion step, truncating to one decimal. For example, 1500 gives
     * (long)1500/100 = 15 and d = 1.5, which is not round, so the result is "1.5k". 25000 gives d
     * = 25.0, which is round, so the int cast yields "25k". 1500000 gives d = 1500.0, which
     * recurses with iteration 1 to "1.5m". Values under 100 give "0k".
     */
    private static String coolFormat(double n, int iteration) {
        double d = ((long) n / 100) / 10.0;
        boolean isRound = (d * 10) % 10 == 0;//true if the decimal part is equal to 0 (then it's trimmed anyway)
        return (d < 1000 ? //this determines the class, i.e. 'k', 'm' etc
                ((d > 99.9 || isRound || (!isRound && d > 9.99) ? //this decides whether to trim the decimals
                        (int) d * 10 / 10 : d + "")
                        + "" + suffixes[iteration])
                : coolFormat(d, iteration + 1));

    }

    /**
     * Uses the device's default locale, so the decimal separator can be a comma; for example,
     * 2.500005 gives "2.50".
     */
    public static String roundToTwoDecimal(Double d) {

        return String.format(Locale.getDefault(), "%.2f", d);

    }


}
