/*
 * Forwards voip status updates to a CallOngoingFloatView, showing the formatted call duration in
 * its status text; owner must be set before the first update.
 */
package com.valdeto.desktop.ui_custom_module.view

import com.valdeto.desktop.common_module.utils.TimeUtil
import com.valdeto.desktop.ui_common_module.voip.IVoipStatusCallback
import com.valdeto.desktop.ui_common_module.whiteboard.bean.CallInfo

class TimeCallBack : IVoipStatusCallback{
    lateinit var owner: CallOngoingFloatView
    override fun onStatusChanged(info: CallInfo?) {
        if (info != null) {
            owner.binding.statusText.text = TimeUtil.formatDuration(info.callDuration)
        }
    }
}
