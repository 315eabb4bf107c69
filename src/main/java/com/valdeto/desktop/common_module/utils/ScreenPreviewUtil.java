package com.valdeto.desktop.common_module.utils;

import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.net.util.EncodeUtil;
import com.valdeto.zulerengine.PreviewCallback;

import org.webrtc.VideoFrame;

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
            encoder.release2();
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
        // Planes are read as packed (stride equal to width), as for the camera frames.
        encodeBuffer.getDataY().get(encodeFrame, 0, ySize);
        encodeBuffer.getDataU().get(encodeFrame, ySize, uvSize);
        encodeBuffer.getDataV().get(encodeFrame, ySize + uvSize, uvSize);
        encoder.feedFrame(encodeFrame);
    }
}
