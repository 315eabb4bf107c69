package com.valdeto.desktop.common_module.utils;

import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.net.util.EncodeUtil;
import com.valdeto.zulerengine.PreviewCallback;

import org.webrtc.VideoFrame;

import java.nio.ByteBuffer;

/**
 * Frames of this phone's screen while it is projected: without the RTC path (LiCode off) each
 * frame is packed as I420 and fed to a software encoder, as CameraPreviewUtil does for the camera.
 */
public class ScreenPreviewUtil implements PreviewCallback {

    public byte[] encodeFrame = null;
    public EncodeUtil encoder;

    @Override
    public void onStop() {
        LogX.infoWithTag("ScreenPreviewUtil", "onStop");
        if (encoder != null) {
            encoder.stop();
            encoder.release();
            encoder = null;
        }
        encodeFrame = null;
    }

    @Override
    public void onPreview(VideoFrame.I420Buffer previewBuffer, VideoFrame.I420Buffer encodeBuffer) {
        if (UserPref.getRoomJoinInfo().isEnableLiCode() || encodeBuffer == null) {
            return;
        }
        int width = encodeBuffer.getWidth();
        int height = encodeBuffer.getHeight();
        int ySize = width * height;
        int uvSize = ySize / 4;
        if (encoder == null) {
            encoder = new EncodeUtil(true);
            encoder.disableHardware();
            encoder.start(width, height);
        }
        if (width != encoder.getWidthValue() || height != encoder.getHeightValue()) {
            encoder.reInit(width, height);
        }
        int length = ySize + 2 * uvSize;
        if (encodeFrame == null || encodeFrame.length != length) {
            encodeFrame = new byte[length];
        }
        // Planes are read row by row using their strides and packed, as for the camera frames.
        copyPlane(encodeBuffer.getDataY(), encodeBuffer.getStrideY(), encodeFrame, 0, width, height);
        copyPlane(encodeBuffer.getDataU(), encodeBuffer.getStrideU(), encodeFrame, ySize, width / 2, height / 2);
        copyPlane(encodeBuffer.getDataV(), encodeBuffer.getStrideV(), encodeFrame, ySize + uvSize, width / 2, height / 2);
        encoder.feedFrame(encodeFrame);
    }

    static void copyPlane(ByteBuffer src, int stride, byte[] dst, int offset, int w, int h) {
        ByteBuffer plane = src.duplicate();
        int base = plane.position();
        for (int row = 0; row < h; row++) {
            plane.position(base + row * stride);
            plane.get(dst, offset + row * w, w);
        }
    }
}
