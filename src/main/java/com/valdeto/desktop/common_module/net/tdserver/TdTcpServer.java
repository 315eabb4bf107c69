/*
 * Runs a Netty TCP server that holds its calling thread from bind until the listening socket
 * closes, and creates fresh one-thread boss and worker groups on each run. Every accepted
 * connection gets its own TdServerHandler wrapping the listener, and the same listener is told
 * when the server starts and stops. sendData writes to the channel passed to setChannel, not to
 * the listening socket. setListener must come before start or startAsync, because runServer calls
 * the listener on every path.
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

public class TdTcpServer {
    public boolean running = false;
    public static TdTcpServer instance;
    public TdServerListener     listener;
    public Channel              channel;
    public int                  bufferSize   = 5 * 1024 * 1024;
    public EventLoopGroup       bossGroup;
    public EventLoopGroup       workerGroup;

    /**
     * Lazily creates the shared instance; the second null check inside the class lock keeps two
     * racing first callers from making two objects.
     */
    public static TdTcpServer getInstance() {
        if (instance == null) {
            synchronized (TdTcpServer.class) {
                if (instance == null) {
                    instance = new TdTcpServer();
                }
            }
        }
        return instance;
    }

    private Object runServer(int port) {
        bossGroup = new NioEventLoopGroup(1);
        workerGroup = new NioEventLoopGroup(1);
        Object result = null;
        try {
            ServerBootstrap bootstrap = new ServerBootstrap();
            // The high and low write watermarks are equal, so a child channel turns unwritable
            // above 5 MiB queued and writable again once it drains below that mark.
            bootstrap.group(bossGroup, workerGroup)
                    .channel(NioServerSocketChannel.class)
                    .childOption(ChannelOption.SO_KEEPALIVE, true)
                    .childOption(ChannelOption.TCP_NODELAY, true)
                    .childOption(ChannelOption.WRITE_BUFFER_HIGH_WATER_MARK, 5 * 1024 * 1024)
                    .childOption(ChannelOption.WRITE_BUFFER_LOW_WATER_MARK, 5 * 1024 * 1024)
                    .childOption(ChannelOption.SO_SNDBUF, 5 * 1024 * 1024)
                    .childOption(ChannelOption.SO_RCVBUF, 5 * 1024 * 1024)
                    .childHandler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        public void initChannel(SocketChannel sc) throws Exception {
                            sc.pipeline().addLast(new TdServerHandler(listener));
                        }
                    });
            // A bind failure, such as a port already in use, skips onStartServer but still reaches
            // the finally block, which reports onStopServer.
            ChannelFuture f = bootstrap.bind(port).sync();
            LogX.infoWithTag("TdTcpServer","acmeapp===" + TdTcpServer.class.getName() + " started and listen on " + f.channel().localAddress());
            running = true;
            listener.onStartServer(port);
            // Parks this thread until the server channel closes, which shutdown causes by stopping
            // the event loops.
            f.channel().closeFuture().sync();
        } catch (Exception e) {
            e.printStackTrace();
            LogX.error(e.toString());
        } finally {
            running = false;
            listener.onStopServer();
            workerGroup.shutdownGracefully();
            bossGroup.shutdownGracefully();
            LogX.infoWithTag("TdTcpServer","acmeapp===server shutdown！");
        }
        return result;
    }

    /**
     * Stopping both groups closes their channels and releases the wait in runServer; the null
     * checks let this run before any start.
     */
    public void shutdown() {
        try {
            if (workerGroup != null) {
                workerGroup.shutdownGracefully();
            }
            if(bossGroup!=null){
                bossGroup.shutdownGracefully();
            }
        } catch (Exception e) {
            LogX.errorWithTag("TdTcpServer","acmeapp==upnp Server disconnect: " + e.toString());
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    /**
     * Returns false without writing if no channel is set or it is inactive. True means only that
     * the write was queued, and its outcome reaches the given listener. The array is wrapped, not
     * copied, so it must stay unchanged until then.
     */
    public boolean sendData(byte[] data, final ChannelFutureListener listener) {
        boolean result = false;
        if (channel != null && channel.isActive()) {
            result = true;
        }
        if (result) {
            ByteBuf buf = Unpooled.wrappedBuffer(data);
            if (channel != null)
                channel.writeAndFlush(buf).addListener(listener);
        }
        return result;
    }

    public void setListener(TdServerListener listener) {
        this.listener = listener;
    }

    /**
     * Runs the blocking start on a new thread and returns at once, dropping start's return value.
     */
    public void startAsync(final int port) {
        AppExecutor.INSTANCE.runNewThread(() -> start(port));
    }

    public Object start(int port) {
        return runServer(port);
    }

}
