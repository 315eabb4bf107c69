/*
 * Central hub for one file-transfer session. Outgoing packets are framed and queued, a background
 * loop drains the queue and picks a transport, and incoming replies go either to registered
 * response handlers or to the download, upload, file-list and file-operation managers. Handlers
 * live in two maps keyed by message type byte, one for center-server responses and one for
 * responses forwarded from the controlled side. Each map holds concurrent sets, so dispatch can
 * iterate while other threads register. init must run before sending, because it sets the
 * GlobalStat visible flag that keeps the send loop alive and starts the UPNP and UDX connections;
 * deinit clears that flag, resets connections and managers, and drops every registered handler.
 */
package com.valdeto.desktop.common_module.core.filetrans_manager;

import android.util.Pair;

import androidx.annotation.Nullable;

import center.Center;

import com.google.protobuf.InvalidProtocolBufferException;
import com.valdeto.desktop.common_module.bridge.CenterBridge;
import com.valdeto.desktop.common_module.common.executors.AppExecutor;
import com.valdeto.desktop.common_module.config.FileUserPerf;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.FileTransceiverUdx;
import com.valdeto.desktop.common_module.core.callback.Callback;
import com.valdeto.desktop.common_module.core.connector.FileTransControlConnector;
import com.valdeto.desktop.common_module.core.connector.FileTransUpnpConnector;
import com.valdeto.desktop.common_module.core.filetrans_manager.callback.UpDownFileStatusCallBack;
import com.valdeto.desktop.common_module.core.filetrans_manager.callback.UpDownloadFailCallback;
import com.valdeto.desktop.common_module.core.filetrans_manager.download.DownLoadFileEvent;
import com.valdeto.desktop.common_module.core.filetrans_manager.download.DownLoadFolderEvent;
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.FiletransEnum;
import com.valdeto.desktop.common_module.core.filetrans_manager.ui_interface.RequestFileList;
import com.valdeto.desktop.common_module.core.filetrans_manager.upload.UploadFileEvent;
import com.valdeto.desktop.common_module.core.filetrans_manager.upload.UploadFolderEvent;
import com.valdeto.desktop.common_module.net.GlobalStat;
import com.valdeto.desktop.common_module.net.request.CenterReq;
import com.valdeto.desktop.common_module.net.request.ControlReq;
import com.valdeto.desktop.common_module.net.request.IBaseReq;
import com.valdeto.desktop.common_module.net.response.CenterRes;
import com.valdeto.desktop.common_module.net.response.ControlRes;
import com.valdeto.desktop.common_module.net.response.IBaseResp;
import com.valdeto.desktop.common_module.net.response.ICenterResp;
import com.valdeto.desktop.common_module.net.response.IControlResp;
import com.valdeto.desktop.common_module.net.response.IRespHandler;
import com.valdeto.desktop.common_module.router.RouteServiceManager;
import com.valdeto.desktop.common_module.router.service.IDeviceService;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

import belvitec.android.todesk.proto.FiletransSession;

public class FileTransClientConnection implements IRespHandler {

    private final String TAG = "FileTransClientConnectionTAG";

    private FileTransClientConnection() {
        // Resolves the device service once through its router path, when the singleton is built.
        mDeviceService = RouteServiceManager.findProviderByPath(IDeviceService.class, "/device_module/service/deviceService");

    }

    /**
     * Holder idiom: the JVM creates the instance the first time getInstance touches this class,
     * with no explicit locking.
     */
    public static final class InstanceHolder {
        public static final FileTransClientConnection instance = new FileTransClientConnection();

        private InstanceHolder() {
        }
    }

    public static FileTransClientConnection getInstance() {
        return InstanceHolder.instance;
    }

    private IDeviceService mDeviceService;

    /**
     * Center-server handlers grouped by message type; a type's entry is removed once its last
     * handler unregisters.
     */
    private final ConcurrentHashMap<Byte, CopyOnWriteArraySet<IBaseResp<CenterRes>>> centerHashMap = new ConcurrentHashMap<>();


