package com.valdeto.desktop.product_module.bean

import android.os.Parcelable

import com.valdeto.desktop.common_module.network.net.BaseDTO
import com.valdeto.desktop.product_module.utils.ProductPayUtil

import kotlinx.android.parcel.Parcelize

/**
 * 下单
 */
@Parcelize
data class AddBuyReq(
    val spuId : String,
    val chargeType: Int,
    val channel : Int,
    var returnUrl: String = ProductPayUtil.paymentIndexUrl(),
    var amount : Int = 1
) : BaseDTO(), Parcelable
