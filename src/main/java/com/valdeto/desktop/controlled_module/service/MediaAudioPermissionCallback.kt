/*
 * Receives the audio permission result requested alongside screen recording and only logs it.
 * Neither outcome changes any state.
 */
package com.valdeto.desktop.controlled_module.service

import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.PermissionUtil

/**
 * 开启录屏同时完成录音权限
 */
class MediaAudioPermissionCallback : PermissionUtil.IOnGetPermissions {
    override fun onDenied() {
        LogX.d("MediaScreenServiceTAG", "开启录屏时录音权限被拒绝")
    }

    override fun onGranted(allGranted: Boolean) {
        LogX.i("MediaScreenServiceTAG", "开启录屏时具有录音权限")
    }
}
