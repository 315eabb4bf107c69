/*
 * A progress bar that paints its own percentage label in white, centred over the bar, using text
 * size 36 on screens wider than 480 pixels and 18 otherwise. setProgress works out the label first
 * and then passes the value to the base bar, and onDraw draws the bar and then paints the stored
 * label on top of it.
 */
package com.valdeto.desktop.common_module.update.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ProgressBar;

public class MyProgress extends ProgressBar {
	public String text;
	public Paint paint;
	public MyProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		System.out.println("3");
		initPaint();
	}
	
	private void setText(int progress) {
		// Integer division truncates the percentage: progress 37 of max 200 gives 3700 / 200 = 18,
		// shown as "18%".
		int i = (progress * 100) / this.getMax();
		this.text = String.valueOf(i) + "%";
	}
	
	public final void initPaint() {
		paint = new Paint();
		paint.setColor(Color.WHITE);
		DisplayMetrics dm = getResources().getDisplayMetrics();  
        int screenWidth = dm.widthPixels;  
        if (screenWidth > 480) {
        	paint.setTextSize(36);
		}else{
			paint.setTextSize(18);
		}
	}
	
	@Override
	public synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect r = new Rect();
		paint.getTextBounds(text, 0, text.length(), r);
		// Subtracting the text bounds' centre, not half the text width, centres the glyphs
		// themselves, because the bounds are measured from the baseline origin and their centreY
		// is usually negative.
		int x = getWidth() / 2 - r.centerX();
		int y = getHeight() / 2 - r.centerY();
		canvas.drawText(this.text, x, y, paint);
	}
	
	@Override
	public synchronized void setProgress(int progress) {
		// The label changes before the base class updates and redraws, so the next draw shows the
		// new percentage.
		setText(progress);
		super.setProgress(progress);
	}

}
