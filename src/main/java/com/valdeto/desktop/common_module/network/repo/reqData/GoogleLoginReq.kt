/*
 * Request body pairing an identity token with the machine id for Google login.
 */
package com.valdeto.desktop.common_module.network.repo.reqData

import com.valdeto.desktop.common_module.network.net.BaseDTO

data class GoogleLoginReq(
    val identityToken: String,
    val machineId: String
) : BaseDTO()
