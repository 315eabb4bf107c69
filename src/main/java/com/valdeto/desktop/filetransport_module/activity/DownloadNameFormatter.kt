/*
 * Wraps a FileInfoForUI's displayName_ in double quotes as a reusable function object; report.pdf
 * becomes "report.pdf".
 */
package com.valdeto.desktop.filetransport_module.activity

import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.FileInfoForUI

/**
 * 下载文件名格式化器
 */
internal object DownloadNameFormatter : (FileInfoForUI) -> CharSequence {
    override fun invoke(info: FileInfoForUI): CharSequence = "\"${info.displayName_}\""
}
