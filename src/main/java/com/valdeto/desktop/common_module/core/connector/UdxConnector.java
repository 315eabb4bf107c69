/*
 * Routes traffic and connection events for a p2p channel and an auxiliary UDP channel, both opened
 * through UdxUtil, to one of several receiver singletons. The connect methods record
 * transport_type and a per-type selector: GlobalStat display index for type 0, fileTranControlType
 * for type 1, GlobalStat display count for type 2. They then store the handle UdxUtil returns,
 * passing this connector along. OnUdxRecieveBuffer, OntUdxConnectResult and resetInfo read the
 * same selector to choose the target. syncObj serialises connect, send and teardown on the two
 * handles. The dispatch paths read the selector without taking the lock.
 */
package com.valdeto.desktop.common_module.core.connector;

import com.valdeto.desktop.common_module.common.executors.AppExecutor;
import com.valdeto.desktop.common_module.core.FileTransceiverUdx;
import com.valdeto.desktop.common_module.core.TransceiverUdx;
import com.valdeto.desktop.common_module.net.GlobalStat;
import com.valdeto.desktop.common_module.net.util.UdxUtil;
import com.valdeto.desktop.common_module.utils.LogX;

import java.nio.ByteBuffer;

/**
 * 处理 udx 的上下层
 */
public class UdxConnector {
    /**
     * Set true by a positive result on connectType 0, and false by a non-positive result or by
     * resetInfo.
     */
    private boolean isUseUdx_;
    private UdxUtil mUdxUtil_;
    /**
     * Handle from createUdxWithConnectResult; 0 means no open p2p channel, and every stop path
     * writes 0 back after stopUdx.
     */
    private long mP2pSocket_ = 0;
    /**
     * Handle from connectUdx for the auxiliary UDP channel; 0 means none, and it is zeroed after
     * stopUdxUdp.
     */
    private long mUdpSocket_ = 0;//udx辅助udp通道
    /**
     * Written only by connectType 1 results: true on val > 0, false otherwise.
     */
    private boolean isUseUdxUdp_ = false;
    /**
     * Selects the receiver family: 0 and 2 choose via GlobalStat, 1 via fileTranControlType. Each
     * connect call overwrites it with its argument.
     */
    private int transport_type;//下层类型
    private Object syncObj= new Object();
    /**
     * Value 2 routes type-1 traffic to TdScreenFileTransProjectionUdx and any other value to
     * FileTransceiverUdx; set from p2pType or udxType by the connect methods.
     */
    private int fileTranControlType = 1;
    private String TAG = "UdxConnectorTAG";

    /**
     * 接收到UDX的数据
     */
    public void OnUdxRecieveBuffer(byte[] buff, int len){
        LogX.debugWithTag("TAG","udx===p2pconnect: transport_type=" + transport_type);

        // The whole buff array is forwarded and len is not passed on, so receivers see the array's
        // full length. A selector matching no branch drops the data. For example, transport_type 0
        // with display index 0 after teardown reaches no receiver.
        if (transport_type == 0) {

            if (GlobalStat.INSTANCE.getDisplayIndex() == 1) {
                TransceiverUdx.getInstance().handleReciveDataToPacket(buff);
            }else if (GlobalStat.INSTANCE.getDisplayIndex() == 2) {
                TdScreenProjectionUdx.getInstance().handleReciveDataToPacket(buff);
            }
        }else if (transport_type == 1){

            if (fileTranControlType == 2){
                TdScreenFileTransProjectionUdx.getInstance().handleReciveDataToPacket(buff);
            }else {
                FileTransceiverUdx.getInstance().handleReciveDataToPacket(buff);
            }
        } else if (transport_type == 2) {
            LogX.debugWithTag("TAG", "udx===p2pconnect: getGCameraTransP2pType =" +  GlobalStat.INSTANCE.getDisplayCount());
            if (GlobalStat.INSTANCE.getDisplayCount() == 1) {
                TransceiverUdx.getInstance().handleReciveDataToPacket(buff);
            }else if (GlobalStat.INSTANCE.getDisplayCount() == 2){
                TdScreenProjectionUdx.getInstance().handleReciveDataToPacket(buff);
            }
        }
    }

