/*
 * Builds one sales-aggregate dashboard card page for each JSON object in the array, for use by a
 * ViewPager. instantiateItem reads LFTD, FTD, LMTD, MTD, YTD and ProductName from the object at
 * the page position. It shows each amount in lakhs behind the rs string resource, and tapping the
 * card opens a SalesComparisionBarChart fragment through the activity. Each amount is parsed in
 * its own try block, so one bad figure leaves only its own text unset. An absent key, however,
 * ends the filling of every figure that follows it.
 */
package com.norbetix.selranix.polycabsfa.dashboardViewPager;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.norbetix.selranix.polycabsfa.utilpolycab.UtilsSelranix;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.dashBoard.SalesComparisionBarChart;
import com.norbetix.xmw.util.XmwUtils;
import com.selranix.mypolycab.R;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Reads the array again on every page build, so the array must hold at least getCount() objects
 * while the pager uses this adapter.
 */
public class SalesViewPager extends PagerAdapter {


    private LayoutInflater layoutInflater;
    /**
     * Each element is one page, keyed by LFTD, FTD, LMTD, MTD, YTD and ProductName, all read as
     * strings.
     */
    JSONArray salesJsonArray;

    TextView[] dots;
    /**
     * Used only by the card's click listener, to call enableViews and to reach the fragment
     * manager.
     */
    XMWActivity activity;
    private static final char[] suffixes = {'k', 'm', 'b', 't', 'L'};
    Context mContext;


    /**
     * The activity and the context are passed separately: the context drives inflation, fonts and
     * resources, and the activity handles fragment transactions.
     */
    public SalesViewPager(XMWActivity mactivity, Context mContext, JSONArray salesJsonArray) {
        this.activity = mactivity;
        this.mContext = mContext;
        this.salesJsonArray = salesJsonArray;
    }


    @Override
    public int getCount() {
        // One page for each array element; position indexes straight into the array.
        return salesJsonArray.length();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Pages are keyed by their own root view, which instantiateItem returns.
        return view == o;
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // The inflater is fetched again on every call; the field only keeps the latest one.
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.dashboard_first_card, container, false);
        CardView card = view.findViewById(R.id.card_sales_aggregate);
        TextView cardHeader = view.findViewById(R.id.card_header);

        TextView tvLftd = view.findViewById(R.id.last_tv_ftd);
        TextView tvFTD = view.findViewById(R.id.tv_ftd);
        tvLftd.setTypeface(XmwUtils.getFont(mContext, 1));
        tvFTD.setTypeface(XmwUtils.getFont(mContext, 1));

        TextView tvMtd = view.findViewById(R.id.tv_mtd);
        tvMtd.setTypeface(XmwUtils.getFont(mContext, 1));


        TextView tvYtd = view.findViewById(R.id.tv_ytd);
        tvYtd.setTypeface(XmwUtils.getFont(mContext, 1));


        // This looks up the same card_header id as cardHeader, so it is the same TextView, and
        // this font applies to the header text set at the end.
        TextView cardHeader1 = view.findViewById(R.id.card_header);
        cardHeader1.setTypeface(XmwUtils.getFont(mContext, 1));

        TextView tvfooter = view.findViewById(R.id.tv_footer_msg);
        tvfooter.setTypeface(XmwUtils.getFont(mContext, 2));
        // The footer ends with whatever UtilsSelranix.getYear() returns when the page is built.
        tvfooter.setText("Above data is a representation Total Sale of " + UtilsSelranix.getYear());


        ((TextView) view.findViewById(R.id.last_ftd_label)).setTypeface(XmwUtils.getFont(mContext, 2));
        ((TextView) view.findViewById(R.id.ftd_label)).setTypeface(XmwUtils.getFont(mContext, 2));


        TextView tvLMtd = view.findViewById(R.id.last_tv_mtd);
        tvLMtd.setTypeface(XmwUtils.getFont(mContext, 1));
        ((TextView) view.findViewById(R.id.last_mtd_label)).setTypeface(XmwUtils.getFont(mContext, 2));
        ((TextView) view.findViewById(R.id.mtd_label)).setTypeface(XmwUtils.getFont(mContext, 2));
        ((TextView) view.findViewById(R.id.ytd_label)).setTypeface(XmwUtils.getFont(mContext, 2));

