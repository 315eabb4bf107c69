/*
 * Holds one decoded cursor: its size, its hotspot, the raw decompressed pixel bytes and the Bitmap
 * built from them, and it can be passed between components as a Parcelable.
 */
package com.valdeto.desktop.common_module.mousecursor

import android.graphics.Bitmap
import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MouseCursor(
    var height: Int,
    var width: Int,
    var hotspot_x: Int,
    var hotspot_y: Int,
    var mouseData: ByteArray,
    var argbData: Bitmap?,
) : BaseDTO(), Parcelable {
    override fun toString(): String {
        return "MouseCursor(height=$height, width=$width, hotspot_x=$hotspot_x, hotspot_y=$hotspot_y)"
    }

    /**
     * Hashes the byte array by content, so two cursors whose pixel arrays are separate objects
     * with equal bytes get the same hash.
     */
    override fun hashCode(): Int {
        var result = height
        result = 31 * result + width
        result = 31 * result + hotspot_x
        result = 31 * result + hotspot_y
        result = 31 * result + mouseData.contentHashCode()
        result = 31 * result + (argbData?.hashCode() ?: 0)
        return result
    }
}
