package com.valdeto.desktop.common_module.core.controlled;

import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;

import androidx.annotation.RequiresApi;

import com.valdeto.desktop.common_module.core.connector.ScreenProjectionConnector;
import com.valdeto.desktop.common_module.event_track.core.tech.LinkCycleCacheAccusedReporter;
import com.valdeto.desktop.common_module.net.GlobalStat;
import com.valdeto.desktop.common_module.net.util.EncodeUtil;
import com.valdeto.desktop.common_module.net.util.YuvUtil;
import com.valdeto.desktop.common_module.utils.LogX;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Capture thread: it mirrors the projection into a virtual display and either lets the encoder
 * read its input surface directly or reads RGBA frames through an ImageReader and feeds I420 data.
 */
public class ScreenRecorder extends Thread {
    private static final String TAG = "ScreenRecorder";
    /**
     * Passed as a raw flag value next to the public DisplayManager flags.
     */
    private static final int VIRTUAL_DISPLAY_FLAG_CAN_SHOW_WITH_INSECURE_KEYGUARD = 1 << 5;

    private int mWidth;
    private int mHeight;
    private int mDpi;
    private MediaProjection mMediaProjection;
    private EncodeUtil mEncodeUtil;
    private VirtualDisplay mVirtualDisplay;
    private ImageReader mImageReader;

    private AtomicBoolean mQuit = new AtomicBoolean(false);

    private int count = 0;
    private String savePicPath = "/storage/emulated/0/Android/data/belvitec.android.todesk/files";

    private boolean bRestart = false;
    private boolean isUseSurface = false;

    private byte[] y_buffer = null;
    private byte[] u_buffer = null;
    private byte[] v_buffer = null;
    private byte[] yuv_buffer = null;

    public boolean flag = false;

    /**
     * Reads the whole buffer from position 0 to limit. It returns null for a read-only buffer, and
     * the caller then passes null to the converter.
     */
    private byte[] conver(ByteBuffer byteBuffer) {
        byteBuffer.position(0);
        int end = byteBuffer.limit();
        int begin = byteBuffer.position();
        int dataLen = end - begin;
        LogX.i(TAG, "byteBuffer len:" + dataLen);

        byte[] b = new byte[dataLen];
        if (!byteBuffer.isReadOnly()) {
            byteBuffer.get(b);
            return b;
        } else {
            return null;
        }
    }


    public ScreenRecorder(int width, int height, int dpi, MediaProjection mp) {
        super(TAG);
        mWidth = width;
        mHeight = height;
        mDpi = dpi;
        this.mMediaProjection = mp;
        LogX.i(TAG, "todesk==capwidth==" + TAG + ": width:" + mWidth + "height:" + mHeight);
        GlobalStat.instance.setFrameRate(0);
        GlobalStat.instance.setStreamMode(2);
    }

    public int getHeight() {
        return mHeight;
    }

    public int getWidth() {
        return mWidth;
    }

    public final void quit() {
        LogX.i(TAG, TAG + " quit ");
        mQuit.set(true);
    }

