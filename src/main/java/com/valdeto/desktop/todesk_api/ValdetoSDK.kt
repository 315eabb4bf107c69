package com.valdeto.desktop.todesk_api

import android.app.Application
import com.valdeto.desktop.todesk_api.config.ValdetoSDKConfig
import com.valdeto.desktop.todesk_api.media.MediaClient
import com.valdeto.desktop.todesk_api.slave.SlaveControlClient

/**
 * SDK 入口：按 ValdetoSDKConfig.workMode 的位建出客户端。
 * bit0 被控端（SlaveControlClient），bit2 音视频通道（MediaClient）；workMode 不大于 0 时不建任何客户端。
 * Until init has run, controlHandler and mediaClient are null.
 */
object ValdetoSDK {

    @Volatile
    var controlHandler: IControlHandler? = null
        private set

    @Volatile
    var mediaClient: IMediaClient? = null
        private set

    fun init(application: Application, config: ValdetoSDKConfig) {
        if (ValdetoWorkMode.isNonPositive(config.workMode)) return
        if (ValdetoWorkMode.isBit0Set(config.workMode) && controlHandler == null) {
            controlHandler = SlaveControlClient(application)
        }
        if (ValdetoWorkMode.isBit2Set(config.workMode) && mediaClient == null) {
            mediaClient = MediaClient()
        }
    }
}
