package com.valdeto.desktop.host_module.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import app.host.input.FloatViewPermissionCallback
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.PermissionUtil

/**
 * The one floating view of a remote session (the voice-call sound bubble), kept in the system
 * overlay window so it stays on screen over other apps. Showing it asks for the overlay permission
 * first when the app does not hold it.
 */
class FloatCustomView private constructor() {

    private val tag = "FloatCustomView"

    private var floatView: View? = null

    private var pendingView: View? = null

    private var windowManager: WindowManager? = null

    private val params = WindowManager.LayoutParams(
        WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.WRAP_CONTENT,
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        PixelFormat.TRANSLUCENT
    ).apply { gravity = Gravity.END or Gravity.TOP }

    /**
     * Hides the view without removing it, e.g. while the voice-call screen itself is in front.
     */
    var isVisible: Boolean = true
        set(value) {
            field = value
            floatView?.visibility = if (value) View.VISIBLE else View.GONE
        }

    /**
     * Replaces any view shown before; without the overlay permission the view is added once the
     * permission is granted.
     */
    fun showFloatView(activity: Activity, view: View) {
        removeFloatView()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity)) {
            addView(activity, view)
        } else {
            pendingView = view
            PermissionUtil.requestPermission(activity, Manifest.permission.SYSTEM_ALERT_WINDOW, "", "",
                FloatViewPermissionCallback(this, view, activity))
        }
    }

    fun removeFloatView() {
        pendingView = null
        val view = floatView ?: return
        floatView = null
        try {
            windowManager?.removeViewImmediate(view)
        } catch (e: Exception) {
            LogX.e(tag, "removeFloatView, $e")
        }
    }

    /**
     * Keeps the bubble clear of the toolbar: top right in portrait, lower on the right in
     * landscape.
     */
    fun changeScreenOrientation(activity: Activity, isLandscape: Boolean) {
        params.y = if (isLandscape) activity.resources.displayMetrics.heightPixels / 4 else 0
        floatView?.let { windowManager?.updateViewLayout(it, params) }
    }

    private fun addView(context: Context, view: View) {
        val manager = context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        view.visibility = if (isVisible) View.VISIBLE else View.GONE
        manager.addView(view, params)
        windowManager = manager
        floatView = view
    }

    companion object {
        private val instance: FloatCustomView by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { FloatCustomView() }

        @JvmStatic
        fun getInstanceLazy(): FloatCustomView = instance

        /**
         * The overlay permission answer: a refusal leaves the view out.
         */
        @JvmStatic
        fun onOverlayPermissionResult(floatView: FloatCustomView, view: View, context: Context, isGranted: Boolean) {
            if (floatView.pendingView !== view) return
            floatView.pendingView = null
            if (isGranted) {
                floatView.addView(context, view)
            }
        }
    }
}
