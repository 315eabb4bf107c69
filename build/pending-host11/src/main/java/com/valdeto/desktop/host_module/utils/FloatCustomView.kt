package com.valdeto.desktop.host_module.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.provider.Settings
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import app.host.input.FloatViewPermissionCallback
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.PermissionUtil
import com.valdeto.desktop.host_module.view.SoundFloatView
import kotlin.math.abs

/**
 * 悬浮窗：把一个视图（如通话音量）以悬浮窗显示在所有页面之上，可拖动，贴右边
 */
class FloatCustomView private constructor() {

    companion object {
        private const val TAG = "FloatCustomView"

        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            FloatCustomView()
        }

        @JvmStatic
        fun getInstanceLazy(): FloatCustomView = instanceLazy.value

        /**
         * Result of the overlay permission asked for by showFloatView: the view is added only
         * when it was granted; a refusal leaves nothing shown.
         */
        @JvmStatic
        fun onOverlayPermissionResult(floatView: FloatCustomView, view: View, context: Context, isGranted: Boolean) {
            LogX.infoWithTag(TAG, "onOverlayPermissionResult, isGranted = $isGranted")
            if (isGranted) {
                floatView.addFloatView(context, view)
            }
        }
    }

    private var windowManager: WindowManager? = null
    private var floatView: View? = null
    private var layoutParams: WindowManager.LayoutParams? = null

    /**
     * Hides or shows the float view without removing it; the value is kept for a view added later.
     */
    var isVisible: Boolean = true
        set(value) {
            field = value
            floatView?.visibility = if (value) View.VISIBLE else View.GONE
        }

    /**
     * Replaces any float view shown now. Without the overlay permission it is asked for first and
     * the view is added once granted.
     */
    fun showFloatView(context: Context, view: View) {
        removeFloatView()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)) {
            addFloatView(context, view)
        } else {
            PermissionUtil.requestPermission(
                context, Manifest.permission.SYSTEM_ALERT_WINDOW, "", "",
                FloatViewPermissionCallback(this, view, context)
            )
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun addFloatView(context: Context, view: View) {
        if (floatView != null) {
            removeFloatView()
        }
        val wm = context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val params = WindowManager.LayoutParams().apply {
            type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                @Suppress("DEPRECATION")
                WindowManager.LayoutParams.TYPE_PHONE
            }
            format = PixelFormat.RGBA_8888
            flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            gravity = Gravity.START or Gravity.TOP
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        val metrics = context.resources.displayMetrics
        params.x = metrics.widthPixels
        params.y = metrics.heightPixels / 3
        view.visibility = if (isVisible) View.VISIBLE else View.GONE
        view.setOnTouchListener(DragListener())
        try {
            wm.addView(view, params)
        } catch (e: Exception) {
            LogX.errorWithTag(TAG, "addFloatView error = $e")
            return
        }
        windowManager = wm
        floatView = view
        layoutParams = params
    }

    /**
     * Removes the float view, if any; a sound view also stops listening to the bus.
     */
    fun removeFloatView() {
        val view = floatView ?: return
        (view as? SoundFloatView)?.release()
        try {
            windowManager?.removeViewImmediate(view)
        } catch (e: Exception) {
            LogX.errorWithTag(TAG, "removeFloatView error = $e")
        }
        floatView = null
        layoutParams = null
        windowManager = null
    }

    /**
     * After a rotation the view goes back to the right edge, a third down the new screen height.
     */
    fun changeScreenOrientation(context: Context, isLandscape: Boolean) {
        val view = floatView ?: return
        val params = layoutParams ?: return
        val metrics = context.resources.displayMetrics
        val longSide = maxOf(metrics.widthPixels, metrics.heightPixels)
        val shortSide = minOf(metrics.widthPixels, metrics.heightPixels)
        val width = if (isLandscape) longSide else shortSide
        val height = if (isLandscape) shortSide else longSide
        params.x = width - view.width
        params.y = height / 3
        updateLayout(view, params)
    }

    private fun updateLayout(view: View, params: WindowManager.LayoutParams) {
        try {
            windowManager?.updateViewLayout(view, params)
        } catch (e: Exception) {
            LogX.errorWithTag(TAG, "updateViewLayout error = $e")
        }
    }

    /**
     * Moves the view with the finger; on release it snaps to the nearer side of the screen.
     */
    private inner class DragListener : View.OnTouchListener {
        private var downX = 0f
        private var downY = 0f
        private var startX = 0
        private var startY = 0

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            val params = layoutParams ?: return false
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                    startX = params.x
                    startY = params.y
                }
                MotionEvent.ACTION_MOVE -> {
                    params.x = startX + (event.rawX - downX).toInt()
                    params.y = startY + (event.rawY - downY).toInt()
                    updateLayout(v, params)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    val screenWidth = v.resources.displayMetrics.widthPixels
                    params.x = if (params.x + v.width / 2 < screenWidth / 2) 0 else screenWidth - v.width
                    updateLayout(v, params)
                    // A press that did not move is left to the view as a click.
                    val moved = abs(event.rawX - downX) > 10 || abs(event.rawY - downY) > 10
                    if (!moved) {
                        v.performClick()
                    }
                }
            }
            return true
        }
    }
}
