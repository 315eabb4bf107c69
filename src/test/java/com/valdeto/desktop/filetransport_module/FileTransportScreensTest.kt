package com.valdeto.desktop.filetransport_module

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.FileInfoForUI
import androidx.recyclerview.widget.RecyclerView
import belvitec.android.todesk.proto.FiletransSession
import com.valdeto.deskin.AppStart
import com.google.protobuf.ByteString
import com.valdeto.desktop.common_module.config.FileUserPerf
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.ScreenUpDownLoadFileStatus
import com.valdeto.desktop.common_module.core.connector.FileTransControlConnector
import com.valdeto.desktop.common_module.core.filetrans_manager.databean.UpDownloadFileBean
import com.valdeto.desktop.common_module.core.filetrans_manager.FileTransferDownloadManager
import com.valdeto.desktop.common_module.core.filetrans_manager.callback.UpDownloadFailCallback
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.FiletransEnum
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.UpDownLoadFileStatus
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.module_mmkv.MmkvManager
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
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration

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

    /** The floating window (XToast) on screen that holds a view with this id. */
    private fun <V : View> floating(id: Int): V? {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        return ReflectionHelpers.getField<List<View>>(global, "mViews").firstNotNullOfOrNull { it.findViewById<V>(id) }
    }

    /** A row of the list as its adapter makes and binds it. */
    private fun row(list: RecyclerView, position: Int): View {
        val adapter = list.adapter!!
        return adapter.createViewHolder(list, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }.itemView
    }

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
        val files = picker.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(2, files.adapter!!.itemCount)

        // Rename: one file checked, the rename dialog shows its name; the typed name is given to the file.
        row(files, 0).findViewById<View>(R.id.ck_download).performClick()
        picker.findViewById<View>(R.id.rb_rename).performClick()
        val name = floating<EditText>(R.id.etContent)!!
        val old = name.text.toString()
        assertTrue(old == "one.txt" || old == "two.txt")
        name.setText("renamed.txt")
        floating<View>(R.id.tvFinish)!!.performClick()
        assertTrue(File(folder, "renamed.txt").exists())
        assertFalse(File(folder, old).exists())
    }

    /** A recorded download shows in the folder that holds its file, once and with its far path; another folder's record does not. */
    @Test
    fun theUploadPickerListsARecordedDownloadOnceInItsFolder() {
        val folder = File(RuntimeEnvironment.getApplication().filesDir, "pick").apply { mkdirs() }
        val got = File(folder, "got.txt").apply { writeText("x") }
        val other = File(RuntimeEnvironment.getApplication().filesDir, "other.txt").apply { writeText("y") }
        UserPref.saveFileDownRecords(listOf(got, other).map { ScreenUpDownLoadFileStatus().apply { localPath_ = it.path; remotePath_ = "/" + it.name } })
        val picker = open("/filetransport_module/activity/upload",
            Bundle().apply { putInt("fromPathType", 3); putString("localPath", folder.path) }) as FileTransportUploadActivity
        assertEquals(1, picker.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        assertEquals("/got.txt", picker.allList[0].remotePath)
    }

    /** The upload picker of a Windows device (os "1"): a folder of this phone opened, up goes back to the folder it is in. */
    @Test
    fun theUploadPickerOfAWindowsDeviceGoesUpToThePhonesFolder() {
        val folder = File(RuntimeEnvironment.getApplication().filesDir, "pick").apply { mkdirs() }
        File(folder, "sub").mkdirs()
        File(folder, "sub/one.txt").writeText("1")
        val picker = open("/filetransport_module/activity/upload",
            Bundle().apply { putString("os", "1"); putInt("fromPathType", 3); putString("localPath", folder.path) }) as FileTransportUploadActivity
        val files = picker.findViewById<RecyclerView>(R.id.recyclerView)
        row(files, 0).findViewById<View>(R.id.itemLayout).performClick()
        assertEquals(File(folder, "sub").path, picker.currentPath)
        picker.findViewById<View>(R.id.ic_back).performClick()
        idle()
        assertEquals(folder.path, picker.currentPath)
        assertEquals(1, files.adapter!!.itemCount)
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

    /** Upload: a picked file is offered for the kept far folder; "change" opens the far-folder picker, and the folder open there when it closes becomes the target. */
    @Test
    fun aPickedFileIsOfferedForTheKeptFolderAndThePickerChangesIt() {
        FileTransControlConnector.getInstance().controlledId = "123456789" // the device the file link is to, as the service sets it
        MmkvManager.getProcessor("file_transport_mmkv").putString("default_remote_path" + null + "123456789", "/Kept")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_AUDIO,
            android.Manifest.permission.READ_MEDIA_VIDEO, android.Manifest.permission.READ_MEDIA_IMAGES,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val transfers = open("/filetransport_module/activity/list")
        transfers.findViewById<View>(R.id.fl_send_file).performClick()
        idle()
        row(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView), 1).performClick()
        val pick = shadowOf(transfers).nextStartedActivityForResult
        val file = File(transfers.filesDir, "report.txt").apply { writeText("abc") }
        shadowOf(transfers).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        idle()
        val send = floating<View>(R.id.tv_send)!!.rootView
        assertEquals("report.txt", send.findViewById<TextView>(R.id.tv_title).text.toString())
        val target = send.findViewById<TextView>(R.id.tv_file_path)
        assertEquals("/Kept", target.text.toString())

        send.findViewById<View>(R.id.tv_change_file_path).performClick()
        val dir = item("Documents", "/Documents", "dir", 0).toBuilder().setPathtype(9).build()
        RequestFileList.getInstance().doFileListReply(FiletransSession.Status.STATUS_FILELIST_SUCCESS,
            FiletransSession.FileList.newBuilder().setType(1).setPath(ByteString.copyFromUtf8("")).addItem1(dir).build())
        idle()
        val picker = floating<RecyclerView>(R.id.rv_files)!!
        row(picker, 0).performClick()
        assertEquals(transfers.getString(R.string.file_transport_change_file_path, "Documents"),
            picker.rootView.findViewById<TextView>(R.id.tv_title).text.toString())
        picker.rootView.findViewById<View>(R.id.iv_close).performClick()
        assertEquals("/Documents", target.text.toString())
    }

    /** The download queue: a finished download, all selected, cleared from the list only: its record goes, the file stays. */
    @Test
    fun theDownloadQueueClearsAFinishedRecordButKeepsTheFile() {
        val file = File(RuntimeEnvironment.getApplication().filesDir, "got.txt").apply { writeText("x") }
        FileUserPerf.saveDownloadRecords(listOf(UpDownloadFileBean(1, "got.txt", file.path, "/got.txt", true, 200,
            1, 0, 0, 1004, 1, 0, "", 0)))
        val queue = open("/filetransport_module/activity/list", Bundle().apply { putBoolean("File_List_Statue", true) })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        queue.findViewById<View>(R.id.tv_select_all).performClick()
        (queue as FragmentActivity).supportFragmentManager.fragments.first { it.isVisible }.requireView()
            .findViewById<View>(R.id.bottomClearLayout).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvClearOnly).performClick()
        assertTrue(FileUserPerf.getDownloadRecords().isEmpty())
        assertTrue(file.exists())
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

    /** A download that fails on this side reaches the download list: its row shows it failed. */
    @Test
    fun aFailedDownloadMarksItsRowFailed() {
        GlobalStat.downloadFiles.add(UpDownloadFileBean(7, "big.bin", "/sdcard/big.bin", "/big.bin", true, 200,
            1, 0, 0, 1001, 1, 0, "", 0))
        val queue = open("/filetransport_module/activity/list", Bundle().apply { putBoolean("File_List_Statue", true) })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val list = (queue as FragmentActivity).supportFragmentManager.fragments.first { it.isVisible }.requireView()
            .findViewById<RecyclerView>(R.id.rvRecyclerView)
        val state = { row(row(list, 0).findViewById(R.id.rvUploadingList), 0).findViewById<TextView>(R.id.tvFileState).text.toString() }
        assertFalse(state() == queue.getString(R.string.transport_download_fail))
        ReflectionHelpers.getField<UpDownloadFailCallback>(FileTransferDownloadManager.getInstance(), "downloadFailCallback_")
            .downloadFailCallback(FiletransEnum.UPDOWNLOAD_ERR.OPER_UPDOWNLOADERR_WRITE_ERR,
                UpDownLoadFileStatus().apply { localPath_ = "/sdcard/big.bin" })
        assertEquals(queue.getString(R.string.transport_download_fail), state())
    }
}
