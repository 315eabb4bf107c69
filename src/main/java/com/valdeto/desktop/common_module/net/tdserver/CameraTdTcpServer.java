/*
 * Netty TCP server, shared through getInstance, that listens on a port and gives each accepted
 * connection its own TdServerHandler, which forwards events to the TdServerListener. startServer
 * blocks until the server socket closes, then calls onStopServer and shuts down both single-thread
 * groups, so startInBackground runs it on a new thread. The listener must be set before starting,
 * because each handler reads it when its connection is initialized and startServer calls it
 * directly. Outbound data goes only to the channel given through setChannel; this class never sets
 * that channel itself.
 */
package com.valdeto.desktop.common_module.net.tdserver;

import com.valdeto.desktop.common_module.common.executors.AppExecutor;
import com.valdeto.desktop.common_module.utils.LogX;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;

public class CameraTdTcpServer {

    public EventLoopGroup bossGroup;
    public EventLoopGroup workerGroup;
    public static CameraTdTcpServer instance;
    public boolean running = false;

    public int maxFrameLength = 5 * 1024 * 1024;

    public TdServerListener listener;

    public Channel channel;

    /**
     * Reads the listener at call time, so each new connection gets the listener that is current
     * when it is accepted.
     */
    public static TdServerListener getListener(CameraTdTcpServer tcpServer) {
        return tcpServer.listener;
    }


    /**
     * Takes the lock only while instance is null. The second check inside the lock stops two
     * racing callers from both constructing an instance.
     */
    public static CameraTdTcpServer getInstance() {
        if (instance == null) {
            synchronized (CameraTdTcpServer.class) {
                if (instance == null) {
                    instance = new CameraTdTcpServer();
                }
            }
        }
        return instance;
    }


    public void startInBackground(int port) {
        AppExecutor.INSTANCE.runNewThread(() -> start(port));
    }

    public Object start(int port) {
        startServer(port);
        return null;
    }

    private Object startServer(int port) {
        // The boss group accepts connections and the worker group handles their I/O, each on one
        // thread. Both are created on each start and stored in fields so that stopServer can reach
        // them.
        bossGroup = new NioEventLoopGroup(1);
        workerGroup = new NioEventLoopGroup(1);
        try {
            ServerBootstrap b = new ServerBootstrap();
            // Accepted sockets use keep-alive, no Nagle delay, and 5 MiB (5,242,880-byte) socket
            // buffers and write water marks.
            b.group(bossGroup, workerGroup)
                    .channel(NioServerSocketChannel.class)
                    .childOption(ChannelOption.SO_KEEPALIVE, true)
                    .childOption(ChannelOption.TCP_NODELAY, true)
                    .childOption(ChannelOption.WRITE_BUFFER_HIGH_WATER_MARK, 5 * 1024 * 1024)
                    .childOption(ChannelOption.WRITE_BUFFER_LOW_WATER_MARK, 5 * 1024 * 1024)
                    .childOption(ChannelOption.SO_SNDBUF, 5 * 1024 * 1024)
                    .childOption(ChannelOption.SO_RCVBUF, 5 * 1024 * 1024)
                    .childHandler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        public void initChannel(SocketChannel ch) throws Exception {
                            // A new handler per connection keeps the buffering and handshake state
                            // of TdServerHandler separate for each connection.
                            ch.pipeline().addLast(new TdServerHandler(getListener(CameraTdTcpServer.this)));
                        }
                    });

            // Bind and start to accept incoming connections.
            ChannelFuture f = b.bind(port).sync();
            LogX.infoWithTag("CameraTdTcpServer", "todesk===" + CameraTdTcpServer.class.getName() + " started and listen on " + f.channel().localAddress());
            running = true;
            listener.onStartServer(port);
            // Wait until the server socket is closed.
            f.channel().closeFuture().sync();
        } catch (Exception e) {
            e.printStackTrace();
            LogX.error(e.toString());
        } finally {
            // running becomes false and onStopServer fires whether the start failed or the server
            // closed normally.
            running = false;
            listener.onStopServer();
            workerGroup.shutdownGracefully();
            bossGroup.shutdownGracefully();
            LogX.infoWithTag("CameraTdTcpServer", "todesk===server shutdown！");
        }
        return null;
    }


    /**
     * Shutting the groups down closes the server channel, which lets the blocked startServer
     * thread finish. The fields still point at the terminated groups afterwards.
     */
    public void stopServer() {
        try {
            if (workerGroup != null) {
                workerGroup.shutdownGracefully();
            }
            if (bossGroup != null) {
                bossGroup.shutdownGracefully();
            }
        } catch (Exception e) {
            LogX.errorWithTag("CameraTdTcpServer", "todesk==upnp Server disconnect: " + e.toString());
        }

    }

    public boolean isRunning() {
        return running;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    /**
     * Returns whether the write was queued on an active stored channel. futureListener receives
     * the result later and is never called when this returns false. msg is wrapped without being
     * copied.
     */
    public boolean sendMessage(byte[] msg, ChannelFutureListener futureListener) {
        boolean canSend = channel != null && channel.isActive();
        if (canSend) {
            ByteBuf byteBuf = Unpooled.wrappedBuffer(msg);
            if (channel != null) {
                channel.writeAndFlush(byteBuf).addListener(futureListener);
            }
        }
        return canSend;
    }

    public void setListener(TdServerListener listener) {
        this.listener = listener;
    }

}
