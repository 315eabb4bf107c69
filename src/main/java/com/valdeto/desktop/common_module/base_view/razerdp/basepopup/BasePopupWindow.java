package com.valdeto.desktop.common_module.base_view.razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * A popup window built on {@link PopupWindow}: subclasses set their layout with setContentView and
 * bind it in onViewCreated. It shows at a gravity in the screen or next to an anchor view, dims
 * the screen behind it unless its background is set to 0, dismisses on outside touches and the
 * back key unless told not to, and is dismissed and destroyed with its activity.
 */
public class BasePopupWindow {

    /** How urgent a popup is; a higher one is kept above popups of a lower priority. */
    public enum Priority {
        LOW, NORMAL, HIGH
    }

    /** Told when the popup is dismissed. */
    public static abstract class OnDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public abstract void onDismiss();
    }

    private static final int DEFAULT_DIM_COLOR = 0x80000000;
    private static final int BLUR_RADIUS = 25;

    private final Context context;
    private final PopupWindow popupWindow;
    private final FrameLayout container;
    private View contentView;
    private int width;
    private int height;
    private int popupGravity = Gravity.CENTER;
    private int offsetX;
    private int offsetY;
    private Priority priority = Priority.NORMAL;
    private Drawable background = new ColorDrawable(DEFAULT_DIM_COLOR);
    private boolean outSideDismiss = true;
    private boolean outSideTouchable = false;
    private boolean backPressEnable = true;
    private boolean overlayStatusbar = true;
    private boolean overlayNavigationBar = false;
    private int overlayNavigationBarMode;
    private OnDismissListener onDismissListener;
    private boolean destroyed;
    private boolean blurBackgroundEnable;

    public BasePopupWindow(Context context) {
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
    }

    /**
     * @param width  the width of the content, 0 or a LayoutParams constant for wrap/match
     * @param height the height of the content, 0 or a LayoutParams constant for wrap/match
     * @param flag   reserved for the kind of host, not used by this window
     */
    public BasePopupWindow(Context context, int width, int height, int flag) {
        this.context = context;
        this.width = width == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : width;
        this.height = height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height;
        popupWindow = new PopupWindow(context);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        container = context == null ? null : new FrameLayout(context) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (onDispatchKeyEvent(event)) {
                    return true;
                }
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (backPressEnable) {
                        dismiss();
                    }
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }

            @Override
            public boolean dispatchKeyEventPreIme(KeyEvent event) {
                // The popup's decor view dismisses on a tracked back key before this view sees it,
                // so the tracking is dropped when the back key may not dismiss the popup.
                if (!backPressEnable && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP && getKeyDispatcherState() != null) {
                    getKeyDispatcherState().reset();
                }
                return super.dispatchKeyEventPreIme(event);
            }

            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                if (onInterceptTouchEvent(ev)) {
                    return true;
                }
                if (isOutsideContent(ev)) {
                    boolean consumed = onOutSideTouch(ev, true, true);
                    if (!consumed && outSideDismiss && ev.getAction() == MotionEvent.ACTION_UP) {
                        dismiss();
                    }
                    return true;
                }
                if (super.dispatchTouchEvent(ev)) {
                    return true;
                }
                return onTouchEvent(ev);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return BasePopupWindow.this.onTouchEvent(event);
            }
        };
        if (container != null) {
            container.setFocusableInTouchMode(true);
            popupWindow.setContentView(container);
        }
        popupWindow.setOnDismissListener(() -> {
            BasePopupWindow.this.onDismiss();
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
        });
        applyWindowFlags();
        Activity activity = getActivity(context);
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner owner, @NonNull Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        owner.getLifecycle().removeObserver(this);
                        destroy();
                    }
                }
            });
        }
    }

    private static Activity getActivity(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    private boolean isOutsideContent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_OUTSIDE) {
            return true;
        }
        if (contentView == null) {
            return false;
        }
        Rect rect = new Rect();
        contentView.getHitRect(rect);
        return !rect.contains((int) ev.getX(), (int) ev.getY());
    }

    public Context getContext() {
        return context;
    }

    public View getContentView() {
        return contentView;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public void setContentView(int layoutId) {
        if (context == null || layoutId == 0) {
            return;
        }
        setContentView(LayoutInflater.from(context).inflate(layoutId, container, false));
    }

    public void setContentView(View view) {
        if (view == null || container == null) {
            return;
        }
        contentView = view;
        container.removeAllViews();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        ViewGroup.LayoutParams own = view.getLayoutParams();
        if (own != null && width == ViewGroup.LayoutParams.WRAP_CONTENT && height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            lp = new FrameLayout.LayoutParams(own.width, own.height);
        }
        lp.gravity = popupGravity;
        container.addView(view, lp);
        onViewCreated(view);
    }

    /** Called once the content view is set, for subclasses to bind it. */
    public void onViewCreated(View contentView) {
    }

    public void setWidth(int width) {
        this.width = width;
        if (contentView != null) {
            contentView.getLayoutParams().width = width;
            contentView.requestLayout();
        }
    }

    public void setHeight(int height) {
        this.height = height;
        if (contentView != null) {
            contentView.getLayoutParams().height = height;
            contentView.requestLayout();
        }
    }

    public int getWidth() {
        return contentView != null && contentView.getWidth() > 0 ? contentView.getWidth() : width;
    }

    public int getHeight() {
        return contentView != null && contentView.getHeight() > 0 ? contentView.getHeight() : height;
    }

    /** The drawable resource shown behind the content over the whole screen; 0 shows none. */
    public void setBackground(int drawableRes) {
        setBackground(drawableRes == 0 || context == null ? null : ContextCompat.getDrawable(context, drawableRes));
    }

    public void setBackground(Drawable drawable) {
        background = drawable;
        if (popupWindow.isShowing()) {
            applyBackground();
        }
    }

    /** The colour shown behind the content over the whole screen; 0 shows none. */
    public void setBackgroundColor(int color) {
        setBackground(color == 0 ? null : new ColorDrawable(color));
    }

    public void setPopupGravity(int gravity) {
        this.popupGravity = gravity;
    }

    public int getPopupGravity() {
        return popupGravity;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setPriority(Priority priority) {
        this.priority = priority == null ? Priority.NORMAL : priority;
    }

    public Priority getPriority() {
        return priority;
    }

    /** Whether a touch outside the content dismisses the popup. */
    public void setOutSideDismiss(boolean outSideDismiss) {
        this.outSideDismiss = outSideDismiss;
        applyWindowFlags();
    }

    public boolean isOutSideDismiss() {
        return outSideDismiss;
    }

    /** Whether touches outside the content reach the screen below the popup. */
    public void setOutSideTouchable(boolean outSideTouchable) {
        this.outSideTouchable = outSideTouchable;
        applyWindowFlags();
    }

    public boolean isOutSideTouchable() {
        return outSideTouchable;
    }

    /** Whether the back key dismisses the popup. */
    public void setBackPressEnable(boolean backPressEnable) {
        this.backPressEnable = backPressEnable;
    }

    public boolean isBackPressEnable() {
        return backPressEnable;
    }

    public void setOverlayStatusbar(boolean overlayStatusbar) {
        this.overlayStatusbar = overlayStatusbar;
        applyWindowFlags();
    }

    public void setOverlayNavigationBar(boolean overlayNavigationBar) {
        this.overlayNavigationBar = overlayNavigationBar;
        applyWindowFlags();
    }

    public void setOverlayNavigationBarMode(int mode) {
        this.overlayNavigationBarMode = mode;
    }

    public int getOverlayNavigationBarMode() {
        return overlayNavigationBarMode;
    }

    /** Whether the screen behind a popup shown at its gravity is blurred (Android 12 and later). */
    public void setBlurBackgroundEnable(boolean blurBackgroundEnable) {
        this.blurBackgroundEnable = blurBackgroundEnable;
    }

    private void applyBlur() {
        View root = popupWindow.getContentView() == null ? null : popupWindow.getContentView().getRootView();
        if (!blurBackgroundEnable || Build.VERSION.SDK_INT < Build.VERSION_CODES.S || root == null
                || !(root.getLayoutParams() instanceof WindowManager.LayoutParams)) {
            return;
        }
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
        lp.flags |= WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        lp.setBlurBehindRadius(BLUR_RADIUS);
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(root, lp);
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    private void applyWindowFlags() {
        // Outside touches that pass through need a window that is not touch modal; the popup
        // then takes no focus, so only touches inside it reach it.
        popupWindow.setFocusable(!outSideTouchable);
        popupWindow.setOutsideTouchable(outSideDismiss);
        popupWindow.setClippingEnabled(!(overlayStatusbar && overlayNavigationBar));
        popupWindow.setIsLaidOutInScreen(overlayStatusbar);
        // The window covers the screen so its background can dim it; the content sits inside
        // at the popup's gravity unless it is shown next to an anchor.
        boolean fullScreen = background != null && !outSideTouchable;
        popupWindow.setWidth(fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void applyBackground() {
        if (container != null) {
            container.setBackground(background);
        }
    }

    private View rootOf(View anchor) {
        if (anchor != null) {
            return anchor.getRootView();
        }
        Activity activity = getActivity(context);
        return activity == null || activity.getWindow() == null ? null : activity.getWindow().getDecorView();
    }

    private boolean canShow() {
        Activity activity = getActivity(context);
        return !destroyed && container != null && contentView != null
                && (activity == null || (!activity.isFinishing() && !activity.isDestroyed()));
    }

    /** Shows the popup at its gravity in the screen. */
    public void showPopupWindow() {
        View root = rootOf(null);
        if (!canShow() || root == null) {
            return;
        }
        applyWindowFlags();
        applyBackground();
        ((FrameLayout.LayoutParams) contentView.getLayoutParams()).gravity = popupGravity;
        // a negative offset moves the popup up, as next to an anchor; the window manager reads y from the bottom edge for BOTTOM
        int y = (popupGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? -offsetY : offsetY;
        if (popupWindow.isShowing()) {
            popupWindow.update(offsetX, y, -1, -1);
            return;
        }
        popupWindow.showAtLocation(root, popupGravity, offsetX, y);
        applyBlur();
        if (onPopupWindowShowListener != null) {
            onPopupWindowShowListener.onShowing();
        }
    }

    /**
     * Shows the popup next to anchorView: its gravity says on which side (TOP above, BOTTOM below,
     * LEFT/RIGHT beside it), centred on the anchor along the other axis when CENTER is set.
     */
    public void showPopupWindow(View anchorView) {
        if (anchorView == null) {
            showPopupWindow();
            return;
        }
        if (!canShow()) {
            return;
        }
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // A content view with a fixed width or height in its layout is measured at that size.
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        contentView.measure(params != null && params.width > 0
                        ? View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                params != null && params.height > 0
                        ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int w = width > 0 ? width : contentView.getMeasuredWidth();
        int h = height > 0 ? height : contentView.getMeasuredHeight();
        int vertical = popupGravity & Gravity.VERTICAL_GRAVITY_MASK;
        int horizontal = Gravity.getAbsoluteGravity(popupGravity, anchorView.getLayoutDirection())
                & Gravity.HORIZONTAL_GRAVITY_MASK;
        int x;
        int y;
        if (vertical == Gravity.TOP) {
            y = location[1] - h;
        } else if (vertical == Gravity.CENTER_VERTICAL) {
            y = location[1] + (anchorView.getHeight() - h) / 2;
        } else {
            y = location[1] + anchorView.getHeight();
        }
        if (horizontal == Gravity.LEFT) {
            x = vertical == Gravity.CENTER_VERTICAL ? location[0] - w : location[0];
        } else if (horizontal == Gravity.RIGHT) {
            x = vertical == Gravity.CENTER_VERTICAL ? location[0] + anchorView.getWidth()
                    : location[0] + anchorView.getWidth() - w;
        } else {
            x = location[0] + (anchorView.getWidth() - w) / 2;
        }
        showAt(anchorView, x + offsetX, y + offsetY);
        onPopupLayout(new Rect(x + offsetX, y + offsetY, x + offsetX + w, y + offsetY + h),
                new Rect(location[0], location[1], location[0] + anchorView.getWidth(), location[1] + anchorView.getHeight()));
    }

    /** Shows the popup with its top-left corner at (x, y) on the screen. */
    public void showPopupWindow(int x, int y) {
        View root = rootOf(null);
        if (!canShow() || root == null) {
            return;
        }
        showAt(root, x, y);
    }

    private void showAt(View parent, int x, int y) {
        // Placed content does not cover the screen, so there is no dimmed background.
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(!outSideTouchable);
        popupWindow.setOutsideTouchable(outSideDismiss);
        ((FrameLayout.LayoutParams) contentView.getLayoutParams()).gravity = Gravity.NO_GRAVITY;
        if (container != null) {
            container.setBackground(null);
        }
        if (popupWindow.isShowing()) {
            popupWindow.update(x, y, -1, -1);
        } else {
            popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.START, x, y);
        }
        if (onPopupWindowShowListener != null) {
            onPopupWindowShowListener.onShowing();
        }
    }

    /** Moves a shown popup so its top-left corner is at (x, y). */
    public void update(int x, int y) {
        if (popupWindow.isShowing()) {
            popupWindow.update(x, y, -1, -1);
        }
    }

    public void update() {
        if (popupWindow.isShowing()) {
            popupWindow.update();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            try {
                popupWindow.dismiss();
            } catch (IllegalArgumentException ignored) {
                // the window was already removed with its activity
            }
        }
    }

    /** Called after the popup is dismissed, before the OnDismissListener. */
    public void onDismiss() {
    }

    /** Called when the popup's activity is destroyed, after the popup is dismissed. */
    public void onDestroy() {
    }

    /** Returns true to consume a key event sent to the popup. */
    public boolean onDispatchKeyEvent(KeyEvent event) {
        return false;
    }

    /** Returns true to consume a touch before the content gets it. */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    /** Returns true to consume a touch that the content did not handle. */
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * A touch outside the content.
     *
     * @param touchInBackground true when it lands on the popup's own background
     * @param isOutside         true when it is outside the content
     * @return true to consume it; when false and outside dismissal is on, an ACTION_UP dismisses
     */
    public boolean onOutSideTouch(MotionEvent event, boolean touchInBackground, boolean isOutside) {
        return false;
    }

    /** Dismisses the popup for good; it shows no more. */
    public void destroy() {
        if (destroyed) {
            return;
        }
        dismiss();
        destroyed = true;
        onDestroy();
    }

    // ---------------------------------------------------------------- used by the remote toolbar

    /** Called when the popup is shown. */
    public interface OnPopupWindowShowListener {
        void onShowing();
    }

    private OnPopupWindowShowListener onPopupWindowShowListener;
    private boolean fitSize = true;

    public void setOnPopupWindowShowListener(OnPopupWindowShowListener listener) {
        this.onPopupWindowShowListener = listener;
    }

    /**
     * Whether the content may be resized to fit the screen. This window always shows the content
     * at its measured size, so false (keep the size the popup sets itself) is how it behaves.
     */
    public void setFitSize(boolean fitSize) {
        this.fitSize = fitSize;
    }

    public boolean isFitSize() {
        return fitSize;
    }

    /**
     * Called after the popup is placed next to an anchor, with both rectangles in screen
     * coordinates, e.g. to point an arrow of the content at the anchor.
     */
    public void onPopupLayout(Rect popupRect, Rect anchorRect) {
    }
}
