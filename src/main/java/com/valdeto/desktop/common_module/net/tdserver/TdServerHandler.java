/*
 * Server-side handler that turns a connection's byte stream into packets for a TdServerListener,
 * tagging each one with the channel's short id. The first 4 bytes received are a handshake and are
 * delivered whole. After that, data is appended to a 10 MiB buffer and cut into packets, each a
 * 4-byte big-endian length followed by that many bytes; the header is removed before delivery. The
 * buffer, the lengths and the handshake flag belong to a single connection, and both servers
 * create a new instance for each connection. Connect and disconnect events pass the Channel itself
 * to the listener.
 */
package com.valdeto.desktop.common_module.net.tdserver;

import android.util.Log;

import com.valdeto.desktop.common_module.utils.LogX;

import io.netty.buffer.ByteBuf;
import io.netty.util.ReferenceCountUtil;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleStateEvent;

import java.util.Objects;

@ChannelHandler.Sharable
public class TdServerHandler extends ChannelInboundHandlerAdapter {

    //接收缓冲区
    public byte[] buffer = new byte[10 * 1024 * 1024];
    //包内容长度
    public int packetLength = 0;
    //缓冲字节数组有效字节数
    public int bufferedLength = 0;

    /**
     * The first 4 bytes after a connection are a handshake; they reach the listener once all have
     * arrived, and any bytes after them are parsed as packets.
     */
    public boolean handshakeDone = false;

    /**
     * Must be non-null, because every event calls it.
     */
    public TdServerListener listener;

    public TdServerHandler(TdServerListener listener) {
        this.listener = listener;
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        Log.e("TdServerHandler", "upnp==channelInactive");
        listener.onChannelDisConnect(ctx.channel());
    }

    /**
     * 拆包
     * @param array byte[]
     */
    public void handleReceivedData(byte[] array, String shortId) {
        // Input that does not fit after the bytes already buffered discards all buffered data and
        // throws. Netty routes the exception to exceptionCaught, which closes the connection.
        if (array.length > buffer.length - bufferedLength) {
            bufferedLength = 0;
            throw new IndexOutOfBoundsException("received data exceeds buffer capacity");
        }
        if (bufferedLength > 0) {
            System.arraycopy(array, 0, buffer, bufferedLength, array.length);
        } else {
            System.arraycopy(array, 0, buffer, 0, array.length);
        }
        bufferedLength += array.length;
        // Loops while at least one header is buffered. For example, with 10 bytes buffered and a
        // header of 3, one 3-byte packet is delivered and 3 bytes remain; that is less than a
        // header, so the loop ends.
        while (bufferedLength >= 4) {
            packetLength = readIntHeader(buffer, 0);
            // A zero-length header is dropped without a callback, and the remaining bytes are
            // shifted to the front.
            if (packetLength == 0) {
                // 处理包长度为0
                if (bufferedLength >= 4) {
                    byte[] bts = new byte[bufferedLength - 4];
                    System.arraycopy(buffer, 4, bts, 0, bufferedLength - 4);
                    System.arraycopy(bts, 0, buffer, 0, bts.length);
                    bufferedLength = bts.length;
                } else {
                    bufferedLength = 0;
                }
                //如果缓冲区剩余数据足够读取下一个包头来求得下一个包的长度
                continue;
            }
            // readIntHeader returns -1 on failure, and a header whose top bit is set reads as
            // negative. Either case, or a length larger than the buffer minus the header, clears
            // the buffer and throws.
            if (packetLength < 0 || packetLength > buffer.length - 4) {
                bufferedLength = 0;
                throw new IndexOutOfBoundsException("invalid packet length: " + packetLength);
            }
            // 如果缓冲区剩余字节不足以解析出下一个包则退出循环
            if ((packetLength + 4) > bufferedLength) {
                break;
            }
            // 读取一个包长度的字节
            final byte[] packet = new byte[packetLength];
            System.arraycopy(buffer, 4, packet, 0, packetLength);
            LogX.infoWithTag("TdServerHandler", "upnp==handleReciveDataToPacket packet4:" + packetLength);
            // 回调监听处理此包
            listener.onMessageResponseServer(packet, shortId);

            //读取一个包后将缓冲区剩余的字节前移
            byte[] bts = new byte[bufferedLength - 4 - packetLength];
            System.arraycopy(buffer, packetLength + 4, bts, 0, bufferedLength - 4 - packetLength);
            System.arraycopy(bts, 0, buffer, 0, bts.length);
            bufferedLength = bts.length;
        }
    }

    /**
     * Throws when the length is not positive. Positions outside the array make System.arraycopy
     * fail.
     */
    public byte[] copyBytes(byte[] bytes, int startLen, int readLen) throws Exception {
        Objects.requireNonNull(bytes, "bytes is null");
        if (readLen <= 0) {
            throw new IndexOutOfBoundsException("read len <= 0");
        }
        byte[] innerByte = new byte[readLen];
        System.arraycopy(bytes, startLen, innerByte, 0, readLen);
        return innerByte;
    }

    /**
     * @param record byte[]
     * @param offset int
     * @return int
     */
    public int readIntHeader(byte[] record, int offset) {
        try {
            byte[] bytes = copyBytes(record, offset, 4);
            int value = 0;
            for (int i = 0; i < 4; i++) {
                int shift = (4 - 1 - i) * 8;
                // The mask keeps each byte unsigned before the shift, and the first byte lands in
                // the top 8 bits.
                value += (bytes[i] & 0x000000FF) << shift;
            }
            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }


    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        Log.e("TdServerHandler", "upnp==channelActive");
        ctx.channel().read();
        ctx.flush();
        listener.onChannelConnect(ctx.channel());
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        // Any pipeline exception, including a parse error from handleReceivedData, closes the
        // connection, which then triggers onChannelDisConnect.
        cause.printStackTrace();
        ctx.close();
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx,
                            Object msg) throws Exception {

        // Copies the bytes into an array and releases msg at once, so all later parsing works on
        // that array.
        ByteBuf byteBuf = (ByteBuf) msg;
        int len = byteBuf.readableBytes();
        byte[] bytes = new byte[len];
        try {
            byteBuf.readBytes(bytes);
        } finally {
            ReferenceCountUtil.release(msg);
        }
        // The first 4 bytes are gathered across reads as the handshake; the rest is parsed as
        // packets.
        if (!handshakeDone) {
            LogX.infoWithTag("TdServerHandler", "upnp==channelRead: " + len);
            // Takes only the bytes still missing from the 4-byte handshake. For example, with 1
            // byte buffered and 10 received, 3 are taken and the other 7 go to packet parsing.
            int take = Math.min(4 - bufferedLength, len);
            System.arraycopy(bytes, 0, buffer, bufferedLength, take);
            bufferedLength += take;
            if (bufferedLength == 4) {
                // Resetting the count before parsing lets the following packets start at buffer
                // offset 0.
                bufferedLength = 0;
                handshakeDone = true;
                listener.onMessageResponseServer(copyBytes(buffer, 0, 4), ctx.channel().id().asShortText());
                if (len > take) {
                    handleReceivedData(copyBytes(bytes, take, len - take), ctx.channel().id().asShortText());
                }
            }

        } else {
            handleReceivedData(bytes, ctx.channel().id().asShortText());
        }
    }


    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) {
        if (evt instanceof IdleStateEvent) {
        }
    }

    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
        ctx.channel().read();
        ctx.flush();
        super.channelReadComplete(ctx);
    }


}
