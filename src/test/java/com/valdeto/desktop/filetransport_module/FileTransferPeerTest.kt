package com.valdeto.desktop.filetransport_module

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import apiserver.ApiServer
import apiserver.FarFiles
import belvitec.android.todesk.proto.FiletransSession
import belvitec.android.todesk.proto.ForwardOuterClass
import belvitec.android.todesk.proto.Session
import center.Center
import com.valdeto.deskin.AppStart
import com.valdeto.desktop.common_module.base_activity.BaseActivity
import com.valdeto.desktop.common_module.core.error.ExceptionError
import com.valdeto.desktop.common_module.core.filetrans_manager.FileTransClientConnection
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.FileInfoForUI
import com.valdeto.desktop.common_module.core.filetrans_manager.ui_interface.RequestFileList
import com.valdeto.desktop.common_module.core.filetrans_manager.ui_interface.UpDownload
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.ConnectFrom
import com.valdeto.desktop.common_module.router.service.IFileTransConnectCallback
import com.valdeto.desktop.common_module.router.service.IFileTransForwardConnectCallback
import com.valdeto.desktop.common_module.router.service.IFileTransPwdVerifyCallback
import com.valdeto.desktop.common_module.router.service.IFileTransportService
import com.valdeto.desktop.common_module.router.service.IDeviceService
import com.valdeto.desktop.common_module.core.protobean.ControlledDeviceBean
import com.valdeto.desktop.filetransport_module.core.protobean.ReqTransportFileConnect
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.DataInputStream
import java.io.File
import java.net.Socket
import java.time.Duration
import java.nio.file.Files
import kotlin.random.Random

/**
 * The file link to the far device (the stand-in's FarFiles): the center's file-connect answer, the
 * certificate hand-over, the kept password checked, then the manager screen's remote list and the
 * app's own list request, upload and download managers moving files between this device's folder
 * and the far one.
 */
@RunWith(RobolectricTestRunner::class)
class FileTransferPeerTest {
    private lateinit var server: ApiServer
    private lateinit var far: File
    private lateinit var here: File
    private var deviceId = "987654321"
    private var auth: FiletransSession.Reply? = null

    @Before
    fun setUp() {
        far = Files.createTempDirectory("far").toFile()
        here = File(RuntimeEnvironment.getApplication().filesDir, "here").apply { mkdirs() }
        server = ApiServer(false)
        server.files.folder = far
        server.start()
        server.state.farDevices[deviceId] = "pw1234"
    }

