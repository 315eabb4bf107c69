/*
 * Generic base for login screens that ties a LoginVm subclass to a view binding on top of
 * BaseVMVBActivity. It holds the protocol keys in its companion, request timing values, the
 * verify-code countdown, a dialog reference and a protocol-click listener. onDestroy clears the
 * dialog and listener references so they do not outlive the activity.
 */
package com.valdeto.desktop.login_module.activity

import androidx.appcompat.app.AlertDialog
import androidx.viewbinding.ViewBinding
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.login_module.vm.LoginVm

/**
 * 登录模块的基类
 */
abstract class BaseLoginActivity<VM: LoginVm, VB: ViewBinding>: BaseVMVBActivity<VM, VB>() {
    companion object {
        private val logTag = "BaseLogin"

        var privacyProtocolKey = "protocal:privacy"           // 协议-隐私政策
        var agreeProtocolKey = "protocal:agree"              // 协议-使用条款协议

    }

    /**
     * Declared open so subclasses can set their own total timeout; it defaults to 60000 ms.
     */
    open val timeoutMillis: Long = 60000 // 超时的总的时间
    private val maxAttempts : Int = 2         // 超时了再次请求多少次
    private val delayMillis : Long = 5000     // 等待几秒后再次请求

    /**
     * How long a sent verify code blocks the resend button, 60000 ms.
     */
    val countDownTime: Long = 60000

    fun getCodeCountDownMillis(): Long = countDownTime

    var alertDialog: AlertDialog? = null    // 创建Dialog

    override fun onDestroy() {
        super.onDestroy()
        alertDialog = null
        protocalClickListener = null
    }

    // 协议的点击接口
    var protocalClickListener: IProtocalClick? = null
    interface IProtocalClick

}
