package com.valdeto.desktop.controlled_module

import android.accessibilityservice.AccessibilityService
import android.accessibilityservice.GestureDescription
import android.content.Intent
import android.graphics.Path
import android.os.SystemClock
import android.view.accessibility.AccessibilityEvent
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.IValdetoSdkService
import com.valdeto.desktop.common_module.utils.LogX

/**
 * 无障碍服务：把主控端的按下/移动/抬起连成一笔手势注入本机
 */
class ToDeskService : AccessibilityService() {

    override fun onServiceConnected() {
        super.onServiceConnected()
        LogX.i(TAG, "onServiceConnected")
        sdkService()?.setAccessibilityService(this) ?: run { service = this }
    }

    override fun onUnbind(intent: Intent?): Boolean {
        LogX.i(TAG, "onUnbind")
        sdkService()?.setAccessibilityService(null) ?: run { service = null }
        return super.onUnbind(intent)
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
    }

    override fun onInterrupt() {
    }

    companion object {
        private const val TAG = "ToDeskService"

        /**
         * The service that gestures are dispatched through; null while none is connected.
         */
        @Volatile
        var service: AccessibilityService? = null

        private var stroke: Path? = null
        private var downTime = 0L

        private fun sdkService(): IValdetoSdkService? = RouteServiceManager.findProviderByPath(
            IValdetoSdkService::class.java, "/controlled_module/service/valdetoRemoteService"
        )

        /**
         * Drops a stroke left open by an earlier connection.
         */
        @JvmStatic
        fun resetState() {
            stroke = null
        }

        @Synchronized
        fun onDown(x: Int, y: Int) {
            stroke = Path().apply { moveTo(x.toFloat(), y.toFloat()) }
            downTime = SystemClock.uptimeMillis()
        }

        @Synchronized
        fun onMove(x: Int, y: Int) {
            stroke?.lineTo(x.toFloat(), y.toFloat())
        }

        /**
         * Ends the stroke and plays it back over the time it took, so a tap stays a tap and a drag
         * a swipe. An up without a down does nothing.
         */
        @Synchronized
        fun onUp(x: Int, y: Int) {
            val path = stroke ?: return
            stroke = null
            path.lineTo(x.toFloat(), y.toFloat())
            val duration = (SystemClock.uptimeMillis() - downTime).coerceIn(1L, GestureDescription.getMaxGestureDuration())
            val gesture = GestureDescription.Builder()
                .addStroke(GestureDescription.StrokeDescription(path, 0, duration))
                .build()
            val ok = service?.dispatchGesture(gesture, null, null) ?: false
            LogX.d(TAG, "onUp, dispatched=$ok, duration=$duration")
        }
    }
}