    /**
     * connectType 0 reports the p2p channel and 1 the auxiliary UDP channel; val > 0 means
     * connected, and anything else is treated as a drop.
     */
    public void OntUdxConnectResult(int val,int connectType){
        LogX.infoWithTag(TAG,"p2p broken==TdScreenProjectionUdx==OntUdxConnectResult: " + val + " connectType " + connectType);

        if (connectType == 0){
            if (val > 0){
                setIsUseUdx(true);
            }else {
                setIsUseUdx(false);
                // UDX 通道断开，后台释放 p2p 连接
                AppExecutor.INSTANCE.runInBg(
                        () -> {
                            p2pDisconnected();
                            return null;
                        }
                );
            }
            // The selector is read now, before the background p2pDisconnected clears the
            // GlobalStat value, when that happens first. Type-1 receivers also get connectType,
            // the others only val.
            if (transport_type == 0) {


                if (GlobalStat.INSTANCE.getDisplayIndex() == 1) {
                    TransceiverUdx.getInstance().onConnectChanged(val);
                }else if (GlobalStat.INSTANCE.getDisplayIndex() == 2) {
                    TdScreenProjectionUdx.getInstance().onConnectChanged(val);
                }
            }else if (transport_type == 1){
                if (fileTranControlType == 2){
                    TdScreenFileTransProjectionUdx.getInstance().onConnectChanged(val,connectType);
                }else {
                    FileTransceiverUdx.getInstance().onConnectChanged(val,connectType);
                }
            }else if (transport_type == 2) {
                if (GlobalStat.INSTANCE.getDisplayCount() == 1) {
                    TransceiverUdx.getInstance().onConnectChanged(val);
                }else if (GlobalStat.INSTANCE.getDisplayCount() == 2){
                    TdScreenProjectionUdx.getInstance().onConnectChanged(val);
                }
            }
        }else if(1 == connectType){
            if (val > 0){
                isUseUdxUdp_ = true;
            }else {
                // UDX 辅助 udp 通道断开，后台释放
                AppExecutor.INSTANCE.runInBg(
                        () -> {
                            synchronized (syncObj){
                                try {
                                    if (mUdxUtil_ != null){
                                        if (mUdpSocket_ !=0){
                                            mUdxUtil_.stopUdxUdp(mUdpSocket_);
                                            mUdpSocket_ = 0;
                                        }
                                    }
                                }catch (Exception e){
                                    LogX.infoWithTag(TAG,"stopUdxUdp exception error info " + e);
                                }
                            }
                            return null;
                        }
                );
                // Cleared right away, possibly before the background stop above has run.
                isUseUdxUdp_ = false;
            }
            // Only type-1 receivers are told about UDP channel changes; types 0 and 2 ignore them.
            if (transport_type == 1){
                LogX.infoWithTag(TAG,"udx udp onConnectChanged rets val " +val +  "  FileTransP2pType " + fileTranControlType);
                if (fileTranControlType == 2){
                    TdScreenFileTransProjectionUdx.getInstance().onConnectChanged(val,connectType);
                    // Only val exactly 0 resets the UDP listener; a negative val is passed on but
                    // leaves the listener as it is.
                    if (val == 0){
                        TdScreenFileTransProjectionUdx.getInstance().resetUdxUdpListener();
                    }
                }else {
                    FileTransceiverUdx.getInstance().onConnectChanged(val,connectType);
                    if (val == 0){
                        FileTransceiverUdx.getInstance().resetUdxUdpListener();
                    }
                }
            }
        }
    }

    /**
     * Creates UdxUtil on first use, then records transport_type and writes p2pType into the
     * selector that type uses. The handle is stored last, so the receivers already have their
     * routing when results arrive.
     */
    public void connectUdxClient(int p2pType,String serverIP, int nServerPort,  String networkID, String connectID,
                                 int chNum, String remotesign,String tdToken,int transport_type ) {
        synchronized (syncObj){
            if (null == mUdxUtil_){
                mUdxUtil_ = new UdxUtil();
            }
            this.transport_type = transport_type;
            if (transport_type == 0){
                GlobalStat.INSTANCE.setDisplayIndex(p2pType);
            }else if (transport_type == 1){
                fileTranControlType = p2pType;
            }else if (transport_type == 2){
                GlobalStat.INSTANCE.setDisplayCount(p2pType);
            }

            // The stored type goes down to UdxUtil with the call, and the new handle replaces
            // mP2pSocket_.
            mP2pSocket_ = mUdxUtil_.createUdxWithConnectResult(this, serverIP, nServerPort, networkID, connectID, chNum, remotesign,tdToken,this.transport_type);
            LogX.infoWithTag(TAG,"udx connectUdxClient ip " +serverIP+ " port " +nServerPort + " selfID " +networkID + " targetID " +connectID + " p2pTime " +chNum + " timeStr " +remotesign);
        }
    }

