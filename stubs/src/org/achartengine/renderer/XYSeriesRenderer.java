/*
 * Stand-in for the AChartEngine library (package org.achartengine; not served by any registry).
 * Own code written from the app's callers: how one XY series is drawn.
 */
package org.achartengine.renderer;

/** Settings for one XY series; the line width is kept as set (bars are drawn solid). */
public class XYSeriesRenderer extends SimpleSeriesRenderer {

    private float lineWidth = 1;

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }
}
