/*
 * Same shape as the screen variant but carrying UpDownLoadFileStatus: task-count changes per
 * direction and one status report per file.
 */
package com.valdeto.desktop.common_module.core.filetrans_manager.callback;

import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.UpDownLoadFileStatus;

public interface UpDownFileStatusCallBack {

    void uploadTaskNumChange(Integer taskSize);

    void downloadTaskNumChange(Integer taskSize);

    void uploadFileStatusCallBack(UpDownLoadFileStatus fileStatus);

    void downFileStatusCallBack(UpDownLoadFileStatus fileStatus);
}
