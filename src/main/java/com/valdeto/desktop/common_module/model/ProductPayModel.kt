/*
 * Carries one product's purchase details as a Parcelable data class: prices, descriptive texts,
 * order, duration and payment codes, and coupon data. @Parcelize writes every constructor property
 * into a Parcel. Prices, duration, payment type and coupon fields are var, so they can change
 * after construction. Because they are data-class properties, such changes also change equals and
 * hashCode.
 */
package com.valdeto.desktop.common_module.model

import android.os.Parcelable

import center.Center

import com.valdeto.desktop.common_module.network.net.BaseDTO

import kotlinx.android.parcel.Parcelize

/**
 * 类描述：(支付共享model)
 */
@Parcelize
data class ProductPayModel(
    val requestId: Int,
    val productId: Center.ProductID,
    val functionId: Center.FunctionID,
    val productName: String,
    val productImageList: List<String>,
    var monthPrice: Double,
    var yearPrice: Double,
    val isAllUseCoupon: Boolean,
    val productDesc: String,
    // 订单类型 0-普通购买 1-续费 2-升级 3-试用  4-加购 5-代付
    val orderType: Int,
    val monthTopDesc: String,
    val monthBottomDesc: String,
    val yearTopDesc: String,
    val yearBottomDesc: String,
    val descLink: String = "",
    //     时长类型 4-月付 5-年付
    var timeType: Int = TYPE_TIME_MONTHLY,
    //     支付类型 4-paypal 5-Stripe
    var payType: Int = PAY_TYPE_PAYPAL,
    var couponReqCode: String = "",
    var couponInfo: String = "",
    var lastProductChargeType: Int = 0,
) : BaseDTO(), Parcelable {
    /**
     * Integer codes for timeType, payType and orderType; the numbers 4 and 5 mean a duration in
     * timeType but a payment provider in payType.
     */
    companion object {
        const val TYPE_TIME_MONTHLY = 4
        const val TYPE_TIME_YEARLY = 5

        const val PAY_TYPE_PAYPAL = 4
        const val PAY_TYPE_STRIPE = 5

        const val ORDER_TYPE_BUY = 0 //  0-普通购买
        const val ORDER_TYPE_RENEW = 1 //  1-续费
        const val ORDER_TYPE_UPGRADE = 2 //   2-升级
        const val ORDER_TYPE_TRY = 3 //   3-试用
        const val ORDER_TYPE_ADD_BUY = 4 //    4-加购
        const val ORDER_TYPE_PROXY = 5 //     5-代付

    }

    // functionId 和 descLink 不参与输出
    override fun toString(): String {
        // Replaces the generated data-class toString; a property added to the constructor stays
        // out of this text unless added here.
        return "ProductPayModel(requestId=$requestId, productId=$productId, productName='$productName', " +
            "productImageList=$productImageList, monthPrice=$monthPrice, yearPrice=$yearPrice, " +
            "isAllUseCoupon=$isAllUseCoupon, productDesc='$productDesc', orderType=$orderType, " +
            "monthTopDesc='$monthTopDesc', monthBottomDesc='$monthBottomDesc', yearTopDesc='$yearTopDesc', " +
            "yearBottomDesc='$yearBottomDesc', timeType=$timeType, payType=$payType, " +
            "couponReqCode='$couponReqCode', couponInfo='$couponInfo', " +
            "lastProductChargeType=$lastProductChargeType)"
    }
}