    /**
     * Same layout as centerHashMap, for responses forwarded from the controlled side.
     */
    private final ConcurrentHashMap<Byte, CopyOnWriteArraySet<IBaseResp<ControlRes>>> controlHashMap = new ConcurrentHashMap<>();

    /**
     * Bounded to 3600 packets; each pair holds a framed buffer and the network type that
     * socketSendData uses to choose a transport.
     */
    private final ArrayBlockingQueue<Pair<ByteBuffer, Integer>> mSentPacketLinkQueue = new ArrayBlockingQueue<>(3600);

    public void handleForwardResp(byte type, byte[] infoByte) {
        // Every handler registered for this type is notified with its own ControlRes that carries
        // no parsed result; type 6 also turns on clipboard sync in GlobalStat before dispatch.
        CopyOnWriteArraySet<IBaseResp<ControlRes>> residArray = controlHashMap.get(type);
        if (type == 6) {
            GlobalStat.instance.setClipboardSync(true);
        }
        LogX.infoWithTag(TAG, "filetrans handleForwardResp type=" + type);
        if (residArray != null) {
            for (IBaseResp<ControlRes> tIBaseResp : residArray) {
                if (tIBaseResp != null) {
                    tIBaseResp.onResp(new ControlRes(type, infoByte, null));
                }
            }
        }
    }

    public void handleControlledResp(byte type, byte[] infoByte) {

    }


    /**
     * 处理文件传输中心的消息
     */
    public void handleCenterResp(byte type, byte[] infoByte) {
        // Type 12 is a wrapper whose handlers are chosen by its inner message id, so handlers
        // registered directly under 12 are not called; every other type goes to its own handler
        // set with a null result.
        CopyOnWriteArraySet<IBaseResp<CenterRes>> residArray = centerHashMap.get(type);
        LogX.infoWithTag(TAG, "FileTransClientConnection handleCenterResp type=" + type + residArray);
        if (type == 12) {
            //拿到真正的消息类型看注册过没有
            centerRespResult(type, infoByte);
        } else if (residArray != null) {
            for (IBaseResp<CenterRes> tIBaseResp : residArray) {
                if (tIBaseResp != null) {
                    tIBaseResp.onResp(new CenterRes(type, infoByte, null));
                }
            }

        }
    }

    /**
     * Parses the payload as Center.ResultMsg and notifies handlers registered under its id
     * narrowed to a byte; for example, idmsg 300 looks up type 44. Each CenterRes keeps the outer
     * type 12, the raw bytes and the parsed message. If parsing fails, the error is logged and no
     * handler is called.
     */
    private synchronized void centerRespResult(byte type, byte[] infoByte) {
        Center.ResultMsg resultMsg = null;
        try {
            resultMsg = Center.ResultMsg.parseFrom(infoByte);
        } catch (InvalidProtocolBufferException e) {
            LogX.errorWithException(e);
        }
        if (resultMsg != null) {
            int msgId = resultMsg.getIdmsg();
            LogX.infoWithTag(TAG, "FileTransClientConnection handleCenterResp msgId=" + msgId);
            CopyOnWriteArraySet<IBaseResp<CenterRes>> residArray = centerHashMap.get((byte) msgId);
            if (residArray != null) {
                for (IBaseResp<CenterRes> tIBaseResp : residArray) {
                    tIBaseResp.onResp(new CenterRes(type, infoByte, resultMsg));
                }
            }
        }
    }


    /**
     * The response handler is registered before the request goes out, so a reply that arrives
     * quickly already has a handler. A handler that is neither center nor control type is ignored,
     * and a request whose canSend is false is only logged.
     */
    public void doCallBack(@Nullable IBaseReq req, @Nullable IBaseResp resp) {
        if (resp != null) {
            if (resp instanceof ICenterResp) {
                registerCenterResp(resp);
            } else if (resp instanceof IControlResp) {
                registerControlResp(resp);
            }
        }
        if (req != null) {
            if (req.canSend()) {
                sendToServer(req, null);
            } else {
                LogX.warnWithTag(TAG, "can not send to server " + req);
            }
        }
    }

