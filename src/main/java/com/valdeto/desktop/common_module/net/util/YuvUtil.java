/*
 * Loads the yuvJni native library through ReLinker and declares static JNI routines that copy,
 * convert and scale raw frames held in Java byte arrays. I420 frames are passed as separate Y, U
 * and V planes, and each plane has its own stride argument. ARGBToI420 splits one packed frame
 * into those three planes, I420ToArgb and I420ToAbgr turn planes back into a packed frame, and
 * I420Scale and CopyPlane resize or copy plane data. loadLibrary has to run before the first of
 * these routines, or that call fails with UnsatisfiedLinkError.
 */
package com.valdeto.desktop.common_module.net.util;

import android.content.Context;
import android.util.Log;

import com.getkeepsafe.relinker.ReLinker;

/**
 * 描述：yuv转码
 */
public class YuvUtil {

    /**
     * Both kinds of failure are only logged and never reach the caller: exceptions thrown while
     * the load starts, and failures reported to the listener.
     */
    public static void loadLibrary(Context context) {
        try {
            //relinker 加载
            ReLinker.force().loadLibrary(context, "yuvJni", new ReLinker.LoadListener() {
                @Override
                public void success() {
                    Log.i("ReLinker", "YuvUtil loadLibrary success");
                }

                @Override
                public void failure(Throwable t) {
                    Log.e("ReLinker", "YuvUtil loadLibrary error=" + t.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ReLinker", "YuvUtil loadLibrary exception=" + e);
        }
    }

    // 内存拷贝
    public static native void CopyPlane(byte[] src_y, int width, byte[] dst_ptr_y, int dst_stride_y, int width1, int height1);

    /**
     * ARGB格式像素数据转为I420格式数据
     */
    public static native void ARGBToI420(byte[] src_frame, int src_stride_frame, byte[] dst_y, int dst_stride_y, byte[] dst_u,
                                         int dst_stride_u, byte[] dst_v, int dst_stride_v, int width, int height);

    /**
     * I420缩放
     */
    public static native void I420Scale(byte[] src_y, int src_width, int src_height, byte[] dst_y, int width, int height, int mode);

    //i420转argb矩阵
    public native static void I420ToArgb(byte[] srcY, int srcStrideY,
                                         byte[] srcU, int srcStrideU,
                                         byte[] srcV, int srcStrideV,
                                         byte[] dstArgb, int dstStrideArgb,
                                         int width, int height, int mode, int smallWidth);

    //i420转abgr矩阵
    public native static void I420ToAbgr(byte[] srcY, int srcStrideY,
                                         byte[] srcU, int srcStrideU,
                                         byte[] srcV, int srcStrideV,
                                         byte[] dst_argb, int dstStrideFrame,
                                         int width, int height);


}
