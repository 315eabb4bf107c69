/*
 * Background heartbeat and reconnect strategy, which ICenterServerStrategy.create returns for
 * BackgroundStrategy. When CenterConnector.centerOpEnable is true, trickHeartBreak posts a
 * heartbeat on the event bus tagged type 2; otherwise it sends nothing and sets break level 4 on
 * CenterBreakManager. trickTryConnect only logs and calls
 * CenterConnector.isCenterLoggedInOrReconnect.
 */
package com.valdeto.desktop.net_service_module.center.core.strategy

import android.os.Bundle
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.net_service_module.center.core.CenterBreakManager
import com.valdeto.desktop.net_service_module.center.core.CenterConnector
import com.valdeto.module_eventbus.BusProvider

class CenterBackGroundStrategy : ICenterServerStrategy {

    companion object {
        const val TAG = "CenterServerBackGroundStrategy"

        private var instance: CenterBackGroundStrategy? = null

        fun getOrCreate() = instance ?: CenterBackGroundStrategy().also {
            instance = it
        }

        /**
         * getInstance holds the companion lock around getOrCreate, which builds the one instance
         * on the first call and returns the stored one afterwards.
         */
        @Synchronized
        fun getInstance(): CenterBackGroundStrategy = getOrCreate()
    }

    override fun trickHeartBreak() {
        LogX.i(TAG, "trickHeartBreak")
        if (CenterConnector.centerOpEnable) {
            BusProvider.getInstance().send(
                Action.CENTER_HEARTBEAT,
                Bundle().apply {
                    putInt("heartbeat_type", 2)
                }
            )
        } else {
            CenterBreakManager.getInstance().setBreakLevel(4)
        }
    }

    override fun trickTryConnect() {
        LogX.i(TAG, "trickTryConnect")
        CenterConnector.isCenterLoggedInOrReconnect()
    }
}
