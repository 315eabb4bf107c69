/*
 * Keeps a single Netty TCP connection to the center server and drives the center login on top of
 * it. connect() and connectTo() store serverIp/serverPort and call scheduleConnect. On a new
 * thread, scheduleConnect checks network, connection state and protocol consent, and uses
 * connectDone so that only one attempt runs at a time. It then hands off to processConnect, which
 * picks an address: the DNS host list, then the backup list, the fixed lastIP/lastPort, or
 * serverIp. realConnect dials, and the Netty future ends in onConnectSuccess or onConnectFailed
 * under lock, which update lastIdx, allIpsTried, connectDone and isConnected for the next attempt.
 * onConnected starts a repeating login task, and disconnect arms a 30-second delayed bus event.
 */
package com.valdeto.desktop.net_service_module.center.core

import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.common.executors.AppExecutor
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.CenterServerRetryStatus
import com.valdeto.desktop.common_module.event_track.core.tech.TechConstant
import com.valdeto.desktop.common_module.event_track.core.tech.TechReporterBase
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.ILoginService
import com.valdeto.desktop.common_module.router.service.IProductService
import com.valdeto.desktop.common_module.router.service.LoginActivityType
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.NetUtils
import com.valdeto.desktop.common_module.utils.ParseDnsUtil
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.net_service_module.center.core.strategy.DependControlStatusPolicy
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.todesk.module_utils.BaseConfig
import io.netty.bootstrap.Bootstrap
import io.netty.channel.Channel
import io.netty.channel.ChannelFuture
import io.netty.channel.ChannelFutureListener
import io.netty.channel.ChannelOption
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.nio.NioSocketChannel
import io.netty.buffer.Unpooled
import io.reactivex.disposables.Disposable
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicInteger

object CenterClient : ICenterClient {

    private const val TAG = "CenterClient"

    /**
     * 记录lastIP及lastPort: the center of the server setting (BaseConfig)
     */
    private val lastIP get() = BaseConfig.instance.authHost
    /**
     * Both values are getters read from BaseConfig on every use, so processConnect's fixed
     * fallback always reflects the current config.
     */
    private val lastPort get() = BaseConfig.centerPort

    /**
     * Passed into processConnect and reported by realConnect as center_connect_enter.
     * onDisconnected overwrites it, and onConnected sets it back to status_change.
     */
    private var disconnectType: String = "status_change"
    /**
     * Monitor for the channel and connect-state changes in onConnectResult and disconnectChannel.
     * scheduleConnect synchronizes on bootstrap instead.
     */
    private var lock = Any()


    /**
     * Fires 30 seconds after disconnect and posts the bus event only if no reconnect happened in
     * that window. onConnected also removes it.
     */
    private val disconnectDelayTask = Runnable {
        if (!isConnected) {
            BusProvider.getInstance().post("bus_center_disconnect_delay", null)
        }
    }


    private fun isLoggedIn(): Boolean {
        return CenterConnector.isCenterLoggedIn()
    }
    private fun cancelDisconnectDelay() {
        handler.removeCallbacks(disconnectDelayTask)
    }

    /**
     * Removing first keeps at most one pending task, so repeated disconnects restart the 30-second
     * window instead of stacking events.
     */
    private fun postDisconnectDelay() {
        handler.removeCallbacks(disconnectDelayTask)
        handler.postDelayed(disconnectDelayTask, 30000L)
    }


    /**
     * The no-argument Handler constructor binds to the Looper of the thread that first initializes
     * this object, so that thread must have a Looper.
     */
    private val handler = Handler()


    /**
     * Socket-loss callback. It clears isConnected, asks CenterConnector for a reconnect and clears
     * cached login or product state. It then arms the delayed disconnect event.
     */
    override fun disconnect() {
        LogX.infoWithTag(TAG, "onDisconnected, 中心服务器socket连接断开")
        reportLinkState(0)
        isConnected = false
        CenterConnector.requestReconnect()
        // The branch depends on which client type reports 3. The ToC/ToDeskIn check comes first,
        // so the ToB broadcast and login screen run only when neither of those matches.
        if (EnumClientType.Client_ToC.getType() == 3 || EnumClientType.Client_ToDeskIn.getType() == 3) {
            val loginService: ILoginService? =
                RouteServiceManager.findProviderByPath<ILoginService>(ILoginService::class.java, "/login_module/service/loginService")
            loginService?.clearLoginCache()
        } else if (EnumClientType.Client_ToB.getType() == 3) {
            val intent: Intent = Intent(Action.ACTION_CENTER_DISCONNECTED)
            BaseApplication.getInstance().sendBroadcast(intent)
            val loginService: ILoginService? =
                RouteServiceManager.findProviderByPath<ILoginService>(ILoginService::class.java, "/login_module/service/loginService")
            loginService?.startLoginActivity(LoginActivityType.LOGIN_ENTRANCE)
        }

        postDisconnectDelay()
        val productService: IProductService? =
            RouteServiceManager.findProviderByPath<IProductService>(
                IProductService::class.java, "/product_module/service/product")
        productService?.clearProductCache()
    }