    @After
    fun tearDown() {
        FileTransClientConnection.getInstance().deinit()
        server.stop()
        far.deleteRecursively()
    }

    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!what() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        assertTrue(what())
    }

    /** File transfer to a device kept with its password (null: a device not kept): the center's answer, then the link to the far device. */
    private fun connect(password: String?) {
        if (password != null) RouteServiceManager.findProviderByPath(IDeviceService::class.java, "/device_module/service/deviceService")!!
            .saveControlledDevice(ControlledDeviceBean.getBeanForUpdateDeviceConnect(deviceId, password))
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        val service = RouteServiceManager.findProviderByPath(IFileTransportService::class.java,
            "/filetransport_module/service/filetransportService")!!
        service.openFileTransConnect(screen,
            object : IFileTransConnectCallback {
                override fun onFileTransConnected(fileResult: Center.ConnectFileResult?, result: Center.ResultMsg?,
                                                  error: ExceptionError?, from: ConnectFrom) {}
            }, object : IFileTransForwardConnectCallback {},
            object : IFileTransPwdVerifyCallback {
                override fun onFileTransPwdVerified(fileTransInfo: FiletransSession.Reply?,
                                                    msg: ForwardOuterClass.ForwardMsg?, from: ConnectFrom) {
                    auth = fileTransInfo
                }
            })
        service.transportFile(deviceId, "", ConnectFrom.CONNECT_FROM_DEVICE_DETAIL)
        Socket("127.0.0.1", server.centerPort()).use { socket ->
            val req = ReqTransportFileConnect(0)
            val buffer = req.getByteBuffer(req)
            socket.getOutputStream().write(ByteArray(buffer.remaining()).also { buffer.get(it) })
            val input = DataInputStream(socket.getInputStream())
            val frame = ByteArray(input.readInt()).also { input.readFully(it) }
            FileTransClientConnection.getInstance().handleCenterResp(frame[0], frame.copyOfRange(1, frame.size))
        }
        if (password != null) waitFor { auth != null }
    }

    private fun remoteList(): List<String> {
        var names: List<String>? = null
        UpDownload.getInstance().addRequestFileListResCallBack { list, _ -> names = list.map { it.displayName_ } }
        RequestFileList.getInstance().sendFileListRequestWithPath("", 1)
        waitFor { names != null }
        return names!!
    }

    @Test
    fun aFileGoesToTheFarFolderAndBackByteForByte() {
        File(far, "far.txt").writeText("from far")
        connect("pw1234")
        assertEquals(Session.AuthResult.Status.SUCCESS, auth!!.authResult.status)
        val manager = AppStart.open("/filetransport_module/activity/manager", null)
        waitFor { manager.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount == 1 }

        val bytes = Random(7).nextBytes(50_000)
        val local = File(here, "up.bin").apply { writeBytes(bytes) }
        UpDownload.getInstance().startUpload(listOf(FileInfoForUI(local.path, far.path + File.separator + "up.bin",
            "up.bin", local.lastModified(), false, local.length())))
        waitFor { !UpDownload.getInstance().isUploading }
        assertArrayEquals(bytes, File(far, "up.bin").readBytes())
        assertEquals(listOf("far.txt", "up.bin"), remoteList())

        val back = File(here, "back.bin")
        UpDownload.getInstance().startDownload(listOf(FileInfoForUI(back.path, File(far, "up.bin").path,
            "up.bin", 0, false, bytes.size.toLong())))
        waitFor { !UpDownload.getInstance().isDownloading }
        assertArrayEquals(bytes, back.readBytes())
    }

    @Test
    fun aWrongPasswordIsRefused() {
        connect("wrong")
        assertEquals(Session.AuthResult.Status.PASSWORD_ERR, auth!!.authResult.status)
    }

    @Test
    fun aDeviceKeptWithoutPasswordAsksForItAndTheTypedOneLinks() {
        deviceId = "123123123" // a device not kept before
        server.state.farDevices[deviceId] = "pw1234"
        BaseActivity.getTopActivity() // the app's screen family is set up on the main thread, as at the start
        connect(null)
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val ask = ShadowDialog.getLatestDialog()
        ask.findViewById<EditText>(R.id.password).setText("pw1234")
        ask.findViewById<View>(R.id.btnNormalConnect).performClick()
        waitFor { auth != null }
        assertEquals(Session.AuthResult.Status.SUCCESS, auth!!.authResult.status)
        assertFalse(ask.isShowing)
    }

    /** The view of the queue screen's shown tab (upload or download). */
    private fun shown(queue: Activity) = (queue as FragmentActivity).supportFragmentManager.fragments.first { it.isVisible }.requireView()

    private fun text(queue: Activity, id: Int) = shown(queue).findViewById<TextView>(id)?.text?.toString()

    @Test
    fun theQueueShowsADownloadPartWayPausesAndResumesIt() {
        val bytes = Random(3).nextBytes(FarFiles.CHUNK * 3)
        File(far, "big.bin").writeBytes(bytes)
        server.files.holdFrom = FarFiles.CHUNK.toLong()
        connect("pw1234")
        val queue = AppStart.open("/filetransport_module/activity/list", Bundle().apply { putBoolean("File_List_Statue", true) })
        val back = File(here, "big.bin")
        UpDownload.getInstance().startDownload(listOf(FileInfoForUI(back.path, File(far, "big.bin").path,
            "big.bin", 0, false, bytes.size.toLong())))
        waitFor { text(queue, R.id.tvProgress) == "33.33%" }

        shown(queue).findViewById<View>(R.id.ivProgressState).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(queue.getString(R.string.transport_download_paused), text(queue, R.id.tvFileState))

        server.files.holdFrom = Long.MAX_VALUE
        shown(queue).findViewById<View>(R.id.ivProgressState).performClick()
        waitFor { !UpDownload.getInstance().isDownloading }
        assertArrayEquals(bytes, back.readBytes())
    }

    @Test
    fun theQueueCancelsAnUploadPartWay() {
        server.files.holdFrom = 0
        connect("pw1234")
        val queue = AppStart.open("/filetransport_module/activity/list", null)
        val local = File(here, "up.bin").apply { writeBytes(Random(5).nextBytes(40_000)) }
        UpDownload.getInstance().startUpload(listOf(FileInfoForUI(local.path, far.path + File.separator + "up.bin",
            "up.bin", local.lastModified(), false, local.length())))
        waitFor { text(queue, R.id.tvProgress) != null }

        shown(queue).findViewById<View>(R.id.ivProgressState).performClick()
        waitFor { text(queue, R.id.tvProgress) == null }
        assertFalse(UpDownload.getInstance().isUploading)
        assertFalse(File(far, "up.bin").exists())
    }
}