    private void recordVirtualDisplay() {
        ByteBuffer buf;
        Image trgImage = null;


        // bRestart and the mWidth and mHeight fields are written from other threads without
        // synchronization, so this loop may see changes late.
        while (!mQuit.get()) {
            if (GlobalStat.instance.getControlEnabled()) {
                if (null != mEncodeUtil) {
                    LogX.i(TAG, "will request recapture");
                    mEncodeUtil.requestRecapture();
                    GlobalStat.instance.setControlEnabled(false);
                }
            }
            if (bRestart) {
                LogX.i(TAG, "will restart screen recorder");
                // A restart is retried on each pass until the encoder is ready and reStartNow
                // succeeds.
                if (null != mEncodeUtil && mEncodeUtil.isReady()) {
                    if (reStartNow()) {
                        bRestart = false;
                        continue;
                    }
                }
            }

            try {
                Thread.sleep(30);
            } catch (Exception e) {

            }

            // While a restart is pending no frames are read from the old display.
            if (bRestart) {
                continue;
            }
            // When the surface path is in use, mImageReader is null, so this branch keeps the loop
            // here without pulling frames. It only switches to the ImageReader path once the VPX
            // encoder is ready.
            if (null == mVirtualDisplay || null == mImageReader) {
                if (null != mEncodeUtil && mEncodeUtil.isVpxReady()) {
                    if (null != mVirtualDisplay) {
                        mVirtualDisplay.release();
                        mVirtualDisplay = null;
                    }
                    if (null != mImageReader) {
                        mImageReader.close();
                        mImageReader = null;
                    }
                    // A depth of 2 lets acquireLatestImage drop older frames; the previous image
                    // is closed before a new one is acquired so the reader does not run out of
                    // buffers.
                    mImageReader = ImageReader.newInstance(mWidth, mHeight, PixelFormat.RGBA_8888, 2);
                    mVirtualDisplay = mMediaProjection.createVirtualDisplay("ScreenRecorder-display0",
                            mWidth, mHeight, mDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION |
                                    VIRTUAL_DISPLAY_FLAG_CAN_SHOW_WITH_INSECURE_KEYGUARD,
                            mImageReader.getSurface(), null, null);
                }
                continue;
            }
            try {
                if (trgImage != null) {
                    trgImage.close();
                }
                trgImage = mImageReader.acquireLatestImage();
            } catch (Exception ee) {
                LogX.i(TAG, "recordVirtualDisplay: " + ee.toString());
            }

            if (trgImage == null) {
                continue;
            }
            Image.Plane[] planes = trgImage.getPlanes();
            if (planes == null || planes.length <= 0 || planes[0] == null) {
                trgImage.close();
                continue;
            }

            buf = planes[0].getBuffer();
            if (buf == null) {
                trgImage.close();
                continue;
            }

            planes[0].getPixelStride();
            // The row stride can be larger than width*4 because of padding, so it is passed to the
            // converter instead of being derived from the width.
            final int rowStride = planes[0].getRowStride();

            // only every second frame is converted and encoded
            flag = !flag;
            if (flag && ScreenProjectionConnector.getInstance().isConn()) {

                // I420 sizes for 1280x720 are Y = 921600 and U = V = 230400 each, so the total is
                // 1382400 = w*h*3/2. The chroma strides use (w+1)/2, which matches these sizes
                // only for even dimensions.
                int ysize = mWidth * mHeight;
                int uvsize = (mWidth * mHeight / 4);

                // The buffers are reallocated only when the size changes, so that steady-state
                // frames are not allocated again.
                if (y_buffer == null || y_buffer.length != ysize) {
                    y_buffer = null;
                    y_buffer = new byte[ysize];
                }

                if (u_buffer == null || u_buffer.length != uvsize) {
                    u_buffer = null;
                    u_buffer = new byte[uvsize];
                }

                if (v_buffer == null || v_buffer.length != uvsize) {
                    v_buffer = null;
                    v_buffer = new byte[uvsize];
                }

                try {
                    byte[] bytes = conver(buf);

                    YuvUtil.ARGBToI420(bytes, rowStride, y_buffer, mWidth,
                            u_buffer, (mWidth + 1) / 2,
                            v_buffer, (mWidth + 1) / 2, mWidth, mHeight);

                    int yuvlen = mWidth * mHeight * 3 / 2;
                    if (yuv_buffer == null || yuv_buffer.length != yuvlen) {
                        yuv_buffer = null;
                        yuv_buffer = new byte[yuvlen];
                    }
                    System.arraycopy(y_buffer, 0, yuv_buffer, 0, ysize);
                    System.arraycopy(u_buffer, 0, yuv_buffer, ysize, uvsize);
                    System.arraycopy(v_buffer, 0, yuv_buffer, ysize + uvsize, uvsize);

                    LinkCycleCacheAccusedReporter.instance.setCapFrames(LinkCycleCacheAccusedReporter.instance.getCapFrames() + 1);
                    LinkCycleCacheAccusedReporter.instance.setLastStamp(System.currentTimeMillis());

                    // Frames are dropped while the encoder is still set up for another size, for
                    // example right after reStartEncodeUtil.
                    if (null != mEncodeUtil && mWidth == mEncodeUtil.getWidthValue() && mHeight == mEncodeUtil.getHeightValue()) {
                        mEncodeUtil.feedFrame(yuv_buffer);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @RequiresApi
    public void reStartEncodeUtil(int capWidth, int capHeight) {

        LogX.i(TAG, "enter reStartEncodeUtil," + "width:" + capWidth
                + ",height:" + capHeight);
        // An unchanged size is a no-op, so no restart is flagged.
        if (capWidth == mWidth && capHeight == mHeight) {
            return;
        }

        bRestart = true;
        mWidth = capWidth;
        mHeight = capHeight;
    }

    /**
     * The old display and reader are released after reInit and are then rebuilt on whichever path
     * fits the new size. On an exception it returns false and the loop retries.
     */
    private boolean reStartNow() {
        LogX.i(TAG, "enter reStartNow");
        if (null == mEncodeUtil) {
            mEncodeUtil = new EncodeUtil();
        }
        isUseSurface = mEncodeUtil.checkSizeSupported(mWidth, mHeight);

        LogX.i(TAG, "reStartNow reInit Encoder ");

        boolean ret = mEncodeUtil.reInit(mWidth, mHeight);
        if (null != mVirtualDisplay) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
        if (null != mImageReader) {
            mImageReader.close();
            mImageReader = null;
        }

        LogX.i(TAG, "reStartNow,width:" + mWidth + ",height:" + mHeight);
        try {
            if (isUseSurface && ret) {
                mVirtualDisplay = mMediaProjection.createVirtualDisplay("ScreenRecorder-display",
                        mWidth, mHeight, mDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION |
                                VIRTUAL_DISPLAY_FLAG_CAN_SHOW_WITH_INSECURE_KEYGUARD,
                        mEncodeUtil.getInputSurface(), null, null);
            } else {
                mImageReader = ImageReader.newInstance(mWidth, mHeight, PixelFormat.RGBA_8888, 2);
                mVirtualDisplay = mMediaProjection.createVirtualDisplay("ScreenRecorder-display0",
                        mWidth, mHeight, mDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION |
                                VIRTUAL_DISPLAY_FLAG_CAN_SHOW_WITH_INSECURE_KEYGUARD,
                        mImageReader.getSurface(), null, null);
            }
            GlobalStat.instance.setCameraOn(true);
            return true;
        } catch (Exception e) {
            LogX.i(TAG, TAG + " reStartNow: " + e.toString());
            e.printStackTrace();
            return false;
        }
    }

    @RequiresApi
    @Override
    public void run() {
        try {
            if (null == mEncodeUtil) {
                mEncodeUtil = new EncodeUtil();
            }
            // When the encoder rejects the size or fails to start, capture falls back to the
            // ImageReader path.
            isUseSurface = mEncodeUtil.checkSizeSupported(mWidth, mHeight);
            LinkCycleCacheAccusedReporter.instance.setCodecName(mEncodeUtil.getCodecShortName());

            boolean ret = mEncodeUtil.start(mWidth, mHeight);

            if (isUseSurface && ret) {
                mVirtualDisplay = mMediaProjection.createVirtualDisplay("ScreenRecorder-display",
                        mWidth, mHeight, mDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION |
                                VIRTUAL_DISPLAY_FLAG_CAN_SHOW_WITH_INSECURE_KEYGUARD,
                        mEncodeUtil.getInputSurface(), null, null);
            } else {
                mImageReader = ImageReader.newInstance(mWidth, mHeight, PixelFormat.RGBA_8888, 2);
                mVirtualDisplay = mMediaProjection.createVirtualDisplay("ScreenRecorder-display0",
                        mWidth, mHeight, mDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION |
                                VIRTUAL_DISPLAY_FLAG_CAN_SHOW_WITH_INSECURE_KEYGUARD,
                        mImageReader.getSurface(), null, null);
            }
            recordVirtualDisplay();
        } catch (Exception e) {
            LogX.i(TAG, TAG + ": " + e.toString());
            e.printStackTrace();
        } finally {
            // Always runs, even when setup throws, so the display, reader and encoder are released
            // on this thread.
            release();
        }
    }

    private void release() {
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }

        if (null != mImageReader) {
            mImageReader.close();
            mImageReader = null;
        }

        if (mMediaProjection != null) {
            mMediaProjection = null;
        }
        if (mEncodeUtil != null) {
            mEncodeUtil.stop();
            mEncodeUtil.release();
            mEncodeUtil = null;
        }
        yuv_buffer = null;
        u_buffer = null;
        v_buffer = null;
        // yuv_buffer is cleared twice and y_buffer is left set.
        yuv_buffer = null;
        GlobalStat.instance.setFrameRate(0);
        GlobalStat.instance.setStreamMode(2);
        LogX.i(TAG, "exit release");
    }

    public void updateMediaProjection(MediaProjection mediaProjection) {
        LogX.i(TAG, "updateMediaProjection");
        this.mMediaProjection = mediaProjection;
        // The display is rebuilt on the new projection by the next pass of the loop, once the
        // encoder is ready.
        bRestart = true;
    }
}
