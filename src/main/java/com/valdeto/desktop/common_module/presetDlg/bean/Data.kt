package com.valdeto.desktop.common_module.presetDlg.bean

import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize

/**
 * 预设弹窗的单条数据
 */
@Parcelize
data class Data(
    val button1: String?,
    val button2: String?,
    val link1: String?,
    val link2: String?,
    val picturelink: String?,
    val text: String?,
    val title: String?,
    val type: String?,
    val checkbox: String?,
    var jumpType: Int = 0 // 默认0
) : BaseDTO(), Parcelable
