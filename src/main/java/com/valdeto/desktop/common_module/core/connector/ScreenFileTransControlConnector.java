/*
 * Keeps one shared control connection for screen file transfer to a controlled device, opened
 * through a TdControl client at the stored IP and port. Service replies arrive in
 * onMessageResponse and are queued. runPacketLoop drains that queue while the global
 * in-file-transfer flag is set and passes each message, split into a leading type byte and its
 * body, to ScreenFileTransClientConnection. Outgoing buffers go through TdControl when one exists,
 * otherwise through TdScreenFileTransProjectionUdx. Status 1 sets the flag and starts a
 * ScreenFileTransStartTask; any other status clears it and announces the disconnect on the event
 * bus.
 */
package com.valdeto.desktop.common_module.core.connector;

import com.valdeto.desktop.common_module.common.executors.AppExecutor;
import com.valdeto.desktop.common_module.config.ScreenFileUserPref;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.TdControl;
import com.valdeto.desktop.common_module.core.filetrans_manager.screen.ScreenFileTransClientConnection;
import com.valdeto.desktop.common_module.core.protobean.ReqForward;
import com.valdeto.desktop.common_module.net.GlobalStat;
import com.valdeto.desktop.common_module.net.TdControlListener;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.module_eventbus.BusProvider;

import app.connector.actions.ScreenFileTransStartTask;

import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 负责文件传输控制连接的建立、收发与断开
 */
public class ScreenFileTransControlConnector implements TdControlListener {

    private final String TAG = "ScreenFileTransControlConnectorTAG";
    private TdControl mTdControl;
    // 这里的id为被控Id
    private String mControlledId;
    private String mControlledPass;

    private String mControlledName;
    // 连接到被控的IP
    private String mControlledIp;
    private int mControlledPort = -1;
    private boolean bNormalDisconnected = false;

    private boolean cerIsOk = false;
    private String mCer;
    private TdControlListener tdControlListener = null;

    /**
     * Buffers raw service replies between the listener callback and the packet loop; holds at most
     * 3600 messages.
     */
    private final ArrayBlockingQueue<byte[]> mPacketLinkQueue = new ArrayBlockingQueue<>(3600);

    private String targetID_ = null;

    public void setTargetID(String targetID) {
        this.targetID_ = targetID;
    }

    public String getTargetID() {
        return this.targetID_;
    }

    private static volatile ScreenFileTransControlConnector instance;

    public static ScreenFileTransControlConnector getInstance() {
        if (instance == null) {
            synchronized (ScreenFileTransControlConnector.class) {
                if (instance == null) {
                    instance = new ScreenFileTransControlConnector();
                }
            }
        }
        return instance;
    }

    public boolean getCertificationStatus() {
        return cerIsOk;
    }

    public void setCertificationStatus(boolean certification) {
        this.cerIsOk = certification;
    }

    // 获取被控IP
    public String getControlledIp() {
        return this.mControlledIp;
    }

    // 获得被控端口
    public int getControlledPort() {
        return this.mControlledPort;
    }

    public String getControlledId() {
        return this.mControlledId;
    }

    // 设置被控id
    public void setControlledId(String id) {
        this.mControlledId = id;
    }

    // 设置被控IP
    public void setControlledIp(String ip) {
        this.mControlledIp = ip;
    }

    // 设置被控Port
    public void setControlledPort(int port) {
        this.mControlledPort = port;
    }

    public String getControlledPass() {
        return this.mControlledPass;
    }

    // 设置被控的临时密码
    public void setControlledPass(String pass) {
        this.mControlledPass = pass;
    }

    // 获得被控的密码key
    public String getKey() {
        // With password encryption on, the key is the remote MAC when the reconnect count is 1 and
        // otherwise password followed by id (pass "ab", id "12" give "ab12"); with encryption off
        // it is just the id.
        return ScreenFileUserPref.isPasswordEncrypted() ? (UserPref.getReconnectCount() == 1 ? UserPref.getRemoteMac() : mControlledPass + mControlledId) : mControlledId;
    }

    private void resetControlledInfo() {
        // Also discards any queued replies not yet processed.
        mPacketLinkQueue.clear();
        this.mControlledIp = null;
        this.mControlledPort = -1;
        this.mControlledPass = null;
        this.mControlledName = null;
    }

    private Object packetLoopBody() {
        // Ends once the in-file-transfer flag is cleared, as a non-1 status does; the one-second
        // poll bounds how long that takes to notice.
        while (GlobalStat.instance.getInFileTransfer()) {
            byte[] data = handlePacket();
            if (data != null) {
                handleReadBytes(data);
            }
        }
        return null;
    }

