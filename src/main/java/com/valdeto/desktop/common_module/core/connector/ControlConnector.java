/*
 * Manages the single control connection to a controlled device: it stores the target's ip, port,
 * id and password, opens a TdControl client, and routes incoming packets to ResponseManager by
 * their first byte. Incoming data arrives in onMessageResponse, goes into a bounded queue, and is
 * drained by a reader thread. A status of 1 sets the GlobalStat online flag and starts a reader
 * thread, a keep-alive thread and a once-per-second statistics schedule, and each of them stops
 * once that flag goes false. After a disconnect, the stored target is either cleared or, if the
 * drop was unexpected and an id is stored, a reconnect broadcast is sent. Statistics build up in
 * GlobalStat, refresh the toolbar's RTC data, trigger pings and are reported as hit events every
 * 300 ticks and when the connection drops.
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
import com.valdeto.desktop.common_module.config.RemoteModuleConstant;
import com.valdeto.desktop.common_module.config.RtcData;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.TdControl;
import com.valdeto.desktop.common_module.core.TdUpnpControl;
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
import com.valdeto.desktop.common_module.net.response.ControlRes;
import com.valdeto.desktop.common_module.net.response.IControlResp;
import com.valdeto.desktop.common_module.net.response.ResponseManager;
import com.valdeto.desktop.common_module.router.RouteServiceManager;
import com.valdeto.desktop.common_module.router.service.IRemoteControlService;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;
import com.valdeto.desktop.common_module.utils.secureConnect.SecureConnectDialogUtil;
import com.valdeto.desktop.module_mmkv.MmkvManager;
import com.valdeto.module_eventbus.BusProvider;
import com.valdeto.zulerengine.ToDeskAdapter;

import io.reactivex.disposables.Disposable;

import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import belvitec.android.todesk.proto.Session;

/**
 * 描述：控制命令链接处理类
 */
public class ControlConnector implements TdControlListener {
    /**
     * The field is volatile so that a thread taking the unlocked fast path in getInstance sees a
     * fully built object, not a half-constructed one.
     */
    private static volatile ControlConnector instance = null;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both passed the outer check from each creating an
     * instance.
     */
    public static ControlConnector getInstance() {
        if (instance == null) {
            synchronized (ControlConnector.class) {
                if (instance == null) {
                    instance = new ControlConnector();
                }
            }
        }
        return instance;
    }

    private String TAG =  ControlConnector.class.getSimpleName();
    /**
     * This is the active client, or null when none is open; connectClientThread creates it, and
     * each disconnect method closes it and sets it back to null.
     */
    private TdControl mTdControl;
    /**
     * These fields describe the target device. resetControlledInfo sets the id to "" and the other
     * three to null. getKey, getScreenKey and the reconnect broadcast read them, so they must be
     * set before decrypting or reconnecting.
     */
    private String mControlledIp, mControlledId, mControlledPass, mControlledName;
    private String mCer;

    /**
     * A value of -1 means no port has been set; resetControlledInfo puts it back to -1.
     */
    private int mControlledPort = -1;
    /**
     * The queue holds 3600 packets. onMessageResponse fills it, readLoop drains it, and
     * isQueueCountToMax empties it once more than 30 packets are waiting.
     */
    private ArrayBlockingQueue<byte[]> mPacketLinkQueue = new ArrayBlockingQueue<>(60 * 60);

    private boolean mIsTransConnected = false;
    /**
     * This flag is true when the disconnect is expected: the client closed it, or packet type 119
     * or 5 arrived. disconnectByServer reads it to choose between clearing the target and asking
     * for a reconnect, and connectClientThread sets it back to false.
     */
    private boolean bNormalDisconnected = false;
    /**
     * Keep-alive packets are sent only while this is true; setCertificationStatus sets it, and any
     * connect status other than 1 clears it.
     */
    private boolean cerIsOk = false;
    /**
     * This holds the running statistics schedule, so statisticalThread can dispose the old
     * schedule before starting a new one.
     */
    private Disposable disposable;
    /**
     * This outer listener receives status 1 and status 0 from onClientStatusConnectChanged; other
     * non-1 statuses are not passed on.
     */
    private TdControlListener tdControlListener = null;

    /**
     * Set from the channel index of the last received message: 1 for 65501, 2 for 65502, and 3 for
     * anything else. It picks the bandwidth bucket and the T, N or P label.
     */
    private int nType ;

