/*
 * Keeps one connection to a center server through the TdSSLClient singleton and turns its events
 * into retries, login attempts and dispatched responses. startConnect records the target,
 * registers this object as the client's listener and starts a repeating retry task that calls
 * connectSocket until the client reports a connection. onServiceStatusConnectChanged then either
 * starts a read thread and a login check timer (status 1) or clears caches, routes the UI and
 * schedules retries again. Received frames go through messageQueue: onDataReceived fills it and
 * startReadLoop drains it into handleReadBytes. The retry period comes from getRetryInterval, and
 * the timer handles, intervals and flags are fields shared by these paths.
 */
package com.valdeto.desktop.net_service_module.center.core;

import android.content.Intent;

import com.valdeto.desktop.common_module.common.BaseApplication;
import com.valdeto.desktop.common_module.common.EnumClientType;
import com.valdeto.desktop.common_module.common.executors.AppExecutor;
import com.valdeto.desktop.common_module.config.Action;
import com.valdeto.desktop.common_module.core.CenterServerRetryStatus;
import com.valdeto.desktop.common_module.core.filetrans_manager.FileTransClientConnection;
import com.valdeto.desktop.common_module.event_track.core.tech.TechConstant;
import com.valdeto.desktop.common_module.event_track.core.tech.TechReporterBase;
import com.valdeto.desktop.common_module.net.TdListener;
import com.valdeto.desktop.common_module.net.response.ResponseManager;
import com.valdeto.desktop.common_module.router.RouteServiceManager;
import com.valdeto.desktop.common_module.router.service.ILoginService;
import com.valdeto.desktop.common_module.router.service.IProductService;
import com.valdeto.desktop.common_module.router.service.LoginActivityType;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.NetUtils;
import com.valdeto.desktop.module_mmkv.MmkvManager;
import com.valdeto.desktop.net_service_module.center.core.strategy.CenterServerManager;
import com.valdeto.module_eventbus.BusProvider;

import io.reactivex.disposables.Disposable;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

public class TdCenterServer implements TdListener {
    public final String TAG = "TdCenterServer";
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * object.
     */
    public static volatile TdCenterServer instance;
    /**
     * Together with serverPort, null and -1 mean no target yet; onRetryTick will not connect until
     * startConnect has set both.
     */
    public String serverIp = null;
    public int serverPort = -1;
    /**
     * Holds raw frames between the listener callback and the read loop; onDataReceived waits up to
     * one second for space, and if the queue is still full the frame is not queued.
     */
    public final ArrayBlockingQueue<byte[]> messageQueue = new ArrayBlockingQueue<>(1800);
    /**
     * Gates connectSocket and retry ticks; startConnect sets it and stop clears it.
     */
    public boolean needReconnect = false;
    /**
     * The read loop runs only while this is true; status 1 sets it and any other status clears it.
     */
    public static volatile boolean isRunning;
    /**
     * Each startReadLoop takes a new id, so any older loop sees a different id and exits, leaving
     * only the newest loop reading.
     */
    private static final AtomicInteger readLoopId = new AtomicInteger(0);
    /**
     * Counts login attempts made by the status check timer; doCenterServerLogin gives up after
     * three.
     */
    public AtomicInteger loginTryCount = new AtomicInteger(0);
    /**
     * Serializes scheduleRetry so that interval checks and creating retryTask happen as one step.
     */
    public final Object retryLock = new Object();
    public Disposable retryTask = null;
    public Disposable statusCheckTask = null;
    /**
     * Passed to TdSSLClient.connect on the next attempt and persisted by saveConnectStatus.
     */
    public String disconnectType = "status_change"; //socket断开类型
    /**
     * lastRetryInterval is the period of the current retry task; idleRetryInterval grows in steps
     * of 1000 while idle, up to maxRetryInterval.
     */
    public static long baseRetryInterval = 1000;
    public static long maxRetryInterval = 5000;
    public static long lastRetryInterval = baseRetryInterval;
    public static long idleRetryInterval = baseRetryInterval;


