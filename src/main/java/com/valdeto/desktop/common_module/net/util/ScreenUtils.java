/*
 * Works out the size the screen capturer encodes at, from the real display size, the current
 * stream quality and, when cloud sync is on, a table of per-tier sizes. initSelectedWidthHeight
 * fills resolutionSizes with 16-aligned sizes whose areas come near the 540, 720 and 1080 pixel
 * counts, keyed 1, 2 and 3 like resolutionMode. adjustResolution steps resolutionMode between
 * those tiers, reports each switch to GlobalStat, the engine adapter and UserPref, and then pushes
 * the new size into the capturer. The portrait getters derive width and height in separate calls,
 * and each call rebuilds the table.
 */
package com.valdeto.desktop.common_module.net.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;

import com.valdeto.desktop.common_module.common.BaseApplication;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.connector.ScreenProjectionConnector;
import com.valdeto.desktop.common_module.net.GlobalStat;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.zulerengine.ToDeskAdapter;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Pair;

public class ScreenUtils {
    // 低清比率
    public static double standardRatio = 0.4;
    // 默认高清比率
    public static double highDefinitionRatio = 0.59259;
    // 超清比率
    public static double ultraClearRatio = 0.63;

    /**
     * These replace the three ratios above when the possibly upscaled screen area reaches
     * threshold2k, and are chosen by stream mode the same way.
     */
    public static double standardRatio2k = 0.36;
    // 默认高清比率
    public static double highDefinitionRatio2k = 0.4;
    // 超清比率
    public static double ultraClearRatio2k = 0.48;

    // 1 = standard, 2 = high definition, 3 = ultra clear
    public static AtomicInteger resolutionMode = new AtomicInteger(2);
    /**
     * Maps tier 1, 2 or 3 to its (width, height). Key 0 is present only when the screen is below
     * threshold540, and then holds the raw screen size. Each initSelectedWidthHeight call clears
     * the map and fills it again.
     */
    public static ConcurrentHashMap<Integer, Pair<Integer, Integer>> resolutionSizes = new ConcurrentHashMap<Integer, Pair<Integer, Integer>>();
    /**
     * A selected pair is 0 when the screen is too small for that tier; adjustResolution reads the
     * width to decide whether a step up is allowed.
     */
    public static int selected1080Width = 0, selected1080Height = 0;
    public static int selected720Width = 0, selected720Height = 0;
    public static int selected540Width = 0, selected540Height = 0;

    /**
     * Pixel counts 3,686,400, 2,073,600, 921,600 and 518,400 in order; a screen reaches a tier
     * when its width times height is at least that count.
     */
    public static int threshold2k = 2560 * 1440;
    public static int threshold1080 = 1920 * 1080;
    public static int threshold720 = 1280 * 720;
    public static int threshold540 = 960 * 540;

    /**
     * Target width when a screen below threshold1080 is scaled up, keeping its aspect ratio: 1080
     * for portrait screens, 1920 for the others.
     */
    public static int shortSide = 1080;
    public static int longSide = 1920;
    /**
     * Wall-clock ms of the last tier switch; 0 before the first switch or after
     * resetLastSwitchTime, and 0 means no interval is recorded.
     */
    public static long lastSwitchTime = 0;

