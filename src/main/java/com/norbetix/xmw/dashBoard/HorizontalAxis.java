/*
 * A View that draws a fixed set of vertical tick marks for an axis. Tall ticks run from y 10 to 30
 * at x 0, 224 and 448, and shorter ticks run from y 15 to 30 at x 74, 148, 298 and 372.
 */
package com.norbetix.xmw.dashBoard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.norbetix.xmw.customcomponents.XMWActivity;

public class HorizontalAxis extends View {
	XMWActivity activity;
	int height,width,min,max;
	Paint paint=new Paint();
	public HorizontalAxis(Context context) {
		super(context);
	
	}
	public HorizontalAxis(Context context,int height,int width,int min,int max) {
		super(context);
		this.height = height;
		this.width = width;
		this.min = min;
		this.max = max;
		// The context must be an XMWActivity, or this cast throws ClassCastException.
		activity=(XMWActivity) context;
		paint.setColor(Color.BLACK);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		
		System.out.println(min+"   "+max+"  "+height+"  "+width);
		canvas.drawLine(0, 30, 0, 10, paint);
		canvas.drawLine(448, 30, 448, 10, paint);
		canvas.drawLine(224, 30, 224, 10, paint);
		canvas.drawLine(74, 30, 74, 15, paint);
		canvas.drawLine(148, 30, 148, 15, paint);
		canvas.drawLine(298, 30, 298, 15, paint);
		canvas.drawLine(372, 30, 372, 15, paint);
		for (int i = 0; i < 11; i++) {
		}
	}

}
