/*
 * Shows and removes a full-screen whiteboard overlay window that draws on top of other apps.
 * showWhiteboard first checks whether the peer supports the whiteboard, then checks the overlay
 * permission. With the permission it adds the overlay at once; without it, a confirm dialog
 * requests the permission and adds the overlay once it is granted. addFloatView builds the window
 * params from whiteMode, which it keeps across calls together with showing, viewAdded and
 * floatView, and hideFloatView undoes that state or, in one detached case, keeps the overlay in
 * pen mode. Bus messages announce each show and hide.
 */
package com.valdeto.desktop.ui_custom_module.processor

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.graphics.PixelFormat
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.hjq.permissions.XXPermissions
import com.valdeto.desktop.common_module.base_activity.BaseActivity
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.utils.DialogUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MyAutoSizeUtils
import com.valdeto.desktop.common_module.utils.PermissionUtil
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.StringUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.ui_common_module.whiteboard.widget.WhiteboardFloatView
import com.valdeto.desktop.ui_custom_module.R
import com.valdeto.desktop.ui_custom_module.base.IBaseUIProcessor
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.todesk.module_utils.ThreadUtils
import belvitec.android.todesk.proto.Session

open class WhiteboardUIProcessor : IBaseUIProcessor {
    private val tag = "WhiteboardUIProcessor"
    private var floatView: WhiteboardFloatView? = null
    private var permissionDialog: Dialog? = null
    /**
     * Set true on every addFloatView and false on every hideFloatView; read back through
     * getIsShowing.
     */
    private var showing = false
    /**
     * Gates the hide bus message so it is sent only after addFloatView has put the view into the
     * window manager.
     */
    private var viewAdded = false// 添加到 wm 的
    /**
     * Current overlay mode; mode 1 makes the window let touches pass through (see addFloatView),
     * and every removal of the overlay resets it to 1.
     */
    private var whiteMode: Int = 1

    fun getIsShowing(): Boolean {
        return showing
    }

    fun showWhiteboard(context: Context, controlType: Int) {
        // Whether the controlled peer reported the whiteboard flag in its handshake, looked up by
        // the enum's numeric value.
        val isOpenWhiteboard =
            RemoteModuleConstant.getInstance().isControlledSupport(
                Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_Whiteboard.number
            )

        // 对端版本是否支持白板
        val isNewVersion = if (EnumClientType.Client_ToDeskIn.type == 3) {
            StringUtil.isNewerVersion(UserPref.getUserCode(), "3.1.0")
        } else {
            StringUtil.isNewerVersion(UserPref.getUserCode(), "4.7.1")
        }

        // Only controlType 0 is checked against peer support; other types go straight to the
        // permission check. With four controlled screens both the version and the flag must pass,
        // otherwise only the flag.
        if (controlType == 0) {
            if (UserPref.getControlledCount() == 4) {
                if (!isNewVersion || !isOpenWhiteboard) {
                    //当前版本没有白板功能 且 想要使用被控4台屏幕 则提示
                    ToastUtil.showCenterToastResId(R.string.service_40001)
                    return
                }
            } else {
                if (!isOpenWhiteboard) {
                    ToastUtil.showCenterToastResId(R.string.service_40001)
                    return
                }
            }
        }

        // Drawing over other apps needs the system alert window permission, so the overlay is
        // added directly only when it is already granted.
        val isPermissionGrant = XXPermissions.isGranted(context, Manifest.permission.SYSTEM_ALERT_WINDOW)
        LogX.i(tag, "isAlertWindowGrant = $isPermissionGrant  controlType = $controlType")
        if (isPermissionGrant) {
            addFloatView(context, controlType)
        } else {
            //对窗口权限不允许时候，自定义提示弹窗
            val topActivity = BaseActivity.getTopActivity()
            // With no top activity there is nothing to host the dialog, so the call ends without
            // showing anything.
            if (topActivity != null) {
                // The dialog is reused while it exists; its dismiss listener clears the field, so
                // a fresh dialog is built after each dismissal.
                if (permissionDialog == null) {
                    // Tablets get a width based on 360dp and phones one based on the full screen
                    // width, both passed through getDialogWidth.
                    val widthScreen = ScreenUtil.getDialogWidth(
                        topActivity,
                        if (MyAutoSizeUtils.isTablet()) {
                            ScreenUtil.dp2px(topActivity, 360f)
                        } else {
                            ScreenUtil.getScreenWidth(topActivity)
                        }
                    )
                    permissionDialog = DialogUtil.createDialog(
                        topActivity,
                        R.layout.dialog_confirm_new,
                        widthScreen.toInt(),
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        "whiteboard_overlay_permission"
                    )
                    val titleTextView =
                        permissionDialog?.findViewById<TextView>(R.id.title_tv)
                    // The shared confirm layout's title is hidden, leaving only the permission
                    // explanation.
                    titleTextView?.visibility = View.GONE

                    val contentTextView =
                        permissionDialog?.findViewById<TextView>(R.id.content_tv)
                    contentTextView?.text =
                        topActivity.getString(R.string.ui_custom_permission_comment)

                    val negativeButton =
                        permissionDialog?.findViewById<Button>(R.id.negative_btn)
                    negativeButton?.setOnClickListener { view: View ->
                        permissionDialog?.dismiss()
                    }

                    val positiveButton =
                        permissionDialog?.findViewById<Button>(R.id.positive_btn)
                    positiveButton?.setText(R.string.confirm)
                    // Confirm closes the dialog, requests the permission and, on a grant, adds the
                    // overlay through onPermissionResult with the same context and controlType.
                    positiveButton?.setOnClickListener { view: View ->
                        permissionDialog?.dismiss()
                        PermissionUtil.requestPermission(
                            context,
                            Manifest.permission.SYSTEM_ALERT_WINDOW,
                            "",
                            "",
                            object : PermissionUtil.IOnGetPermissions {
                                override fun onGranted(isAll: Boolean) = onPermissionResult(context, controlType, true)

                                override fun onDenied() = onPermissionResult(context, controlType, false)
                            }
                        )
                        // The dialog is dismissed once more 50 ms later on the main thread, after
                        // the permission request has started.
                        ThreadUtils.runDelayedOnMainThread(50) {
                            dismissDialog()
                        }

                    }
                    permissionDialog?.setOnDismissListener {
                        permissionDialog = null
                    }
                }
                permissionDialog?.show()
            }
        }
    }

