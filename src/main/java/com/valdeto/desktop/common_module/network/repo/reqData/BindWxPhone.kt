package com.valdeto.desktop.common_module.network.repo.reqData

import com.valdeto.desktop.common_module.network.net.BaseDTO

/**
 *绑定微信手机号请求参数
 */
data class BindWxPhone(
    val code: String,
    val phone: String,
    val ask: Int,
    var areaCode: String,
    var locale: String
) : BaseDTO()