    public void connectUdxUdpClient(String serverIP, int nServerPort,int transport_type,int udxType) {
        synchronized (syncObj){
            if (null == mUdxUtil_){
                mUdxUtil_ = new UdxUtil();
            }
            this.transport_type = transport_type;
            this.fileTranControlType = udxType;
            // Sets fileTranControlType from udxType, so later type-1 dispatch follows the most
            // recent UDP connect.
            mUdpSocket_ = mUdxUtil_.connectUdx(this, serverIP, nServerPort);
            LogX.infoWithTag(TAG,"udx connectUdxUdpClient ip " +serverIP+ " port " +nServerPort );
        }
    }

    /**
     * Full teardown: stops both handles, resets receivers, clears the GlobalStat selector and
     * drops UdxUtil, so the next connect builds a new one. Exceptions are logged only.
     */
    public synchronized void disconnectByServer() {
        synchronized (syncObj) {
            try {
                LogX.infoWithTag(TAG, "todesk==udxcpp==disconnectByServer: udx");
                if (mUdxUtil_ != null) {
                    LogX.infoWithTag(TAG, "p2p===onConnectChanged==disconn1");
                    if (mP2pSocket_ != 0) {
                        mUdxUtil_.stopUdx(mP2pSocket_);
                        mP2pSocket_ = 0;
                    }
                    if (mUdpSocket_ != 0) {
                        mUdxUtil_.stopUdxUdp(mUdpSocket_);
                        mUdpSocket_ = 0;
                    }
                    // false also resets type-1 UDP listeners, since both channels are now stopped.
                    resetInfo(false);
                   if (transport_type == 0){
                       GlobalStat.INSTANCE.setDisplayIndex(0);
                   }else if (transport_type == 1){

                   }else if (transport_type == 2){
                       GlobalStat.INSTANCE.setDisplayCount(0);
                   }
                    // Dropping the instance leaves a null mUdxUtil_, which makes send and
                    // sendThroughUdp return false until the next connect.
                    mUdxUtil_ = null;
                } else {
                    resetInfo(false);
                }
            } catch (Exception e) {
                LogX.infoWithTag(TAG, "todesk==udxcpp==disconnectByServer: " + e.toString());
            }

        }
    }

    /**
     * Reports whether a session of the current transport_type is active, judged only from
     * GlobalStat flags (and ScreenProjectionConnector for type 0), not from the handles. Unknown
     * types return false.
     */
    public boolean getTCPConnectStatus() {
        LogX.infoWithTag(TAG, "p2p transport_type " + transport_type + " isFileTransControlThreadRun " + GlobalStat.INSTANCE.getPaused());

        if (transport_type == 0){

            if (GlobalStat.INSTANCE.getOnline()) {
                LogX.infoWithTag(TAG, "todesk==p2pconnect==getTCPConnectStatus: remotecontrol " + GlobalStat.INSTANCE.getOnline());
                return true;
            }
            if (ScreenProjectionConnector.getInstance().isConn()) {
                LogX.infoWithTag(TAG, "todesk==p2pconnect==getScreenTCPConnectStatus: " + ScreenProjectionConnector.getInstance().isConn());

                return true;
            }
        }else if (transport_type == 1){
            if (fileTranControlType == 2){
                if (GlobalStat.INSTANCE.getInFileTransfer() || GlobalStat.INSTANCE.getMultiWindow()) {
                    LogX.infoWithTag(TAG, "todesk==p2pconnect==getTCPConnectStatus: file transport isScreenFileTransControlThreadRun " + GlobalStat.INSTANCE.getInFileTransfer() + " isScreenFileTransUdxUdpThreadRun " + GlobalStat.INSTANCE.getMultiWindow());
                    return true;
                }
            }else {
                if (GlobalStat.INSTANCE.getPaused() || GlobalStat.INSTANCE.getDragging()) {
                    LogX.infoWithTag(TAG, "todesk==p2pconnect==getTCPConnectStatus: file transport " + GlobalStat.INSTANCE.getPaused());
                    return true;
                }
            }
        }else if (transport_type == 2){
            // Type 2 returns true if either the hidden or the muted flag is set, and otherwise
            // false without reaching the final return.
            boolean isConnect = false;
            if (GlobalStat.INSTANCE.getHidden()) {
                //主控。
                LogX.infoWithTag(TAG, "todesk==p2pconnect==getTCPConnectStatus: file transport  camera 主控" );
                isConnect = true;
            }
            if (GlobalStat.INSTANCE.getMuted()){
                //被控
                LogX.infoWithTag(TAG, "todesk==p2pconnect==getTCPConnectStatus: file transport  camera 被控" );
                isConnect = true;
            }

            return isConnect;
        }

        return false;
    }

