package com.valdeto.desktop.product_module.bean

import android.os.Parcelable

import com.valdeto.desktop.common_module.network.net.BaseDTO
import com.valdeto.desktop.product_module.utils.ProductPayUtil

import kotlinx.android.parcel.Parcelize

/**
 * 购买指定产品
 */
@Parcelize
data class BuyReq(
    val products: List<Product>,
    val chargeType: Int,
    val channel: Int,
    var returnUrl: String = ProductPayUtil.paymentIndexUrl(),
) : BaseDTO(), Parcelable