    /**
     * 处理网络连接断开的结果
     */
    private final IControlResp disconnectRespHandler = new IControlResp() {

        // The disconnect is marked as normal before any parsing, so a later disconnectByServer
        // clears the target instead of reconnecting, even if decryption or parsing fails.
        @Override
        public void onResp(ControlRes res) {
            bNormalDisconnected = true;
            LogX.i(TAG, "disconnectRespHandler onResp length:" + res.data.length);
            byte[] data = res.data;
            byte[] encbytes;
            // The body is a 4-byte prefix followed by ciphertext; the prefix is skipped. For
            // example, a 36-byte body leaves 32 encrypted bytes.
            ByteBuffer buffer = ByteBuffer.wrap(data);
            buffer.getInt();

            encbytes = new byte[data.length - 4];
            buffer.get(encbytes);
            // Decryption uses getKey, so the target id and password must still be set when this
            // packet arrives.
            byte[] decbytes = MySodiumUtil.decrypt(encbytes, ControlConnector.getInstance().getKey());

            Session.HostToClient result = null;
            // A parse error is only logged. With no result, nothing else happens, and with a
            // result only the close event's fdnum is logged.
            try {
                result = Session.HostToClient.parseFrom(decbytes);
                if (result == null) throw new InvalidProtocolBufferException("result is null");
            } catch (InvalidProtocolBufferException e) {
                LogX.i(TAG, "disconnectRespHandler onResp error:" + e.toString());
            }

            if (result != null) {
                LogX.i(TAG, "disconnectRespHandler onResp get HostToClient,  result = " + result);
                if (result.hasCloseEvent()) {
                    LogX.i(TAG, "disconnectRespHandler onResp get close event,fdnum:" + result.getCloseEvent().getFdnum());
                }
            }
        }

        @Override
        public byte getType() {
            return 119;
        }
    };
    /**
     * Handles packet type 5. Its only effect is to mark the disconnect as normal.
     */
    private final IControlResp serverDisconnectRespHandler = new IControlResp() {

        @Override
        public void onResp(ControlRes res) {
            bNormalDisconnected = true;
            LogX.i(TAG, "server Disconnect connection,receive:" + getType());
        }

        @Override
        public byte getType() {
            return 5;
        }
    };

    /**
     * Runs on its own thread. handlePacket waits at most one second, so the loop checks the online
     * flag about once a second and ends soon after the connection drops.
     */
    private Object readLoop() {
        while (GlobalStat.INSTANCE.getOnline()) {
            byte[] data = handlePacket();
            if (data != null) {
                handleReadBytes(data);
            }
        }
        return null;
    }