    /**
     * Set when processConnect falls back to serverIp. The next processConnect then dials
     * lastIP/lastPort once and clears it. A successful connect also clears it.
     */
    @Volatile
    private var useDomain = false

    private fun processConnect(disconnectType: String) {

        if (TextUtils.equals("pro", "gray")) {
            LogX.infoWithTag(
                TAG,
                "processConnect, 灰度环境直接使用ip和地址进行中心服务器连接"
            )
            realConnect(serverIp, serverPort, disconnectType)
        } else {
            // Snapshot of host plus backup entries. onConnectFailed compares lastIdx against this
            // value to decide whether the walk is exhausted.
            ipCount = getServerCount()

            // 主备域名解析结果是否均为空
            val isHost =
                (ParseDnsUtil.getHostServers().isNullOrEmpty()) &&
                        (ParseDnsUtil.getBackupServers().isNullOrEmpty())

            LogX.infoWithTag(
                TAG,
                "processConnect, 主备域名是否为空=" + isHost + ",isHost=" + allIpsTried + ",是否已更新域名=" + ParseDnsUtil.isChangeFinished() + ", useDomain=" + useDomain
            )

            // 上一次已使用域名连接时，改用固定的lastIP及lastPort连接
            if (useDomain) {
                // Clearing the flag before dialing means lastIdx is left untouched, so the attempt
                // after this one resumes the DNS walk.
                useDomain = false
                LogX.infoWithTag(
                    TAG,
                    "processConnect, lastIP=${lastIP},lastPort=$lastPort"
                )
                realConnect(lastIP, lastPort, disconnectType)
                return
            }

            // The DNS walk runs only when entries exist and either the walk is unfinished or a
            // fresh DNS result arrived. Otherwise serverIp is dialed and useDomain is set, for
            // example when ipCount is 0.
            if (ipCount != 0 && (!allIpsTried || ParseDnsUtil.isChangeFinished())) {
                //ipCount不为0，且未尝试完所有ip或dns解析结果已更新
                LogX.infoWithTag(
                    TAG,
                    "realConnect, ipCount=" + ipCount + " ,mServerIpList size="
                            + ParseDnsUtil.getHostServers().size
                            + ", mSpareServerIpList size=" + ParseDnsUtil.getBackupServers().size
                            + ",lastIdx=" + lastIdx
                )
                // Restarts at index 0 when the index ran past the list, or when a new DNS result
                // follows an exhausted walk. Example: 2 host and 1 backup entries, lastIdx 3,
                // allIpsTried true and the change finished gives lastIdx 0, so host[0] is dialed.
                if ((lastIdx >= ipCount) || (allIpsTried && ParseDnsUtil.isChangeFinished())) {
                    lastIdx = 0
                }
                allIpsTried = false
                // Clearing both marks the new DNS result as consumed. onConnectFailed sets
                // allIpsTried again once lastIdx reaches ipCount.
                ParseDnsUtil.setChangeFinished(false)
                // Indices below the host list size dial a host entry with serverPort. Higher
                // indices continue into the backup list, whose entries carry their own port.
                if (!ParseDnsUtil.getHostServers().isNullOrEmpty()
                    && lastIdx < ParseDnsUtil.getHostServers().size
                ) {
                    val ip = ParseDnsUtil.getHostServers()[lastIdx]
                    LogX.infoWithTag(
                        TAG,
                        "processConnect, ip=$ip,index=${lastIdx}"
                    )
                    realConnect(ip, serverPort, disconnectType)
                    // Advanced right after the dial is started, so the next call tries the
                    // following entry.
                    lastIdx += 1
                } else if (!ParseDnsUtil.getBackupServers().isNullOrEmpty()
                    && lastIdx < ipCount
                ) {

                    // Maps the combined index into the backup list. Example: 2 host entries and
                    // lastIdx 3 give position 1. An out-of-range position restarts the walk.
                    val position = lastIdx - ParseDnsUtil.getHostServers().size

                    if (position < 0 || position >= ParseDnsUtil.getBackupServers().size) {
                        closeChannelAndReset()
                        return
                    }

                    // Splits a backup entry on ":" and drops trailing empty parts, so "h:p" yields
                    // two parts. An entry without a port yields one part and causes a reset.
                    val ipAndPort =
                        ParseDnsUtil.getBackupServers()[lastIdx - ParseDnsUtil.getHostServers().size]
                            .split(":".toRegex())
                            .dropLastWhile { it.isEmpty() }
                            .toTypedArray()

                    if (ipAndPort.size >= 2) {
                        val ip = ipAndPort[0]
                        val port = ipAndPort[1]
                        LogX.infoWithTag(
                            TAG,
                            "processConnect, ip=$ip,index=${lastIdx}"
                        )
                        realConnect(ip, port.toInt(), disconnectType)
                        lastIdx += 1
                    } else {
                        closeChannelAndReset()
                    }
                } else {
                    closeChannelAndReset()
                }
            } else {
                LogX.infoWithTag(
                    TAG,
                    "processConnect, serverIP=$serverIp,port=$serverPort"
                )
                useDomain = true
                realConnect(serverIp, serverPort, disconnectType)
            }
        }
    }

