/*
 * Stand-in for the AChartEngine library (package org.achartengine; not served by any registry).
 * Own code written from the app's callers: how a bar chart and its axes are drawn.
 */
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.Map;
import java.util.TreeMap;

/**
 * Settings for an XY (bar) chart. The stand-in chart uses the titles, the axis ranges, the text
 * labels along X and their angle; the other settings are kept as set. An axis bound that was
 * never set is NaN, and the chart then takes it from the data.
 */
public class XYMultipleSeriesRenderer extends DefaultRenderer {

    /** Chart orientations. */
    public enum Orientation {
        /** Bars standing on the X axis. */
        HORIZONTAL
    }

    private int xLabels = 5;
    private String chartTitle = "";
    private String yTitle = "";
    private double yAxisMin = Double.NaN;
    private double yAxisMax = Double.NaN;
    private double xAxisMin = Double.NaN;
    private double xAxisMax = Double.NaN;
    private float xLabelsAngle;
    private double barSpacing;
    private int yLabels = 5;
    private Paint.Align yLabelsAlign = Paint.Align.CENTER;
    private Paint.Align xLabelsAlign = Paint.Align.CENTER;
    private Orientation orientation = Orientation.HORIZONTAL;
    private double[] panLimits;
    private boolean panXEnabled = true;
    private boolean panYEnabled = true;
    private final Map<Double, String> textLabels = new TreeMap<Double, String>();

    public void setXLabels(int xLabels) {
        this.xLabels = xLabels;
    }

    public void setChartTitle(String title) {
        this.chartTitle = title;
    }

    public String getChartTitle() {
        return chartTitle;
    }

    public void setYTitle(String title) {
        this.yTitle = title;
    }

    public String getYTitle() {
        return yTitle;
    }

    public void setYAxisMin(double min) {
        this.yAxisMin = min;
    }

    public double getYAxisMin() {
        return yAxisMin;
    }

    public void setYAxisMax(double max) {
        this.yAxisMax = max;
    }

    public double getYAxisMax() {
        return yAxisMax;
    }

    public void setXAxisMin(double min) {
        this.xAxisMin = min;
    }

    public double getXAxisMin() {
        return xAxisMin;
    }

    public void setXAxisMax(double max) {
        this.xAxisMax = max;
    }

    public double getXAxisMax() {
        return xAxisMax;
    }

    /** Angle in degrees by which the X text labels are turned. */
    public void setXLabelsAngle(float angle) {
        this.xLabelsAngle = angle;
    }

    public float getXLabelsAngle() {
        return xLabelsAngle;
    }

    public void setBarSpacing(double spacing) {
        this.barSpacing = spacing;
    }

    public void setYLabels(int yLabels) {
        this.yLabels = yLabels;
    }

    public void setYLabelsAlign(Paint.Align align) {
        this.yLabelsAlign = align;
    }

    public void setXLabelsAlign(Paint.Align align) {
        this.xLabelsAlign = align;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public void setPanLimits(double[] panLimits) {
        this.panLimits = panLimits;
    }

    public void setPanEnabled(boolean enabledX, boolean enabledY) {
        this.panXEnabled = enabledX;
        this.panYEnabled = enabledY;
    }

    /** Puts a text label at the given X value (replacing one already there). */
    public void addTextLabel(double x, String text) {
        textLabels.put(x, text);
    }

    /** The text labels by X value, in ascending X order. */
    public Map<Double, String> getTextLabels() {
        return textLabels;
    }
}
