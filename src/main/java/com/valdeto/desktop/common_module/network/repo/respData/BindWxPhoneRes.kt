/*
 * Three non-null strings in a BaseDTO; this one is not Parcelable.
 */
package com.valdeto.desktop.common_module.network.repo.respData

import com.valdeto.desktop.common_module.network.net.BaseDTO

data class BindWxPhoneRes(
    val code: String,
    val data: String,
    val errorMessage: String
) : BaseDTO()