    /**
     * Restarts the walk at index 0 and reopens the connectDone gate so a later scheduleConnect can
     * proceed. It also fires an inactive event down the pipeline of the current channel, if there
     * is one.
     */
    private fun closeChannelAndReset() {
        lastIdx = 0
        connectDone = true
        channel?.pipeline()?.fireChannelInactive()
    }

    /**
     * Records the start time for cost reporting and sends the link_tech event. It then starts an
     * asynchronous Netty connect whose result arrives in onConnectResult. A synchronous exception
     * is only logged.
     */
    private fun realConnect(ip: String, port: Int, disconnectType: String) {
        LogX.infoWithTag(
            TAG,
            "realConnect, 开始连接ip:" + ip + ",disconnectType=" + disconnectType
        )
        connectStartTime = System.currentTimeMillis()
        TechConstant.LinkTech.startTime = connectStartTime
        TechReporterBase.reportEvent(
            "link_tech", "20",
            object : HashMap<String, Any>() {
                init {
                    put("center_connect_enter", disconnectType)
                    put("reconnect", TechConstant.LinkTech.connected)
                    put("is_center_op", CenterConnector.centerOpEnable)
                }
            }
        )
        // The reconnect value reported above was read before this assignment, so it carries the
        // previous state.
        TechConstant.LinkTech.connected = true
        try {
            bootstrap.connect(ip, port).addListener(ChannelFutureListener { future ->
                onConnectResult(ip, future)
            })
        } catch (e: Exception) {
            LogX.errorWithTag(
                TAG,
                "realConnect, exception:" + e + ", ip=" + ip + ", costTime=" + (System.currentTimeMillis() - connectStartTime)
            )
        }
    }

    /**
     * 判断登陆状态
     */
    private fun doCenterServerLogin() {
        // Starts the login task only when the network is up, the socket is connected, login has
        // not happened and no task exists yet. The task runs with zero initial delay and a period
        // taken from retryPolicy.getTimeout().
        val isCenterLogin = isLoggedIn()
        LogX.infoWithTag(
            TAG,
            "doCenterServerLogin, start, isConnected=" + this.isConnected + ",centerLogin=" + isCenterLogin + ",lastTimeInterval=" + this.retryPolicy.getTimeout()
        )

        if (NetUtils.isNetworkAvailable() && this.isConnected && !isCenterLogin && mCenterLoginDisposable == null) {
            mCenterLoginDisposable = AppExecutor.runScheduleBg(
                0L, this.retryPolicy.getTimeout(), { true },
                {
                    val centerLoginNew = isLoggedIn()
                    LogX.infoWithTag(
                        TAG,
                        "doCenterServerLogin, timer tick isConnected=" + this.isConnected
                                + ",centerLoginNew=" + centerLoginNew
                    )

                    // Each tick attempts a login while connected and logged out. Ticks with counts
                    // 0, 1 and 2 call startCenterLogin. The tick that sees 3 resets the count,
                    // stops the task, records login_failed and drops the connection. Once logged
                    // in or disconnected, the task cancels itself.
                    if (this.isConnected && !centerLoginNew) {
                        LogX.infoWithTag(
                            TAG,
                            "doCenterServerLogin, login try cnt =" + loginTryCount.get()
                        )
                        if (this.loginTryCount.get() < 3) {
                            CenterConnector.startCenterLogin()
                            this.loginTryCount.getAndIncrement()
                        } else {
                            LogX.infoWithTag(
                                TAG, "doCenterServerLogin, try cnt >3,disconnect server"
                            )
                            this.loginTryCount.set(0)
                            cancelLoginTask()
                            onDisconnected("login_failed")
                            disconnectClient()
                        }
                    } else {
                        cancelLoginTask()
                    }
                }, { this.cancelLoginTask() }
            )
        }
    }

