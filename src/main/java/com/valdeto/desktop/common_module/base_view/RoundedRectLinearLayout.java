/*
 * Clips its children to a rounded rectangle inset from the edges by the four padding fields.
 * onSizeChanged builds the clip path from the current size, setRadius rebuilds it at the current
 * size, and dispatchDraw applies it only while radius is positive.
 */
package com.valdeto.desktop.common_module.base_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.LinearLayout;

public class RoundedRectLinearLayout extends LinearLayout {

    public Path clipPath;
    public float radius;
    public float paddingTop;
    public float paddingLeft;
    public float paddingRight;
    public float paddingBottom;


    @Override
    public void dispatchDraw(Canvas canvas) {
        // The saved count is restored after the children draw, so the clip never reaches whatever
        // the canvas draws afterwards.
        int save = canvas.save();
        if (radius > 0) {
            canvas.clipPath(clipPath);
        }
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }




    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The path is built here and by setRadius, so a radius set after the first size change
        // also has a path to clip with.
        if (radius > 0) {
            clipPath = new Path();
            // Example: w 200, h 100 and every padding 10 give the rectangle (10, 10, 190, 90).
            RectF rectf = new RectF(paddingLeft, paddingTop, w - paddingRight, h - paddingBottom);
            clipPath.addRoundRect(rectf, radius, radius, Path.Direction.CW);
        }
    }



    public void setRadius(float radius) {
        this.radius = radius;
        // Passing the current size as both new and old rebuilds the path at once, without waiting
        // for a layout pass.
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        invalidate();
    }

    protected RoundedRectLinearLayout(Context context) {
        super(context);
    }

}
