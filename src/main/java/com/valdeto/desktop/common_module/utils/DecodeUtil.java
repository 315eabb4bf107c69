package com.valdeto.desktop.common_module.utils;

import com.valdeto.desktop.module_vpx.DecoderCallback;
import com.valdeto.desktop.module_vpx.ScreenRectInfo;
import com.valdeto.desktop.module_vpx.VpxDecodeUtil;

import java.util.ArrayList;
import java.util.List;

import belvitec.android.todesk.proto.Protocol;

/**
 * Decodes the remote screen's VP8/VP9 packets: with the phone's hardware decoder unless software
 * comes first, and with the software (vpx) decoder when the hardware one is missing, cannot take
 * the size, or gives up.
 */
public class DecodeUtil implements DecoderFallback {
    private static final String TAG = "DecodeUtil";

    private DecoderCallback callback;
    private boolean useSoftware;
    private VideoDecodeUtil hardware;
    private boolean softwareStarted;
    private int width;
    private int height;
    private int decodeType;

    public synchronized void init(DecoderCallback callback, boolean isSoftDecodeFirst) {
        release();
        this.callback = callback;
        this.useSoftware = isSoftDecodeFirst;
        LogX.infoWithTag(TAG, "init, softDecodeFirst=" + isSoftDecodeFirst);
    }

    public synchronized void setCallback(DecoderCallback callback) {
        this.callback = callback;
        if (hardware != null) {
            hardware.setCallback(callback);
        }
    }

    public synchronized void decodeVideoPacket(Protocol.VideoPacket packet) {
        if (packet == null || packet.getData().isEmpty()) {
            return;
        }
        Protocol.Rect screen = packet.getScreenRect();
        int type = packet.getEncoding() == Protocol.VideoEncoding.VIDEO_ENCODING_VP8 ? 2 : 1;
        byte[] data = packet.getData().toByteArray();
        if (!useSoftware && decodeHardware(screen.getWidth(), screen.getHeight(), type, data)) {
            return;
        }
        if (!softwareStarted) {
            VpxDecodeUtil.initVpx(callback, true);
            softwareStarted = true;
        }
        List<ScreenRectInfo> rects = new ArrayList<>();
        for (Protocol.Rect r : packet.getDirtyRectList()) {
            rects.add(new ScreenRectInfo(r.getX(), r.getY(), r.getWidth(), r.getHeight()));
        }
        VpxDecodeUtil.setVideoPacketInfo(rects.isEmpty(), screen.getWidth(), screen.getHeight(), rects, rects.size());
        VpxDecodeUtil.decodeVideoData(data);
    }

    /** False when the hardware decoder cannot be used; the packet then goes to software. */
    private boolean decodeHardware(int w, int h, int type, byte[] data) {
        if (hardware == null || w != width || h != height || type != decodeType) {
            if (hardware != null) {
                hardware.release();
            }
            hardware = new VideoDecodeUtil();
            hardware.setCallback(callback);
            hardware.setFallback(this);
            if (!hardware.initDecode(w, h, type, false)) {
                LogX.infoWithTag(TAG, "no hardware decoder for " + w + "x" + h + ", using software");
                hardware.release();
                hardware = null;
                useSoftware = true;
                return false;
            }
            width = w;
            height = h;
            decodeType = type;
        }
        hardware.enqueueFrame(data);
        return true;
    }

    @Override
    public synchronized void onFallback() {
        LogX.infoWithTag(TAG, "hardware decoder failed, using software");
        useSoftware = true;
        hardware = null;
        if (callback != null) {
            callback.OnFallback();
        }
    }

    public synchronized void release() {
        if (hardware != null) {
            hardware.release();
            hardware = null;
        }
        if (softwareStarted) {
            VpxDecodeUtil.stopVpx();
            softwareStarted = false;
        }
        width = 0;
        height = 0;
    }
}
