/*
 * Turns each element of a JSON array into one swipeable dashboard card. getCount sizes the pager
 * from the array. instantiateItem inflates a card, reads the element's "YTD" amount and "name",
 * and writes the amount into three text views in crore, lakh or k/m/b/t form. It also adds three
 * marker images to the progress area and a dot row that marks the current page. The view returned
 * by instantiateItem is the page key that isViewFromObject compares and destroyItem removes.
 */
package com.norbetix.selranix.polycabsfa.dashboardViewPager;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.norbetix.xmw.util.XmwUtils;
import com.selranix.mypolycab.R;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class SchemeViewPager extends PagerAdapter {

    Context mContext;
    private LayoutInflater layoutInflater;
    JSONArray finalSchemeArray;
    /**
     * coolFormat indexes this with its recursion depth: index 0 after the first division by a
     * thousand, one index higher for each further division.
     */
    private static char[] SUFFIXES = {'k', 'm', 'b', 't'};
    /**
     * Rebuilt by every addDots call, so it holds only the dots of the page instantiated most
     * recently.
     */
    TextView[] dots;

    public SchemeViewPager(Context context, JSONArray finalSchemeArray) {
        this.mContext = context;
        this.finalSchemeArray = finalSchemeArray;
    }

    @Override
    public int getCount() {
        // One page per array element; the array is set once in the constructor and must not be
        // null.
        return finalSchemeArray.length();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated card itself as the page key, so a plain identity
        // check matches page to view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching so the container's layout params apply; the card is added to
        // the container explicitly just before it is returned.
        View itemView = layoutInflater.inflate(R.layout.dashboard_second_card, container, false);


        LinearLayout mDotsLayout = (LinearLayout) itemView.findViewById(R.id.layoutDots);

        RelativeLayout mProgressLayout = (RelativeLayout) itemView.findViewById(R.id.layout_progress);
        ProgressBar mProgressBar = (ProgressBar) itemView.findViewById(R.id.pb);

        TextView schemeHeader = (TextView) itemView.findViewById(R.id.tv_scheme_header);
        schemeHeader.setTypeface(XmwUtils.getFont(mContext, 1));

        TextView tv_slab_one = (TextView) itemView.findViewById(R.id.tv_slab_one);
        tv_slab_one.setTypeface(XmwUtils.getFont(mContext, 1));

        TextView tv_slab_two = (TextView) itemView.findViewById(R.id.tv_slab_two);
        tv_slab_two.setTypeface(XmwUtils.getFont(mContext, 1));

        TextView tv_slab_three = (TextView) itemView.findViewById(R.id.tv_slab_three);
        tv_slab_three.setTypeface(XmwUtils.getFont(mContext, 1));

        TextView tv_slab_one_parsentaze = (TextView) itemView.findViewById(R.id.tv_slab_one_parsentaze);
        tv_slab_one_parsentaze.setTypeface(XmwUtils.getFont(mContext, 2));

        TextView tv_slab_two_parsentaze = (TextView) itemView.findViewById(R.id.tv_slab_two_parsentaze);
        tv_slab_two_parsentaze.setTypeface(XmwUtils.getFont(mContext, 2));

        TextView tv_slab_three_parsentaze = (TextView) itemView.findViewById(R.id.tv_slab_three_parsentaze);
        tv_slab_three_parsentaze.setTypeface(XmwUtils.getFont(mContext, 2));

        TextView tv_achieved_one = (TextView) itemView.findViewById(R.id.tv_achieved_one);
        tv_achieved_one.setTypeface(XmwUtils.getFont(mContext, 1));

        TextView tv_out_of_one = (TextView) itemView.findViewById(R.id.tv_out_of_one);
        tv_out_of_one.setTypeface(XmwUtils.getFont(mContext, 2));

        TextView tv_achieved_two = (TextView) itemView.findViewById(R.id.tv_achieved_two);
        tv_achieved_two.setTypeface(XmwUtils.getFont(mContext, 1));

        TextView tv_out_of_two = (TextView) itemView.findViewById(R.id.tv_out_of_two);
        tv_out_of_two.setTypeface(XmwUtils.getFont(mContext, 2));

        TextView tv_first_slab_three = (TextView) itemView.findViewById(R.id.tv_first_slab_three);
        tv_first_slab_three.setTypeface(XmwUtils.getFont(mContext, 2));

        try {
            // A missing "YTD" key throws JSONException, which skips the rest of the try block,
            // including the header text.
            String rawValue = finalSchemeArray.getJSONObject(position).getString("YTD");

            // integer part of the amount, used to pick the unit
            int dotIndex = rawValue.indexOf('.');
            // A leading minus sign counts toward the length. For "12345678.90" this keeps
            // "12345678", eight characters, which selects the crore branch.
            String firstRemove = dotIndex >= 0 ? rawValue.substring(0, dotIndex) : rawValue;

            // Eight or more integer digits are shown in crore: 12345678 / 10000000 = 1.2345678,
            // formatted as "1.23Cr".
            if (firstRemove.length() >= 8) {
                double d = Double.parseDouble(finalSchemeArray.getJSONObject(position).getString("YTD")) / 10000000;
                String amont = roundToTwoDecimal(d);
                tv_achieved_one.setText(amont + "Cr");
                tv_slab_three.setText(amont + "Cr");
                tv_achieved_two.setText(amont + "Cr");
            } else if (firstRemove.length() >= 6) {
                // Six or seven digits are shown in lakh: 250000 / 100000 = 2.5, formatted as
                // "2.50L".
                double d = Double.parseDouble(finalSchemeArray.getJSONObject(position).getString("YTD")) / 100000;
                String amont = roundToTwoDecimal(d);
                tv_achieved_one.setText(amont + "L");
                tv_slab_three.setText(amont + "L");
                tv_achieved_two.setText(amont + "L");
            } else {
                // Under six digits, coolFormat expresses the amount in thousands: 1500 gives
                // "1.5k" and 45678 gives "45k".
                String amont = coolFormat(Double.parseDouble(finalSchemeArray.getJSONObject(position).getString("YTD")), 0);
                tv_achieved_one.setText(amont);
                tv_slab_three.setText(amont);
                tv_achieved_two.setText(amont);
            }
            // The name is concatenated into the HTML unescaped, and it is set only when the YTD
            // value parsed, because both share this try block.
            schemeHeader.setText(Html.fromHtml("Target Vs Achieved - <font color=#cc292c>" + finalSchemeArray.getJSONObject(position).getString("name") + "</font>"));
        } catch (JSONException | NumberFormatException e) {
            // On a bad or missing value the card is still built and keeps the layout's default
            // texts.
            e.printStackTrace();
        }


        // Three markers with left margins of 200, 400 and 850 pixels; the first two are invisible
        // but still take part in layout, so only the third shows.
        int noofview = 3;
        for (int i = 0; i < noofview; i++) {
            ImageView imageView = new ImageView(mContext);
            // These generic params are replaced in every branch by RelativeLayout params, which
            // match the RelativeLayout parent they are added to.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(layoutParams);
            imageView.setMaxHeight(20);
            imageView.setMaxWidth(20);
            imageView.setBackground(mContext.getResources().getDrawable(
                    R.drawable.achieved_circal_color));
            if (i == 0) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(200, 0, 0, 0);
                imageView.setLayoutParams(params);
                imageView.setVisibility(View.INVISIBLE);
            } else if (i == 1) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(400, 0, 0, 0);
                imageView.setLayoutParams(params);
                imageView.setVisibility(View.INVISIBLE);
            } else if (i == 2) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(850, 0, 0, 0);
                imageView.setLayoutParams(params);
            }
            mProgressLayout.addView(imageView);
        }
        addDots(position, mDotsLayout);

        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private void addDots(int currentPage, LinearLayout mDotsLayout) {
        // Each page builds its own full row, one dot per array element, and colours only its own
        // index as active; currentPage stays below the array length because the pager passes
        // positions below getCount.
        dots = new TextView[finalSchemeArray.length()];

        int colorsActive = mContext.getResources().getColor(R.color.active);
        int colorsInactive = mContext.getResources().getColor(R.color.inactive);

        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(mContext);
            // HTML entity for a bullet character.
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive);

            mDotsLayout.addView(dots[i]);
        }

        // Guards the empty case; an empty array also makes getCount zero, so no page is built.
        if (dots.length > 0)
            dots[currentPage].setTextColor(colorsActive);
    }


    private static String coolFormat(double n, int iteration) {
        // Truncates to whole hundreds and divides, giving thousands with one decimal: 45678
        // becomes 456 / 10.0 = 45.6. Values of 1000 thousands or more recurse with the next
        // suffix, so 2500000 gives 2500.0, then 2.5 and "2.5m".
        double d = ((long) n / 100) / 10.0;
        boolean isRound = (d * 10) % 10 == 0;//true if the decimal part is equal to 0 (then it's trimmed anyway)
        return (d < 1000 ? //this determines the class, i.e. 'k', 'm' etc
                ((d > 99.9 || isRound || (!isRound && d > 9.99) ? //this decides whether to trim the decimals
                        (int) d * 10 / 10 : d + "" // (int) d * 10 / 10 drops the decimal
                ) + "" + SUFFIXES[iteration])
                : coolFormat(d, iteration + 1));

    }

    public static String roundToTwoDecimal(Double s) {
        // Uses the device locale, so the decimal separator may be a comma, as in "1,23" under a
        // German locale; the result always has two decimals, rounded half-up.
        return String.format(Locale.getDefault(), "%.2f", s);
    }


}
