/*
 * Marks camera host callbacks as screen-record state callbacks and adds no methods.
 */
package com.valdeto.desktop.common_module.statemachine.inter

import com.valdeto.desktop.common_module.statemachine.BaseStateCallback

interface CameraHostCallback :BaseStateCallback.IScreenRecordStateCallBack {
}
