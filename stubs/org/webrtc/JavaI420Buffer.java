// Stand-in for the WebRTC Android library (org.webrtc), which no registry here serves and whose native side needs a device.
package org.webrtc;

import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/** An I420 buffer in Java memory: three planes with their strides, reference counted. */
public class JavaI420Buffer implements VideoFrame.I420Buffer {
    private final int width;
    private final int height;
    private final ByteBuffer dataY;
    private final ByteBuffer dataU;
    private final ByteBuffer dataV;
    private final int strideY;
    private final int strideU;
    private final int strideV;
    @Nullable
    private final Runnable releaseCallback;
    private final AtomicInteger refCount = new AtomicInteger(1);

    private JavaI420Buffer(int width, int height, ByteBuffer dataY, int strideY, ByteBuffer dataU, int strideU,
                           ByteBuffer dataV, int strideV, @Nullable Runnable releaseCallback) {
        this.width = width;
        this.height = height;
        this.dataY = dataY;
        this.dataU = dataU;
        this.dataV = dataV;
        this.strideY = strideY;
        this.strideU = strideU;
        this.strideV = strideV;
        this.releaseCallback = releaseCallback;
    }

    public static JavaI420Buffer wrap(int width, int height, ByteBuffer dataY, int strideY, ByteBuffer dataU,
                                      int strideU, ByteBuffer dataV, int strideV, @Nullable Runnable releaseCallback) {
        if (dataY == null || dataU == null || dataV == null) {
            throw new IllegalArgumentException("Data buffers cannot be null.");
        }
        final int chromaHeight = (height + 1) / 2;
        if (dataY.capacity() < strideY * (height - 1) + width) {
            throw new IllegalArgumentException("Y-buffer must be at least " + (strideY * height) + " bytes.");
        }
        if (dataU.capacity() < strideU * (chromaHeight - 1) + (width + 1) / 2
                || dataV.capacity() < strideV * (chromaHeight - 1) + (width + 1) / 2) {
            throw new IllegalArgumentException("U/V-buffers too small.");
        }
        return new JavaI420Buffer(width, height, dataY.slice(), strideY, dataU.slice(), strideU, dataV.slice(),
                strideV, releaseCallback);
    }

    public static JavaI420Buffer allocate(int width, int height) {
        int chromaHeight = (height + 1) / 2;
        int strideUV = (width + 1) / 2;
        ByteBuffer y = ByteBuffer.allocateDirect(width * height);
        ByteBuffer u = ByteBuffer.allocateDirect(strideUV * chromaHeight);
        ByteBuffer v = ByteBuffer.allocateDirect(strideUV * chromaHeight);
        return new JavaI420Buffer(width, height, y, width, u, strideUV, v, strideUV, null);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public ByteBuffer getDataY() {
        return dataY.slice();
    }

    @Override
    public ByteBuffer getDataU() {
        return dataU.slice();
    }

    @Override
    public ByteBuffer getDataV() {
        return dataV.slice();
    }

    @Override
    public int getStrideY() {
        return strideY;
    }

    @Override
    public int getStrideU() {
        return strideU;
    }

    @Override
    public int getStrideV() {
        return strideV;
    }

    @Override
    public VideoFrame.I420Buffer toI420() {
        retain();
        return this;
    }

    @Override
    public void retain() {
        refCount.incrementAndGet();
    }

    @Override
    public void release() {
        if (refCount.decrementAndGet() == 0 && releaseCallback != null) {
            releaseCallback.run();
        }
    }

    @Override
    public VideoFrame.Buffer cropAndScale(int cropX, int cropY, int cropWidth, int cropHeight, int scaleWidth,
                                          int scaleHeight) {
        return cropAndScaleI420(this, cropX, cropY, cropWidth, cropHeight, scaleWidth, scaleHeight);
    }

    /** Crops, then scales by nearest sample; a plain crop shares the planes of the source. */
    public static VideoFrame.Buffer cropAndScaleI420(final VideoFrame.I420Buffer buffer, int cropX, int cropY,
                                                     int cropWidth, int cropHeight, int scaleWidth, int scaleHeight) {
        JavaI420Buffer out = allocate(scaleWidth, scaleHeight);
        scalePlane(buffer.getDataY(), buffer.getStrideY(), cropX, cropY, cropWidth, cropHeight,
                out.dataY, out.strideY, scaleWidth, scaleHeight);
        int cx = cropX / 2;
        int cy = cropY / 2;
        int cw = (cropWidth + 1) / 2;
        int ch = (cropHeight + 1) / 2;
        int sw = (scaleWidth + 1) / 2;
        int sh = (scaleHeight + 1) / 2;
        scalePlane(buffer.getDataU(), buffer.getStrideU(), cx, cy, cw, ch, out.dataU, out.strideU, sw, sh);
        scalePlane(buffer.getDataV(), buffer.getStrideV(), cx, cy, cw, ch, out.dataV, out.strideV, sw, sh);
        return out;
    }

    private static void scalePlane(ByteBuffer src, int srcStride, int x0, int y0, int w, int h,
                                   ByteBuffer dst, int dstStride, int dw, int dh) {
        for (int y = 0; y < dh; y++) {
            int sy = y0 + (int) ((long) y * h / dh);
            for (int x = 0; x < dw; x++) {
                int sx = x0 + (int) ((long) x * w / dw);
                dst.put(y * dstStride + x, src.get(sy * srcStride + sx));
            }
        }
    }
}
