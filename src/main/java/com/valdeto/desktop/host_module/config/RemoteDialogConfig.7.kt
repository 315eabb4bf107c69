package com.valdeto.desktop.host_module.config

import android.app.Activity
import android.app.Dialog
import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.PopupWindow
import center.Center
import com.valdeto.desktop.common_module.base_view.OverseaDisconnectCountdownDialog
import com.valdeto.desktop.common_module.common.remote.BaseConfig
import com.valdeto.desktop.common_module.common.remote.BaseConfigCallback
import com.valdeto.desktop.common_module.event.DialogResEvent
import com.valdeto.desktop.common_module.mmkv.CustomizeProcessor
import com.valdeto.desktop.common_module.statemachine.BaseStateCallback
import com.valdeto.desktop.common_module.utils.DialogUtil
import com.valdeto.desktop.common_module.utils.MyStringUtil
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.utils.MobileFuncPop
import com.valdeto.desktop.host_module.view.MySurfaceView
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.product_module.model.ProductInfoModel
import com.valdeto.module_eventbus.IBus
import java.util.Stack

class RemoteDialogConfig : BaseConfig<BaseConfigCallback, BaseStateCallback.IScreenRecordStateCallBack>(), IBus.OnBusEventListener, MobileFuncPop.IOnMobileFunc {
    var keyCustomizeShown = false
    var anchorView: View? = null
    var dialogType: Int = 0
    var mobileFuncPop: MobileFuncPop? = null
    var callback: BaseConfigCallback? = null
    var countDownTimer: CountDownTimer? = null
    var activity: Activity? = null
    var surfaceView: MySurfaceView? = null
    var isRecording: Boolean = false
    var disconnectDialog: Dialog? = null
    var isCountdownRunning: Boolean = false
    var toolbarPopup: PopupWindow? = null
    var menuPopup: PopupWindow? = null
    var overseaCountdownDialog: OverseaDisconnectCountdownDialog? = null
    var functionPopup: PopupWindow? = null
    var customizeKeyboardPopup: PopupWindow? = null
    var shortcutPopup: PopupWindow? = null
    var alertDialog: Dialog? = null
    var tipDialog: Dialog? = null
    var confirmDialog: Dialog? = null
    var loadingDialog: Dialog? = null
    var isOverseaDialogShown: Boolean = false
    var exitDialog: Dialog? = null
    val eventCodeHide = 0
    val countdownMillis: Long = 0
    val delayMillis: Long = 0
    var productStack: Stack<ProductInfoModel> = Stack()
    lateinit var functionId : Center.FunctionID

    companion object {
        /**
         * This single instance is created on first access and shared by every caller.
         */
        val instance3: RemoteDialogConfig by lazy { RemoteDialogConfig() }
    }

