/*
 * Bundles five integer values into an immutable, parcelable data transfer object.
 */
package com.valdeto.desktop.product_module.model

import android.os.Parcelable

import com.valdeto.desktop.common_module.network.net.BaseDTO

import kotlinx.android.parcel.Parcelize

@Parcelize
data class  MouseFrequency constructor(
val n:Int  ,
val p:Int  ,
val t:Int  ,
val rp:Int ,
val  ru:Int,
)   : BaseDTO(),
    Parcelable {
    /**
     * Returning 0 declares no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
}
