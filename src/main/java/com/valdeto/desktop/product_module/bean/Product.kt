/*
 * Parcelable data object holding a product's numeric id and spuId, extending BaseDTO.
 */
package com.valdeto.desktop.product_module.bean

import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Product(
    val id: Int,

    val spuId: String,
) : BaseDTO(), Parcelable
