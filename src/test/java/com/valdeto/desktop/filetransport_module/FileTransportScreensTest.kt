package com.valdeto.desktop.filetransport_module

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.FileInfoForUI
import androidx.recyclerview.widget.RecyclerView
import belvitec.android.todesk.proto.FiletransSession
import com.valdeto.deskin.AppStart
import com.google.protobuf.ByteString
import com.valdeto.desktop.common_module.config.FileUserPerf
import com.valdeto.desktop.common_module.core.filetrans_manager.ui_interface.RequestFileList
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.ConnectFrom
import com.valdeto.desktop.common_module.router.service.IFileTransportService
import com.valdeto.desktop.filetransport_module.activity.FileTransportActivity
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.filetransport_module.activity.FileTransportListActivity
import com.valdeto.desktop.filetransport_module.activity.FileTransportManagerActivity
import com.valdeto.desktop.filetransport_module.activity.FileTransportUploadActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The file-transfer screens, opened through their routes as the app opens them: each shows its
 * layout; the manager lists the remote folder that the peer's file-list reply names.
 */
@RunWith(RobolectricTestRunner::class)
class FileTransportScreensTest {

    private fun open(path: String, bundle: Bundle? = null): Activity = AppStart.open(path, bundle)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun item(name: String, path: String, type: String, size: Long) = FiletransSession.Item.newBuilder()
        .setDisplayname(ByteString.copyFromUtf8(name)).setPath(ByteString.copyFromUtf8(path))
        .setType(ByteString.copyFromUtf8(type)).setPathtype(if (type == "dir") 1 else 0).setSize(size).build()

    @Test
    fun transferListAndUploadPickerOpenWithTheirLayouts() {
        val transfers = open("/filetransport_module/activity/list")
        assertTrue(transfers is FileTransportListActivity)
        assertTrue(transfers.findViewById<View>(R.id.flContent) != null)

        val folder = File(RuntimeEnvironment.getApplication().filesDir, "pick").apply { mkdirs() }
        File(folder, "one.txt").writeText("1")
        File(folder, "two.txt").writeText("22")
        val picker = open("/filetransport_module/activity/upload",
            Bundle().apply { putInt("fromPathType", 3); putString("localPath", folder.path) })
        assertTrue(picker is FileTransportUploadActivity)
        assertEquals(2, picker.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }

    @Test
    fun managerListsTheRemoteFolderOfThePeersReply() {
        val manager = open("/filetransport_module/activity/manager") as FileTransportManagerActivity
        val list = manager.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(list.isShown)

        val reply = FiletransSession.FileList.newBuilder().setType(1).setPath(ByteString.copyFromUtf8(""))
            .addItem1(item("Documents", "/Documents", "dir", 0))
            .addItem1(item("a.txt", "/a.txt", "file", 12))
            .build()
        RequestFileList.getInstance().doFileListReply(FiletransSession.Status.STATUS_FILELIST_SUCCESS, reply)
        idle()
        assertEquals(2, list.adapter!!.itemCount)
    }

    @Test
    fun theTestScreenKeepsThePickedFileAsTheFilter() {
        val screen = open("/filetransport_module/activity/test") as FileTransportActivity
        screen.findViewById<View>(R.id.fileTransport_upload).performClick()
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.action)

        val file = File(screen.filesDir, "picked.txt").apply { writeText("x") }
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        assertEquals(file.path, FileUserPerf.fileFilter)
    }

    @Test
    fun theServiceAsksAgainAfterAWrongPasswordAndTheRemoteScreenClosesTheAsk() {
        Robolectric.buildActivity(Activity::class.java).setup()
        val service = RouteServiceManager.findProviderByPath(IFileTransportService::class.java,
            "/filetransport_module/service/filetransportService")!!
        assertEquals(ConnectFrom.CONNECT_FROM_NONE, service.getConnectFrom())
        service.setTransportPaused(true)
        idle()
        val ask = ShadowDialog.getLatestDialog()
        assertTrue(ask.isShowing)
        assertTrue(ask.findViewById<View>(R.id.tv_err_password).isShown)
        assertFalse(ask.findViewById<View>(R.id.btnNormalConnect).isEnabled)

        service.setTransportEnabled(false)
        assertFalse(ask.isShowing)
    }

    @Test
    fun uploadingAFileTheFarSideHasAsksToSkipOrOverride() {
        val manager = open("/filetransport_module/activity/manager") as FileTransportManagerActivity
        val repeated = FileInfoForUI("/sdcard/a.txt", "/a.txt", "a.txt", 0L, false, 1L)
        manager.checkRepeatedBeforeUpload(arrayListOf(), arrayListOf(repeated))
        idle()
        val ask = ShadowDialog.getLatestDialog()
        assertEquals(manager.getString(R.string.transport_file_exists), ask.findViewById<TextView>(R.id.title_tv).text.toString())
        assertTrue(ask.findViewById<TextView>(R.id.content_tv).text.endsWith("a.txt"))
        val skip = ask.findViewById<TextView>(R.id.positive_btn)
        assertEquals(manager.getString(R.string.transport_file_skip), skip.text.toString())
        skip.performClick()
        idle()
        assertFalse(ask.isShowing)
    }
}
