/*
 * Compresses a single file into a one-entry zip next to it, named the source path plus .zip, and
 * returns that path.
 */
package com.valdeto.desktop.common_module.upload

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object ZipUtil {
    fun zipFile(sourceFile: String): String {
        val zipPath = "$sourceFile.zip"
        val fileOut = FileOutputStream(zipPath)
        val zipOut = ZipOutputStream(fileOut)
        val source = File(sourceFile)
        // If the source can't be opened, the zip stream is closed before the exception is
        // rethrown.
        val fileIn = try {
            FileInputStream(source)
        } catch (e: Exception) {
            zipOut.close()
            throw e
        }
        // The entry uses only the file name, without directories.
        zipOut.putNextEntry(ZipEntry(source.name))
        val buffer = ByteArray(1024)
        try {
            while (true) {
                val count = fileIn.read(buffer)
                if (count < 0) break
                zipOut.write(buffer, 0, count)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        } finally {
            // zipOut is closed first so the zip's trailing data is written before the file stream
            // closes.
            zipOut.close()
            fileIn.close()
            fileOut.close()
        }
        return zipPath
    }
}
