/*
 * Groups a nested empty marker interface that recording callbacks extend.
 */
package com.valdeto.desktop.common_module.statemachine

interface BaseStateCallback {

    interface IScreenRecordStateCallBack{
    }
}
