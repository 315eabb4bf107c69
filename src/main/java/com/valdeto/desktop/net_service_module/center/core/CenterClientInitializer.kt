/*
 * Builds the Netty pipeline for each new center socket channel and lets bus events switch the
 * heartbeat mode. The constructor subscribes to Action.CENTER_HEARTBEAT. Each initChannel call
 * makes a fresh HeartbeatHandler and overwrites the stored one, so a later bus event only reaches
 * the handler of the most recently initialized channel. Inbound bytes pass through idle detection,
 * TLS, length framing, the heartbeat handler and finally CenterTcpHandler, in that order.
 */
package com.valdeto.desktop.net_service_module.center.core

import android.os.Bundle
import android.text.TextUtils
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.net_service_module.center.heartbeat.HeartbeatHandler
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import io.netty.channel.ChannelInitializer
import io.netty.channel.socket.SocketChannel
import io.netty.handler.codec.LengthFieldBasedFrameDecoder
import io.netty.handler.ssl.SslContextBuilder

class CenterClientInitializer(val client: ICenterClient) :
    ChannelInitializer<SocketChannel>(), IBus.OnBusEventListener {

    private var heartbeatHandler: HeartbeatHandler? = null
    init {
        BusProvider.getInstance().subscribe(this, Action.CENTER_HEARTBEAT)
    }

    public override fun initChannel(ch: SocketChannel?) {
        // A client TLS context with no explicit trust manager, so the default trust store decides
        // which server certificates are accepted.
        val sslCtx = SslContextBuilder.forClient()
            .build()
        val pipeline = ch?.pipeline()
        heartbeatHandler = HeartbeatHandler(client)
        // The idle-state handler sits first, so idle timing is measured on raw socket traffic
        // before decryption.
        pipeline?.addLast(heartbeatHandler!!.getIdleStateHandler())
        val sslHandler = sslCtx.newHandler(ch!!.alloc(), CenterConnector.getCenterHost(), CenterConnector.getCenterPortForConnect())
        // Setting the HTTPS endpoint identification makes the TLS engine check the server
        // certificate against the host passed to newHandler.
        sslHandler.engine().sslParameters = sslHandler.engine().sslParameters.apply { endpointIdentificationAlgorithm = "HTTPS" }
        pipeline?.addLast(sslHandler)

        //单帧最大5MB，长度域位于偏移0处、占4字节，不做长度修正，不剥离头部
        pipeline?.addLast(LengthFieldBasedFrameDecoder(5 * 1024 * 1024, 0, 4,0,0,false))

        // Placed after the frame decoder, so it sees whole frames that still begin with their
        // 4-byte length field.
        pipeline?.addLast(heartbeatHandler)
        pipeline?.addLast(CenterTcpHandler(client))
    }
    override fun onBusEvent(action: String, bundle: Bundle?) {
        if(TextUtils.equals(action,Action.CENTER_HEARTBEAT)){
            val heartbeatType =
                bundle?.getInt("heartbeat_type", 1)
            heartbeatHandler?.switchType(heartbeatType ?: 1)
        }
    }
}
