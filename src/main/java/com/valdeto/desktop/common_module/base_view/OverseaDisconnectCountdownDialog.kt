/*
 * A centred, full-width modal that a user can leave only through its close button, because back
 * presses are swallowed and outside touches do not cancel it. The close button runs the secondary
 * callback and then dismisses. The upgrade button only runs the primary callback and leaves
 * closing to the caller. While attached to a window, it listens on the event bus for
 * screen-orientation changes and sets the upgrade button's top margin to match.
 */
package com.valdeto.desktop.common_module.base_view

import android.app.Activity
import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.databinding.DialogOverseaDisconnectCountdownBinding
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus

/**
 * 海外连接倒计时提示对话框
 */
class OverseaDisconnectCountdownDialog(private val activity: Activity) : Dialog(activity, R.style.MyDialog), IBus.OnBusEventListener {

    /**
     * Inflated at construction, so bus events and setters can reach the views before onCreate
     * installs them as content.
     */
    private val binding: DialogOverseaDisconnectCountdownBinding =
        DialogOverseaDisconnectCountdownBinding.inflate(layoutInflater)

    private var secondaryCallback: (() -> Unit)? = null
    private var primaryCallback: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        val lp = window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp?.gravity = Gravity.CENTER
        window?.attributes = lp

        val contentView = window?.decorView?.findViewById<View>(Window.ID_ANDROID_CONTENT)
        contentView?.tag = OverseaDisconnectCountdownDialog::class.java.name

        setCanceledOnTouchOutside(false)

        bindClickListeners()
    }

    private fun bindClickListeners() {
        // 关闭按钮
        binding.ivClose.setOnClickListener {
            // The callback runs even while the activity is finishing; dismiss is only called while
            // the activity is still alive.
            secondaryCallback?.invoke()
            if (!activity.isFinishing && !activity.isDestroyed) {
                dismiss()
            }
        }

        binding.btnBuyUpgrade.setOnClickListener {
            primaryCallback?.invoke()
        }
    }

    private fun initBusAndLayout() {
        BusProvider.getInstance().subscribe(this, "bus_update_screen_setting")
        // Reads the current orientation from the activity so the margin is set before any bus
        // event arrives.
        val isLand =  activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        updateTopMargin(isLand)
    }

    fun setSecondaryCallback(secondaryCallback: (() -> Unit)?) {
        this.secondaryCallback = secondaryCallback
    }

    fun setPrimaryCallback(primaryCallback: (() -> Unit)?) {
        this.primaryCallback = primaryCallback
    }


    /**
     * 调整按钮距离
     */
    private fun updateTopMargin(isLand: Boolean) {
        if (!activity.isFinishing && !activity.isDestroyed) {
            // 15dp in landscape, 24dp in portrait.
            val marginPx = if (isLand) ScreenUtil.dp2px(activity, 15f) else ScreenUtil.dp2px(activity, 24f)
            val layoutParams = binding.btnBuyUpgrade.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.topMargin = marginPx
        }
    }

    /**
     * Consuming BACK keeps the dialog open; all other keys get the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onBusEvent(key: String?, data: Bundle?) {
        when (key) {
            "bus_update_screen_setting" -> {
                if (data != null) {
                    // A missing key reads as false and gives the portrait margin; a null bundle
                    // leaves the margin unchanged.
                    val isLand = data.getBoolean("key_is_screen_land")
                    updateTopMargin(isLand)
                }
            }
        }
    }

    /**
     * Ties the bus subscription to the window's lifetime, so each show subscribes again and each
     * detach unsubscribes.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initBusAndLayout()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        BusProvider.getInstance().unsubscribe(this)
    }
}
