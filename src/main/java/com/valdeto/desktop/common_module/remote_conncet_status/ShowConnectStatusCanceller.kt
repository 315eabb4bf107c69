/*
 * Implements ICancelConnectStatus to cancel the connection-status display.
 */
package com.valdeto.desktop.common_module.remote_conncet_status

import belvitec.android.todesk.dialog.ICancelConnectStatus

/**
 * 描述：取消连接状态显示的回调
 **/
class ShowConnectStatusCanceller: ICancelConnectStatus {
    override fun cancelConnectStatus() {
    }
}
