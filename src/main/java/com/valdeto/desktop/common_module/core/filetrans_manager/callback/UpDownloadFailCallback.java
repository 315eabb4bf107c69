/*
 * Reports a failed upload or download with its UPDOWNLOAD_ERR code and the UpDownLoadFileStatus of
 * that task, one method per direction.
 */
package com.valdeto.desktop.common_module.core.filetrans_manager.callback;

import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.FiletransEnum;
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.UpDownLoadFileStatus;

public interface UpDownloadFailCallback {

    void uploadFailCallback(FiletransEnum.UPDOWNLOAD_ERR errcode, UpDownLoadFileStatus fileStatus);

    void downloadFailCallback(FiletransEnum.UPDOWNLOAD_ERR errcode, UpDownLoadFileStatus fileStatus);
}
