/*
 * Handles incoming control responses of type 101 by stripping a four-byte sequence number,
 * decrypting the rest and parsing it as a HostToClient message, then sending video packets to the
 * decoder in sequence order. Packets that arrive early wait in pendingPackets, and
 * flushPendingPackets drains them once the gap closes. The last decoded number is stored as
 * RemoteModuleConstant's connection id, and resetting it to -1 together with a recapture request
 * restarts the stream. A packet carrying a screen rect re-initializes the decoder, whose callbacks
 * hand frames on for rendering, and the first rendered frame starts UPnP and UDX connections on
 * new threads. A payload that fails to parse ends the remote session.
 */
package com.valdeto.desktop.common_module.utils;

import android.content.Intent;
import android.graphics.Bitmap;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.valdeto.desktop.common_module.bridge.CenterBridge;
import com.valdeto.desktop.common_module.common.BaseApplication;
import com.valdeto.desktop.common_module.common.executors.AppExecutor;
import com.valdeto.desktop.common_module.config.Action;
import com.valdeto.desktop.common_module.config.RemoteModuleConstant;
import com.valdeto.desktop.common_module.config.RtcData;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.TransceiverUdx;
import com.valdeto.desktop.common_module.core.connector.ControlConnector;
import com.valdeto.desktop.common_module.core.connector.UpnpConnector;
import com.valdeto.desktop.common_module.core.decoder.TdDecoder;
import com.valdeto.desktop.common_module.core.error.ExceptionError;
import com.valdeto.desktop.common_module.event_track.core.tech.LinkCycleCacheControlReporter;
import com.valdeto.desktop.common_module.event_track.core.tech.TechConstant;
import com.valdeto.desktop.common_module.event_track.core.tech.TechReporterBase;
import com.valdeto.desktop.common_module.mousecursor.CursorDecoder;
import com.valdeto.desktop.common_module.net.GlobalStat;
import com.valdeto.desktop.common_module.net.request.ProtoHelper;
import com.valdeto.desktop.common_module.net.response.ControlRes;
import com.valdeto.desktop.common_module.net.response.IControlResp;
import com.valdeto.desktop.common_module.req.ReqRecapture;
import com.valdeto.desktop.common_module.router.RouteServiceManager;
import com.valdeto.desktop.common_module.router.service.IRemoteControlService;
import com.valdeto.desktop.module_vpx.DecoderCallback;
import com.valdeto.module_eventbus.BusProvider;
import com.valdeto.zulerengine.ToDeskAdapter;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import belvitec.android.todesk.proto.Protocol;
import belvitec.android.todesk.proto.Session;

public class Forward65RespHandler extends IControlResp {
    public final String tag = "Forward65RespHandler";
    /**
     * Last positive screen width and height reported by a packet's screen rect; a zero or negative
     * value keeps the previous one.
     */
    public int videoWidth, videoHeight;
    /**
     * Video packets that arrived ahead of the next expected number, each kept with its number;
     * onResp only adds while fewer than ten are held, so the list never grows past ten from there.
     */
    public List<CacheHostToClient> pendingPackets = new ArrayList<>();
    /**
     * Monitor held while onResp processes a parsed message, and while the parse-failure path
     * clears pendingPackets.
     */
    public final Object lock = new Object();


    @Override
    public byte getType() {
        return 101;
    }

