package com.valdeto.desktop.common_module.network.repo.reqData

import com.valdeto.desktop.common_module.network.net.BaseDTO

/**
 *绑定手机号请求参数
 */
data class BindMobilePhone(
    val code: String,
    val phone: String,
    var areaCode: String,
    var locale: String
) : BaseDTO()
