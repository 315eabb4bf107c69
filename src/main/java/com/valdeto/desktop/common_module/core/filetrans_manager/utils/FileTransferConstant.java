package com.valdeto.desktop.common_module.core.filetrans_manager.utils;

import com.valdeto.todesk.module_utils.BaseAppUtil;

import java.io.File;

/**
 * Local folders of the file transfer: "myDownload" under the app's external files folder, which is
 * the root a remote side may browse, and "RecvFile" inside it for files shared to this device.
 */
public class FileTransferConstant {

    public static String getMY_DOWNLOAD_LOCAL_PATH() {
        return BaseAppUtil.getAppContext().getExternalFilesDir(null) + File.separator + "myDownload";
    }

    public static String getSHARE_LOCAL_PATH() {
        return getMY_DOWNLOAD_LOCAL_PATH() + File.separator + "RecvFile";
    }
}
