/*
 * Carries one banner display for analytics, serialized by Gson as from and pic_id; equality and
 * hashing use both fields.
 */
package com.valdeto.desktop.common_module.newstat

import com.google.gson.annotations.SerializedName

class AdBannerViewBean( @JvmField @SerializedName(value = "from") val from: String,
                        @JvmField @SerializedName(value = "pic_id") val pic_id: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdBannerViewBean) return false

        if (from != other.from) return false
        if (pic_id != other.pic_id) return false

        return true
    }

    /**
     * The hash is 31 times the from hash plus the pic_id hash, with Int overflow wrapping as
     * usual.
     */
    override fun hashCode(): Int {
        var result = from.hashCode()
        result = 31 * result + pic_id.hashCode()
        return result
    }

    override fun toString(): String {
        return "AdBannerViewBean(from=$from, pic_id=$pic_id)"
    }
}
