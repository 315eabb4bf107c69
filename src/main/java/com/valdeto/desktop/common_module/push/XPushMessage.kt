/*
 * Carries a push notification's title, text, platform, payload, id, pass-through and click flags
 * and an extra map, and can pass between Android components as a Parcel. writeToParcel writes the
 * five strings first, then the two flags as bytes, then the map. The Parcel constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package com.valdeto.desktop.common_module.push

import android.os.Parcel
import android.os.Parcelable

import com.valdeto.desktop.common_module.network.net.BaseDTO

class XPushMessage() : BaseDTO(), Parcelable {
    var title: String? = null
    var description: String? = null
    var platform: String? = null
    var payload: String? = null
    var msgId: String? = null
    var passThrough = false
    var isClick = false
    var extra: Map<String, Any>? = null

    constructor(
        title: String?,
        description: String?,
        platform: String?,
        payload: String?,
        msgId: String?,
        passThrough: Boolean,
        isClick: Boolean,
        extra: Map<String, Any>?
    ) : this() {
        this.title = title
        this.description = description
        this.platform = platform
        this.payload = payload
        this.msgId = msgId
        this.passThrough = passThrough
        this.isClick = isClick
        this.extra = extra
    }

    /**
     * Must read in exactly the order writeToParcel writes, because changing one side alone shifts
     * every later field.
     */
    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        description = parcel.readString()
        platform = parcel.readString()
        payload = parcel.readString()
        msgId = parcel.readString()
        // A written 1 or 0 byte turns back into true or false here.
        passThrough = parcel.readByte() != 0.toByte()
        isClick = parcel.readByte() != 0.toByte()
        // extra always comes back as a fresh mutable map that readMap fills in place, loading
        // value classes with the system class loader.
        extra = mutableMapOf()
        parcel.readMap(extra as Map<String, Any>, ClassLoader.getSystemClassLoader())
    }

    companion object CREATOR : Parcelable.Creator<XPushMessage> {
        override fun createFromParcel(parcel: Parcel): XPushMessage {
            return XPushMessage(parcel)
        }

        override fun newArray(size: Int): Array<XPushMessage?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(platform)
        parcel.writeString(payload)
        parcel.writeString(msgId)
        parcel.writeByte(if (passThrough) 1 else 0)
        parcel.writeByte(if (isClick) 1 else 0)
        parcel.writeMap(extra)
    }

    override fun toString(): String {
        return "XPushMessage(title=$title, description=$description, platform=$platform, payload=$payload, msgId=$msgId, passThrough=$passThrough, isClick=$isClick, extra=$extra)"
    }


}
