/*
 * Listener for screen-side transfers: two methods report the current number of upload or download
 * tasks, and two deliver the status of one file.
 */
package com.valdeto.desktop.common_module.core.filetrans_manager.callback;

import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.ScreenUpDownLoadFileStatus;

public interface ScreenUpDownFileStatusCallBack {

    void uploadTaskNumChange(Integer taskSize);

    void downloadTaskNumChange(Integer taskSize);

    void uploadFileStatusCallBack(ScreenUpDownLoadFileStatus fileStatus);

    void downFileStatusCallBack(ScreenUpDownLoadFileStatus fileStatus);
}
