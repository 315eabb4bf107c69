/*
 * Keeps one relay connection to a controlled device for file transfer and feeds every packet it
 * receives to FileTransClientConnection. connectClientThread builds a TdControl and registers this
 * instance as the listener on it and on the UPnP and UDX transports, so onMessageResponse puts all
 * incoming messages into one bounded queue. When the status turns to 1, a new thread drains that
 * queue for as long as GlobalStat's paused flag stays true, and another status clears the flag.
 * send uses TdControl when one exists and UDX UDP otherwise. The controlled device's address and
 * password are shared state; resetAllConnect clears them, and disconnectByServer clears them only
 * after a type 119 or 5 response.
 */
package com.valdeto.desktop.common_module.core.connector;

import android.content.Intent;

import com.google.protobuf.InvalidProtocolBufferException;
import com.valdeto.desktop.common_module.common.BaseApplication;
import com.valdeto.desktop.common_module.common.EnumClientType;
import com.valdeto.desktop.common_module.common.executors.AppExecutor;
import com.valdeto.desktop.common_module.config.Action;
import com.valdeto.desktop.common_module.config.FileUserPerf;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.FileTransTdUpnpControl;
import com.valdeto.desktop.common_module.core.FileTransceiverUdx;
import com.valdeto.desktop.common_module.core.TdControl;
import com.valdeto.desktop.common_module.core.callback.Callback;
import com.valdeto.desktop.common_module.core.filetrans_manager.FileTransClientConnection;
import com.valdeto.desktop.common_module.core.protobean.ReqForward;
import com.valdeto.desktop.common_module.net.GlobalStat;
import com.valdeto.desktop.common_module.net.TdControlListener;
import com.valdeto.desktop.common_module.net.response.ControlRes;
import com.valdeto.desktop.common_module.net.response.IControlResp;
import com.valdeto.desktop.common_module.router.RouteServiceManager;
import com.valdeto.desktop.common_module.router.service.IFileTransportService;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;
import com.valdeto.desktop.common_module.utils.secureConnect.SecureConnectDialogUtil;
import com.valdeto.desktop.module_mmkv.MmkvManager;
import com.valdeto.module_eventbus.BusProvider;

import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import belvitec.android.todesk.proto.Session;

public class FileTransControlConnector implements TdControlListener {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile FileTransControlConnector instance;
    private String TAG = "File Transport FileTransControlConnector";

    private TdControl mTdControl;
    private String mControlledId;
    private String mControlledIp;
    private String mControlledPass;
    private String mControlledName;
    private String mCer;
    private TdControlListener tdControlListener = null;
    /**
     * Holds up to 3600 raw packets. onMessageResponse waits at most one second for free space, and
     * isQueueCountToMax empties the queue once it holds more than 30.
     */
    private ArrayBlockingQueue<byte[]> mPacketLinkQueue = new ArrayBlockingQueue(3600);

    /**
     * 控制端口
     **/
    private int mControlledPort = -1;
    private boolean bNormalDisconnected = false;
    private boolean cerIsOk = false;

    public static FileTransControlConnector getInstance() {
        if (instance == null) {
            synchronized (FileTransControlConnector.class) {
                if (instance == null) {
                    instance = new FileTransControlConnector();
                }
            }
        }
        return instance;
    }


    /**
     * Waits at most one second so that loopPackets rechecks the paused flag about once a second.
     * Returns null on a timeout or an interrupt, and the caller skips null.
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
     * Keeps running while GlobalStat's paused flag is true, which onClientStatusConnectChanged
     * sets on status 1 and clears on any other status. Once the flag is cleared, the loop ends
     * within about one poll timeout. Returns Object only so it can be handed to AppExecutor as a
     * method reference.
     */
    private Object loopPackets() {
        while (GlobalStat.instance.getPaused()) {
            byte[] packet = handlePacket();
            if (packet != null) {
                handleReadBytes(packet);
            }
        }
        return null;
    }


    /**
     * Stores the listener first, so status changes raised by the new connection reach it through
     * onClientStatusConnectChanged.
     */
    public void connectClientThread(TdControlListener rtpStreamThreadMgr) {
        tdControlListener = rtpStreamThreadMgr;

        connectClientThread();
    }

