package com.valdeto.desktop.controlled_module.utils

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.valdeto.desktop.common_module.router.service.IOnJumpToBuy
import com.valdeto.desktop.common_module.utils.DialogUtil
import com.valdeto.desktop.controlled_module.R
import com.valdeto.desktop.controlled_module.activity.PermissionNoticeActivity

/**
 * 无障碍授权相关弹窗：每个方法建出一个弹窗（不显示），按钮由调用方按需接管；
 * 没有 Activity 时返回 null
 */
object AccessibilityPermissionHelper {

    /**
     * 权限检查结果（权限 → 是否已授予），开启控制后清空
     */
    val permissionCache: MutableMap<String, Boolean> = HashMap()

    /**
     * 打开画中画引导页，引导用户到系统设置中开启无障碍服务
     */
    fun showAccessibilityGuide(activity: Activity?) {
        activity?.startActivity(Intent(activity, PermissionNoticeActivity::class.java))
    }

    /**
     * Built at 300 dp wide; btn_ok, where the layout has one, closes it.
     */
    private fun create(activity: Activity?, layoutId: Int, tag: String): Dialog? {
        activity ?: return null
        val dialog = DialogUtil.createDialog(activity, layoutId, 300, ViewGroup.LayoutParams.WRAP_CONTENT, tag)
        dialog.findViewById<View>(R.id.btn_ok)?.setOnClickListener { dialog.dismiss() }
        return dialog
    }

    fun createNoticeDialog(activity: Activity?): Dialog? =
        create(activity, R.layout.accessibility_notice_dialog, "accessibility_notice")

    fun createControlLimitDialog(activity: Activity?): Dialog? =
        create(activity, R.layout.accessibility_control_limit_dialog, "accessibility_control_limit")

    /**
     * Buying hands over to jumpToBuy with 1 for an official account, 0 otherwise; either button
     * closes the dialog.
     */
    fun createBuyDialog(activity: Activity?, isOfficialAccount: Boolean, jumpToBuy: IOnJumpToBuy?): Dialog? {
        val dialog = create(activity, R.layout.accessibility_risk_limit, "accessibility_buy") ?: return null
        dialog.findViewById<View>(R.id.btn_buy)?.setOnClickListener {
            dialog.dismiss()
            jumpToBuy?.onJump(if (isOfficialAccount) 1 else 0)
        }
        dialog.findViewById<View>(R.id.btn_cancel)?.setOnClickListener { dialog.dismiss() }
        return dialog
    }

    fun createAccountNotDialog(activity: Activity?): Dialog? =
        create(activity, R.layout.accessibility_account_not_dialog, "accessibility_account_not")

    fun createPermissionDialog(activity: Activity?): Dialog? =
        create(activity, R.layout.accessibility_permission_dialog, "accessibility_permission")

    fun createOpeningDialog(activity: Activity?): Dialog? =
        create(activity, R.layout.accessibility_risk_dialog, "accessibility_risk")

    fun createKeepAliveDialog(activity: Activity?): Dialog? =
        create(activity, R.layout.dialog_accessibility_confirm, "accessibility_keep_alive")

    fun createRemoteUpdateDialog(activity: Activity?): Dialog? =
        create(activity, R.layout.accessibility_not_allow_connect_dialog, "accessibility_remote_update")
}