    /**
     * The first registration for a type goes through putIfAbsent, so two first registrations for
     * the same type at once both keep their handler.
     */
    public void registerCenterResp(IBaseResp<CenterRes> resp) {
        byte msgType = resp.getType();
        CopyOnWriteArraySet<IBaseResp<CenterRes>> residArray = centerHashMap.get(msgType);
        if (residArray != null) {
            residArray.add(resp);
        } else {
            residArray = new CopyOnWriteArraySet<>();
            residArray.add(resp);
            CopyOnWriteArraySet<IBaseResp<CenterRes>> existing = centerHashMap.putIfAbsent(msgType, residArray);
            if (existing != null) {
                existing.add(resp);
            }
        }
    }

    /**
     * Mirrors registerCenterResp: when two threads register the first handler for a type,
     * putIfAbsent picks one set and the other thread adds into it, so neither handler is lost.
     */
    public void registerControlResp(IBaseResp<ControlRes> resp) {
        byte msgType = resp.getType();
        CopyOnWriteArraySet<IBaseResp<ControlRes>> residArray = controlHashMap.get(msgType);
        if (residArray != null) {
            residArray.add(resp);
        } else {
            residArray = new CopyOnWriteArraySet<>();
            residArray.add(resp);
            CopyOnWriteArraySet<IBaseResp<ControlRes>> existing = controlHashMap.putIfAbsent(msgType, residArray);
            if (existing != null) {
                existing.add(resp);
            }
        }
    }


    /**
     * Removing a handler that was never added changes nothing. The type's map entry is dropped
     * once its set is empty or missing.
     */
    public void unRegisterCenterResp(IBaseResp<CenterRes> resp) {
        byte msgType = resp.getType();
        CopyOnWriteArraySet<IBaseResp<CenterRes>> residArray = centerHashMap.get(msgType);
        if (residArray != null) {
            residArray.remove(resp);
        }
        if (residArray == null || residArray.size() == 0) {
            centerHashMap.remove(msgType);
        }
    }

    public void unRegisterControlResp(IBaseResp<ControlRes> resp) {
        byte msgType = resp.getType();
        CopyOnWriteArraySet<IBaseResp<ControlRes>> residArray = controlHashMap.get(msgType);
        if (residArray != null) {
            residArray.remove(resp);
        }
        if (residArray == null || residArray.size() == 0) {
            controlHashMap.remove(msgType);
        }
    }

    /**
     * Center requests are serialized and sent through CenterBridge, and control requests go
     * through the control connector; objects of any other type are not sent.
     */
    public <T> void sendToServer(T reqBean, Callback callblack) {
        LogX.info("sendToServer reqBean=" + reqBean);
        if (reqBean instanceof CenterReq) {
            //发送到数据中心
            CenterReq centerReq = (CenterReq) reqBean;
            ByteBuffer byteBuffer = centerReq.getByteBuffer(reqBean);
            CenterBridge.INSTANCE.sendMessage(byteBuffer, false);

        } else if (reqBean instanceof ControlReq) {
            //发送给被控服务器
            ControlReq req = (ControlReq) reqBean;
            ByteBuffer byteBuffer = req.getByteBuffer(reqBean);
            FileTransControlConnector.getInstance().send(byteBuffer);
        }
    }


