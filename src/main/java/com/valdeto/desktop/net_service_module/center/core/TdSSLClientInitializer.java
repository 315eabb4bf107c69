/*
 * Builds each new channel's pipeline: a TLS client handler with HTTPS hostname checking, then a
 * length-prefix frame decoder, then TdSSLClientHandler. The order matters because framing must
 * work on decrypted bytes.
 */
package com.valdeto.desktop.net_service_module.center.core;

import com.valdeto.desktop.common_module.net.TdListener;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslContextBuilder;
import io.netty.handler.ssl.SslHandler;

import javax.net.ssl.SSLParameters;

public class TdSSLClientInitializer extends ChannelInitializer<SocketChannel> {
    public TdListener listener;

    public TdSSLClientInitializer(TdListener listener) {
        this.listener = listener;
    }

    @Override
    public void initChannel(SocketChannel ch) throws Exception {
        //配置SSL证书
        SslContext sslContext = SslContextBuilder.forClient()
            .build();
        ChannelPipeline pipeline = ch.pipeline();
        // The engine gets CenterConnector's host and port, not the address passed to connect, so
        // the certificate is checked against that host.
        SslHandler sslHandler = sslContext.newHandler(ch.alloc(), CenterConnector.getCenterHost(), CenterConnector.getCenterPortForConnect());
        SSLParameters sslParameters = sslHandler.engine().getSSLParameters();
        sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
        sslHandler.engine().setSSLParameters(sslParameters);
        pipeline.addLast(sslHandler);
        //基于包长的解码器,处理拆包/粘包  int类型有4个bytes
        pipeline.addLast(new LengthFieldBasedFrameDecoder(5 * 1024 * 1024, 0, 4, 0, 0, false));
        pipeline.addLast(new TdSSLClientHandler(listener));

    }
}
