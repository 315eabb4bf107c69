/*
 * Holds one product entry for a device (item type, product ID, availability, ownership, icon state
 * and buy-button type), made parcelable through @Parcelize.
 */
package com.valdeto.desktop.common_module.product

import android.os.Parcelable

import center.Center

import com.valdeto.desktop.common_module.network.net.BaseDTO

import kotlinx.android.parcel.Parcelize

@Parcelize
data class DevicePluginBean(
    var itemType: Int,
    var productID: Center.ProductID,
    var isAvailable: Boolean,
    var isOwned: Boolean,
    var isIconEnable: Boolean,
    var buyBtnType: Int
) : BaseDTO(),
    Parcelable {
}
