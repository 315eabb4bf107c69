/*
 * Keeps one shared Netty client connection to a center server and chooses which address to try on
 * each attempt. connect rejects duplicate attempts through waitFlag. selectAndConnect then picks
 * the BaseConfig fallback, the caller's address, or the next entry of the host and backup lists
 * held by ParseDnsUtil. doConnect opens a fresh event loop group for that address and blocks until
 * the connect future completes. Success is recorded by onConnectResult; failure goes to
 * onConnectFail, which resets flags, may start a DNS parse and reports -1 to the listener. The
 * result and disconnect paths share the public fields and update them under lock.
 */
package com.valdeto.desktop.net_service_module.center.core;

import com.valdeto.todesk.module_utils.BaseConfig;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.event_track.core.tech.TechConstant;
import com.valdeto.desktop.common_module.event_track.core.tech.TechReporterBase;
import com.valdeto.desktop.common_module.net.TdListener;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.ParseDnsUtil;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 这是一个连接中心服务器的类
 */
public class TdSSLClient {
    /**
     * Set only by a successful onConnectResult; send writes to it, and TdSSLClientHandler compares
     * channels against it to tell the current connection from older ones.
     */
    public Channel channel;
    /**
     * Set true by onConnectResult and by the handler's channelActive, and cleared by disconnect,
     * the failure paths and channelInactive; connect returns early while it is true.
     */
    public AtomicBoolean connected = new AtomicBoolean(false);
    public String lastIp;
    public int lastPort;
    /**
     * Address of the previous successful connection; null until the first success, so hostChanged
     * stays false on the first connection.
     */
    public String lastHost = null;
    public AtomicBoolean hostChanged = new AtomicBoolean(false);
    public TdListener listener;

    public final int mode = 1;

    public String serverIp;
    public int serverPort;
    /**
     * One event loop group per address tried, keyed by that address; a later attempt to the same
     * address replaces the entry.
     */
    public ConcurrentHashMap<String, NioEventLoopGroup> serverGroups = new ConcurrentHashMap<String, NioEventLoopGroup>();
    public AtomicInteger errorCount = new AtomicInteger(0);
    public int ipIndex = 0;
    /**
     * Combined host and backup list size, captured at the start of selectAndConnect; onConnectFail
     * compares lastIdx against this stored value.
     */
    public int ipCount;
    /**
     * Position in the combined list: values below the host list size select host entries, higher
     * values select backup entries. Example: 2 hosts and 1 backup, lastIdx 2 selects backup entry
     * 0.
     */
    public int lastIdx = 0;
    /**
     * Set by onConnectFail when the failed entry was the last one or the list is empty; while it
     * is true and no DNS change has finished, selectAndConnect dials the caller's address.
     */
    public AtomicBoolean hostMode = new AtomicBoolean(false);
    /**
     * One-shot switch: it is set when the caller's address is dialed, so the next selectAndConnect
     * tries the BaseConfig host instead. It is cleared by that call and on success.
     */
    public AtomicBoolean useDomain = new AtomicBoolean(false);
    /**
     * Serializes the connect-result callback on the event loop, the failure path on the caller's
     * thread, and disconnect.
     */
    public Object lock = new Object();
    /**
     * True when a new attempt may start. connect clears it, and success, failure, disconnect and
     * an exhausted list set it back.
     */
    public AtomicBoolean waitFlag = new AtomicBoolean(true);
    /**
     * Start time of the latest attempt; used to compute elapsed connect time in logs and reports.
     */
    public long lastConnectTime = 0;

    /**
     * Private, so the single instance comes from SingletonHolder, whose INSTANCE is created when
     * the holder class is first used.
     */
    private TdSSLClient() {

    }

    public static class SingletonHolder {
        public static final TdSSLClient INSTANCE = new TdSSLClient();

        public static TdSSLClient getInstance() {
            return INSTANCE;
        }
    }

