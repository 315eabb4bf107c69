/*
 * Loads the udxJni native library through ReLinker and declares the JNI entry points that open,
 * use and close a udx channel. loadLibrary must finish before any native method here is called, or
 * the call fails with UnsatisfiedLinkError. The native methods are instance methods, so callers
 * also need a UdxUtil object.
 */
package com.valdeto.desktop.common_module.net.util;

import android.content.Context;

import com.getkeepsafe.relinker.ReLinker;
import com.valdeto.desktop.common_module.core.connector.UdxConnector;
import com.valdeto.desktop.common_module.utils.LogX;

/**
 * 描述：udx
 */
public class UdxUtil {

    /**
     * Load results go only to the listener, and both success and failure are just logged, so a
     * failed load is never reported back to the caller.
     */
    public static void loadLibrary(Context context) {
        try {
            //relinker 加载
            ReLinker.force().loadLibrary(context, "udxJni", new ReLinker.LoadListener() {
                @Override
                public void success() {
                    LogX.infoWithTag("ReLinker", "UdxUtil loadLibrary success");
                }

                @Override
                public void failure(Throwable t) {
                    LogX.errorWithTag("ReLinker", "UdxUtil loadLibrary error=" + t.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogX.errorWithTag("ReLinker", "UdxUtil loadLibrary exception=" + e);
        }
    }


    public native long connectUdx(UdxConnector connector, String ip, int sc);


    //建立udx通道
    public native long createUdxWithConnectResult(UdxConnector connector, String myId, int tid, String did, String ip, int sc, String hole_single_ip, String hole_single_port, int networkType);

    private native long initUdp();

    //通过udx发送数据
    public native boolean sendDataThroughUdx(long ptrWithNetInfoWrapper, byte[] data, int length);

    public native boolean sendUdxData(long ptrWithNetInfoWrapper, byte[] data, int length);

    public native void stopUdx(long ptrWithNetInfoWrapper);

    public native void stopUdxUdp(long ptrWithNetInfoWrapper);
}
