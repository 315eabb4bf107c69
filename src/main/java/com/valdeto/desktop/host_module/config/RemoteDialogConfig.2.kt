package com.valdeto.desktop.host_module.config

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.PopupWindow

import center.Center

import com.valdeto.desktop.common_module.adapter.RecyclerViewAdapter
import com.valdeto.desktop.common_module.adapter.viewholder.RecyclerViewHolder
import com.valdeto.desktop.common_module.base_view.OverseaDisconnectCountdownDialog
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.common.remote.BaseConfig
import com.valdeto.desktop.common_module.common.remote.BaseConfigCallback
import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.core.protobean.ReqDisconnect
import com.valdeto.desktop.common_module.databinding.CommonDialogNoticeSelectItemBinding
import com.valdeto.desktop.common_module.event.DialogResEvent
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.router.service.IAccessibilityService
import com.valdeto.desktop.common_module.statemachine.BaseStateCallback
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MyStringUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.event.TouchReqEvent
import com.valdeto.desktop.host_module.model.CustomizeKey
import com.valdeto.desktop.host_module.req.ReqLogoff79
import com.valdeto.desktop.host_module.req.ReqReboot79
import com.valdeto.desktop.host_module.req.ReqShutdown79
import com.valdeto.desktop.host_module.utils.KeyboardHelper
import com.valdeto.desktop.host_module.utils.MobileFuncPop
import com.valdeto.desktop.host_module.utils.RemoteLinkPopWindow
import com.valdeto.desktop.host_module.view.MySurfaceView
import com.valdeto.desktop.host_module.view.ScreenWaitingDialog
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.product_module.model.ProductInfoModel
import com.valdeto.module_eventbus.IBus
import java.util.Stack

import kotlin.LazyThreadSafetyMode

import belvitec.android.todesk.proto.Session

