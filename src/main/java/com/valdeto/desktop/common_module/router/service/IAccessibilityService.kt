package com.valdeto.desktop.common_module.router.service

import android.app.Activity
import android.app.Dialog

/**
 * Every method takes a nullable Activity, so each implementation must handle null without showing
 * a dialog.
 */
interface IAccessibilityService : ICommonService {
    /**
     * 显示授权弹窗
     * @param activity 当前 Activity
     */
    fun showAccessibilityGuide(activity: Activity?)

    /**
     * 显示控制相关弹窗
     * @param activity 当前 Activity
     * @param inConnecting 是否在连接中
     */
    fun showControlDialog(activity: Activity?, inConnecting: Boolean)

    /**
     * 显示远程控制弹窗
     * @param activity 当前 Activity
     * @param inConnecting 是否在连接中
     */
    fun showRemoteControlDialog(activity: Activity?, inConnecting: Boolean)

    /**
     * 显示控制限制弹窗
     * @param activity 当前 Activity
     * @param type 弹窗类型
     * @param inConnecting 是否在连接中
     */
    fun showControlLimitDialog(activity: Activity?, type: Int, inConnecting: Boolean, callback: ShowControlLimitDialogCallback?)

    /**
     * 创建购买对话框
     *
     * @param activity 当前的Activity实例
     * @param inConntecting 是否处于连接状态
     * @param jumpToBuy 跳转到购买页面的回调
     * @return 购买对话框实例
     */
    fun createBuyDialog(activity: Activity?, inConntecting: Boolean, jumpToBuy: IOnJumpToBuy?): Dialog?

    /**
     * 显示开启远程控制的对话框
     *
     * @param activity 当前的Activity实例
     * @param isClose 控制服务是否已关闭标志
     */
    fun showOpenRemoteControlDialog(activity: Activity?, isClose: Boolean)

    /**
     * Frees what the service holds; call it when the dialogs are no longer needed.
     */
    fun release()

    /**
     * 显示控制权限流程
     *
     * @param activity 当前的Activity
     * @param show 是否需要显示对话框
     * @param closeCallback 关闭远程控制使用的回调
     * @param connectCallback 设置连接模式的回调
     * @param checkLoginCallback 检查用户登录状态的回调
     * @param captureCallback 显示打开远程屏幕捕获对话框的回调
     * @param openCallback 显示打开相机捕获对话框的回调
     */
    fun showControlPermissionFlow(
        activity: Activity?,
        show: Boolean,
        closeCallback: CloseControlUseCallback?,
        connectCallback: SetConnectModeCallback?,
        checkLoginCallback: CheckUserLoginStatusCallback?,
        captureCallback: ShowOpenRemoteScreenCaptureDialogCallback?,
        openCallback: ShowCameraCaptureDialogCallback?
    )

    /**
     * 请求无障碍权限
     *
     * @param toPermission 是否转到权限设置
     */
    fun requestAccessibilityPermission(
        activity: Activity?,
        isRemotePermission: Boolean,
        toPermission: Boolean,
        handler: AccessHandlerCallback? = null
    )

    /**
     * 打开无障碍服务设置页面
     * @param context 当前 Activity
     */
    fun openAccessibilitySettings(context: Activity?)

    /**
     * 显示开启控制权限的对话框
     *
     * @param activity 当前的Activity实例
     * @param closeCallback 关闭远程控制使用的回调
     * @param openControlCallback 开启控制的回调
     * @param captureCallback 显示打开远程屏幕捕获对话框的回调
     */
    fun showOpenControlDialog(
        activity: Activity?,
        closeCallback: CloseControlUseCallback?,
        openControlCallback: OpenControlCallback?,
        captureCallback: ShowOpenRemoteScreenCaptureDialogCallback?
    )

    /**
     * 检查无障碍服务是否启用
     *
     * @return 如果无障碍服务已启用，则返回true，否则返回false
     */
    fun isAccessibilityEnabled(): Boolean

    /**
     * 显示远程控制权限对话框
     *
     * @param activity 当前的Activity实例
     * @param transferControl 是否传递控制权限
     */
    fun showRemoteScreenCaptureDialog(activity: Activity?, transferControl: Boolean)

    /**
     * 显示打开远程绑定手机对话框
     * @param activity 当前 Activity
     * @param isFromBuy 是否来自购买流程
     * @param closeCallback 关闭控制使用的回调（可选）
     */
    fun showOpenRemoteBindPhoneDialog(
        activity: Activity?,
        isFromBuy: Boolean,
        closeCallback: CloseControlUseCallback? = null
    )

    /**
     * 显示打开远程登录对话框
     * @param activity 当前 Activity
     * @param isFromBuy 是否来自购买流程
     * @param closeCallback 关闭控制使用的回调（可选）
     */
    fun showOpenRemoteLoginDialog(
        activity: Activity?,
        isFromBuy: Boolean,
        closeCallback: CloseControlUseCallback? = null
    )

    /**
     * type picks the permission dialog variant, as with showControlLimitDialog.
     */
    fun showPermissionDialog(activity: Activity?, type: Int, inConntecting: Boolean)

    /**
     * 显示摄像头捕获对话框
     * @param activity 当前 Activity
     * @param isFromBuy 是否来自购买流程
     */
    fun showCameraCaptureDialog(activity: Activity?, isFromBuy: Boolean)

    /**
     * 显示远程屏幕弹窗
     * @param activity 当前 Activity
     * @param isFromBuy 是否来自购买流程
     */
    fun showRemoteScreenDialog(activity: Activity?, isFromBuy: Boolean)

    /** Turns the control through the accessibility service on or off (off when the remote session closes it). */
    fun setControlEnable(activity: Activity?, enable: Boolean)
}
