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
    public void B(ChannelHandlerContext ctx) {
        try {
            LogX.infoWithTag("TdSSLClient-new",
                "checkStatus channelInactive channel=" + ctx.b() + ", TdSSLClient.getInstance"
                    + "().getChannel()=" + TdSSLClient.getInstance().getChannel());
            if (ctx.b() == TdSSLClient.getInstance().getChannel()) {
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
    public void V(ChannelHandlerContext ctx) throws Exception {
        TdSSLClient.getInstance().setConnected(true);
        ctx.b().read();
        LogX.infoWithTag("TdSSLClient-new",
            "channelActive channel=" + ctx.b() + ",TdSSLClient.getInstance"
                + "().getChannel()=" + TdSSLClient.getInstance()
                .getChannel());
        if (ctx.b() == TdSSLClient.getInstance().getChannel()) {
            LogX.infoWithTag("TdSSLClient-new",
                "onServiceStatusConnectChanged STATUS_CONNECT_SUCCESS");
            listener.onServiceStatusConnectChanged(1);
        }
    }

    @Override
    public void a0(ChannelHandlerContext ctx, Object msg) throws Exception {
        ByteBuf byteBuf = (ByteBuf) msg;
        int packetLen = byteBuf.t2();
        int realLen = byteBuf.G2();
        byte[] dst = new byte[realLen];
        byteBuf.r2(dst);

        listener.onDataReceived(dst);
        LogX.infoWithTag("TdSSLClientHandler",
            "todesk==" + "channelRead: " + ctx.b().F() + "包长："
                + packetLen + "实际包的长度:" + realLen);
    }

    @Override
    public void l(ChannelHandlerContext ctx) throws Exception {
        ctx.b().read();
        super.l(ctx);
    }

    @Override
    public void n(ChannelHandlerContext ctx) throws Exception {
        super.n(ctx);
        ctx.b().read();
    }

    @Override
    public void o(ChannelHandlerContext ctx) throws Exception {
        super.o(ctx);
    }
}
