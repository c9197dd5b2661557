/*
 * Stand-in for the AChartEngine library (package org.achartengine; not served by any registry).
 * Own code written from the app's callers: how a whole chart is drawn.
 */
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings for a whole chart and its series renderers (one per series or slice, in order). The
 * stand-in chart uses the colours, texts, start angle, background and margins; zoom, pan and
 * click settings are kept as set.
 */
public class DefaultRenderer {

    private final List<SimpleSeriesRenderer> seriesRenderers = new ArrayList<SimpleSeriesRenderer>();
    private boolean displayValues;
    private float legendTextSize;
    private boolean externalZoomEnabled = true;
    private float startAngle;
    private float labelsTextSize;
    private int labelsColor = Color.DKGRAY;
    private boolean zoomButtonsVisible;
    private boolean panEnabled = true;
    private boolean clickEnabled;
    private boolean applyBackgroundColor;
    private int backgroundColor = Color.BLACK;
    private int[] margins = { 0, 0, 0, 0 };

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }

    public SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return seriesRenderers.get(index);
    }

    public int getSeriesRendererCount() {
        return seriesRenderers.size();
    }

    public void setDisplayValues(boolean display) {
        this.displayValues = display;
    }

    public boolean isDisplayValues() {
        return displayValues;
    }

    /** Text size of the legend, in pixels; 0 (not set) lets the chart choose. */
    public void setLegendTextSize(float textSize) {
        this.legendTextSize = textSize;
    }

    public float getLegendTextSize() {
        return legendTextSize;
    }

    public void setExternalZoomEnabled(boolean enabled) {
        this.externalZoomEnabled = enabled;
    }

    /** Angle in degrees, clockwise from three o'clock, where the first slice starts. */
    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    public float getStartAngle() {
        return startAngle;
    }

    /** Text size of the labels, in pixels; 0 (not set) lets the chart choose. */
    public void setLabelsTextSize(float textSize) {
        this.labelsTextSize = textSize;
    }

    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    public void setLabelsColor(int color) {
        this.labelsColor = color;
    }

    public int getLabelsColor() {
        return labelsColor;
    }

    public void setZoomButtonsVisible(boolean visible) {
        this.zoomButtonsVisible = visible;
    }

    public void setPanEnabled(boolean enabled) {
        this.panEnabled = enabled;
    }

    public void setClickEnabled(boolean enabled) {
        this.clickEnabled = enabled;
    }

    public void setApplyBackgroundColor(boolean apply) {
        this.applyBackgroundColor = apply;
    }

    public boolean isApplyBackgroundColor() {
        return applyBackgroundColor;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /** Margins in pixels, in the order top, left, bottom, right. */
    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public int[] getMargins() {
        return margins;
    }
}
