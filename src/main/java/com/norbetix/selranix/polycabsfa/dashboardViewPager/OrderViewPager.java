/*
 * Builds one dashboard card page for each JSON object in the array, for use by a ViewPager.
 * instantiateItem inflates the card and reads Name, Total, Block and Active as strings from the
 * object at the page position. It shows each amount in lakhs and fills the Block and Active bars
 * with their percentage of Total. destroyItem removes the same view, because each page's key
 * object is its own root view. Because the array is read on every page build rather than parsed up
 * front, bad entries only show up when their page is created.
 */
package com.norbetix.selranix.polycabsfa.dashboardViewPager;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.norbetix.xmw.util.XmwUtils;
import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Keeps the array it is given and reads it again each time a page is built, so the array must hold
 * at least getCount() objects for as long as the pager uses this adapter.
 */
public class OrderViewPager extends PagerAdapter {


    private LayoutInflater layoutInflater;
    /**
     * Each element is one page; its Name, Total, Block and Active keys are read as strings, so
     * numbers and text values both work.
     */
    JSONArray orderPendencyArray;

    TextView[] dots;
    private static final char[] suffixes = {'k', 'm', 'b', 't'};
    Context mContext;


    /**
     * No JSON is parsed here; an absent key or a non-numeric value only fails later, inside
     * instantiateItem for that position.
     */
    public OrderViewPager(Context mContext, JSONArray orderPendencyArray) {
        this.mContext = mContext;
        this.orderPendencyArray = orderPendencyArray;
    }


    @Override
    public int getCount() {
        // The page count is the array length, and each position indexes straight into the array,
        // so position 0 shows the first object.
        return orderPendencyArray.length();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the inflated view itself as the page key, so identity comparison
        // is enough to match a view to its page.
        return view == o;
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // The inflater is fetched again on every call; the field only keeps the latest one.
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.dashboard_fourth_card, container, false);
        TextView cardHeader = view.findViewById(R.id.tv_order_header);
        cardHeader.setTypeface(XmwUtils.getFont(mContext, 1));

        TextView totalBarChart = view.findViewById(R.id.tv_total);
        totalBarChart.setTypeface(XmwUtils.getFont(mContext, 2));

        TextView activeTV = view.findViewById(R.id.tv_active);
        activeTV.setTypeface(XmwUtils.getFont(mContext, 2));

        TextView blockTV = view.findViewById(R.id.tv_blocked);
        blockTV.setTypeface(XmwUtils.getFont(mContext, 2));

