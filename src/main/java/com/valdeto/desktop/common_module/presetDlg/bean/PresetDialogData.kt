package com.valdeto.desktop.common_module.presetDlg.bean

import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize

/**
 * 预设弹窗的列表数据
 */
@Parcelize
data class PresetDialogData(
    val data: List<Data>?,
    val md5: String,
    val url: String
) : BaseDTO(), Parcelable