    /**
     * The broadcast is limited to this app's package and carries the current controlled id and
     * password. Only the UPnP and UDX resources are closed here; mTdControl and the stored device
     * info stay as they are.
     */
    public void sendRemoteForwardReConn() {
        Intent filter = new Intent(Action.REMOTE_FORWARD_RECONNECT);
        filter.putExtra("controlled_device", mControlledId);
        filter.putExtra("controlled_pass", mControlledPass);
        filter.setPackage(BaseApplication.getInstance().getPackageName());
        BaseApplication.getInstance().sendBroadcast(filter);

        closeUpnpUdx();

        LogX.i("reconnectFlagCon", "中转断开后，将设置重连标记");
        LogX.i(TAG, "todesk===ControlConnector==send reconnectIntent");
    }

    /**
     * A null buffer returns false. With a TdControl the buffer goes through it; otherwise it goes
     * over UDX UDP, and the result of that transport is returned.
     */
    public synchronized boolean send(ByteBuffer buf) {

        if (buf == null) {
            LogX.i(TAG, "todesk==send buffer is null ");
            return false;
        }

        if (mTdControl != null) {
            LogX.i(TAG, "todesk==send lenght==: " + buf.remaining());
            return mTdControl.sendMsg(buf);
        } else {
            boolean retSend = FileTransceiverUdx.getInstance().sendDataThroughUdxUdp(buf);
            LogX.i(TAG, "todesk==send lenght==: " + buf.remaining() + " through udx udp");
            return retSend;
        }
    }

    /**
     * Sends only when a TdControl exists. Unlike send, it has no UDX fallback.
     */
    public void sendBreak(ByteBuffer buf, Callback c) {
        if (mTdControl != null) {
            mTdControl.sendMsg(buf);
        }
    }

    /**
     * The first byte is the message type and the rest is the payload. For example, the packet
     * {101, 7, 9} gives head 101 and payload {7, 9}. Every packet goes to handleForwardResp, and
     * only type 101 also goes to onDataRecv.
     */
    public void handleReadBytes(byte[] dst) {
        if (dst == null || dst.length < 1) {
            LogX.i(TAG, "todesk==handleReadBytes empty packet");
            return;
        }
        byte head = dst[0];
        // A one-byte packet yields an empty payload array, not null.
        byte[] payloadData = new byte[dst.length - 1];
        System.arraycopy(dst, 1, payloadData, 0, dst.length - 1);
        FileTransClientConnection.getInstance().handleForwardResp(head, payloadData);

        if (head == 101) {
            FileTransClientConnection.getInstance().onDataRecv(head, payloadData);
        }
    }

    /**
     * 释放资源
     */
    public synchronized void resetAllConnect() {
        //释放udx upnp资源
        FileTransUpnpConnector.getInstance().disconnectByServer();
        // UPnP and UDX are released before the relay TdControl is dropped.
        FileTransceiverUdx.getInstance().closeControlUdx();

        if (mTdControl != null) {
            LogX.i(TAG, "todesk===ControlConnector==断开释放==disconnectBySelf: 中转,call disconnectClient");
            mTdControl.disconnectClient();
            mTdControl = null;
        }
        // mControlledId and mCer survive this reset; only the address, port, password, name and
        // queued packets are cleared.
        resetControlledInfo();
    }

    /**
     * 重置被控端信息
     */
    private void resetControlledInfo() {
        // Any packets still waiting here are discarded without being handled.
        mPacketLinkQueue.clear();
        mControlledIp = null;
        mControlledPort = -1;
        mControlledPass = null;
        mControlledName = null;
    }

    /**
     * Acts only while the TdControl reports it is connected, so a disconnected TdControl is kept.
     * The stored device info is never reset here.
     */
    public synchronized void disconnectTdControl() {
        if (mTdControl != null && mTdControl.getConnectStatus() == true) {
            LogX.i(TAG, "todesk===ControlConnector==disconnectRemote: disconnectTdControl,call disconnectClient");
            mTdControl.disconnectClient();
            mTdControl = null;
        }
    }

    /**
     * 服务端断开连接
     */
    public synchronized void disconnectByServer() {
        if (mTdControl != null) {
            LogX.i(TAG, "todesk===ControlConnector==disconnectRemote: disconnectByServer,call disconnectClient");
            mTdControl.disconnectClient();
            mTdControl = null;
        }
        String controlledId = mControlledId;

        LogX.i(TAG, "todesk===ControlConnector==disconnectRemote: disconnectByServer");

        // The flag is set only by the type 119 or 5 handlers and cleared by connectClientThread,
        // so after an unannounced drop the controlled address and password are kept.
        if (bNormalDisconnected) {
            resetControlledInfo();
        }
    }

