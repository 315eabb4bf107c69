/*
 * Login user fields like LoginPcUser plus a non-null integer logintype; the string fields may be
 * null.
 */
package com.valdeto.desktop.common_module.network.repo.reqData

import com.valdeto.desktop.common_module.network.net.BaseDTO

data class LoginUser(
    var phone: String?,
    var email: String?,
    var token: String?,
    var logintype: Int,
    var areaCode: String?,
    var locale: String?
):BaseDTO(){
}