        TextView totalPer = view.findViewById(R.id.tv_total_amount);
        TextView activePer = view.findViewById(R.id.tv_active_amount);
        TextView blockPer = view.findViewById(R.id.tv_block_amount);
        ProgressBar firstProgressBar = view.findViewById(R.id.vertical_first_progressbar);
        ProgressBar thiredProgressBar = view.findViewById(R.id.vertical_thired_progressbar);
        ProgressBar progressbar = view.findViewById(R.id.vertical_progressbar);
        TextView tvNoData = view.findViewById(R.id.tv_no_data);
        tvNoData.setTypeface(XmwUtils.getFont(mContext, 1));
        RelativeLayout layoutGraph = view.findViewById(R.id.layout_graph);
        // An absent key throws JSONException and a non-numeric amount throws
        // NumberFormatException; either one stops filling the card, leaves the remaining widgets
        // as the layout defines them, and still lets the view be added and returned below.
        try {
            // Only the Name value sits inside the font tag, so only it takes the colour #cc292c
            // after the prefix.
            cardHeader.setText(Html.fromHtml("Order Pendency - <font color=#cc292c>" + orderPendencyArray.getJSONObject(position).getString("Name") + "</font>"));

            Log.e("Total amount", "" + orderPendencyArray.getJSONObject(position).getString("Total"));
            // Total counts as no data when its text is exactly "N/A", "null" (what getString gives
            // for a JSON null) or "0". The comparisons are on exact text, so a value such as "0.0"
            // takes the data branch.
            if (!orderPendencyArray.getJSONObject(position).getString("Total").equals("N/A") && !orderPendencyArray.getJSONObject(position).getString("Total").equals("null") && !orderPendencyArray.getJSONObject(position).getString("Total").equals("0")) {
                totalPer.setVisibility(View.VISIBLE);
                // The total bar is always filled to 100, so it works as the reference against
                // which the Block and Active percentages are drawn.
                firstProgressBar.setSecondaryProgress(100);
                String numberString;
                try {
                    numberString = orderPendencyArray.getJSONObject(position).getString("Total").substring(0, orderPendencyArray.getJSONObject(position).getString("Total").indexOf('.'));
                } catch (Exception E) {
                    numberString = orderPendencyArray.getJSONObject(position).getString("Total");
                    E.printStackTrace();
                }

                // Amounts are shown in lakhs: the value is divided by 100000 and given two
                // decimals, e.g. "2500000" shows as "25.00L". A non-numeric Total throws
                // NumberFormatException, which the handler below catches.
                String coolFormat = roundToTwoDecimal(Double.parseDouble(orderPendencyArray.getJSONObject(position).getString("Total")) / 100000);
                totalPer.setText(coolFormat + "L");

                tvNoData.setVisibility(View.GONE);
                firstProgressBar.setVisibility(View.VISIBLE);
                // Block uses the same three-value test as Total; when it fails, only the Block bar
                // and its label are hidden, and blockPer keeps its layout visibility.
                if (!orderPendencyArray.getJSONObject(position).getString("Block").equals("N/A") && !orderPendencyArray.getJSONObject(position).getString("Block").equals("null") && !orderPendencyArray.getJSONObject(position).getString("Block").equals("0")) {
                    blockTV.setVisibility(View.VISIBLE);
                    progressbar.setVisibility(View.VISIBLE);
                    Float target = Float.valueOf("10000");
                    Float actual = Float.valueOf("22000");
                    // The Block share of Total as a percentage, e.g. Block 50000 and Total 200000
                    // give 0.25 × 100 = 25.0; the cast below truncates, so 33.9 becomes 33.
                    float blockVal = (Float.valueOf(orderPendencyArray.getJSONObject(position).getString("Block")) / Float.valueOf(orderPendencyArray.getJSONObject(position).getString("Total"))) * 100f;
                    System.out.println("Block value*************" + blockVal + " " + position);
                    progressbar.setSecondaryProgress((int) blockVal);
                    blockPer.setVisibility(View.VISIBLE);
                    String numberString1;
                    try {
                        numberString1 = orderPendencyArray.getJSONObject(position).getString("Block").substring(0, orderPendencyArray.getJSONObject(position).getString("Block").indexOf('.'));
                    } catch (Exception E) {
                        numberString1 = orderPendencyArray.getJSONObject(position).getString("Block");
                        E.printStackTrace();
                    }
                    // Same lakh formatting as Total, e.g. Block "50000" gives 0.5 and shows
                    // "0.50L".
                    String coolFormat1 = roundToTwoDecimal(Double.parseDouble(orderPendencyArray.getJSONObject(position).getString("Block")) / 100000);
                    blockPer.setText(coolFormat1 + "L");
                } else {
                    progressbar.setVisibility(View.GONE);
                    blockTV.setVisibility(View.GONE);
                }
                // Active follows the same rules as Block but drives the third progress bar and its
                // own label.
                if (!orderPendencyArray.getJSONObject(position).getString("Active").equals("N/A") && !orderPendencyArray.getJSONObject(position).getString("Active").equals("null") && !orderPendencyArray.getJSONObject(position).getString("Active").equals("0")) {
                    thiredProgressBar.setVisibility(View.VISIBLE);
                    activeTV.setVisibility(View.VISIBLE);
                    // Active as a percentage of Total, e.g. 150000 of 200000 gives 75.0, then 75
                    // on the bar.
                    float blockVal = (Float.valueOf(orderPendencyArray.getJSONObject(position).getString("Active")) / Float.valueOf(orderPendencyArray.getJSONObject(position).getString("Total"))) * 100f;
                    System.out.println("Block value*************" + blockVal + "     " + position);
                    thiredProgressBar.setSecondaryProgress((int) blockVal);
                    activePer.setVisibility(View.VISIBLE);

                    String numberString1;
                    try {
                        numberString1 = orderPendencyArray.getJSONObject(position).getString("Active").substring(0, orderPendencyArray.getJSONObject(position).getString("Active").indexOf('.'));
                    } catch (Exception E) {
                        numberString1 = orderPendencyArray.getJSONObject(position).getString("Active");
                        E.printStackTrace();
                    }
                    String coolFormat1 = roundToTwoDecimal(Double.parseDouble(orderPendencyArray.getJSONObject(position).getString("Active")) / 100000);
                    activePer.setText(coolFormat1 + "L");
                } else {
                    thiredProgressBar.setVisibility(View.GONE);
                    activeTV.setVisibility(View.GONE);
                }
            } else {
                // INVISIBLE rather than GONE keeps the graph's space in the layout while the
                // no-data text is shown in its place.
                layoutGraph.setVisibility(View.INVISIBLE);
                tvNoData.setVisibility(View.VISIBLE);
                totalBarChart.setVisibility(View.INVISIBLE);
                activeTV.setVisibility(View.INVISIBLE);
                blockTV.setVisibility(View.INVISIBLE);
            }

        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        LinearLayout layoutDot = view.findViewById(R.id.layoutDots);

        // Under the PagerAdapter contract the page view must be added to the container here; the
        // returned view is the key that isViewFromObject and destroyItem receive.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // object is the view returned by instantiateItem for this position, so it can be cast and
        // removed directly.
        container.removeView((View) object);
    }

    private ArrayList<String> getXAxisValues() {
        ArrayList<String> labels = new ArrayList<String>();
        labels.add("");
        labels.add("");
        labels.add("");
        labels.add("");
        labels.add("");
        labels.add("");
        return labels;
    }


    private void addDots(int page, LinearLayout layoutDots) {
        dots = new TextView[orderPendencyArray.length()];
        int colorsActive = mContext.getResources().getColor(R.color.active);
        int colorsInactive = mContext.getResources().getColor(R.color.inactive);
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(mContext);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive);
            layoutDots.addView(dots[i]);
        }
        if (dots.length > 0) {
            dots[page].setTextColor(colorsActive);
        }
    }


    private static String coolFormat(double n, int iteration) {
        double d = ((long) n / 100L) / 10.0;
        String value = "";
        boolean isRound = (d * 10) % 10 == 0;//true if the decimal part is equal to 0 (then it's trimmed anyway)
        if (d < 1000) //this determines the class, i.e. 'k', 'm' etc
        {
            value = "";
            if (d > 99.9 || isRound || (!isRound && d > 9.99)) //this decides whether to trim the decimals
            {
                value = "" + ((int) d * 10) / 10;
            } else
                value = "" + d;
            value = value + "" + suffixes[iteration];
            return value;
        } else {
            return coolFormat(d, iteration + 1);
        }
    }

    public static String roundToTwoDecimal(Double d) {
        // Formats with two decimals in the device's default locale, e.g. 25.0 gives "25.00", or
        // "25,00" in a locale that uses a decimal comma.
        return String.format(Locale.getDefault(), "%.2f", d);
    }


}
