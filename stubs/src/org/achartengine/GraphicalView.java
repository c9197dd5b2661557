/*
 * Stand-in for the AChartEngine library (package org.achartengine; not served by any registry).
 * Own code written from the app's callers: the view that shows a chart.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * A plain View that draws one chart made by ChartFactory. It takes whatever size its parent
 * gives it.
 */
public class GraphicalView extends View {

    /** Draws a chart into a canvas of the given size. */
    interface Chart {
        void draw(Canvas canvas, int width, int height, DisplayMetrics metrics);
    }

    private final Chart chart;

    GraphicalView(Context context, Chart chart) {
        super(context);
        this.chart = chart;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        chart.draw(canvas, getWidth(), getHeight(), getResources().getDisplayMetrics());
    }

    /**
     * The chart as a bitmap of the view's size; before the view has been laid out, of the
     * screen's width and half its height.
     */
    public Bitmap toBitmap() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            width = metrics.widthPixels;
            height = metrics.heightPixels / 2;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap), width, height, metrics);
        return bitmap;
    }
}
