/*
 * A screen-settings toolbar panel that forwards taps on four areas to an OnCallback supplied by
 * the host and updates two status labels from event-bus results. Calling observe() wires the click
 * listeners and subscribes to three bus topics, and onDestroy unsubscribes. The component owns no
 * screen state: the labels only show what the latest privacy-screen and virtual-screen result
 * events report. show(), hide() and isVisible() all work on the visibility of the binding's root
 * view.
 */
package com.valdeto.desktop.host_module.viewcomp

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.valdeto.desktop.common_module.base_view.ViewComponent
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.databinding.BlockRemoteToolbarScreenSettingBinding
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import belvitec.android.todesk.proto.Session

/**
 * Implements the bus listener itself, so it passes `this` both to subscribe and to unsubscribe.
 */
class ScreenViewComp(lifecycleOwner: LifecycleOwner, val binding: BlockRemoteToolbarScreenSettingBinding) : ViewComponent(lifecycleOwner), IBus.OnBusEventListener {

    private val tag = "ScreenViewComp"

    /**
     * Stays null until setCallback runs, and the safe calls in the click listeners drop any taps
     * made before then.
     */
    private var callback: OnCallback? = null

    override fun observe(): ViewComponent {

        LogX.i(tag, "--->>  attach()")
        bindListeners()
        return super.observe()
    }

    fun bindListeners() {
        // The subscription lasts until onDestroy calls unsubscribe(this).
        BusProvider.getInstance().subscribe(this, "bus_privacy_screen_result", "bus_remote_screen_change", "bus_virtual_screen_result")

        binding.apply {
            iconBack.setOnClickListener {
                callback?.onFirstClick()
            }

            llExtendVirtualScreen.setOnClickListener {
                callback?.onSecondClick()
            }

            clPrivateLayout.setOnClickListener {
                callback?.onThirdClick()
            }
            clScreenSwitchLayout.setOnClickListener {
                callback?.onFourthClick()
            }

            // The privacy label starts with the closed text until the first successful privacy
            // result arrives. If no activity is attached, the text is set to null instead.
            tvPrivateScreenStatus.text = getAttachedActivity()?.getString(R.string.remote_touch_mode_close)
        }

    }

    fun isVisible(): Boolean {
        return binding.root.visibility == View.VISIBLE
    }

    override fun onBusEvent(eventName: String?, args: Bundle?) {
        when (eventName) {
            "bus_privacy_screen_result" -> {
                // When args is null, status is null and can never equal SUCCESS, so the event is
                // ignored. A missing key gives 0 because Bundle.getInt defaults to 0.
                val status = args?.getInt("status")
                val blackScreenStatus = args?.getInt("blackScreenStatus")

                if (status == Session.RemoteBlackScreenResultEvent.Status.SUCCESS.number) {
                    // Both 1 and 2 show the same open text. Any value other than 0, 1 or 2 leaves
                    // the label unchanged, and so does any non-success status.
                    when (blackScreenStatus) {
                        0 -> {
                            //关闭了
                            binding.tvPrivateScreenStatus.text = getAttachedActivity()?.getString(R.string.remote_touch_mode_close)
                        }
                        1 -> {
                            //开启了
                            binding.tvPrivateScreenStatus.text = getAttachedActivity()?.getString(R.string.myprofile_pointer_mode_open)
                        }
                        2 -> {
                            binding.tvPrivateScreenStatus.text = getAttachedActivity()?.getString(R.string.myprofile_pointer_mode_open)
                        }
                    }
                }
            }
            "bus_remote_screen_change" -> {

            }
            "bus_virtual_screen_result" -> {
                // Null args end handling here, but a bundle without the key yields 0 and falls
                // into the closed branch.
                val virtualScreenNum = args?.getInt("virtualScreenNum") ?: return

                if (virtualScreenNum > 0) {
                    // For example, virtualScreenNum = 2 is formatted into the
                    // virtual_button_status string as its argument.
                    binding.tvExtendVirtualStatus.text = getAttachedActivity()?.getString(R.string.virtual_button_status,virtualScreenNum)
                } else {
                    //关闭了
                    binding.tvExtendVirtualStatus.text = getAttachedActivity()?.getString(R.string.remote_touch_mode_close)
                }
            }
        }
    }

    fun onStopped() {
    }
    override fun onDestroy(lifecycleOwner: LifecycleOwner) {
        super.onDestroy(lifecycleOwner)
        LogX.i(tag, "--->>  onDestroy()")
        BusProvider.getInstance().unsubscribe(this)
    }

    fun hide() {
        binding.root.visibility = View.GONE
    }

    fun show() {
        binding.root.visibility = View.VISIBLE
    }

    /**
     * Replaces any earlier listener, so only one receiver gets the clicks.
     */
    fun setCallback(listener: OnCallback) {
        callback = listener
    }

    interface OnCallback {
        fun onFirstClick()
        fun onSecondClick()
        fun onThirdClick()
        fun onFourthClick()
    }

}
