package com.valdeto.desktop.common_module.network.repo.reqData

import com.valdeto.desktop.common_module.network.net.BaseDTO

/**
 *绑定手机号请求参数
 */
data class BindWxGetCodeReq(
    val user: BindUserInfo,
    val updater: WxUpdater,
) : BaseDTO()
