package com.valdeto.desktop.product_module.bean

import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import com.valdeto.desktop.product_module.utils.ProductPayUtil
import kotlinx.android.parcel.Parcelize

/**
 * Request body for buying products with a coupon; returnUrl defaults to ProductPayUtil.paymentIndexUrl() when
 * the caller omits it.
 */
@Parcelize
data class BuyWithCouponReq(
    val products: List<Product>,
    val chargeType: Int,
    val channel: Int,
    var couponCode: String,
    var returnUrl: String = ProductPayUtil.paymentIndexUrl()//跳转地址
) : BaseDTO(), Parcelable