    /**
     * A denial is dropped without any message; only a grant adds the overlay.
     */
    private fun onPermissionResult(
        context: Context,
        controlType: Int,
        allow: Boolean
    ) {
        if (allow) {
            addFloatView(context, controlType)
        }
    }

    private fun dismissDialog() {
        permissionDialog?.dismiss()
    }

    fun addFloatView(context: Context, controlType: Int) {
        // Mode 2 is kept across calls while the overlay stays; only controlType 3 (or removing the
        // overlay) switches it back to 1. In any other mode the new controlType replaces the mode.
        if (whiteMode == 2) {
            if (controlType == 3) {//如果是文本模式，白板控制，再次开启是画笔
                whiteMode = 1
            }
        } else {
            // Example: mode 1 with controlType 2 becomes mode 2; a later call with controlType 0
            // keeps mode 2, and a call with controlType 3 returns it to 1. From mode 1,
            // controlType 3 makes the mode 3.
            whiteMode = controlType
        }
        LogX.i("cstest", "addFloatView controlType=$controlType,whiteMode=$whiteMode")
        // The show message is sent on every call, including calls that only update an overlay
        // already added.
        BusProvider.getInstance().send("bus_white_board_show", null)
        showing = true
        val manager =
            context.getSystemService(Context.WINDOW_SERVICE)
        val wm = manager as? WindowManager
        val params = WindowManager.LayoutParams()
        // From Android O on, an overlay must use TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_PHONE.
        params.type =
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                WindowManager.LayoutParams.TYPE_PHONE
            }
        params.format = PixelFormat.TRANSLUCENT
        // 设置Window flag
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        // In mode 1 the window is also not touchable, so touches reach whatever lies beneath; in
        // any other mode the full-screen window takes the touches.
        if (whiteMode == 1) {
            params.flags =
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        }
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        // The first call creates and adds the view; later calls only swap in new params, so the
        // touch flags follow whiteMode, while the view's control mode is set here only when it is
        // created.
        if (floatView == null) {
            floatView = WhiteboardFloatView(context)
            floatView!!.setControlMode(controlType)
            wm?.addView(floatView, params)
            viewAdded = true
        } else {
            wm?.updateViewLayout(floatView, params)
        }
    }

    fun setControlMode(controlMode: Int) {
        getFloatView()?.setControlMode(controlMode)
    }

    fun hide(context: Context) {
        hideFloatView(context, false)
    }


    /**
     * hide passes false for isDetached, so a call through hide always removes the overlay.
     */
    fun hideFloatView(context: Context, isDetached: Boolean) {
        showing = false
        // The hide message goes out only if addFloatView has run since the last removal.
        if (viewAdded) {
            BusProvider.getInstance().send("bus_white_board_hide", null)
        }

        permissionDialog?.dismiss()
        // Detached in mode 2 with client type 2, the overlay stays: controlType 3 makes
        // addFloatView reset whiteMode to 1, update the layout so touches pass through again and
        // set showing back to true.
        if (isDetached && whiteMode == 2 && 2 == UserPref.getClientType()) {
            // 保留白板并切回画笔模式
            getFloatView()?.setControlMode(1)
            addFloatView(context, 3)
        } else {
            viewAdded = false
            whiteMode = 1
            // The view unregisters from the bus before it leaves the window manager. Clearing the
            // field makes the next addFloatView create a new view.
            if (floatView != null) {
                getFloatView()?.unregisterBus()
                val manager = context.getSystemService(
                    Context.WINDOW_SERVICE
                )
                val wm = manager as? WindowManager
                wm?.removeView(floatView)
                floatView = null
            }
        }
    }

    fun getFloatView(): WhiteboardFloatView? {
        return floatView
    }
}
