/*
 * A small centred dialog for choosing which mouse action a key stands for: left, right or middle
 * button, or scroll up or down. It reports the choice as a KeyTypeEnum through the optional
 * IMouseSelectResult callback. Dimming is off and the window is not touch-modal, so the screen
 * behind still takes touches. It cannot be dismissed by an outside tap, and a selection does not
 * close it, so the caller must dismiss it.
 */
package com.valdeto.desktop.gamekeyboard_module.widget

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import com.blankj.utilcode.util.ScreenUtils
import com.valdeto.desktop.gamekeyboard_module.R
import com.valdeto.desktop.gamekeyboard_module.bean.KeyTypeEnum

class MouseSelectDialog(
    private val activity: Activity,
    private val cb: IMouseSelectResult?
) : Dialog(activity, R.style.KeyEditDialog) {

    /**
     * Bound in initView, which init calls first, so the fields are set before any click can
     * happen.
     */
    private lateinit var mouseLeftLayout: LinearLayout
    private lateinit var mouseRightLayout: LinearLayout
    private lateinit var mouseMidLayout: LinearLayout
    private lateinit var scrollUpLayout: LinearLayout
    private lateinit var scrollDownLayout: LinearLayout
    /**
     * Copied from cb; when null, every option click does nothing.
     */
    private var selectResult: IMouseSelectResult? = cb

    init {
        initView()

        window?.decorView?.findViewById<View>(android.R.id.content)
            ?.setTag(MouseSelectDialog::class.java.name)
    }

    /**
     * Inflated with a null parent, so the layout root's own size attributes are not applied; the
     * window size is set to WRAP_CONTENT below instead.
     */
    fun initView() {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.dialog_mouse_select, null)
        mouseLeftLayout = view.findViewById(R.id.ll_mouse_left)
        mouseRightLayout = view.findViewById(R.id.ll_mouse_right)
        mouseMidLayout = view.findViewById(R.id.ll_mouse_mid)
        scrollUpLayout = view.findViewById(R.id.ll_mouse_scroll_up)
        scrollDownLayout = view.findViewById(R.id.ll_mouse_scroll_down)

        setContentView(view)
        // No dim, touches outside pass to the windows behind, and key focus stays with the
        // activity, as in the other keyboard dialogs.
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
        setCanceledOnTouchOutside(false) //外界不可取消
        window?.setGravity(Gravity.CENTER)
        ScreenUtils.getScreenHeight()
        val window = window
        val layoutParams = window?.attributes
        // Sized to its content and centred by the gravity set above.
        layoutParams?.width = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = layoutParams

        // Each option reports exactly one type and leaves the dialog open, so repeated taps report
        // repeated selections.
        mouseLeftLayout.setOnClickListener {
            selectResult?.onSelect(KeyTypeEnum.KEY_TYPE_MOUSE_LEFT)
        }
        mouseRightLayout.setOnClickListener {
            selectResult?.onSelect(KeyTypeEnum.KEY_TYPE_MOUSE_RIGHT)
        }
        mouseMidLayout.setOnClickListener {
            selectResult?.onSelect(KeyTypeEnum.KEY_TYPE_MOUSE_MID)
        }
        scrollUpLayout.setOnClickListener {
            // The scroll options report the steer types KEY_TYPE_STEER_UP and KEY_TYPE_STEER_DOWN,
            // not mouse types.
            selectResult?.onSelect(KeyTypeEnum.KEY_TYPE_STEER_UP)
        }
        scrollDownLayout.setOnClickListener {
            selectResult?.onSelect(KeyTypeEnum.KEY_TYPE_STEER_DOWN)
        }
    }

    /**
     * Gets the KeyTypeEnum of the tapped option.
     */
    interface IMouseSelectResult {
        fun onSelect(type: KeyTypeEnum)
    }
}
