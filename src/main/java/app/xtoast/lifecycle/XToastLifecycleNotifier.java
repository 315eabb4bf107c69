/*
 * Gives empty default bodies for the shown, dismissed and created XToast lifecycle callbacks, so
 * calling any of them has no effect on the lifecycle or toast passed in.
 */
package app.xtoast.lifecycle;

import com.hjq.xtoast.XToast;

/**
 * Default no-op bodies for XToast.OnLifecycle callbacks.
 */
public final class XToastLifecycleNotifier {

    public static void notifyShown(final XToast.OnLifecycle lifecycle, final XToast toast) {
    }

    public static void notifyDismissed(final XToast.OnLifecycle lifecycle, final XToast toast) {
    }

    public static void notifyCreated(final XToast.OnLifecycle lifecycle, final XToast toast) {
    }
}
