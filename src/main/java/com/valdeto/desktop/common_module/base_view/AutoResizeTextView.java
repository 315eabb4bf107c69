/*
 * Keeps text on one vertically centred line and, after every layout, shrinks its size until it
 * fits the width left over. That width excludes the padding and the left and right compound
 * drawables. Shrinking always starts from the size the view was created with and steps down one
 * pixel at a time. A minimum set through setMinTextSize stops it, and a fixed size set through
 * setFixedSize turns it off.
 */
package com.valdeto.desktop.common_module.base_view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.valdeto.desktop.common_module.utils.ScreenUtil;
import com.valdeto.todesk.module_utils.BaseAppUtil;

public class AutoResizeTextView extends AppCompatTextView {
    public float minTextSize = 0;
    public float fixedSize = 0;
    /** The text size the view was made with, in pixels; every resize starts from it. */
    public float originalTextSize;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        originalTextSize = getTextSize();
        initView();
    }

    public final void resizeText() {
        if (fixedSize != 0) {
            return;
        }

        // The compound drawable padding is subtracted once here, before the side drawables' own
        // widths are taken off below.
        final int availableWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - getCompoundDrawablePadding();
        final String text = getText().toString();

        int maxWidth = availableWidth;

        final Drawable[] compoundDrawables = getCompoundDrawables();
        // getCompoundDrawables returns left, top, right, bottom, so indices 0 and 2 are the side
        // drawables that share the line with the text.
        if(compoundDrawables.length > 0 && null != compoundDrawables[0]) {
            maxWidth -= compoundDrawables[0].getIntrinsicWidth();
        }
        if(compoundDrawables.length > 2 && null != compoundDrawables[2]) {
            maxWidth -= compoundDrawables[2].getIntrinsicWidth();
        }

        if(maxWidth <= 0) {
            return;
        }
        final TextPaint textPaint = new TextPaint(getPaint());
        // Starts from the original size, so a shorter text or a wider view gets it back.
        float nextFontSize = originalTextSize;
        textPaint.setTextSize(nextFontSize);
        // Example: starting at 40px, text measuring 300 in a 250 width steps down through 39, 38
        // and so on. With a 36px minimum it stops at 36; with no minimum (0) it keeps going until
        // the text fits.
        while (textPaint.measureText(text) > maxWidth) {

            nextFontSize -= 1f;
            if (minTextSize > 0
                    && nextFontSize <= minTextSize) {
                nextFontSize = minTextSize;
                break;
            }

            textPaint.setTextSize(nextFontSize);
        }

        setTextSize(TypedValue.COMPLEX_UNIT_PX, nextFontSize);
    }

    public final void initView() {
        //设置单行显示
        setMaxLines(1);
        //垂直居中显示
        setGravity(getGravity() | Gravity.CENTER_VERTICAL);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        resizeText();
    }

    /**
     * Any nonzero value makes resizeText return at once, and the value is applied directly as a
     * pixel size. Passing 0 lets resizing resume on the next layout.
     */
    public void setFixedSize(float sp) {
        fixedSize = sp;
        setTextSize(TypedValue.COMPLEX_UNIT_PX, sp);
    }

    /**
     * Stores the ScreenUtil.dp2px result for the dp argument, which resizeText compares against
     * pixel text sizes.
     */
    public void setMinTextSize(int dp) {
        this.minTextSize = ScreenUtil.dp2px(BaseAppUtil.getAppContext(), dp);
    }
}