    public static TdSSLClient getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * True only for a non-null list with at least one element.
     */
    public final boolean isNotEmpty(List list) {
        return list != null && list.size() != 0;
    }

    /**
     * 未连接且未在连接中时开始连接
     */
    public synchronized TdSSLClient connect(String serverIP, int port, String disconnectType) {
        // Returns this without any attempt when already connected, when the protocol has not been
        // agreed, or while another attempt holds waitFlag.
        if (connected.get()) {
            return this;
        }

        if (!UserPref.isAgreeProtocol()) {
            return this;
        }
        LogX.infoWithTag("TdSSLClient-new", "connect begin wait=" + waitFlag.get());
        if (!waitFlag.get()) {
            LogX.errorWithTag("TdSSLClient-new", "connect begin is wait done");
            return this;
        }

        // Cleared inside the synchronized method, so two callers cannot both pass the check above.
        waitFlag.set(false);

        // The caller's address is kept for the branches that dial it when the list is empty or a
        // DNS update is pending.
        serverIp = serverIP;
        serverPort = port;

        // Runs on the calling thread; doConnect blocks in sync(), so connect returns only after
        // the attempt has ended.
        selectAndConnect(disconnectType);
        LogX.infoWithTag("TdSSLClient-new",
            "connect server retrun");
        return this;
    }

    public void disconnect() {
        // waitFlag is released even when not connected. Groups are shut down only while connected,
        // and an empty map returns after connected is cleared.
        LogX.infoWithTag("TdSSLClient", "TdSSLClient-new  disconnect isconnect=" + connected.get());
        synchronized (lock) {
            waitFlag.set(true);
            if (connected.get()) {
                connected.set(false);
                if (serverGroups.size() == 0) {
                    LogX.infoWithTag("TdSSLClient",
                        "connect server groups  size0 return");
                    return;
                }

                Set<String> keys = serverGroups.keySet();
                for (String k : keys) {
                    // 关闭连接
                    NioEventLoopGroup group = serverGroups.get(k);
                    if (group != null && !group.isShutdown()) {
                        group.shutdownGracefully();
                        LogX.infoWithTag("TdSSLClient-new",
                            "connect server shutdownGracefully ip ===" + k);
                    }
                }
                serverGroups.clear();
            }
        }
    }

    public Channel getChannel() {
        return channel;
    }

    public boolean isConnected() {
        return connected.get();
    }

    public final int getIpCount() {
        // Read fresh on each call, so the count can differ from the ipCount stored by
        // selectAndConnect.
        return ParseDnsUtil.getHostServers().size() + ParseDnsUtil.getBackupServers().size();
    }

    public boolean isHostChanged() {
        return hostChanged.get();
    }