        // Each tap adds a new fragment on top of menu_detail_container (add, not replace) and puts
        // the transaction on the back stack, so Back removes that one fragment.
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.enableViews(true);
                SalesComparisionBarChart salesComparisionBarChart = new SalesComparisionBarChart();
                // The back-stack entry name is the current time in milliseconds, which gives each
                // tap's entry a distinct name while the fragment tag stays fixed.
                activity.getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container, salesComparisionBarChart, "SalesComparisionBarChart").addToBackStack(System.currentTimeMillis() + "").commit();
            }
        });



        // This block only catches JSONException: an absent key among the five figures skips every
        // figure after it, and those views keep their layout text. The header is set in a separate
        // try below, so it is still filled.
        try {

            // An empty value or the exact text "0" shows the prefix plus "0.00" without parsing.
            // Any other text, including "N/A", goes on to the parse, and if that fails the inner
            // catch leaves tvLftd unset.
            if (!salesJsonArray.getJSONObject(position).getString("LFTD").equals("") && !salesJsonArray.getJSONObject(position).getString("LFTD").equals("0")) {
                String numberString = "";
                try {

                    // Exponent form such as "1.5E7" is parsed and re-formatted first:
                    // roundToTwoDecimal(1.5E7) gives "15000000.00", which is then cut at '.' to
                    // "15000000".
                    if (salesJsonArray.getJSONObject(position).getString("LFTD").contains("E") || salesJsonArray.getJSONObject(position).getString("LFTD").contains("e")) {
                        Double value = Double.parseDouble(salesJsonArray.getJSONObject(position).getString("LFTD"));
                        String rV = roundToTwoDecimal(value);
                        numberString = rV.substring(0, rV.indexOf('.'));
                    } else {
                        // A plain value is cut just before '.', so "12345.67" gives "12345"; a
                        // value with no '.' makes indexOf return -1, substring throws, and the
                        // catch uses the raw text instead.
                        numberString = salesJsonArray.getJSONObject(position).getString("LFTD").substring(0, salesJsonArray.getJSONObject(position).getString("LFTD").indexOf('.'));
                    }
                } catch (Exception E) {
                    numberString = salesJsonArray.getJSONObject(position).getString("LFTD");
                    E.printStackTrace();
                }
                // The trimmed string is only printed here; the displayed amount is computed
                // separately from the full value below.
                System.out.println("Split LFTD*******************" + numberString);
                try {
                    // The displayed amount is in lakhs, e.g. "1234567" / 100000 = 12.34567,
                    // formatted as "12.35" and shown after the rs prefix as "12.35L".
                    String coolFormat = roundToTwoDecimal(Double.parseDouble(salesJsonArray.getJSONObject(position).getString("LFTD")) / 100000);
                    tvLftd.setText(mContext.getResources().getString(R.string.rs) + coolFormat + "L");

                } catch (Exception E) {
                    E.printStackTrace();
                }
            } else {
                tvLftd.setText(mContext.getResources().getString(R.string.rs) + "0.00");
            }

            // FTD goes through the same empty/"0" test, exponent handling and lakh display as
            // LFTD, but writes to tvFTD.
            if (!salesJsonArray.getJSONObject(position).getString("FTD").equals("") && !salesJsonArray.getJSONObject(position).getString("FTD").equals("0")) {
                String numberString1 = "";
                try {
                    if (salesJsonArray.getJSONObject(position).getString("FTD").contains("E") || salesJsonArray.getJSONObject(position).getString("FTD").contains("e")) {
                        Double value = Double.parseDouble(salesJsonArray.getJSONObject(position).getString("FTD"));
                        String rV = roundToTwoDecimal(value);
                        numberString1 = rV.substring(0, rV.indexOf('.'));
                    } else {
                        numberString1 = salesJsonArray.getJSONObject(position).getString("FTD").substring(0, salesJsonArray.getJSONObject(position).getString("FTD").indexOf('.'));
                    }
                } catch (Exception E) {
                    numberString1 = salesJsonArray.getJSONObject(position).getString("FTD");
                    E.printStackTrace();
                }

                System.out.println("Split Mdt*******************" + numberString1);
                try {
                    String coolFormat1 = roundToTwoDecimal(Double.parseDouble(salesJsonArray.getJSONObject(position).getString("FTD")) / 100000);
                    tvFTD.setText(mContext.getResources().getString(R.string.rs) + coolFormat1 + "L");
                } catch (Exception E) {
                    E.printStackTrace();
                }
            } else {
                tvFTD.setText(mContext.getResources().getString(R.string.rs) + "0.00");
            }


            // Unlike LFTD and FTD, the trim here checks dotIndex first, so a whole number such as
            // "250000" stays as it is instead of going through the catch.
            if (!salesJsonArray.getJSONObject(position).getString("LMTD").equals("") && !salesJsonArray.getJSONObject(position).getString("LMTD").equals("0")) {
                String numberString1 = "";
                try {
                    if (salesJsonArray.getJSONObject(position).getString("LMTD").contains("E") || salesJsonArray.getJSONObject(position).getString("LMTD").contains("e")) {
                        Double value = Double.parseDouble(salesJsonArray.getJSONObject(position).getString("LMTD"));
                        numberString1 = roundToTwoDecimal(value);
                        int dotIndex = numberString1.indexOf('.');
                        if (dotIndex >= 0) {
                            numberString1 = numberString1.substring(0, dotIndex);
                        }
                    } else {
                        numberString1 = salesJsonArray.getJSONObject(position).getString("LMTD");
                        int dotIndex = numberString1.indexOf('.');
                        if (dotIndex >= 0) {
                            numberString1 = numberString1.substring(0, dotIndex);
                        }
                    }
                } catch (Exception E) {
                    numberString1 = salesJsonArray.getJSONObject(position).getString("LMTD");
                    E.printStackTrace();
                }
                System.out.println("Split Mdt*******************" + numberString1);
                try {
                    // E.g. LMTD "250000" gives 2.5, which shows as "2.50L" after the rs prefix.
                    String coolFormat1 = roundToTwoDecimal(Double.parseDouble(salesJsonArray.getJSONObject(position).getString("LMTD")) / 100000);
                    tvLMtd.setText(mContext.getResources().getString(R.string.rs) + coolFormat1 + "L");
                } catch (Exception E) {
                    E.printStackTrace();
                }
            } else {
                tvLMtd.setText(mContext.getResources().getString(R.string.rs) + "0.00");
            }


            // MTD uses the same dot-index trim as LMTD and writes to tvMtd.
            if (!salesJsonArray.getJSONObject(position).getString("MTD").equals("") && !salesJsonArray.getJSONObject(position).getString("MTD").equals("0")) {
                String numberString1 = "";
                try {
                    if (salesJsonArray.getJSONObject(position).getString("MTD").contains("E") || salesJsonArray.getJSONObject(position).getString("MTD").contains("e")) {
                        Double value = Double.parseDouble(salesJsonArray.getJSONObject(position).getString("MTD"));
                        numberString1 = roundToTwoDecimal(value);
                        int dotIndex = numberString1.indexOf('.');
                        if (dotIndex >= 0) {
                            numberString1 = numberString1.substring(0, dotIndex);
                        }
                    } else {
                        numberString1 = salesJsonArray.getJSONObject(position).getString("MTD");
                        int dotIndex = numberString1.indexOf('.');
                        if (dotIndex >= 0) {
                            numberString1 = numberString1.substring(0, dotIndex);
                        }
                    }
                } catch (Exception E) {
                    numberString1 = salesJsonArray.getJSONObject(position).getString("MTD");
                    E.printStackTrace();
                }
                System.out.println("Split Mdt*******************" + numberString1);
                try {
                    String coolFormat1 = roundToTwoDecimal(Double.parseDouble(salesJsonArray.getJSONObject(position).getString("MTD")) / 100000);
                    tvMtd.setText(mContext.getResources().getString(R.string.rs) + coolFormat1 + "L");
                } catch (Exception E) {
                    E.printStackTrace();
                }
            } else {
                tvMtd.setText(mContext.getResources().getString(R.string.rs) + "0.00");
            }

            // YTD follows the MTD pattern and fills tvYtd.
            if (!salesJsonArray.getJSONObject(position).getString("YTD").equals("") && !salesJsonArray.getJSONObject(position).getString("YTD").equals("0")) {
                String numberString2 = "";
                try {
                    if (salesJsonArray.getJSONObject(position).getString("YTD").contains("E") || salesJsonArray.getJSONObject(position).getString("YTD").contains("e")) {
                        Double value = Double.parseDouble(salesJsonArray.getJSONObject(position).getString("YTD"));
                        numberString2 = roundToTwoDecimal(value);
                        int dotIndex = numberString2.indexOf('.');
                        if (dotIndex >= 0) {
                            numberString2 = numberString2.substring(0, dotIndex);
                        }
                    } else {
                        numberString2 = salesJsonArray.getJSONObject(position).getString("YTD");
                        int dotIndex = numberString2.indexOf('.');
                        if (dotIndex >= 0) {
                            numberString2 = numberString2.substring(0, dotIndex);
                        }
                    }
                } catch (Exception E) {
                    numberString2 = salesJsonArray.getJSONObject(position).getString("YTD");
                    E.printStackTrace();
                }
                System.out.println("Split Ydt*******************" + numberString2);

                // As with the other fields, the YTD parse has its own catch, so a non-numeric
                // YTD leaves only tvYtd unset.
                try {
                    String coolFormat2 = roundToTwoDecimal(Double.parseDouble(salesJsonArray.getJSONObject(position).getString("YTD")) / 100000);
                    tvYtd.setText(mContext.getResources().getString(R.string.rs) + coolFormat2 + "L");
                } catch (Exception E) {
                    E.printStackTrace();
                }
            } else {
                tvYtd.setText(mContext.getResources().getString(R.string.rs) + "0.00");
            }



        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Kept in its own try, so the header is filled even when a figure key above is absent;
            // if ProductName itself is absent, the header keeps its layout text.
            cardHeader.setText(Html.fromHtml("Sales Aggregate - <font color=#cc292c>" + salesJsonArray.getJSONObject(position).getString("ProductName") + "</font>"));

        } catch (JSONException e) {
            e.printStackTrace();
        }


        LinearLayout layoutDot = view.findViewById(R.id.layoutDots);

        // Under the PagerAdapter contract the page view must be added to the container here; the
        // returned view is the key used by isViewFromObject and destroyItem.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // object is the view that instantiateItem returned for this position.
        container.removeView((View) object);
    }


    private void addDots(int page, LinearLayout layoutDots) {
        dots = new TextView[salesJsonArray.length()];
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
        // Formats with two decimals in the device's default locale, e.g. 12.34567 gives "12.35",
        // or "12,35" where the decimal separator is a comma.
        return String.format(Locale.getDefault(), "%.2f", d);
    }


}