class RemoteDialogConfig private constructor() :
    BaseConfig<BaseConfigCallback, BaseStateCallback.IScreenRecordStateCallBack>(),
    IBus.OnBusEventListener, MobileFuncPop.IOnMobileFunc {
    private var adapter: RecyclerViewAdapter<*>? = null
    private var activity: Activity? = null
    private var surfaceView: MySurfaceView? = null
    private var callback: BaseConfigCallback? = null
    var virtualScreen: Boolean = false
    var fullscreen: Boolean = false
    private var lastWidth: Int = 0
    private var productCode: Int = 0
    private var checkBox: CheckBox? = null
    private var loadingDialog: Dialog? = null
    private var tipDialog: Dialog? = null
    private var linkPopWindow: RemoteLinkPopWindow? = null
    private var isRecording: Boolean = false
    @Volatile
    private var pluginStack: Stack<ProductInfoModel> = Stack()
    private val TAG = "RemoteDialogConfig"
    private var dialogType: Int = 0
    var popupWindow: PopupWindow? = null
    var countDownTimer: CountDownTimer? = null
    var toolbarPopup: PopupWindow? = null
    var disconnectTimer: CountDownTimer? = null
    var hintDialog: Dialog? = null
    var selectCheckBox: CheckBox? = null
    private var controlUpdateDialog: Dialog? = null
    private var exitDialog: Dialog? = null
    private var connectDialog: Dialog? = null
    private var keyAdapter: RecyclerViewAdapter<*>? = null
    private var customizeKeyAdapter: RecyclerViewAdapter<*>? = null
    private var customizeKeyboardPopup: PopupWindow? = null
    private var accessibilityService: IAccessibilityService? = null
    private var buyPopup: PopupWindow? = null
    private var contentView: View? = null
    private var screenWaitingDialog: ScreenWaitingDialog? = null
    var functionGuideDialog: Dialog? = null
    private var noticeSelectDialog: Dialog? = null
    private var lockScreenFailDialog: Dialog? = null
    private var pluginChecking = false
    private var functionId: Center.FunctionID = Center.FunctionID.FUNC_DEFAULT
    private var overseaCountdownDialog: OverseaDisconnectCountdownDialog? = null
    private var cursorVisible: Boolean = false
    private var isPrivacyShowing: Boolean = false
    private var productInfoStack: Stack<ProductInfoModel> = Stack()
    private var lockScreenPending: Boolean = false
    private var connected: Boolean = false
    private var autoLockEnabled: Boolean = false
    private var isDisconnecting: Boolean = false
    private var inputLocked: Boolean = false
    private var isCountdownRunning: Boolean = false
    private var countdownSeconds: Int = 0
    private var selectedIndex: Int = 0
    private val defaultType: Int = 0
    private var currentFunction: Center.FunctionID = Center.FunctionID.FUNC_DEFAULT
    private var noRemindChecked: Boolean = false
    private var hasPendingUpgrade: Boolean = false
    private var endControlShowing: Boolean = false
    private val lockScreenFailRunnable = Runnable {
        handleLockScreenFail()
    }

    companion object {
        /**
         * One shared instance, created on first access under a lock so concurrent callers get the
         * same object.
         */
        val instance: RemoteDialogConfig by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            RemoteDialogConfig()
        }
    }

    /*** Selects a preset key combination and checks its keys in the group ***/
    private fun onKeyComboClick(
        imageViews: List<ImageView>,
        checkBoxes: List<CheckBox>,
        selected: Array<String>,
        group: ViewGroup,
        checkStrs: Array<String?>,
        view: View
    ) {
        // A null tag becomes the string "null" here and then fails in toInt below.
        val tag = view.tag.toString()
        for (i in 0 until imageViews.size) {
            imageViews[i].visibility = View.GONE
        }
        for (i in 0 until checkBoxes.size) {
            checkBoxes[i].isChecked = false
        }
        // The tag holds a 1-based slot number, so tag "3" selects imageViews[2] and checkBoxes[2];
        // a non-numeric tag throws NumberFormatException and a tag past the list size throws
        // IndexOutOfBounds.
        val position = tag.toInt() - 1
        imageViews[position].visibility = View.VISIBLE
        checkBoxes[position].isChecked = true
        selected[0] = checkBoxes[position].text.toString()
        // Unchecks every key in the group so only the keys of the chosen preset end up checked
        // below.
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is CheckBox && child.isChecked) {
                child.isChecked = false
            }
        }
        // checkStrs has three slots, so a preset may carry at most three keys; a fourth key would
        // throw ArrayIndexOutOfBounds at checkStrs[i].
        checkStrs[0] = null
        checkStrs[1] = null
        checkStrs[2] = null
        val length = MyStringUtil.splitKeys(selected[0]).size
        // Each key of the preset checks the group child whose tag equals it, e.g. a preset split
        // into "Ctrl" and "C" checks those two boxes and fills checkStrs[0] and checkStrs[1].
        for (i in 0 until length) {
            val key = MyStringUtil.splitKeys(selected[0])[i]
            for (j in 0 until group.childCount) {
                val child = group.getChildAt(j)
                if (child is CheckBox && child.tag.toString() == key) {
                    child.isChecked = true
                }
            }
            // An empty key leaves its slot null, so checkStrs keeps null for blank positions
            // rather than an empty string.
            if ("" != key) {
                checkStrs[i] = key
            }
        }
    }

    /*** Clears the preset slot whose close button was pressed ***/
    private fun onKeyCloseClick(
        box1: CheckBox,
        box2: CheckBox,
        box3: CheckBox,
        box4: CheckBox,
        box5: CheckBox,
        box6: CheckBox,
        box7: CheckBox,
        box8: CheckBox,
        checkStrs: Array<String?>,
        group: ViewGroup,
        view: View
    ) {
        // An id outside close1..close8 clears no slot, but the selection below is still reset.
        when (view.id) {
            R.id.close1 -> box1.text = ""
            R.id.close2 -> box2.text = ""
            R.id.close3 -> box3.text = ""
            R.id.close4 -> box4.text = ""
            R.id.close5 -> box5.text = ""
            R.id.close6 -> box6.text = ""
            R.id.close7 -> box7.text = ""
            R.id.close8 -> box8.text = ""
        }
        // Clearing a slot also drops the current key selection, so checkStrs and the checked boxes
        // stay in step.
        checkStrs[0] = null
        checkStrs[1] = null
        checkStrs[2] = null
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is CheckBox && child.isChecked) {
                child.isChecked = false
            }
        }
    }

    /*** Confirm button of the tip dialog: end control, reboot, log off or shut down ***/
    private fun onTipDialogConfirm(code: Int, view: View) {
        LogX.i(
            "cstest",
            "结束弹窗=" + (4002 == code) + ",islock=" + RemoteSignalConfig.instance.autoLockScreenEvent?.enable
        )
        // Code 4002 (end control) releases the surface before any further check, so even when the
        // lock screen notice is shown instead, the surface is already released.
        if (4002 == code) {
            RemotePageConfig.instance.releaseSurfaceView(surfaceView)
        }
        if (4002 == code) {
            val lockEvent = RemoteSignalConfig.instance.autoLockScreenEvent
            // Shows the lock screen notice instead of ending at once only when auto lock is off,
            // the screen is not locked, locking is supported, and the lock event came from this
            // device.
            if (lockEvent != null && !lockEvent.enable && !RemotePageConfig.instance.isScreenLocked() && isLockScreenSupported()) {
                val identify = RemoteSignalConfig.instance.autoLockScreenEvent?.identify?.toStringUtf8()
                if (identify == UserPref.deviceId) {
                    showLockScreenNotice()
                    // Returning here skips the callback, so the session is not ended until the
                    // notice is answered.
                    return
                }
            }
        }
        callback?.onConfigListener(DialogResEvent.build {
            when (code) {
                4002 -> {
                    val closeResponse = RemoteModuleConstant.getInstance().isPeerHandshakeBoolEnabled(
                        Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_CloseResponse.number
                    )
                    LogX.i(TAG, "SecureConnectTag, PeerHandshakeBoolType_CloseResponse = $closeResponse")
                    // When the peer supports close responses the disconnect request is sent and
                    // the timer restarted instead of finishing at once; otherwise the activity is
                    // told to finish with type 4000.
                    if (closeResponse) {
                        ProtoHelper.getInstance().sendReq(ReqDisconnect(), null)
                        // Cancel before start so a timer already running restarts from its full
                        // duration rather than running twice.
                        disconnectTimer?.let {
                            it.cancel()
                            it.start()
                        }
                    } else {
                        type = 4000
                        finish = true
                    }
                }
                4003 -> {
                    LogX.log("reboot ==============")
                    ProtoHelper.getInstance().sendControlReq(ReqReboot79(), null)
                    // Reboot and shutdown close the activity right after sending, while log off
                    // keeps it open.
                    finishActivity(activity)
                }
                4008 -> {
                    ProtoHelper.getInstance().sendControlReq(ReqLogoff79(), null)
                }
                4009 -> {
                    ProtoHelper.getInstance().sendControlReq(ReqShutdown79(), null)
                    finishActivity(activity)
                }
            }
        })
    }

    /**
     * Reports show and dismiss both as type 4006, told apart only by the showing flag.
     */
    private fun onDialogShow(dialog: DialogInterface) {
        callback?.onConfigListener(DialogResEvent.build {
            type = 4006
            showing = true
        })
    }

    private fun onDialogDismiss(dialog: DialogInterface) {
        callback?.onConfigListener(DialogResEvent.build {
            type = 4006
            showing = false
        })
    }

    private fun onEndControlClick(view: View) {
        // Hides dialog 3 before reporting 4002 so the end control flow starts with that dialog
        // gone.
        hideDialog(3)
        callback?.onConfigListener(DialogResEvent.build {
            type = 4002
        })
    }

    private fun onSwitchDialogClick(view: View) {
        // Replaces dialog 3 with dialog 2; the order keeps the two from being on screen together.
        hideDialog(3)
        showDialog(2)
    }

    private fun onHideDialogClick(view: View) {
        hideDialog(3)
    }

    /*** Sends a customized key: mouse buttons go through touch events, others as key strokes ***/
    private fun onCustomizeKeyClick(holder: RecyclerViewHolder, item: Any?) {
        // The item must be a CustomizeKey; any other type throws ClassCastException.
        val keys = (item as CustomizeKey).keys
        // Only a single key equal to the localized left or right mouse label is sent as a mouse
        // button; a combination containing that label goes out as key strokes.
        if (1 == keys.size) {
            if (keys[0] == BaseApplication.getStr(R.string.Keyboard_Button_LeftMouse)) {
                RemoteTouchConfig.instance.onReq(TouchReqEvent.build {
                    type = 1005
                    mouseButton = 1007
                })
            } else if (keys[0] == BaseApplication.getStr(R.string.Keyboard_Button_RightMouse)) {
                RemoteTouchConfig.instance.onReq(TouchReqEvent.build {
                    type = 1005
                    mouseButton = 1008
                })
            } else {
                KeyboardHelper.sendKeys(*keys)
            }
        } else {
            KeyboardHelper.sendKeys(*keys)
        }
    }

    private fun onFinishClick(view: View) {
        callback?.onConfigListener(DialogResEvent.build {
            type = 4000
            finish = true
        })
    }

    private fun onNoticeLeftClick(binding: CommonDialogNoticeSelectItemBinding, view: View) {
        // The "do not remind" flag and the lock choice are stored per controlled id, so each
        // remote device keeps its own answer.
        MmkvManager.getMmkv("remote").encode(
            ControlConnector.getInstance().controlledId + RemoteProcessor.KEY_NOT_REMIND,
            binding.checkBox.isChecked
        )
        // The left button stores false and the right button true as the lock choice; both then
        // apply the choice before the dialog closes.
        MmkvManager.getMmkv("remote").encode(ControlConnector.getInstance().controlledId + RemoteProcessor.KEY_LOCK_CHOICE, false)
        applyLockScreenChoice()
        noticeSelectDialog?.dismiss()
    }

    private fun onNoticeRightClick(binding: CommonDialogNoticeSelectItemBinding, view: View) {
        MmkvManager.getMmkv("remote").encode(
            ControlConnector.getInstance().controlledId + RemoteProcessor.KEY_NOT_REMIND,
            binding.checkBox.isChecked
        )
        MmkvManager.getMmkv("remote").encode(ControlConnector.getInstance().controlledId + RemoteProcessor.KEY_LOCK_CHOICE, true)
        applyLockScreenChoice()
        noticeSelectDialog?.dismiss()
    }

    private fun onLockScreenFailConfirm(view: View) {
        LogX.i(TAG, "SecureConnectTag, handleLockScreenFail, finishRemoteControl")
        // Ends the remote session before dismissing, so the dialog is closed even though control
        // has already finished.
        finishRemoteControl()
        lockScreenFailDialog?.dismiss()
    }

    fun handlePluginBuyFromServer(code: Int, functionId: Center.FunctionID) {
        // The function id is recorded even when it is FUNC_DEFAULT and nothing is shown.
        this.currentFunction = functionId
        if (Center.FunctionID.FUNC_DEFAULT == functionId) {
            LogX.d(TAG, "handlePluginBuyFromServer, return by FUNC_DEFAULT...")
            return
        }
        // The dialog is shown on the UI thread of the current activity; with no activity nothing
        // happens.
        activity?.run {
            runOnUiThread {
                showPluginBuyDialog(code, this, functionId)
            }
        }
    }

}