    /**
     * Does nothing unless cloud sync is on, and does nothing at all when up is false. With up
     * true, level 1 raises the tier by one and any other level lowers it by one. A raise needs the
     * target tier's selected width to be non-zero and stops at 3; a lowering stops at 1 by
     * returning early. A raise that is refused below 3 still falls through and reapplies the
     * current tier's size.
     */
    public static void adjustResolution(boolean up, int level) {
        LogX.infoWithTag("ScreenUtils","adjustResolution " + up + "  " + level + " cur_selected_adjust_resolution_ration " + resolutionMode.get());
        if (!UserPref.isCloudSynced()) {
            LogX.infoWithTag("ScreenUtils","adjustResolution not open return ");
            return;
        }
        if (up) {
            if (level == 1) {
                if (resolutionMode.get() == 3) {
                    LogX.infoWithTag("ScreenUtils","adjustResolution up already set ID_MODE_ULTRACLEAR.return  ");
                    return;
                } else if (resolutionMode.get() == 2 && selected1080Width != 0) {
                    resolutionMode.set(3);
                    LogX.infoWithTag("ScreenUtils","adjustResolution up to ID_MODE_ULTRACLEAR ");
                    GlobalStat.INSTANCE.setStreamMode(3);
                    ToDeskAdapter.getInstance().setCurResolutionLevel(UserPref.getRoomJoinInfo().getRoom(), 3);
                    UserPref.addIntValue(3);
                    // The first switch, or the first one after resetLastSwitchTime, records no
                    // interval because there is no earlier time to subtract.
                    if (lastSwitchTime != 0) {
                        UserPref.addLongValue(System.currentTimeMillis() - lastSwitchTime);
                    }
                    lastSwitchTime = System.currentTimeMillis();
                } else if (resolutionMode.get() == 1 && selected720Width != 0) {
                    resolutionMode.set(2);
                    LogX.infoWithTag("ScreenUtils","adjustResolution up to ID_MODE_HIGH_DEFINITION ");
                    GlobalStat.INSTANCE.setStreamMode(2);
                    ToDeskAdapter.getInstance().setCurResolutionLevel(UserPref.getRoomJoinInfo().getRoom(), 2);
                    UserPref.addIntValue(2);
                    if (lastSwitchTime != 0) {
                        UserPref.addLongValue(System.currentTimeMillis() - lastSwitchTime);
                    }
                    lastSwitchTime = System.currentTimeMillis();
                }
            } else {
                if (resolutionMode.get() == 3) {
                    resolutionMode.set(2);
                    LogX.infoWithTag("ScreenUtils","adjustResolution down to ID_MODE_HIGH_DEFINITION ");
                    GlobalStat.INSTANCE.setStreamMode(2);
                    ToDeskAdapter.getInstance().setCurResolutionLevel(UserPref.getRoomJoinInfo().getRoom(), 2);
                    UserPref.addIntValue(2);
                    if (lastSwitchTime != 0) {
                        UserPref.addLongValue(System.currentTimeMillis() - lastSwitchTime);
                    }
                    lastSwitchTime = System.currentTimeMillis();
                } else if (resolutionMode.get() == 2) {
                    resolutionMode.set(1);
                    LogX.infoWithTag("ScreenUtils","adjustResolution down to adjust_resolution_ration_standard ");
                    GlobalStat.INSTANCE.setStreamMode(1);
                    ToDeskAdapter.getInstance().setCurResolutionLevel(UserPref.getRoomJoinInfo().getRoom(), 1);
                    UserPref.addIntValue(1);
                    if (lastSwitchTime != 0) {
                        UserPref.addLongValue(System.currentTimeMillis() - lastSwitchTime);
                    }
                    lastSwitchTime = System.currentTimeMillis();
                } else {
                    return;
                }
            }

            LogX.infoWithTag("ScreenUtils","adjustResolution cur_selected_adjust_resolution_ration " + resolutionMode.get());
            // Pushes the stored size for the new tier into the capturer. The stream mode was set
            // above, so later portrait getter calls pick the matching ratio.
            applyResolution(resolutionMode.get());
        }
    }

    /**
     * Does nothing when resolutionSizes has no entry for i or the projection connector is not
     * connected, and skips the resize when there is no capturer. Passing 0 applies the raw size
     * stored for small screens.
     */
    public static void applyResolution(int i) {
        Pair<Integer, Integer> pair = resolutionSizes.get(i);
        if (pair != null) {
            int width = pair.getFirst();
            int height = pair.getSecond();
            LogX.infoWithTag("ScreenUtils","change resolution width " + width + " height " + height);
            if (!ScreenProjectionConnector.getInstance().isConn()) return;
            if (ScreenProjectionConnector.getInstance().getValdetoScreenCapturer() != null) {
                ScreenProjectionConnector.getInstance().getValdetoScreenCapturer().resetValdetoScreenCapturer(width, height);
            }
        }
    }

