/*
 * Merges one transfer status update into the service's upload records and broadcasts the updated
 * list. It also handles two cases: a result of -2 may show a file notify on the main thread, and a
 * finished status saves the finished records and broadcasts that status. The list returned by
 * getUploadRecords is changed in place before it is copied into the bundle.
 */
package com.valdeto.desktop.controlled_module.service

import android.os.Bundle
import com.valdeto.desktop.common_module.base_activity.BaseActivity
import com.valdeto.desktop.common_module.common.executors.runInMain
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.config.Constant
import com.valdeto.desktop.common_module.config.ScreenFileUserPref
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.ScreenUpDownLoadFileStatus
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.R
import com.valdeto.desktop.ui_kit.IControlledUIService
import com.valdeto.module_eventbus.BusProvider

internal class DownFileStatusCallback(private val status: ScreenUpDownLoadFileStatus?, private val service: MediaScreenService) {
    suspend fun run() {
        // A null status ends the call with no broadcast.
        status ?: return
        val list = MediaScreenService.getUploadRecords(service)
        // Records are matched by remotePath_. Only the first match is used and it keeps its
        // position: an update for a path at index 2 overwrites index 2.
        val fileStatuses = list
            .filter { (it.remotePath_ == status.remotePath_) }
        val fileStatus = fileStatuses.firstOrNull()
        if (fileStatus != null) {
            val index = list.indexOf(fileStatus)
            list[index] = status
        }
        if (fileStatus == null) {
            // A path not yet in the list goes to the front, so the newest transfer is listed
            // first.
            list.add(0, status)
        }
        val bundle = Bundle()
        // The false flag marks this broadcast as an upload list rather than a download list.
        bundle.putBoolean(Constant.fileIsDownloadKey, false)
        // The bundle receives a new ArrayList copied from the merged list.
        bundle.putParcelableArrayList(Constant.fileListKey, ArrayList(list))
        BusProvider.getInstance().send(Action.FILE_TRANSPORT_LIST_UPDATE, bundle)
        if (status.fileOperResult_ == -2) {
            // The notify is skipped when ScreenFileUserPref reports the file transport activity as
            // visible.
            val isForbidShow = ScreenFileUserPref.isFileTransportActivityVisible()
            LogX.i("MediaScreenServiceTAG", "对端拿取文件,  isForbidShow = $isForbidShow")
            if (!isForbidShow) {
                // The routed UI service lookup and the notify run through runInMain. If there is
                // no provider or no top activity, nothing is shown.
                runInMain {
                    val iServiceProvider =
                        RouteServiceManager.findProviderByPath(
                            IControlledUIService::class.java,
                            "/ui_custom_module/service/controlledui"
                        )
                    if (iServiceProvider != null) {
                        val activity = BaseActivity.getTopActivity()
                        if (activity != null) {
                            iServiceProvider.showFileNotify(
                                activity,
                                String.format(service.getString(R.string.file_notify_obtain_local_files), status.hostName_),
                                false
                            )
                        }
                    }
                    iServiceProvider
                }
            }
        }
        if (status.isFinished_) {
            // Only finished records are saved, so entries still in progress are left out of the
            // stored upload records.
            val finishedStatuses = list
                .filter { it.isFinished_ }
            UserPref.saveFileUploadRecords(ArrayList(finishedStatuses))
            val iBus = BusProvider.getInstance()
            val action = Action.FILE_TRANSPORT_FINISHED
            val bundle2 = Bundle()
            // The single status that just finished is sent under the "transport_file" key.
            bundle2.putParcelable("transport_file", status)
            iBus.send(action, bundle2)
        }
    }
}
