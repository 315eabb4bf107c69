/*
 * Controls the pointer-mode settings panel. It has a virtual-mouse switch stored in the "remote"
 * MMKV instance and a direction-bar switch stored as the delay field of the KM settings model.
 * initListeners loads the model, sets both switches from storage before attaching their listeners,
 * and from then on each toggle saves the new value and reports it through OnCallback.
 * syncMouseMode reapplies the stored state later, but only while pointer mode is on.
 */
package com.valdeto.desktop.host_module.viewcomp

import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.valdeto.desktop.common_module.base_view.ViewComponent
import com.valdeto.desktop.common_module.event.DialogReqEvent
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor
import com.valdeto.desktop.common_module.model.KMSettingModel
import com.valdeto.desktop.common_module.utils.ClickUtil
import com.valdeto.desktop.common_module.utils.InterActiveUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.config.RemoteDialogConfig
import com.valdeto.desktop.host_module.databinding.BlockRemoteToolbarPointerSettingBinding
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.todesk.module_utils.BaseAppUtil

class PointerModeViewComp(lifecycleOwner: LifecycleOwner, private val binding: BlockRemoteToolbarPointerSettingBinding) :
    ViewComponent(lifecycleOwner) {

    private val tag = "PointerModeViewComp"
    private var callback: OnCallback? = null
    /**
     * Loaded once in initListeners. It holds the direction-bar flag as delay (1 on, 0 off), and
     * the switch updates it in place.
     */
    private var kmSetting: KMSettingModel? = null

    override fun observe(): ViewComponent {
        LogX.infoWithTag(tag, "--->>  attach()")
        initListeners()
        return super.observe()
    }

    // 初始化页面
    private fun initListeners() {
        // Must be loaded before refreshState, which reads delay. The switches are set before their
        // listeners exist, so this first pass fires none of them.
        kmSetting = InterActiveUtil.loadKmModel()
        // 初始化页面状态
        refreshState()

        binding.iconBack.setOnClickListener {
            callback?.onClick()
        }

        // The direction-bar row is visible only while the virtual mouse is on, which matches
        // refreshState.
        binding.cbVirtualMouseSwitchDevice.setOnCheckedChangeListener { _, isChecked ->
            run {
                if (isChecked) {
                    ToastUtil.showCenterText(BaseAppUtil.getAppContext()
                        ?.getString(R.string.remote_open_virtual_mouse))
                }
                // 使用指针模式 + 打开虚拟鼠标
                MmkvManager.getRemoteInstance("remote").putBoolean(RemoteProcessor.openPointerModeVirtualMouseKey, isChecked)
                callback?.onVirtualMouseChanged(isChecked)
                binding.clDirectionBar.visibility = if (isChecked) View.VISIBLE else View.GONE
            }
        }

        binding.tvGestureGuideTittle.setOnClickListener {
            run {
                // Taps that ClickUtil treats as a double click are dropped, so one tap raises the
                // guide dialog request (4016, target status 2) once.
                if (ClickUtil.isDoubleClick()) return@setOnClickListener
                RemoteDialogConfig.getInstance().onReq(DialogReqEvent.Builder().apply {
                    reqStatus = 4016
                    dialogToStatus = 2
                }.build())
            }
        }

        binding.cbDirectorBarSwitchDevice.setOnCheckedChangeListener { _, isChecked ->
            run {
                // The whole model is written back after each change.
                kmSetting?.delay = if (isChecked) 1 else 0
                InterActiveUtil.updateKmModel(kmSetting)
                callback?.onDirectionBarChanged(isChecked)
            }
        }
    }

    fun isVisible(): Boolean {
        return binding.root.visibility == View.VISIBLE
    }

    override fun onDestroy(lifecycleOwner: LifecycleOwner) {
        super.onDestroy(lifecycleOwner)
        LogX.infoWithTag(tag, "--->>  onDestroy()")
    }

    /**
     * 指针模式已启用时刷新各开关状态
     */
    fun syncMouseMode() {
        val isUseMouseMode = MmkvManager.getRemoteInstance("remote").getBoolean(RemoteProcessor.isPointerModeKey, false)
        LogX.infoWithTag(tag, "--->>  isUseMouseMode = $isUseMouseMode")
        if (isUseMouseMode) {
            refreshState()
        }
    }

    fun hide() {
        binding.root.visibility = View.GONE
    }

    fun setOnCallback(callback: OnCallback) {
        this.callback = callback
    }

    fun show() {
        binding.root.visibility = View.VISIBLE
    }

    /**
     * A null kmSetting reads as direction bar off, and a missing MMKV value reads as virtual mouse
     * off.
     */
    private fun refreshState() {
        // 初始化各个design上的状态
        val isVirtualMouseOpen = MmkvManager.getRemoteInstance("remote")
            .getBoolean(RemoteProcessor.openPointerModeVirtualMouseKey, false)
        LogX.infoWithTag(tag, "--->>  isVirtualMouseOpen = $isVirtualMouseOpen")
        val isDirectionBarOpen = kmSetting?.delay == 1
        LogX.infoWithTag(tag, "--->>  isDirectionBarOpen = $isDirectionBarOpen")
        binding.cbVirtualMouseSwitchDevice.isChecked = isVirtualMouseOpen
        binding.cbDirectorBarSwitchDevice.isChecked = isDirectionBarOpen
        binding.clDirectionBar.visibility = if (isVirtualMouseOpen) View.VISIBLE else View.GONE
    }

    interface OnCallback {
        fun onClick()
        fun onVirtualMouseChanged(isChecked: Boolean)
        fun onDirectionBarChanged(isChecked: Boolean)
    }
}