    /**
     * Builds the request from the current certificate and sends it through send, so it falls back
     * to UDX when there is no TdControl.
     */
    public synchronized void reqForward() {
        ReqForward reqForward = new ReqForward(getCer());
        FileTransControlConnector.getInstance().send(ReqForward.getByteBuffer(reqForward));
    }

    /**
     * More than 30 queued packets are all dropped and true is returned. For example, 31 packets
     * clears the queue and returns true, while 30 packets are kept and false is returned.
     */
    public synchronized boolean isQueueCountToMax() {
        boolean flag = false;
        if (mPacketLinkQueue.size() > 30) {
            mPacketLinkQueue.clear();
            flag = true;
        }
        return flag;
    }

    public void setControlledId(String controlledId) {
        mControlledId = controlledId;
    }

    public void setControlledPass(String controlledPass) {
        mControlledPass = controlledPass;
    }

    public String getControlledId() {
        return mControlledId;
    }

    public String getControlledIp() {
        return mControlledIp;
    }

    public void setControlledIp(String ip) {
        mControlledIp = ip;
    }

    public String getControlledPass() {
        return mControlledPass;
    }

    public int getControlledPort() {
        return mControlledPort;
    }

    public void setControlledPort(int port) {
        mControlledPort = port;
    }

    public String getCer() {
        return mCer;
    }

    public void setCer(String cer) {
        mCer = cer;
    }


    /**
     * Builds the string that disconnectRespHandler passes to MySodiumUtil.decrypt. When encryption
     * is on and the ToB client type equals 3, the key comes from the "accountPref" MMKV store.
     * When encryption is on otherwise, the key is the password followed by the id, so password "p"
     * and id "42" give "p42"; if the retry limit is 1, the remote name is used instead. When
     * encryption is off, the key is the id alone.
     */
    public String getKey() {
        String key = "";
        if (FileUserPerf.isPasswordEncrypted()) {
            //加密
            if (EnumClientType.Client_ToB.getType() == 3) {
                key = MmkvManager.getDefaultMMKV("accountPref").decodeString("encrypt_key");
            } else {
                LogX.i(TAG, "value:*** " + mControlledId);
                String value = mControlledPass + mControlledId;
                if (UserPref.getRetryLimit() == 1) {
                    value = UserPref.getRemoteName();
                }
                key = value;
            }
        } else {
            //不加密
            key = mControlledId;
        }

        return key;
    }

    /**
     * Public entry for the packet loop that onClientStatusConnectChanged starts on its own thread.
     */
    public Object runPacketLoop() {
        return loopPackets();
    }

    @Override
    public void onMessageResponse(byte[] msg, int index) {
        LogX.i(TAG, "todesk==recieve message len:" + msg.length + "===type:" + index);
        try {
            // If no space frees up within one second, offer returns false and the message is not
            // queued. Its result is not checked.
            mPacketLinkQueue.offer(msg, 1, TimeUnit.SECONDS);
        } catch (Exception e) {
            LogX.e(e);
        }
    }

    @Override
    public void onClientStatusConnectChanged(int status, int index) {
        LogX.i(TAG, "todesk==FiletransControlConnector==onClientStatusConnectChanged, statusCode====" + status + ", index===" + index);
        // The paused flag is set before the thread starts, so loopPackets does not exit at once.
        // Each status 1 event starts another loop thread.
        if (status == 1) {
            GlobalStat.instance.setPaused(true);
            // 在新线程中循环处理收到的数据包
            AppExecutor.INSTANCE.runNewThread(this::runPacketLoop);

            if (tdControlListener != null) {
                tdControlListener.onClientStatusConnectChanged(status, index);
            }

            LogX.i(TAG, "todesk==netspeed==recieve start...");
        } else {

            // The listener hears about the loss first. Clearing the paused flag then stops the
            // packet loop, and the disconnect is posted on the bus before the transport service is
            // re-enabled, if that service is found.
            if (tdControlListener != null) {
                tdControlListener.onClientStatusConnectChanged(status, index);
            }

            GlobalStat globalStat = GlobalStat.instance;
            if (globalStat.getPaused()) {
                globalStat.setPaused(false);
            }

            if (globalStat.getVisible()) {
                globalStat.setVisible(false);
            }

            BusProvider.getInstance().post("bus_file_control__center_disconnect_info", null);
            SecureConnectDialogUtil.INSTANCE.setForwardDisconnect(true);
            IFileTransportService callBusiness = RouteServiceManager.findProviderByPath(IFileTransportService.class, "/filetransport_module/service/filetransportService");
            if (callBusiness != null) {
                callBusiness.setTransportEnabled(true);
            }
        }
    }