    public TdCenterServer(){}


    public void closeSslClient() {
        TdSSLClient.getInstance().resetLastIdx();
    }

    /**
     * Double-checked locking: the lock is taken only while instance is still null.
     */
    public static TdCenterServer getInstance() {
        if (instance == null) {
            synchronized (TdCenterServer.class) {
                if (instance == null) {
                    instance = new TdCenterServer();
                }
            }
        }
        return instance;
    }

    /**
     * Copies the bytes from position to limit, which moves the buffer's position to its limit; the
     * send callback ignores the result.
     */
    public void sendData(ByteBuffer byteBuffer) {
        byte[] dst = new byte[byteBuffer.remaining()];
        byteBuffer.get(dst);
        TdSSLClient.getInstance().send(dst, future -> {});
    }

    /**
     * Stored under "center_connect_enter" in the "StatCache" store.
     */
    public void saveConnectStatus(String disconnectType) {
        this.disconnectType = disconnectType;
        MmkvManager.getByName("StatCache").putString("center_connect_enter", this.disconnectType);
    }

    /**
     * Records the retry type, then computes a new period. getRetryInterval changes
     * idleRetryInterval on every call, so calling it more often speeds up idle growth. Example:
     * idle with idleRetryInterval 1000 gives 2000; lastRetryInterval 1000 differs, so it becomes
     * 2000 and the running task is disposed, letting a new task start with the longer period.
     */
    public final void scheduleRetry(String hostName, int port, int type) {
        CenterServerRetryStatus.Companion.setFlag(type);
        synchronized (retryLock) {
            long timeInterval = getRetryInterval();
            LogX.infoWithTag(TAG, "tryConnectCenterServer timeInterval=" + timeInterval + ",lastTimeInterval=" + lastRetryInterval);
            if (lastRetryInterval != timeInterval) {
                lastRetryInterval = timeInterval;
                LogX.infoWithTag(TAG, "tryConnectCenterServer 更新重试时间开始新的重试间隔 timeInterval=" + timeInterval);
                stopRetry();
            }

            boolean centerConn = TdSSLClient.getInstance().isConnected();
            boolean centerLogin = CenterConnector.isCenterLoggedIn();
            boolean network = NetUtils.isNetworkAvailable();
            LogX.infoWithTag(TAG, "CenterServerRetryStatus tryConnectCenterServer  centerConn=" + centerConn + ",centerLogin=" + centerLogin + ",lastTimeInterval=" + lastRetryInterval);
            LogX.infoWithTag(TAG, "network=" + network + ",needReconnect=" + needReconnect + ",ip=" + hostName + ",port=" + port);
            // No task is created while one is still running, while there is no network, or when
            // already connected.
            if (retryTask != null || !network ||  centerConn) {
                return;
            }
            // Starts after baseRetryInterval and repeats every lastRetryInterval. centerConn is
            // always false here, and onRetryTick reads the live state again instead of trusting
            // it.
            retryTask = AppExecutor.INSTANCE.runScheduleBg(baseRetryInterval, lastRetryInterval,
                    o -> true,
                    () -> {
                        onRetryTimer(centerConn);
                        return Unit.INSTANCE;
                    },
                    () -> {
                        onRetryTimeout();
                        return Unit.INSTANCE;
                    });
        }
    }


    /**
     * Called on a successful connection so that the failed-try count and toast logic start again
     * from zero.
     */
    public final void clearRetryFlag() {
        LogX.infoWithTag(TAG,"CenterServerRetryStatus clearFlag");
        CenterServerRetryStatus.Companion.setTryCnt(0);
        CenterServerRetryStatus.Companion.clearFlag();
    }


