/*
 * Runs one shared connection to a camera host over a TdControl link and turns its traffic into
 * dispatched responses and periodic statistics. connectClientThread creates the TdControl from the
 * stored IP and port and registers this connector as listener on it, on CameraUpnpControl and on
 * TransceiverUdx. onMessageResponse queues each incoming packet and counts its bytes; receiveLoop
 * drains the queue into ResponseManager, and breakLoop sends a heartbeat each second once
 * certification is reported. All loops and the timer condition read GlobalStat's hidden flag,
 * which a status change to 1 sets and any other status clears. The disconnect methods and the two
 * response handlers share bNormalDisconnected, which decides whether a server-side drop broadcasts
 * a reconnect or wipes the stored target.
 */
package com.valdeto.desktop.common_module.core.connector;

import android.content.Intent;
import android.text.TextUtils;

import center.Center;

import com.google.protobuf.InvalidProtocolBufferException;
import com.valdeto.desktop.common_module.common.BaseApplication;
import com.valdeto.desktop.common_module.common.EnumClientType;
import com.valdeto.desktop.common_module.common.executors.AppExecutor;
import com.valdeto.desktop.common_module.config.Action;
import com.valdeto.desktop.common_module.config.CameraClientModuleConstant;
import com.valdeto.desktop.common_module.config.RemoteModuleConstant;
import com.valdeto.desktop.common_module.config.RtcData;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.CameraUpnpControl;
import com.valdeto.desktop.common_module.core.TdControl;
import com.valdeto.desktop.common_module.core.TransceiverUdx;
import com.valdeto.desktop.common_module.core.callback.Callback;
import com.valdeto.desktop.common_module.core.protobean.ReqDisconnect;
import com.valdeto.desktop.common_module.core.protobean.ReqForward;
import com.valdeto.desktop.common_module.core.protobean.ReqForwardBreak;
import com.valdeto.desktop.common_module.core.protobean.ReqPingPacket;
import com.valdeto.desktop.common_module.event_track.core.hit.HitReporterBase;
import com.valdeto.desktop.common_module.net.GlobalStat;
import com.valdeto.desktop.common_module.net.TdControlListener;
import com.valdeto.desktop.common_module.net.request.ProtoHelper;
import com.valdeto.desktop.common_module.net.response.CameraClientRes;
import com.valdeto.desktop.common_module.net.response.ICameraClientResp;
import com.valdeto.desktop.common_module.net.response.ResponseManager;
import com.valdeto.desktop.common_module.router.RouteServiceManager;
import com.valdeto.desktop.common_module.router.service.ICameraClientService;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;
import com.valdeto.desktop.common_module.utils.secureConnect.SecureConnectDialogUtil;
import com.valdeto.desktop.module_mmkv.MmkvManager;
import com.valdeto.module_eventbus.BusProvider;

import app.connector.actions.CameraClientCloseTask;
import app.connector.actions.CameraClientResumeTask;
import app.connector.actions.CameraClientOpenTask;

import io.reactivex.disposables.Disposable;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import belvitec.android.todesk.proto.Session;

/**
 * A lazily created singleton that is also the TdControlListener; it passes the static instance,
 * not this, as the listener.
 */
public class CameraClientConnector implements TdControlListener {
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private static volatile CameraClientConnector instance;
    private String TAG = "CameraClientConnector";

    private Disposable disposable;

    private String mControlledIp;
    private int mControlledPort = -1;
    private String mControlledId;
    private String mControlledPass;
    private String mControlledName;

    private TdControl mTdControl;
    /**
     * Bounded at 3600 packets. onMessageResponse offers with a 1 s wait and handlePacket polls
     * with a 1 s wait. A packet that can't be queued within that second is not kept, but it is
     * still counted in the statistics.
     */
    private ArrayBlockingQueue<byte[]> mPacketLinkQueue = new ArrayBlockingQueue<>(3600);

    /**
     * Set only through setTransConnectStatus and cleared by resetControlledInfo.
     */
    private boolean mIsTransConnected = false;
    /**
     * Read by disconnectByServer: false leads to a reconnect broadcast, true leads to
     * resetControlledInfo. disconnectBySelf and both response handlers set it; connectClientThread
     * clears it.
     */
    private boolean bNormalDisconnected = false;


    /**
     * Gates the heartbeat in breakLoop. It is cleared on every status other than 1, so after a
     * drop no heartbeat is sent until setCertificationStatus(true) is called again.
     */
    private boolean cerIsOk = false;
    /**
     * Optional second listener. onClientStatusConnectChanged forwards every status change to it.
     */
    private TdControlListener tdControlListener = null;
    private String mCer;

