/*
 * ILoginService.doLoginDeskIn takes this callback, which receives the wrapped login result and a
 * result message, either of which may be null.
 */
package com.valdeto.desktop.common_module.router.service

import center.Center
import com.valdeto.desktop.common_module.wrapper.UserLoginResultWrapper

interface ILoginCallback {
    fun onLoginResult(
        result: UserLoginResultWrapper?,
        resultMsg: Center.ResultMsg?
    )
}
