package com.valdeto.desktop.common_module.router.service

import android.os.Bundle
import center.Center
import java.util.HashMap

interface ILoginService : ICommonService {

    fun setUserToken(token: String)

    fun isLoggedIn(): Boolean

    fun setAutoLogin(autoLogin: Boolean)

    fun setUpdateInfo(updateInfo: Center.UpdateInfo?)

    fun checkLoginState()

    /**
     * The returned pre-check status comes back synchronously, while the login outcome arrives
     * later through the optional callback, which defaults to null.
     */
    fun doLoginDeskIn(
        loginType: LoginType,
        params: HashMap<LoginParamKey, String>?,
        callback: ILoginCallback? = null
    ): EnumLoginPreCheckStatus

    fun onLoginSuccess()

    fun release()

    fun clearLoginCache()
    /**
     * Returns an Int code taken from the bundle, which may itself be null.
     */
    fun parseLoginIntent(bundle: Bundle?): Int
    fun logout()

    /**
     * Opens the entrance screen unless another LoginActivityType is passed.
     */
    fun startLoginActivity(loginEntranceAccount: LoginActivityType = LoginActivityType.LOGIN_ENTRANCE)

    /**
     * Asks whether the account (a phone number when isPhone) is registered: onResult(true) when it
     * is, onError when no answer can be had.
     */
    fun checkAccount(account: String, isPhone: Boolean, onResult: (Boolean) -> Unit, onError: () -> Unit)

    /**
     * Sends a verify code of codeType to the account; onSent gets the token that later calls pass
     * back.
     */
    fun sendVerifyCode(account: String, areaCode: String, locale: String, codeType: String, onSent: (String?) -> Unit, onError: () -> Unit)

    fun checkVerifyCode(
        token: String, machineId: String, code: String, phone: String, email: String, areaCode: String,
        verifyType: Int, password: String, onSuccess: () -> Unit, onError: () -> Unit
    )

    /**
     * Registers the phone with the checked code and password, then signs in with them; the sign-in
     * answer goes to the login callbacks.
     */
    fun register(
        token: String, machineId: String, code: String, phone: String, email: String, areaCode: String,
        verifyType: Int, password: String, onSuccess: () -> Unit, onError: () -> Unit
    )
}
