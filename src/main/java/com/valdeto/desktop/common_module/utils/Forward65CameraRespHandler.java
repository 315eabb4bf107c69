/*
 * Turns camera responses, each a 4-byte sequence number followed by an encrypted CamHostToClient
 * message, into decoded video frames in order. onResp decrypts and parses each payload. A video
 * packet with a screen rectangle restarts the stream: it clears the cache, leaves the room and
 * sets up the decoder. After that, a packet is decoded only when its number is one past the shared
 * stream id. Early packets wait in cacheList for decodeCachedPackets, and late or repeated ones
 * are dropped. Decoder callbacks fill the shared bitmap or YUV store, and the first frame may
 * start the UPnP and UDX channels.
 */
package com.valdeto.desktop.common_module.utils;

import android.content.Intent;
import android.graphics.Bitmap;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.valdeto.desktop.common_module.R;
import com.valdeto.desktop.common_module.bridge.CenterBridge;
import com.valdeto.desktop.common_module.common.BaseApplication;
import com.valdeto.desktop.common_module.common.executors.AppExecutor;
import com.valdeto.desktop.common_module.config.Action;
import com.valdeto.desktop.common_module.config.CameraClientModuleConstant;
import com.valdeto.desktop.common_module.config.RtcData;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.TransceiverUdx;
import com.valdeto.desktop.common_module.core.connector.CameraClientConnector;
import com.valdeto.desktop.common_module.core.connector.CameraUpnpConnector;
import com.valdeto.desktop.common_module.core.decoder.TdDecoder;
import com.valdeto.desktop.common_module.core.error.ExceptionError;
import com.valdeto.desktop.common_module.event_track.core.tech.LinkCycleCacheControlReporter;
import com.valdeto.desktop.common_module.event_track.core.tech.TechConstant;
import com.valdeto.desktop.common_module.event_track.core.tech.TechReporterBase;
import com.valdeto.desktop.common_module.net.GlobalStat;
import com.valdeto.desktop.common_module.net.request.ProtoHelper;
import com.valdeto.desktop.common_module.net.response.CameraClientRes;
import com.valdeto.desktop.common_module.net.response.ICameraClientResp;
import com.valdeto.desktop.common_module.net.util.EndianUtil;
import com.valdeto.desktop.common_module.req.ReqCameraRecapture;
import com.valdeto.desktop.module_vpx.DecoderCallback;
import com.valdeto.module_eventbus.BusProvider;
import com.valdeto.zulerengine.ToDeskAdapter;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import belvitec.android.todesk.proto.Protocol;
import belvitec.android.todesk.proto.Session;

public class Forward65CameraRespHandler extends ICameraClientResp {
    public final String tag = "Forward65CameraRespHandler";
    /**
     * Packets that arrived ahead of the next expected number, each kept with its sequence number.
     * onResp caps the list at 100 entries and clears it on parse errors, stream restarts and
     * decoder fallback.
     */
    public List<CacheCamHostToClient> cacheList = new ArrayList<>();
    /**
     * Monitor that onResp holds for the whole handling of a parsed packet.
     */
    public final Object lock = new Object();
    /**
     * Last positive width and height seen in a screen rectangle; zero or negative values leave
     * them unchanged.
     */
    public int videoWidth = 0, videoHeight = 0;


