/*
 * Displays one chart chosen by the intent's chartType: "BarChart" plots per-product sale strings
 * as bars labelled by product id, and "PieChart" splits a credit limit into remaining credit and
 * exposure slices. Both paths build an AChartEngine dataset and renderer, then replace whatever
 * the chart container holds with the new view. The pie path also turns the chart into a bitmap,
 * rescales it and writes it as a JPEG to a fixed path, logging any failure.
 */
package com.norbetix.xmw.viewDraw;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.widget.LinearLayout;

import com.norbetix.xmw.customcomponents.XMWActivity;
import com.selranix.mypolycab.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ChartDraw extends XMWActivity {

	/**
	 * Parallel to product_sale: entry i names the bar whose value is product_sale entry i.
	 */
	ArrayList<String> product_Id;
	ArrayList<String> product_sale;
	String graphType, creditLimit, creditExposure;
	XMWActivity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xmw_chart_screen);
		Intent intent = getIntent();
		product_Id = intent.getStringArrayListExtra("product_ID");
		product_sale = intent.getStringArrayListExtra("product_Sale");
		graphType = intent.getStringExtra("chartType");
		creditLimit = intent.getStringExtra("creditLimit");
		creditExposure = intent.getStringExtra("creditExposure");

		// chartType must be present; any value other than the two names leaves the chart container
		// as laid out.
		if (graphType.equals("BarChart")) {
			barchart(product_Id, product_sale);
		}
		if (graphType.equals("PieChart")) {
			pieChart(creditLimit, creditExposure);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.chart_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	public void barchart(ArrayList<String> productId, ArrayList<String> proSale) {

		// Each sale string must parse as a float, so values with commas or blanks throw
		// NumberFormatException.
		ArrayList<Float> ar_sale = new ArrayList<Float>();
		for (int i = 0; i < proSale.size(); i++) {
			ar_sale.add(Float.valueOf(String.valueOf(proSale.get(i))));
		}

		XYSeries s1 = new XYSeries("Sale in Lack");

		// x values are the indexes 0, 1, 2 and so on, so proSale needs at least as many entries as
		// productId.
		for (int i = 0; i < productId.size(); i++) {

			s1.add(i, ar_sale.get(i));
		}
		// Both calls throw on an empty list; intValue truncates, e.g. sales 12.7 and 48.2 give Min
		// 12, Max 48, range (48-12)/10 = 3, so the y axis spans 12 to 51.
		Integer Min = Collections.min(ar_sale).intValue();
		Integer Max = Collections.max(ar_sale).intValue();
		int range = (Max - Min) / 10;

		XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
		mDataset.addSeries(s1);

		XYSeriesRenderer r1 = new XYSeriesRenderer();
		r1.setColor(Color.rgb(130, 130, 230));
		r1.setLineWidth(2);
		r1.setChartValuesTextAlign(Paint.Align.RIGHT);
		r1.setChartValuesTextSize(12);
		// This later call replaces the size 12 set just above, so values are drawn at size 8.
		r1.setChartValuesTextSize(8);
		XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
		// Hides numeric x labels; product ids are added as text labels at each index further down.
		mRenderer.setXLabels(0);
		mRenderer.setChartTitle("Devision Wise Sale");
		mRenderer.setYTitle("Amount In Lack");
		mRenderer.setZoomButtonsVisible(true);

		mRenderer.setYAxisMin(Min);
		mRenderer.setYAxisMax(Max + range);
		// Shows indexes 0 to 10 at first; panning is enabled on x only, with the pan limits
		// starting at -1 on x.
		mRenderer.setXAxisMin(0);
		mRenderer.setXAxisMax(10);
		mRenderer.setXLabelsAngle(90);
		mRenderer.setBarSpacing(1);
		mRenderer.setYLabels(16);
		mRenderer.setYLabelsAlign(Paint.Align.RIGHT);
		mRenderer.setXLabelsAlign(Paint.Align.LEFT);
		// This later call replaces the earlier true, so the zoom buttons stay hidden.
		mRenderer.setZoomButtonsVisible(false);
		mRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
		mRenderer.setPanLimits(new double[] { -1, Double.MAX_VALUE, 500,
				Double.MAX_VALUE });
		mRenderer.setPanEnabled(true, false);

		for (int i = 0; i < productId.size(); i++) {
			mRenderer.addTextLabel(i, productId.get(i));
		}

		mRenderer.addSeriesRenderer(r1);

		LinearLayout chartcontainer = (LinearLayout) findViewById(R.id.chart);
		// Clears any earlier chart so a second call doesn't stack views.
		chartcontainer.removeAllViews();

		GraphicalView mChart = ChartFactory.getBarChartView(getBaseContext(), mDataset,
				mRenderer, BarChart.Type.DEFAULT);

		chartcontainer.addView(mChart);

	}

	public void pieChart(String Limit, String Exposure) {
		// Commas are stripped before parsing, so "1,50,000" reads as 150000.
		String newlimit = Limit.replaceAll(",", "");
		String newexposure = Exposure.replaceAll(",", "");
		String[] code = new String[] { "Remaning Credit Limit",
				"Credit Exposure" };
		// Slice 0 is limit minus exposure and slice 1 the exposure; limit 150000 and exposure
		// 40000 give 110000 and 40000.
		double[] distribution = { Double.parseDouble(newlimit)
				- Double.parseDouble(newexposure),
				Double.parseDouble(newexposure) };
		int[] colors = new int[] { Color.RED, Color.MAGENTA };

		CategorySeries distributionSeries = new CategorySeries(
				"Credit / Exposure Chart");
		for (int i = 0; i < distribution.length; i++) {
			distributionSeries.add(code[i], distribution[i]);
		}
		DefaultRenderer defaultRenderer = new DefaultRenderer();
		for (int i = 0; i < distribution.length; i++) {
			SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
			seriesRenderer.setColor(colors[i]);
			seriesRenderer.setDisplayChartValues(true);
			// Adding a renderer for a slice
			seriesRenderer.setDisplayChartValuesDistance(10);
			defaultRenderer.addSeriesRenderer(seriesRenderer);
		}

		defaultRenderer.setDisplayValues(true);
		defaultRenderer.setLegendTextSize(getApplicationContext()
				.getResources().getDimension(R.dimen.graph_legend_text_size));
		defaultRenderer.setExternalZoomEnabled(false);
		defaultRenderer.setStartAngle(90);
		defaultRenderer.setLabelsTextSize(getApplicationContext()
				.getResources().getDimension(R.dimen.graph_labels_text_size));
		defaultRenderer.setLabelsColor(Color.DKGRAY);
		defaultRenderer.setZoomButtonsVisible(false);
		defaultRenderer.setPanEnabled(false);
		defaultRenderer.setClickEnabled(false);
		defaultRenderer.setExternalZoomEnabled(false);
		// Index 1 is the exposure slice and index 0 the remaining-limit slice, matching the order
		// in code.
		SimpleSeriesRenderer r = defaultRenderer.getSeriesRendererAt(1);
		r.setGradientEnabled(true);
		r.setGradientStart(0, Color.BLUE);
		r.setGradientStop(0, Color.GREEN);
		r.setHighlighted(true);

		SimpleSeriesRenderer b = defaultRenderer.getSeriesRendererAt(0);
		b.setGradientEnabled(true);
		b.setGradientStart(0, Color.WHITE);
		b.setGradientStop(0, Color.RED);
		b.setHighlighted(true);

		LinearLayout chartcontainer = (LinearLayout) findViewById(R.id.chart);
		chartcontainer.removeAllViews();

		final GraphicalView mGraphicalView = ChartFactory.getPieChartView(
				getBaseContext(), distributionSeries, defaultRenderer);
		chartcontainer.addView(mGraphicalView);
		getActionBar().setTitle("Credit Limit Chart");

		// for create jpg file
		chartcontainer.setDrawingCacheEnabled(true);
		// The bitmap comes from the view just added to the container and is scaled before saving.
		Bitmap bitmap = mGraphicalView.toBitmap();
		String filepath = "//Users//sampleuser//Desktop//";
		String filename = "Image123.jpg";
		String extension = filepath + filename;
		File fileObj = new File(extension);
		fileObj.canWrite();

		// An old file at the same path is deleted before the new image is written.
		if (fileObj.exists()) {
			System.out.println("File Exists............");
			fileObj.delete();
		}

		try {

			int oldwidth = bitmap.getWidth();
			Log.v("old Width", String.valueOf(bitmap.getWidth()));
			int oldheight = bitmap.getHeight();

			// target size of the saved image
			float finalwidth = 2592;
			float finalheight = 1936;

			// matrix is used to scale
			Matrix matrix = new Matrix();
			// Scales each axis separately to 2592 x 1936; e.g. an 864 x 968 bitmap gets factors 3
			// and 2.
			matrix.postScale(finalwidth / oldwidth, finalheight / oldheight);

			// recreate image with new dimension
			Bitmap bit = Bitmap.createBitmap(bitmap, 0, 0, oldwidth,
					oldheight, matrix, true);

			ByteArrayOutputStream OutStream = new ByteArrayOutputStream();
			// JPEG quality 40 out of 100 trades detail for a smaller file.
			bit.compress(Bitmap.CompressFormat.JPEG, 40, OutStream);
			byte[] byte_arr = OutStream.toByteArray();
			fileObj = new File(extension);
			fileObj.createNewFile();
			FileOutputStream fos = new FileOutputStream(fileObj);
			fos.write(byte_arr);
			fos.close();

		}

		catch (Exception e) {
			// Any failure while scaling or writing is only logged, so the chart stays on screen.
			Log.v("Exception :", e.getMessage());

		}

	}}