    /**
     * Under lock it reopens the connectDone gate. It clears isConnected before closing the
     * channel, and only if it was connected.
     */
    private fun disconnectChannel() {
        LogX.infoWithTag(TAG, "disconnect, isConnected=" + this.isConnected)
        synchronized(lock) {
            this.connectDone = true
            if (this.isConnected) {
                this.isConnected = false
                if (this.channel != null) {
                    this.channel!!.close()
                }
            }
        }
    }


    /**
     * 连接失败
     */
    fun onConnectFailed(ip: String, errMsg: String) {
        // Logs the running failure count, reports the failure, then reopens the connectDone gate
        // and clears isConnected before deciding on a new DNS parse.
        LogX.errorWithTag(
            TAG,
            "onConnectFailed, ip=" + ip + ", errMsg=" + errMsg + ", errCnt=" + connErrCount.incrementAndGet()
                    + ", ipCount=" + getServerCount() + ",spareCount=1,isConnected=" + isConnected + ",lastIdx= " + lastIdx
        )
        reportConnect(false, errMsg)
        connectDone = true
        isConnected = false
        // The walk counts as exhausted when the failed attempt used the last entry, which leaves
        // lastIdx at ipCount, or when no DNS entries exist. For example, with ipCount 3, lastIdx 3
        // sets allIpsTried. Only then is a
        // new DNS parse started, and never while one is already running.
        allIpsTried = lastIdx >= ipCount || ipCount == 0

        LogX.errorWithTag(
            TAG,
            "onConnectFailed, 是否主备域名全部连接一遍=" + allIpsTried + ", 是否正在dns解析= " + ParseDnsUtil.isParsing()
        )
        if (allIpsTried && !ParseDnsUtil.isParsing()) {
            LogX.errorWithTag(
                TAG,
                "onConnectFailed, parseHostGetIPAddress"
            )
            ParseDnsUtil.parseHostAsync(ip)
        }
        // Passes the failure down the pipeline as an inactive event, as closeChannelAndReset does.
        channel?.pipeline()?.fireChannelInactive()
    }

    /**
     * Resets the shared link start time to -1 and sets the connected mark that the next
     * realConnect report reads.
     */
    private fun reportLinkState(state: Byte) {
        val disconnectTime: Long = -1L
        TechConstant.LinkTech.startTime = disconnectTime
        TechConstant.LinkTech.connected = true
    }

