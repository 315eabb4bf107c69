/*
 * Request data of three read-only strings (machine id, provider, passin); unlike most of its
 * neighbours it is not Parcelable.
 */
package com.valdeto.desktop.common_module.network.repo.reqData

import com.valdeto.desktop.common_module.network.net.BaseDTO

data class OneKeyLoginReq(
    val machineId: String,
    val provider: String,
    val passin: String
) : BaseDTO()