    @Override
    public void onDataReceived(byte[] recv) {
        LogX.infoWithTag(TAG,"todesk==center==onMessageResponse: " + recv.length);
        try {
            // The one-second timeout keeps the listener thread from blocking for long when the
            // read loop falls behind.
            messageQueue.offer(recv, 1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            LogX.errorWithException(e);
        }
    }

    /**
     * Returns at once after stop or before startConnect. The bus event is posted before each real
     * connect attempt.
     */
    public final void connectSocket(String serverAddress, int serverPort){
        if (!needReconnect) {
            return;
        }
        if (!TdSSLClient.getInstance().isConnected()) {
            LogX.infoWithTag(TAG, "before TdSSLClient-new  connect disconnectType=" + this.disconnectType);
            BusProvider.getInstance().post("bus_start_connect_center_server", null);
            TdSSLClient.getInstance().connect(serverAddress, serverPort, this.disconnectType);
            LogX.infoWithTag(TAG, "after TdSSLClient-new connect");
        }
    }


    public void startConnect(String serverAddress, int serverPort, boolean tryByUser) {
        this.serverIp = serverAddress;
        this.serverPort = serverPort;
        this.needReconnect = true;
        LogX.infoWithTag(TAG, "create TdSSLClient and connect server:" + needReconnect);
        // The listener must be set before retries begin, so that status and data callbacks from
        // the first attempt reach this object.
        TdSSLClient.getInstance().setListener(this);
        scheduleRetry(serverAddress, serverPort, tryByUser ?
                CenterServerRetryStatus.Companion.getTRICK_TYPE_FLAG_USER() :  CenterServerRetryStatus.Companion.getTRICK_TYPE_FLAG_AUTO());
    }

    /**
     * needReconnect is cleared before disconnecting, so later retry ticks stop their task and
     * connectSocket does nothing.
     */
    public void stop() {
        needReconnect = false;
        LogX.infoWithTag(TAG, "TdSSLClient-new disconnect TdSSLClient:" + needReconnect);
        TdSSLClient.getInstance().disconnect();
    }

    /**
     * Runs only while connected but not logged in, with network, and with no check already
     * running. It fires at once and then every lastRetryInterval, and each tick goes to
     * doCenterServerLogin.
     */
    public final void scheduleStatusCheck() {
        boolean centerConn = TdSSLClient.getInstance().isConnected();
        boolean centerLogin = CenterConnector.isCenterLoggedIn();
        LogX.infoWithTag(TAG, "TdSSLClient-new checkStatus doCenterServerLogin centerConn=" + centerConn + ",centerLogin=" + centerLogin + ",lastTimeInterval=" + lastRetryInterval);
        if (NetUtils.isNetworkAvailable() &&  centerConn && !centerLogin && statusCheckTask == null) {
            statusCheckTask = AppExecutor.INSTANCE.runScheduleBg(0,
                    lastRetryInterval, o -> true,
                    () -> {
                        onLoginTimer();
                       return Unit.INSTANCE;
                    }, () -> {
                        onStatusCheckComplete();
                    return Unit.INSTANCE;
                    });
        }
    }

    /**
     * Used as the completion callback of the status check task; it only disposes that task.
     */
    private Unit onStatusCheckTimer() {
        stopStatusCheck();
        return null;
    }

    /**
     * Control and screen-control states are checked first and give the shortest period. Idle adds
     * 1000 per call, capped at 5000 (1000, 2000, 3000, 4000, 5000, 5000). Background returns the
     * maximum, and every non-idle case resets the idle step.
     */
    public final long getRetryInterval() {
        CenterServerManager serverManager =  CenterServerManager.Companion.getInstance();
        if (serverManager.isControlState() || serverManager.isScreenControlState()) {
            LogX.infoWithTag(TAG, "tryConnectCenterServer control state");
            idleRetryInterval = baseRetryInterval;
            return idleRetryInterval;
        } else  if (serverManager.isIdleState()){
            idleRetryInterval += 1000;
            if (idleRetryInterval > maxRetryInterval) {
                idleRetryInterval = maxRetryInterval;
            }
            LogX.infoWithTag(TAG, "tryConnectCenterServer idle state lastLazyTime=" + idleRetryInterval);
            return idleRetryInterval;
        }  else if (serverManager.isBackGroundState()){
            idleRetryInterval = baseRetryInterval;
            return maxRetryInterval;
        } else {
            idleRetryInterval = baseRetryInterval;
            return idleRetryInterval;
        }
    }




    /**
     * Returns null on timeout or interrupt, so the read loop checks isRunning and its id at least
     * about once a second.
     */
    public final byte[] takeMessage() {
        try {
            return messageQueue.poll(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            LogX.errorWithException(e);
        }
        return null;
    }

    /**
     * Splits a frame into a type byte and a payload and passes both to the two handlers. For the
     * Client_ToDeskIn type 3, a one-byte frame gives an empty payload; longer frames skip four
     * leading bytes, so 9 bytes give type bytes[4] and a 4-byte payload. Otherwise 9 bytes give
     * type bytes[0] and an 8-byte payload.
     */
    public final synchronized void handleReadBytes(byte[] bytes) {
        if (EnumClientType.Client_ToDeskIn.getType() == 3) {
            if (bytes.length == 1) {
                byte type;
                byte[] data;
                type = bytes[0];
                data = new byte[bytes.length - 1];
                System.arraycopy(bytes, 1, data, 0, bytes.length - 1);
                ResponseManager.getInstance().handleCenterResp(type, data);
                FileTransClientConnection.getInstance().handleCenterResp(type, data);
                LogX.info("handleReadBytes type=" + type);
            } else {
                byte type = bytes[4];
                byte[] data = new byte[bytes.length - 5];
                System.arraycopy(bytes, 5, data, 0, bytes.length - 5);
                LogX.infoWithTag(TAG, "handleReadBytes type=" + type);
                ResponseManager.getInstance().handleCenterResp(type, data);
                FileTransClientConnection.getInstance().handleCenterResp(type, data);
            }
        } else {
            byte type = bytes[0];
            byte[] data = new byte[bytes.length - 1];
            System.arraycopy(bytes, 1, data, 0, bytes.length - 1);
            LogX.infoWithTag(TAG, "handleReadBytes type=" + type);
            ResponseManager.getInstance().handleCenterResp(type, data);
            FileTransClientConnection.getInstance().handleCenterResp(type, data);
        }
    }

    @Override
    public void onServiceStatusConnectChanged(int statusCode) {
        LogX.infoWithTag(TAG, "checkStatus todesk==center==onServiceStatusConnectChanged==center===: " + statusCode);
        // loading_time is the time since the recorded start, or -1 when no start was recorded.
        TechReporterBase.INSTANCE.reportEvent("link_tech", "21", new HashMap<String, Object>() {
            {
                put("loading_time", TechConstant.LinkTech.INSTANCE.getStartTime()  > 0 ?
                        System.currentTimeMillis() - TechConstant.LinkTech.INSTANCE.getStartTime() : -1);
                put("reconnect", TechConstant.LinkTech.INSTANCE.getActive());
                put("is_center_op", CenterConnector.centerOpEnable);
                put("result_code", statusCode);
            }
        });
        // Resetting the start and marking active means the next report counts as a reconnect with
        // no loading time, unless a start is set again.
        TechConstant.LinkTech.INSTANCE.setStartTime(-1);
        TechConstant.LinkTech.INSTANCE.setActive(true);
        // Only status 1 counts as connected; every other code takes the disconnect path.
        if (1 == statusCode) {
            LogX.infoWithTag("Reconnect==reqConnect", "中心服务器socket连接成功");
            // Stops retries and resets the failed-try state, since a connection now exists.
            stopRetry();
            clearRetryFlag();
            if (TdSSLClient.getInstance().isHostChanged()) {
                // The login attempt count is reset only when the host changed, so on the same host
                // a new check starts from the remaining count.
                resetTryCount();
            }
            // Must be set before the thread starts, or the new loop would exit at once.
            isRunning = true;
            AppExecutor.INSTANCE.runNewThread(() -> {
                onReadThread();
                return Unit.INSTANCE;
            });
            saveConnectStatus("status_change");

            // A login check is scheduled only if the connection is up and login has not yet
            // succeeded.
            scheduleStatusCheck();
        } else {
            LogX.infoWithTag("Reconnect==reqConnect", "TdSSLClient-new 中心服务器socket断开连接 disconnectType=" + disconnectType);
            // Stops the read loop within about one poll timeout.
            isRunning = false;
            CenterConnector.requestReconnect();
            // Clients of these types drop the cached login; for ToB, open activities are told to
            // finish and the login entrance is opened.
            if (EnumClientType.Client_ToC.getType() == 3 || EnumClientType.Client_ToDeskIn.getType() == 3) {
                ILoginService loginService = RouteServiceManager.INSTANCE.findProviderByPath(ILoginService.class, "/login_module/service/loginService");
                if (loginService != null) {
                    loginService.clearLoginCache();
                }
            }

            if (EnumClientType.Client_ToB.getType() == 3) {
                BaseApplication.getInstance().sendBroadcast(new Intent(Action.FINISH_ACTIVITY));

                ILoginService loginService = RouteServiceManager.INSTANCE.findProviderByPath(ILoginService.class, "/login_module/service/loginService");
                if (loginService != null) {
                    loginService.startLoginActivity(LoginActivityType.LOGIN_ENTRANCE);
                }
            }

            LogX.infoWithTag("TdSSLClient-new", "disconnect");
            int logTypeFlag = CenterServerRetryStatus.Companion.getFlag();
            // A failed try is counted only when a retry type was recorded by scheduleRetry.
            if (logTypeFlag > 0) {
                CenterServerRetryStatus.Companion.setTryCnt(CenterServerRetryStatus.Companion.getTryCnt() + 1);
            }
            LogX.infoWithTag(TAG, "TdSSLClient-new CenterServerRetryStatus logTypeFlag=" + logTypeFlag + ",tryCnt=" + CenterServerRetryStatus.Companion.getTryCnt());
            LogX.infoWithTag(TAG, "TdSSLClient-new CenterServerRetryStatus showLoading=" + CenterServerRetryStatus.Companion.getIsLoading());
            // Once the count reaches TRY_FAILED_CNT and loading is showing, a reconnect toast is
            // posted.
            if (CenterServerRetryStatus.Companion.getTryCnt() >= CenterServerRetryStatus.Companion.getTRY_FAILED_CNT() && logTypeFlag > 0) {
                LogX.infoWithTag(TAG, "CenterServerRetryStatus show reconnect toast logTypeFlag=" + logTypeFlag);
                if (CenterServerRetryStatus.Companion.getIsLoading()) {
                    BusProvider.getInstance().post(Action.RECONNECT_TOAST, null);
                }
            }
            LogX.infoWithTag(TAG, "TdSSLClient-new checkStatus onServiceStatusConnectChanged tryConnectCenterServer");
            // Schedules retries again with the same type; if a retry task is still active, this
            // returns without starting another.
            scheduleRetry(this.serverIp, this.serverPort, logTypeFlag);

            IProductService productService = RouteServiceManager.INSTANCE.findProviderByPath(IProductService.class, "/product_module/service/product");
            if (productService != null) {
                productService.clearProductCache();
            }
        }
    }

    /**
     * Nulling the handle after dispose lets scheduleStatusCheck create a new task later.
     */
    public void stopStatusCheck() {
        if (statusCheckTask != null) {
            statusCheckTask.dispose();
            statusCheckTask = null;
        }
    }

    /**
     * Nulling the handle after dispose lets scheduleRetry create a new task.
     */
    public final void stopRetry() {
        if (retryTask != null) {
            retryTask.dispose();
            retryTask = null;
        }
    }

    public void resetTryCount() {
        loginTryCount.set(0);
    }

    /**
     * These wrappers are the callbacks passed to the scheduled tasks and the read thread.
     */
    public Object onLoginTimer() {
        doCenterServerLogin();
        return null;
    }

    public Unit onStatusCheckComplete() {
        onStatusCheckTimer();
        return null;
    }

    public Object onReadThread() {
        startReadLoop();
        return null;
    }

    public Object onRetryTimer(boolean centerConn) {
        onRetryTick(centerConn);
        return null;
    }

    public Unit onRetryTimeout() {
        restartRetry();
        return null;
    }

    /**
     * Reads the connection state again, because the captured value is from when the task was
     * scheduled. In idle state it reschedules after every attempt, so the period keeps growing
     * through getRetryInterval; when no target is set, reconnect is off or the link is up, the
     * task is stopped.
     */
    private Object onRetryTick(boolean centerConn) {
        boolean centerConnNew = TdSSLClient.getInstance().isConnected();
        LogX.infoWithTag(TAG, "CenterServerRetryStatus timer tick tryConnectCenterServer  centerConn=" + centerConn);
        if (null != this.serverIp && -1 != this.serverPort && this.needReconnect && !centerConnNew) {
            CenterServerManager serverManager =  CenterServerManager.Companion.getInstance();
            LogX.infoWithTag(TAG, " tryConnectCenterServer TdSSLClient connect to center server " + "isIdle=" +
                    serverManager.isIdleState());
            connectSocket(this.serverIp, this.serverPort);
            if (serverManager.isIdleState()) {
                stopRetry();
                scheduleRetry(this.serverIp, this.serverPort, CenterServerRetryStatus.Companion.getFlag());
            }
        } else {
            stopRetry();
        }
        return null;
    }

    /**
     * Disposes first so the null check in scheduleRetry lets a new task start.
     */
    private Unit restartRetry() {
        stopRetry();
        scheduleRetry(this.serverIp, this.serverPort, CenterServerRetryStatus.Companion.getFlag());
        return null;
    }

    /**
     * Stops the timer once the connection is gone or login succeeded. Otherwise it starts a login
     * while fewer than three attempts were made: counts 0, 1 and 2 each try, and at 3 the count
     * resets, the reason is saved as "login_failed" and stop() disconnects and turns off
     * reconnecting.
     */
    private Object doCenterServerLogin() {
        //1、判断是否登录成功
        boolean centerConn = TdSSLClient.getInstance().isConnected();
        boolean centerLogin = CenterConnector.isCenterLoggedIn();

        LogX.infoWithTag(TAG, "TdSSLClient-new timer tick doCenterServerLogin centerConnNew=" + centerConn + ",centerLoginNew=" + centerLogin);
        if (!centerConn || centerLogin) {
            stopStatusCheck();
            return null;
        }

        //已连接，未登录-->重新登录
        LogX.infoWithTag(TAG, "tryConnectCenterServer ,doCenterServerLogin login try cnt =" + loginTryCount.get());
        if (loginTryCount.get() < 3) {
            CenterConnector.startCenterLogin();
            loginTryCount.getAndIncrement();
        } else {
            LogX.infoWithTag(TAG, "tryConnectCenterServer ,doCenterServerLogin try cnt >3,disconnect server");
            loginTryCount.set(0);
            stopStatusCheck();
            saveConnectStatus("login_failed");
            stop();
        }
        return null;
    }

    /**
     * Exits when isRunning is false or a newer loop has taken a newer id. takeMessage's timeout
     * keeps this from blocking forever.
     */
    private Object startReadLoop() {
        TdCenterServer socket = this;
        int loopId = readLoopId.incrementAndGet();
        while (isRunning && loopId == readLoopId.get()) {
            byte[] bytes = socket.takeMessage();
            if (bytes != null) {
                socket.handleReadBytes(bytes);
            }
        }
        return null;
    }

}
