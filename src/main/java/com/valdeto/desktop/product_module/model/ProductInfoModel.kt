/*
 * Describes one product, with its identifier, source, status, function list and expiry time, as a
 * mutable parcelable data transfer object.
 */
package com.valdeto.desktop.product_module.model

import android.os.Parcelable

import center.Center

import com.valdeto.desktop.common_module.network.net.BaseDTO

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ProductInfoModel constructor(
    var productId: Center.ProductID,
    var productType: Int,
    var productSource: Center.ProductSource,
    var productStatus: Int,
    var functions: MutableList<FunctionListModel>,
    var productExtInfo: Int,
    var productExpireTimeNew: Long
) : BaseDTO(),
    Parcelable {

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents() = 0
}