    /**
     * 连接服务器
     */
    public final void selectAndConnect(String disconnectType) {
        ipIndex = 0;
        ipCount = getIpCount();
        LogX.infoWithTag("TdSSLClient-new",
            "主备域名是否为空=" + (!isNotEmpty(ParseDnsUtil.getHostServers())
                && !isNotEmpty(ParseDnsUtil.getBackupServers())) + ",ishost="
                + hostMode.get() + ",是否已更新域名=" + ParseDnsUtil.isChangeFinished()
                + ",useDomain=" + useDomain.get());
        // Branches in order: after a call that dialed the caller's address, try the BaseConfig
        // host; else with no entries, or with a DNS change still pending after a full pass, dial
        // the caller's address; else dial list entry lastIdx. With empty lists, repeated calls
        // alternate between the caller's address and BaseConfig.
        if (useDomain.get()) {
            useDomain.set(false);
            // The fallback is the center of the server setting (BaseConfig), read at each attempt.
            lastIp = BaseConfig.getInstance().getAuthHost();
            lastPort = BaseConfig.getCenterPort();
            LogX.infoWithTag("TdSSLClient-new",
                "realConnect   ------- mLastIP=" + lastIp + ",mLastPort=" + lastPort);

            doConnect(lastIp, lastPort, disconnectType);
        } else if (ipCount == 0 || (hostMode.get() && !ParseDnsUtil.isChangeFinished())) {
            LogX.infoWithTag("TdSSLClient-new",
                "realConnect   000000 mServerIP=" + serverIp + ",mPort=" + serverPort);

            useDomain.set(true);
            doConnect(serverIp, serverPort, disconnectType);
        } else {
            LogX.infoWithTag("TdSSLClient-new", "realConnect   11111 ipCount=" + ipCount
                + ",mServerIpList size" + ParseDnsUtil.getHostServers().size()
                + ",mSpareServerIpList size=" + ParseDnsUtil.getBackupServers().size()
                + ",lastIdx=" + lastIdx);
            //按顺序依次尝试ip列表,全部尝试过后重置ip列表下标
            if (lastIdx >= ipCount || (hostMode.get() && ParseDnsUtil.isChangeFinished())) {
                // reset it
                lastIdx = 0;
            }

            // Both flags are consumed here, so a finished DNS change restarts the list only once
            // per pass.
            hostMode.set(false);
            ParseDnsUtil.setChangeFinished(false);
            // Host entries are bare addresses dialed on serverPort.
            if (isNotEmpty(ParseDnsUtil.getHostServers()) && lastIdx < ParseDnsUtil
                .getHostServers().size()) {
                String serverIP = ParseDnsUtil.getHostServers().get(lastIdx);
                LogX.infoWithTag("TdSSLClient-new",
                    "realConnect   2222 serverIP=" + serverIP + ",index=" + lastIdx);
                doConnect(serverIP, serverPort, disconnectType);
                // Advanced only after doConnect returns; onConnectFail runs inside doConnect, so
                // there lastIdx still names the entry that just failed.
                lastIdx++;
            } else if (isNotEmpty(ParseDnsUtil.getBackupServers()) && lastIdx < ipCount) {
                // Backup entries are "ip:port" strings indexed past the host entries. Example:
                // hosts [a, b], backups ["c:8000"], lastIdx 2 gives get(0), which dials c on port
                // 8000.
                String[] ipAddr = ParseDnsUtil.getBackupServers()
                    .get(lastIdx - ParseDnsUtil.getHostServers().size()).split(":");

                if (ipAddr != null && ipAddr.length >= 2) {
                    LogX.infoWithTag("TdSSLClient-new",
                        "realConnect   33333 serverIP=" + ipAddr[0] + ",index=" + lastIdx);

                    doConnect(ipAddr[0], Integer.parseInt(ipAddr[1]), disconnectType);
                    lastIdx++;
                } else {
                    // A backup entry without a port ends the pass without dialing or notifying the
                    // listener.
                    lastIdx = 0;
                    waitFlag.set(true);
                }
            } else {
                // Nothing left to try: the index restarts and a new connect may begin.
                lastIdx = 0;
                waitFlag.set(true);
            }
        }
    }

