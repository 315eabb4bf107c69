/*
 * Netty TCP client that opens one connection to a host and port and passes received data and
 * connection state to a TdTcpClientListener through a TdTcpClientHandler. Clients come from
 * Builder, and setListener must be called before connecting, because the handler takes the
 * listener that is set when the channel is initialized. connectServer blocks its calling thread
 * for the whole life of the connection and then shuts its event loop group down, so
 * connectInBackground runs it on a new thread. sendMessage writes the given bytes as they are on
 * the current channel and adds no length prefix.
 */
package com.valdeto.desktop.common_module.net.tdclient;

import com.valdeto.desktop.common_module.common.executors.AppExecutor;
import com.valdeto.desktop.common_module.utils.DeviceUtils;
import com.valdeto.desktop.common_module.utils.LogX;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

public class TdTcpClient {
    public String host;
    public int port;
    /**
     * Passed back in every listener callback and log line for this client.
     */
    public int index;
    /**
     * When true, inbound data is split into frames by a 4-byte big-endian length prefix that the
     * handler skips. When false, each read is delivered exactly as it arrived.
     */
    public boolean lengthFieldEnabled = true;

    public EventLoopGroup eventLoopGroup;
    /**
     * Set in initChannel and again when the connect succeeds. It still points at the last channel
     * after a disconnect, so sendMessage checks isActive before writing.
     */
    public Channel channel;

    public boolean connected = false;

    public TdTcpClientListener listener;

    public int retryLimit = Integer.MAX_VALUE;
    /**
     * Set when connectServer starts and cleared when the connect attempt completes, whether it
     * succeeds or fails. connectInBackground checks it so that it does not start a second attempt.
     */
    public boolean connecting = false;

    public long timeoutMillis = 5 * 1000L;

    /**
     * 初始化
     * @param host 主机ip
     * @param port 主机 端口
     */
    private TdTcpClient(String host, int port, int index, boolean lengthFieldEnabled) {
        this.host = host;
        this.port = port;
        this.index = index;
        this.lengthFieldEnabled = lengthFieldEnabled;
    }

    private Object doConnect() {
        connectServer();
        return null;
    }

    /**
     * Does nothing while an attempt is in progress. Otherwise connectServer runs on a new thread
     * and blocks there until the connection closes.
     */
    public void connectInBackground() {
        if (connecting) {
            return;
        }
        AppExecutor.INSTANCE.runNewThread(this::doConnect);
    }

