/*
 * A touch-mode settings panel that keeps the virtual-mouse switch and size seekbar in sync with
 * the "remote" MMKV processor. bindListeners first loads the stored values into the widgets and
 * then installs listeners. Each change is forwarded to OnCallback and written back under the same
 * keys that refreshButtonState reads. onScreenOrientationChanged reloads the stored values, but
 * only when the pointer-mode flag is false. Tapping the gesture guide title sends a dialog request
 * through RemoteDialogConfig.
 */
package com.valdeto.desktop.host_module.viewcomp

import android.util.Log
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.valdeto.desktop.common_module.base_view.ViewComponent
import com.valdeto.desktop.common_module.base_view.tickseekbar.OnSeekChangeListener
import com.valdeto.desktop.common_module.base_view.tickseekbar.SeekParams
import com.valdeto.desktop.common_module.base_view.tickseekbar.TickSeekBar
import com.valdeto.desktop.common_module.event.DialogReqEvent
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor
import com.valdeto.desktop.common_module.utils.ClickUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.config.RemoteDialogConfig
import com.valdeto.desktop.host_module.databinding.BlockRemoteToolbarTouchSettingBinding
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.todesk.module_utils.BaseAppUtil

class TouchModeViewComp(lifecycleOwner: LifecycleOwner, val binding: BlockRemoteToolbarTouchSettingBinding) : ViewComponent(lifecycleOwner) {

    private val tag = "TouchModeViewComp"
    private var callback: OnCallback? = null

    override fun observe(): ViewComponent {

        LogX.i(tag, "--->>  attach()")
        bindListeners()
        return super.observe()
    }

    fun bindListeners() {
        // This runs before the switch listener exists, so setting isChecked from storage does not
        // raise the toast, notify the callback or rewrite the key.
        refreshButtonState()
        binding.apply {
            iconBack.setOnClickListener {
                callback?.onFirstClick()
            }

            // Any later change to isChecked also reaches this listener if the value actually
            // changes, including the one made by refreshButtonState from
            // onScreenOrientationChanged.
            switchDevice.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    ToastUtil.showCenterText(BaseAppUtil.getContext()?.getString(R.string.remote_open_virtual_mouse))
                }
                // The size row is shown only while the virtual mouse is on, the same rule
                // refreshButtonState applies.
                clMouseSizeAdjust.visibility = if (isChecked) View.VISIBLE else View.GONE
                callback?.onSwitchChanged(isChecked)
                MmkvManager.getProcessor("remote").putBoolean(RemoteProcessor.openTouchModeVirtualMouseKey, isChecked)
            }

            tvGestureGuideTittle.setOnClickListener {
                // Ignore repeated taps in quick succession
                if (ClickUtil.isFastClick()) {
                    return@setOnClickListener
                }
                val config = RemoteDialogConfig.getInstance()
                val builder = DialogReqEvent.Builder()
                // The request carries reqStatus 4017 and dialogToStatus 2, and
                // RemoteDialogConfig.onReq decides what to do with them.
                builder.reqStatus = 4017
                builder.dialogToStatus = 2
                config.onReq(builder.build())
            }

            mouseBsSeekbar.setOnSeekChangeListener(object : OnSeekChangeListener {
                override fun onSeeking(seekParams: SeekParams?) {
                    Log.i(tag, "---->>  seekParams?.progress = ${seekParams?.progress}")
                    // Every onSeeking call with non-null params both notifies the callback and
                    // persists the progress, so the stored size follows the bar step by step.
                    if (seekParams != null) {
                        callback?.onSizeChanged(seekParams.progress)
                        MmkvManager.getProcessor("remote").putInt(RemoteProcessor.touchVirtualMouseSizeKey, seekParams.progress)
                    }
                }
                override fun onStopTrackingTouch(seekBar: TickSeekBar?) {

                }
                override fun onStartTrackingTouch(seekBar: TickSeekBar?) {

                }
            })

        }


    }

    fun isVisible(): Boolean {
        return binding.root.visibility == View.VISIBLE
    }

    override fun onDestroy(lifecycleOwner: LifecycleOwner) {
        super.onDestroy(lifecycleOwner)
        LogX.i(tag, "--->>  onDestroy()")
    }

    fun onScreenOrientationChanged() {
        LogX.i(tag, "--->>onScreenOrientationChanged")
        // If the flag has never been stored it reads as false, and the panel refreshes.
        val isUseMouseMode = MmkvManager.getProcessor("remote").getBoolean(RemoteProcessor.isPointerModeKey, false)
        LogX.i(tag, "--->>  isUseMouseMode = $isUseMouseMode")
        if (!isUseMouseMode) {
            refreshButtonState()
        }
    }

    fun hide() {
        binding.root.visibility = View.GONE
    }

    fun show() {
        binding.root.visibility = View.VISIBLE
    }

    fun setCallback(listener: OnCallback) {
        callback = listener
    }

    interface OnCallback {
        fun onFirstClick()
        fun onSwitchChanged(isChecked: Boolean)
        fun onSizeChanged(sizeLevel: Int)
    }

    fun refreshButtonState() {
        // With nothing stored, the default of true shows the switch on and the size row visible.
        val isOpen = MmkvManager.getProcessor("remote").getBoolean(RemoteProcessor.openTouchModeVirtualMouseKey, true)
        LogX.i(tag, "--->>updateButtonState，  isOpen = $isOpen")
        binding.switchDevice.isChecked = isOpen
        binding.clMouseSizeAdjust.visibility = if (isOpen) View.VISIBLE else View.GONE

        // With no stored size, RemoteProcessor.defaultMouseMode is used as the seekbar progress.
        val sizeLevel = MmkvManager.getProcessor("remote").getInt(RemoteProcessor.touchVirtualMouseSizeKey, RemoteProcessor.defaultMouseMode)
        LogX.i(tag, "--->>updateButtonState，  sizeLevel = $sizeLevel")
        binding.mouseBsSeekbar.setProgress(sizeLevel)
    }
}
