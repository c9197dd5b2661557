/*
 * Pages through growth figures, one card per element of jsonArray. instantiateItem inflates the
 * card and copies the element's Name and five Item strings into text views, unchanged apart from
 * prefixes and suffixes. It also labels three year columns from the device's current calendar
 * year. Each page is keyed by its root view, which isViewFromObject compares and destroyItem
 * removes.
 */
package com.norbetix.selranix.polycabsfa.dashboardViewPager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.norbetix.xmw.util.XmwUtils;
import com.selranix.mypolycab.R;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrowthDegrowthViewPager extends PagerAdapter {

    Context mContext;
    JSONArray jsonArray;
    private LayoutInflater layoutInflater;

    public GrowthDegrowthViewPager(Context mContext, JSONArray array) {
        this.mContext = mContext;
        this.jsonArray = array;
    }

    @Override
    public int getCount() {
        // One page per array element; a null array gives none.
        if(jsonArray!=null)
        return jsonArray.length();
        else
            return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.dashboard_item_growth_degrowth_pager, container, false);


        TextView card_header = view.findViewById(R.id.card_header);
        card_header.setTypeface(XmwUtils.getFont(mContext, 1));

        TextView card_header_0 = view.findViewById(R.id.card_header_0);
        card_header_0.setTypeface(XmwUtils.getFont(mContext, 1));
        
        TextView item1_label = view.findViewById(R.id.item1_label);
        item1_label.setTypeface(XmwUtils.getFont(mContext, 2));
        
        TextView item2_label = view.findViewById(R.id.item2_label);
        item2_label.setTypeface(XmwUtils.getFont(mContext, 2));
        
        TextView item3_label = view.findViewById(R.id.item3_label);
        item3_label.setTypeface(XmwUtils.getFont(mContext, 2));
        
        TextView item4_label = view.findViewById(R.id.item4_label);
        item4_label.setTypeface(XmwUtils.getFont(mContext, 2));
        
        TextView item5_label = view.findViewById(R.id.item5_label);
        item5_label.setTypeface(XmwUtils.getFont(mContext, 2));
        
        TextView fy1 = view.findViewById(R.id.fy1);
        fy1.setTypeface(XmwUtils.getFont(mContext, 1));
        
        TextView fy2 = view.findViewById(R.id.fy2);
        fy2.setTypeface(XmwUtils.getFont(mContext, 1));
        
        TextView fy3 = view.findViewById(R.id.fy3);
        fy3.setTypeface(XmwUtils.getFont(mContext, 1));
        
        TextView item1 = view.findViewById(R.id.item1);
        item1.setTypeface(XmwUtils.getFont(mContext, 1));
        
        TextView item2 = view.findViewById(R.id.item2);
        item2.setTypeface(XmwUtils.getFont(mContext, 1));
        
        TextView item3 = view.findViewById(R.id.item3);
        item3.setTypeface(XmwUtils.getFont(mContext, 1));
        
        TextView item4 = view.findViewById(R.id.item4);
        item4.setTypeface(XmwUtils.getFont(mContext, 1));
        
        TextView item5 = view.findViewById(R.id.item5);
        item5.setTypeface(XmwUtils.getFont(mContext, 1));
        
        JSONObject jsonObject;
        try {
            // A missing key throws JSONException, which leaves the remaining fields with their
            // layout text; the year labels below are still set.
            jsonObject = jsonArray.getJSONObject(position);
            card_header.setText(jsonObject.getString("Name"));
            // The keys do not follow the view order, since item2 shows Item4 and item3 shows
            // Item2. Values are printed as given, with the rs resource in front and "Cr" after,
            // and are never parsed.
            item1.setText(mContext.getResources().getString(R.string.rs)+jsonObject.getString("Item1") + "Cr");
            item2.setText(mContext.getResources().getString(R.string.rs)+jsonObject.getString("Item4") + "Cr");
            item3.setText(mContext.getResources().getString(R.string.rs)+jsonObject.getString("Item2") + "Cr");
            // Only item4 gets a percent sign and no currency prefix.
            item4.setText(jsonObject.getString("Item3") + "%");
            item5.setText(mContext.getResources().getString(R.string.rs)+jsonObject.getString("Item5")+ "Cr");

        } catch (JSONException e) {
            e.printStackTrace();
        }



        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // substring(2) keeps the last two digits, which then lose any leading zero as an int. A
        // year ending in 09 gives fy1 "8-9" and fy2 "9-10", and one ending in 00 gives fy1 "-1-0".
        String currentYear2Digit = (Integer.toString(currentYear)).substring(2);
        int currentYear2DigitInt = Integer.parseInt(currentYear2Digit);
        int nextYear2Digit = currentYear2DigitInt+1;
        int prevYear2Digit = currentYear2DigitInt-1;
        fy1.setText(prevYear2Digit+"-"+currentYear2DigitInt);
        // fy2 and fy3 get the same current-to-next label; only fy1 looks back a year.
        fy2.setText(currentYear2DigitInt+"-"+nextYear2Digit);
        fy3.setText(currentYear2DigitInt+"-"+nextYear2Digit);
        // The returned view is the page key that isViewFromObject compares by identity.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // Casting works because instantiateItem returned the root view itself as the key.
        container.removeView((View) object);
    }
}
