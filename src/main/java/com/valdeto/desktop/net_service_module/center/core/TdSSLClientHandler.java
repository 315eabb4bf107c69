/*
 * Relays Netty events for the center connection into TdSSLClient and the listener. Active and
 * inactive events update reported status (1 on connect, 0 on close) only for the channel
 * TdSSLClient holds as current. Each frame from the length decoder has its 4-byte length prefix
 * read off, and the rest goes to onDataReceived. The registration, activation and read-complete
 * events each request another read.
 */
package com.valdeto.desktop.net_service_module.center.core;

import com.valdeto.desktop.common_module.net.TdListener;
import com.valdeto.desktop.common_module.utils.LogX;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

/**
 * 中心服务器连接的消息处理类
 */
public class TdSSLClientHandler extends ChannelInboundHandlerAdapter {
    public TdListener listener;

    public TdSSLClientHandler(TdListener listener) {
        this.listener = listener;
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
        try {
            LogX.infoWithTag("TdSSLClient-new",
                "checkStatus channelInactive channel=" + ctx.channel() + ", TdSSLClient.getInstance"
                    + "().getChannel()=" + TdSSLClient.getInstance().getChannel());
            // Events from older channels are ignored, so closing them does not disconnect the
            // current connection.
            if (ctx.channel() == TdSSLClient.getInstance().getChannel()) {
                TdSSLClient.getInstance().disconnect();
                TdSSLClient.getInstance().setConnected(false);
                LogX.infoWithTag("TdSSLClient-new",
                    "onServiceStatusConnectChanged STATUS_CONNECT_CLOSED");
                listener.onServiceStatusConnectChanged(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        // Set before the channel check, so any channel becoming active marks the client connected.
        TdSSLClient.getInstance().setConnected(true);
        ctx.channel().read();
        LogX.infoWithTag("TdSSLClient-new",
            "channelActive channel=" + ctx.channel() + ",TdSSLClient.getInstance"
                + "().getChannel()=" + TdSSLClient.getInstance()
                .getChannel());
        if (ctx.channel() == TdSSLClient.getInstance().getChannel()) {
            LogX.infoWithTag("TdSSLClient-new",
                "onServiceStatusConnectChanged STATUS_CONNECT_SUCCESS");
            listener.onServiceStatusConnectChanged(1);
        }
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        ByteBuf byteBuf = (ByteBuf) msg;
        try {
            // The decoder keeps the prefix, so readInt consumes it here and packetLen is only
            // logged. Example: a 104-byte frame gives realLen 100.
            int packetLen = byteBuf.readInt();
            int realLen = byteBuf.readableBytes();
            byte[] dst = new byte[realLen];
            byteBuf.readBytes(dst);

            listener.onDataReceived(dst);
            LogX.infoWithTag("TdSSLClientHandler",
                "todesk==" + "channelRead: " + ctx.channel().remoteAddress() + "包长："
                    + packetLen + "实际包的长度:" + realLen);
        } finally {
            // Released in finally, so the buffer is freed even if the listener throws.
            byteBuf.release();
        }
    }

    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
        ctx.channel().read();
        super.channelReadComplete(ctx);
    }

    @Override
    public void channelRegistered(ChannelHandlerContext ctx) throws Exception {
        super.channelRegistered(ctx);
        ctx.channel().read();
    }

    @Override
    public void channelUnregistered(ChannelHandlerContext ctx) throws Exception {
        super.channelUnregistered(ctx);
    }
}
