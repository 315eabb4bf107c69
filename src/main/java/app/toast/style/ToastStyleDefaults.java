/*
 * Gives fixed default values for IToastStyle properties. Every method ignores its style argument
 * and returns a constant: gravity 17, both margins 0.0f, and both colors 0.
 */
package app.toast.style;

import com.hjq.toast.config.IToastStyle;

/**
 * Default values for IToastStyle.
 */
public final class ToastStyleDefaults {

    public static int getGravity(final IToastStyle toastStyle) {
        return 17;
    }

    public static float getHorizontalMargin(final IToastStyle toastStyle) {
        return 0.0f;
    }

    public static float getVerticalMargin(final IToastStyle toastStyle) {
        return 0.0f;
    }

    public static int getBackgroundColor(final IToastStyle toastStyle) {
        return 0;
    }

    public static int getTextColor(final IToastStyle toastStyle) {
        return 0;
    }
}
