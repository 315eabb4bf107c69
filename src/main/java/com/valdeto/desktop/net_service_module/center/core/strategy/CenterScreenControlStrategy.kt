/*
 * Screen-sharing strategy, chosen when CenterServerManager's screen-control bit is set and its
 * control bit is not. It behaves the same as CenterControlStrategy: a type 3 heartbeat when the
 * center is enabled, break level 2 when it is not, and the shared reconnect call. Only the log tag
 * differs.
 */
package com.valdeto.desktop.net_service_module.center.core.strategy

import android.os.Bundle
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.net_service_module.center.core.CenterBreakManager
import com.valdeto.desktop.net_service_module.center.core.CenterConnector
import com.valdeto.module_eventbus.BusProvider

/**
 * 中心服务-远程桌面策略
 */
class CenterScreenControlStrategy : ICenterServerStrategy {

    companion object {
        const val TAG = "CenterServerScreenControlStrategy"

        private var instance: CenterScreenControlStrategy? = null

        fun getOrCreate() = instance ?: CenterScreenControlStrategy().also { instance = it }

        @Synchronized
        fun getInstance(): CenterScreenControlStrategy = getOrCreate()
    }

    override fun trickHeartBreak() {
        LogX.i(TAG, "trickHeartBreak")
        // The enabled flag is read on each call, so the one shared instance follows the
        // connector's current state.
        if (CenterConnector.centerOpEnable) {
            BusProvider.getInstance().send(
                Action.CENTER_HEARTBEAT,
                Bundle().apply {
                    putInt("heartbeat_type", 3)
                }
            )
        } else {
            CenterBreakManager.getInstance().setBreakLevel(2)
        }
    }

    override fun trickTryConnect() {
        LogX.i(TAG, "trickTryConnect")
        CenterConnector.isCenterLoggedInOrReconnect()
    }
}
