/*
 * Mutable request data of phone, machinedId, area code and locale; it is not Parcelable.
 */
package com.valdeto.desktop.common_module.network.repo.reqData

import com.valdeto.desktop.common_module.network.net.BaseDTO

data class WxUpdater(
    var phone: String,
    var machinedId: String,
    var areaCode: String,
    var locale: String
) : BaseDTO()
