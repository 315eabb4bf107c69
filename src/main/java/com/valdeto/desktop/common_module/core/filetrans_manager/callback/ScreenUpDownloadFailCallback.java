/*
 * Failure listener for screen-side transfers, one method per direction; each receives the
 * UPDOWNLOAD_ERR code and the ScreenUpDownLoadFileStatus of the task that failed.
 */
package com.valdeto.desktop.common_module.core.filetrans_manager.callback;

import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.FiletransEnum;
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.ScreenUpDownLoadFileStatus;

public interface ScreenUpDownloadFailCallback {

    void uploadFailCallback(FiletransEnum.UPDOWNLOAD_ERR errcode, ScreenUpDownLoadFileStatus info);

    void downloadFailCallback(FiletransEnum.UPDOWNLOAD_ERR errcode, ScreenUpDownLoadFileStatus info);
}