    /**
     * Scans the cache for the entry numbered exactly one past the current stream id, then decodes
     * it, advances the id, removes it and starts the scan over, until nothing matches. With id 10
     * and cached 13, 11, 12, it decodes 11, then 12, then 13 and leaves the cache empty. It takes
     * the handler's own monitor, not lock, so a call from onResp holds both.
     */
    public final void decodeCachedPackets() {
        synchronized (Forward65CameraRespHandler.this) {
            for (int i = 0; i < cacheList.size(); i++) {
                CacheCamHostToClient cacheCamHostToClient = cacheList.get(i);
                int streamId = cacheCamHostToClient.getOrder();

                if (streamId - CameraClientModuleConstant.getInstance().getStreamId() == 1) {
                    Protocol.VideoPacket videoPacket = cacheCamHostToClient.getMessage().getVideoPacket();
                    ByteString byteStringData = videoPacket.getData();
                    // An entry with empty data is not decoded, yet the id still advances below so
                    // the sequence does not stall on it.
                    if (byteStringData.size() > 0) {
                        CameraClientModuleConstant.getInstance().setStreamId(streamId);
                        CameraClientModuleConstant.getInstance().setLastFrameTime(System.currentTimeMillis());
                        LogX.infoWithTag(tag, "todesk==vpxdecode==解码当前包序号1：" + CameraClientModuleConstant.getInstance().getStreamId() + "==包长：" + byteStringData.size());
                        TdDecoder.getInstance().decodeVpx(cacheCamHostToClient.getMessage().getVideoPacket());
                    }
                    CameraClientModuleConstant.getInstance().setStreamId(streamId);
                    cacheList.remove(cacheCamHostToClient);
                    // 移除后从头重新检查
                    i = -1;
                }
            }
        }
    }

    @Override
    public byte getType() {
        return 101;
    }

    /**
     * Starts the UDX transport with the account, device slot, user id, controlled peer id, control
     * slot, UDX config and device id from preferences; the null return suits the Object-returning
     * method reference that startUdx passes to the executor.
     */
    private Object initUdxSession() {
        LogX.infoWithTag(tag, "todesk==p2pconnect==init");

        TransceiverUdx.getInstance().initUdx(
                UserPref.getLastAccount(),
                UserPref.getDeviceSlot(),
                UserPref.getId(),
                CameraClientConnector.getInstance().getControlledId(),
                UserPref.getControlSlot(),
                UserPref.getUdxConfig(),
                UserPref.getDeviceId(), true);
        return null;
    }

    public Object startSession() {
        return initUdxSession();
    }


    /**
     * Each call runs session setup on a new thread; renderFrame and the YUV callback call it only
     * when they find the running flag off.
     */
    public final void startUdx() {
        AppExecutor.INSTANCE.runNewThread(this::startSession);
    }

    /**
     * Opens the UPnP server socket on the calling thread; startUpnp moves this onto a new thread.
     */
    public static Object startUpnpServer() {
        CameraUpnpConnector.getInstance().createServerSocket();
        return null;
    }


    public final void startUpnp() {
        AppExecutor.INSTANCE.runNewThread(Forward65CameraRespHandler::startUpnpServer);
    }

    /**
     * Draws one RGBA frame from the decoder. The shared bitmap is reused while its size matches
     * and otherwise recreated as ARGB_8888. The pixels are copied in and a CAMERA_FRAME_UPDATED
     * broadcast is sent. Empty data does nothing.
     */
    public void renderFrame(byte[] RGBAData, int nWidth, int nHeight) {
        if (RGBAData.length != 0) {
            if (CameraClientModuleConstant.getInstance().getBitmap() != null) {
                if (CameraClientModuleConstant.getInstance().getBitmap().getWidth() != nWidth || CameraClientModuleConstant.getInstance().getBitmap().getHeight() != nHeight) {
                    CameraClientModuleConstant.getInstance().setBitmap(Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888));
                }
            } else {
                CameraClientModuleConstant.getInstance().setBitmap(Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888));
            }
            // Only on the first frame: marks the link running, stamps the update time and, unless
            // the function right is 2, starts the UPnP and UDX channels.
            if (!CameraClientModuleConstant.getInstance().isRunning()) {
                CameraClientModuleConstant.getInstance().setRunning(true);
                GlobalStat.INSTANCE.setLastUpdateTime(System.currentTimeMillis());

                if (UserPref.getFunctionRight() != 2) {
                    LogX.infoWithTag(tag, "todesk==first run upnp and udx。。。");
                    startUpnp();
                    startUdx();
                }
            }
            long mEnd = System.currentTimeMillis();
            // Time from when this frame's packet was handed to the decoder until now; a packet
            // stamped at 1000 ms and rendered at 1040 ms records 40.
            CameraClientModuleConstant.getInstance().setLastFrameEnd(mEnd - CameraClientModuleConstant.getInstance().getLastFrameTime());//计算间隔
            LogX.infoWithTag(tag, "todesk==videodelay:" + CameraClientModuleConstant.getInstance().getLastFrameEnd() + "===包序号:" + CameraClientModuleConstant.getInstance().getStreamId());