    /**
     * Closes the UPnP server and client and the UDX control channel. It leaves TdControl and the
     * stored device info untouched.
     */
    public synchronized void closeUpnpUdx() {
        //释放upnpTcp资源
        FileTransUpnpConnector.getInstance().disconnectByServer();

        //释放UDX资源
        FileTransceiverUdx.getInstance().closeControlUdx();
    }

    /**
     * 连接被控端
     */
    public void connectClientThread() {

        synchronized (this) {

            String targetIp = getControlledIp();
            int port = getControlledPort();
            // Locked on this, as the reset methods are, so two concurrent callers cannot each build a
            // TdControl; the UPnP and UDX transports get this instance as listener too, so their
            // packets reach the same queue.
            if (mTdControl == null) {
                mTdControl = new TdControl();
                mTdControl.setTdControlListener(instance);

                FileTransTdUpnpControl.getInstance().setTdControlListener(instance);
                FileTransceiverUdx.getInstance().setTdControlListener(instance);
                //连接
                mTdControl.createClient(targetIp, port);
            }
        }

        // Set outside the lock, so a disconnectByServer after this call keeps the device info
        // until a new type 119 or 5 response arrives.
        bNormalDisconnected = false;
        //监听forward响应
        // 断开连接响应
        FileTransClientConnection.getInstance().doCallBack(null, disconnectRespHandler);

        // 被控端手动断开 响应
        FileTransClientConnection.getInstance().doCallBack(null, serverDisconnectRespHandler);
    }

    /**
     * Handles type 119 and marks the disconnect as normal before it parses anything, so even a
     * short or unreadable payload counts. The first 4 bytes are skipped and the rest is decrypted
     * with getKey(), so a 20-byte payload yields 16 encrypted bytes. The result is parsed as a
     * HostToClient, and any close event's fdnum is only logged.
     */
    private final IControlResp disconnectRespHandler = new IControlResp() {
        @Override
        public byte getType() {
            return 119;
        }

        @Override
        public void onResp(ControlRes controlRes) {
            bNormalDisconnected = true;
            LogX.i(TAG, "disconnectRespHandler onResp length:" + controlRes.data.length);

            byte[] payloadBytes = controlRes.data;
            if (payloadBytes == null || payloadBytes.length < 4) {
                LogX.i(TAG, "disconnectRespHandler onResp payload too short");
                return;
            }
            ByteBuffer srcBuffer = ByteBuffer.wrap(payloadBytes);
            // 跳过4字节头
            srcBuffer.getInt();
            byte[] realPayloadBytes = new byte[payloadBytes.length - 4];
            srcBuffer.get(realPayloadBytes);

            // The key is built at response time from whatever controlled id and password are
            // stored at that moment.
            byte[] decryptPacketBytes = MySodiumUtil.decrypt(realPayloadBytes, FileTransControlConnector.getInstance().getKey());
            Session.HostToClient hostToClient = null;
            try {
                hostToClient = Session.HostToClient.parseFrom(decryptPacketBytes);
                if (hostToClient == null) {
                    throw new InvalidProtocolBufferException("result is null");
                }
            } catch (InvalidProtocolBufferException e) {
                LogX.i(TAG, "disconnectRespHandler onResp error:" + e.toString());
            }

            if (hostToClient != null) {
                LogX.i(TAG, "disconnectRespHandler onResp get HostToClient");
                if (hostToClient.hasCloseEvent()) {
                    LogX.i(TAG, "disconnectRespHandler onResp get close event,fdnum:" + hostToClient.getCloseEvent().getFdnum());
                }
            }
        }
    };

    /**
     * Handles type 5 and only marks the disconnect as normal, so disconnectByServer will reset the
     * device info.
     */
    private final IControlResp serverDisconnectRespHandler = new IControlResp() {
        @Override
        public byte getType() {
            return 5;
        }

        @Override
        public void onResp(ControlRes controlRes) {
            bNormalDisconnected = true;
            LogX.i(TAG, "server Disconnect connection,receive:" + getType());
        }
    };

    /**
     * Connected status is the same as the paused flag that drives the packet loop.
     */
    public boolean isConnected() {
        return GlobalStat.instance.getPaused();
    }


    public boolean getCertificationStatus() {
        return cerIsOk;
    }

    public void setCertificationStatus(boolean status) {
        cerIsOk = status;
    }

}