    private byte[] handlePacket() {
        byte[] data = null;
        try {
            // Yields null on a one-second timeout or after an interrupt, so the loop can recheck
            // the flag.
            data = mPacketLinkQueue.poll(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            LogX.errorWithException(e);
        }
        return data;
    }

    public void handleReadBytes(byte[] data) {
        // The first byte is the message type and the rest is its body; an empty array throws here.
        byte realType = data[0];
        byte[] realData = new byte[data.length - 1];
        System.arraycopy(data, 1, realData, 0, data.length - 1);
        ScreenFileTransClientConnection.getInstance().handleForwardResp(realType, realData);
        LogX.i("ScreenFileTransClientConnection", "controlconnector type=" + realType);
        // Type 101 also goes to onDataRecv, after handleForwardResp has already received it.
        if (realType == 101) {
            // 获取文件数据解析
            ScreenFileTransClientConnection.getInstance().onDataRecv(realType, realData);
        }
    }

    public void connectClientThread() {
        synchronized (this) {
            String ip = this.getControlledIp();            // 获取ip
            int port = this.getControlledPort();           // 获取被控端口
            // A client is only created and connected when none exists, so a later call with a new
            // IP or port does not reconnect an existing one; the UDX transport gets the same
            // listener so its replies take the same path.
            if (mTdControl == null) {
                mTdControl = new TdControl();
                mTdControl.setTdControlListener(instance);
                TdScreenFileTransProjectionUdx.getInstance().setTdControlListener(instance);
                mTdControl.createClient(ip, port);
            }
        }
        // 重置连接断开标记
        bNormalDisconnected = false;
    }

    public Object runPacketLoop() {
        packetLoopBody();
        return null;
    }

    public void connectClientThread(TdControlListener listener) {
        // The stored listener receives every status change after this connector has handled it.
        tdControlListener = listener;
        connectClientThread();
    }

    /**
     * service的推送状态更新消息
     */
    @Override
    public void onClientStatusConnectChanged(int statusCode, int index) {
        LogX.i(TAG, "onClientStatusConnectChanged,  statusCode = " + statusCode + "  index = " + index);
        if (1 == statusCode) {
            GlobalStat.instance.setInFileTransfer(true);
            // 连接成功
            AppExecutor.INSTANCE.runNewThread(new ScreenFileTransStartTask(this));
        } else {
            // Clears the flag, which stops runPacketLoop, and resets the stored fd number to -1.
            GlobalStat.instance.setInFileTransfer(false);
            ScreenFileUserPref.setFdNum(-1);
            BusProvider.getInstance().post("bus_controlled_file_disconnect", null);
        }
        if (null != tdControlListener) {
            tdControlListener.onClientStatusConnectChanged(statusCode, index);
        }
    }

    /**
     * service推送的回复包数据
     */
    @Override
    public void onMessageResponse(byte[] data, int type) {
        LogX.i(TAG, "remoteapp==recieve message len:" + data.length + "===type:" + type);
        try {
            // Waits up to a second for space when the queue is full; if none frees up, the message
            // is dropped.
            mPacketLinkQueue.offer(data, 1, TimeUnit.SECONDS);
        } catch (Exception e) {
            LogX.errorWithException(e);
        }
    }

    public synchronized void reqForward() {
        ReqForward bean = new ReqForward(getCer());
        ScreenFileTransControlConnector.getInstance().send(ReqForward.getByteBuffer(bean));
    }

    public synchronized void resetAllConnect() {
        // Disconnects whatever the status, then clears the controlled address, password, name and
        // queue.
        if (mTdControl != null) {
            LogX.i(TAG, "remoteapp===ControlConnector==断开释放==disconnectBySelf: 中转,call disconnectClient");
            mTdControl.disconnectClient();
            mTdControl = null;
        }
        resetControlledInfo();
    }

    public synchronized void disconnectTdControl() {
        // Only disconnects when the client reports it is connected, and keeps the stored
        // controlled info.
        if (mTdControl != null && mTdControl.getConnectStatus()) {
            LogX.i(TAG, "remoteapp===ControlConnector==disconnectRemote: disconnectTdControl,call disconnectClient");
            mTdControl.disconnectClient();
            mTdControl = null;
        }
    }

    public synchronized void send(final ByteBuffer data) {
        if (data == null) {
            LogX.i(TAG, "remoteapp==send buffer is null ");
            return;
        }
        // Without a TdControl the buffer is sent over the UDX transport.
        if (mTdControl != null) {
            LogX.i(TAG, "remoteapp==send lenght==: " + data.remaining());
            mTdControl.sendMsg(data);
        } else {
            // 尝试使用udxudp发送数据
            TdScreenFileTransProjectionUdx.getInstance().sendDataThroughUdxUdp(data);
            LogX.i(TAG, "remoteapp==send lenght==: " + data.remaining() + " through udx udp");
        }
    }

    public boolean isConnected() {
        // Reflects the global in-file-transfer flag rather than asking TdControl.
        return GlobalStat.instance.getInFileTransfer();
    }

    public String getCer() {
        return mCer;
    }

    public void setCer(String cer) {
        this.mCer = cer;
    }
}