            LinkCycleCacheControlReporter.INSTANCE.setDecodedFrames(LinkCycleCacheControlReporter.INSTANCE.getDecodedFrames() + 1);
            LinkCycleCacheControlReporter.INSTANCE.recordReceiveTime(System.currentTimeMillis());

            // copyPixelsFromBuffer needs width*height*4 bytes for ARGB_8888, e.g. 1280*720*4 =
            // 3686400, and throws if the buffer is smaller.
            ByteBuffer temp = ByteBuffer.wrap(RGBAData);
            temp.rewind();

            if (CameraClientModuleConstant.getInstance().getBitmap() != null) {
                CameraClientModuleConstant.getInstance().getBitmap().copyPixelsFromBuffer(temp);
                BaseApplication.getInstance().sendBroadcast(new Intent(Action.CAMERA_FRAME_UPDATED));
            }

            temp.clear();
        }

    }

    @Override
    public void onResp(CameraClientRes data) {
        // Packets are handled only while the hidden flag is true; otherwise the response is
        // ignored.
        if (GlobalStat.INSTANCE.getHidden() == false) {
            LogX.infoWithTag(tag, "Forward65CameraRespHandler return");
            return;
        }
        byte[] sourceBytes = data.data;


        ByteBuffer btBf = ByteBuffer.wrap(sourceBytes);

        // The first 4 bytes, read big-endian and passed through reverseInt and toHostOrder, give
        // this packet's sequence number.
        int position = EndianUtil.toHostOrder(EndianUtil.reverseInt(btBf.getInt()));

        // The remaining bytes are the encrypted message, decrypted with the connector's current
        // key.
        byte[] dataBlock = new byte[sourceBytes.length - 4];
        btBf.get(dataBlock);
        byte[] clientToCamDataPacket = MySodiumUtil.decrypt(dataBlock, CameraClientConnector.getInstance().getKey());
        Session.CamHostToClient cameraPacket = null;
        try {
            cameraPacket = Session.CamHostToClient.parseFrom(clientToCamDataPacket);
            // A null result takes the same error path as a parse failure.
            if (cameraPacket == null) throw new InvalidProtocolBufferException("result is null");
        } catch (InvalidProtocolBufferException error) {//出现错误 停止接收数据
            LogX.error(position, sourceBytes.length, dataBlock.length, clientToCamDataPacket.length, cameraPacket, error);
            com.valdeto.desktop.common_module.core.error.Error re = new ExceptionError(error);
            // On a bad packet only the cache is cleared and the packet dropped; the stream id and
            // decoder are left as they are.
            if (cacheList != null) {
                cacheList.clear();
            }
            LogX.errorWithTag(tag, "error=" + re.toString());
            LogX.infoWithTag(tag, "todesk===onError:disconnectRemote");
            return;
        }

        synchronized (lock) {
            try {

                // Every video packet sets the toolbar state in the shared RtcData to false,
                // creating the RtcData if absent.
                if (cameraPacket.hasVideoPacket()) {
                    LogX.infoWithTag(tag, "todesk==video==== 接收视频包序号:" + position + "==抓屏次第：" + cameraPacket.getVideoPacket().getScreencapIndex());
                    RtcData rtcData = CameraClientModuleConstant.getInstance().getRtcData();
                    if (rtcData == null) rtcData = new RtcData();
                    rtcData.setToolbarState(false);
                    CameraClientModuleConstant.getInstance().setRtcData(rtcData);

                    // A screen rectangle starts a new stream. The cache is emptied, the room is
                    // left, and the id is set one below this packet's number so the in-order check
                    // below decodes it at once. Packet 57 sets the id to 56, and 57 - 56 = 1.
                    if (cameraPacket.getVideoPacket().hasScreenRect()) {

                        cacheList.clear();
                        ToDeskAdapter.getInstance().leaveRoom(UserPref.getRoomJoinInfo().getRoom());//可以离开房间了
                        CameraClientModuleConstant.getInstance().setStreamId(position - 1);
                        LogX.infoWithTag(tag, "todesk==video===第一个包序号: " + CameraClientModuleConstant.getInstance().getStreamId());

                        // The decoder is set up again at each stream start, with callbacks for
                        // RGBA output, YUV output, errors and fallback.
                        TdDecoder.getInstance().initDecoder(new DecoderCallback() {

                            @Override
                            public void OnDecodedImage(byte[] RGBAData, int nWidth, int nHeight) {

                                renderFrame(RGBAData, nWidth, nHeight);


                            }

                            @Override
                            public void OnDecodedYUVData(byte[] y_data, int linesize_y, byte[] u_data, int linesize_u, byte[] v_data, int linesize_v, int nWidth, int nHeight) {
                                LogX.infoWithTag(tag, "OnDecodedYUVData");
                                // Frames lacking the Y or U plane are ignored.
                                if (y_data != null && u_data != null) {
                                    TechConstant.ForwardLinkTech instance = TechConstant.ForwardLinkTech.INSTANCE;
                                    // The link-result event is sent once, because the enabled flag
                                    // is cleared before sending; loadingTime is the milliseconds
                                    // since the link-tech start time.
                                    if (instance.getEnabled()) {
                                        instance.setEnabled(false);
                                        TechReporterBase.INSTANCE.reportEvent("forward_link_tech",
                                                "link_result",
                                                new HashMap<String, Object>() {{
                                                    putAll(TechConstant.ForwardLinkTech.INSTANCE.getParams());
                                                    put("state", "1");
                                                    put("loadingTime", (System.currentTimeMillis() - TechConstant.ForwardLinkTech.INSTANCE.getStartTime()));
                                                    put("is_center_op", CenterBridge.INSTANCE.isReady());
                                                }}
                                        );
                                    }
                                    long mEnd = System.currentTimeMillis();

                                    LogX.infoWithTag(tag, "解码后渲染===1===OnDecodedYUVData " + " y_data.length===" + y_data.length + ", u_data.length===" + u_data.length);
                                    // Stores the three planes with their line sizes and arrival
                                    // time in the shared constant, then announces a frame of this
                                    // size.
                                    CameraClientModuleConstant.getInstance().storeYuvFrame(nWidth, nHeight, linesize_y, linesize_u, linesize_v, y_data, u_data, v_data, mEnd, 1);

                                    CameraClientModuleConstant.getInstance().notifyFrameArrived(nWidth, nHeight, 2);
                                    // Same first-frame startup as renderFrame, with an added
                                    // update-image bus event.
                                    if (!CameraClientModuleConstant.getInstance().isRunning()) {
                                        BusProvider.getInstance().post("bus_event_update_image", null);

                                        CameraClientModuleConstant.getInstance().setRunning(true);
                                        GlobalStat.INSTANCE.setLastUpdateTime(System.currentTimeMillis());

                                        if (UserPref.getFunctionRight() != 2) {
                                            LogX.infoWithTag(tag, "todesk==first run upnp and udx。。。");

                                            /**
                                             * upnp 通道判断
                                             */
                                            startUpnp();
                                            /**
                                             * udx 通道判断
                                             */
                                            startUdx();
                                        }
                                    }
                                }


                            }

                            @Override
                            public void OnError(int reason) {
                                LogX.errorWithTag(tag, "todesk==OnDecodeError: ");
                            }

                            @Override
                            public void OnFallback() {

                                // Sends a recapture request, drops the cache and sets the id to
                                // -1. Until a screen-rect packet resets it, only packet number 0
                                // passes the in-order check.
                                ProtoHelper.getInstance().sendAsync(new ReqCameraRecapture(0), null);
                                cacheList.clear();

                                CameraClientModuleConstant.getInstance().setStreamId(-1);

                            }
                        }, true);
                    }
                }

                if (cameraPacket.hasVideoPacket()) {

                    // These counters rise for every video packet, whether in order, cached or
                    // dropped: the retry count and the received-frame total.
                    CameraClientModuleConstant.getInstance().setRetryCount(CameraClientModuleConstant.getInstance().getRetryCount() + 1);
                    LinkCycleCacheControlReporter.INSTANCE.setReceivedFrames(LinkCycleCacheControlReporter.INSTANCE.getReceivedFrames() + 1);

                    Protocol.VideoPacket videoPacket = cameraPacket.getVideoPacket();

                    if (videoPacket.hasScreenRect()) {
                        int mWidth = videoPacket.getScreenRect().getWidth();
                        int mHeight = videoPacket.getScreenRect().getHeight();
                        LogX.infoWithTag(tag, " Orientation ==video= mVideoWidth = " + mWidth + "; mVideoHeight = " + mHeight);

                        LogX.infoWithTag("VideoPacketHasScreenRect","getX = "+videoPacket.getScreenRect().getX()+"  getY = "+videoPacket.getScreenRect().getY());

                        // The window width and height are taken from the rectangle's X and Y
                        // fields.
                        GlobalStat.INSTANCE.setWindowWidth(videoPacket.getScreenRect().getX());
                        GlobalStat.INSTANCE.setWindowHeight(videoPacket.getScreenRect().getY());
                        videoWidth = videoPacket.getScreenRect().getWidth() > 0 ? videoPacket.getScreenRect().getWidth() : videoWidth;
                        videoHeight = videoPacket.getScreenRect().getHeight() > 0 ? videoPacket.getScreenRect().getHeight() : videoHeight;
                        LogX.infoWithTag(tag, "todesk==video===计算后 Orientation mVideoWidth = " + videoWidth + "; mVideoHeight = " + videoHeight);
                    }


                    // Received bytes include the payload of every video packet, even those later
                    // cached or discarded.
                    LinkCycleCacheControlReporter.INSTANCE.setReceivedBytes(LinkCycleCacheControlReporter.INSTANCE.getReceivedBytes() + videoPacket.getData().size());//计算接收字节数
                    // Next packet in sequence: the id and timestamp advance first, non-empty data
                    // is decoded, then cached successors that now follow are drained.
                    if ((position - CameraClientModuleConstant.getInstance().getStreamId()) == 1) {
                        LogX.infoWithTag(tag, "todesk==video===找到包序号:" + position);
                        CameraClientModuleConstant.getInstance().setStreamId(position);
                        CameraClientModuleConstant.getInstance().setLastFrameTime(System.currentTimeMillis());
                        ByteString byteStringData = videoPacket.getData();
                        if (byteStringData.size() > 0) {
                            LogX.infoWithTag(tag, "todesk==vpxdecode==解码当前包序号：" + CameraClientModuleConstant.getInstance().getStreamId() + "==包长：" + byteStringData.size());
                            TdDecoder.getInstance().decodeVpx(videoPacket);
                        }
                        decodeCachedPackets();
                    } else {

                        LogX.infoWithTag(tag, "todesk==video==包序号不对：" + position + "===当前包序号：" + CameraClientModuleConstant.getInstance().getStreamId());
                        // Numbers at or below the current id are late or repeated and are
                        // discarded.
                        if (position <= CameraClientModuleConstant.getInstance().getStreamId()) {
                            return;
                        }
                        // Early packets are cached up to 100. When 100 are already waiting, a
                        // toast is shown, the connection is dropped and the cache cleared.
                        if (cacheList != null && cacheList.size() < 100) {
                            cacheList.add(new CacheCamHostToClient(position, cameraPacket));
                            decodeCachedPackets();
                        } else {
                            ToastUtil.showCenterToastResId(R.string.Alter_Packets_out);
                            CameraClientConnector.getInstance().disconnectBySelf();
                            cacheList.clear();
                        }

                    }
                }
            } catch (Exception e) {
                // Any exception while handling the packet is logged and the packet abandoned, so
                // it does not propagate out of onResp.
                LogX.infoWithTag(tag, "todesk==video===error:" + e.toString());
            }

        }

    }


}
