/*
 * Request data that wraps one LoginPcUser in a mutable user field.
 */
package com.valdeto.desktop.common_module.network.repo.reqData

import com.valdeto.desktop.common_module.network.net.BaseDTO

data class LoginPcReq(
    var user: LoginPcUser,
):BaseDTO(){
}
