/*
 * Stand-in for the AChartEngine library (package org.achartengine; not served by any registry).
 * Own code written from the app's callers: names the bar chart kinds asked of ChartFactory.
 */
package org.achartengine.chart;

/** Holds the bar chart kinds; the bars themselves are drawn by GraphicalView. */
public final class BarChart {

    /** Bar chart kinds. */
    public enum Type {
        /** Bars of each series side by side. */
        DEFAULT
    }

    private BarChart() {
    }
}
