package com.valdeto.desktop.login_module.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.net.response.CenterRes
import com.valdeto.desktop.common_module.net.response.ICenterResp
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.login_module.req.PhoneCodeReq
import com.valdeto.desktop.login_module.req.ResetPasswordReq
import com.valdeto.desktop.login_module.req.VerifyPhoneCodeReq

/**
 * The sign-in screens' center requests (send a code, check it, reset the password); each answer
 * is posted as a [LoginLiveDataBean] with the request's command byte.
 */
class LoginVm : BaseViewModel() {

    private val loginLiveData = MutableLiveData<LoginLiveDataBean?>()

    val loginLiveDataReadOnly: LiveData<LoginLiveDataBean?>?
        get() = loginLiveData

    fun getLoginLiveData(): LiveData<LoginLiveDataBean?>? = loginLiveData

    private fun callback(type: Byte) = object : ICenterResp() {
        override fun getType(): Byte = type

        override fun onResp(res: CenterRes?) {
            loginLiveData.postValue(LoginLiveDataBean(type, res?.resultMsg))
        }
    }

    private val codeCallback = callback(3)
    private val verifyCallback = callback(99)
    private val resetCallback = callback(23)

    /**
     * 获取验证码
     * @param account 手机号或邮箱
     * @param type 验证码类型
     */
    fun getVerifyCode(account: String, type: Int) {
        ProtoHelper.getInstance().sendAsync(PhoneCodeReq(account, type), codeCallback)
    }

    fun requestPhoneCode(account: String, type: Int) = getVerifyCode(account, type)

    fun checkVerifyCode(account: String, code: String) {
        val req = VerifyPhoneCodeReq().apply {
            phoneNumber = account
            phoneCode = code
        }
        ProtoHelper.getInstance().sendAsync(req, verifyCallback)
    }

    /**
     * The forgot-password screen checks the code under this name; the answer comes as type 99.
     */
    fun resetPassword(account: String, code: String) = checkVerifyCode(account, code)

    fun resetPassword(account: String, code: String, password: String) {
        ProtoHelper.getInstance().sendAsync(ResetPasswordReq(account, code, password, 0), resetCallback)
    }

    fun confirmResetPassword(account: String, code: String, password: String) =
        resetPassword(account, code, password)

    override fun onCleared() {
        ProtoHelper.getInstance().handleResponseAsync(codeCallback)
        ProtoHelper.getInstance().handleResponseAsync(verifyCallback)
        ProtoHelper.getInstance().handleResponseAsync(resetCallback)
        super.onCleared()
    }
}
