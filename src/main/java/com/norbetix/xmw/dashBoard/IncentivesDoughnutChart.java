/*
 * A fragment that shows an AChartEngine doughnut chart in the doughnutChart container of its
 * layout. onCreateView fills in fixed sample data for one ring of three slices and builds a
 * renderer with one coloured series renderer per slice. It then adjusts each series renderer and
 * adds the chart view. The two protected builders turn colour and value arrays into the renderer
 * and the dataset.
 */
package com.norbetix.xmw.dashBoard;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.norbetix.xmw.customcomponents.XMWActivity;
import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class IncentivesDoughnutChart extends Fragment {
    /**
     * Set by the one-argument constructor or, when the fragment is recreated, by onCreate. The
     * chart uses it as its context.
     */
    XMWActivity activity;
    GraphicalView mChart;
    /**
     * Each array is one ring of the doughnut, and titles holds the matching slice labels at the
     * same index.
     */
    List<double[]> values = new ArrayList<double[]>();
    List<String[]> titles = new ArrayList<String[]>();
    LinearLayout chartContainer;

    public IncentivesDoughnutChart(XMWActivity activity) {
        this.activity = activity;
    }

    /** The constructor the system uses to recreate the fragment; onCreate then sets activity. */
    public IncentivesDoughnutChart() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity must be an XMWActivity, and this replaces any activity given to the
        // constructor.
        activity = (XMWActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xmw_incentivesdoughnutchart,
                container, false);
        // A view made again on the same instance starts from empty lists, so it draws one ring.
        values.clear();
        titles.clear();
        // One ring of three slices, 30, 30 and 40, labelled P1, P2 and P3.
        values.add(new double[]{30, 30, 40});
        titles.add(new String[]{"P1", "P2", "P3"});
        chartContainer = (LinearLayout) view.findViewById(R.id.doughnutChart);
        // Three colours give series renderers at indices 0, 1 and 2, and the getSeriesRendererAt
        // calls below depend on those indices.
        DefaultRenderer defaultRenderer = buildCategoryRenderer(new int[]{0xFF0000FF, 0xFF00FF00, 0xFFFF00FF});

        defaultRenderer.setApplyBackgroundColor(true);
        defaultRenderer.setBackgroundColor(Color.rgb(222, 222, 200));
        defaultRenderer.setLabelsColor(Color.GRAY);
        defaultRenderer.setDisplayValues(true);

        SimpleSeriesRenderer seriesRenderer = defaultRenderer.getSeriesRendererAt(1);
        seriesRenderer.setGradientEnabled(true);
        seriesRenderer.setGradientStart(0.0D, 0xFF0000FF);
        seriesRenderer.setGradientStop(0.0D, 0xFF00FF00);
        seriesRenderer.setHighlighted(true);

        SimpleSeriesRenderer seriesRenderer1 = defaultRenderer.getSeriesRendererAt(0);
        seriesRenderer1.setGradientEnabled(true);
        seriesRenderer1.setGradientStart(0.0D, 0xFF0000FF);
        seriesRenderer1.setGradientStop(0.0D, 0xFF00FF00);
        seriesRenderer1.setHighlighted(true);

        SimpleSeriesRenderer seriesRenderer2 = defaultRenderer.getSeriesRendererAt(2);
        seriesRenderer2.setGradientEnabled(true);
        seriesRenderer2.setGradientStart(0.0D, 0xFF0000FF);
        seriesRenderer2.setGradientStop(0.0D, 0xFF00FF00);
        seriesRenderer2.setHighlighted(true);

        // Clears the container first, so the new chart view is the only view in it.
        chartContainer.removeAllViews();
        mChart = ChartFactory.getDoughnutChartView(activity, buildMultipleCategoryDataset("Project budget", titles, values), defaultRenderer);
        chartContainer.addView(mChart);
        return view;
    }

    /**
     * Builds a category renderer to use the provided colors.
     *
     * @param colors the colors
     * @return the category renderer
     */
    protected DefaultRenderer buildCategoryRenderer(int[] colors) {
        // Adds one SimpleSeriesRenderer per colour in array order, so renderer i takes colors[i].
        DefaultRenderer renderer = new DefaultRenderer();
        renderer.setLabelsTextSize(15);
        renderer.setLegendTextSize(15);
        renderer.setMargins(new int[]{20, 30, 15, 0});
        for (int color : colors) {
            SimpleSeriesRenderer r = new SimpleSeriesRenderer();
            r.setColor(color);
            renderer.addSeriesRenderer(r);
        }
        return renderer;
    }

    /**
     * Builds a multiple category dataset using the provided values.
     *
     * @param title      the dataset title
     * @param titles     the series titles
     * @param   values   the values
     * @return the category dataset
     */
    protected MultipleCategorySeries buildMultipleCategoryDataset(String
                                                                          title, List<String[]> titles, List<double[]> values) {
        MultipleCategorySeries series = new MultipleCategorySeries(title);
        // Category k is named 2015 + k, which is added as an int before the string concatenation,
        // so the first array is named 2015 and the second 2016. titles needs an entry for every
        // array in values.
        int k = 0;
        for (double[] value : values) {
            series.add(2015 + k + "", titles.get(k), value);
            k++;
        }

        return series;
    }
}
