package com.valdeto.desktop.product_module.bean

import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import com.valdeto.desktop.product_module.utils.ProductPayUtil
import kotlinx.android.parcel.Parcelize

/**
 * Upgrade request for one spuId; returnUrl default comes from ProductPayUtil.paymentIndexUrl(), evaluated at
 * construction time.
 */
@Parcelize
data class PackageUpgradeReq(
    val spuId: String,
    val chargeType: Int,
    val channel: Int,
    var returnUrl: String = ProductPayUtil.paymentIndexUrl()//跳转地址
) : BaseDTO(), Parcelable
