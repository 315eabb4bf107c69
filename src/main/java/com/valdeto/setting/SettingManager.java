/*
 * Java front end for the settinglib native library. Public static methods forward to private
 * native ones, while doSettingReq and settingLogImp pass work on to an executor and a logger set
 * from Java, doing nothing while those are null. The typed getters fetch a setting string from
 * native code and convert it with SafeOperate, falling back to the caller's default.
 */
package com.valdeto.setting;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SettingManager{
    static
    {
        // Runs when the class first initializes, so each native method below is bound before any
        // call.
        System.loadLibrary("settinglib");
    }

    public static void initSetting(long ctx, boolean isDebug, @NonNull String deviceId) {
        // Native init runs first, and only then is the callback handler switched on.
        jniInitialize(ctx, isDebug, deviceId);
        SettingManager.setCallbackHandler(true);
    }
    public static void startSettingUpdateTask() {
        SettingManager.startSettingTask();
    }
    public static void updateSettingFromJson(@NonNull String json) {
        SettingManager.updateSetting(json);
    }
    public static void removeAllSetting() {
        SettingManager.clearAllSetting();
    }
    public static void release() {
        // Switches the callback handler off and clears the executor and logger before
        // nativeRelease, so doSettingReq and settingLogImp return early from then on.
        SettingManager.setCallbackHandler(false);
        SettingManager.reqExecutor = null;
        SettingManager.logger = null;
        SettingManager.nativeRelease();
    }

    private native static void    jniInitialize(long ctx, boolean isdebug, String deviceId);
    private native static void    setCallbackHandler(boolean isset);
    private native static void    startSettingTask();
    private native static void    updateSetting(String json);
    private native static void    clearAllSetting();
    private native static String  getSetting(@NonNull String key, @Nullable String defaultValue);
    private native static boolean setString(@NonNull String key, @Nullable String value);
    private native static void    nativeRelease();

    private static void doSettingReq() {
        // Nothing happens until setSettingReqExecutor supplies an executor.
        if (null == SettingManager.reqExecutor) return;

        SettingManager.reqExecutor.updateSetting();
    }

    /**
     * Maps level codes 0 to 4 by position to SettingLogLevel; any code outside that range throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final SettingLogLevel[] index2LogLevel = new SettingLogLevel[]{
            SettingLogLevel.LevelDebug,   SettingLogLevel.LevelInfo,    SettingLogLevel.LevelWarning,
            SettingLogLevel.LevelError,   SettingLogLevel.LevelNone
    };
    private static SettingReqExecutor reqExecutor = null;
    private static SettingLogger      logger = null;

    @SuppressWarnings("unused")
    private static void settingLogImp(int level, String file, int line, String function, String message) {
        if (null == logger) return;

        switch (index2LogLevel[level]) {
            case LevelDebug:
                logger.d("SettingHelper", message);
                break;
            case LevelInfo:
                logger.i("SettingHelper", message);
                break;
            case LevelWarning:
                logger.w("SettingHelper", message);
                break;
            case LevelError:
                logger.e("SettingHelper", message);
                break;
            default: break;
        }
    }

    public static void setSettingReqExecutor(@Nullable SettingReqExecutor reqExecutor) {
        SettingManager.reqExecutor = reqExecutor;
    }
    public static void setSettingLogger(@Nullable SettingLogger logger) {
        SettingManager.logger = logger;
    }
    public static int getSettingValue(@NonNull String key, int defaultValue) {
        // A null native default lets a missing value reach SafeOperate, which gives defaultValue
        // for empty or unparsable text; e.g. "42" gives 42 and "4x2" gives the default.
        String setting = SettingManager.getSetting(key, null);
        return SafeOperate.safeToInt(setting, defaultValue);
    }
    public static long getSettingValue(@NonNull String key, long defaultValue) {
        String setting = SettingManager.getSetting(key, null);
        return SafeOperate.safeToLong(setting, defaultValue);
    }
    public static float getSettingValue(@NonNull String key, float defaultValue) {
        String setting = SettingManager.getSetting(key, null);
        return SafeOperate.safeToFloat(setting, defaultValue);
    }
    public static double getSettingValue(@NonNull String key, double defaultValue) {
        String setting = SettingManager.getSetting(key, null);
        return SafeOperate.safeToDouble(setting, defaultValue);
    }
    public static boolean getSettingValue(@NonNull String key, boolean defaultValue) {
        // Once any text is present the boolean result never falls back: "TRUE" gives true, while
        // "yes" gives false.
        String setting = SettingManager.getSetting(key, null);
        return SafeOperate.safeToBoolean(setting, defaultValue);
    }
    public static String getSettingValue(@NonNull String key, @Nullable String defaultValue) {
        // String reads pass the caller's default straight to native code, with no parsing.
        return SettingManager.getSetting(key, defaultValue);
    }
    public static boolean setSettingValue(@NonNull String key, @Nullable String value) {
        // Returns the boolean result from native code for storing the value.
        return SettingManager.setString(key, value);
    }
}
