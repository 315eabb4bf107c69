/*
 * Each invocation sends the service an empty response tagged with the file-message code from
 * Constant.
 */
package com.valdeto.desktop.host_module.activity

import com.valdeto.desktop.common_module.config.Constant
import com.valdeto.desktop.ui_kit.IVoipService

internal class RemoteActivityOnResume(private val service: IVoipService) {
    operator fun invoke() {
        service.onUserResponse("", Constant.fileMsgWhat)
    }
}
