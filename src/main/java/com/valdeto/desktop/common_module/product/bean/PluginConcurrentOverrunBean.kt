/*
 * Carries an index and an optional device ID across Android Parcel boundaries. The secondary
 * constructor and writeToParcel must keep the same field order, int then string.
 */
package com.valdeto.desktop.common_module.product.bean

import android.os.Parcel
import android.os.Parcelable

class PluginConcurrentOverrunBean(var index: Int, var deviceId: String?) : Parcelable {
    /**
     * Reads in exactly the order writeToParcel writes, so changing either side alone misaligns
     * every later field.
     */
    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString())

    override fun toString(): String {
        return "PluginConcurrentOverrunBean(index=$index, deviceId='$deviceId')"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(index)
        parcel.writeString(deviceId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The Parcelable framework looks up this companion, named CREATOR, to rebuild instances and
     * typed arrays.
     */
    companion object CREATOR : Parcelable.Creator<PluginConcurrentOverrunBean> {
        override fun createFromParcel(parcel: Parcel): PluginConcurrentOverrunBean {
            return PluginConcurrentOverrunBean(parcel)
        }

        override fun newArray(size: Int): Array<PluginConcurrentOverrunBean?> {
            return arrayOfNulls(size)
        }
    }

}
