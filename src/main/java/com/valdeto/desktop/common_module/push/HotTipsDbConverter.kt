/*
 * Room type converters that turn a HotTipsDb list into JSON text through GsonUtil and parse it
 * back.
 */
package com.valdeto.desktop.common_module.push

import android.text.TextUtils

import androidx.room.TypeConverter

import com.google.gson.reflect.TypeToken

import com.valdeto.desktop.common_module.utils.GsonUtil
import com.valdeto.desktop.common_module.utils.LogX

class HotTipsDbConverter {

    @TypeConverter
    fun toJson2(hotTips: List<HotTipsDb>?): String {
        return GsonUtil.toJson3(hotTips)
    }

    @TypeConverter
    fun stringToObject(json: String?): List<HotTipsDb>? {
        try {
            // Null or empty input skips parsing and yields null, and a parse exception is logged
            // and also yields null.
            if (!TextUtils.isEmpty(json)) {
                // TypeToken keeps the generic List element type that erasure would otherwise drop.
                val type = object : TypeToken<List<HotTipsDb>>() {}.type
                return GsonUtil.fromJson2(json, type)
            }
        } catch (e: Exception) {
            LogX.errorWithTag("HotTipsDbConverter", "parse error = $e")
        }
        return null
    }
}
