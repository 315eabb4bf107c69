/*
 * Forwards screen file-transfer calls to singletons and keeps no state of its own.
 * ScreenFileTransClientConnection handles connection setup, teardown, sending and callback
 * dispatch. ScreenUpLoadFileManager and ScreenDownLoadFileManager hold the upload and download
 * status callbacks. A caller sets up the connection with initUpDownload and ends it with
 * deInitUpDownload, which can also reset the stored temporary password.
 */
package com.valdeto.desktop.common_module.core.filetrans_manager.screen;

import androidx.annotation.Nullable;

import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.filetrans_manager.callback.ScreenUpDownFileStatusCallBack;
import com.valdeto.desktop.common_module.core.filetrans_manager.download.ScreenDownLoadFileManager;
import com.valdeto.desktop.common_module.core.filetrans_manager.upload.ScreenUpLoadFileManager;
import com.valdeto.desktop.common_module.net.request.IBaseReq;
import com.valdeto.desktop.common_module.net.response.IBaseResp;

public class ScreenUpDownInterface {
    private final String TAG = "File Transport ScreenUpDownInterface";

    /**
     * The holder class is initialized on the first call, so the shared instance is created lazily
     * and thread-safely by class loading; the public constructor still allows separate instances,
     * which all delegate to the same singletons.
     */
    public static ScreenUpDownInterface getInstance() {
        return InstanceHolder.instance;
    }

    public static final class InstanceHolder {
        public static final ScreenUpDownInterface instance = new ScreenUpDownInterface();

        private InstanceHolder() {
        }
    }

    public ScreenUpDownInterface() {
    }

    public void initUpDownload() {
        ScreenFileTransClientConnection.getInstance().init();
    }

    /**
     * When clear_temp_password is true, the temporary password is reset before the connection is
     * torn down; false leaves it untouched.
     */
    public void deInitUpDownload(boolean clear_temp_password) {
        if(clear_temp_password){
            UserPref.resetTemporaryPassword();
        }
        ScreenFileTransClientConnection.getInstance().deinit();
    }

    /**
     * The status callbacks are handed to the manager singletons, not to the connection, so
     * replacing one here replaces it for every user of that manager.
     */
    public void setUpStatusCallBack(ScreenUpDownFileStatusCallBack upFileStatusCallBack) {
        ScreenUpLoadFileManager.INSTANCE.setUploadFileStatusCallBack(upFileStatusCallBack);
    }

    public void setDownStatusCallBack(ScreenUpDownFileStatusCallBack downFileStatusCallBack) {
        ScreenDownLoadFileManager.INSTANCE.setDownFileStatusCallBack(downFileStatusCallBack);
    }

    /**
     * Either req or resp may be null; both are passed through to the connection unchanged.
     */
    public void putSendDataToQueue(@Nullable IBaseReq req, @Nullable IBaseResp resp) {
        ScreenFileTransClientConnection.getInstance().putSendDataToQueue(req, resp);
    }

    public void doCallBack(@Nullable IBaseReq req, @Nullable IBaseResp resp) {
        ScreenFileTransClientConnection.getInstance().doCallBack(req, resp);
    }

    /**
     * Raw-bytes overload: cmd is the frame command byte, and useNet and encode pass through to
     * the connection unchanged.
     */
    public void putSendDataToQueue(byte[] data, byte cmd, int useNet, boolean encode) {
        ScreenFileTransClientConnection.getInstance().putSendDataToQueue(data, cmd, useNet, encode);
    }

    public void resetIdentifyid() {
        ScreenFileTransClientConnection.getInstance().resetIdentifyid();
    }
}
