/*
 * Base for configs started from an Activity: subclasses implement onInit and onReq and may
 * override the lifecycle hooks, which do nothing by default. attachStateCallback stores the state
 * callback in stateCallback.
 */
package com.valdeto.desktop.common_module.common.remote

import android.app.Activity
import com.valdeto.desktop.common_module.statemachine.BaseStateCallback

abstract class BaseConfig<T: BaseConfigCallback, V : BaseStateCallback.IScreenRecordStateCallBack> {
    var stateCallback: V? = null

    abstract fun onInit(activity: Activity?, callback: T?)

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
