/*
 * Inbound handler for one client connection. It reports connect, disconnect and errors to the
 * TdTcpClientListener as ConnectState codes, together with the client's index, and delivers each
 * received buffer as a byte array. In framed mode each buffer is one frame from the length-field
 * decoder, so its 4-byte header is skipped. Otherwise the bytes of each read are passed on
 * unchanged.
 */
package com.valdeto.desktop.common_module.net.tdclient;

import android.util.Log;

import com.valdeto.desktop.common_module.utils.LogX;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleStateEvent;

public class TdTcpClientHandler extends ChannelInboundHandlerAdapter {

    public boolean framed = true;
    public int index;
    public TdTcpClientListener listener;
    /**
     * listener must be non-null, because every callback uses it.
     */
    public TdTcpClientHandler(TdTcpClientListener listener, boolean framed, int index) {
        this.listener = listener;
        this.index = index;
        this.framed = framed;
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
        // 连接断开之后
        LogX.infoWithTag("TdClientHandler", "todesk==掉线==channelInactive index:"+index);
        listener.onClientStatusConnectChanged(ConnectState.CONNECT_STATE_DISCONNECT, index);
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) {

        // Requests the first read. channelReadComplete requests each following one.
        ctx.channel().read();
        ctx.flush();
        Log.e("TdClientHandler","channelActive");
        //连接成功
        listener.onClientStatusConnectChanged(ConnectState.CONNECT_STATE_SUCCESS,index);

    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        LogX.errorWithTag("TdClientHandler", "SecureConnectTag, -------->> exceptionCaught" + cause.toString());
        // close follows the error report, so channelInactive then also sends the disconnect code
        // to the listener.
        listener.onClientStatusConnectChanged(ConnectState.CONNECT_STATE_ERROR, index);
        cause.printStackTrace();
        ctx.close();
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        ByteBuf byteBuf = (ByteBuf) msg;
        try {
            if (framed) {
                // Skips the length prefix that the decoder leaves in the frame, so a 9-byte frame
                // yields a 5-byte array.
                byteBuf.readInt();

                int len = byteBuf.readableBytes();
                byte[] bytes = new byte[len];
                byteBuf.readBytes(bytes);

                listener.onMessageResponseClient(bytes, index);
            } else {
                int len = byteBuf.readableBytes();
                byte[] bytes = new byte[len];
                byteBuf.readBytes(bytes);
                listener.onMessageResponseClient(bytes, index);
            }
        } finally {
            // The handler owns msg, so the buffer is released even if the listener throws.
            byteBuf.release();
        }
    }
    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) {
        if (evt instanceof IdleStateEvent) {
        }
    }

    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
        // Requests the next read and flushes pending writes before passing the event on.
        ctx.channel().read();
        ctx.flush();
        super.channelReadComplete(ctx);
    }

}
