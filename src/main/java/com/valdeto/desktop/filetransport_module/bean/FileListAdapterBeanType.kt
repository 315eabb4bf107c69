/*
 * Three transfer directions, each with a fixed integer code.
 */
package com.valdeto.desktop.filetransport_module.bean

enum class FileListAdapterBeanType(val type: Int) {
	TYPE_UNKNOWN(10), //未知
	TYPE_UPLOAD(11), //上传
	TYPE_DOWNLOAD(12) //下载
}
