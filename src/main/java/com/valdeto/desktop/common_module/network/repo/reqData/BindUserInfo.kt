/*
 * Request payload that pairs an account with an optional token.
 */
package com.valdeto.desktop.common_module.network.repo.reqData

import com.valdeto.desktop.common_module.network.net.BaseDTO

data class BindUserInfo(
    var account:String,
    var token:String?
):BaseDTO()
