/*
 * Radio button that draws all its compound drawables as iconSize-by-iconSize squares instead of at
 * their own sizes.
 */
package com.valdeto.desktop.common_module.base_view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * Desc 修改图像大小
 */

public class CustomDrawableSizeRadioButton extends AppCompatRadioButton
{
    /**
     * Side length in pixels for every compound drawable; it is 0 until set, which gives zero
     * bounds.
     */
    public int iconSize;

    /**
     * Gives each non-null drawable square bounds, then calls setCompoundDrawables, which uses
     * those bounds as given; changing iconSize later does not resize drawables already set.
     */
    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom)
    {
        if (left != null)
        {
            left.setBounds(0, 0, iconSize, iconSize);
        }
        if (right != null)
        {
            right.setBounds(0, 0, iconSize, iconSize);
        }
        if (top != null)
        {
            top.setBounds(0, 0, iconSize, iconSize);
        }
        if (bottom != null)
        {
            bottom.setBounds(0, 0, iconSize, iconSize);
        }
        setCompoundDrawables(left, top, right, bottom);
    }

    protected CustomDrawableSizeRadioButton()
    {
        super(null);
    }

    public CustomDrawableSizeRadioButton(Context context)
    {
        super(context);
    }

    public CustomDrawableSizeRadioButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CustomDrawableSizeRadioButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
}
