package com.valdeto.desktop.common_module.network.repo.reqData

import com.valdeto.desktop.common_module.network.net.BaseDTO

/**
 * 自动登录请求
 */
data class AutoLoginReq(var machineId: String?, var user: LoginUser?) : BaseDTO() {
}
