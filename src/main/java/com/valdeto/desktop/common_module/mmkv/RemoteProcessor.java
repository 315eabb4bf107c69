/*
 * Declares the key strings callers use with the "remote" store, whose name the constructor passes
 * to the AMmkvProcessorImpl base, and one int default for the mouse mode. As the inline comments
 * note, several keys hold the last time a reminder dialog was shown.
 */
package com.valdeto.desktop.common_module.mmkv;

import android.content.Context;

import com.valdeto.desktop.module_mmkv.cofig.AMmkvProcessorImpl;

public class RemoteProcessor extends AMmkvProcessorImpl {

    /**
     * Entries saved under a key are found only while its string stays the same, so changing a
     * value here leaves what was stored under the old string unreachable.
     */
    public static String showNoSecretConnectTipsKey = "show_no_secret_connect_tips";
    public static String controlPcOrientationKey = "control_pc_orientation";
    static public String isRemoteKey = "is_remote";
    static public String useRemoteMouseKey = "use_remote_mouse";
    static public String openTouchModeVirtualMouseKey = "open_touch_mode_virtual_mouse_new";
    static public String openPointerModeVirtualMouseKey = "open_pointer_mode_virtual_mouse";
    static public String isPointerModeKey = "is_pointer_mode_new";
    static public String touchVirtualMouseSizeKey = "touch_virtual_mouse_size";
    /**
     * Unlike the members around it, this is a value rather than a key. It is shared static state,
     * so an assignment anywhere changes it for every reader.
     */
    static public int defaultMouseMode = 2;
    public static String controlledUpdateTipTimeKey = "controlled_update_tip_time"; //被控更新提醒弹窗上次弹出时间
    public static String pluginBuyTipTimeKey = "pluin_buy_tip_time"; //插件购买提醒弹窗上次弹出时间
    public static String controlledPluginExpireTipTimeKey = "controlled_plugin_expire_tip_time"; //被控插件已过期提醒弹窗上次弹出时间
    static public String userResolutionSettingKey = "user_resolution_setting";//用户解析度设置
    static public String userRateRefreshKey = "user_rate_refresh";//用户帧率设置
    static public String clickJoystickMappingKey = "click_joystick_mapping";//查看游戏手柄映射
    static public String remoteSoundKey = "remote_sound";//使用远程音频
    static public String remotePrivateKey = "remote_private";//远程隐私模式
    static public String virtualScreenPrivateKey = "virtual_screen_private";//虚拟界面远程隐私模式
    static public String clickPatternKey = "click_pattern";//点击触发的模式
    static public String remotePatternKey = "remote_pattern";
    static public String remoteLockScreenKey = "remote_lock_screen";//远程锁屏
    static public String remoteAlwaysLockScreenKey = "remote_always_lock_screen";//远程始终锁屏
    static public String userImageQualityKey = "user_image_quality";//图像质量设置
    static public String remoteCurrentRotationKey = "remote_current_rotation";// 被控端旋转角度

    public RemoteProcessor(Context context) {
        super(context, "remote");
    }
}
