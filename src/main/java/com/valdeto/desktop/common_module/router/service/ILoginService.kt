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
}