    public void setCertificationStatus(boolean cerIsOk) {
        this.cerIsOk = cerIsOk;
    }


    /**
     * setBackupServer replaces its contents and getBackupServer returns the same list object, so
     * callers see later changes.
     */
    private ArrayList<Center.BackupServer> backupServerList = new ArrayList<>();

    public static CameraClientConnector getInstance() {
        if (instance == null) {
            synchronized (CameraClientConnector.class) {
                if (instance == null) {
                    instance = new CameraClientConnector();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the listener that status changes are forwarded to, then connects as the no-argument
     * overload does.
     */
    public void connectClientThread(TdControlListener tdControlListener) {
        this.tdControlListener = tdControlListener;
        connectClientThread();
    }

    /**
     * 注册监听
     */
    public void connectClientThread() {
        // The lock keeps two concurrent callers from each creating a TdControl. If one already
        // exists, the ip and port read here are unused and no new client is started.
        synchronized (this) {
            String ip = getControlledIp();
            int port = getControlledPort();
            //连接
            if (mTdControl == null) {
                mTdControl = new TdControl();
                mTdControl.setTdControlListener(instance);
                CameraUpnpControl.getInstance().setTdControlListener(instance);
                TransceiverUdx.getInstance().setTdControlListener(instance);

                // setControlledIp and setControlledPort must run first; otherwise the defaults,
                // null and -1, are passed.
                mTdControl.createClient(ip, port);
            }
        }

        // Cleared on each connect so that a later server-side drop counts as abnormal and triggers
        // sendRemoteForwardReConn.
        this.bNormalDisconnected = false;

        //监听中转，服务断开连接
        ProtoHelper.getInstance().sendAsync(null, disconnectRespHandler);
        ProtoHelper.getInstance().sendAsync(null, serverDisconnectRespHandler);

    }

    /**
     * Public entry points for the private loops. Each returns null only after its loop ends, which
     * happens when GlobalStat's hidden flag goes false.
     */
    public Object runReceiveLoop() {
        receiveLoop();
        return null;
    }

    public Object runBreakLoop() {
        breakLoop();
        return null;
    }

    public Object runStatisticalTask() {
        statisticalTask();
        return null;
    }

    /**
     * Drops the whole backlog when more than 30 packets wait. For example, 31 queued packets are
     * cleared and true is returned; 30 are left alone and false is returned.
     */
    public synchronized boolean isQueueCountToMax() {
        boolean isMax = false;
        if (mPacketLinkQueue.size() > 30) {
            mPacketLinkQueue.clear();
            isMax = true;
        }
        return isMax;
    }


    /**
     * Returns null when nothing arrives within 1 s or the wait is interrupted. The interrupt is
     * only logged, so callers just loop again.
     */
    private byte[] handlePacket() {
        byte[] packet = null;
        try {
            packet = mPacketLinkQueue.poll(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            LogX.debugWithTag(TAG, "handlePacket err=" + e.toString());
        }
        return packet;
    }

    /**
     * Because each poll blocks for at most 1 s, the loop notices that the hidden flag has gone
     * false within about a second. isRunning is only logged.
     */
    private Object receiveLoop() {
        boolean isRunning = GlobalStat.instance.getHidden();
        LogX.infoWithTag(TAG, "isRunning=" + isRunning);
        while (GlobalStat.instance.getHidden()) {
            byte[] bytes = handlePacket();
            LogX.infoWithTag(TAG, "isRunning bytes=" + bytes);
            if (bytes != null) {
                // The first byte of each packet selects the handler in handleReadBytes.
                handleReadBytes(bytes);
            }
        }
        return null;
    }

    /**
     * Wakes about once per second. It sends a ReqForwardBreak only while isConnected, which reads
     * the same hidden flag, and cerIsOk are both true. Sleep interruptions are ignored.
     */
    private Object breakLoop() {
        while (GlobalStat.instance.getHidden()) {
            if (getInstance().isConnected()) {
                //认证成功，再开启心跳
                if (cerIsOk) {
                    LogX.infoWithTag(TAG, "sendBreak");
                    getInstance().sendBreak(ReqForwardBreak.getByteBuffer(new ReqForwardBreak()), null);
                }

            }
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
            }
        }
        return null;
    }

    private Object statisticalTask() {
        onStatisticalAction();
        return null;
    }

    /**
     * Meant to run once per scheduler tick of 1000 ms. tickBytes and tickPackets are zeroed at the
     * end, so each tick sees only the bytes and packet count received since the previous tick.
     */
    private void onStatisticalAction() {
        GlobalStat globalStat = GlobalStat.instance;

        // While loggedIn is true, statisticalThread returns early, so a second timer can't start.
        // A status change other than 1 clears it.
        globalStat.setLoggedIn(true);

        long totalSpeed = (long) globalStat.getTickBytes();

        showSpeed(totalSpeed);
        // statisticalSpeed ignores zero, so idle ticks add no speed sample. statisticalFPS, on the
        // next line, records every tick, including those with zero packets.
        statisticalSpeed(totalSpeed);

        statisticalFPS(globalStat.getTickPackets());

        // pingTicks counts the ticks. A ping is sent when it reaches
        // 5, that is, every fifth tick.
        globalStat.setPingTicks(globalStat.getPingTicks() + 1);

        if (globalStat.getPingTicks() == 5) {
            getInstance().sendPingPack();
            globalStat.setPingTicks(0);
        }

        // reportTicks counts the ticks. At 300 ticks of 1 s (about five
        // minutes), the accumulated averages are flushed and reported.
        globalStat.setReportTicks(globalStat.getReportTicks() + 1);

        if (globalStat.getReportTicks() >= 300L) {
            globalStat.setReportTicks(0);
            statisticalAction();
        }

        // Falls back to a fresh RtcData when none is stored, so the fields below always have a
        // target.
        RtcData rtcData = RemoteModuleConstant.getInstance().getRtcData();
        if (rtcData == null) {
            rtcData = new RtcData();
        }
        // Skipped for client type 2 or while the toolbar state is set. In those cases no
        // RTC_DATA_CHANGED broadcast goes out for this tick.
        if (UserPref.getClientType() != 2 &&
            !rtcData.isToolbarState()) {
            // nType holds the index class of the most recent packet. It is 0 before any packet
            // arrives, which falls through to "P".
            if (nType == 1) {
                rtcData.setConnType("T");
            } else if (nType == 2) {
                rtcData.setConnType("N");
            } else {
                rtcData.setConnType("P");
            }
            // Reads the tick counters before they are zeroed at the end of this method, so both
            // values cover only the current tick.
            rtcData.setNetSpeed(String.format("%.2f", (globalStat.getTickBytes() / 1000)));
            rtcData.setReceivedFrames(globalStat.getTickPackets() + "");

            RemoteModuleConstant.getInstance().setRtcData(rtcData);

            // Listeners for this action read the updated RtcData from RemoteModuleConstant.
            Intent intent = new Intent(Action.RTC_DATA_CHANGED);
            BaseApplication.getInstance().sendBroadcast(intent);
        }
        //统计完后，清空数据
        globalStat.setTickBytes(0);
        globalStat.setTickPackets(0);
    }

    private static void reqForwardDisConn() {
        if (!TextUtils.isEmpty(getInstance().getControlledIp())) {
            getInstance().getControlledPort();
        }
    }

    /**
     * mControlledId becomes an empty string, not null, so disconnectByServer's TextUtils.isEmpty
     * check treats the target as gone and skips the reconnect.
     */
    private void resetControlledInfo() {
        mPacketLinkQueue.clear();
        mControlledIp = null;
        mControlledPort = -1;
        mControlledId = "";
        mControlledPass = null;
        mControlledName = null;
        mIsTransConnected = false;
        backupServerList.clear();
        CameraClientModuleConstant.getInstance().setRtcData(null);
    }

    /**
     * Runs every 300 ticks. Each block averages a sum over its sample list, then clears both, so
     * the next window starts empty. Only speed and delay are also reported through
     * HitReporterBase.
     */
    private synchronized void statisticalAction() {
        GlobalStat globalStat = GlobalStat.instance;

        if (globalStat.getTimestamps().size() > 0) {
            String fps = valConvertWithListForMobile(globalStat.getTimestamps(), globalStat.getPingTime(), "fps");
            LogX.infoWithTag(TAG, String.format("todesk==disconnect==帧率==%s", fps));
            globalStat.getTimestamps().clear();
            globalStat.setPingTime(0);
        }

        if (globalStat.getRecentTimestamps().size() > 0) {
            // Example: speed samples 2048 and 4096 sum to 6144. The average 3072 goes through
            // showSpeed and becomes "3 kbps".
            String speed = valConvertWithListForMobile(globalStat.getRecentTimestamps(), globalStat.getLastPing(), "speed");
            LogX.infoWithTag(TAG, String.format("todesk==disconnect==speed==%s", speed));
            globalStat.getRecentTimestamps().clear();
            globalStat.setLastPing(0);
            HitReporterBase.getInstance()
                    .setEventValue("connect")
                    .setEventType("event")
                    .setAction("details")
                    .setName("speed")
                    .addExtra("speed", speed)
                    .report();
        }

        if (globalStat.getFrameTimestamps().size() > 0) {
            // frameTimestamps and the remoteWidth total are filled only by statisticalDelay.
            String delay = valConvertWithListForMobile(globalStat.getFrameTimestamps(), globalStat.getRemoteWidth(), "delay");
            LogX.infoWithTag(TAG, String.format("todesk==disconnect==delay==%s", delay));
            HitReporterBase.getInstance()
                    .setEventValue("connect")
                    .setEventType("event")
                    .setAction("details")
                    .setName("delay")
                    .addExtra("delay", delay)
                    .report();
            globalStat.getFrameTimestamps().clear();
            globalStat.setRemoteWidth(0);
        }

        // Sums eight GlobalStat counters fed partly by statisticalBandWidth. None of them is
        // zeroed here, so each report carries the running total. Example: 3145728 prints as
        // "3.00M".
        long bandwidth = globalStat.getDownloadBytes() + globalStat.getUploadSpeed() + globalStat.getDownloadSpeed()
                + globalStat.getUploadTotal() + globalStat.getDownloadTotal() + globalStat.getPingDelay()
                + globalStat.getNetworkLatency() + globalStat.getBytesTotal();
        if (bandwidth > 0) {
            String band = byteConversion(bandwidth);
            LogX.infoWithTag(TAG, String.format("todesk==disconnect==bandwidth==%s", band));
            HitReporterBase.getInstance()
                    .setEventValue("connect")
                    .setEventType("event")
                    .setAction("details")
                    .setName("bandwidth")
                    .addExtra("bandwidth", band)
                    .report();
        }
    }

    /**
     * Divides by 1024 squared and keeps two decimals. For example, 1572864 becomes "1.50M".
     */
    private String byteConversion(long longByte) {
        return String.format("%.2fM", (double) longByte / (1024 * 1024));
    }

    /**
     * The argument is the tick's packet count. It is added to GlobalStat's pingTime total and
     * appended to timestamps; statisticalAction divides the first by the size of the second.
     */
    private void statisticalFPS(long pingTime) {
        GlobalStat globalStat = GlobalStat.instance;
        globalStat.setPingTime(globalStat.getPingTime() + pingTime);
        globalStat.getTimestamps().add(pingTime);
    }

    /**
     * The average keeps its fraction: total 10 over 4 samples is shown as "2.50" for fps. Callers
     * pass only non-empty lists. An unknown tag yields null.
     */
    private String valConvertWithListForMobile(List<Long> list, long total, String tag) {
        try {
            String pingTime = null;
            float avgFps = (float) total / list.size();
            if (tag.equals("fps")) {
                pingTime = String.format("%.2f", avgFps);
            } else if (tag.equals("speed")) {
                pingTime = showSpeed((long) avgFps);
            } else if (tag.equals("delay")) {
                pingTime = String.format("%d ms", (int) avgFps);
            }
            return pingTime;
        } catch (Exception e) {
            LogX.infoWithTag(TAG, "todesk==netspeed===valConvertWithListForMobile: " + e.toString());
        }

        return null;
    }

    /**
     * Builds "tag|max|min|avg|…". total / count is whole-number division before the float
     * conversion, so a total of 10 over 4 samples gives an average of 2.00. An empty list throws
     * on the division, which is caught and yields null.
     */
    private String valConvertWithList(List<Long> list, long total, String tag) {
        try {
            long maxVal = 0;
            long minVal = Integer.MAX_VALUE;
            //得到平均值
            int count = list.size();
            float avgFps = total / count;

            double fangcha = 0;
            for (int i = 0; i < list.size(); i++) {
                Long val = list.get(i);
                fangcha = Math.pow(val - avgFps, 2);

                if (maxVal <= val) {
                    maxVal = val;
                }

                if (minVal >= val) {
                    minVal = val;
                }
            }

            return String.format("%s|%d|%d|%.2f|%.2f", tag, Long.valueOf(maxVal), Long.valueOf(minVal), Float.valueOf(avgFps), Double.valueOf(fangcha / count));
        } catch (Exception e) {
            LogX.infoWithTag(TAG, "todesk==netspeed===valConvertWithList: " + e.toString());
        }

        return null;
    }


    /**
     * Zero-byte ticks are skipped, so seconds without traffic don't lower the average that
     * statisticalAction reports.
     */
    private void statisticalSpeed(long speed) {
        if (speed == 0) {
            return;
        }
        GlobalStat globalStat = GlobalStat.instance;
        globalStat.setLastPing(globalStat.getLastPing() + speed);
        globalStat.getRecentTimestamps().add(speed);
    }

    /**
     * The thresholds are powers of 1024. The kbps value is truncated to a whole number and the
     * mbps value keeps up to two decimals. For example, 500 gives "500 bps", 1536 gives "1 kbps"
     * and 1572864 gives "1.5 mbps".
     */
    public String showSpeed(long speed) {
        String speedStr = "";
        DecimalFormat df = new DecimalFormat("#.##");

        if (speed < 1024) {
            speedStr = ((int) speed) + " bps";
        } else if (speed < 1024 * 1024) {
            speedStr = ((int) (speed / 1024)) + " kbps";
        } else {
            double speedValue = (double) speed / (1024 * 1024);
            speedStr = df.format(speedValue) + " mbps";
        }
        return speedStr;
    }

    public void statisticalThread() {
        LogX.infoWithTag(TAG, "todesk==netspeed==TimerThread start...");

        // Returns while loggedIn is set, which onStatisticalAction does on each tick, so repeated
        // calls don't stack timers.
        if (GlobalStat.instance.getLoggedIn()) {
            return;
        }

        //流量统计计时器
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Starts at once and repeats every 1000 ms. The condition lambda reads the hidden flag
        // that the status callback sets and clears.
        disposable = AppExecutor.INSTANCE.runScheduleBg(0, 1000, (n) -> {
            return GlobalStat.instance.getHidden();
        }, new CameraClientResumeTask(this), null);
    }

    /**
     * Written on every incoming packet and read by onStatisticalAction to pick the connection type
     * letter.
     */
    private int nType;

    /**
     * Adds nSize to one of six GlobalStat counters, chosen by iType and direction; an iType
     * outside 1 to 3 changes nothing. Example: iType 2 with bUpload false adds to downloadSpeed.
     */
    public void statisticalBandWidth(long nSize, boolean bUpload, int iType) {
        switch (iType) {
            case 1:
                if (bUpload) {
                    GlobalStat.instance.setUploadSpeed(GlobalStat.instance.getUploadSpeed() + nSize);
                } else {
                    GlobalStat.instance.setDownloadBytes(GlobalStat.instance.getDownloadBytes() + nSize);
                }
                break;
            case 2:
                if (bUpload) {
                    GlobalStat.instance.setUploadTotal(GlobalStat.instance.getUploadTotal() + nSize);
                } else {
                    GlobalStat.instance.setDownloadSpeed(GlobalStat.instance.getDownloadSpeed() + nSize);
                }
                break;
            case 3:
                if (bUpload) {
                    GlobalStat.instance.setBytesTotal(GlobalStat.instance.getBytesTotal() + nSize);

                } else {
                    GlobalStat.instance.setNetworkLatency(GlobalStat.instance.getNetworkLatency() + nSize);
                }
                break;
        }
    }


    /**
     * Skips zero. Otherwise it adds to the remoteWidth total and appends to frameTimestamps, which
     * statisticalAction averages as "delay".
     */
    private void statisticalDelay(long delay) {
        if (delay == 0) {
            return;
        }
        GlobalStat globalStat = GlobalStat.instance;
        globalStat.setRemoteWidth(globalStat.getRemoteWidth() + delay);
        globalStat.getFrameTimestamps().add(delay);
    }

    /**
     * Callbacks that monitor the connection of clients
     */
    @Override
    public void onClientStatusConnectChanged(int status, int index) {
        LogX.infoWithTag(TAG, "todesk==CameraClientConnector==onClientStatusConnectChanged, statusCode===="
                + status + ", index===" + index);
        if (1 == status) {
            // Must be set before the tasks start, because every loop exits as soon as this flag
            // reads false.
            GlobalStat.instance.setHidden(true);

            AppExecutor.INSTANCE.runNewThread(new CameraClientOpenTask(this));

            //直接回调到远程
            if (tdControlListener != null) {
                tdControlListener.onClientStatusConnectChanged(status, index);
            }

            AppExecutor.INSTANCE.runNewThread(new CameraClientCloseTask(this));
            LogX.infoWithTag(TAG,"todesk==netspeed==recieve start...");
        } else {
            if (tdControlListener != null) {
                tdControlListener.onClientStatusConnectChanged(status, index);
            }

            // Forgets certification so the heartbeat waits for a new setCertificationStatus(true)
            // after a reconnect.
            cerIsOk = false;
            GlobalStat globalStat = GlobalStat.instance;
            boolean value = globalStat.getHidden();
            if (value) {
                // Clearing hidden ends the loops and the timer condition. Clearing loggedIn lets
                // the next statisticalThread call start a fresh timer. Both are changed only when
                // hidden was true.
                globalStat.setHidden(false);
                globalStat.setLoggedIn(false);
            }
            SecureConnectDialogUtil.INSTANCE.setForwardDisconnect(true);

            // Camera audio is switched back on through the routed service when that service is
            // found; otherwise this step is skipped.
            ICameraClientService service = RouteServiceManager.findProviderByPath(ICameraClientService.class, "/camera_module/service/client");
            if (null != service) {
                service.setCameraAudio(true);
            }
        }
    }

    /**
     * Accept the data callback delivered by the connection
     */
    @Override
    public void onMessageResponse(byte[] bytes, int index) {
        // bytes must not be null, since its length is read first.
        LogX.infoWithTag(TAG, "todesk==recieve message len:" + bytes.length + "===type:" + index);

        try {
            // offer waits up to 1 s when the queue is full, and its false result is ignored. The
            // counters below are updated either way.
            mPacketLinkQueue.offer(bytes, 1, TimeUnit.SECONDS);
        } catch (Exception e) {
            LogX.debugWithTag(TAG, "onMessageResponse mPacketLinkQueue err=" + e.toString());
        }

        GlobalStat globalStat = GlobalStat.instance;
        //增加包大小
        globalStat.setTickBytes(globalStat.getTickBytes() + bytes.length);
        //运行的数据包个数
        globalStat.setTickPackets(globalStat.getTickPackets() + 1);

        nType = 1;
        // Index 65501 gives nType 1, 65502 gives 2 and any other index gives 3. Example: index 7
        // gives "P" on the next tick.
        if (index == 65501) {
            nType = 1;
        } else if (index == 65502) {
            nType = 2;
        } else {
            nType = 3;
        }
        // Always passes true for bUpload, so from here only the upload counters of
        // statisticalBandWidth grow.
        getInstance().statisticalBandWidth(bytes.length, true, nType);
    }

    public void sendRemoteForwardReConn() {
        // Restricted to this app's package. The stored id and pass travel as extras, so they must
        // still be set; disconnectByServer calls this only when the id is non-empty.
        Intent intent = new Intent(Action.REMOTE_RECONNECT);
        intent.putExtra("controlled_device", mControlledId);
        intent.putExtra("controlled_pass", mControlledPass);
        intent.setPackage(BaseApplication.getInstance().getPackageName());
        BaseApplication.getInstance().sendBroadcast(intent);
        //关闭udx
        closeUpnpUdx();

        // Sets UserPref's paid flag, which the log line describes as the reconnect mark.
        UserPref.setPaid(true);
        LogX.infoWithTag("reconnectFlagCon", "中转断开后，将设置重连标记");

        LogX.infoWithTag(TAG, "todesk===CameraClientConnector==send reconnectIntent");
    }

    public void reqDisconnect(ReqDisconnect disconnect) {
        getInstance().send(disconnect.getByteBuffer(disconnect), null);
    }

    public synchronized void reqForward() {
        // Carries whatever setCer last stored, or null if it was never called.
        ReqForward reqForward = new ReqForward(getCer());
        getInstance().send(ReqForward.getByteBuffer(reqForward), null);
    }

    public void sendPingPack() {
        ReqPingPacket reqPingPacket = new ReqPingPacket(1);
        // Goes through ProtoHelper rather than TdControl directly. onStatisticalAction calls this
        // every fifth tick.
        ProtoHelper.getInstance().sendMessage(reqPingPacket, null);
    }

    /**
     * Unlike send, this has no null-buffer check and no lock, and it leaves the buffer position
     * wherever TdControl leaves it.
     */
    public void sendViaForward(ByteBuffer byteBuffer, Callback callback) {

        if (mTdControl != null) {
            LogX.infoWithTag(TAG, "todesk===send: ");
            mTdControl.sendMsg(byteBuffer);
        }
    }

    public void sendBreak(ByteBuffer byteBuffer, Callback callback) {
        if (mTdControl != null) {
            mTdControl.sendMsg(byteBuffer);
        }
    }

    public void setBackupServer(List<Center.BackupServer> list) {
        backupServerList.clear();
        // The new list is copied in after the clear, so a null list throws once the old entries
        // are gone.
        backupServerList.addAll(list);
    }

    public List<Center.BackupServer> getBackupServer() {
        return backupServerList;
    }

    /**
     * Reflects GlobalStat's hidden flag, not TdControl's own connection status.
     */
    public boolean isConnected() {
        return GlobalStat.instance.getHidden();
    }


    public boolean getTransConnectStatus() {
        return mIsTransConnected;
    }

    /**
     * The lock orders sends against the disconnect methods, which set mTdControl to null under the
     * same monitor.
     */
    public synchronized void send(ByteBuffer byteBuffer, Callback callback) {
        if (byteBuffer == null) {
            LogX.infoWithTag(TAG, "todesk==send buffer is null ");
            return;
        }

        if (mTdControl != null) {
            LogX.infoWithTag(TAG, "todesk==send lenght==: " + byteBuffer.remaining());
            mTdControl.sendMsg(byteBuffer);
        }
        //打印发送类型
        ((Buffer) byteBuffer).position(4);
        byte type = byteBuffer.get();
        LogX.infoWithTag(TAG, "todesk==send type: " + type);

    }

    public void handleReadBytes(byte[] bytes) {
        // An empty array throws here. Example: [5, a, b] yields type 5 and content [a, b]; 5 is
        // the type serverDisconnectRespHandler reports.
        byte bType = bytes[0];

        LogX.infoWithTag(TAG, "handleReadBytes bType=" + bType);

        byte[] content = new byte[bytes.length - 1];
        System.arraycopy(bytes, 1, content, 0, bytes.length - 1);
        ResponseManager.getInstance().handleCameraClientResp(bType, content);
    }

    public void setControlledIp(String controlledIp) {
        mControlledIp = controlledIp;
    }

    public String getControlledIp() {
        return mControlledIp;
    }

    public void setControlledPort(int controlledPort) {
        this.mControlledPort = controlledPort;
    }

    public int getControlledPort() {
        return mControlledPort;
    }

    public void setControlledId(String controlledId) {
        mControlledId = controlledId;
    }

    public String getControlledId() {
        return mControlledId;
    }

    public void setControlledPass(String controlledPass) {
        mControlledPass = controlledPass;
    }

    public String getControlledPass() {
        return mControlledPass;
    }

    public void setControlledName(String controlledName) {
        mControlledName = controlledName;
    }

    public String getControlledName() {
        return mControlledName;
    }

    public void setCer(String cer) {
        mCer = cer;
    }

    public String getCer() {
        return mCer;
    }


    public void setTransConnectStatus(boolean isTransConnect) {
        mIsTransConnected = isTransConnect;
    }

    /**
     * Closes UPnP, UDX and the TCP link but leaves bNormalDisconnected and the stored target
     * alone, so a later disconnectByServer can still reconnect.
     */
    public synchronized void resetAllConnect() {
        //关闭upnp
        CameraUpnpConnector.getInstance().disconnectByServer();
        //关闭udx
        TransceiverUdx.getInstance().closeControlUdx();
        //关闭tcp中转
        if (mTdControl != null) {
            LogX.infoWithTag(TAG, "todesk===CameraClientConnector==断开释放==disconnectBySelf: 中转,call disconnectClient");
            mTdControl.disconnectClient();
            mTdControl = null;
        }
    }

    public synchronized void disconnectBySelf() {
        // Set first, so a server disconnect callback that arrives afterwards counts as normal and
        // only resets.
        this.bNormalDisconnected = true;

        LogX.infoWithTag(TAG, "todesk===CameraClientConnector==断开释放==disconnectBySelf: 中转");

        LogX.infoWithTag(TAG, "todesk===断开释放disconnectRemote: 3");

        //关闭tcp中转
        if (mTdControl != null) {
            LogX.infoWithTag(TAG, "todesk===CameraClientConnector==断开释放==disconnectBySelf: 中转,call disconnectClient");
            mTdControl.disconnectClient();
            mTdControl = null;
        }

        // Clears the queue, the target and the backup servers, so a new connect needs fresh
        // setControlled* calls.
        resetControlledInfo();
    }

    public synchronized void disconnectByServer() {
        BusProvider.getInstance().post(Action.SERVER_DISCONNECT, null);

        //关闭tcp中转
        if (mTdControl != null) {
            LogX.infoWithTag(TAG, "todesk===CameraClientConnector==disconnectRemote: disconnectByServer,call disconnectClient");
            mTdControl.disconnectClient();
            mTdControl = null;
        }

        // Read before the branch. If the drop is abnormal but the id is empty, nothing is reset
        // and no reconnect is sent.
        String controlledId = this.mControlledId;
        LogX.infoWithTag(TAG, "todesk===CameraClientConnector==disconnectRemote: disconnectByServer");
        if (!this.bNormalDisconnected) {
            //非正常断开连接，重连
            if (!TextUtils.isEmpty(controlledId)) {
                sendRemoteForwardReConn();
            }
        } else {
            //正常断开连接
            resetControlledInfo();
        }
    }

    /**
     * Acts only while TdControl reports connected. Otherwise the instance stays, and
     * connectClientThread, which creates a client only when the field is null, won't build a new
     * one.
     */
    public synchronized void disconnectTdControl() {
        //关闭tcp中转
        if (mTdControl != null && mTdControl.getConnectStatus()) {
            LogX.infoWithTag(TAG, "todesk===CameraClientConnector==disconnectRemote: disconnectTdControl,call disconnectClient");
            mTdControl.disconnectClient();
            mTdControl = null;
        }

    }

    /**
     * Leaves the TCP link open; sendRemoteForwardReConn uses this before a reconnect.
     */
    private synchronized void closeUpnpUdx() {
        CameraUpnpConnector.getInstance().disconnectByServer();
        //关闭udx
        TransceiverUdx.getInstance().closeControlUdx();
    }

    /**
     * Unlike resetAllConnect, this ends in disconnectBySelf, so the drop counts as normal and the
     * target is wiped.
     */
    public synchronized void closeAllConnect() {
        CameraUpnpConnector.getInstance().disconnectByServer();
        //关闭udx
        TransceiverUdx.getInstance().closeControlUdx();
        //关闭tcp中转
        disconnectBySelf();
    }

    /**
     * After this the stored id is empty, so an abnormal server disconnect no longer broadcasts a
     * reconnect.
     */
    public void abandonReconnect() {
        resetControlledInfo();
    }

    /**
     * Decrypts the host's disconnect message and logs its close event.
     */
    private final ICameraClientResp disconnectRespHandler = new ICameraClientResp() {
        @Override
        public void onResp(CameraClientRes cameraClientRes) {
            bNormalDisconnected = true;

            LogX.infoWithTag(TAG, "disconnectRespHandler onResp length:" + cameraClientRes.data.length);
            byte[] respData = cameraClientRes.data;
            ByteBuffer buffer = ByteBuffer.wrap(respData);
            buffer.getInt();
            byte[] contentByte = new byte[respData.length - 4];
            buffer.get(contentByte);
            // Decryption uses the same key choice as getKey, so the stored id, pass and
            // preferences must match those the host used.
            byte[] result = MySodiumUtil.decrypt(contentByte, getInstance().getKey());
            Session.CamHostToClient hostToClient = null;
            try {
                hostToClient = Session.CamHostToClient.parseFrom(result);
                if (hostToClient == null) {
                    throw new InvalidProtocolBufferException("result is null");
                }
            } catch (InvalidProtocolBufferException e) {
                LogX.infoWithTag(TAG, "disconnectRespHandler onResp error:" + e.toString());
            }
            if (hostToClient != null) {
                LogX.infoWithTag(TAG, "disconnectRespHandler onResp get HostToClient");
                if (hostToClient.hasCloseEvent()) {
                    int fdnum = hostToClient.getCloseEvent().getFdnum();
                    LogX.infoWithTag(TAG, "disconnectRespHandler onResp get close event,fdnum:" + fdnum);
                }
            }
        }

        @Override
        public byte getType() {
            return 119;
        }
    };
    /**
     * Does nothing but set the normal-disconnect flag and log, so the following disconnectByServer
     * resets instead of reconnecting.
     */
    private final ICameraClientResp serverDisconnectRespHandler = new ICameraClientResp() {
        @Override
        public void onResp(CameraClientRes cameraClientRes) {
            bNormalDisconnected = true;
            LogX.infoWithTag(TAG, "server Disconnect connection,receive:" + getType());
        }

        @Override
        public byte getType() {
            return 5;
        }
    };

    /**
     * Chooses the key for encrypted passwords: the MMKV "encrypt_key" when Client_ToB's type
     * equals 3, the local host name when the pending count is 1, and otherwise pass followed by
     * id. Example: pass "ab" and id "12" give "ab12". Without encryption the key is the id alone.
     */
    public String getKey() {
        String key = "";
        if (UserPref.isPasswordEncrypted()) {
            if (EnumClientType.Client_ToB.getType() == 3) {
                key = MmkvManager.getProcessor("accountPref").getString("encrypt_key");
            } else if (UserPref.getPendingCount() == 1) {
                key = UserPref.getLocalHostName();
            } else {
                key = mControlledPass + mControlledId;
            }
        } else {
            key = mControlledId;
        }
        return key;
    }

}
