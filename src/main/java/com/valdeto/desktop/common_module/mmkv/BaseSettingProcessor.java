/*
 * Declares the key strings for entries in the "base_setting" store, whose name the constructor
 * hands to the AMmkvProcessorImpl base.
 */
package com.valdeto.desktop.common_module.mmkv;

import android.content.Context;

import com.valdeto.desktop.module_mmkv.cofig.AMmkvProcessorImpl;

public class BaseSettingProcessor extends AMmkvProcessorImpl {
    /**
     * Callers read and write entries by these strings, so changing a value makes anything saved
     * under the old string unreachable.
     */
    public static String isAudioKey = "is_audio";
    public static String isWallPaperKey = "is_wall_paper";
    public static String controlledIdKey = "controlledId";
    public static String temporaryPasswordKey = "temporary_password";
    public static String updateTemporaryPasswordKey = "update_temporary_password";
    public static String saveByControlledKey = "save_by_controlled";
    public static String userLastSelectTypeKey = "user_last_select_type";
    public static String lastSelectedModeKey = "key_last_selected_mode";
    public static String controlledEnableKey = "key_is_controlled_enable";
    public static String showConnectRecordKey = "key_show_connect_record";//是否展示连接记录

    public BaseSettingProcessor(Context context) {
        super(context, "base_setting");
    }

}