    /**
     * Sends a forward-break packet only while online and certified, then sleeps
     * UserPref.getMaxConnections() seconds; a value of 10 gives a 10000 ms pause. Interrupts are
     * ignored, so only the online flag ends the loop.
     */
    private Object keepAliveLoop() {
        while (GlobalStat.INSTANCE.getOnline()) {
            if (getInstance().isConnected() && cerIsOk) {
                getInstance().sendBreak(ReqForwardBreak.getByteBuffer(new ReqForwardBreak()), null);
            }
            try {
                Thread.sleep(UserPref.getMaxConnections() * 1000L);
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * 入口
     *
     * @return Object
     */
    private Object statisticalTick() {
        // Gives the scheduled task an Object-returning wrapper around onStatisticalAction.
        onStatisticalAction();
        return null;
    }

    /**
     * Runs once per second from statisticalThread. The pingTicks counter sends a ping every 5th
     * tick, and the reportTicks counter flushes aggregated stats every 300 ticks, which is about
     * five minutes.
     */
    private void onStatisticalAction() {
        GlobalStat stat = GlobalStat.INSTANCE;
        // Marking the stats as logged in on every tick makes statisticalThread return early while
        // the schedule is running; a disconnect clears the flag.
        stat.setLoggedIn(true);
        // The bytes from this tick go into the speed history, which skips zero values, and the
        // packet count goes into the frame-rate history, which keeps zeros. The string from
        // showSpeed is not used.
        long tickBytes = (long) stat.getTickBytes();
        showSpeed(tickBytes);
        statisticalSpeed(tickBytes);
        statisticalFPS(stat.getTickPackets());
        stat.setPingTicks(stat.getPingTicks() + 1);
        if (stat.getPingTicks() == 5) {
            getInstance().sendPingPack();
            stat.setPingTicks(0);
        }
        stat.setReportTicks(stat.getReportTicks() + 1);
        if (stat.getReportTicks() >= 300) {
            stat.setReportTicks(0);
            statisticalAction();
        }
        // The stored RtcData is reused when there is one; otherwise a new object is filled and
        // then stored.
        RtcData data = RemoteModuleConstant.getInstance().getRtcData();
        if (data == null) {
            data = new RtcData();
        }
        //工具栏已展示时数据不再刷新
        if (UserPref.getClientType() != 2 && !data.isToolbarState()) {
            // The label comes from the channel of the last message: 65501 gives "T", 65502 gives
            // "N", and any other channel gives "P".
            if (nType == 1) {
                data.setConnType("T");
            } else if (nType == 2) {
                data.setConnType("N");
            } else {
                data.setConnType("P");
            }
            // Net speed is shown in thousands of bytes for this tick, and the frame count is this
            // tick's packet count.
            data.setNetSpeed(String.format("%.2f", stat.getTickBytes() / 1000d));
            data.setReceivedFrames("" + stat.getTickPackets());
            RemoteModuleConstant.getInstance().setRtcData(data);
            //通知工具栏或小窗进行刷新
            BaseApplication.getInstance().sendBroadcast(new Intent(Action.REFRESH_RTC_DATA));
        }
        // tickBytes and tickPackets hold the bytes and packets received during the last tick. They are
        // reset here so each tick reports per-second values; for example, 250000 bytes shows as
        // "250.00" in the net speed field.
        stat.setTickBytes(0);
        stat.setTickPackets(0);
    }

    /**
     * 释放资源
     */
    public synchronized void closeAllConnect() {
        // Closes UPnP and UDX first, then calls disconnectBySelf, so the target info is also
        // cleared and the disconnect is marked as normal.
        UpnpConnector.getInstance().disconnectByServer();
        TransceiverUdx.getInstance().closeControlUdx();
        disconnectBySelf();
    }

    private static void reqForwardDisConn() {
        if (!TextUtils.isEmpty(ScreenProjectionConnector.getInstance().getControlledIp()))
            ScreenProjectionConnector.getInstance().getControlledPort();
    }

    /**
     * 释放资源
     */
    public synchronized void resetAllConnect() {
        // Leaves both rooms and closes UPnP, UDX and the client like disconnectBySelf, but leaves
        // bNormalDisconnected and the stored target unchanged.
        ToDeskAdapter.getInstance().leaveRoom(UserPref.getRoomJoinInfo().getRoom());
        ToDeskAdapter.getInstance().leaveRoom(UserPref.getPeerJoinInfo().getRoom());
        UpnpConnector.getInstance().disconnectByServer();
        TransceiverUdx.getInstance().closeControlUdx();
        if (mTdControl != null) {
            LogX.i(TAG, "todesk===ControlConnector==断开释放==disconnectBySelf: 中转,call disconnectClient");
            mTdControl.disconnectClient();
            mTdControl = null;
        }
    }

    private void resetControlledInfo() {
        // Queued packets are dropped so that data from the old target is never sent to
        // ResponseManager after a reset. Receivers of the broadcast learn that the target was
        // cleared.
        mPacketLinkQueue.clear();
        mControlledIp = null;
        mControlledPort = -1;
        mControlledId = "";
        mControlledPass = null;
        mControlledName = null;
        mIsTransConnected = false;
        backupServerList.clear();

        BaseApplication.getInstance().sendBroadcast(new Intent(Action.CONTROLLED_INFO_RESET));
    }

    /**
     * 放弃重连控制连接
     */
    public void abandonReconnect() {
        // Only clears the stored target and queue; any open client is left running.
        resetControlledInfo();
    }

    /**
     * 客户端主动断开
     */
    public synchronized void disconnectBySelf() {
        // Leaves the rooms named by both the saved room join info and the saved peer join info,
        // marks the disconnect as normal, closes the client and clears the target.
        ToDeskAdapter.getInstance().leaveRoom(UserPref.getRoomJoinInfo().getRoom());
        ToDeskAdapter.getInstance().leaveRoom(UserPref.getPeerJoinInfo().getRoom());
        bNormalDisconnected = true;
        LogX.i(TAG, "todesk===ControlConnector==断开释放==disconnectBySelf: 中转");
        LogX.i(TAG, "todesk===断开释放disconnectRemote: 3");
        if (mTdControl != null) {
            LogX.i(TAG, "todesk===ControlConnector==断开释放==disconnectBySelf: 中转,call disconnectClient");
            mTdControl.disconnectClient();
            mTdControl = null;
        }
        resetControlledInfo();
    }

    /**
     * 服务器断开连接后的处理
     */
    public synchronized void disconnectByServer() {
        // Always leaves both rooms and closes the client. After a normal disconnect the target is
        // cleared. After an unexpected one, a reconnect is requested only if an id is stored; with
        // an empty id, nothing further happens.
        LogX.i(TAG, "todesk===ControlConnector==disconnectRemote: disconnectByServer,leaveRoom:" + UserPref.getRoomJoinInfo().getRoom());
        ToDeskAdapter.getInstance().leaveRoom(UserPref.getRoomJoinInfo().getRoom());
        ToDeskAdapter.getInstance().leaveRoom(UserPref.getPeerJoinInfo().getRoom());
        if (mTdControl != null) {
            LogX.i(TAG, "todesk===ControlConnector==disconnectRemote: disconnectByServer,call disconnectClient");
            mTdControl.disconnectClient();
            mTdControl = null;
        }
        String controlledId = mControlledId;
        LogX.i(TAG, "todesk===ControlConnector==disconnectRemote: disconnectByServer");
        if (bNormalDisconnected) {
            resetControlledInfo();
        } else {
            if (!TextUtils.isEmpty(controlledId)) {
                sendRemoteForwardReConn();
            }
        }
    }

    public synchronized void disconnectTdControl() {
        // Acts only when a client exists and reports itself connected. It sends ReqDisconnect
        // before closing, and leaves the flag and the stored target as they are.
        if (mTdControl != null && mTdControl.getConnectStatus()) {
            ProtoHelper.getInstance().sendAsync(new ReqDisconnect(), null);
            LogX.i(TAG, "todesk===ControlConnector==disconnectRemote: disconnectTdControl,call disconnectClient");
            mTdControl.disconnectClient();
            mTdControl = null;
        }
    }

    /**
     * 中转断开后
     * 将设置重连标记
     * 发送重连广播
     */
    public void sendRemoteForwardReConn() {
        // The broadcast is limited to this app's package and carries the stored id and password,
        // so it must run before any reset clears them. Next it closes UPnP and UDX, sets the paid
        // flag and posts the reconnect bus event.
        Intent intent = new Intent(Action.REMOTE_FORWARD_RECONNECT);
        intent.putExtra("controlled_device", mControlledId);
        intent.putExtra("controlled_pass", mControlledPass);
        intent.setPackage(BaseApplication.getInstance().getPackageName());
        BaseApplication.getInstance().sendBroadcast(intent);

        closeUpnpUdx();
        UserPref.setPaid(true);

        LogX.i("reconnectFlagCon", "中转断开后，将设置重连标记");
        LogX.i(TAG, "todesk===ControlConnector==send reconnectIntent");
        BusProvider.getInstance().post("bus_event_reconnect_host", null);

    }

    public void connectClientThread(TdControlListener listener) {
        // The listener is stored before connecting so that it can receive the status callback from
        // the new client.
        this.tdControlListener = listener;
        connectClientThread();
    }

    public void connectClientThread() {
        // Creates a client only when none exists, so repeated calls never open a second one. The
        // singleton becomes the listener for the client, the UPnP control and the UDX transceiver,
        // and the tick counters and heartbeat are zeroed before createClient.
        synchronized (this) {
            String ip = getControlledIp();
            int port = getControlledPort();
            if (mTdControl == null) {
                mTdControl = new TdControl();
                mTdControl.setTdControlListener(instance);
                TdUpnpControl.getInstance().setTdControlListener(instance);
                TransceiverUdx.getInstance().setTdControlListener(instance);

                GlobalStat.INSTANCE.setTickPackets(0);
                GlobalStat.INSTANCE.setTickBytes(0);
                GlobalStat.INSTANCE.setHeartbeatTime(0);
                mTdControl.createClient(ip, port);
            }
        }
        // These steps run even when a client already existed: the normal-disconnect flag is
        // cleared and both disconnect handlers are registered again through sendAsync with a null
        // request.
        bNormalDisconnected = false;
        ProtoHelper.getInstance().sendAsync(null, disconnectRespHandler);
        ProtoHelper.getInstance().sendAsync(null, serverDisconnectRespHandler);
    }


    /**
     * 该方法由底层回调，对应结果为客户端是否连接成功
     *
     * @param status status 连接的状态
     */
    @Override
    public void onClientStatusConnectChanged(int status, int index) {
        LogX.i(TAG, "todesk==ControlConnector==onClientStatusConnectChanged, statusCode====" + status + ", index===" + index);
        // The online flag is set before the threads start because both loops run only while it is
        // true. The stats schedule then begins its once-per-second ticks.
        if (1 == status) {
            GlobalStat.INSTANCE.setOnline(true);
            AppExecutor.INSTANCE.runNewThread(() -> readLoop());
            if (tdControlListener != null) {
                tdControlListener.onClientStatusConnectChanged(status, index);
            }
            AppExecutor.INSTANCE.runNewThread(() -> keepAliveLoop());
            statisticalThread();
            LogX.i(TAG, "todesk==netspeed==recieve start...");
        } else {
            if (tdControlListener != null && status == 0) {
                tdControlListener.onClientStatusConnectChanged(status, index);
            }
            // The frame-rate, speed and bandwidth statistics are sent once only when the state
            // goes from online to offline, so a repeated offline status does not report again.
            cerIsOk = false;
            GlobalStat stat = GlobalStat.INSTANCE;
            if (stat.getOnline()) {
                stat.setOnline(false);
                stat.setLoggedIn(false);
                statisticalAction();
            }
            // Forward-disconnect is flagged, and the remote service, if it is found, is switched
            // to full screen.
            SecureConnectDialogUtil.INSTANCE.setForwardDisconnect(true);
            IRemoteControlService service = RouteServiceManager.findProviderByPath(IRemoteControlService.class, "/host_module/service/remoteService");
            if (null != service) {
                service.setFullScreen(true);
            }
        }
    }

    public void handleReadBytes(byte[] data) {
        // The first byte gives the type and the rest is the body; for example {119, a, b} becomes
        // type 119 with body {a, b}. An empty array would throw here.
        final byte type = data[0];
        final byte[] body = new byte[data.length - 1];
        System.arraycopy(data, 1, body, 0, data.length - 1);
        ResponseManager.getInstance().handleControlResp(type, body);
    }

    public String getControlledIp() {
        return mControlledIp;
    }

    public void setControlledIp(String controlledIp) {
        this.mControlledIp = controlledIp;
    }

    public int getControlledPort() {
        return mControlledPort;
    }

    public void setControlledPort(int controlledPort) {
        this.mControlledPort = controlledPort;
    }

    public String getControlledId() {
        return mControlledId;
    }

    public void setControlledId(String controlledId) {
        this.mControlledId = controlledId;
    }

    public String getControlledPass() {
        return mControlledPass;
    }

    public void setControlledPass(String controlledPass) {
        this.mControlledPass = controlledPass;
    }

    public String getControlledName() {
        return mControlledName;
    }

    public void setControlledName(String controlledName) {
        this.mControlledName = controlledName;
    }

    public String getCer() {
        return mCer;
    }

    public void setCer(String cer) {
        this.mCer = cer;
    }

    public void setNormalDisconnected(boolean normalDisconnected){
        this.bNormalDisconnected = normalDisconnected;
    }

    public void setTransConnectStatus(boolean status) {
        this.mIsTransConnected = status;
    }

    public boolean getTransConnectStatus() {
        return mIsTransConnected;
    }

    /**
     * With an encrypted password, the client-type branch returns the key stored under
     * "accountPref". Otherwise a pending count of 1 uses the local host name, and any other count
     * uses password plus id, for example "abc" and "123" give "abc123". Without encryption the id
     * alone is the key.
     */
    public String getKey() {
        String key;
        if (UserPref.isPasswordEncrypted()) {
            if (3 == EnumClientType.Client_ToB.getType()) {//ToB
                return MmkvManager.getMmkv("accountPref").getString("encrypt_key");
            }

            key = UserPref.getPendingCount() == 1 ? UserPref.getLocalHostName() : mControlledPass + mControlledId;
        } else {
            key = mControlledId;
        }
        return key;
    }

    /**
     * Follows the same rules as getKey, except that a pending count of 1 uses the local device id
     * instead of the host name.
     */
    public String getScreenKey() {
        String key;
        if (UserPref.isPasswordEncrypted()) {
            if (3 == EnumClientType.Client_ToB.getType()) {//ToB
                return MmkvManager.getMmkv("accountPref").getString("encrypt_key");
            }

            if (UserPref.getPendingCount() == 1) {
                key = UserPref.getLocalDeviceId();
            } else {
                key = mControlledPass + mControlledId;
            }
        } else {
            key = mControlledId;
        }
        return key;
    }

    /**
     * More than 30 waiting packets makes it drop them all and return true; for example, 31 gives
     * true and an empty queue, while 30 gives false.
     */
    public synchronized boolean isQueueCountToMax() {
        boolean bResult = false;
        if (mPacketLinkQueue.size() > 30) {
            mPacketLinkQueue.clear();
            bResult = true;
        }
        return bResult;
    }

    private synchronized void closeUpnpUdx() {
        UpnpConnector.getInstance().disconnectByServer();
        TransceiverUdx.getInstance().closeControlUdx();
    }

    /**
     * Returns null when one second passes with no packet or when the wait is interrupted, and
     * readLoop skips null.
     */
    private byte[] handlePacket() {
        try {
            return mPacketLinkQueue.poll(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            LogX.e(e);
        }
        return null;
    }

    /**
     * Converts bytes to MiB with two decimals; 3145728 gives "3.00M".
     */
    private String byteConversion(long value) {
        long MB = 1024 * 1024;
        return String.format("%.2fM", (double) value / MB);
    }

    /**
     * Builds "type|max|min|avg|variance". An empty list makes the long division by size throw,
     * which is caught and returns null.
     */
    private String valConvertWithList(List<Long> list, long num, String type) {// 平均,最大,最小,方差
        try {
            long size = list.size();
            float avg = num / size;
            long max = 0;
            long min = Integer.MAX_VALUE;
            double sum = 0;
            for (int i = 0; i < list.size(); i++) {
                Long val = list.get(i);
                sum += Math.pow(val - avg, 2);
                if (max <= val) max = val;
                if (min >= val) min = val;
            }
            double variance = sum / size;
            return String.format("%s|%d|%d|%.2f|%.2f", type, max, min, avg, variance);
        } catch (Exception e) {
            LogX.i(TAG, "todesk==netspeed===valConvertWithList: " + e.toString());
            return null;
        }
    }

    private String valConvertWithListForMobile(List<Long> list, long num, String type) {// 平均
        try {
            // The average is the running sum divided by the list length: "fps" gives two decimals
            // (9000 over 300 entries gives "30.00"), "speed" goes through showSpeed, and "delay"
            // is cut to whole ms. Any other type returns null.
            float avg = (float) num / list.size();
            switch (type) {
                case "fps":
                    return String.format("%.2f", avg);
                case "speed":
                    return showSpeed((long) avg);
                case "delay":
                    //取整数
                    return String.format("%d ms", (int) avg);
            }
        } catch (Exception e) {
            LogX.i(TAG, "todesk==netspeed===valConvertWithListForMobile: " + e.toString());
        }
        return null;
    }

    public void statisticalThread() {
        LogX.i(TAG, "todesk==netspeed==TimerThread start...");
        // Returns early once a tick has already marked the stats as logged in, so the schedule is
        // not started twice while it runs.
        if (GlobalStat.INSTANCE.getLoggedIn()) {
            return;
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Ticks start at once and repeat every 1000 ms while the online predicate holds, and each
        // one runs statisticalTick in the background.
        disposable = AppExecutor.INSTANCE.runScheduleBg(0, 1000, aLong -> GlobalStat.INSTANCE.getOnline(), () -> statisticalTick(), null);

    }

    public String showSpeed(long number) {
        DecimalFormat df = new DecimalFormat("#.##");
        // Below 1024 the value is shown as bps. Below 1 MiB it is divided by 1024 as kbps, so 2048
        // shows "2 kbps". Above that it is shown as mbps with up to two decimals.
        if (number < _BPS) {
            return (int) number + " bps";
        } else if (number < _KBPS) {
            return (int) number / 1024 + " kbps";
        } else {
            return df.format((double) number / _MBPS) + " mbps";
        }
    }

    public static final int _BPS = 1024;
    public static final int _KBPS = 1024 * 1024;
    public static final int _MBPS = 1024 * 1024;

    /**
     * 统计连接类型连接的网络
     *
     * @param len    数据长度
     * @param isRead 是否是read
     */
    public void statisticalBandWidth(long len, boolean isRead, int type) {
        // The transport type picks a pair of GlobalStat counters, and isRead picks one of the
        // pair. statisticalAction adds up all eight counters, so the bucket only decides which
        // counter grows; send always uses type 1 with isRead false.
        switch (type) {
            case 1:
                if (isRead) {
                    GlobalStat.INSTANCE.setUploadSpeed(GlobalStat.INSTANCE.getUploadSpeed() + len);
                } else {
                    GlobalStat.INSTANCE.setDownloadBytes(GlobalStat.INSTANCE.getDownloadBytes() + len);
                }
                break;
            case 2:
                if (isRead) {
                    GlobalStat.INSTANCE.setUploadTotal(GlobalStat.INSTANCE.getUploadTotal() + len);
                } else {
                    GlobalStat.INSTANCE.setDownloadSpeed(GlobalStat.INSTANCE.getDownloadSpeed() + len);
                }
                break;
            case 3:
                if (isRead) {
                    GlobalStat.INSTANCE.setBytesTotal(GlobalStat.INSTANCE.getBytesTotal() + len);
                } else {
                    GlobalStat.INSTANCE.setNetworkLatency(GlobalStat.INSTANCE.getNetworkLatency() + len);
                }
                break;
        }

    }


    private void statisticalFPS(long data) {//统计帧率
        // The running packet total is kept in pingTime and each tick's count is added to the
        // timestamps list; statisticalAction later divides the total by the list length.
        GlobalStat.INSTANCE.setPingTime(GlobalStat.INSTANCE.getPingTime() + data);
        GlobalStat.INSTANCE.getTimestamps().add(data);
    }

    private void statisticalDelay(long data) {//统计延迟
        if (data == 0) return;
        GlobalStat.INSTANCE.setRemoteWidth(GlobalStat.INSTANCE.getRemoteWidth() + data);
        GlobalStat.INSTANCE.getFrameTimestamps().add(data);
    }

    private void statisticalSpeed(long data) {//统计网速
        // Ticks with no traffic are left out, so the average speed covers only ticks that carried
        // data.
        if (data == 0) return;
        GlobalStat.INSTANCE.setLastPing(GlobalStat.INSTANCE.getLastPing() + data);
        GlobalStat.INSTANCE.getRecentTimestamps().add(data);
    }

    private synchronized void statisticalAction() {
        // Each history that has entries is averaged, logged, reported as a hit event, and then its
        // list and sum are reset, so every report covers only the period since the last one.
        String val = null;
        if (GlobalStat.INSTANCE.getTimestamps().size() > 0) {
            val = valConvertWithListForMobile(GlobalStat.INSTANCE.getTimestamps(), GlobalStat.INSTANCE.getPingTime(), "fps");
            LogX.i(TAG, String.format("todesk==disconnect==帧率==%s", val));
            GlobalStat.INSTANCE.getTimestamps().clear();
            GlobalStat.INSTANCE.setPingTime(0);
            HitReporterBase.INSTANCE.setEventValue("connect").setEventType("event").setAction("details").setName("fps").addExtra("fps", val).report();
        }
        if (GlobalStat.INSTANCE.getRecentTimestamps().size() > 0) {
            val = valConvertWithListForMobile(GlobalStat.INSTANCE.getRecentTimestamps(), GlobalStat.INSTANCE.getLastPing(), "speed");
            LogX.i(TAG, String.format("todesk==disconnect==speed==%s", val));
            GlobalStat.INSTANCE.getRecentTimestamps().clear();
            GlobalStat.INSTANCE.setLastPing(0);
            HitReporterBase.INSTANCE.setEventValue("connect").setEventType("event").setAction("details").setName("speed").addExtra("speed", val).report();
        }
        if (GlobalStat.INSTANCE.getFrameTimestamps().size() > 0) {
            val = valConvertWithListForMobile(GlobalStat.INSTANCE.getFrameTimestamps(), GlobalStat.INSTANCE.getRemoteWidth(), "delay");
            LogX.i(TAG, String.format("todesk==disconnect==delay==%s", val));
            HitReporterBase.INSTANCE.setEventValue("connect").setEventType("event").setAction("details").setName("delay").addExtra("delay", val).report();
            GlobalStat.INSTANCE.getFrameTimestamps().clear();
            GlobalStat.INSTANCE.setRemoteWidth(0);
        }
        // The eight bandwidth counters are added together, reported in MiB when the total is
        // positive, and then all set back to zero.
        long bandwidth = GlobalStat.INSTANCE.getUploadSpeed() + GlobalStat.INSTANCE.getDownloadBytes() + GlobalStat.INSTANCE.getDownloadSpeed() +
                GlobalStat.INSTANCE.getUploadTotal() + GlobalStat.INSTANCE.getDownloadTotal() + GlobalStat.INSTANCE.getNetworkLatency()
                + GlobalStat.INSTANCE.getPingDelay() + GlobalStat.INSTANCE.getBytesTotal();
        if (bandwidth > 0) {
            val = byteConversion(bandwidth);
            LogX.i(TAG, String.format("todesk==disconnect==bandwidth==%s", val));
            HitReporterBase.INSTANCE.setEventValue("connect").setEventType("event").setAction("details").setName("bandwidth").addExtra("bandwidth", val).report();
        }
        GlobalStat.INSTANCE.setUploadSpeed(0);
        GlobalStat.INSTANCE.setDownloadBytes(0);
        GlobalStat.INSTANCE.setPingDelay(0);
        GlobalStat.INSTANCE.setDownloadTotal(0);
        GlobalStat.INSTANCE.setDownloadSpeed(0);
        GlobalStat.INSTANCE.setUploadTotal(0);
        GlobalStat.INSTANCE.setNetworkLatency(0);
        GlobalStat.INSTANCE.setBytesTotal(0);
    }

    @Override
    public void onMessageResponse(byte[] data, int i) {
        LogX.i(TAG, "todesk==recieve message len:" + data.length + "===type:" + i);
        try {
            // 满了, 拒绝新的包
            mPacketLinkQueue.offer(data, 1, TimeUnit.SECONDS);
        } catch (Exception e) {
            LogX.e(e);
        }
        GlobalStat.INSTANCE.setTickBytes(GlobalStat.INSTANCE.getTickBytes() + data.length);
        GlobalStat.INSTANCE.setTickPackets(GlobalStat.INSTANCE.getTickPackets() + 1);
        // The channel index sets nType before the bandwidth is counted, so this message's bytes go
        // into the bucket for its own channel.
        if (i == 65501) {
            nType = 1;
        } else if (i == 65502) {
            nType = 2;
        } else {
            nType = 3;
        }
        getInstance().statisticalBandWidth(data.length, true, nType);
    }


    /**
     * setBackupServer replaces the whole list and resetControlledInfo clears it; the getter
     * returns this same list, not a copy.
     */
    private ArrayList<Center.BackupServer> backupServerList = new ArrayList<>();

    public List<Center.BackupServer> getBackupServer() {
        return backupServerList;
    }

    public void setBackupServer(List<Center.BackupServer> backupServer){
        backupServerList.clear();
        backupServerList.addAll(backupServer);
    }

    public void setCertificationStatus(boolean b) {
        cerIsOk = b;
    }




    /**
     * This returns the global online flag, not the client's own connection status.
     */
    public boolean isConnected() {
        return GlobalStat.INSTANCE.getOnline();
    }

    public void reqDisconnect(ReqDisconnect dissconn) {
        getInstance().send(dissconn.getByteBuffer(dissconn), null);
    }

    public synchronized void reqForward() {
        // The forward request carries the current certificate, so setCer must be called before
        // this.
        ReqForward reqForward = new ReqForward(getCer());
        getInstance().send(reqForward.getByteBuffer(reqForward), null);
    }

    public synchronized void send(ByteBuffer buffer, Callback cb) {
        // A null buffer is logged and ignored. Without a client nothing is sent, but the type byte
        // is still logged.
        if (buffer == null) {
            LogX.i(TAG, "todesk==send buffer is null ");
            return;
        }
        if (mTdControl != null) {
            LogX.i(TAG, "todesk==send lenght==: " + buffer.remaining());
            mTdControl.sendMsg(buffer);
            statisticalBandWidth(buffer.remaining(), false, 1);
        }
        // The layout is a 4-byte prefix followed by a one-byte type; reading it leaves the
        // buffer's position at 5.
        buffer.position(4);
        final byte type = buffer.get();
        LogX.i(TAG, "todesk==send type: " + type);
    }

    /**
     * Unlike send, this does not count bandwidth or check for a null buffer.
     */
    public void sendViaForward(ByteBuffer buffer, Callback cb) {
        if (mTdControl != null) {
            LogX.i(TAG, "todesk===send: ");
            mTdControl.sendMsg(buffer);
        }
    }

    /**
     * Used for keep-alive packets; it sends nothing when no client exists and counts no bandwidth.
     */
    public void sendBreak(ByteBuffer buffer, Callback cb) {
        if (mTdControl != null) {
            mTdControl.sendMsg(buffer);
        }
    }

    public void sendPingPack() {
        // This runs every fifth stats tick. The ping mode is 2 when UPnP is in use, 3 when UDX is
        // connected, and 1 otherwise.
        if (UpnpConnector.getInstance().isIsUseUpnp()) {
            ProtoHelper.getInstance().sendMessage(new ReqPingPacket(2), null);
        } else {
            if (TransceiverUdx.getInstance().isUdxConnect()) {
                ProtoHelper.getInstance().sendMessage(new ReqPingPacket(3), null);
            } else {
                ProtoHelper.getInstance().sendMessage(new ReqPingPacket(1), null);
            }
        }
    }

}
