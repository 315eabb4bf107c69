/*
 * After a 100 ms suspend, updates the touch config's render layout for the new mouse connection
 * state.
 */
package com.valdeto.desktop.host_module.activity

import com.valdeto.desktop.host_module.config.RemoteTouchConfig
import kotlinx.coroutines.delay

/**
 * 处理鼠标连接/断开。注意设置延后时间
 * @param isConnected 是否连接鼠标
 */
suspend fun handleMouseConnectDelay(isConnected: Boolean){
    delay(100)
    RemoteTouchConfig.instance.updateRenderLayout(isConnected)
}
