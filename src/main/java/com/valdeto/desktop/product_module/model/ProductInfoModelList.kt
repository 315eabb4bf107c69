/*
 * Wraps a mutable list of product info models as a parcelable data transfer object.
 */
package com.valdeto.desktop.product_module.model

import android.os.Parcelable

import com.valdeto.desktop.common_module.network.net.BaseDTO

import kotlinx.android.parcel.Parcelize

@Parcelize
class ProductInfoModelList constructor() : BaseDTO(),
    Parcelable {

    /**
     * Starts empty, so callers fill it after the no-argument constructor.
     */
    var productInfoModelList: MutableList<ProductInfoModel> = mutableListOf()
    override fun toString(): String {
        return "ProductInfoModelList(productInfoModelList=$productInfoModelList)"
    }

    override fun describeContents() = 0
}
