/*
 * Holds call and SMS blacklists, fuzzy-match keywords and a call-interception flag as an immutable
 * parcelable value; each list may be null, which readers must treat apart from an empty list.
 */
package com.valdeto.desktop.common_module.setting.callAndSms

import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CallAndSmsConfig(
    /**
     * 电话黑名单
     */
    val dialList :List<String>?,
    /**
     * 短信黑名单
     */
    val smsList :List<String>?,
    /**
     * 模糊查询的关键词
     */
    val fuzzyList :List<String>?,
    /**
     * 是否拦截电话状态
     */
    val isInterceptCallState :Boolean

):BaseDTO(), Parcelable
