/*
 * Looks up the routed controlled UI service and, if a top activity exists, shows a notify that
 * another host transferred a file. It returns the provider, or null when the route finds none,
 * whether or not a notify was shown.
 */
package com.valdeto.desktop.controlled_module.service

import com.valdeto.desktop.common_module.base_activity.BaseActivity
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.ScreenUpDownLoadFileStatus
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.controlled_module.R
import com.valdeto.desktop.ui_kit.IControlledUIService

internal class UploadFileNotifyTask(private val service: MediaScreenService, private val status: ScreenUpDownLoadFileStatus) {
    suspend fun run(): IControlledUIService? {
        return RouteServiceManager.findProviderByPath(IControlledUIService::class.java, "/ui_custom_module/service/controlledui")
            ?.also { iServiceProvider ->
                val activity = BaseActivity.getTopActivity()
                if (activity != null) {
                    iServiceProvider.showFileNotify(activity,
                        String.format(service.getString(R.string.file_notify_transferred_by_other), status.hostName_, 1), true)
                }
            }
    }
}