    /**
     * The response is dropped in four cases: when offline, when a video packet comes from another
     * source, when a packet arrives out of order with the buffer full, or when an exception is
     * thrown inside the lock. A payload that does not parse ends the session instead.
     */
    @Override
    public void onResp(ControlRes res) {
        // While GlobalStat reports offline, nothing is decrypted and no sequence state changes.
        if (!GlobalStat.INSTANCE.getOnline()) {
            LogX.infoWithTag(tag, "Forward65RespHandler return");
            return;
        }

        byte[] resData = res.data;
        ByteBuffer resBuffer = ByteBuffer.wrap(resData);
        // The first four bytes are read as a big-endian int and passed through
        // EndianUtil.reverseBytes and then toHostOrder to give the sequence number used for
        // ordering below.
        int connectionId = resBuffer.getInt();
        connectionId = com.valdeto.desktop.common_module.net.util.EndianUtil.reverseBytes(connectionId);
        connectionId = com.valdeto.desktop.common_module.net.util.EndianUtil.toHostOrder(connectionId);

        // Everything after the four-byte prefix is the encrypted payload, and it is decrypted with
        // the key held by ControlConnector.
        byte[] dataBytes = new byte[resData.length - 4];
        resBuffer.get(dataBytes);
        //解密
        byte[] decrypt = MySodiumUtil.decrypt(dataBytes, ControlConnector.getInstance().getKey());
        Session.HostToClient result = null;
        try {
            // A payload that is not a valid HostToClient throws InvalidProtocolBufferException,
            // which lands in the outer catch and ends the session.
            result = Session.HostToClient.parseFrom(decrypt);
            if (result == null) {
                throw new InvalidProtocolBufferException("result is null");
            }
            // When a user id is cached, a video packet with a non-empty source id that differs
            // from it is dropped. An empty source id or an empty cache lets the packet through.
            // For example, with cache "A", source "B" returns here and source "" continues.
            if (!UserPref.getUserIdCache().isEmpty() && result.hasVideoPacket()) {
                String sourceId = result.getVideoPacket().getSourceId();
                if (!UserPref.getUserIdCache().equals(sourceId) && !sourceId.isEmpty()) {
                    LogX.info("sourcecheck   sourceId:" + sourceId);
                    return;
                }
            }

            final Session.HostToClient message = result;
            // The cursor shape is decoded only for logging, so that work runs on the IO executor
            // rather than on the video path.
            AppExecutor.INSTANCE.runInIO(() -> logCursorShape(message));

            // All reads and writes of pendingPackets and the stored sequence number happen inside
            // this lock. Any exception thrown inside it is logged by the inner catch and the
            // response is dropped.
            synchronized (lock) {
                try {
                    if (result.hasVideoPacket()) {
                        LogX.infoWithTag(tag, "todesk==video==== 接收视频包序号:" + connectionId + "==抓屏次第：" + result.getVideoPacket().getScreencapIndex());

                        // Every video packet sets the toolbar state to false, and RtcData is
                        // created first if none is stored.
                        RtcData rtcData = RemoteModuleConstant.getInstance().getRtcData();
                        if (rtcData == null) {
                            rtcData = new RtcData();
                        }
                        rtcData.setToolbarState(false);
                        RemoteModuleConstant.getInstance().setRtcData(rtcData);

                        // A screen rect starts a new stream. The buffer is discarded, the room is
                        // left, and the stored id is set one below this packet's number, so the
                        // sequence check further down treats this packet as next. For example,
                        // packet 50 stores 49, and 50 - 49 == 1 decodes it.
                        if (result.getVideoPacket().hasScreenRect()) {
                            pendingPackets.clear();
                            ToDeskAdapter.getInstance().leaveRoom(UserPref.getRoomJoinInfo().getRoom());
                            RemoteModuleConstant.getInstance().setConnectionId(connectionId - 1);
                            LogX.infoWithTag(tag, "todesk==video===第一个包序号: " + RemoteModuleConstant.getInstance().getConnectionId());
                            // The decoder is re-initialized with callbacks that report errors,
                            // receive YUV planes or I420 frames, and request a fallback restart.
                            TdDecoder.getInstance().initDecoder(new DecoderCallback() {
                                @Override
                                public void OnError(int err) {
                                    LogX.errorWithTag(tag, "todesk==OnDecodeError: ");
                                    resetRecapture();
                                    RemoteModuleConstant.getInstance().setConnectionId(-1);
                                }

                                @Override
                                public void OnDecodedYUVData(byte[] y, int y_stride,
                                                             byte[] u, int u_stride,
                                                             byte[] v, int v_stride,
                                                             int width, int height) {
                                    LogX.infoWithTag(tag, "OnDecodedYUVData");
                                    if (y == null || u == null) {
                                        return;
                                    }
                                    if (TechConstant.ForwardLinkTech.getInstance().getEnabled()) {
                                        TechConstant.ForwardLinkTech.getInstance().setEnabled(false);
                                        TechReporterBase.getInstance().reportEvent("forward_link_tech", "link_result", new HashMap<String, Object>() {{
                                            putAll(TechConstant.ForwardLinkTech.getInstance().getParams());
                                            put("state", "1");
                                            put("loadingTime", System.currentTimeMillis() - TechConstant.ForwardLinkTech.getInstance().getStartTime());
                                            put("is_center_op", CenterBridge.INSTANCE.isReady());
                                        }});
                                    }
                                    long currentTimeMillis = System.currentTimeMillis();
                                    LogX.infoWithTag(tag, "解码后渲染===1===OnDecodedYUVData  y_data.length===" + y.length + ", u_data.length===" + u.length);

                                    // Each frame is passed to RemoteModuleConstant with the mode
                                    // value 2 in three steps: a status notification, then
                                    // submission of the planes with their strides and a timestamp,
                                    // then a size notification.
                                    RemoteModuleConstant.getInstance().notifyFrameStatus(2);
                                    RemoteModuleConstant.getInstance().submitVideoFrame(width, height, y_stride, u_stride, v_stride, y, u, v, currentTimeMillis, 2);
                                    RemoteModuleConstant.getInstance().notifyFrameArrived(width, height, 2);
                                    // isFullScreen acts as a first-frame flag shared with
                                    // renderFrame. Whichever callback first sees it false sets it
                                    // and starts UPnP and UDX unless the function right is 2; this
                                    // path also posts the image-update bus event. Later frames
                                    // skip the block while the flag stays true.
                                    if (!RemoteModuleConstant.getInstance().isFullScreen()) {
                                        BusProvider.getInstance().post("bus_event_update_image", null);
                                        RemoteModuleConstant.getInstance().setFullScreen(true);
                                        GlobalStat.INSTANCE.setLastUpdateTime(System.currentTimeMillis());
                                        if (UserPref.getFunctionRight() != 2) {
                                            LogX.infoWithTag(tag, "todesk==first run upnp and udx。。。");
                                            startUpnpServer();
                                            startUdx();
                                        }
                                        ControlConnector.getInstance().statisticalThread();
                                    }
                                }

                                @Override
                                public void OnDecodedImage(byte[] i420_data, int width, int height) {
                                    renderFrame(i420_data, width, height);
                                }

                                @Override
                                public void OnFallback() {
                                    ProtoHelper.getInstance().sendAsync(new ReqRecapture(0), null);
                                    pendingPackets.clear();
                                    RemoteModuleConstant.getInstance().setConnectionId(-1);
                                }
                            }, true);
                        }
                    }
                    // When ControlConnector reports its queue count at the maximum, the stream
                    // restarts: a recapture is requested, the buffer is cleared and the id becomes
                    // -1. With id -1 only a packet numbered 0 counts as next, so in-order decoding
                    // resumes once that arrives or a screen-rect packet resets the id.
                    if (ControlConnector.getInstance().isQueueCountToMax()) {
                        LogX.infoWithTag(tag, "todesk==video===\u4e3b\u52a8\u91cd\u7f6e\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u300230");
                        resetRecapture();
                        pendingPackets.clear();
                        RemoteModuleConstant.getInstance().setConnectionId(-1);
                    }
                    if (result.hasVideoPacket()) {//是视频包
                        // The video quality value and the received-frame count each rise by one
                        // per video packet, whether or not the packet is decoded.
                        RemoteModuleConstant.getInstance().setVideoQuality(RemoteModuleConstant.getInstance().getVideoQuality() + 1);

                        LinkCycleCacheControlReporter.getInstance().setReceivedFrames(LinkCycleCacheControlReporter.getInstance().getReceivedFrames() + 1);
                        Protocol.VideoPacket videoPacket = result.getVideoPacket();
                        // 判断横竖屏
                        if (videoPacket.hasScreenRect()) {
                            LogX.infoWithTag(tag, " Orientation ==video= mVideoWidth = " + videoPacket.getScreenRect().getWidth()
                                    + "; mVideoHeight = " + videoPacket.getScreenRect().getHeight());
                            LogX.infoWithTag("VideoPacketHasScreenRect", "getX = " + videoPacket.getScreenRect().getX() +
                                    "  getY = " + videoPacket.getScreenRect().getY());

                            // GlobalStat's window width and height take the rect's X and Y, and
                            // the packet's dirty rects are stored alongside them.
                            GlobalStat.INSTANCE.setWindowWidth(videoPacket.getScreenRect().getX());
                            GlobalStat.INSTANCE.setWindowHeight(videoPacket.getScreenRect().getY());
                            GlobalStat.INSTANCE.setRects(videoPacket.getDirtyRectList());

                            videoWidth = videoPacket.getScreenRect().getWidth() > 0 ? videoPacket.getScreenRect().getWidth() : videoWidth;
                            videoHeight = videoPacket.getScreenRect().getHeight() > 0 ? videoPacket.getScreenRect().getHeight() : videoHeight;

                            LogX.infoWithTag(tag, "todesk==video===计算后 Orientation mVideoWidth = " + videoWidth
                                    + "; mVideoHeight = " + videoHeight);

                        }
                        // Received bytes include the encoded size of every video packet, including
                        // packets that are buffered or dropped below.
                        LinkCycleCacheControlReporter.getInstance().setReceivedBytes(LinkCycleCacheControlReporter.getInstance().getReceivedBytes() + videoPacket.getData().size());
                        // A packet is decoded only when its number is exactly one above the stored
                        // id. The id advances even when the data is empty, so an empty packet does
                        // not stall the sequence, and the buffer is then drained. For example,
                        // with stored id 7, packet 8 decodes and a buffered 9 follows.
                        if (connectionId - RemoteModuleConstant.getInstance().getConnectionId() == 1) { //包序号连续
                            LogX.infoWithTag(tag, "todesk==video===找到包序号:" + connectionId);
                            RemoteModuleConstant.getInstance().setConnectionId(connectionId);
                            RemoteModuleConstant.getInstance().setLastFrameTime(System.currentTimeMillis());
                            ByteString encodeData = videoPacket.getData();
                            if (encodeData.size() > 0) {
                                LogX.infoWithTag(tag, "todesk==vpxdecode==解码当前包序号：" + RemoteModuleConstant.getInstance().getConnectionId() + "==包长：" + encodeData.size());
                                TdDecoder.getInstance().decodeVpx(videoPacket);
                            }
                            flushPendingPackets();
                        } else {
                            LogX.infoWithTag(tag, "todesk==video==包序号不对：" + connectionId + "===当前包序号：" + RemoteModuleConstant.getInstance().getConnectionId());
                            // An out-of-order packet with ten packets already buffered restarts
                            // the stream only when the user code is above 3.2.0: "3.2.1" or "4.0"
                            // qualify, "3.1.9" does not. Otherwise the packet is dropped and the
                            // buffer is left as it is. A code that fails to parse throws into the
                            // inner catch.
                            if (pendingPackets == null || pendingPackets.size() >= 10) {
                                //清理客户端和服务端
                                LogX.infoWithTag(tag, "todesk==video==超过30个积压包，准备ReqRecapture");
                                String version = UserPref.getUserCode();
                                String[] versionNum = version.split("\\.");
                                boolean needRelease = new Boolean(Integer.parseInt(versionNum[0]) > 3 || Integer.parseInt(versionNum[0]) == 3 && Integer.parseInt(versionNum[1]) > 2 ||
                                        Integer.parseInt(versionNum[0]) == 3 && Integer.parseInt(versionNum[1]) == 2 && Integer.parseInt(versionNum[2]) > 0);
                                if (needRelease) {
                                    LogX.infoWithTag(tag, "todesk==video==ReqRecapture 释放重新开始。");
                                    ProtoHelper.getInstance().sendAsync(new ReqRecapture(0), null);
                                    pendingPackets.clear();
                                    RemoteModuleConstant.getInstance().setConnectionId(-1);
                                }
                            } else {
                                // The packet is kept with its number until the packets before it
                                // have been decoded.
                                pendingPackets.add(new CacheHostToClient(connectionId, result));
                                flushPendingPackets();
                            }
                        }
                    } else {
                        //不是视频包但是有连接信息
                        if (connectionId >= 0) {
                            LogX.infoWithTag(tag, "todesk==video===\u4e0d\u662f\u89c6\u9891\u5305\uff0c\u4f46\u662f\u6709\u5e8f\u53f7\uff0c\u4e3b\u52a8\u91cd\u7f6e\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");
                            resetRecapture();
                            pendingPackets.clear();
                            RemoteModuleConstant.getInstance().setConnectionId(-1);
                        }
                    }
                } catch (Exception e) {
                    LogX.infoWithTag(tag, "todesk==video===error:" + e.toString());
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Logs the size at each stage, clears the buffer under the lock, broadcasts
            // DEVICE_DISCONNECTED, and stops remote control through the router service when one is
            // registered at that path.
            LogX.error(connectionId, resData.length, dataBytes.length, decrypt.length, result, e);
            ExceptionError ex = new ExceptionError(e);
            if (pendingPackets != null) {
                synchronized (lock) {
                    pendingPackets.clear();
                }
            }
            LogX.error(ex);
            BaseApplication.getInstance().sendBroadcast(new Intent(Action.DEVICE_DISCONNECTED));
            LogX.infoWithTag("TAG", "todesk===onError:disconnectRemote");
            IRemoteControlService remoteService = RouteServiceManager.findProviderByPath(IRemoteControlService.class, "/host_module/service/remoteService");
            if (remoteService != null) {
                remoteService.stopRemoteControl();
            }
        }
    }

    /**
     * Logs the decoded cursor shape only when the message carries a non-empty one; it always
     * returns null.
     */
    public static Object logCursorShape(Session.HostToClient it) {
        if (!CursorDecoder.isEmptyShape(it.getCursorShape())) {
            LogX.infoWithTag("cursor_shape", "MouseCursor is " + CursorDecoder.INSTANCE.decode(it.getCursorShape()));
        }
        return null;
    }


    /**
     * Drains buffered packets in sequence. Each entry numbered one above the stored id is decoded
     * if its data is non-empty, becomes the stored id, and is removed. For example, with stored id
     * 5 and buffer [6, 7], 6 is decoded and removed, the index stays at 0, and then 7 matches and
     * is decoded.
     */
    public final synchronized void flushPendingPackets() {
        for (int i = 0; i < pendingPackets.size(); i++) {
            int connection_id = pendingPackets.get(i).getOrder();
            CacheHostToClient result = pendingPackets.get(i);
            if (connection_id - RemoteModuleConstant.getInstance().getConnectionId() == 1) {
                ByteString encodeData = result.getMessage().getVideoPacket().getData();
                if (encodeData.size() > 0) {
                    RemoteModuleConstant.getInstance().setConnectionId(connection_id);
                    RemoteModuleConstant.getInstance().setLastFrameTime(System.currentTimeMillis());
                    LogX.infoWithTag(tag, "todesk==vpxdecode==解码当前包序号1：" + RemoteModuleConstant.getInstance().getConnectionId() + "==包长：" + encodeData.size());
                    TdDecoder.getInstance().decodeVpx(result.getMessage().getVideoPacket());
                }
                // The id advances even for an empty packet, so the one after it can still follow.
                RemoteModuleConstant.getInstance().setConnectionId(connection_id);
                pendingPackets.remove(result);
                // the next packet has moved into this index, check it again
                i--;
            }
        }
    }

    /**
     * Sends ReqRecapture(0) only when the dotted user code exceeds 3.2.0: major above 3, or major
     * 3 with minor above 2, or 3.2 with patch above 0. For example, "3.2.0" sends nothing and
     * "3.2.5" sends. Any parse failure, such as a non-numeric part, is caught and printed, and
     * nothing is sent.
     */
    public final void resetRecapture() {
        try {
            String version = UserPref.getUserCode();
            String[] versionNum = version.split("\\.");
            boolean needRelease = new Boolean(Integer.parseInt(versionNum[0]) > 3
                    || Integer.parseInt(versionNum[0]) == 3 && Integer.parseInt(versionNum[1]) > 2
                    || (Integer.parseInt(versionNum[0]) == 3 && Integer.parseInt(versionNum[1]) == 2
                    && Integer.parseInt(versionNum[2]) > 0));
            LogX.infoWithTag(tag, "todesk==resetRecapture: " + needRelease);
            if (needRelease) {
                ProtoHelper.getInstance().sendAsync(new ReqRecapture(0), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies an I420 frame from OnDecodedImage into the shared ARGB_8888 bitmap; empty data
     * returns at once.
     */
    public void renderFrame(byte[] i420_data, int width, int height) {
        if (i420_data.length == 0) return;
        // The bitmap is created on first use and recreated whenever the frame size differs from
        // it.
        if (RemoteModuleConstant.getInstance().getBitmap() == null) {
            RemoteModuleConstant.getInstance().setBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        } else {
            if (RemoteModuleConstant.getInstance().getBitmap().getWidth() != width || RemoteModuleConstant.getInstance().getBitmap().getHeight() != height) {
                RemoteModuleConstant.getInstance().setBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
            }
        }
        // Performs the same one-time startup as OnDecodedYUVData, guarded by the shared
        // full-screen flag, but without the bus event.
        if (!RemoteModuleConstant.getInstance().isFullScreen()) {
            RemoteModuleConstant.getInstance().setFullScreen(true);
            GlobalStat.INSTANCE.setLastUpdateTime(System.currentTimeMillis());
            if (UserPref.getFunctionRight() != 2) {
                LogX.infoWithTag(tag, "todesk==first run upnp and udx。。。");
                startUpnpServer();
                startUdx();
            }
            ControlConnector.getInstance().statisticalThread();
        }
        long framePtsNum = System.currentTimeMillis();
        // Render delay is the time since the packet was handed to the decoder. For example, handed
        // over at 1000 ms and rendered at 1040 ms gives 40.
        RemoteModuleConstant.getInstance().setLastRenderTime(framePtsNum - RemoteModuleConstant.getInstance().getLastFrameTime());
        LogX.infoWithTag(tag, "todesk==videodelay:" + RemoteModuleConstant.getInstance().getLastRenderTime() + "===包序号:" + RemoteModuleConstant.getInstance().getConnectionId());
        LinkCycleCacheControlReporter.getInstance().setDecodedFrames(LinkCycleCacheControlReporter.getInstance().getDecodedFrames() + 1);
        LinkCycleCacheControlReporter.getInstance().recordReceiveTime(System.currentTimeMillis());
        ByteBuffer byteBuffer = ByteBuffer.wrap(i420_data);
        ((Buffer) byteBuffer).rewind();
        if (RemoteModuleConstant.getInstance().getBitmap() != null) {
            // The bytes are copied into the bitmap unchanged, and then REMOTE_STATE_CHANGED is
            // broadcast.
            RemoteModuleConstant.getInstance().getBitmap().copyPixelsFromBuffer(byteBuffer);
            BaseApplication.getInstance().sendBroadcast(new Intent(Action.REMOTE_STATE_CHANGED));
        }
        ((Buffer) byteBuffer).clear();
    }

    /**
     * Starts local UDX listening through TransceiverUdx, using the account, slots, ids, UDX config
     * and device id from UserPref plus the controlled id from ControlConnector; always returns
     * null.
     */
    private Object initUdxConnection() {
        //开启本地UDX监听功能
        LogX.infoWithTag(tag, "todesk==p2pconnect==init");
        TransceiverUdx.getInstance().initUdx(
                UserPref.getLastAccount(),
                UserPref.getDeviceSlot(),
                UserPref.getId(),
                ControlConnector.getInstance().getControlledId(),
                UserPref.getControlSlot(),
                UserPref.getUdxConfig(),
                UserPref.getDeviceId());
        return null;
    }

    /**
     * Runs initConnection on a new thread from AppExecutor, so the caller does not wait for UDX
     * setup.
     */
    public final void startUdx() {
        AppExecutor.INSTANCE.runNewThread(() -> initConnection());
    }

    /**
     * Creates the UPnP server socket on its own new thread.
     */
    public final void startUpnpServer() {
        AppExecutor.INSTANCE.runNewThread(() -> createUpnpServerSocket());
    }

    public static Object createUpnpServerSocket() {
        //需要开启upnpserver的服务
        UpnpConnector.getInstance().createServerSocket();
        return null;
    }

    /**
     * Thin wrapper that startUdx runs on its thread; always returns null.
     */
    public Object initConnection() {
        initUdxConnection();
        return null;
    }
}
