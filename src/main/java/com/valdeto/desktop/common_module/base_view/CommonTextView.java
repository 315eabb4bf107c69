/*
 * Title or footer bar built on a RelativeLayout, with nine text slots (left, centre and right,
 * each with top and bottom variants) and a left icon, each a separate child view in a public
 * field. Getters return an empty string for a text slot whose view has not been created, and
 * getLeftImageView creates the icon on first use. The four inner OnClickListener classes forward
 * clicks to whatever OnCommonTextViewClickListener is in clickListener at click time, so the
 * listener can be set or replaced after they are attached.
 */
package com.valdeto.desktop.common_module.base_view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdeto.desktop.common_module.R;
import android.view.View;

/**
 * Desc 通用的TextView，头部和底部等使用
 */
public class CommonTextView extends RelativeLayout
{
    /**
     * Used to build the child views; createLeftImageView needs it set first.
     */
    public Context context;
    public ImageView leftImageView;
    public TextView leftTextView;
    /**
     * Applied to the left icon when it is created; null leaves the icon empty.
     */
    public Drawable leftDrawable;
    public RelativeLayout.LayoutParams leftImageLayoutParams;
    public TextView centerTextView;
    public TextView rightTextView;
    public TextView leftTopTextView;
    public TextView centerTopTextView;
    public TextView rightTopTextView;
    public TextView leftBottomTextView;
    public TextView centerBottomTextView;
    public TextView rightBottomTextView;
    public OnCommonTextViewClickListener clickListener;
    /**
     * Left margin in pixels given to the icon when it is created; later changes do not move an
     * icon that already exists.
     */
    public int leftMargin;

    protected CommonTextView()
    {
        super(null);
    }

    /**
     * Static accessor the inner click classes use to read the current listener.
     */
    public static OnCommonTextViewClickListener getClickListener(CommonTextView view)
    {
        return view.clickListener;
    }

    /**
     * Creates the icon lazily, so a bar without one adds no view; later calls return the same
     * instance.
     */
    public ImageView getLeftImageView()
    {
        if (leftImageView == null)
        {
            createLeftImageView();
        }
        return leftImageView;
    }

    /**
     * Returns an empty string rather than null for a missing view, so callers need no null check;
     * the other text getters follow the same rule.
     */
    public CharSequence getLeftTextString()
    {
        if (leftTextView != null)
        {
            return leftTextView.getText();
        }
        else
        {
            return "";
        }
    }

    public CharSequence getLeftTopTextString()
    {
        if (leftTopTextView != null)
        {
            return leftTopTextView.getText();
        }
        else
        {
            return "";
        }
    }

    public CharSequence getLeftBottomTextString()
    {
        if (leftBottomTextView != null)
        {
            return leftBottomTextView.getText();
        }
        else
        {
            return "";
        }
    }

    public CharSequence getCenterTextString()
    {
        if (centerTextView != null)
        {
            return centerTextView.getText();
        }
        else
        {
            return "";
        }
    }

    public CharSequence getCenterTopTextString()
    {
        if (centerTopTextView != null)
        {
            return centerTopTextView.getText();
        }
        else
        {
            return "";
        }
    }

    public CharSequence getCenterBottomTextString()
    {
        if (centerBottomTextView != null)
        {
            return centerBottomTextView.getText();
        }
        else
        {
            return "";
        }
    }

    public CharSequence getRightTextString()
    {
        if (rightTextView != null)
        {
            return rightTextView.getText();
        }
        else
        {
            return "";
        }
    }

    public CharSequence getRightTopTextString()
    {
        if (rightTopTextView != null)
        {
            return rightTopTextView.getText();
        }
        else
        {
            return "";
        }
    }

    public CharSequence getRightBottomTextString()
    {
        if (rightBottomTextView != null)
        {
            return rightBottomTextView.getText();
        }
        else
        {
            return "";
        }
    }

    /**
     * Adds a new icon at the left edge, vertically centred, with leftMargin on its left. It always
     * adds a view, so a second call leaves two icons; getLeftImageView guards against that. The
     * fixed id lets other children be positioned relative to the icon.
     */
    public final void createLeftImageView()
    {
        leftImageView = new ImageView(context);
        leftImageLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftImageLayoutParams.addRule(ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        leftImageLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        leftImageLayoutParams.setMargins(leftMargin, 0, 0, 0);
        leftImageView.setScaleType(ImageView.ScaleType.CENTER);
        leftImageView.setId(R.id.cLeftImageViewId);
        leftImageView.setLayoutParams(leftImageLayoutParams);
        if (leftDrawable != null)
        {
            leftImageView.setImageDrawable(leftDrawable);
        }
        addView(leftImageView);
    }

    /**
     * A class with empty bodies rather than an interface, so a subclass overrides only the
     * callbacks it needs.
     */
    public static class OnCommonTextViewClickListener
    {
        /**
         * 左边项目点击
         */
        public void onLeftClick()
        {
        }

        /**
         * 中心点击
         */
        public void onCenterClick()
        {
        }

        /**
         * 右边点击
         */
        public void onRightClick()
        {
        }

        /**
         * 右边图片点击
         */
        public void onRightImageClick()
        {
        }
    }

    public class CenterClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            // Checked on each click, so clicks before any listener is set are ignored.
            if (CommonTextView.getClickListener(CommonTextView.this) != null)
            {
                CommonTextView.getClickListener(CommonTextView.this).onCenterClick();
            }
        }
    }

    public class RightClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            if (CommonTextView.getClickListener(CommonTextView.this) != null)
            {
                CommonTextView.getClickListener(CommonTextView.this).onRightClick();
            }
        }
    }

    public class LeftClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            if (CommonTextView.getClickListener(CommonTextView.this) != null)
            {
                CommonTextView.getClickListener(CommonTextView.this).onLeftClick();
            }
        }
    }

    public class RightImageClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            if (CommonTextView.getClickListener(CommonTextView.this) != null)
            {
                CommonTextView.getClickListener(CommonTextView.this).onRightImageClick();
            }
        }
    }
}
