/*
 * Stand-in for the AChartEngine library (package org.achartengine; not served by any registry).
 * Own code written from the app's callers: how one series (or one pie slice) is drawn.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * Settings for one series or slice. The stand-in chart draws solid shapes in the colour and,
 * when asked, the values; the other settings are kept as set.
 */
public class SimpleSeriesRenderer {

    private int color = Color.BLUE;
    private boolean displayChartValues;
    private boolean showLegendItem = true;
    private int displayChartValuesDistance = 100;
    private boolean gradientEnabled;
    private double gradientStartValue;
    private int gradientStartColor;
    private double gradientStopValue;
    private int gradientStopColor;
    private boolean highlighted;
    private Paint.Align chartValuesTextAlign = Paint.Align.CENTER;
    private float chartValuesTextSize = 10;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setDisplayChartValues(boolean display) {
        this.displayChartValues = display;
    }

    public boolean isDisplayChartValues() {
        return displayChartValues;
    }

    public void setShowLegendItem(boolean showLegend) {
        this.showLegendItem = showLegend;
    }

    public boolean isShowLegendItem() {
        return showLegendItem;
    }

    public void setDisplayChartValuesDistance(int distance) {
        this.displayChartValuesDistance = distance;
    }

    public void setGradientEnabled(boolean enabled) {
        this.gradientEnabled = enabled;
    }

    public void setGradientStart(double start, int color) {
        this.gradientStartValue = start;
        this.gradientStartColor = color;
    }

    public void setGradientStop(double stop, int color) {
        this.gradientStopValue = stop;
        this.gradientStopColor = color;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setChartValuesTextAlign(Paint.Align align) {
        this.chartValuesTextAlign = align;
    }

    public Paint.Align getChartValuesTextAlign() {
        return chartValuesTextAlign;
    }

    public void setChartValuesTextSize(float textSize) {
        this.chartValuesTextSize = textSize;
    }

    public float getChartValuesTextSize() {
        return chartValuesTextSize;
    }
}
