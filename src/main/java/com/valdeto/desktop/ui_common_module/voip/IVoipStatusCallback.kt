/*
 * Reports call status changes to one listener method as a nullable CallInfo.
 */
package com.valdeto.desktop.ui_common_module.voip

import com.valdeto.desktop.ui_common_module.whiteboard.bean.CallInfo

interface IVoipStatusCallback {
    /**
     * 状态变更
     * @param bean
     */
    fun onStatusChanged(bean: CallInfo?)
}
