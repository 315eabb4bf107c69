// Part of the stand-in service (see ApiServer): lets the center protocol and the HTTP APIs share
// one port, as one server address serves both. A connection whose first byte is an ASCII letter
// (an HTTP method) is relayed byte for byte to the HTTP server; one that opens with a TLS record
// (0x16) is a center connection over TLS; any other is a plain center connection.
package apiserver;

import java.util.List;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelOption;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.ssl.SslContext;

class PortSharing extends ByteToMessageDecoder {
    private final int httpPort;
    private final SslContext tls;
    private final ChannelHandler[] centerHandlers;

    PortSharing(int httpPort, SslContext tls, ChannelHandler... centerHandlers) {
        this.httpPort = httpPort;
        this.tls = tls;
        this.centerHandlers = centerHandlers;
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
        if (!in.isReadable()) return;
        byte first = in.getByte(in.readerIndex());
        if ((first >= 'A' && first <= 'Z')) {
            relay(ctx, in.readRetainedSlice(in.readableBytes()));
        } else if (first == 0x16 && tls != null) {
            ctx.pipeline().addLast(tls.newHandler(ctx.alloc()));
            ctx.pipeline().addLast(centerHandlers);
        } else {
            ctx.pipeline().addLast(centerHandlers);
        }
        ctx.pipeline().remove(this);
    }

    private void relay(ChannelHandlerContext ctx, ByteBuf firstBytes) {
        Channel inbound = ctx.channel();
        inbound.config().setAutoRead(false);
        ChannelFuture f = new Bootstrap().group(inbound.eventLoop()).channel(NioSocketChannel.class)
                .option(ChannelOption.AUTO_READ, true)
                .handler(new Pipe(inbound))
                .connect("127.0.0.1", httpPort);
        Channel outbound = f.channel();
        inbound.pipeline().addLast(new Pipe(outbound));
        f.addListener(done -> {
            if (done.isSuccess()) {
                outbound.writeAndFlush(firstBytes);
                inbound.config().setAutoRead(true);
            } else {
                firstBytes.release();
                inbound.close();
            }
        });
    }

    /** Writes what one side reads to the other, and closes the other when one side closes. */
    static class Pipe extends ChannelInboundHandlerAdapter {
        private final Channel to;

        Pipe(Channel to) {
            this.to = to;
        }

        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) {
            to.writeAndFlush(msg);
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            to.close();
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            ctx.close();
        }
    }
}
