/*
 * Holds one shared screen-recording control object that keeps the current activity, the callback
 * and, for some client types, an accessibility service found through the router. onInit stores the
 * references and fetches the service. onStop asks the service to show its control dialog for the
 * stored activity. onDestroy clears the references and releases the service. Requests are accepted
 * but ignored.
 */
package com.valdeto.desktop.controlled_module.config

import android.app.Activity
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.common.remote.BaseConfig
import com.valdeto.desktop.common_module.common.remote.BaseConfigCallback
import com.valdeto.desktop.common_module.common.remote.BaseReqEvent
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.IAccessibilityService
import com.valdeto.desktop.common_module.statemachine.BaseStateCallback
import java.lang.ref.WeakReference
import kotlin.LazyThreadSafetyMode

class RecordControlConfig :
    BaseConfig<BaseConfigCallback, BaseStateCallback.IScreenRecordStateCallBack>() {
    private val tag = RecordControlConfig.javaClass.name
    private var callback: BaseConfigCallback? = null
    private var activity: Activity? = null
    private var accessibilityService: IAccessibilityService? = null

    companion object {
        /**
         * Created on first access under a lock, so concurrent first callers share one instance.
         */
        private val instanceLazy =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RecordControlConfig() }
        val instance: RecordControlConfig
            get() = instanceLazy.value
    }

    fun releaseAccessibility() {
        accessibilityService?.release()
    }

    override fun onDestroy() {
        activity = null
        callback = null
        releaseAccessibility()
    }

    override fun onInit(activity: Activity?, callback: BaseConfigCallback?) {
        this.activity = WeakReference(activity).get()
        this.callback = WeakReference(callback).get()
        //初始化无障碍操作
        if (EnumClientType.Client_ToC.type == 3 ||
            EnumClientType.Client_ToDeskIn.type == 3) {
            // The lookup runs only when either client type's type value equals 3. Otherwise the
            // service stays null, and the release and dialog calls do nothing.
            accessibilityService = RouteServiceManager.getService(
                IAccessibilityService::class.java,
                "/record_module/service/accessibility"
            )
        }
    }


    override fun onReq(event: BaseReqEvent) {

    }

    override fun onStop() {
        super.onStop()
        accessibilityService?.showControlDialog(activity, true)
    }


}
