/*
 * Parcelable BaseDTO request holding products, charge type, channel and a mutable coupon code.
 */
package com.valdeto.desktop.product_module.bean

import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize

/**
 * Unlike BuyWithCouponReq, it has no returnUrl.
 */
@Parcelize
data class PriceCouponCodeReq(
    val products: List<Product>,
    val chargeType: Int,
    val channel: Int,
    var couponCode: String
) : BaseDTO(), Parcelable