    // 显示或关闭自定义键盘弹窗
    fun showCustomizeKeyboard(symbol:Int) {
        activity?.let {
            var isClose = false
            // Any earlier popup is dropped before a new one is built, so at most one custom
            // keyboard popup is referenced at a time.
            customizeKeyboardPopup?.let {
                if (it.isShowing) {
                    it.dismiss()
                    isClose = true
                }
                customizeKeyboardPopup = null
            }

            // Symbol 3 always closes. Symbol 1 toggles: it closes when a popup was just dismissed
            // and builds a new one otherwise. Any other value rebuilds the popup without reporting
            // a close.
            if (symbol == 3 || (symbol == 1 && !isClose)) {
                // Status 4001 with a keyboard height of 0 tells the listener that the custom
                // keyboard area no longer takes space.
                callback?.onConfigListener(
                    DialogResEvent.Builder().apply {
                        setResStatus(4001)
                        setKeyboardHeight(0)
                    }.build())
                ScreenUtil.setFullScreen(it)
                return
            }

            val customizeRoot = LayoutInflater.from(it)
                .inflate(R.layout.block_add_customize_keyboard, null)
            customizeKeyboardPopup =
                DialogUtil.x(it, customizeRoot, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)
            val block = customizeRoot.findViewById<ViewGroup>(R.id.block_add_customize_keyboard)
            val keyCustomize1 = customizeRoot.findViewById<CheckBox>(R.id.key_customize_1)
            val keyCustomize2 = customizeRoot.findViewById<CheckBox>(R.id.key_customize_2)
            val keyCustomize3 = customizeRoot.findViewById<CheckBox>(R.id.key_customize_3)
            val keyCustomize4 = customizeRoot.findViewById<CheckBox>(R.id.key_customize_4)
            val keyCustomize5 = customizeRoot.findViewById<CheckBox>(R.id.key_customize_5)
            val keyCustomize6 = customizeRoot.findViewById<CheckBox>(R.id.key_customize_6)
            val keyCustomize7 = customizeRoot.findViewById<CheckBox>(R.id.key_customize_7)
            val keyCustomize8 = customizeRoot.findViewById<CheckBox>(R.id.key_customize_8)

            val keyCustomizeList = mutableListOf<CheckBox>()
            keyCustomizeList.add(keyCustomize1)
            keyCustomizeList.add(keyCustomize2)
            keyCustomizeList.add(keyCustomize3)
            keyCustomizeList.add(keyCustomize4)
            keyCustomizeList.add(keyCustomize5)
            keyCustomizeList.add(keyCustomize6)
            keyCustomizeList.add(keyCustomize7)
            keyCustomizeList.add(keyCustomize8)

            val close1 = customizeRoot.findViewById<ImageView>(R.id.close1)
            val close2 = customizeRoot.findViewById<ImageView>(R.id.close2)
            val close3 = customizeRoot.findViewById<ImageView>(R.id.close3)
            val close4 = customizeRoot.findViewById<ImageView>(R.id.close4)
            val close5 = customizeRoot.findViewById<ImageView>(R.id.close5)
            val close6 = customizeRoot.findViewById<ImageView>(R.id.close6)
            val close7 = customizeRoot.findViewById<ImageView>(R.id.close7)
            val close8 = customizeRoot.findViewById<ImageView>(R.id.close8)

            val closeList = mutableListOf<ImageView>()
            closeList.add(close1)
            closeList.add(close2)
            closeList.add(close3)
            closeList.add(close4)
            closeList.add(close5)
            closeList.add(close6)
            closeList.add(close7)
            closeList.add(close8)

            val confirm = customizeRoot.findViewById<Button>(R.id.confirm)
            confirm.setOnClickListener {
                onCustomizeConfirmed(
                    this,
                    keyCustomize1,
                    keyCustomize2,
                    keyCustomize3,
                    keyCustomize4,
                    keyCustomize5,
                    keyCustomize6,
                    keyCustomize7,
                    keyCustomize8,
                    it
                )
            }

            // Each slot shows its saved combination. When nothing is stored the slot text is
            // empty.
            keyCustomize1.text = MmkvManager.getProcessor("customize")
                .getString(CustomizeProcessor.customizeKey1, "")
            keyCustomize2.text = MmkvManager.getProcessor("customize")
                .getString(CustomizeProcessor.customizeKey2, "")
            keyCustomize3.text = MmkvManager.getProcessor("customize")
                .getString(CustomizeProcessor.customizeKey3, "")
            keyCustomize4.text = MmkvManager.getProcessor("customize")
                .getString(CustomizeProcessor.customizeKey4, "")
            keyCustomize5.text = MmkvManager.getProcessor("customize")
                .getString(CustomizeProcessor.customizeKey5, "")
            keyCustomize6.text = MmkvManager.getProcessor("customize")
                .getString(CustomizeProcessor.customizeKey6, "")
            keyCustomize7.text = MmkvManager.getProcessor("customize")
                .getString(CustomizeProcessor.customizeKey7, "")
            keyCustomize8.text = MmkvManager.getProcessor("customize")
                .getString(CustomizeProcessor.customizeKey8, "")
            // This is a one-element array so the click handler can replace its value across calls.
            val str = arrayOf("")

            // This holds up to three parts of the first saved combination. A saved entry that
            // splits into more than three parts makes the index run past the array and throw.
            val checkStrs = arrayOfNulls<String>(3)

            // The first slot starts selected, so its saved combination is what gets marked in the
            // key grid below.
            keyCustomize1.isChecked = true
            close1.visibility = View.VISIBLE
            // Each part of the "+"-separated text is matched against the tag of every CheckBox in
            // the block, and matching keys are checked. For example, "Ctrl+C" checks the keys
            // tagged "Ctrl" and "C" and fills checkStrs with those two parts.
            for (index in MyStringUtil.splitPlusSeparated(keyCustomize1.text.toString()).indices) {
                val checkStr = MyStringUtil.splitPlusSeparated(keyCustomize1.text.toString())[index]
                for (i in 0 until block.childCount) {
                    val child = block.getChildAt(i)
                    if (child is CheckBox) {
                        val childCheckBox = child as CheckBox
                        // A CheckBox in the block without a tag makes toString throw here.
                        if (childCheckBox.tag.toString() == checkStr) {
                            childCheckBox.isChecked = true
                        }
                    }
                }

                // Empty parts leave their entry null, so a slot with no saved text adds nothing to
                // checkStrs.
                if ("" != checkStr) {
                    checkStrs[index] = checkStr
                }
            }
            // The same listener serves every visible child of the block, so every key shares one
            // checkStrs array.
            val listener = View.OnClickListener {
                onCheckBoxChanged(
                    checkStrs, keyCustomize1,
                    keyCustomize2,
                    keyCustomize3,
                    keyCustomize4,
                    keyCustomize5,
                    keyCustomize6,
                    keyCustomize7,
                    keyCustomize8,
                    it
                )
            }
            // Hidden children get no listener, so keys hidden by the layout cannot change the
            // combination.
            for (i in 0 until block.childCount) {
                val child = block.getChildAt(i)
                if (child.visibility == View.VISIBLE) {
                    child.setOnClickListener(listener)
                }
            }
            val listener2 = View.OnClickListener {
                onKeyCustomizeClicked(closeList, keyCustomizeList, str, block, checkStrs, it)
            }
            keyCustomizeList.forEach {
                it.setOnClickListener(listener2)
            }
            val listener3 = View.OnClickListener {
                onCloseClicked(
                    keyCustomize1,
                    keyCustomize2,
                    keyCustomize3,
                    keyCustomize4,
                    keyCustomize5,
                    keyCustomize6,
                    keyCustomize7,
                    keyCustomize8,
                    checkStrs,
                    block,
                    it
                )
            }
            closeList.forEach {
                it.setOnClickListener(listener3)
            }
            customizeKeyboardPopup?.setOnDismissListener {
                noop()
            }
            // The popup is not focusable, so touches and key events outside it still reach the
            // views underneath.
            customizeKeyboardPopup?.isFocusable = false
            // With clipping off, the popup can extend past the screen bounds while anchored at the
            // bottom.
            customizeKeyboardPopup?.isClippingEnabled = false
            customizeKeyboardPopup?.animationStyle = R.style.WindowAnimBottomToTop
            customizeKeyboardPopup?.showAtLocation(customizeRoot, Gravity.BOTTOM, 0, 0)
        }
    }

    /**
     * This returns the stored flag. The popup methods here do not update it.
     */
    fun isKeyCustomizeShown():Boolean {
        return keyCustomizeShown
    }

    fun showEndControlDialog(tips: String, layoutType:Int, showType: Int) {
        activity?.let {
            // Any dialog already open is dismissed before it is replaced, so only one end-control
            // dialog stays referenced.
            disconnectDialog?.dismiss()
            disconnectDialog =
                DialogUtil.e(it, tips,layoutType,false, "remote_end_control") {
                    onEndControlClicked(showType, this, it)
                }
            disconnectDialog?.setOnShowListener {
                onEndControlShown(this,it)
            }
            disconnectDialog?.setOnDismissListener {
                onEndControlDismissed(this,it)
            }
            ScreenUtil.adjustDialog(disconnectDialog)
            // The shown check avoids calling show on a dialog that is already visible. The dialog
            // may still be null if DialogUtil returned nothing.
            if (disconnectDialog != null && !disconnectDialog!!.isShowing) {
                disconnectDialog?.show()
            }
        }
    }
}
