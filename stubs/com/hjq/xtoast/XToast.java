// Stand-in for com.hjq.xtoast.XToast (JitPack only; not served by any registry here): a floating
// window holding a content view. It is added to the WindowManager of the context it is given (an
// activity window, or an app overlay for a non-activity context) and removed again by cancel() or
// when its duration runs out.
package com.hjq.xtoast;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

@SuppressWarnings("unchecked")
public class XToast<X extends XToast<?>> {

    /** Click callback for a view inside the toast. */
    public interface OnClickListener<V extends View> {
        void onClick(XToast<?> toast, V view);
    }

    /** Callbacks around the toast's time on screen. Each does nothing unless overridden. */
    public interface OnLifecycle {
        /** The window has been added and is on screen. */
        default void onShow(XToast<?> toast) {
        }

        /** The window has been removed from the screen. */
        default void onDismiss(XToast<?> toast) {
        }

        /** The toast has released its window after being dismissed. */
        default void onRecycler(XToast<?> toast) {
        }
    }

    private final Context context;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private final FrameLayout decorView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable cancelRunnable = this::cancel;
    private OnLifecycle lifecycle;
    private int duration;
    private boolean showing;

    public XToast(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.decorView = new FrameLayout(context);
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.CENTER;
        params.windowAnimations = android.R.style.Animation_Toast;
        // Toast-like by default: touches outside pass through and focus stays with the app.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        if (context instanceof Activity) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.packageName = context.getPackageName();
    }

    /** Inflates the layout as the toast's content. */
    public X setContentView(int layoutId) {
        return setContentView(LayoutInflater.from(context).inflate(layoutId, decorView, false));
    }

    /** Uses the view as the toast's content, replacing any earlier one. */
    public X setContentView(View view) {
        decorView.removeAllViews();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            params.width = lp.width;
            params.height = lp.height;
        }
        decorView.addView(view);
        update();
        return (X) this;
    }

    /** Window animation style; 0 means none. */
    public X setAnimStyle(int styleId) {
        params.windowAnimations = styleId;
        update();
        return (X) this;
    }

    /**
     * True lets touches outside the toast reach the window below and keeps input focus there.
     * False makes the toast modal and focusable, so fields inside it can take text input.
     */
    public X setOutsideTouchable(boolean touchable) {
        int bits = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        if (touchable) {
            params.flags |= bits;
        } else {
            params.flags &= ~bits;
        }
        update();
        return (X) this;
    }

    /** Dims what is behind the toast; 0 turns dimming off. */
    public X setBackgroundDimAmount(float amount) {
        params.dimAmount = amount;
        if (amount > 0) {
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        } else {
            params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        }
        update();
        return (X) this;
    }

    /** Gravity of the toast in the screen. */
    public X setGravity(int gravity) {
        params.gravity = gravity;
        update();
        return (X) this;
    }

    /** Vertical offset in pixels from the gravity edge. */
    public X setYOffset(int y) {
        params.y = y;
        update();
        return (X) this;
    }

    /** Soft input mode of the toast window (WindowManager.LayoutParams.SOFT_INPUT_*). */
    public X setSoftInputMode(int mode) {
        params.softInputMode = mode;
        update();
        return (X) this;
    }

    /** Milliseconds after show() at which the toast cancels itself; 0 keeps it until cancel(). */
    public X setDuration(int duration) {
        this.duration = duration;
        if (showing && duration > 0) {
            handler.removeCallbacks(cancelRunnable);
            handler.postDelayed(cancelRunnable, duration);
        }
        return (X) this;
    }

    /** Sets the text of a TextView inside the content. */
    public X setText(int viewId, CharSequence text) {
        ((TextView) findViewById(viewId)).setText(text);
        return (X) this;
    }

    /** Sets the image of an ImageView inside the content from a drawable resource. */
    public X setImageDrawable(int viewId, int drawableId) {
        ((ImageView) findViewById(viewId)).setImageResource(drawableId);
        return (X) this;
    }

    /** Calls the listener when the view with that id inside the content is clicked. */
    public X setOnClickListener(int viewId, OnClickListener<View> listener) {
        View view = findViewById(viewId);
        view.setOnClickListener(v -> listener.onClick(XToast.this, v));
        return (X) this;
    }

    public X setOnToastLifecycle(OnLifecycle lifecycle) {
        this.lifecycle = lifecycle;
        return (X) this;
    }

    /** A view inside the content, or null. */
    public <V extends View> V findViewById(int id) {
        return (V) decorView.findViewById(id);
    }

    public Context getContext() {
        return context;
    }

    /** Adds the window, or updates it when already shown. */
    public void show() {
        if (showing) {
            update();
        } else {
            windowManager.addView(decorView, params);
            showing = true;
            if (lifecycle != null) {
                lifecycle.onShow(this);
            }
        }
        handler.removeCallbacks(cancelRunnable);
        if (duration > 0) {
            handler.postDelayed(cancelRunnable, duration);
        }
    }

    /** Removes the window if it is shown. */
    public void cancel() {
        handler.removeCallbacks(cancelRunnable);
        if (!showing) {
            return;
        }
        showing = false;
        try {
            windowManager.removeViewImmediate(decorView);
        } catch (IllegalArgumentException notAttached) {
            // The host window went away first and took the toast with it.
        }
        if (lifecycle != null) {
            lifecycle.onDismiss(this);
            lifecycle.onRecycler(this);
        }
    }

    private void update() {
        if (showing) {
            windowManager.updateViewLayout(decorView, params);
        }
    }
}
