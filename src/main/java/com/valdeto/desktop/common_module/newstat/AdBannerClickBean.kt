/*
 * Carries one banner click for analytics, with Gson writing the fields under the names from,
 * pic_id and click_event; equality compares all three fields.
 */
package com.valdeto.desktop.common_module.newstat

import com.google.gson.annotations.SerializedName

class AdBannerClickBean(@JvmField @SerializedName(value = "from") val from: String,
                        @JvmField @SerializedName(value = "pic_id") val pic_id: String,
                        @JvmField @SerializedName(value = "click_event") val click_event: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdBannerClickBean) return false

        if (from != other.from) return false
        if (pic_id != other.pic_id) return false
        if (click_event != other.click_event) return false

        return true
    }

    /**
     * Folds the three string hashes together with the multiplier 31, so equal beans hash alike and
     * the order of the fields affects the result.
     */
    override fun hashCode(): Int {
        var result = from.hashCode()
        result = 31 * result + pic_id.hashCode()
        result = 31 * result + click_event.hashCode()
        return result
    }

    override fun toString(): String {
        return "AdBannerClickBean(from=$from, pic_id=$pic_id, click_event=$click_event)"
    }

}
