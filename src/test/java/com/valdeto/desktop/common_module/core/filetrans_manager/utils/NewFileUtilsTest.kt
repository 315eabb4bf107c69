package com.valdeto.desktop.common_module.core.filetrans_manager.utils

import android.content.Intent
import android.content.pm.ProviderInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NewFileUtilsTest {

    private val utils = NewFileUtils(RuntimeEnvironment.getApplication())

    @Test
    fun pickerUrisResolveToLocalPaths() {
        val file = File(RuntimeEnvironment.getApplication().filesDir, "a.txt")
        file.writeText("hello")
        val fileUri = Uri.fromFile(file)
        assertEquals(file.path, utils.getPathByUri(fileUri))
        assertEquals("a.txt", utils.getDisplayNameFromUri(fileUri))
        assertEquals("hello", utils.getFileInputStreamFromUri(fileUri)!!.use { it.reader().readText() })

        // the storage documents provider that a phone has
        val provider = ResolveInfo().apply {
            providerInfo = ProviderInfo().apply { authority = "com.android.externalstorage.documents" }
        }
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .addResolveInfoForIntent(Intent(DocumentsContract.PROVIDER_INTERFACE), provider)
        val doc = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:Download/b.txt")
        assertEquals(Environment.getExternalStorageDirectory().toString() + "/Download/b.txt", utils.getPathByUri(doc))
        // a secondary volume has no local path this class can name
        assertNull(utils.getPathByUri(DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "1234-5678:x.txt")))
        assertNull(utils.getPathByUri(null))
    }
}
