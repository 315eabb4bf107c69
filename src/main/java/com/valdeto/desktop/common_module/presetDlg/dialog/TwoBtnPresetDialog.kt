/*
 * Two-button preset dialog, built the same way as the one-button version. Its init copies both
 * buttons' texts and values and the checkbox text, then builds the view and subscribes to
 * screen-setting bus events. Each button reports PRESET_DLG_OPERATION_BTN with its own value, so
 * the callback can tell them apart only by ClickParam. Checkbox and close clicks send the type,
 * and the top image follows the orientation.
 */
package com.valdeto.desktop.common_module.presetDlg.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import com.valdeto.desktop.common_module.databinding.DialogPresetTwoBtnBinding
import com.valdeto.desktop.common_module.presetDlg.EnumOperationType
import com.valdeto.desktop.common_module.presetDlg.bean.ClickParam
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.runSafely
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus

/**
 * 双按钮预置弹窗
 */
class TwoBtnPresetDialog(
    context: Context,
    builder: Builder
) : BasePresetDialog(context, builder), IBus.OnBusEventListener {


    private var binding: DialogPresetTwoBtnBinding? = null

    /**
     * The left button's value and label; declared before init so the builder's values overwrite
     * these defaults.
     */
    private var buttonValue: String? = ""
    private var buttonText: String? = ""

    // Button2
    private var secondButtonValue: String? = ""
    private var secondButtonText: String? = ""

    private var checkBoxText3: String? = ""


    init {
        buttonValue = builder.buttonValue
        buttonText = builder.buttonText
        secondButtonValue = builder.secondButtonValue
        secondButtonText = builder.secondButtonText
        checkBoxText3 = builder.checkBoxText
        setupWindow()
    }

    /**
     * Left and right labels come from the first and second builder buttons. The layout is set
     * before super.setupWindow so the content view can be tagged, and the subscription is removed
     * in onDetachedFromWindow.
     */
    override fun setupWindow() {
        binding = DialogPresetTwoBtnBinding.inflate(LayoutInflater.from(context))
        setContentView(binding!!.root)


        binding!!.tvTwoBtnTitle.text = title
        binding!!.tvTwoBtnDesc.text = message
        binding!!.tvTwoBtnDesc.movementMethod = ScrollingMovementMethod.getInstance()
        binding!!.tvTwoBtnDesc.isScrollbarFadingEnabled = false
        binding!!.btnLeftTwoBtn.text = buttonText
        binding!!.btnRightTwoBtn.text = secondButtonText
        // The checkbox is visible only for non-empty text; INVISIBLE keeps the layout's spacing.
        if (!TextUtils.isEmpty(checkBoxText3)) {
            binding!!.cbBtnTwo.visibility = View.VISIBLE
        } else {
            binding!!.cbBtnTwo.visibility = View.INVISIBLE
        }
        updateView(!ScreenUtil.isPortrait(context))

        // Listener callback
        binding!!.cbBtnTwo.setOnClickListener { onCheckBoxClick(it) }
        binding!!.ivClose.setOnClickListener { onCloseClick(it) }
        binding!!.btnLeftTwoBtn.setOnClickListener { onButtonClick(it) }
        binding!!.btnRightTwoBtn.setOnClickListener { onSecondButtonClick(it) }


        BusProvider.getInstance().subscribe(this, "bus_update_screen_setting")

        super.setupWindow()
    }

    /**
     * Acts only on the screen-setting key with a bundle present. A missing flag reads as false,
     * which means portrait.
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
     * Landscape hides the top image with GONE. Portrait shows it and reloads it through loadImage
     * on every call.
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
     * The left button sends the first value with mode.
     */
    private fun onButtonClick(view: View) {
        callback?.onOperation(
            EnumOperationType.PRESET_DLG_OPERATION_BTN,
            ClickParam(buttonValue,mode)
        )
    }

    /**
     * Uses the same operation type as the left button; only secondButtonValue tells the two apart.
     */
    private fun onSecondButtonClick(view: View) {
        callback?.onOperation(
            EnumOperationType.PRESET_DLG_OPERATION_BTN,
            ClickParam(secondButtonValue,mode)
        )
    }





}