    /**
     * Resizes the capturer to the width and height that the portrait getters compute from the
     * current stream mode and, with cloud sync on, from the tier table. Nothing is applied while
     * the connector is not connected.
     */
    @RequiresApi
    public static void resetCapturerSize(Context context) {
        int portraitScreenshotWidth = getPortraitScreenshotWidth(BaseApplication.getInstance());
        int portraitScreenshotHeight = getPortraitScreenshotHeight(BaseApplication.getInstance());
        if (!ScreenProjectionConnector.getInstance().isConn()) return;
        if (ScreenProjectionConnector.getInstance().getValdetoScreenCapturer() != null) {
            ScreenProjectionConnector.getInstance().getValdetoScreenCapturer().resetValdetoScreenCapturer(portraitScreenshotWidth, portraitScreenshotHeight);
        }
        LogX.errorWithTag("ScreenUtils","controlwidth79 portraitScreenshotWidth = " + portraitScreenshotWidth + " portraitScreenshotHeight = " + portraitScreenshotHeight);
    }

    /**
     * Rounds up to the next multiple of 16: 1000 becomes 1008, and 1008 stays as it is.
     */
    public static int alignTo16(int number) {
        if (number % 16 == 0)
            return number;
        return (1 + (number / 16)) * 16;
    }

    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        display.getRealMetrics(realMetrics);
        return realMetrics.heightPixels;
    }

    /**
     * A screen below threshold1080 is first scaled so its width is 1080 in portrait or 1920
     * otherwise, so 720x1280 becomes 1080x1920. The stream mode then picks a ratio (1 standard, 2
     * high, anything else ultra), which switches to the 2k set when the scaled area reaches
     * threshold2k. Height times ratio is floored: in mode 2, 1920 × 0.59259 gives 1137. With cloud
     * sync on, the tier table replaces that value, and the result is rounded up to 16, here 1152.
     */
    public static int getPortraitScreenshotHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        display.getRealMetrics(realMetrics);
        int width = realMetrics.widthPixels;
        int height = realMetrics.heightPixels;

        int shortSideLimit = width < height ? shortSide : longSide;

        if (width * height < threshold1080) {
            // Multiplying before dividing keeps the fraction, for example 1280 * 1080 / 720 =
            // 1920.
            int newHeight = height * shortSideLimit / width;
            int newWidth = shortSideLimit;
            width = newWidth;
            height = newHeight;
        }


        LogX.infoWithTag("ScreenUtils","getPortraitScreenshotHeight,heightPixels:" + realMetrics.heightPixels + ",height:" + height + " width " + width);
        double ration;
        if (GlobalStat.INSTANCE.getStreamMode() == 1) {
            ration = standardRatio;
        } else if (GlobalStat.INSTANCE.getStreamMode() == 2) {
            ration = highDefinitionRatio;
        } else {
            ration = ultraClearRatio;
        }
        if (width * height >= threshold2k) {//2k
            LogX.infoWithTag("ScreenUtils","acmeapp==screen_2k_size===0.36。");
            if (GlobalStat.INSTANCE.getStreamMode() == 1) {
                ration = standardRatio2k;
            } else if (GlobalStat.INSTANCE.getStreamMode() == 2) {
                ration = highDefinitionRatio2k;
            } else {
                ration = ultraClearRatio2k;
            }
        }
        int adjustRation = (int) Math.floor(height * ration);
        LogX.infoWithTag("ScreenUtils","  height " + adjustRation + " ration " + ration + " cur_selected_adjust_resolution_level " + resolutionMode.get());
        // Rebuilds the tier table from the real screen size, not the scaled one, and then takes
        // the current tier's height. Key 0 is a fallback only for screens below threshold540; when
        // neither key exists, the ratio-based value stays.
        if (UserPref.isCloudSynced()) {
            initSelectedWidthHeight(context, false);
            if (resolutionSizes.containsKey(resolutionMode.get())) {
                adjustRation = resolutionSizes.get(resolutionMode.get()).getSecond();
            } else {
                if (resolutionSizes.containsKey(0)) {
                    adjustRation = resolutionSizes.get(0).getSecond();
                }
            }
        } else {
            LogX.infoWithTag("ScreenUtils"," isIsAdjustResolutionBitrate  false ");
        }
        // Tier heights are already multiples of 16, so this rounding changes only ratio-based
        // values and a raw key 0 size.
        if (adjustRation % 16 != 0) {
            int zhengshu = adjustRation / 16;
            adjustRation = (zhengshu + 1) * 16;
        }
        LogX.infoWithTag("ScreenUtils"," adjustRation height: " + adjustRation);

        return adjustRation;
    }

    /**
     * Same steps as the height getter, applied to width and to the first value of the tier pair.
     * In mode 2 on a 1080x1920 screen, 1080 × 0.59259 = 639.997 floors to 639 and rounds up to
     * 640, which pairs with height 1152.
     */
    public static int getPortraitScreenshotWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        display.getRealMetrics(realMetrics);
        int width = realMetrics.widthPixels;
        int height = realMetrics.heightPixels;

        int shortSideLimit = width < height ? shortSide : longSide;

        if (width * height < threshold1080) {
            int newHeight = height * shortSideLimit / width;
            int newWidth = shortSideLimit;
            width = newWidth;
            height = newHeight;
        }

        LogX.infoWithTag("ScreenUtils","getPortraitScreenshotWidth,widthPixels:" + realMetrics.widthPixels + ",width:" + width + " height " + height);

        double ration;
        if (GlobalStat.INSTANCE.getStreamMode() == 1) {
            ration = standardRatio;
        } else if (GlobalStat.INSTANCE.getStreamMode() == 2) {
            ration = highDefinitionRatio;
        } else {
            ration = ultraClearRatio;
        }
        if (width * height >= threshold2k) {//2k
            LogX.infoWithTag("ScreenUtils","acmeapp==screen_2k_size===0.36。");
            if (GlobalStat.INSTANCE.getStreamMode() == 1) {
                ration = standardRatio2k;
            } else if (GlobalStat.INSTANCE.getStreamMode() == 2) {
                ration = highDefinitionRatio2k;
            } else {
                ration = ultraClearRatio2k;
            }
        }

        int adjustRation = (int) Math.floor(width * ration);
        LogX.infoWithTag("ScreenUtils","  width " + adjustRation + " ration " + ration + " cur_selected_adjust_resolution_level " + resolutionMode.get());
        if (UserPref.isCloudSynced()) {
            initSelectedWidthHeight(context, false);
            if (resolutionSizes.containsKey(resolutionMode.get())) {
                adjustRation = resolutionSizes.get(resolutionMode.get()).getFirst();
            } else {
                if (resolutionSizes.containsKey(0)) {
                    adjustRation = resolutionSizes.get(0).getFirst();
                }
            }
        } else {
            LogX.infoWithTag("ScreenUtils"," isIsAdjustResolutionBitrate false ");
        }
        if (adjustRation % 16 != 0) {
            int zhengshu = adjustRation / 16;
            adjustRation = (zhengshu + 1) * 16;
        }
        LogX.infoWithTag("ScreenUtils"," adjustRation  width " + adjustRation);
        return adjustRation;
    }

    /**
     * Raw real-metrics size, with width at index 0 and height at index 1, without the scaling the
     * portrait getters apply.
     */
    public static int[] getScreenSize(Context context) {
        int[] screenSize = new int[2];
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        display.getRealMetrics(realMetrics);
        screenSize[0] = realMetrics.widthPixels;
        screenSize[1] = realMetrics.heightPixels;
        return screenSize;
    }

    /**
     * Prefers the capturer's current size. If there is no capturer or either side is 0, both sides
     * come from the portrait getters, which with cloud sync on also rebuild the tier table.
     */
    public static int[] getCaptureSize() {
        int[] screenSize = new int[2];
        if (ScreenProjectionConnector.getInstance().getValdetoScreenCapturer() != null) {
            screenSize[0] = ScreenProjectionConnector.getInstance().getValdetoScreenCapturer().getWidth();
            screenSize[1] = ScreenProjectionConnector.getInstance().getValdetoScreenCapturer().getHeight();
        }
        if (screenSize[0] == 0 || screenSize[1] == 0) {
            screenSize[0] = getPortraitScreenshotWidth(BaseApplication.getInstance());
            screenSize[1] = getPortraitScreenshotHeight(BaseApplication.getInstance());
        }
        return screenSize;
    }

    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        display.getRealMetrics(realMetrics);
        return realMetrics.widthPixels;
    }

    /**
     * For each tier whose pixel count the screen reaches, scales both sides by sqrt(threshold /
     * total), so the area lands near the threshold with the aspect ratio kept, then rounds each
     * side up to 16. A 1440x3200 screen (4,608,000 px) gets ratio 0.6708 for tier 3, giving 965.98
     * by 2146.6, stored as 976x2160; tier 2 uses 0.4472 and gives 656x1440. Tiers out of reach get
     * zeroed selected sizes and no map entry.
     */
    public static Pair<Integer, Integer> initSelectedWidthHeight(Context context, boolean isInitialiezd) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        display.getRealMetrics(realMetrics);
        int outputWidth = realMetrics.widthPixels;
        int outputHeight = realMetrics.heightPixels;
        LogX.infoWithTag("ScreenUtils","initSelectedWidthHeight outputWidth " + outputWidth + " outputHeight " + outputHeight);
        if (!resolutionSizes.isEmpty()) {
            resolutionSizes.clear();
        }
        int width, height;
        int totalPixels = (outputWidth) * (outputHeight);
        if (totalPixels >= threshold1080) {
            double ratio = Math.sqrt((double) threshold1080 / (double) (totalPixels));
            selected1080Width = width = alignTo16((int) (outputWidth * ratio));
            selected1080Height = height = alignTo16((int) (outputHeight * ratio));
            resolutionSizes.put(3, new Pair<Integer, Integer>(width, height));
        } else {
            selected1080Width = 0;
            selected1080Height = 0;
        }

        if (totalPixels >= threshold720) {
            double ratio = Math.sqrt((double) threshold720 / (double) (totalPixels));
            selected720Width = width = alignTo16((int) (outputWidth * ratio));
            selected720Height = height = alignTo16((int) (outputHeight * ratio));
            resolutionSizes.put(2, new Pair<Integer, Integer>(width, height));
        } else {
            selected720Width = 0;
            selected720Height = 0;
        }

        if (totalPixels >= threshold540) {
            double ratio = Math.sqrt((double) threshold540 / (double) (totalPixels));
            selected540Width = width = alignTo16((int) (outputWidth * ratio));
            selected540Height = height = alignTo16((int) (outputHeight * ratio));
            resolutionSizes.put(1, new Pair<Integer, Integer>(width, height));
        } else {
            selected540Width = 0;
            selected540Height = 0;
            // key 0 holds the original screen size
            resolutionSizes.put(0, new Pair<Integer, Integer>(outputWidth, outputHeight));
        }
        //根据初始化的分辨率判断将要展示的哪一个
        LogX.infoWithTag("ScreenUtils","initSelectedWidthHeight isInitialiezd " + isInitialiezd + "select1080Width " + selected1080Width + " select1080Height " + selected1080Height + " select720Width " + selected720Width + " select720Height " + selected720Height + " select540Width " + selected540Width + " select540Height " + selected540Height);
        // With isInitialiezd true, the starting tier is 2 when a 720 size exists and 1 otherwise,
        // so tier 3 is never chosen here. The chosen tier goes to the engine adapter and its size
        // is returned; a screen below threshold540 returns its raw size with tier 1. With false,
        // only the table and the selected sizes change, and null is returned.
        if (isInitialiezd) {
            if (selected720Width != 0) {
                resolutionMode.set(2);
                ToDeskAdapter.getInstance().setCurResolutionLevel(UserPref.getRoomJoinInfo().getRoom(), 2);
                return new Pair<Integer, Integer>(selected720Width, selected720Height);
            } else if (selected540Width != 0) {
                resolutionMode.set(1);
                ToDeskAdapter.getInstance().setCurResolutionLevel(UserPref.getRoomJoinInfo().getRoom(), 1);
                return new Pair<Integer, Integer>(selected540Width, selected540Height);
            } else {
                resolutionMode.set(1);
                ToDeskAdapter.getInstance().setCurResolutionLevel(UserPref.getRoomJoinInfo().getRoom(), 1);
                return new Pair<Integer, Integer>(outputWidth,outputHeight);
            }
        }
        return null;
    }

    /**
     * An empty default language counts as Chinese; otherwise only the code "zh" matches, in any
     * letter case and regardless of region.
     */
    public static boolean isChineseLanguage() {
        String language = Locale.getDefault().getLanguage();
        if (TextUtils.isEmpty(language)) return true;
        return language.toLowerCase().equals("zh");
    }

    /**
     * Makes the next tier switch skip its interval record and start timing afresh.
     */
    public static void resetLastSwitchTime() {
        lastSwitchTime = 0;
    }
}
