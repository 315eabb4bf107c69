/*
 * Lists screen-recording events as default no-op methods, so implementers override only the ones
 * they need, and passes a CenterRes for results and errors.
 */
package com.valdeto.desktop.common_module.statemachine.inter

import com.valdeto.desktop.common_module.net.response.CenterRes
import com.valdeto.desktop.common_module.statemachine.BaseStateCallback

interface ScreenRecordCallback :BaseStateCallback.IScreenRecordStateCallBack {

    fun onRecordStart() {}

    fun onRecordStop() {}

    fun onRecordPause() {}

    fun onRecordResult(res: CenterRes) {

    }

    fun onRecordError(res: CenterRes) {}
}
