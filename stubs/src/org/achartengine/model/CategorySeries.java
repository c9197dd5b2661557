/*
 * Stand-in for the AChartEngine library (package org.achartengine; not served by any registry).
 * Own code written from the app's callers: a titled list of labelled values (pie slices).
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** A title and labelled values, in the order added. */
public class CategorySeries {

    private final String title;
    private final List<String> categories = new ArrayList<String>();
    private final List<Double> values = new ArrayList<Double>();

    public CategorySeries(String title) {
        this.title = title;
    }

    public void add(String category, double value) {
        categories.add(category);
        values.add(value);
    }

    public String getTitle() {
        return title;
    }

    public int getItemCount() {
        return values.size();
    }

    public String getCategory(int index) {
        return categories.get(index);
    }

    public double getValue(int index) {
        return values.get(index);
    }
}
