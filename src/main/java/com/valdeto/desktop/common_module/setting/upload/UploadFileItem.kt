package com.valdeto.desktop.common_module.setting.upload

import android.os.Parcelable

import com.valdeto.desktop.common_module.network.net.BaseDTO

import kotlinx.android.parcel.Parcelize

/**
 * 待上传显示
 */
@Parcelize
data class UploadFileItem(
    var fileName: String,
    var filePath: String,
    var dateStr: String,
    var hourStr: String
) :BaseDTO(),Parcelable