    public void onDataRecv(byte firstByte, byte[] result) {
        // Decrypts with the control connector's current key, then parses a FiletransSession.Reply;
        // data that fails to parse is dropped without logging. The first present reply field,
        // checked in the order below, decides which manager handles it, and the reply status is
        // passed along with every kind except UPNP events.
        byte[] decrypted = MySodiumUtil.decrypt(result, FileTransControlConnector.getInstance().getKey());
        FiletransSession.Reply replyMsg = null;
        try {
            replyMsg = FiletransSession.Reply.parseFrom(decrypted);
        } catch (InvalidProtocolBufferException e) {
            return;
        }
        if (replyMsg.hasFilelistRep()) {
            LogX.infoWithTag(TAG, "recv hasFilelistRep");
            RequestFileList.getInstance().doFileListReply(replyMsg.getStatus(), replyMsg.getFilelistRep());
        } else if (replyMsg.hasUpnpEvent()) {
            LogX.infoWithTag(TAG, "recv hasUpnpEvent");
            FileTransUpnpConnector.getInstance().getUpnpEvent(replyMsg.getUpnpEvent());
        } else if (replyMsg.hasDownloadRep()) {
            FileTransferDownloadManager.getInstance().doDownloadReply(replyMsg.getStatus(), replyMsg.getDownloadRep());
        } else if (replyMsg.hasUploadRep()) {
            FileTransferUploadManager.getInstance().doUploadReply(replyMsg.getStatus(), replyMsg.getUploadRep());

        } else if (replyMsg.hasCreatedirRep()) {
            LogX.infoWithTag(TAG, "recv hasCreatedirRep");
            FileTransOperateManager.getInstance().doCreateDirectoryReply(replyMsg.getCreatedirRep(), replyMsg.getStatus());
        } else if (replyMsg.hasRenameRep()) {
            LogX.infoWithTag(TAG, "recv hasRenameRep");
            FileTransOperateManager.getInstance().doRenameReply(replyMsg.getRenameRep(), replyMsg.getStatus());
        } else if (replyMsg.hasRemoveRep()) {
            LogX.infoWithTag(TAG, "recv hasRemoveRep");
            FileTransOperateManager.getInstance().doRemoveReply(replyMsg.getRemoveRep(), replyMsg.getStatus());
        }
    }

    public void init() {
        //统计
        GlobalStat.instance.setVisible(true);
        // Visible must already be true when the send thread starts, because sendDataLoop exits as
        // soon as it reads the flag as false.
        beginSendDataThread();

        startDirectlyConnect();

    }

    public void startDirectlyConnect() {
        // Both connection attempts run on new threads, so this returns without waiting for either.
        startUpnp();
        startUdx();
    }

    /**
     * initUdxConnection reads preferences and may decide to do nothing; running it on a new thread
     * keeps the caller from blocking on UDX setup.
     */
    private void startUdx() {
        //初始化udx
        AppExecutor.INSTANCE.runNewThread(this::initUdxConnection);

    }

    /**
     * UDX is started only when P2P server, client id, controlled id, times and token are all
     * present; otherwise nothing happens.
     */
    private Object initUdxConnection() {
        LogX.infoWithTag(TAG, "startUdx todesk==p2pconnect==init");
        String p2pServer = FileUserPerf.getP2pServer();
        String clientAccount = UserPref.getId();
        String controlledId = FileTransControlConnector.getInstance().getControlledId();
        String times = FileUserPerf.getTimes();
        String token = FileUserPerf.getToken();
        if (p2pServer != null && clientAccount != null && controlledId != null
                && times != null && token != null) {
            FileTransceiverUdx.getInstance().initUdx(p2pServer, FileUserPerf.getTransportPort(), clientAccount, controlledId, 1, times, token);
        }
        return null;
    }

    private void startUpnp() {
        AppExecutor.INSTANCE.runNewThread(FileTransClientConnection::createUpnpServerSocket);
    }

    public static Object createUpnpServerSocket() {
        FileTransUpnpConnector.getInstance().createServerSocket();
        return null;
    }

