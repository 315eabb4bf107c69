/*
 * Parcelable data holding a file count, total size and the URIs of shared files.
 */
package com.valdeto.desktop.common_module.sharefile

import android.net.Uri
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ShareFileInfo(var fileNum: Int = 0, var fileSize: Long = 0,val uriList: MutableList<Uri> = mutableListOf()) : Parcelable {

}
