/*
 * Custom view that draws a horizontal chart axis: parts+1 tick marks spaced evenly across the
 * width in the lower half, with value labels along the vertical middle. Labels run from minValue
 * to maxValue left to right, or are reversed when isDescending is set. convertCurrencyString
 * shortens the inner and right-end labels into crore (Cr) and lakh (L) units, while the leftmost
 * label is printed as a plain whole number.
 */
package com.norbetix.xmw.customcomponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;
import java.util.Locale;

public class XMWHorizontalAxis extends View {
    private Paint mDrawingPaint;

    private int parts;		
    private double minValue;
    private double maxValue;
    private boolean isDescending;
    float fontSize;
    

    /**
     * parts keeps its default of 0 here, so onDraw draws nothing until setParts gives a positive
     * count.
     */
    public XMWHorizontalAxis(Context context, AttributeSet attrs) {
        super(context,attrs);
        init(context);
        
        isDescending = false;
    }
    
    public XMWHorizontalAxis(Context context) {
        super(context);
        init(context);
        parts = 4;
        isDescending = false;
    }

    private void init(Context context) {
        mDrawingPaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        mDrawingPaint.setColor(Color.BLACK);
        
        if(parts==0)
        	return;
        
        // Integer division; for example, a width of 402 with 4 parts gives 100, so ticks land at x
        // = 1, 101, 201, 301 and 401, each running from half height to the bottom.
        int eachPartSize = (getWidth()-2)/parts;
        for(int i=0; i<=parts; i++)
        	canvas.drawLine(1 + i*eachPartSize,getHeight()/2, 1 + i*eachPartSize, getHeight(), mDrawingPaint);
        
        mDrawingPaint.setAntiAlias(true);
        mDrawingPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mDrawingPaint.setTextAlign(Align.LEFT);
        mDrawingPaint.setTextSize(getFontSize());
        mDrawingPaint.setTextScaleX(1);
        
        if(!isDescending) {
        	mDrawingPaint.setTextAlign(Align.LEFT);
	        canvas.drawText(""+new DecimalFormat("#").format(minValue), 5, getHeight()/2, mDrawingPaint);
	        for(int i=1; i<parts; i++) {
	        	mDrawingPaint.setTextAlign(Align.CENTER);
	        	// Inner value i is min + i*(max-min)/parts; with min 0, max 1000000 and 4 parts, i
	        	// = 1 gives 250000.0, which is labelled 2.50L and centred on its tick.
	        	canvas.drawText(""+convertCurrencyString(""+(minValue+(i*(maxValue-minValue)/parts))), i*eachPartSize, getHeight()/2, mDrawingPaint);
	        }
	        mDrawingPaint.setTextAlign(Align.RIGHT);
	        canvas.drawText(""+convertCurrencyString(maxValue+""), getWidth()-5, getHeight()/2, mDrawingPaint);
        } else {
        	mDrawingPaint.setTextAlign(Align.LEFT);
	        canvas.drawText(""+new DecimalFormat("#").format(maxValue), 5, getHeight()/2, mDrawingPaint);
	        for(int i=1; i<parts; i++) {
	        	mDrawingPaint.setTextAlign(Align.CENTER);
	        	canvas.drawText(""+convertCurrencyString(""+(maxValue-(i*(maxValue-minValue)/parts))), i*eachPartSize, getHeight()/2, mDrawingPaint);
	        }
	        mDrawingPaint.setTextAlign(Align.RIGHT);
	        canvas.drawText(""+convertCurrencyString(minValue+""), getWidth()-5, getHeight()/2, mDrawingPaint);
        }
    }

	public int getParts() {
		return parts;
	}

	public void setParts(int parts) {
		this.parts = parts;
	}

	public double getMinValue() {
		return minValue;
	}

	public void setMinValue(double minValue) {
		this.minValue = minValue;
	}

	public double getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
	}

	public boolean isDescending() {
		return isDescending;
	}

	public void setDescending(boolean isDescending) {
		this.isDescending = isDescending;
	}

	public float getFontSize() {
		return fontSize;
	}

	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	/**
	 * Picks a unit from the digit count of the integer part: 8 or more digits divide by 10^7 and
	 * append Cr, 6 or 7 divide by 10^5 and append L, and fewer keep the value. Each result has two
	 * decimals, and a parse failure returns an empty string.
	 */
	private String convertCurrencyString(final String value) {
		String maBaseValue = value;
		
		try {
			// Concatenating a double gives scientific notation from 10^7 up, such as 1.5E7, so
			// that text is first expanded to 15000000.00 and cut at the point, giving 8 digits and
			// the label 1.50Cr.
			if (maBaseValue.contains("E")
					|| maBaseValue.contains("e")) {
				// Expand the scientific notation before taking the integer part
				String rounded = String.format(Locale.US, "%.2f", Double.parseDouble(maBaseValue));
				maBaseValue = rounded.substring(0, rounded
						.indexOf('.'));
			} else {
				// Text with no point makes indexOf return -1 and substring throw; the catch then
				// leaves the original text to be measured.
				maBaseValue = maBaseValue.substring(0, maBaseValue
						.indexOf('.'));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		String convertedValue = "";
		try {
			int length = maBaseValue.length();

			if (length >= 8) {
				double dvsubvalue = Double.valueOf(value) / 10000000;
				convertedValue = roundToTwoDecimal(dvsubvalue) + "Cr";
			} else if (length >= 6) {
				double dvsubvalue = Double.valueOf(value) / 100000;
				convertedValue = roundToTwoDecimal(dvsubvalue) + "L";
			} else {
				convertedValue = roundToTwoDecimal(Double.valueOf(value));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertedValue;

	}

	public String roundToTwoDecimal(final Double roundString) {
		// Formats with the default locale, so the decimal separator follows the device settings.
		return String.format(Locale.getDefault(), "%.2f", roundString);
	}}
