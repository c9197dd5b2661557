/*
 * Stand-in for the AChartEngine library (package org.achartengine; not served by any registry).
 * Own code written from the app's callers: makes the chart views (pie, doughnut, bar).
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Makes GraphicalViews that draw the given data plainly: one solid slice or bar per value, in the
 * series renderers' colours, with a legend of colour keys and labels below.
 */
public final class ChartFactory {

    private ChartFactory() {
    }

    public static GraphicalView getPieChartView(Context context, CategorySeries dataset,
            DefaultRenderer renderer) {
        // Unlike AChartEngine, this stub does not check the dataset and renderer first.
        // AChartEngine throws IllegalArgumentException when either is null or when the item count
        // differs from the series renderer count. Here a short renderer list is reused in turn by
        // colorAt, and an empty one gives grey.
        return new GraphicalView(context, new PieChart(dataset, renderer));
    }

    public static GraphicalView getDoughnutChartView(Context context,
            MultipleCategorySeries dataset, DefaultRenderer renderer) {
        // As with the pie chart, AChartEngine checks that the dataset and renderer are not null
        // and that their counts match before making the chart, and throws IllegalArgumentException
        // if not; this stub makes the view without checking.
        return new GraphicalView(context, new DoughnutChart(dataset, renderer));
    }

    public static GraphicalView getBarChartView(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer, BarChart.Type type) {
        // The type argument is ignored in this stub: series are always drawn side by side, one bar
        // per point each. AChartEngine passes the type to its BarChart, where
        // BarChart.Type.STACKED draws the series over one another. The dataset and renderer counts
        // are not checked here either, unlike AChartEngine, which throws IllegalArgumentException
        // on a mismatch.
        return new GraphicalView(context, new XYBarChart(dataset, renderer));
    }

    // ---- drawing ------------------------------------------------------------------------------