    public final void doConnect(String serverIP, int port, String disconnectType) {

        // Each attempt uses its own 4-thread group, registered under the address before
        // connecting, so disconnect and onConnectComplete can find it.
        LogX.infoWithTag("TdSSLClient-new",
            "checkStatus realConnect connect 开始连接ip===" + serverIP + ",disconnectType="
                + disconnectType);
        int coreThreadCount = 4;
        NioEventLoopGroup group = new NioEventLoopGroup(coreThreadCount);
        // Keepalive is on, and the 3000 ms connect timeout makes an unreachable host fail within
        // about 3 seconds.
        Bootstrap bootstrap = new Bootstrap().group(group)
            .option(ChannelOption.SO_KEEPALIVE, Boolean.TRUE).option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 3000)
            .channel(NioSocketChannel.class)
            .handler(new TdSSLClientInitializer(listener));
        serverGroups.put(serverIP, group);
        lastConnectTime = System.currentTimeMillis();
        TechConstant.LinkTech.INSTANCE.setStartTime(lastConnectTime);
        TechReporterBase.INSTANCE.reportEvent("link_tech",
            "20", new HashMap<String, Object>() {{
                put("center_connect_enter", disconnectType);
                // The reconnect value is read before the flag is set true just below.
                put("reconnect", TechConstant.LinkTech.INSTANCE.getConnected());
                put("is_center_op", CenterConnector.centerOpEnable);
            }});
        TechConstant.LinkTech.INSTANCE.setConnected(true);
        try {
            // The listener runs when the future completes, on success or failure; sync() rethrows
            // a failure into the catch below.
            bootstrap.connect(serverIP, port).addListener((ChannelFutureListener) future -> {
                onConnectComplete(serverIP, future);
            }).sync();
        } catch (Exception e) {
            synchronized (lock) {
                LogX.errorWithTag("TdSSLClient-new",
                    "connectError: " + e.toString() + ",serverIp=" + serverIP + ",,costtime=" + (
                        System.currentTimeMillis() - lastConnectTime));
                TechReporterBase.INSTANCE.reportEvent("center_sever_connect",
                    "centerConn", new HashMap<String, Object>() {{
                        put("connIp", serverIP);
                        put("connResult", "connErr");
                        put("connTime", System.currentTimeMillis() - getConnectTime(TdSSLClient.this));
                        put("connErrInfo", e.getMessage());
                        put("is_center_op", CenterConnector.centerOpEnable);
                    }});
                onConnectFail();
                // The failed address's group is removed and shut down, so its threads do not
                // outlive the attempt.
                NioEventLoopGroup removeGroup = serverGroups.remove(serverIP);
                if (removeGroup != null) {
                    removeGroup.shutdownGracefully();
                }
            }
        }
        LogX.infoWithTag("TdSSLClient-new",
            "realConnect  fun return ip===" + serverIP);
    }

    private void onConnectComplete(String serverIP, ChannelFuture f) throws Exception {
        // If another attempt has already connected, this group is shut down and dropped so only
        // one connection stays; otherwise the outcome, success or failure, goes to
        // onConnectResult.
        synchronized (lock) {
            if (connected.get()) {
                LogX.infoWithTag("TdSSLClient-new",
                    "other connect success ip=" + serverIP);
                closeGroup(serverGroups.get(serverIP));
                serverGroups.remove(serverIP);
            } else {
                onConnectResult(f, serverIP);
            }
        }

    }

    public final void closeGroup(NioEventLoopGroup group) {
        LogX.infoWithTag("TdSSLClient-new", "closeConnectSuccess ");
        // Null or already shut-down groups are ignored.
        if (group != null && !group.isShutdown()) {
            LogX.infoWithTag("TdSSLClient-new", "shutdownGracefully ");
            group.shutdownGracefully();
        }
    }

    public final void onConnectResult(ChannelFuture f, String serverIP) {
        try {
            if (f.isSuccess()) {
                LogX.infoWithTag("TdSSLClient-new",
                    "isdone=" + f.isDone() + ",void=" + f.isVoid() + ",costtime"
                        + "=" + (System.currentTimeMillis() - lastConnectTime));
                TechReporterBase.INSTANCE.reportEvent("center_sever_connect",
                    "centerConn", new HashMap<String, Object>() {{
                        put("connIp", serverIP);
                        put("connResult", "connOk");
                        put("connTime", System.currentTimeMillis() - getConnectTime(TdSSLClient.this));
                        put("is_center_op", CenterConnector.centerOpEnable);
                    }});
                // Cleared so the next selectAndConnect does not switch to the BaseConfig host.
                useDomain.set(false);

                // compareAndSet because channelActive may already have set connected.
                connected.compareAndSet(false, true);
                waitFlag.set(true);
                if (lastHost != null) {
                    // Example: lastHost "a" and now "b" gives true; "a" again gives false.
                    hostChanged.set(!lastHost.equals(serverIP));
                }
                lastHost = serverIP;
                channel = f.channel();
                LogX.infoWithTag("TdSSLClient-new",
                    "connect 连接成功ip===" + serverIP + ",channel=" + channel);
                // trigger by connect status
                errorCount.set(0);
            } else {
                // Only flags are reset here; the listener is told through onConnectFail on the
                // exception path.
                waitFlag.set(true);
                connected.compareAndSet(true, false);
                LogX.errorWithTag("TdSSLClient-new",
                    "failed to connect server ip=" + serverIP);
            }
        } catch (Exception e) {
            LogX.errorWithTag("TdSSLClient-new",
                "Exception to connect server" + e.getMessage());
        }
    }

    public final void onConnectFail() {
        try {
            int errCount = errorCount.incrementAndGet();
            int ipcount = getIpCount();
            int spareCount = 1;

            LogX.errorWithTag("TdSSLClient-new", "handleFail:000000 errCnt=" + errCount
                + " ipcount=" + ipcount + ",spareCount=" + spareCount + ",isConnect.get()="
                + connected.get());

            LogX.errorWithTag("TdSSLClient-new", "connectError:3333333333333333333333" + " lastIdx= " + lastIdx);
            errorCount.set(0);
            waitFlag.set(true);
            connected.compareAndSet(true, false);
            // True when the failed entry was the last in the list or the list is empty. Example:
            // ipCount 3, lastIdx 2 gives true.
            hostMode.set(lastIdx == ipCount - 1 || ipCount == 0);
            LogX.errorWithTag("TdSSLClient-new",
                "\u662f\u5426\u4e3b\u5907\u57df\u540d\u5168\u90e8\u8fde\u63a5\u4e00\u904d="
                    + (lastIdx == ipCount - 1 || ipCount == 0)
                    + ",是否正在dns解析= " + ParseDnsUtil.isParsing()
            );
            // A DNS parse of serverIp starts only when no parse is running and lastIdx equals
            // ipCount or the list is empty.
            if ((lastIdx == ipCount || ipCount == 0) && !ParseDnsUtil.isParsing()) {
                // 全部无法连接，触发域名解析
                LogX.errorWithTag("TdSSLClient-new", "parseHostGetIPAddress");

                ParseDnsUtil.parseHostAsync(serverIp);
            }
            // The listener gets -1 whenever the client is still not connected at this point.
            if (!connected.get()) {
                // 通知状态变化
                listener.onServiceStatusConnectChanged(-1);
            }
        } catch (Exception e) {
            LogX.errorWithTag("TdSSLClient-new",
                "Exception to connect server" + e.getMessage());
        }
    }

    /**
     * 登录成功后重置lastIdx
     */
    public void resetLastIdx() {
        LogX.infoWithTag("TdSSLClient-new", "lastIdx val " + lastIdx + "login success reset lastIdx " + 4);
        // The next selectAndConnect starts from the first host entry.
        lastIdx = 0;
    }

    /**
     * 发送数据
     */
    public boolean send(byte[] b, ChannelFutureListener listener) {
        boolean isSend = false;
        // Returns false without writing and without attaching the caller's listener when there is
        // no channel or the client is not connected.
        if (channel != null && connected.get()) {
            isSend = true;
        }
        if (isSend) {
            // wrappedBuffer shares the array rather than copying it, so the caller should not
            // change b until the write completes.
            ByteBuf byteBuffer = Unpooled.wrappedBuffer(b);
            ChannelFuture channelFuture = channel.writeAndFlush(byteBuffer);
            channelFuture.addListener(listener);
        }
        return isSend;
    }

    public void setConnected(boolean status) {
        LogX.infoWithTag("TdSSLClient-new", "setConnectStatus =status"+status);
        connected.set(status);
    }

    public void setListener(TdListener listener) {
        this.listener = listener;
    }

    /**
     * Static accessor used from the anonymous map subclasses to read the attempt start time.
     */
    public static long getConnectTime(TdSSLClient client) {
        return client.lastConnectTime;
    }
}
