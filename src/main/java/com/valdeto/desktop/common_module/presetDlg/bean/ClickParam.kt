package com.valdeto.desktop.common_module.presetDlg.bean

import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize

/**
 * 弹窗点击后的参数
 * @param jumpType 跳转类型
 * @param linkUrk 跳转的url
 */
@Parcelize
data class ClickParam(
    val linkUrk: String?,
    val jumpType: Int
) : BaseDTO(), Parcelable