    /**
     * Synchronized on this, so a second caller waits until the previous connection has fully
     * closed. Returns at once if already connected. The finally block clears connected, closes the
     * channel if it is still open and shuts the group down, so each call builds a fresh event loop
     * group.
     */
    public final void connectServer() {
        synchronized (this) {
            ChannelFuture channelFuture = null;
            if (connected) {
                return;
            }
            connecting = true;

            // Configure the client.
            int coreCount = DeviceUtils.getCpuCoreCount();
            // One event-loop thread per CPU core. The group is created on each call and shut down
            // in finally.
            eventLoopGroup = new NioEventLoopGroup(coreCount);
            Bootstrap b = new Bootstrap();
            // The high and low water marks are both 5 MiB (5,242,880 bytes), so writability
            // switches at a single threshold. The socket send and receive buffers request the same
            // size.
            b.group(eventLoopGroup).option(ChannelOption.TCP_NODELAY, true)
                    .option(ChannelOption.WRITE_BUFFER_HIGH_WATER_MARK, 5 * 1024 * 1024)
                    .option(ChannelOption.WRITE_BUFFER_LOW_WATER_MARK, 5 * 1024 * 1024)
                    .option(ChannelOption.SO_SNDBUF, 5 * 1024 * 1024)
                    .option(ChannelOption.SO_RCVBUF, 5 * 1024 * 1024)
                    .channel(NioSocketChannel.class)
                    .handler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        public void initChannel(SocketChannel ch) throws Exception {
                            // Known before it connects: its active callback (where the listener's first
                            // sends go) can run before the connect listener below is attached.
                            channel = ch;
                            ChannelPipeline pipeline = ch.pipeline();
                            if (lengthFieldEnabled) {
                                // Accepts frames up to 10 MiB. The 4-byte length field at offset 0
                                // counts only the payload and stays in the frame (strip 0): a
                                // header of 5 plus 5 bytes makes a 9-byte frame. A longer length
                                // raises an exception, which the handler reports as an error
                                // before closing the connection.
                                pipeline.addLast(new LengthFieldBasedFrameDecoder(10 * 1024 * 1024, 0, 4, 0, 0, false));
                            }
                            // Each channel gets a new handler, bound to the listener that is set
                            // at this moment.
                            pipeline.addLast(new TdTcpClientHandler(listener, lengthFieldEnabled, index));
                        }
                    });
            try {
                // Start the client.
                channelFuture = b.connect(host, port).addListener(new ChannelFutureListener() {
                    @Override
                    public void operationComplete(ChannelFuture future) throws Exception {
                        if (future.isSuccess()) {
                            connected = true;
                            channel = future.channel();
                            LogX.infoWithTag("TdTcpClient", "SecureConnectTag, todesk==connect ok. " + host + " " + port);
                        } else {
                            connected = false;
                            LogX.errorWithTag("TdTcpClient", "SecureConnectTag, todesk== connect Err."+index);
                        }
                        connecting = false;
                    }
                }).sync();

                // Wait until the connection is closed.
                channelFuture.channel().closeFuture().sync();
            } catch (Exception e) {
                e.printStackTrace();
                LogX.errorWithTag("TdTcpClient", "SecureConnectTag, connectServer error,  msg = " + e);
            } finally {
                // Runs after a failure and after a normal close, so connected is false again
                // before the lock is released.
                connected = false;
                if (channelFuture != null && channelFuture.channel() != null && channelFuture.channel().isOpen()) {
                    channelFuture.channel().close();
                }
                LogX.infoWithTag("TdTcpClient", "todesk== upnp client connect shutdownGracefully." + index);
                eventLoopGroup.shutdownGracefully();
            }
        }

    }

    /**
     * Shutting the group down closes its channel, which lets a blocked connectServer return and
     * run its finally block.
     */
    public void shutdown(){
        if (eventLoopGroup != null) {
            eventLoopGroup.shutdownGracefully();
        }
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Returns whether the write was queued, not whether it succeeded; the outcome reaches
     * messageListener later on the event loop. When there is no active channel it returns false
     * and never calls messageListener. The array is wrapped, not copied, so the caller must leave
     * it unchanged until the callback. messageListener must be non-null.
     */
    public boolean sendMessage(byte[] bytes, MessageStateListener messageListener) {
        boolean writeAndFlushSuccess = channel != null && channel.isActive();
        try {
            if (writeAndFlushSuccess) {

                ByteBuf byteBuf = Unpooled.wrappedBuffer(bytes);
                channel.writeAndFlush(byteBuf).addListener(new ChannelFutureListener() {
                    @Override
                    public void operationComplete(ChannelFuture future) throws Exception {
                        if (future.isSuccess()) {
                            LogX.infoWithTag("TdTcpClient", "todesk==capsend== send isSuccess."+index+"==发送长度:"+bytes.length);
                            messageListener.isSendSuccess(future.isSuccess());

                        } else {
                            future.cause().printStackTrace();
                            LogX.infoWithTag("TdTcpClient", "todesk==capsend== "+index+"send error:" + future.cause().toString());
                            messageListener.isSendSuccess(false);
                        }
                    }
                });
            }
        } catch (Exception e) {

        }

        return writeAndFlushSuccess;
    }

    public void setListener(TdTcpClientListener listener) {
        this.listener = listener;
    }


    /**
     * Host and port have no defaults. index defaults to 0 and length framing defaults to on.
     */
    public static class Builder {
        public String host;
        public int port;
        public int maxFrameLength = 10 * 1024 * 1024;

        public int retryLimit = Integer.MAX_VALUE;

        public long timeoutMillis = 5 * 1000L;

        public boolean lengthFieldEnabled = true;

        public int index;

        public Builder host(String host) {
            this.host = host;
            return this;
        }

        public Builder index(int index) {
            this.index = index;
            return this;
        }

        public Builder retryLimit(int retryLimit) {
            this.retryLimit = retryLimit;
            return this;
        }

        public Builder lengthFieldEnabled(boolean lengthFieldEnabled) {
            this.lengthFieldEnabled = lengthFieldEnabled;
            return this;
        }

        public Builder port(int port) {
            this.port = port;
            return this;
        }

        /**
         * Passes host, port, index and the framing flag to the private constructor, then copies
         * the retry limit and timeout into fields. The listener still has to be set with
         * setListener.
         */
        public TdTcpClient build() {
            TdTcpClient client = new TdTcpClient(this.host, this.port, this.index, lengthFieldEnabled);
            client.retryLimit = this.retryLimit;
            client.timeoutMillis = this.timeoutMillis;
            return client;
        }
    }

}
