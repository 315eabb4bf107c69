/*
 * On construction, counts the direct entries of rootPath (0 when null or unlistable) and takes its
 * total length from FileUtils.getLength; alreadyUpDownSize starts at 0.
 */
package com.valdeto.desktop.common_module.core.filetrans_manager.file_structure

import com.blankj.utilcode.util.FileUtils

import java.io.File

class UpDownloadFolderProgressionInfo(rootPath: String? = null) {

    private var totalFileNum: Int = 0
    var totalFileSize: Long = 0
    var alreadyUpDownSize: Long = 0

    init {
        val file = rootPath?.let { File(it) }
        totalFileNum = file?.listFiles()?.size ?: 0
        totalFileSize = FileUtils.getLength(rootPath)
    }
}
