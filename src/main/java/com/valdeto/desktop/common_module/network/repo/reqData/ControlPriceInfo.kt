/*
 * Immutable request data pairing a token with an integer count.
 */
package com.valdeto.desktop.common_module.network.repo.reqData

import com.valdeto.desktop.common_module.network.net.BaseDTO

data class ControlPriceInfo(
    val token: String,
    val num: Int
) : BaseDTO()
