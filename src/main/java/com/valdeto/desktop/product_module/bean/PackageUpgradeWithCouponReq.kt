/*
 * Parcelable BaseDTO request body for upgrading one spuId with a coupon code.
 */
package com.valdeto.desktop.product_module.bean

import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import com.valdeto.desktop.product_module.utils.ProductPayUtil
import kotlinx.android.parcel.Parcelize

/**
 * When the caller omits returnUrl, ProductPayUtil.paymentIndexUrl() is called for each new
 * instance.
 */
@Parcelize
data class PackageUpgradeWithCouponReq(
    val spuId: String,
    val chargeType: Int,
    val channel: Int,
    var couponCode: String,
    var returnUrl: String = ProductPayUtil.paymentIndexUrl()//跳转地址
) : BaseDTO(), Parcelable
