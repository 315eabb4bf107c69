package com.valdeto.desktop.common_module.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

/**
 * Facts about files handed to the app for sending (shared from other apps).
 */
object FileTransUtils {

    /** Size in bytes of the file behind a uri; 0 when unknown. */
    @JvmStatic
    fun getFileSize(context: Context?, uri: Uri?): Long {
        if (uri == null) return 0L
        if (uri.scheme == null || uri.scheme == ContentResolver.SCHEME_FILE) {
            return uri.path?.let { File(it).length() } ?: 0L
        }
        val resolver = context?.contentResolver ?: return 0L
        try {
            resolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)?.use { cursor ->
                val column = cursor.getColumnIndex(OpenableColumns.SIZE)
                if (column >= 0 && cursor.moveToFirst() && !cursor.isNull(column)) {
                    return cursor.getLong(column)
                }
            }
            resolver.openAssetFileDescriptor(uri, "r")?.use { fd ->
                if (fd.length >= 0) return fd.length
            }
        } catch (e: Exception) {
            android.util.Log.w("FileTransUtils", "getFileSize", e)
        }
        return 0L
    }
}
