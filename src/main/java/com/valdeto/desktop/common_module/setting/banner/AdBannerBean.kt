/*
 * Carries one ad banner's description, size, per-device image addresses and jump target as a
 * parcelable value.
 */
package com.valdeto.desktop.common_module.setting.banner

import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AdBannerBean(
    var id: String,
    //描述
    var describe: String,
    //宽度
    var width: Int,
    //高度
    var height: Int,
    //手机显示的图片地址
    var imageUrlPhone: String,
    //平板显示的图片地址
    var imageUrlPad: String,
    //跳转类型
    var jumpType: Int,
    //跳转链接
    var jumpLink: String

) : BaseDTO(), Parcelable