    /**
     * Created on first use, which happens in scheduleConnect's synchronized block. It has its own
     * event loop group, keep-alive and a 3-second connect timeout. After the timeout the future
     * fails and onConnectFailed runs.
     */
    private val bootstrap: Bootstrap by lazy {
        Bootstrap()
            .group(NioEventLoopGroup())
            .option(ChannelOption.SO_KEEPALIVE, true)
            .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 3000)
            //设置链接到哪个管道
            .channel(NioSocketChannel::class.java)
            .handler(CenterClientInitializer(this))
    }

    /**
     * Created lazily. Its timeout sets the period of the login task in doCenterServerLogin.
     */
    override val retryPolicy: RetryPolicy by lazy {
        DependControlStatusPolicy()
    }

    @Volatile
    var isConnected = false

    /**
     * 是否已经尝试完主备域名
     */
    @Volatile
    var allIpsTried = false

    private var connectStartTime: Long = 0

    var connectedIp: String? = null


    //client的连接上下文信息
    private var channel: Channel? = null

    /**
     * Set only on a success after an earlier one. It is true when the new address differs from
     * connectedIp.
     */
    @Volatile
    var ipChanged = false


    /**
     * Position in the combined host-then-backup list for the next dial. It is reset by resetIndex
     * and closeChannelAndReset, and in processConnect when the list is exhausted or refreshed.
     */
    @Volatile
    private var lastIdx = 0

    @Volatile
    private var ipCount = 0

    @Volatile
    private var serverIp: String = ""

    @Volatile
    var serverPort: Int = -1

    /**
     * Gate that lets only one attempt run at a time. scheduleConnect proceeds only when it is true
     * and sets it to false. Success, failure, reset and disconnectChannel set it back to true.
     */
    @Volatile
    var connectDone = true

    // 主动连接标记
    var connectRequested = false


    /**
     * Non-null while a login task exists, which stops doCenterServerLogin from starting a second
     * one.
     */
    private var mCenterLoginDisposable: Disposable? = null


    private val loginTryCount = AtomicInteger(0)

    /**
     * 记录连续连接失败次数
     */
    private val connErrCount = AtomicInteger(0)

    /**
     * Runs from the Netty future listener. The channel is stored even on failure, so
     * onConnectFailed can fire inactive on its pipeline.
     */
    private fun onConnectResult(ip: String, future: ChannelFuture?) {
        synchronized(lock) {
            channel = future?.channel()
            if (future?.isSuccess == true) {
                onConnectSuccess(ip)
            } else {
                onConnectFailed(ip, future?.cause()?.toString() ?: "")
            }
        }
    }


    /**
     * Disposes the login task and clears the field so a later doCenterServerLogin can start a new
     * one.
     */
    fun cancelLoginTask() {
        mCenterLoginDisposable?.apply {
            this.dispose()
            mCenterLoginDisposable = null
        }
    }
    fun resetLoginTryCount() {
        loginTryCount.set(0)
    }

    /**
     * Called after login succeeds, so the next connection starts from the first host entry.
     */
    fun resetIndex() {
        LogX.infoWithTag(TAG, "resetIndex, lastIdx=$lastIdx, login success reset lastIdx")
        lastIdx = 0
    }

    /**
     * Host count plus backup count. Zero means there are no DNS entries and the walk is skipped.
     */
    private fun getServerCount(): Int {
        return ParseDnsUtil.getHostServers().size + ParseDnsUtil.getBackupServers().size
    }


    /**
     * Marks the socket connected and reopens the gate. It also resets the consecutive-failure
     * count and useDomain, so a later attempt goes back to the DNS walk.
     */
    private fun onConnectSuccess(ip: String) {
        LogX.infoWithTag(
            TAG,
            "onConnectSuccess, 连接成功ip=" + ip + ",channel="
                    + channel + ", connect cost time = " + (System.currentTimeMillis() - connectStartTime)
        )
        reportConnect(true)
        useDomain = false
        isConnected = true
        connectDone = true

        // The first success leaves ipChanged as it is. A later success to a different address sets
        // it to true, and one to the same address sets it to false.
        if (!TextUtils.isEmpty(connectedIp)) {
            ipChanged = !TextUtils.equals(connectedIp, ip)
        }
        connectedIp = ip
        connErrCount.set(0)
    }


    /**
     * 指定服务器连接
     */
    fun connectTo(ip: String, port: Int, userRequested: Boolean) {
        // Stores the address as serverIp/serverPort, which processConnect uses as its fallback. It
        // then schedules after one second with a user or auto flag.
        serverIp = ip
        serverPort = port
        connectRequested = true
        scheduleConnect(ip, port,if (userRequested) {
            CenterServerRetryStatus.TRICK_TYPE_FLAG_USER
        } else {
            CenterServerRetryStatus.TRICK_TYPE_FLAG_AUTO
        }, 1000L)
    }

    /**
     * 断开连接并清除主动连接标记
     */
    fun disconnectClient() {
        // Clearing connectRequested before closing records that no connection is wanted any more.
        connectRequested = false
        LogX.infoWithTag(TAG, "disconnectClient")
        disconnectChannel()
    }

    /**
     * Returns false without writing when there is no channel or no connection. True means the
     * write was queued, and the listener later receives the write future. wrappedBuffer shares the
     * array rather than copying it.
     */
    fun sendBytes(bytes: ByteArray?, listener: ((Any) -> Unit)): Boolean {
        val success = channel != null && isConnected
        if (success) {
            channel!!.writeAndFlush(Unpooled.wrappedBuffer(bytes)).addListener { future -> listener(future) }
        }
        return success
    }

    fun sendByteBuffer(buf: ByteBuffer) {
        // Copies the remaining bytes, which advances buf's position to its limit. Whether the send
        // succeeded is ignored.
        val bytes = ByteArray(buf.remaining())
        buf[bytes]
        sendBytes(bytes) {
        }
    }

    /**
     * Stores the type that the next processConnect reports, and persists it under
     * center_connect_enter in the StatCache store.
     */
    override fun onDisconnected(type: String) {
        this.disconnectType = type
        MmkvManager.getProcessor("StatCache").putString(
            "center_connect_enter", this.disconnectType
        )
    }


    /**
     * 延迟后在后台线程发起中心服务器连接
     */
    private fun scheduleConnect(
        ip: String,
        port: Int,
        flag: Int,
        delay: Long = 0L,
    ) {
        // Runs on a new thread after the delay, serialized on bootstrap's monitor. The ip and port
        // arguments are only validated. processConnect chooses the address it actually dials.
        AppExecutor.runInNewThread(delay = delay, block = {
            synchronized(bootstrap) {
                CenterServerRetryStatus.setFlag(flag)
                val isNetOk = NetUtils.isNetworkAvailable()
                LogX.infoWithTag(
                    TAG,
                    "connectCenterServer, isConnected=" + isConnected
                            + ", isLogin=" + isLoggedIn() + ", isNetworkAvailable=" + isNetOk
                )
                LogX.infoWithTag(
                    TAG,
                    "connectCenterServer, ip=$ip,port=$port, flag=$flag"
                )
                // Stops when the network is down, a connection already exists, the host is empty
                // or the port is -1. For example, connect() with an empty center host stops here.
                if (!isNetOk || isConnected || TextUtils.isEmpty(ip) || -1 == port) {
                    LogX.errorWithTag(
                        TAG,
                        "connectCenterServer, 连接过程终止:网络不可用或已连接或ip与port不合法"
                    )
                    return@runInNewThread
                }

                LogX.infoWithTag(
                    TAG,
                    "connectCenterServer, disconnectType=$disconnectType"
                )

                // No attempt is made until the user has agreed to the protocol.
                if (isConnected || !UserPref.isAgreeProtocol()) {
                    LogX.errorWithTag(
                        TAG,
                        "connectCenterServer, 连接过程终止：已连接或用户未同意隐私协议"
                    )
                    return@runInNewThread
                }
                LogX.infoWithTag(TAG, "connectCenterServer, isConnectDone=" + connectDone)
                // Only one attempt runs at a time. A call made while another is pending is logged
                // and dropped.
                if (connectDone) {
                    connectDone = false
                    BusProvider.getInstance().post("bus_start_connect_center_server", null)
                    //开始连接
                    processConnect(disconnectType)
                } else {
                    LogX.errorWithTag(
                        TAG,
                        "connect, 连接过程终止：last connection hasn't been done"
                    )
                }
            }
        })
    }

    /**
     * Takes the host and port from CenterConnector and connects with no delay, keeping the current
     * retry flag.
     */
    override fun connect() {
        serverIp = CenterConnector.getCenterHost()
        serverPort = CenterConnector.getCenterPortForConnect()

        scheduleConnect(
            serverIp,
            serverPort,
            CenterServerRetryStatus.getFlag()
        )
    }

    /**
     * Socket-ready callback. It resets retry status and, when the SSL client host changed, the
     * login count. It then restores status_change, starts the login task and cancels the delayed
     * disconnect event.
     */
    override fun onConnected() {
        LogX.infoWithTag(TAG, "onConnected, 中心服务器socket连接成功")
        reportLinkState(1)
        isConnected = true
        clearRetryStatus()
        if (TdSSLClient.getInstance().isHostChanged) {
            resetLoginTryCount()
        }

        onDisconnected("status_change")
        // 断线重连 ，再次触发登陆
        doCenterServerLogin()
        cancelDisconnectDelay()

    }


    override fun getChannel(): Channel? {
        return channel
    }

    private fun clearRetryStatus() {
        LogX.infoWithTag(
            TAG,
            "CenterServerRetryStatus clearFlag"
        )
        // Zeroing tryCnt and clearing the flag gives the next connect cycle a fresh retry state.
        CenterServerRetryStatus.tryCnt = 0
        CenterServerRetryStatus.clearFlag()
    }

    /**
     * Reports serverIp as connIp even when a DNS or backup entry was dialed. connTime is measured
     * from the last realConnect.
     */
    private fun reportConnect(result: Boolean, errInfo: String = "") {
        val resultStr = if (result) "connOk" else "connErr"
        TechReporterBase.reportEvent(
            "center_sever_connect",
            "centerConn",
            object : HashMap<String, Any>() {
                init {
                    put("connIp", serverIp)
                    put("connResult", resultStr)
                    put("connTime", System.currentTimeMillis() - connectStartTime)
                    put("connErrInfo", errInfo)
                }
            }
        )
    }
}
