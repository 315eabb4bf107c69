/*
 * A full-screen dialog for picking how the game keyboard is operated, either touch mode or pointer
 * mode. On creation it reads the saved mode from the MMKV "game_keyboard" store and highlights the
 * matching option. Tapping an option only changes the local selection and its highlight. Confirm
 * passes the chosen mode to the IKeyboardOperationResult callback, and this dialog never writes
 * the mode back to storage. The exit icon or a tap on the background layout closes the dialog.
 */
package com.valdeto.desktop.gamekeyboard_module.widget

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.gamekeyboard_module.GameKeyConstUtil
import com.valdeto.desktop.gamekeyboard_module.R
import com.valdeto.desktop.gamekeyboard_module.databinding.DialogOperationModeBinding
import com.valdeto.desktop.module_mmkv.MmkvManager

class GameKeyboardSettingDialog(private val activity: Activity, private val cb: IKeyboardOperationResult) :
    Dialog(activity, R.style.KeyEditDialog),
    View.OnClickListener {
    /**
     * Set from cb at construction; confirm reports through this field, so a null here makes
     * confirm do nothing but log.
     */
    private var operationResult: IKeyboardOperationResult? = cb
    /**
     * Inflated once at construction; every click handler updates these same views.
     */
    private var binding: DialogOperationModeBinding? = DialogOperationModeBinding.inflate(
        LayoutInflater.from(
            context
        )
    )
    private var rootView: View = binding!!.root
    /**
     * The pending selection: it changes on each option tap but leaves the dialog only when confirm
     * is pressed.
     */
    private var operationMode = 0

    init {
        setContentView(rootView)

        // No dim, and NOT_TOUCH_MODAL lets touches outside the window go to the windows behind.
        // NOT_FOCUSABLE keeps key input with the underlying activity.
        window?.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setDimAmount(0.0f)
            setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            )
            setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
        }
        // With the window at full size below, a touch outside the window can hardly happen, so the
        // root layout's click handler is what closes the dialog.
        setCanceledOnTouchOutside(true)
        val window = window
        val layoutParams = window?.attributes
        // Window attributes are read, changed and written back; changing the copy alone would not
        // resize the window.
        layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams?.height = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = layoutParams


        val process = MmkvManager.getProcessor("game_keyboard")
        // If nothing is saved, the default keyTypeThree selects pointer mode.
        operationMode =
            process.getInt("keyboard_operation_mode", GameKeyConstUtil.keyTypeThree)
        LogX.i("GameKeyboardSettingDialog", "type=$operationMode")
        // Only keyTypeOne shows touch mode; any other stored value, the default included, shows
        // pointer mode, so for example a stored 2 displays as pointer.
        if (operationMode == GameKeyConstUtil.keyTypeOne) {
            binding?.tvTip?.setText(R.string.Keyboard_game_setting_touch_mode_tip)
            binding?.tvTouch?.setBackgroundResource(R.drawable.shape_sel_r8_ff3d96ff)
            binding?.tvPointer?.setBackgroundResource(R.drawable.shape_sel_r8_ff484a4b)
        } else {
            binding?.tvTip?.setText(R.string.Keyboard_game_seting_pointer_tip)
            binding?.tvPointer?.setBackgroundResource(R.drawable.shape_sel_r8_ff3d96ff)
            binding?.tvTouch?.setBackgroundResource(R.drawable.shape_sel_r8_ff484a4b)
        }
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // The root layout covers the whole window, so a tap on any part not handled by a child
        // view closes the dialog.
        binding?.layout?.setOnClickListener {
            dismiss()
        }
        binding?.ivExit?.setOnClickListener(this)
        binding?.tvPointer?.setOnClickListener(this)
        binding?.tvTouch?.setOnClickListener(this)
        binding?.tvConfirm?.setOnClickListener(this)
        binding?.tvOperation?.setOnClickListener(this)

        // Tags the window's content view with this class's name so that the view tree can be
        // matched to this dialog.
        window?.decorView?.findViewById<View>(android.R.id.content)
            ?.setTag(GameKeyboardSettingDialog::class.java.name)
    }

    /**
     * Option taps set operationMode together with its tip and highlight, which keeps the two in
     * step. Confirm neither saves nor dismisses.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_exit -> {
                dismiss()
            }

            R.id.tv_pointer -> {
                operationMode = GameKeyConstUtil.keyTypeThree
                binding?.tvTip?.setText(R.string.Keyboard_game_seting_pointer_tip)
                binding?.tvPointer?.setBackgroundResource(R.drawable.shape_sel_r8_ff3d96ff)
                binding?.tvTouch?.setBackgroundResource(R.drawable.shape_sel_r8_ff484a4b)
            }

            R.id.tv_confirm -> {
                LogX.i("GameKeyboardSettingDialog", "onOperation type=$operationMode")
                operationResult?.onOperation(operationMode)
            }

            R.id.tv_touch -> {
                binding?.tvTip?.setText(R.string.Keyboard_game_setting_touch_mode_tip)
                binding?.tvTouch?.setBackgroundResource(R.drawable.shape_sel_r8_ff3d96ff)
                binding?.tvPointer?.setBackgroundResource(R.drawable.shape_sel_r8_ff484a4b)
                operationMode = GameKeyConstUtil.keyTypeOne
            }

            // This option only shows a toast and leaves the selection as it is.
            R.id.tv_operation -> {
                ToastUtil.showCenterToastRes(R.string.remote_voice_android_system_not)
            }

            else -> {}
        }
    }

    /**
     * Gets the confirmed mode, keyTypeOne for touch or keyTypeThree for pointer.
     */
    interface IKeyboardOperationResult {
        fun onOperation(type: Int)
    }

}
