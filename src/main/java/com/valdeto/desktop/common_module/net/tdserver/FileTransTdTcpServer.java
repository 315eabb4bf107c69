/*
 * Second Netty TCP server singleton, set up like the camera server. Each accepted connection gets
 * a TdServerHandler wired to the current TdServerListener, startServer blocks its thread until the
 * server channel closes, and sendMessage writes to the single channel given through setChannel.
 * Unlike the camera server, startServer keeps local references to its groups and stopServer sets
 * the fields to null after shutting the groups down. A finished run therefore still shuts down its
 * own groups, even when the fields are already null.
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

public class FileTransTdTcpServer {

    public EventLoopGroup bossGroup;
    public EventLoopGroup workerGroup;
    public static FileTransTdTcpServer instance;
    public boolean running = false;

    public int maxFrameLength = 5 * 1024 * 1024;

    public TdServerListener listener;

    public Channel channel;

    /**
     * Reads the listener at call time, so each connection is wired to the listener that is current
     * when it is accepted.
     */
    public static TdServerListener getListener(FileTransTdTcpServer tcpServer) {
        return tcpServer.listener;
    }


    public static FileTransTdTcpServer getInstance() {
        if (instance == null) {
            synchronized (FileTransTdTcpServer.class) {
                if (instance == null) {
                    instance = new FileTransTdTcpServer();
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
        // These locals, not the fields, are what finally shuts down, because stopServer may
        // already have set the fields to null.
        EventLoopGroup boss = new NioEventLoopGroup(1);
        EventLoopGroup worker = new NioEventLoopGroup(1);
        bossGroup = boss;
        workerGroup = worker;
        try {
            ServerBootstrap b = new ServerBootstrap();
            // Accepted sockets use keep-alive, no Nagle delay, and 5 MiB (5,242,880-byte) socket
            // buffers and write water marks. The handler is created anew for each connection.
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
                            ch.pipeline().addLast(new TdServerHandler(getListener(FileTransTdTcpServer.this)));
                        }
                    });

            // Bind and start to accept incoming connections.
            ChannelFuture f = b.bind(port).sync();
            LogX.infoWithTag("FileTransTdTcpServer", "todesk===" + TdTcpServer.class.getName() + " started and listen on " + f.channel().localAddress());
            running = true;
            listener.onStartServer(port);
            // Wait until the server socket is closed.
            f.channel().closeFuture().sync();
        } catch (Exception e) {
            e.printStackTrace();
            LogX.error(e.toString());
        } finally {
            // Runs after both a failed start and a normal close, so running is true only between a
            // successful bind and the close.
            running = false;
            listener.onStopServer();
            worker.shutdownGracefully();
            boss.shutdownGracefully();
            LogX.infoWithTag("FileTransTdTcpServer", "todesk===server shutdown！");
        }
        return null;
    }


    /**
     * The group fields are cleared here; startServer's finally uses its own references to the groups.
     */
    public void stopServer() {
        try {
            if (workerGroup != null) {
                workerGroup.shutdownGracefully();
                // Setting the fields to null turns a repeated stopServer call into a no-op.
                workerGroup = null;
            }
            if (bossGroup != null) {
                bossGroup.shutdownGracefully();
                bossGroup = null;
            }
        } catch (Exception e) {
            LogX.errorWithTag("FileTransTdTcpServer", "todesk==upnp Server disconnect: " + e.toString());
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
     * the outcome later and is never called when this returns false. msg is wrapped without being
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
