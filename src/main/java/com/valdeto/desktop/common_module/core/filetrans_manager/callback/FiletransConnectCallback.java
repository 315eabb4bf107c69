/*
 * Holds one shared set of three file-transfer listeners (connect, forwarded connect, password
 * verify) that init installs and onDestroy clears. Callers reach the shared object through
 * getInstance and read the public fields directly, so any field may be null before init or after
 * onDestroy.
 */
package com.valdeto.desktop.common_module.core.filetrans_manager.callback;

import android.app.Activity;

import com.valdeto.desktop.common_module.router.service.IFileTransConnectCallback;
import com.valdeto.desktop.common_module.router.service.IFileTransForwardConnectCallback;
import com.valdeto.desktop.common_module.router.service.IFileTransPwdVerifyCallback;

/**
 * 描述：文件传输连接相关回调
 */
public class FiletransConnectCallback {

    public IFileTransConnectCallback fileTransConnectCallback = null;
    public IFileTransForwardConnectCallback fileTransForwardConnectCallback = null;
    public IFileTransPwdVerifyCallback fileTransPwdVerifyCallback = null;
    public FiletransConnectCallback() {}

    /**
     * Holder idiom: the JVM creates instance only when getInstance first touches this class, and
     * class initialisation runs that creation once.
     */
    public static final class InstanceHolder {
        public static final FiletransConnectCallback instance = new FiletransConnectCallback();

        private InstanceHolder() {
        }
    }

    public static FiletransConnectCallback getInstance() {
        return FiletransConnectCallback.InstanceHolder.instance;
    }

    public void init(Activity context,
                     IFileTransConnectCallback fileTransConnectCallback,
                     IFileTransForwardConnectCallback fileTransForwardConnectCallback,
                     IFileTransPwdVerifyCallback fileTransPwdVerifyCallback) {

        this.fileTransConnectCallback = fileTransConnectCallback;
        this.fileTransForwardConnectCallback = fileTransForwardConnectCallback;
        this.fileTransPwdVerifyCallback = fileTransPwdVerifyCallback;
    }

    /**
     * Drops all three listener references so the shared object no longer holds them; a later init
     * installs new ones.
     */
    public void onDestroy() {
        fileTransConnectCallback = null;
        fileTransForwardConnectCallback = null;
        fileTransPwdVerifyCallback = null;
    }
}
