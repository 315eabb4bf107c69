/*
 * Formats a FileInfoForUI as its displayName_ in double quotes, so report.txt becomes
 * "report.txt", and it can be passed wherever a (FileInfoForUI) -> CharSequence is expected.
 */
package com.valdeto.desktop.filetransport_module.activity

import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.FileInfoForUI

internal object RepeatedContentFormatter : Function1<FileInfoForUI, CharSequence> {
    override fun invoke(it: FileInfoForUI): CharSequence {
        return "\"${it.displayName_}\""
    }
}
