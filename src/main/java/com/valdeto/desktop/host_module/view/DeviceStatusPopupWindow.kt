/*
 * Shows up to two short-lived DeviceStatusItem popups near the top of an activity, each closing
 * itself after displayDuration through a main-thread Handler. attach must run before show, because
 * show does nothing without an activity and a handler. release undoes attach: it dismisses showing
 * popups, drops pending dismissals and clears references. The primary slot is filled first, the
 * secondary slot is used only while the primary is still held, and a request made while both are
 * held is dropped. One shared instance comes from getInstance.
 */
package com.valdeto.desktop.host_module.view

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ScreenUtil

class DeviceStatusPopupWindow {

    private var activity: Activity? = null
    private var handler: Handler? = null

    private var primaryItem: DeviceStatusItem? = null
    private var secondaryItem: DeviceStatusItem? = null

    private val displayDuration: Long = 2000

    companion object {

        /**
         * The SYNCHRONIZED lazy creates a single instance on first use, even when several threads
         * ask at once.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DeviceStatusPopupWindow() }

        fun getInstance() = instanceLazy.value

        /**
         * The slot is cleared only if the popup is still showing; a held popup that is no longer
         * showing keeps the slot occupied.
         */
        fun dismissPrimary(windowObj: DeviceStatusPopupWindow) {
            if (windowObj.primaryItem != null && windowObj.primaryItem!!.isShowing) {
                windowObj.primaryItem!!.dismiss()
                windowObj.primaryItem = null
            }
        }

        fun dismissSecondary(windowObj: DeviceStatusPopupWindow) {
            if (windowObj.secondaryItem != null && windowObj.secondaryItem!!.isShowing) {
                windowObj.secondaryItem!!.dismiss()
                windowObj.secondaryItem = null
            }
        }

    }

    /** 资源释放 **/
    fun release() {
        // Showing popups are dismissed here; pending auto-dismisses are dropped
        // with the handler callbacks.
        dismissPrimary(this)
        dismissSecondary(this)
        activity = null
        primaryItem = null
        secondaryItem = null
        if (handler != null) {
            handler!!.removeCallbacksAndMessages(null)
            handler = null
        }

    }

    fun attach(activity: Activity?) {
        this.activity = activity
        // The handler uses the main looper, so the delayed dismissals run on the UI thread
        // whichever thread calls attach.
        handler = Handler(Looper.getMainLooper())
    }

    fun show(anchor: View, bean: ExternalDeviceBean?) {
        if (activity == null || handler == null || bean == null || activity!!.isFinishing || activity!!.isDestroyed) {
            LogX.error("DeviceStatusPopupWindow, param error ...")
            return
        }

        //主item为空，首次弹框
        if (primaryItem == null) {
            primaryItem = DeviceStatusItem(activity!!, bean)
            try {
                // Placed at the anchor's y offset from the top of the window; the secondary popup
                // sits 60dp lower.
                primaryItem!!.showAtLocation(anchor, Gravity.TOP, 0, anchor.y.toInt())
                handler?.postDelayed({ dismissPrimary(this) }, displayDuration)
            } catch (e: Exception) {
                LogX.error("deviceStatusItemView error, msg = $e")
                primaryItem = null
            }
            // Returns even when showing failed; the slot is then freed for the next popup.
            return
        }

        //主item已存在，备item为空时弹出备item
        if (secondaryItem == null) {
            secondaryItem = DeviceStatusItem(activity!!, bean)
            try {
                secondaryItem!!.showAtLocation(
                    anchor,
                    Gravity.TOP,
                    0,
                    (anchor.y + ScreenUtil.dp2px(activity, 60f)).toInt()
                )
                handler?.postDelayed({ dismissSecondary(this) }, displayDuration)
            } catch (e: Exception) {
                LogX.error("deviceStatusItemViewNext error, msg = $e")
                secondaryItem = null
            }
            return
        }

    }
}
