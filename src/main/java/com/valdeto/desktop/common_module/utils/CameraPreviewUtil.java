/*
 * Receives each pair of I420 camera frames, one for local preview and one for encoding. The
 * preview planes are copied into reusable arrays, stored through the camera host constant for
 * display, and then announced. Unless the room join info has LiCode enabled, the encode frame's
 * planes are copied row by row, packed back to back into one array and fed to a software encoder,
 * which is created on the first frame and reinitialised when the size changes. onStop stops and
 * releases the encoder and drops every buffer, so the next frame starts fresh.
 */
package com.valdeto.desktop.common_module.utils;

import com.valdeto.desktop.common_module.config.CameraHostModuleConstant;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.net.GlobalStat;
import com.valdeto.desktop.common_module.net.util.EncodeUtil;
import com.valdeto.zulerengine.PreviewCallback;

import org.webrtc.VideoFrame;

public class CameraPreviewUtil implements PreviewCallback {

    /**
     * These arrays are kept between frames and reallocated only when the frame size changes, so a
     * steady stream allocates nothing per frame.
     */
    public byte[] encodeFrame = null;
    public byte[] previewY = null;
    public byte[] previewU = null;
    public byte[] previewV = null;
    public byte[] encodeY = null;
    public byte[] encodeU = null;
    public byte[] encodeV = null;
    public EncodeUtil encoder;

    @Override
    public void onStop() {
        LogX.infoWithTag("CameraPreviewUtil", "onStop");
        // The encoder is stopped before it is released, and nulling it makes the next encoded
        // frame create a new one.
        if (encoder != null) {
            encoder.stop();
            encoder.release();
            encoder = null;
        }
        encodeFrame = null;
        previewY = null;
        previewU = null;
        previewV = null;
        encodeY = null;
        encodeU = null;
        encodeV = null;
    }

    @Override
    public void onPreview(
        VideoFrame.I420Buffer previewBuffer,
        VideoFrame.I420Buffer encodeBuffer
    ) {
        //预览buffer
        int ySize = previewBuffer.getWidth() * previewBuffer.getHeight();
        // I420 chroma planes are a quarter of the luma size: 640x480 gives 307200 Y bytes and
        // 76800 each for U and V.
        int uvSize = previewBuffer.getWidth() * previewBuffer.getHeight() / 4;

        if (previewY == null || previewY.length != ySize) {
            previewY = new byte[ySize];
        }
        if (previewU == null || previewU.length != uvSize) {
            previewU = new byte[uvSize];
        }
        if (previewV == null || previewV.length != uvSize) {
            previewV = new byte[uvSize];
        }
        // Each bulk get reads exactly the array's length from the plane's current position, so
        // each plane must hold at least that many bytes; strides are not applied here and are
        // passed on with the data instead.
        previewBuffer.getDataY().get(previewY);
        previewBuffer.getDataU().get(previewU);
        previewBuffer.getDataV().get(previewV);
        LogX.infoWithTag("CameraPreviewUtil",
            "width=" + previewBuffer.getWidth() + ",height=" + previewBuffer.getHeight() + ",stridy=" + previewBuffer.getStrideY());
        //将预览的YUV数据入栈等待发送到前端显示
        CameraHostModuleConstant.getInstance().storeYuvFrame(
            previewBuffer.getWidth(), previewBuffer.getHeight(), previewBuffer.getStrideY(), previewBuffer.getStrideU(),
            previewBuffer.getStrideV(), previewY, previewU, previewV, System.currentTimeMillis(),
            1);
        // The frame is stored before the notice goes out, so it is already available when
        // listeners are told.
        CameraHostModuleConstant.getInstance().notifyFrameArrived(previewBuffer.getWidth(), previewBuffer.getHeight(), 2);

        //将图像YUV数据编码
        if (!UserPref.getRoomJoinInfo().isEnableLiCode()) {
            //编码buffer
            int yEncodeSize = encodeBuffer.getWidth() * encodeBuffer.getHeight();
            int uvEncodeSize = encodeBuffer.getWidth() * encodeBuffer.getHeight() / 4;
            // Same reuse rule as the preview arrays, but sized from the encode buffer, which can
            // differ from the preview size.
            if (encodeY == null || encodeY.length != yEncodeSize) {
                encodeY = new byte[yEncodeSize];
            }
            if (encodeU == null || encodeU.length != uvEncodeSize) {
                encodeU = new byte[uvEncodeSize];
            }
            if (encodeV == null || encodeV.length != uvEncodeSize) {
                encodeV = new byte[uvEncodeSize];
            }
            // Planes are read row by row using their strides, as ScreenPreviewUtil does.
            ScreenPreviewUtil.copyPlane(encodeBuffer.getDataY(), encodeBuffer.getStrideY(), encodeY, 0, encodeBuffer.getWidth(), encodeBuffer.getHeight());
            // Chroma planes are copied at half width and half height, so a 1280x720 encode buffer
            // gives a 1280x720 Y plane and 640x360 U and V planes.
            ScreenPreviewUtil.copyPlane(encodeBuffer.getDataU(), encodeBuffer.getStrideU(), encodeU, 0, encodeBuffer.getWidth() / 2, encodeBuffer.getHeight() / 2);
            ScreenPreviewUtil.copyPlane(encodeBuffer.getDataV(), encodeBuffer.getStrideV(), encodeV, 0, encodeBuffer.getWidth() / 2, encodeBuffer.getHeight() / 2);
            // Created lazily at the first encoded frame's size with hardware encoding turned off,
            // and the camera is flagged as on in the global stats.
            if (encoder == null) {
                encoder = new EncodeUtil(true);
                encoder.disableHardware();
                encoder.start(encodeBuffer.getWidth(), encodeBuffer.getHeight());
                GlobalStat.INSTANCE.setCameraOn(true);
            }
            // When a later frame changes size the encoder is reinitialised rather than rebuilt;
            // just after creation this check is false.
            if (encodeBuffer.getWidth() != encoder.getWidthValue() || encodeBuffer.getHeight() != encoder.getHeightValue()) {
                encoder.reInit(encodeBuffer.getWidth(), encodeBuffer.getHeight());
                GlobalStat.INSTANCE.setCameraOn(true);
            }

            // The packed frame is width*height*3/2 bytes: 1280x720 gives 921600 + 230400 + 230400
            // = 1382400.
            int length = encodeBuffer.getWidth() * encodeBuffer.getHeight() * 3 / 2;
            if (encodeFrame == null || encodeFrame.length != length) {
                encodeFrame = new byte[length];
            }
            // The planes sit back to back in I420 order: Y at 0, U at yEncodeSize and V at
            // yEncodeSize + uvEncodeSize.
            System.arraycopy(encodeY, 0, encodeFrame, 0, yEncodeSize);
            System.arraycopy(encodeU, 0, encodeFrame, yEncodeSize, uvEncodeSize);
            System.arraycopy(encodeV, 0, encodeFrame, yEncodeSize + uvEncodeSize, uvEncodeSize);
            encoder.feedFrame(encodeFrame);
        }

        LogX.infoWithTag("CameraPreviewUtil", "buffer width:" + previewBuffer.getWidth() + " height:" + previewBuffer.getHeight() + " stride:" + previewBuffer.getStrideY());
    }

}
