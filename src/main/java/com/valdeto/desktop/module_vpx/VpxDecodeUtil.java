/*
 * Static JNI bridge for decoding, with four native entry points and a loader for the
 * "vpxDecodeJni" library. init must have loaded that library before any native method is called;
 * otherwise the JVM throws UnsatisfiedLinkError on the first call. Decode results do not come back
 * as return values; they go to the DecoderCallback passed to initVpx.
 */
package com.valdeto.desktop.module_vpx;

import android.content.Context;
import android.util.Log;

import com.getkeepsafe.relinker.ReLinker;

import java.util.List;

public class VpxDecodeUtil {
    /**
     * 初始化vpx解码
     */
    public static native void initVpx(DecoderCallback mNativeCallback, boolean enable_);

    /**
     * 设置分片包数据信息
     * @param isFullScreen 是否是整屏数据；如果是整屏数据，下面所有的参数传值无意义
     * @param width_ 图像宽
     * @param height_ 图像高
     * @param screenRectInfo 图像具体的分布片断
     * @param screenRectFrameSize 分布片断个数
     */
    public static native void setVideoPacketInfo(boolean isFullScreen, int width_, int height_, List<ScreenRectInfo> screenRectInfo, int screenRectFrameSize);

    /**
     * 解码一帧数据
     */
    public static native void decodeVideoData(byte[] encoded_frame);

    /**
     * 停止解码,并释放内存
     */
    public static native void stopVpx();

    /**
     * Load failures are only logged, both through the listener and through the catch block. The
     * caller gets no error, so a failed load surfaces later, when a native method is called.
     */
    public static void init(Context context) {
        try {
            // force() makes ReLinker reload the library even if a copy is already present on the
            // device.
            ReLinker.force().loadLibrary(context, "vpxDecodeJni", new ReLinker.LoadListener() {
                @Override
                public void success() {
                    Log.i("ReLinker", "VpxDecodeUtil loadLibrary success");
                }

                @Override
                public void failure(Throwable t) {
                    Log.e("ReLinker", "VpxDecodeUtil loadLibrary error=" + t.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ReLinker", "VpxDecodeUtil loadLibrary exception=" + e);
        }
    }
}