    /**
     * isDissconn true skips the type-1 UDP listener reset, so a p2p-only drop leaves the auxiliary
     * channel's listener in place. For type 0 with display index 2, and type 2 with display count
     * 2, only isUseUdx_ is reset.
     */
    private void resetInfo(boolean isDissconn) {
        setIsUseUdx(false);
        if (transport_type == 0) {
            if (GlobalStat.INSTANCE.getDisplayIndex() == 1) {
                TransceiverUdx.getInstance().resetInfo();
            }else if (GlobalStat.INSTANCE.getDisplayIndex() == 2) {
            }
        }else if (transport_type == 1){

            if (fileTranControlType == 2){
                TdScreenFileTransProjectionUdx.getInstance().resetInfo();
            }else {
                FileTransceiverUdx.getInstance().resetInfo();
            }
            if (!isDissconn) {

                if (fileTranControlType == 2) {
                    TdScreenFileTransProjectionUdx.getInstance().resetUdxUdpListener();
                } else {
                    FileTransceiverUdx.getInstance().resetUdxUdpListener();
                }
            }
        }else if (transport_type == 2) {
            if (GlobalStat.INSTANCE.getDisplayCount() == 1) {
                TransceiverUdx.getInstance().resetInfo();
            }else if (GlobalStat.INSTANCE.getDisplayCount() == 2){
            }
        }

    }

    public long getmP2pSocket_() {
        return mP2pSocket_;
    }

    public boolean isIsUseUdx() {
        return isUseUdx_;
    }

    /**
     * Copies the buffer's remaining bytes, advancing its position. For example, position 4 and
     * limit 20 send 16 bytes. The bytes are consumed even when the p2p handle is 0 and false is
     * returned. With no UdxUtil the buffer is left untouched and the result is false.
     */
    public boolean send(ByteBuffer buff){
        synchronized (syncObj){
            LogX.infoWithTag(TAG,"send buffer");
            boolean isSuccessed = false;
            if (mUdxUtil_ != null) {
                int capacity = buff.remaining();
                byte[] mByte = new byte[capacity];
                buff.get(mByte);
                if (getmP2pSocket_() == 0 ){
                    return false;
                }
                isSuccessed = mUdxUtil_.sendUdxData(getmP2pSocket_(), mByte, capacity);
            }
            return isSuccessed;
        }
    }
    /**
     * Same as send but over mUdpSocket_ with sendDataThroughUdx. The buffer is consumed before the
     * handle check.
     */
    public boolean sendThroughUdp(ByteBuffer buff){
        synchronized (syncObj){
            LogX.infoWithTag(TAG,"sendThroughUdp send buffer");
            boolean isSuccessed = false;
            if (mUdxUtil_ != null) {
                int cap_remain = buff.remaining();
                byte[] mByte = new byte[cap_remain];
                buff.get(mByte);
                if (mUdpSocket_ == 0 ){
                    return false;
                }
                isSuccessed = mUdxUtil_.sendDataThroughUdx(mUdpSocket_, mByte, cap_remain);
            }
            return isSuccessed;
        }
    }

    public void setIsUseUdx(boolean isUseUdx) {
        this.isUseUdx_ = isUseUdx;
    }

    /**
     *
     * UDX 通道 断开
     */
    private void p2pDisconnected() {

        // Stops only the p2p handle and keeps mUdxUtil_ and mUdpSocket_, so the auxiliary UDP
        // channel can keep running after the p2p drop.
        synchronized (syncObj){
            try {
                LogX.infoWithTag(TAG, "todesk==udxcpp==p2pDisconnected: udx");
                if (mUdxUtil_ != null) {
                    if (mP2pSocket_ != 0) {
                        mUdxUtil_.stopUdx(mP2pSocket_);
                        mP2pSocket_ = 0;
                    }
                    resetInfo(true);
                    if (transport_type == 0){
                        GlobalStat.INSTANCE.setDisplayIndex(0);
                    }else if (transport_type == 1){

                    }else if (transport_type == 2){
                        GlobalStat.INSTANCE.setDisplayCount(0);
                    }
                } else {
                    resetInfo(true);
                }
            } catch (Exception e) {
                LogX.infoWithTag(TAG, "todesk==udxcpp==disconnectByServer: " + e.toString());
            }

        }

    }
}
