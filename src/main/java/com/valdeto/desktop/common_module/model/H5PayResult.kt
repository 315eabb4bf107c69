/*
 * Carries a payment result as a BaseDTO that @Parcelize also makes Parcelable: the order id, pay
 * type, renewal flag, result code and message.
 */
package com.valdeto.desktop.common_module.model

import android.os.Parcelable

import com.valdeto.desktop.common_module.network.net.BaseDTO

import kotlinx.android.parcel.Parcelize

@Parcelize
class H5PayResult(
    var orderId: String?,
    var payType: Int,
    var isRenew:Boolean,
    var resultCode: Int,
    var resultMsg:String?
):BaseDTO(),Parcelable{
    override fun toString(): String {
        return "H5PayResult(orderId=$orderId, payType=$payType, isRenew=$isRenew, resultCode=$resultCode, resultMsg=$resultMsg)"
    }


}
