package com.valdeto.desktop.common_module.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Screen sizes, unit conversion, orientation, full screen and dialog sizing.
 */
public class ScreenUtil {
    /** Largest width a dialog takes on a wide screen, in dp. */
    private static final float DIALOG_MAX_WIDTH_DP = 360f;
    /** Space left free on each side of a dialog, in dp. */
    private static final float DIALOG_MARGIN_DP = 30f;

    private static int screenWidth;
    private static int screenHeight;
    /** Height kept free at the bottom for on-screen keys (px). */
    private static int bottomKeyHeight;
    /** Width the layout is designed for (px), 0 = the screen's own. */
    private static int designWidth;

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float pxToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int px2sp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDisplayWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /** Height of the whole display, system bars included. */
    public static int getRealScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return getScreenHeight(context);
        }
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    private static int getSystemDimension(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** A tablet: the shorter side is at least 600dp. */
    public static boolean isPad(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isTablet(Context context) {
        return isPad(context);
    }

    public static boolean isTabletLand(Context context) {
        return isPad(context) && isLandscape(context);
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isScreenOrientationPortrait(Context context) {
        return isPortrait(context);
    }

    public static boolean isLandscape(Context context) {
        return !isPortrait(context);
    }

    /** Keeps the current screen size; called when an activity starts or its configuration changes. */
    public static void updateScreenInfo(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static void updateScreenParams(Activity activity) {
        updateScreenInfo(activity);
    }

    public static void adaptScreen(Activity activity) {
        updateScreenInfo(activity);
    }

    /** Width of the screen as last seen by updateScreenInfo (px). */
    public static int getCachedScreenWidth() {
        return screenWidth;
    }

    public static int getCachedScreenHeight() {
        return screenHeight;
    }

    public static void setBottomKeyHeight(int height) {
        bottomKeyHeight = height;
    }

    public static int getBottomKeyHeight() {
        return bottomKeyHeight;
    }

    public static void setDesignWidth(int width) {
        designWidth = width;
    }

    public static int getDesignWidth() {
        return designWidth;
    }

    public static boolean isFullScreen(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        int flags = activity.getWindow().getAttributes().flags;
        return (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    public static void setFullScreen(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideSystemUI(activity);
    }

    /** Hides the status and navigation bars; they come back for a moment on a swipe from the edge. */
    public static void hideSystemUI(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        hideSystemUI(activity.getWindow());
    }

    private static void hideSystemUI(Window window) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** Puts the screen back as it was before a dialog: full screen when the activity is in full screen. */
    public static void refreshScreen(Activity activity) {
        if (isFullScreen(activity)) {
            hideSystemUI(activity);
        }
    }

    public static void adjustLayout(Activity activity) {
        refreshScreen(activity);
    }

    public static void resetScreen(Activity activity) {
        refreshScreen(activity);
    }

    public static void restoreScreen(Activity activity) {
        refreshScreen(activity);
    }

    public static void resetScreenOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    public static void setScreenOrientationAuto(Dialog dialog) {
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        dialog.getWindow().setAttributes(lp);
    }

    public static void hideSoftKeyboard(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        View focus = ((Activity) context).getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Width for a dialog in dp, as DialogUtil.createDialog takes it: the wanted width (px), kept
     * inside the screen with a margin on both sides.
     */
    public static int getDialogWidth(Context context, int wantedWidth) {
        return (int) pxToDp(context, dialogWidthPx(context, wantedWidth));
    }

    /** The wanted width (px), kept inside the screen with a margin on both sides, in px. */
    private static int dialogWidthPx(Context context, int wantedWidth) {
        int maxWidth = getScreenWidth(context) - 2 * dp2px(context, DIALOG_MARGIN_DP);
        return Math.max(0, Math.min(wantedWidth, maxWidth));
    }

    /**
     * Sizes a dialog to the screen: the screen width less the margins, at most 360dp wide on a
     * tablet or in landscape, centred.
     */
    public static void adjustDialog(Dialog dialog) {
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Context context = dialog.getContext();
        int wanted = getScreenWidth(context);
        if (isPad(context) || isLandscape(context)) {
            wanted = dp2px(context, DIALOG_MAX_WIDTH_DP);
        }
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = dialogWidthPx(context, wanted);
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    public static void fitDialog(Dialog dialog) {
        adjustDialog(dialog);
    }

    public static void adaptDialog(Dialog dialog) {
        adjustDialog(dialog);
    }

    public static void adjustDialogSize(Dialog dialog) {
        adjustDialog(dialog);
    }

    public static void fitDialogToScreen(Dialog dialog) {
        adjustDialog(dialog);
    }

    public static void setDialogWidth(Dialog dialog) {
        adjustDialog(dialog);
    }

    /** A dialog that covers the whole screen with the system bars hidden. */
    public static void setDialogFullScreen(Dialog dialog) {
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideSystemUI(window);
    }
}
