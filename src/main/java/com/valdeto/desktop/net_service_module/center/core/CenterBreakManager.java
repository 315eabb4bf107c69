/*
 * Keeps a heartbeat with the center server and decides when the link is lost. doBreakHeart sends a
 * ReqBreak and, while the center reports a login, starts a repeating wait timer; each timer start
 * adds one to waitCount. A pong resets waitCount to 0 and restarts the timer, so it goes back to
 * 1. checkBreak reads waitCount: at 1 or less it sends the next heartbeat, and above 1 (a
 * heartbeat went out and a new wait started with no pong in between) it disconnects and
 * reconnects. After 10 short heartbeats the interval moves from 3 s to 14 s.
 */
package com.valdeto.desktop.net_service_module.center.core;

import com.valdeto.desktop.common_module.bridge.CenterBridge;
import com.valdeto.desktop.common_module.bridge.ICenterBreakManager;
import com.valdeto.desktop.common_module.common.executors.AppExecutor;
import com.valdeto.desktop.common_module.config.Action;
import com.valdeto.desktop.common_module.core.Type;
import com.valdeto.desktop.common_module.core.protobean.ReqBreak;
import com.valdeto.desktop.common_module.net.request.ProtoHelper;
import com.valdeto.desktop.common_module.net.response.CenterRes;
import com.valdeto.desktop.common_module.net.response.ICenterResp;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.net_service_module.center.core.strategy.CenterServerManager;
import com.valdeto.module_eventbus.BusProvider;

import app.net.center.callback.CenterBreakHandleAction;
import app.net.center.callback.CenterBreakResetAction;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

/**
 * 中心服务器心跳管理：定时发送心跳包，根据回应判断连接是否还在
 */
public class CenterBreakManager implements ICenterBreakManager {
    private static final String tag = "CenterBreakManager";
    public static volatile CenterBreakManager instance;

    /**
     * Shared interval in ms, read only when a timer is scheduled, so a new value applies only
     * after the timer is cancelled and started again.
     */
    public static int breakIntervalMs = 3 * 1000;

    // 上次的心跳类型：1-短，2-中，4-长
    public int lastBreakType = 1;
    /**
     * Number of wait timers started since the last pong; checkBreak treats a value above 1 as a
     * lost link.
     */
    public AtomicInteger waitCount = new AtomicInteger(0);
    public AtomicBoolean breakFlag = new AtomicBoolean(false);
    /**
     * Counts heartbeats sent while at the short level (type 1); reaching 10 moves the manager to
     * the long level.
     */
    public AtomicInteger heartTickCount = new AtomicInteger(0);
    /**
     * The running repeating timer, or null; only changed in the synchronized startWaitBreak and
     * cancelWaitBreak.
     */
    public Disposable breakTimer = null;
    public CenterBreakRespHandle respHandle = new CenterBreakRespHandle();

    public class CenterBreakRespHandle extends ICenterResp {
        private CenterBreakRespHandle() {
        }

        @Override
        public void onResp(CenterRes res) {
            // Clears the missed count, then cancels and restarts the timer, which sets waitCount
            // back to 1 for the next check.
            doBreak();
            startWaitBreak(true);
            LogX.d(tag, "receive center break pong");
        }

        @Override
        public byte getType() {
            return Type.Type_Center_Ping_Pong_Break;
        }
    }

    @Override
    public void doBreak() {
        LogX.i(tag, "resetBreakHeartTime");
        waitCount.set(0);
    }

    static {
        // Registers the singleton with the bridge as soon as the class is initialized, so any
        // first use of this class also makes it reachable through CenterBridge.
        CenterBridge.INSTANCE.setBreakManager(getInstance());
    }

    public static CenterBreakManager getInstance() {
        if (instance == null) {
            synchronized (CenterBreakManager.class) {
                if (instance == null) {
                    instance = new CenterBreakManager();
                }
            }
        }
        return instance;
    }

    public Object triggerCheckBreak() {
        runCheckBreak();
        return null;
    }

    private Object runCheckBreak() {
        this.checkBreak();
        return null;
    }

