/*
 * Foreground strategy, which CenterServerManager picks in restartServer and stopServer, and in
 * enterIdle whenever no control or screen session is active, the background case included. With
 * the center enabled, trickHeartBreak posts a type 1 heartbeat through the event bus. When the
 * center is disabled it only sets break level 1 on CenterBreakManager. Reconnecting goes to
 * CenterConnector.isCenterLoggedInOrReconnect.
 */
package com.valdeto.desktop.net_service_module.center.core.strategy

import android.os.Bundle
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.net_service_module.center.core.CenterBreakManager
import com.valdeto.desktop.net_service_module.center.core.CenterConnector
import com.valdeto.module_eventbus.BusProvider

/**
 * 中心服务-前台策略
 */
class CenterServerForegroundStrategy : ICenterServerStrategy {

    companion object {
        const val TAG = "CenterServerForegroundStrategy"

        private var instance: CenterServerForegroundStrategy? = null

        /**
         * Later factory calls reuse the instance stored here and do not build a new one.
         */
        fun getOrCreate() = instance ?: CenterServerForegroundStrategy().also { instance = it }

        @Synchronized
        fun getInstance(): CenterServerForegroundStrategy = getOrCreate()
    }

    override fun trickHeartBreak() {
        LogX.i(TAG, "trickHeartBreak")
        // 首先，检查中心服务是否可用
        if (CenterConnector.centerOpEnable) {
            // 如果中心服务可用
            BusProvider.getInstance().send(
                Action.CENTER_HEARTBEAT, Bundle().apply {
                    putInt("heartbeat_type", 1)
                }
            )
        } else {
            // 如果中心服务不可用，设置中心服务降级
            CenterBreakManager.getInstance()
                .setBreakLevel(1)
        }
    }

    override fun trickTryConnect() {
        LogX.i(TAG, "trickTryConnect")
        CenterConnector.isCenterLoggedInOrReconnect()
    }
}
