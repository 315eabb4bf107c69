/*
 * Single-button preset dialog. Its init copies the button and checkbox settings from the builder,
 * then builds the view and subscribes to screen-setting bus events. Clicks on the checkbox, close
 * icon and button are forwarded to the shared callback. The top image is hidden in landscape and
 * loaded in portrait, both at setup and whenever the bus reports an orientation change.
 */
package com.valdeto.desktop.common_module.presetDlg.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import com.valdeto.desktop.common_module.databinding.DialogPresetOneBtnBinding
import com.valdeto.desktop.common_module.presetDlg.EnumOperationType
import com.valdeto.desktop.common_module.presetDlg.bean.ClickParam
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.runSafely
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus

/**
 * 单按钮预置弹窗
 */
class OneBtnPresetDialog(
    context: Context,
    builder: Builder
) : BasePresetDialog(context, builder), IBus.OnBusEventListener {


    private var binding: DialogPresetOneBtnBinding? = null

    /**
     * These fields are declared before init, so their "" defaults are applied first and then
     * replaced with the builder's values.
     */
    private var buttonValue: String? = ""
    private var buttonText: String? = ""
    private var checkBoxText2: String? = ""


    init {
        buttonValue = builder.buttonValue
        buttonText = builder.buttonText
        checkBoxText2 = builder.checkBoxText
        setupWindow()
    }

    /**
     * The layout must be inflated and set before super.setupWindow, which tags the content view.
     * The bus subscription made here is undone in onDetachedFromWindow.
     */
    override fun setupWindow() {
        binding = DialogPresetOneBtnBinding.inflate(LayoutInflater.from(context))
        setContentView(binding!!.root)


        binding!!.tvOneBtnTitle.text = title
        binding!!.tvOneBtnDesc.text = message
        binding!!.tvOneBtnDesc.movementMethod = ScrollingMovementMethod.getInstance()
        binding!!.tvOneBtnDesc.isScrollbarFadingEnabled = false
        binding!!.btnBtnOne.text = buttonText
        binding!!.cbOneBtn.visibility = View.VISIBLE
        // The checkbox shows only when its text is non-empty; INVISIBLE keeps its space in the
        // layout.
        if (!TextUtils.isEmpty(checkBoxText2)) {
            binding!!.cbOneBtn.visibility = View.VISIBLE
        } else {
            binding!!.cbOneBtn.visibility = View.INVISIBLE
        }
        updateView(!ScreenUtil.isPortrait(context))

        // Listener callback
        binding!!.cbOneBtn.setOnClickListener { onCheckBoxClick(it) }
        binding!!.ivClose.setOnClickListener { onCloseClick(it) }
        binding!!.btnBtnOne.setOnClickListener { onButtonClick(it) }

        BusProvider.getInstance().subscribe(this, "bus_update_screen_setting")

        super.setupWindow()
    }

    /**
     * Ignores other keys and a null bundle. If the flag is missing, getBoolean returns false,
     * which is handled as portrait.
     */
    override fun onBusEvent(key: String?, data: Bundle?) {
        if (key == "bus_update_screen_setting" && data != null) {
            val isScreenLand = data.getBoolean("key_is_screen_land")
            updateView(isScreenLand)
        }

    }
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        BusProvider.getInstance().unsubscribe(this)
    }

    /**
     * GONE removes the image's space in landscape. In portrait the image is reloaded each time,
     * through loadImage.
     */
    private fun updateView(isScreenLand: Boolean) {
        runSafely {
            if (isScreenLand) {
                binding!!.ivTop.visibility = View.GONE
            } else {
                binding!!.ivTop.visibility = View.VISIBLE
                loadImage(binding!!.ivTop)
            }
        }
    }

    private fun onCheckBoxClick(view: View) {
        callback?.onOperation(EnumOperationType.PRESET_DLG_OPERATION_CHECK_BOX, type)
    }


    private fun onCloseClick(view: View) {
        callback?.onOperation(EnumOperationType.PRESET_DLG_OPERATION_CLOSE, type)
    }

    /**
     * Returns the builder's button value and mode rather than the type.
     */
    private fun onButtonClick(view: View) {
        callback?.onOperation(
            EnumOperationType.PRESET_DLG_OPERATION_BTN,
            ClickParam(buttonValue,mode)
        )
    }



}
