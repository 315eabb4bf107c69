/*
 * Holds nine on/off gesture flags, all enabled by default, and passes them between Android
 * components as a Parcelable. The parcel constructor and writeToParcel move one byte per flag in
 * the same fixed order, so a parcel written by one is read back correctly by the other. Android
 * uses CREATOR to rebuild instances from a parcel.
 */
package com.valdeto.desktop.common_module.model

import android.os.Parcel
import android.os.Parcelable

class GestureSettingModel() : Parcelable{

    var isGesture1Enabled:Boolean = true
    var isGesture2Enabled:Boolean = true
    var isGesture3Enabled:Boolean = true
    var isGesture4Enabled:Boolean = true
    var isGesture5Enabled:Boolean = true
    var isGesture6Enabled:Boolean = true
    var isGesture7Enabled:Boolean = true
    var isGesture8Enabled:Boolean = true
    var isGesture9Enabled:Boolean = true

    /**
     * Reads the flags in the same order that writeToParcel writes them, and any nonzero byte
     * counts as true. Adding or reordering a flag means changing both methods together.
     */
    constructor(parcel: Parcel) : this() {
        isGesture1Enabled = parcel.readByte() != 0.toByte()
        isGesture2Enabled = parcel.readByte() != 0.toByte()
        isGesture3Enabled = parcel.readByte() != 0.toByte()
        isGesture4Enabled = parcel.readByte() != 0.toByte()
        isGesture5Enabled = parcel.readByte() != 0.toByte()
        isGesture6Enabled = parcel.readByte() != 0.toByte()
        isGesture7Enabled = parcel.readByte() != 0.toByte()
        isGesture8Enabled = parcel.readByte() != 0.toByte()
        isGesture9Enabled = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (isGesture1Enabled) 1 else 0)
        parcel.writeByte(if (isGesture2Enabled) 1 else 0)
        parcel.writeByte(if (isGesture3Enabled) 1 else 0)
        parcel.writeByte(if (isGesture4Enabled) 1 else 0)
        parcel.writeByte(if (isGesture5Enabled) 1 else 0)
        parcel.writeByte(if (isGesture6Enabled) 1 else 0)
        parcel.writeByte(if (isGesture7Enabled) 1 else 0)
        parcel.writeByte(if (isGesture8Enabled) 1 else 0)
        parcel.writeByte(if (isGesture9Enabled) 1 else 0)
    }

    /**
     * Returns 0 because every field is a plain boolean and none is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GestureSettingModel> {
        override fun createFromParcel(parcel: Parcel): GestureSettingModel {
            return GestureSettingModel(parcel)
        }

        override fun newArray(size: Int): Array<GestureSettingModel?> {
            return arrayOfNulls(size)
        }
    }
}
