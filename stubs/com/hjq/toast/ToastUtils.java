// Stand-in for com.hjq.toast.ToastUtils (getActivity's ToastUtils, JitPack only; not served by any
// registry here): shows text in an android.widget.Toast built from the layout and gravity set last.
// The app never calls the library's init, so the running Application is used as the context.
package com.hjq.toast;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public final class ToastUtils {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static int layoutId;
    private static int gravity;
    private static int xOffset;
    private static int yOffset;
    private static boolean gravitySet;
    private static Toast current;

    private ToastUtils() {
    }

    /** Layout used for the next toasts; its TextView (android.R.id.message, or the first one found) gets the text. */
    public static void setView(int id) {
        layoutId = id;
    }

    /** Gravity and offsets used for the next toasts. */
    public static void setGravity(int g, int x, int y) {
        gravity = g;
        xOffset = x;
        yOffset = y;
        gravitySet = true;
    }

    /** Shows the text, replacing a toast still on screen. Empty text shows nothing. */
    public static void show(CharSequence text) {
        if (text == null || text.length() == 0) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(text);
        } else {
            HANDLER.post(() -> showNow(text));
        }
    }

    /** Hides the toast on screen, if any. */
    public static void cancel() {
        HANDLER.post(() -> {
            if (current != null) {
                current.cancel();
                current = null;
            }
        });
    }

    private static void showNow(CharSequence text) {
        Context context = application();
        if (context == null) {
            return;
        }
        if (current != null) {
            current.cancel();
        }
        int duration = Toast.LENGTH_SHORT;
        Toast toast;
        if (layoutId != 0) {
            View view = LayoutInflater.from(context).inflate(layoutId, null);
            TextView message = view.findViewById(android.R.id.message);
            if (message == null) {
                message = firstTextView(view);
            }
            if (message != null) {
                message.setText(text);
            }
            toast = new Toast(context);
            toast.setView(view);
            toast.setDuration(duration);
        } else {
            toast = Toast.makeText(context, text, duration);
        }
        if (gravitySet) {
            toast.setGravity(gravity, xOffset, yOffset);
        }
        current = toast;
        toast.show();
    }

    private static TextView firstTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = firstTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Application application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