    /**
     * 将要发送的消息 放入发送队列中。
     *
     * @param sendBytes 需要发送的数据
     * @param protoType 消息类型
     * @param netType   发送网络方式
     * @param isEncrypt 是否加密
     */
    public void putSendDataToQueue(byte[] sendBytes, byte protoType, int netType, boolean isEncrypt) {
        // Encrypted packets are framed as a 4-byte big-endian length, the type byte, then the
        // ciphertext. The length counts the type byte, so 100 bytes of ciphertext give a 105-byte
        // buffer whose header reads 101. Unencrypted data is wrapped as given, with no header and
        // no protoType byte.
        Pair<ByteBuffer, Integer> sendItem = null;
        if (isEncrypt) {
            //加密
            byte[] encryptedKeyEvent = MySodiumUtil.encryptWithKey(sendBytes, FileTransControlConnector.getInstance().getKey());
            int encryptedEventLen = encryptedKeyEvent.length;
            ByteBuffer mByteBuffer = ByteBuffer.allocate(encryptedEventLen + 5);
            mByteBuffer.putInt(encryptedEventLen + 1);
            mByteBuffer.put(protoType);
            mByteBuffer.put(encryptedKeyEvent);
            // Flipping sets the position to 0 and the limit to the bytes written, so the sender
            // reads the whole frame.
            mByteBuffer.flip();
            sendItem = new Pair<>(mByteBuffer, netType);
        } else {
            sendItem = new Pair<>(ByteBuffer.wrap(sendBytes), netType);
        }
        try {
            // Waits up to one second for room in the 3600-slot queue; if the queue is still full,
            // offer returns false and the packet is not queued.
            mSentPacketLinkQueue.offer(sendItem, 1, TimeUnit.SECONDS);
        } catch (Exception e) {
            LogX.errorWithException(e);
        }
    }


    public void beginSendDataThread() {
        //NOTE:开启数据发送线程
        AppExecutor.INSTANCE.runNewThread(this::sendDataLoop);
    }


    private Object sendDataLoop() {
        Pair<ByteBuffer, Integer> mByteBufPair;
        // Runs until GlobalStat visible turns false. Each poll waits at most one second, so the
        // loop sees deinit within about a second even when nothing is queued; items with a null
        // buffer are skipped.
        while (GlobalStat.instance.getVisible()) {
            mByteBufPair = handleSendPacket();
            if (mByteBufPair != null && mByteBufPair.first != null) {
                getInstance().socketSendData(mByteBufPair.first, mByteBufPair.second);
            }
        }
        return null;
    }

