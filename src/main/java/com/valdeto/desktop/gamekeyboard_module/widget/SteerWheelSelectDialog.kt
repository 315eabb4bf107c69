/*
 * Shows a small centered dialog with two tappable containers for choosing a steer wheel layout,
 * and reports the choice through ISteelWheelSelectResult. The constructor builds the whole window
 * through setupViews and then tags the content view with the class name. The window is not dimmed,
 * not touch-modal and not focusable, so the screen behind stays visible and still gets outside
 * touches and key input.
 */
package com.valdeto.desktop.gamekeyboard_module.widget

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ScreenUtils
import com.valdeto.desktop.gamekeyboard_module.R
import com.valdeto.desktop.gamekeyboard_module.bean.KeyTypeEnum

class SteerWheelSelectDialog(val activity: Activity, cb: ISteelWheelSelectResult?) : Dialog(activity, R.style.KeyEditDialog) {

    lateinit var clUdlrContainer: ConstraintLayout// 上下左右
    lateinit var clWsadContainer: ConstraintLayout// wsad键盘

    private var callback: ISteelWheelSelectResult? =null  //回调事件
    private var resultListener: ISteelWheelSelectResult? =null  //回调事件


    init {
        callback = cb
        resultListener = cb
        // setupViews must run first: its setContentView installs the decor and the
        // android.R.id.content frame that the tag is then put on.
        setupViews();
        // 给内容视图打上本对话框的类名标记
        window?.decorView?.findViewById<View>(android.R.id.content)?.tag = SteerWheelSelectDialog::class.java.name
    }

    fun setupViews() {
        // 加载自定义布局到 Dialog
        val inflater = LayoutInflater.from(context)

        // With a null parent the XML root's layout params are dropped, so the dialog size comes
        // only from the WRAP_CONTENT attributes set below.
        val rootView = inflater.inflate(R.layout.dialog_steer_wheel_select, null)

        clUdlrContainer = rootView.findViewById(R.id.cl_udlr_container)
        clWsadContainer = rootView.findViewById(R.id.cl_wsad_container)

        // 获取Dialog的Window对象
        val dialogWindow: Window? = this.window
        // 去除背景变暗
        dialogWindow?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialogWindow?.setDimAmount(0f)
        // Passing the flag as both value and mask sets only that bit and leaves the other window
        // flags as they are.
        dialogWindow?.setFlags(
            //窗口外部的触摸事件传递给后面的窗口
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        )
        dialogWindow?.setFlags(
            //窗口不获取焦点
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )


        // 设置自定义布局为 Dialog 的内容视图
        setContentView(rootView)


        // 设置点击外部区域以取消 Dialog
        setCanceledOnTouchOutside(true)

        window?.setGravity(Gravity.CENTER)
        ScreenUtils.getScreenHeight()

        // 设置 Dialog 的宽度和高度
        val layoutParams = window?.attributes

        layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT // 宽度自适应内容
        layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT // 高度自适应内容
        // The attributes object is written back so the window applies the new width and height.
        window?.attributes = layoutParams


        // Each container maps to one key type: WSAD reports KEY_TYPE_STEER_WSAD and the arrow
        // container reports KEY_TYPE_STEER_DIRECTION.
        clWsadContainer.setOnClickListener {
            resultListener?.onKeyTypeSelected(KeyTypeEnum.KEY_TYPE_STEER_WSAD)
        }
        clUdlrContainer.setOnClickListener {
            resultListener?.onKeyTypeSelected(KeyTypeEnum.KEY_TYPE_STEER_DIRECTION)
        }
    }

    /**
     * Receives the key type picked in the dialog, once per tap on either container.
     */
    interface ISteelWheelSelectResult {
        fun onKeyTypeSelected(keyType: KeyTypeEnum)
    }


}
