package com.valdeto.desktop.myprofile_module.utils

import android.webkit.MimeTypeMap

/**
 * Holds no members; the empty companion object lets extensions attach to it.
 */
class ContentTypeParseUtil {

    companion object {
        /**
         * The MIME type of a file extension such as "png", or "" when it is unknown.
         */
        @JvmStatic
        fun getContentType(fileType: String): String {
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileType.lowercase()) ?: ""
        }
    }
}