    /**
     * Example: a heartbeat starts a wait (1) and the check sends another, which starts a wait (2);
     * if no pong arrives before the next check, wait is 2 and the link is dropped.
     */
    public final void checkBreak() {
        int wait = waitCount.get();
        LogX.i(tag, "checkBreak wait=" + wait + ",lastBreakType=" + lastBreakType + ", heartTickTimes=" + heartTickCount.get());
        // The timer is cancelled first because startWaitBreak only schedules a new one when
        // breakTimer is null; the heartbeat sent below then starts a fresh timer.
        cancelWaitBreak();

        if (wait <= 1) {
            // 短心跳已发送10次及以上时切换为长心跳
            boolean longBreak = heartTickCount.get() >= 10 && lastBreakType == 1;
            if (longBreak) {
                setBreakLevel(4);
                LogX.i(tag, "tryConnectCenterServer HEART_BREAK_TYPE_LONG");
                CenterServerManager.Companion.getInstance().enterIdle(true);
            } else {
                sendTrickBreak();
            }
        } else if (wait > 1) {
            LogX.i(tag, "ProtoHelper checkStatus checkBreak,disconnect center server ");
            BusProvider.getInstance().post(Action.CENTER_DISCONNECT, null);
            // The count is cleared before reconnecting so the next session does not start out as
            // already missed.
            waitCount.set(0);
            TdCenterServer.getInstance().saveConnectStatus("heart_break");
            CenterConnector.disconnectCenter();
            CenterConnector.isCenterLoggedInOrReconnect();
        }
    }

    public final void doBreakHeart(boolean needReset) {
        // This call can itself start a reconnect when the center is not logged in and the network
        // is up.
        boolean centerIslogin = CenterConnector.isCenterLoggedInOrReconnect();
        LogX.i(tag, "doBreakHeart needReset=" + needReset + ",centerIslogin=" + centerIslogin + ",lastBreakType=" + lastBreakType);
        // The heartbeat is sent even when not logged in, but no wait timer starts and nothing is
        // counted in that case.
        ProtoHelper.getInstance().sendAsync(new ReqBreak(), respHandle);
        if (centerIslogin) {
            startWaitBreak(needReset);
            if (lastBreakType == 1) {
                heartTickCount.getAndIncrement();
            }
        }
    }

    /**
     * With needReset false and a timer already running, nothing happens and waitCount is not
     * raised.
     */
    public final synchronized void startWaitBreak(boolean needReset) {
        if (needReset) {
            cancelWaitBreak();
        }
        LogX.i(tag, "startWaitBreak needReset=" + needReset);
        if (breakTimer == null) {
            waitCount.getAndAdd(1);
            LogX.i(tag, "startWaitBreak wait=" + waitCount.get() + ",lastInterval=" + breakIntervalMs);
            // The timer first fires after breakIntervalMs and then every breakIntervalMs until it
            // is disposed.
            breakTimer = AppExecutor.INSTANCE.runScheduleBg(breakIntervalMs, breakIntervalMs, (obj) -> true,
                    new CenterBreakHandleAction(this),
                    CenterBreakResetAction.INSTANCE);
        }
    }

    public static Unit onBreakTimerError() {
        LogX.i(tag, "startWaitBreak timer error=");
        return null;
    }

    public final synchronized void cancelWaitBreak() {
        if (breakTimer != null) {
            breakTimer.dispose();
            breakTimer = null;
        }
    }

    // 心跳间隔：4-长 14s，2-中 10s，其它-短 3s
    public void setBreakLevel(int type) {
        // Any type other than 4 or 2 is the short level, which also restarts the 10-heartbeat
        // count toward the long level.
        if (type == 4) {
            breakIntervalMs = 14000;
        } else if (type == 2) {
            breakIntervalMs = 10000;
        } else {
            heartTickCount.set(0);
            breakIntervalMs = 3000;
        }
        lastBreakType = type;
        // Sends at once with needReset true, so the running timer is replaced by one using the new
        // interval.
        doBreakHeart(true);
    }

    public final void sendTrickBreak() {
        LogX.i(tag, "trickBreakHeart lastInterval=" + breakIntervalMs);
        doBreakHeart(false);
    }
}
