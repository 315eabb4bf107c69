/*
 * Wraps a FileInfoForUI's displayName_ in double quotes, giving the same text as
 * DownloadNameFormatter.
 */
package com.valdeto.desktop.filetransport_module.activity

import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.FileInfoForUI

/**
 * 上传文件名格式化器
 */
internal object UploadNameFormatter : (FileInfoForUI) -> CharSequence {
    override fun invoke(info: FileInfoForUI): CharSequence = "\"${info.displayName_}\""
}
