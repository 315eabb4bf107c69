/*
 * Same contract as BaseConfig, but started from a Context instead of an Activity. The lifecycle
 * hooks do nothing by default, and stateCallback stays null until attachStateCallback sets it.
 */
package com.valdeto.desktop.common_module.common.remote

import android.content.Context
import com.valdeto.desktop.common_module.statemachine.BaseStateCallback

abstract class BaseContextConfig<T: BaseConfigCallback, V : BaseStateCallback.IScreenRecordStateCallBack> {
    var stateCallback: V? = null

    abstract fun onInit(context: Context?, callback: T?)

    open fun onStop() {

    }

    open fun onDestroy() {

    }

    open fun onNewIntent() {

    }

    open fun onConfigurationChanged() {

    }

    fun attachStateCallback(iScreenRecordStateCallBack: V?) {
        stateCallback = iScreenRecordStateCallBack
    }

    abstract fun onReq(reqEvent: BaseReqEvent)
}
