/*
 * Callback that SettingManager.doSettingReq calls to run a setting update.
 */
package com.valdeto.setting;

public interface SettingReqExecutor {
    void updateSetting();
}
