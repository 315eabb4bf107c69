/*
 * Immutable request data bundling account, machine id, phone, source type and platform strings for
 * a single check call.
 */
package com.valdeto.desktop.common_module.network.repo.reqData

import com.valdeto.desktop.common_module.network.net.BaseDTO

data class CheckPhoneRepeatReq(
    val account: String,
    val machineId: String,
    val phone: String,
    val sourceType: String,
    val platform: String
) : BaseDTO()
