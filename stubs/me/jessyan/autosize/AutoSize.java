// Stand-in for AndroidAutoSize (me.jessyan:autosize, JCenter era / JitPack; not served by any registry
// here): density conversion. The density becomes screen size /
// design size (in pixels per dp), using the width or the height as AutoSizeConfig says, so a layout
// measured in dp fills the screen the way it filled the design. Once initialised, every activity is
// converted as it is created, unless it implements CancelAdapt.
package me.jessyan.autosize;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import me.jessyan.autosize.internal.CancelAdapt;
import me.jessyan.autosize.utils.ScreenUtils;

public final class AutoSize {
    private static volatile boolean initialised;

    private AutoSize() {
    }

    /** True once initCompatMultiProcess has run. */
    public static boolean checkInit() {
        return initialised;
    }

    /**
     * Initialises from the application of the given context: takes the screen size and starts
     * converting activities as they are created. Safe to call in any process of the app; a second
     * call does nothing.
     */
    public static synchronized void initCompatMultiProcess(Context context) {
        if (initialised) {
            return;
        }
        Application app = (Application) context.getApplicationContext();
        int[] size = ScreenUtils.getScreenSize(app);
        AutoSizeConfig.getInstance().init(app, size[0], size[1]);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (!(activity instanceof CancelAdapt)) {
                    autoConvertDensityOfGlobal(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        initialised = true;
    }

    /** Converts the activity's and the application's density, calling the adapt listener around it. */
    public static void autoConvertDensityOfGlobal(Activity activity) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        onAdaptListener listener = config.getOnAdaptListener();
        if (listener != null) {
            listener.onAdaptBefore(activity, activity);
        }
        convert(activity.getResources());
        Application app = config.getApplication();
        if (app != null) {
            convert(app.getResources());
        }
        if (listener != null) {
            listener.onAdaptAfter(activity, activity);
        }
    }

    /**
     * Sets the display metrics of the resources to the converted density. Nothing changes while the
     * design or screen size in use is not known (0).
     */
    static void convert(Resources resources) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        int designSize = config.isBaseOnWidth() ? config.getDesignWidthInDp() : config.getDesignHeightInDp();
        int screenSize = config.isBaseOnWidth() ? config.getScreenWidth() : config.getScreenHeight();
        if (designSize <= 0 || screenSize <= 0 || resources == null) {
            return;
        }
        float density = screenSize * 1.0f / designSize;
        float initDensity = config.getInitDensity();
        // The user's font scale is kept: scaled density keeps its ratio to density.
        float fontScale = initDensity > 0 ? config.getInitScaledDensity() / initDensity : 1f;
        DisplayMetrics metrics = resources.getDisplayMetrics();
        metrics.density = density;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        metrics.scaledDensity = density * fontScale;
        if (config.isLog()) {
            Log.d("AutoSize", "density=" + density + " densityDpi=" + metrics.densityDpi
                    + " design=" + designSize + "dp screen=" + screenSize + "px");
        }
    }
}