    /**
     * 从发送队列中取出一个数据包，最多等待1秒
     *
     * @return 数据包，超时或被中断时为 null
     */
    private Pair<ByteBuffer, Integer> handleSendPacket() {
        Pair<ByteBuffer, Integer> mBbPair = null;
        try {
            mBbPair = mSentPacketLinkQueue.poll(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            LogX.errorWithException(e);
        }
        return mBbPair;
    }

    /**
     * 选择数据包发送网络方式 包括upnp udx 中继
     *
     * @param mBuffer 数据长度+数据
     * @param netType 发送数据网络方式
     */
    public void socketSendData(ByteBuffer mBuffer, int netType) {
        // Type 0 goes through the control connector, and type 3 only through UDX UDP. Type 1 tries
        // UDX and falls back to UPNP. Type 2 tries UPNP, then UDX, then UDX UDP or the control
        // connector. Any other value is only logged.
        if (netType == 0) {
            FileTransControlConnector.getInstance().send(mBuffer);
        } else if (netType == 1) {
            boolean sendStatus = false;

            // UDX is tried only while connected. Otherwise sendStatus stays false and the packet
            // goes through UPNP if UPNP is in use; if neither is available, nothing is sent.
            if (FileTransceiverUdx.getInstance().isUdxConnect()) {
                sendStatus = FileTransceiverUdx.getInstance().sendUdxControlMsg(mBuffer);
            }
            if (!sendStatus) {  //如果Udx发送失败 就走UPNP 发送
                if (FileTransUpnpConnector.getInstance().isIsUseUpnp()) {
                    FileTransUpnpConnector.getInstance().sendMsgByUpnp(mBuffer);
                }
            }

        } else if (netType == 2) {
            boolean udxControlSendStatus = false;
            //upnp 发送数据
            if (FileTransUpnpConnector.getInstance().isIsUseUpnp()) {
                udxControlSendStatus = FileTransUpnpConnector.getInstance().sendMsgByUpnp(mBuffer);
            }
            //upnp 未发送成功时用 Udx 发送数据
            ByteBuffer cloneSendBuffer = clone(mBuffer);
            if (!udxControlSendStatus && FileTransceiverUdx.getInstance().isUdxConnect()) {
                udxControlSendStatus = FileTransceiverUdx.getInstance().sendUdxControlMsg(mBuffer);
            }
            if (!udxControlSendStatus) {  //如果Udx发送失败 就走udp 或者中继发送
                //Udx UDP连接
                if (FileTransceiverUdx.getInstance().isUdxUdpConnect()) {
                    FileTransceiverUdx.getInstance().sendDataThroughUdxUdp(cloneSendBuffer);
                } else { //走中继
                    FileTransControlConnector.getInstance().send(cloneSendBuffer);
                }
            }
        } else if (netType == 3) {   //Udx udp发送数据
            FileTransceiverUdx.getInstance().sendDataThroughUdxUdp(mBuffer);
        } else {
            LogX.infoWithTag(TAG, "nettype not in (0,1,2) , not send data");
        }
    }

    /**
     * Copies from index zero to the original's limit into a new buffer of the same capacity and
     * rewinds the original again, so its position ends at zero rather than where it was. The copy
     * is flipped so it reads from its start.
     */
    private static ByteBuffer clone(ByteBuffer original) {
        ByteBuffer clone = ByteBuffer.allocate(original.capacity());
        original.rewind();//copy from the beginning
        clone.put(original);
        original.rewind();
        clone.flip();
        return clone;
    }

    public void addDownloadFolder(String localPath, String remotePath, String diskName) {
        LogX.infoWithTag(TAG, "requestDownloadFolder");
        LogX.infoWithTag(TAG, "addDownloadFolder localPath " + localPath + " remotePath " + remotePath + "displayName " + diskName);
        DownLoadFolderEvent downLoadFolderEvent = new DownLoadFolderEvent(localPath, remotePath, diskName);
        FileTransferDownloadManager.getInstance().queueDownloadFileEvent(downLoadFolderEvent);

    }

    public void addDownloadFile(String localPath, String remotePath, String displayName, long fileSize) {
        LogX.infoWithTag(TAG, "addDownloadFile localPath " + localPath + " remotePath " + remotePath + "displayName " + displayName + " fileSize " + fileSize);
        // Only queues the event; the download manager decides when the transfer starts.
        DownLoadFileEvent downLoadFileEvent = new DownLoadFileEvent(localPath, remotePath, displayName, fileSize, 0, false);
        FileTransferDownloadManager.getInstance().queueDownloadFileEvent(downLoadFileEvent);
    }

    public void addUploadFile(String rootPath, String remoteFilePath, String displayName, long size, InputStream in) {
        LogX.infoWithTag(TAG, " addUploadFile localPath " + rootPath + " remotePath " + remoteFilePath + " displayName " + displayName + " fileSize " + size);
        UploadFileEvent fileEvent = new UploadFileEvent(FiletransEnum.FILESINGLETYPE.FILEEVENT, rootPath, remoteFilePath, displayName, size, in);
        FileTransferUploadManager.getInstance().queueUploadEvent(fileEvent);
        // Unlike addUploadFolder, this queues the event and then immediately asks the upload
        // manager to check whether an upload can start.
        FileTransferUploadManager.getInstance().checkUpload();
    }

    /**
     * rootPath 传输本地路径 RemoteParentPath  界面显示的路径
     *
     * @param rootPath         传输本地路径
     * @param remoteParentPath 界面显示的路径
     * @param displayName      名称
     */
    public void addUploadFolder(String rootPath, String remoteParentPath, String displayName) {
        LogX.infoWithTag(TAG, " addUploadFolder localPath " + rootPath + " remotePath " + remoteParentPath + " displayName " + displayName);
        UploadFolderEvent uploadFolderEvent = new UploadFolderEvent(rootPath, remoteParentPath, displayName);
        FileTransferUploadManager.getInstance().queueUploadEvent(uploadFolderEvent);

    }

    public void deinit() {
        LogX.infoWithTag(TAG, "deinit");
        // Clearing visible ends the send loop at its next check, but packets still in
        // mSentPacketLinkQueue stay there. Handlers registered before deinit are dropped, so
        // callers must register again after the next init.
        GlobalStat.instance.setPaused(false);
        GlobalStat.instance.setDragging(false);
        GlobalStat.instance.setVisible(false);

        FileTransControlConnector.getInstance().resetAllConnect();
        FileTransferDownloadManager.getInstance().deinit();
        FileTransferUploadManager.getInstance().deinit();
        centerHashMap.clear();
        controlHashMap.clear();
        RequestFileList.getInstance().clear();
    }

    /**
     * This and the methods below delegate straight to the download, upload and operation manager
     * singletons and keep no state of their own.
     */
    public void pauseDownloadFile(long taskId) {
        FileTransferDownloadManager.getInstance().pauseDownloadFile(taskId);
    }

    public void resumeDownloadFile(long taskId, boolean hasThumb, String fileType, String remoteId, String devId) {
        FileTransferDownloadManager.getInstance().resumeDownloadFile(taskId, hasThumb, fileType, remoteId, devId);
    }

    public void cancelDownload(String taskId) {
        FileTransferDownloadManager.getInstance().cancelDownload(taskId);
    }

    //取消批量下载
    public void cancelDownload(List<String> taskId) {
        FileTransferDownloadManager.getInstance().cancelDownload(taskId);
    }


    public void cancelUpload(String taskId) {
        FileTransferUploadManager.getInstance().cancelUpload(taskId);
    }

    public void cancelUpload(List<String> taskId) {
        FileTransferUploadManager.getInstance().cancelUpload(taskId);
    }

    /*
     * 发送删除请求
     * */
    public void mockRemove(String path) {
        FileTransOperateManager.getInstance().sendRemoveRequest(path);
    }

    /*
     * 发送重命名请求
     * */
    public void mockRename(String path, String newName) {
        FileTransOperateManager.getInstance().sendRenameRequest(path, newName);
    }

    /*
     * 发送新建文件夹请求
     * */
    public void mockCreateDirectory(String path) {
        FileTransOperateManager.getInstance().sendCreateDirectoryRequest(path);
    }

    public boolean isDownloading() {
        return FileTransferDownloadManager.getInstance().isDownloading();
    }

    public boolean isUploading() {
        return FileTransferUploadManager.getInstance().isUploading();
    }

    public void beginDownloadTask() {
        FileTransferDownloadManager.getInstance().beginDownloadTask();
    }

    public void beginUploadTask() {
        FileTransferUploadManager.getInstance().beginUploadTask();
    }

    /**
     * 下载状态回调
     */
    public void setDownFileStatusCallBack(UpDownFileStatusCallBack downFileStatusCallBack) {
        FileTransferDownloadManager.getInstance().setDownFileStatusCallBack(downFileStatusCallBack);
    }

    /*
    设置 文件下载错误回调
     */
    public void setDownloadFailCallback(UpDownloadFailCallback callback) {
        FileTransferDownloadManager.getInstance().setDownloadFailCallback(callback);
    }

    public void setUploadFailCallback(UpDownloadFailCallback callback) {
        FileTransferUploadManager.getInstance().setUploadFailCallback(callback);
    }

    /*
    设置上传回调
     */
    public void setUploadFileStatusCallBack(UpDownFileStatusCallBack upDownFileStatusCallBack) {
        FileTransferUploadManager.getInstance().setUploadFileStatusCallBack(upDownFileStatusCallBack);
    }

    /*
    正在下载任务数量回调
     */
    public void setDownloadTaskNumChangeCallBack(UpDownFileStatusCallBack upDownFileStatusCallBack) {
        FileTransferDownloadManager.getInstance().setDownloadTaskNumChangeCallBack(upDownFileStatusCallBack);
    }

    /*
    正在上传任务数量回调
     */
    public void setuploadTaskNumChangeCallBack(UpDownFileStatusCallBack upDownFileStatusCallBack) {
        FileTransferUploadManager.getInstance().setuploadTaskNumChangeCallBack(upDownFileStatusCallBack);

    }

}
