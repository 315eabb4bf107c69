/*
 * What the Netty handlers need from a center connection: connect and disconnect, connection
 * callbacks, a retry policy and the current channel.
 */
package com.valdeto.desktop.net_service_module.center.core

import io.netty.channel.Channel

interface ICenterClient {
    //connect接口
    fun connect()
    //disconnect接口
    fun disconnect()
    //disconnected回调
    fun onDisconnected(reason: String)

    //connected回调
    fun onConnected()

    val retryPolicy: RetryPolicy
    fun getChannel():Channel?
}
