/*
 * Heartbeat and reconnect strategy used while the control bit is set in CenterServerManager's
 * state. If the center is enabled, trickHeartBreak sends a bus heartbeat of type 3; if it is
 * disabled, it sets break level 2 instead. trickTryConnect defers to
 * CenterConnector.isCenterLoggedInOrReconnect, the same call every strategy makes.
 */
package com.valdeto.desktop.net_service_module.center.core.strategy

import android.os.Bundle
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.net_service_module.center.core.CenterBreakManager
import com.valdeto.desktop.net_service_module.center.core.CenterConnector
import com.valdeto.module_eventbus.BusProvider

/**
 * 中心服务-控制策略
 */
class CenterControlStrategy : ICenterServerStrategy {

    companion object {
        const val TAG = "CenterServerControlStrategy"

        private var instance: CenterControlStrategy? = null

        fun getOrCreate() = instance ?: CenterControlStrategy().also { instance = it }

        /**
         * The factory creates this class through this synchronized method, so it always hands out
         * the one stored object.
         */
        @Synchronized
        fun getInstance(): CenterControlStrategy = getOrCreate()
    }

    override fun trickHeartBreak() {
        LogX.i(TAG, "trickHeartBreak")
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
