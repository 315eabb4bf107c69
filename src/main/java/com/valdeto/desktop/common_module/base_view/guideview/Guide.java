package com.valdeto.desktop.common_module.base_view.guideview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A full-screen mask over an activity with a hole over the target view and its components laid
 * out around the hole. Built by GuideBuilder.
 */
public class Guide {

    private final GuideBuilder builder;
    private MaskView maskView;
    private ViewGroup parent;

    Guide(GuideBuilder builder) {
        this.builder = builder;
    }

    public boolean isShowing() {
        return maskView != null && maskView.getParent() != null;
    }

    public void show(Activity activity) {
        if (isShowing() || activity == null || builder.targetView == null) {
            return;
        }
        parent = (ViewGroup) activity.getWindow().getDecorView();
        maskView = new MaskView(activity);
        int[] parentLocation = new int[2];
        parent.getLocationOnScreen(parentLocation);
        int[] location = new int[2];
        builder.targetView.getLocationOnScreen(location);
        int left = location[0] - parentLocation[0];
        int top = location[1] - parentLocation[1];
        maskView.target.set(left - builder.paddingLeft, top - builder.paddingTop,
                left + builder.targetView.getWidth() + builder.paddingRight,
                top + builder.targetView.getHeight() + builder.paddingBottom);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component component : builder.components) {
            View view = component.getView(inflater);
            maskView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setTag(component);
        }
        parent.addView(maskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.visibilityChangedListener != null) {
            builder.visibilityChangedListener.onShown();
        }
    }

    public void dismiss() {
        if (!isShowing()) {
            return;
        }
        parent.removeView(maskView);
        maskView = null;
        if (builder.visibilityChangedListener != null) {
            builder.visibilityChangedListener.onDismiss();
        }
    }

    /** Where a component of size (w, h) goes relative to the target rect. */
    static Rect place(Component component, RectF target, int w, int h, float density) {
        int x;
        int y;
        int fit = component.getFitPosition();
        switch (component.getAnchor()) {
            case Component.ANCHOR_LEFT:
            case Component.ANCHOR_RIGHT:
                x = component.getAnchor() == Component.ANCHOR_LEFT ? (int) target.left - w : (int) target.right;
                y = fit == Component.FIT_START ? (int) target.top
                        : fit == Component.FIT_END ? (int) target.bottom - h
                        : (int) (target.centerY() - h / 2f);
                break;
            case Component.ANCHOR_OVER:
                x = (int) (target.centerX() - w / 2f);
                y = (int) (target.centerY() - h / 2f);
                break;
            case Component.ANCHOR_TOP:
            case Component.ANCHOR_BOTTOM:
            default:
                y = component.getAnchor() == Component.ANCHOR_TOP ? (int) target.top - h : (int) target.bottom;
                x = fit == Component.FIT_START ? (int) target.left
                        : fit == Component.FIT_END ? (int) target.right - w
                        : (int) (target.centerX() - w / 2f);
                break;
        }
        x += Math.round(component.getXOffset() * density);
        y += Math.round(component.getYOffset() * density);
        return new Rect(x, y, x + w, y + h);
    }

    private class MaskView extends FrameLayout {
        final RectF target = new RectF();
        private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MaskView(Context context) {
            super(context);
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            maskPaint.setColor(builder.alpha << 24);
            holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            float density = getResources().getDisplayMetrics().density;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Rect rect = place((Component) child.getTag(), target, child.getMeasuredWidth(),
                        child.getMeasuredHeight(), density);
                child.layout(rect.left, rect.top, rect.right, rect.bottom);
            }
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
            canvas.drawRoundRect(target, 8, 8, holePaint);
            super.dispatchDraw(canvas);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The mask takes every touch so the screen below is not used while the guide shows.
            if (event.getAction() == MotionEvent.ACTION_UP && builder.autoDismiss) {
                dismiss();
            }
            return true;
        }
    }
}
