/*
 * Immutable record of a completed transfer, except for the mutable size, finish time and selection
 * flag.
 */
package com.valdeto.desktop.filetransport_module.bean

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable code from the eight constructor properties, so instances can
 * be put into a Bundle or Intent.
 */
@Parcelize
class FinishedFileBean(
	val type: FileListAdapterBeanType,
	val localPath: String?,
	val name: String?,
	var fileSize: Long,
	var finishTime: Long,
	val remotePath: String?,
	val isFile: Boolean,
	var isChecked: Boolean
) : Parcelable {
	override fun toString(): String {
		return "FinishedFileBean(type=$type, localPath=$localPath, name=$name, fileSize=$fileSize, finishTime=$finishTime, remotePath=$remotePath, isFile=$isFile, isChecked=$isChecked)"
	}
}