    private static final DecimalFormat VALUE_FORMAT =
            new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));

    static String format(double value) {
        synchronized (VALUE_FORMAT) {
            return VALUE_FORMAT.format(value);
        }
    }

    /** The colour of the series or slice at index, taken from the renderers in turn. */
    static int colorAt(DefaultRenderer renderer, int index) {
        int count = renderer.getSeriesRendererCount();
        return count == 0 ? Color.GRAY : renderer.getSeriesRendererAt(index % count).getColor();
    }

    static float textSize(float size, DisplayMetrics metrics) {
        return size > 0 ? size : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, metrics);
    }

    /** One legend line: a colour key and a text. */
    static final class LegendItem {
        final int color;
        final String text;

        LegendItem(int color, String text) {
            this.color = color;
            this.text = text;
        }
    }

    /**
     * Fills the background (if asked), then draws the legend at the bottom of the area inside the
     * margins and returns the area left above it.
     */
    static RectF drawFrame(Canvas canvas, int width, int height, DefaultRenderer renderer,
            List<LegendItem> legend, DisplayMetrics metrics) {
        if (renderer.isApplyBackgroundColor()) {
            canvas.drawColor(renderer.getBackgroundColor());
        }
        int[] m = renderer.getMargins();
        RectF area = new RectF(m.length > 1 ? m[1] : 0, m.length > 0 ? m[0] : 0,
                width - (m.length > 3 ? m[3] : 0), height - (m.length > 2 ? m[2] : 0));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize(renderer.getLegendTextSize(), metrics));
        float line = paint.getTextSize() * 1.4f;
        float y = area.bottom - line * legend.size();
        area.bottom = y;
        for (LegendItem item : legend) {
            float key = paint.getTextSize();
            paint.setColor(item.color);
            canvas.drawRect(area.left, y + (line - key) / 2, area.left + key, y + (line + key) / 2,
                    paint);
            paint.setColor(renderer.getLabelsColor());
            canvas.drawText(item.text, area.left + key * 1.5f, y + line * 0.75f, paint);
            y += line;
        }
        return area;
    }

    /** Draws slices of a full circle (or, with a stroke paint, of a ring) from the start angle. */
    static void drawSlices(Canvas canvas, RectF oval, double[] values, DefaultRenderer renderer,
            Paint paint, boolean useCenter) {
        double total = 0;
        for (double v : values) {
            total += Math.max(0, v);
        }
        if (total <= 0) {
            return;
        }
        float angle = renderer.getStartAngle();
        for (int i = 0; i < values.length; i++) {
            float sweep = (float) (Math.max(0, values[i]) / total * 360);
            paint.setColor(colorAt(renderer, i));
            canvas.drawArc(oval, angle, sweep, useCenter, paint);
            angle += sweep;
        }
    }

    /** One slice per value of a CategorySeries. */
    static final class PieChart implements GraphicalView.Chart {
        private final CategorySeries series;
        private final DefaultRenderer renderer;

        PieChart(CategorySeries series, DefaultRenderer renderer) {
            this.series = series;
            this.renderer = renderer;
        }

        @Override
        public void draw(Canvas canvas, int width, int height, DisplayMetrics metrics) {
            int count = series.getItemCount();
            double[] values = new double[count];
            List<LegendItem> legend = new ArrayList<LegendItem>();
            for (int i = 0; i < count; i++) {
                values[i] = series.getValue(i);
                int rendererCount = renderer.getSeriesRendererCount();
                SimpleSeriesRenderer r =
                        rendererCount == 0 ? null : renderer.getSeriesRendererAt(i % rendererCount);
                if (r == null || r.isShowLegendItem()) {
                    String text = series.getCategory(i);
                    if (renderer.isDisplayValues()) {
                        text += " " + format(values[i]);
                    }
                    legend.add(new LegendItem(colorAt(renderer, i), text));
                }
            }
            RectF area = drawFrame(canvas, width, height, renderer, legend, metrics);
            float radius = Math.min(area.width(), area.height()) * 0.45f;
            if (radius <= 0) {
                return;
            }
            RectF oval = new RectF(area.centerX() - radius, area.centerY() - radius,
                    area.centerX() + radius, area.centerY() + radius);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            drawSlices(canvas, oval, values, renderer, paint, true);
        }
    }

    /** One ring per category of a MultipleCategorySeries, one slice per value. */
    static final class DoughnutChart implements GraphicalView.Chart {
        private final MultipleCategorySeries series;
        private final DefaultRenderer renderer;

        DoughnutChart(MultipleCategorySeries series, DefaultRenderer renderer) {
            this.series = series;
            this.renderer = renderer;
        }

        @Override
        public void draw(Canvas canvas, int width, int height, DisplayMetrics metrics) {
            int rings = series.getCategoriesCount();
            List<LegendItem> legend = new ArrayList<LegendItem>();
            if (rings > 0) {
                String[] titles = series.getTitles(0);
                for (int i = 0; i < titles.length; i++) {
                    StringBuilder text = new StringBuilder(titles[i]);
                    if (renderer.isDisplayValues()) {
                        for (int c = 0; c < rings; c++) {
                            double[] values = series.getValues(c);
                            text.append(c == 0 ? " " : " / ")
                                    .append(i < values.length ? format(values[i]) : "-");
                        }
                    }
                    legend.add(new LegendItem(colorAt(renderer, i), text.toString()));
                }
            }
            RectF area = drawFrame(canvas, width, height, renderer, legend, metrics);
            float radius = Math.min(area.width(), area.height()) * 0.45f;
            if (radius <= 0 || rings == 0) {
                return;
            }
            // The rings fill the outer part of the circle; the innermost ring's width is left
            // empty in the middle.
            float ringWidth = radius / (rings + 1);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ringWidth * 0.9f);
            for (int c = 0; c < rings; c++) {
                float r = radius - ringWidth * c - ringWidth / 2;
                RectF oval = new RectF(area.centerX() - r, area.centerY() - r,
                        area.centerX() + r, area.centerY() + r);
                drawSlices(canvas, oval, series.getValues(c), renderer, paint, false);
            }
        }
    }

    /** One bar per point of each series, standing on the X axis; the series side by side. */
    static final class XYBarChart implements GraphicalView.Chart {
        private final XYMultipleSeriesDataset dataset;
        private final XYMultipleSeriesRenderer renderer;

        XYBarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
            this.dataset = dataset;
            this.renderer = renderer;
        }

        @Override
        public void draw(Canvas canvas, int width, int height, DisplayMetrics metrics) {
            int seriesCount = dataset.getSeriesCount();
            List<LegendItem> legend = new ArrayList<LegendItem>();
            double dataMinX = Double.MAX_VALUE, dataMaxX = -Double.MAX_VALUE;
            double dataMinY = 0, dataMaxY = 0;
            for (int s = 0; s < seriesCount; s++) {
                XYSeries series = dataset.getSeriesAt(s);
                legend.add(new LegendItem(colorAt(renderer, s), series.getTitle()));
                for (int i = 0; i < series.getItemCount(); i++) {
                    dataMinX = Math.min(dataMinX, series.getX(i));
                    dataMaxX = Math.max(dataMaxX, series.getX(i));
                    dataMinY = Math.min(dataMinY, series.getY(i));
                    dataMaxY = Math.max(dataMaxY, series.getY(i));
                }
            }
            if (dataMinX > dataMaxX) {
                dataMinX = 0;
                dataMaxX = 0;
            }
            double minX = Double.isNaN(renderer.getXAxisMin()) ? dataMinX : renderer.getXAxisMin();
            double maxX = Double.isNaN(renderer.getXAxisMax()) ? dataMaxX : renderer.getXAxisMax();
            double minY = Double.isNaN(renderer.getYAxisMin()) ? dataMinY : renderer.getYAxisMin();
            double maxY = Double.isNaN(renderer.getYAxisMax()) ? dataMaxY : renderer.getYAxisMax();
            if (maxX < minX) {
                maxX = minX;
            }
            if (maxY <= minY) {
                maxY = minY + 1;
            }

            RectF area = drawFrame(canvas, width, height, renderer, legend, metrics);
            Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
            text.setColor(renderer.getLabelsColor());
            text.setTextSize(textSize(renderer.getLabelsTextSize(), metrics));
            float textHeight = text.getTextSize();

            String title = renderer.getChartTitle();
            if (title != null && title.length() > 0) {
                Paint titlePaint = new Paint(text);
                titlePaint.setTextSize(textHeight * 1.3f);
                titlePaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(title, area.centerX(), area.top + titlePaint.getTextSize(), titlePaint);
                area.top += titlePaint.getTextSize() * 1.6f;
            }

            // Room for the Y title and the Y bounds on the left, the X text labels below.
            String maxLabel = format(maxY);
            String minLabel = format(minY);
            float left = area.left + Math.max(text.measureText(maxLabel), text.measureText(minLabel))
                    + textHeight * 0.5f;
            String yTitle = renderer.getYTitle();
            if (yTitle != null && yTitle.length() > 0) {
                left += textHeight * 1.5f;
            }
            double angle = Math.toRadians(renderer.getXLabelsAngle());
            float labelRoom = 0;
            for (String label : renderer.getTextLabels().values()) {
                float w = text.measureText(label);
                labelRoom = Math.max(labelRoom, (float) (Math.abs(w * Math.sin(angle))
                        + Math.abs(textHeight * Math.cos(angle))));
            }
            RectF plot = new RectF(left, area.top + textHeight * 0.5f, area.right,
                    area.bottom - labelRoom - textHeight * 0.5f);
            if (plot.width() <= 0 || plot.height() <= 0) {
                return;
            }

            // Axes, Y bounds and Y title.
            canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, text);
            canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, text);
            Paint bound = new Paint(text);
            bound.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(maxLabel, plot.left - textHeight * 0.25f, plot.top + textHeight, bound);
            canvas.drawText(minLabel, plot.left - textHeight * 0.25f, plot.bottom, bound);
            if (yTitle != null && yTitle.length() > 0) {
                Paint yPaint = new Paint(text);
                yPaint.setTextAlign(Paint.Align.CENTER);
                canvas.save();
                canvas.rotate(-90, area.left + textHeight, plot.centerY());
                canvas.drawText(yTitle, area.left + textHeight, plot.centerY(), yPaint);
                canvas.restore();
            }

            float slot = (float) (plot.width() / (maxX - minX + 1));
            // X text labels under the middle of their slot, turned by the labels angle.
            for (Map.Entry<Double, String> label : renderer.getTextLabels().entrySet()) {
                double x = label.getKey();
                if (x < minX || x > maxX) {
                    continue;
                }
                float cx = plot.left + (float) (x - minX + 0.5) * slot;
                float cy = plot.bottom + textHeight;
                canvas.save();
                canvas.rotate(renderer.getXLabelsAngle(), cx, cy - textHeight / 2);
                canvas.drawText(label.getValue(), cx, cy, text);
                canvas.restore();
            }

            // The bars, clipped to the plot.
            canvas.save();
            canvas.clipRect(plot);
            float barWidth = slot * 0.8f / Math.max(seriesCount, 1);
            double base = Math.max(minY, Math.min(0, maxY));
            float baseY = yToPixel(base, minY, maxY, plot);
            Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
            bar.setStyle(Paint.Style.FILL);
            for (int s = 0; s < seriesCount; s++) {
                XYSeries series = dataset.getSeriesAt(s);
                int rendererCount = renderer.getSeriesRendererCount();
                SimpleSeriesRenderer r =
                        rendererCount == 0 ? null : renderer.getSeriesRendererAt(s % rendererCount);
                bar.setColor(colorAt(renderer, s));
                Paint value = null;
                if (r != null && r.isDisplayChartValues()) {
                    value = new Paint(text);
                    value.setTextSize(r.getChartValuesTextSize());
                    value.setTextAlign(r.getChartValuesTextAlign());
                }
                for (int i = 0; i < series.getItemCount(); i++) {
                    float barLeft = plot.left + (float) (series.getX(i) - minX) * slot + slot * 0.1f
                            + barWidth * s;
                    float top = yToPixel(series.getY(i), minY, maxY, plot);
                    canvas.drawRect(barLeft, Math.min(top, baseY), barLeft + barWidth,
                            Math.max(top, baseY), bar);
                    if (value != null) {
                        canvas.drawText(format(series.getY(i)), barLeft + barWidth / 2,
                                Math.min(top, baseY) - 2, value);
                    }
                }
            }
            canvas.restore();
        }

        private static float yToPixel(double y, double minY, double maxY, RectF plot) {
            return (float) (plot.bottom - (y - minY) / (maxY - minY) * plot.height());
        }
    }
}
