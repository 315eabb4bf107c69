/*
 * User fields for a login request; every field is nullable, so any of them may be left null.
 */
package com.valdeto.desktop.common_module.network.repo.reqData

import com.valdeto.desktop.common_module.network.net.BaseDTO

data class LoginPcUser(
    var phone: String?,
    var email: String?,
    var token: String?,
    var areaCode: String?,
    var locale: String?
) : BaseDTO()
