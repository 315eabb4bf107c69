package com.valdeto.desktop.filetransport_module

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import apiserver.ApiServer
import apiserver.FarFiles
import center.Center
import com.hjq.xtoast.XToast
import com.valdeto.deskin.AppStart
import com.valdeto.deskin.activity.ShareActivity
import com.valdeto.deskin.endCenterLink
import com.valdeto.deskin.fragment.RemoteConnectFragment
import com.valdeto.deskin.startSignedIn
import com.valdeto.deskin.texts
import com.valdeto.desktop.common_module.core.filetrans_manager.FileTransClientConnection
import com.valdeto.desktop.common_module.core.filetrans_manager.ui_interface.UpDownload
import com.valdeto.desktop.common_module.utils.ClickUtil
import com.valdeto.desktop.device_module.activity.DeviceDetailMdActivity
import com.valdeto.desktop.device_module.activity.NewDeviceDetailActivity
import com.valdeto.desktop.device_module.database.MySQLiteOpenHelper
import com.valdeto.desktop.device_module.fragment.NewDeviceListFragment
import com.valdeto.desktop.filetransport_module.activity.FileTransportListActivity
import com.valdeto.desktop.filetransport_module.activity.FileTransportManagerActivity
import com.valdeto.desktop.filetransport_module.fragment.DownloadListFragment
import com.valdeto.desktop.filetransport_module.fragment.UploadListFragment
import com.valdeto.desktop.product_module.ProductHelper
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.nio.file.Files
import kotlin.random.Random

/**
 * File transfer from a device's detail screens, as a signed-in user starts it, against the stand-in's far device
 * (FarFiles serving the folder [far]): the center's file link, the password check, the screens that open, the
 * files moved or renamed, the transfer list pausing, resuming and cancelling what moves, and files another app shares.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class DetailFileTransferTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val far: File = Files.createTempDirectory("far").toFile()
    private val deviceId = "123456789"
    private lateinit var server: ApiServer

    /** Runs the main looper and ARouter's pool until [cond] holds (30 seconds at most). */
    private fun until(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!cond() && System.currentTimeMillis() < end) {
            AppStart.idle()
            Thread.sleep(30)
        }
        assertTrue(cond())
    }

    /**
     * Signed in through the Mine tab (the app's start against the stand-in, then the account), the account's plan at the
     * stand-in center with mobile file transfer bought, and the device in the account with [password] (the sign-in keeps
     * it on this phone) while behind the stand-in it is pw1234; [job] gets the main screen.
     */
    private fun signedIn(password: String, job: (Activity) -> Unit) {
        server = ApiServer(true).start()
        try {
            server.files.folder = far
            server.state.farDevices[deviceId] = "pw1234"
            val account = server.state.addAccount("ann@example.com", "secret1")
            server.state.addGroup(account, "我的设备")
            account.devices[deviceId] = apiserver.ApiState.Device().apply { id = deviceId; pass = password; mark = "Office PC"; groupId = 1; state = 1 }
            account.products.add(Center.Product.newBuilder().setProdId(Center.ProductID.PROD_VIP_NORMAL)
                .setProdSource(Center.ProductSource.PRD_SRC_BUY).setProdStatus(2).addFunctions(Center.FunctionList.newBuilder()
                    .setFuncId(Center.FunctionID.FUNC_MOBILE_FILE_TRANS).setFuncStatus(2).setFuncTotalCount(1)).build())
            val main = startSignedIn(server, "ann@example.com", "secret1").get()
            until { ProductHelper.isSupportFunction(Center.FunctionID.FUNC_MOBILE_FILE_TRANS) }
            job(main)
        } finally {
            FileTransClientConnection.getInstance().deinit()
            endCenterLink(server)
            far.deleteRecursively()
        }
    }

    private fun tap(view: View) {
        ReflectionHelpers.setStaticField(ClickUtil::class.java, "lastClickTime", 0L)
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The screen the app opens next (waited for), built as Android would. */
    private fun opened(): Activity {
        until { shadowOf(app).peekNextStartedActivity() != null }
        return AppStart.follow(shadowOf(app).nextStartedActivity, false).get()
    }

    /** The detail screen of route deviceDetail, its file transfer tapped. */
    private fun fileTransferFromDetail(): DeviceDetailMdActivity {
        val detail = AppStart.open("/device_module/activity/deviceDetail", Bundle().apply { putString("DeviceId", deviceId) }) as DeviceDetailMdActivity
        tap(detail.binding.conFileTrans)
        return detail
    }

    private fun names(list: RecyclerView) = (0 until (list.adapter?.itemCount ?: 0)).map {
        list.layoutManager!!.findViewByPosition(it)?.findViewById<TextView>(R.id.tv_pluin_name)?.text?.toString()
    }

    /** The far folders screen once it lists [name]; that row's check box ticked. */
    private fun managerWith(name: String, tick: Boolean): FileTransportManagerActivity {
        val manager = opened() as FileTransportManagerActivity
        val list = manager.findViewById<RecyclerView>(R.id.recyclerView)
        until { list.measure(0, 0); list.layout(0, 0, 1080, 1600); name in names(list) }
        if (tick) tap(list.layoutManager!!.findViewByPosition(names(list).indexOf(name))!!.findViewById(R.id.ck_download))
        return manager
    }

    /** A PNG of a window's [view] (a dialog or an XToast, which AppStart.screenshot draws only over their owner). */
    private fun drawn(view: View, file: File) {
        val shot = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(shot))
        file.outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** A shown view under [root] whose text is [text], or null. */
    private fun withText(root: View, text: String): View? = when {
        root.isShown && root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { withText(root.getChildAt(it), text) }
        else -> null
    }

    /** Taps the row of [list] that shows [text] (the row's view that takes the click). */
    private fun tapRow(list: RecyclerView, text: String) {
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1600)
        var row = withText(list, text) ?: error("no row $text")
        while (!row.hasOnClickListeners()) row = row.parent as View
        tap(row)
    }

    /**
     * The main screen's device tab (the list a signed-in user sees): the device's row opens the newer detail screen
     * (route deviceDetailNew), whose file transfer is tapped.
     */
    private fun fileTransferFromTheNewDetail(main: Activity) {
        tap(main.findViewById(com.valdeto.deskin.R.id.device_list))
        val list = (main as FragmentActivity).supportFragmentManager.fragments.single { it is NewDeviceListFragment } as NewDeviceListFragment
        lateinit var row: View
        until { withText(list.binding.deviceListLayout.viewPager, "Office PC")?.also { row = it } != null }
        while (!row.hasOnClickListeners()) row = row.parent as View
        while (shadowOf(app).nextStartedActivity != null) Unit // screens the sign-in opened
        tap(row)
        val detail = opened() as NewDeviceDetailActivity
        AppStart.idle()
        tap(detail.binding.fileTransportLayout)
    }

    /** The far folders, from the transfer list's receive button. */
    private fun farFoldersFrom(transfers: FileTransportListActivity, name: String) {
        tap(transfers.binding.flReceiveFile)
        managerWith(name, tick = false)
    }

    @Test
    fun theFileLinksAuthCarriesTheFdNumberItsRelayHandedOut() = signedIn("pw1234") {
        fileTransferFromDetail()
        until { server.files.authFdnum != 0 }
        // The app keeps the relay's fd number (FileUserPerf) and sends it byte-swapped, as EndianUtil does.
        assertEquals(Integer.reverseBytes(server.files.handedFdnum), server.files.authFdnum)
    }

    @Test
    fun fileTransferFromTheDetailOpensTheFarFoldersAndAFarFileDownloadsWithItsBytes() = signedIn("pw1234") {
        val bytes = Random(11).nextBytes(40_000)
        File(far, "far.bin").writeBytes(bytes)
        fileTransferFromDetail()
        val manager = managerWith("far.bin", tick = true)
        AppStart.screenshot(manager, File("target/detail-file-transfer.png"))
        tap(manager.binding.rbDownload)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { tap(it.findViewById(R.id.positive_btn)) } // on mobile data
        val local = File(app.getExternalFilesDir(null), "myDownload/far.bin")
        until { local.exists() && !UpDownload.getInstance().isDownloading }
        assertArrayEquals(bytes, local.readBytes())
    }

    @Test
    fun renameRenamesTheFarFileAndAnEmptyNameIsRefused() = signedIn("pw1234") {
        File(far, "old.txt").writeText("kept")
        fileTransferFromDetail()
        val manager = managerWith("old.txt", tick = true)
        tap(manager.binding.rbRename)
        val sheet: XToast<*> = ReflectionHelpers.getField(manager, "renameToast")
        val name = sheet.findViewById<EditText>(R.id.etContent)
        assertEquals("old.txt", name.text.toString())

        name.setText("") // refused: confirm is off while the name is empty
        val confirm = sheet.findViewById<TextView>(R.id.tvFinish)
        assertFalse(confirm.isEnabled)
        tap(confirm)
        assertTrue(File(far, "old.txt").exists())
        name.setText("new.txt")
        tap(sheet.findViewById(R.id.tvFinish))
        until { File(far, "new.txt").exists() }
        assertFalse(File(far, "old.txt").exists())
        assertEquals("kept", File(far, "new.txt").readText())
    }

    @Test
    fun aWrongKeptPasswordShowsThePasswordSheetAgainWhoseRightPasswordOpensTheFarFolders() = signedIn("wrong") {
        File(far, "far.txt").writeText("x")
        val detail = fileTransferFromDetail()
        lateinit var sheet: Dialog
        until { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.btnNormalConnect) != null }
        sheet = ShadowDialog.getLatestDialog()
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.tv_err_password).visibility)
        AppStart.screenshot(detail, File("target/detail-file-password.png"))
        sheet.findViewById<EditText>(R.id.password).setText("pw1234")
        tap(sheet.findViewById(R.id.btnNormalConnect))
        managerWith("far.txt", tick = false)
    }

    @Test
    fun theNewDetailsFileTransferAsksAgainForAWrongPasswordThenOpensTheTransferListAndTheFarFolders() = signedIn("wrong") { main ->
        File(far, "far.txt").writeText("x")
        fileTransferFromTheNewDetail(main)
        until { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.btnNormalConnect) != null }
        val sheet = ShadowDialog.getLatestDialog()
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.tv_err_password).visibility)
        drawn(sheet.window!!.decorView, File("target/new-detail-file-password.png"))
        sheet.findViewById<EditText>(R.id.password).setText("pw1234")
        tap(sheet.findViewById(R.id.btnNormalConnect))
        val transfers = opened() as FileTransportListActivity
        AppStart.screenshot(transfers, File("target/new-detail-transfer-list.png"))
        farFoldersFrom(transfers, "far.txt")
    }

    /**
     * The transfer list from the new detail's file transfer (its download tab tapped first when [fromDownloadTab]); its send
     * button and the document picker's [local] file (and the [more] picked with it): the far-folder picker that opens.
     */
    private fun farFolderPicker(main: Activity, local: File, fromDownloadTab: Boolean = false, vararg more: File): Pair<FileTransportListActivity, () -> View> {
        fileTransferFromTheNewDetail(main)
        val transfers = opened() as FileTransportListActivity
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (fromDownloadTab) tap(transfers.binding.rbDownload)
        tap(transfers.binding.flSendFile)
        val source = ShadowDialog.getLatestDialog()
        drawn(source.window!!.decorView, File("target/new-detail-upload-source.png"))
        tapRow(source.findViewById(R.id.recyclerView), app.getString(R.string.transport_file_choose_local))
        val pick = shadowOf(transfers).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // the system's document picker answers with the chosen file
        shadowOf(transfers).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(local)).apply {
            if (more.isNotEmpty()) clipData = ClipData.newRawUri(null, Uri.fromFile(local)).apply { more.forEach { addItem(ClipData.Item(Uri.fromFile(it))) } }
        })
        AppStart.idle()
        return transfers to { Shadow.extract<ShadowWindowManagerImpl>(transfers.windowManager).views.last { it.findViewById<View>(R.id.tv_send_here) != null } }
    }

    /** [farFolderPicker], a far folder opened there ([folder]) and "send here": the upload starts. */
    private fun uploadFromTheTransferList(main: Activity, local: File, folder: String, fromDownloadTab: Boolean = false, vararg more: File): FileTransportListActivity {
        // the far-folder picker: the far device's folders, one opened, "send here"
        val (transfers, picker) = farFolderPicker(main, local, fromDownloadTab, *more)
        until { picker().findViewById<RecyclerView>(R.id.rv_files).adapter?.itemCount == 1 }
        tapRow(picker().findViewById(R.id.rv_files), folder)
        until { picker().findViewById<RecyclerView>(R.id.rv_files).adapter?.itemCount == 0 }
        drawn(picker(), File("target/new-detail-upload-folder.png"))
        tap(picker().findViewById(R.id.tv_send_here))
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.positive_btn) != null }?.let { // on mobile data
            drawn(it.window!!.decorView, File("target/new-detail-upload-data-notice.png"))
            tap(it.findViewById(R.id.positive_btn))
        }
        return transfers
    }

    /** The far-folder picker of a Windows device (its folder shown as drive C:): a folder of a folder opened, back goes up to the folder it is in. */
    @Test
    fun theFarFolderPickerOfAWindowsDeviceGoesBackUpToTheFolderAbove() = signedIn("pw1234") { main ->
        server.files.drive = "C:"
        File(far, "docs/inner").mkdirs()
        val (_, picker) = farFolderPicker(main, File(app.filesDir, "a.txt").apply { writeText("a") })
        val files = { picker().findViewById<RecyclerView>(R.id.rv_files).apply { measure(0, 0); layout(0, 0, 1080, 1600) } }
        until { withText(files(), "C:") != null }
        tapRow(files(), "C:")
        until { withText(files(), "docs") != null }
        tapRow(files(), "docs")
        until { withText(files(), "inner") != null }
        tap(picker().findViewById(R.id.iv_back))
        until { withText(files(), "docs") != null }
    }

    /** The far-folder picker of a Windows device that shows a network share (a path with no drive colon): the share opens, titled by its path. */
    @Test
    fun theFarFolderPickerOfAWindowsDeviceOpensANetworkShare() = signedIn("pw1234") { main ->
        server.files.drive = "\\\\nas\\share"
        File(far, "docs").mkdirs()
        val (_, picker) = farFolderPicker(main, File(app.filesDir, "a.txt").apply { writeText("a") })
        val files = { picker().findViewById<RecyclerView>(R.id.rv_files).apply { measure(0, 0); layout(0, 0, 1080, 1600) } }
        until { withText(files(), "\\\\nas\\share") != null }
        tapRow(files(), "\\\\nas\\share")
        until { withText(files(), "docs") != null }
        assertEquals(app.getString(R.string.file_transport_change_file_path, "\\\\nas\\share\\"), picker().findViewById<TextView>(R.id.tv_title).text.toString())
        files().requestLayout() // laid out by its window again, and drawn
        AppStart.idle()
        drawn(picker().rootView, File("target/i93-share-picker.png"))
    }

    /** The names that the shown tab of the transfer list shows in its finished list. */
    private fun finishedShown(transfers: FileTransportListActivity): List<String> =
        shown(transfers).findViewById<RecyclerView>(R.id.rvFinishedList)?.takeIf { it.isShown }?.let { list -> (0 until list.childCount).flatMap { texts(list.getChildAt(it)) } }.orEmpty()

    @Test
    fun aLocalFilePickedInTheDocumentPickerWhileTheDownloadTabIsShownUploadsIntoTheChosenFarFolderAndIsListedAsDoneOnTheUploadTab() = signedIn("pw1234") { main ->
        File(far, "docs").mkdirs()
        val bytes = Random(7).nextBytes(50_000)
        val transfers = uploadFromTheTransferList(main, File(app.filesDir, "notes.bin").apply { writeBytes(bytes) }, "docs", fromDownloadTab = true)
        val up = File(far, "docs/notes.bin")
        until { up.length() == bytes.size.toLong() && !UpDownload.getInstance().isUploading }
        assertArrayEquals(bytes, up.readBytes())
        until { "notes.bin" in finishedShown(transfers) }
        // the tabs' radio circles animate their change only once drawn: shown at their end, as the checked tab is
        transfers.binding.rgUploadDownload.jumpDrawablesToCurrentState()
        AppStart.screenshot(transfers, File("target/upload-listed-done.png"))
    }

    /** The transfer list's shown tab (upload or download). */
    private fun shown(transfers: FragmentActivity) = transfers.supportFragmentManager.fragments.first { it.isVisible }.requireView()

    private fun text(transfers: FragmentActivity, id: Int) = shown(transfers).findViewById<TextView>(id)?.text?.toString()

    @Test
    fun aDeviceKeptWithoutPasswordAsksForItAndTheTypedOneOpensTheTransferListWhoseBackArrowLeavesIt() = signedIn("") { main ->
        fileTransferFromTheNewDetail(main)
        until { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.btnNormalConnect) != null }
        val sheet = ShadowDialog.getLatestDialog()
        assertNotEquals(View.VISIBLE, sheet.findViewById<View>(R.id.tv_err_password).visibility)
        sheet.findViewById<EditText>(R.id.password).setText("pw1234")
        tap(sheet.findViewById(R.id.btnNormalConnect))
        val transfers = opened() as FileTransportListActivity
        AppStart.screenshot(transfers, File("target/transfer-list.png"))
        // it opens on the uploads with their tab marked; a touch on Download shows the downloads
        assertTrue(transfers.binding.rbUpload.isChecked && !transfers.binding.rbDownload.isChecked)
        assertTrue(transfers.supportFragmentManager.fragments.single { it.isVisible } is UploadListFragment)
        assertTrue(withText(shown(transfers), "No transfers") != null) // the empty list says so
        tap(transfers.binding.rbDownload)
        assertTrue(transfers.binding.rbDownload.isChecked && !transfers.binding.rbUpload.isChecked)
        assertTrue(transfers.supportFragmentManager.fragments.single { it.isVisible } is DownloadListFragment)
        assertTrue(withText(shown(transfers), "No transfers") != null)
        val back = transfers.binding.ivBack
        assertTrue(back.isShown && back.width > 0 && back.drawable != null)
        tap(back)
        assertTrue(transfers.isFinishing)
    }

    @Test
    fun twoFilesSharedFromAnotherAppGoToTheDeviceTickedInTheSharePopupIntoTheChosenFarFolder() = signedIn("pw1234") { main ->
        File(far, "docs").mkdirs()
        tap(main.findViewById(com.valdeto.deskin.R.id.device_list)) // the list's service takes the center's pushes
        server.center.pushOnline(deviceId, 1) // the device signs in: the popup offers only online devices
        until { MySQLiteOpenHelper.findControlledDevice(deviceId)?.isOnline == "1" }
        val files = listOf("a.txt" to "first", "b.txt" to "second").map { (name, text) -> File(app.filesDir, name).apply { writeText(text) } }
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        while (shadowOf(app).nextStartedActivity != null) Unit // screens the sign-in opened
        // another app shares the two files: Android starts the share screen with them
        val share = Intent(Intent.ACTION_SEND_MULTIPLE).setClass(app, ShareActivity::class.java).setType("text/plain")
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(files.map { Uri.fromFile(it) }))
        val sharing = AppStart.follow(share, false).get()
        val popup = ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(R.id.tv_share_file_num) != null }
        assertEquals(app.getString(R.string.file_share_send_num, 2), popup.findViewById<TextView>(R.id.tv_share_file_num).text.toString())
        val devices = popup.findViewById<RecyclerView>(R.id.rv_share_file_device_list)
        val row = withText(devices, "Office PC")!!.parent as View
        tap(row.findViewById(R.id.cbCheckBox))
        AppStart.idle()
        AppStart.screenshot(sharing, File("target/share-files.png"))
        tap(popup.findViewById(R.id.tv_file_send))
        val transfers = opened() as FileTransportListActivity
        val picker = { Shadow.extract<ShadowWindowManagerImpl>(transfers.windowManager).views.last { it.findViewById<View>(R.id.tv_send_here) != null } }
        until { picker().findViewById<RecyclerView>(R.id.rv_files).adapter?.itemCount == 1 }
        tapRow(picker().findViewById(R.id.rv_files), "docs")
        until { picker().findViewById<RecyclerView>(R.id.rv_files).adapter?.itemCount == 0 }
        tap(picker().findViewById(R.id.tv_send_here))
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.positive_btn)?.let { tap(it) } // on mobile data
        until { File(far, "docs/a.txt").length() == 5L && File(far, "docs/b.txt").length() == 6L && !UpDownload.getInstance().isUploading }
        assertEquals("first", File(far, "docs/a.txt").readText())
        assertEquals("second", File(far, "docs/b.txt").readText())
    }

    @Test
    fun theTransferListShowsADownloadPartWayPausesAndResumesIt() = signedIn("pw1234") { main ->
        val bytes = Random(3).nextBytes(FarFiles.CHUNK * 3)
        File(far, "big.bin").writeBytes(bytes)
        server.files.holdFrom = FarFiles.CHUNK.toLong()
        fileTransferFromTheNewDetail(main)
        val transfers = opened() as FileTransportListActivity
        tap(transfers.binding.flReceiveFile)
        tap(managerWith("big.bin", tick = true).binding.rbDownload)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.positive_btn)?.let { tap(it) } // on mobile data
        tap(transfers.binding.rbDownload) // back on the transfer list, its download tab
        until { text(transfers, R.id.tvProgress) == "33.33%" }

        tap(shown(transfers).findViewById(R.id.ivProgressState))
        assertEquals(transfers.getString(R.string.transport_download_paused), text(transfers, R.id.tvFileState))
        assertFalse("big.bin" in finishedShown(transfers)) // not finished: listed only as ongoing
        transfers.binding.rgUploadDownload.jumpDrawablesToCurrentState()
        AppStart.screenshot(transfers, File("target/transfer-list-paused.png"))
        server.files.holdFrom = Long.MAX_VALUE
        tap(shown(transfers).findViewById(R.id.ivProgressState))
        val local = File(app.getExternalFilesDir(null), "myDownload/big.bin")
        until { local.length() == bytes.size.toLong() && !UpDownload.getInstance().isDownloading }
        assertArrayEquals(bytes, local.readBytes())
        until { "big.bin" in finishedShown(transfers) }
    }

    /** Clear and delete on the download tab asks without speaking of the far device, then deletes this device's copy. */
    @Test
    fun clearAndDeleteOnTheTransferListAsksThenDeletesTheDownloadedCopyOnThisDevice() = signedIn("pw1234") { main ->
        File(far, "got.txt").writeText("x")
        fileTransferFromTheNewDetail(main)
        val transfers = opened() as FileTransportListActivity
        tap(transfers.binding.flReceiveFile)
        tap(managerWith("got.txt", tick = true).binding.rbDownload)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.positive_btn)?.let { tap(it) } // on mobile data
        tap(transfers.binding.rbDownload)
        val local = File(app.getExternalFilesDir(null), "myDownload/got.txt")
        until { local.exists() && "got.txt" in finishedShown(transfers) }
        tap(transfers.binding.tvSelectAll)
        tap(shown(transfers).findViewById(R.id.bottomClearLayout))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvClearAndDelete))
        val ask = ShadowDialog.getLatestDialog()
        assertFalse(ask.findViewById<TextView>(R.id.content_tv).text.contains("remote"))
        tap(ask.findViewById(R.id.positive_btn))
        assertFalse(local.exists())
    }

    /** Two uploads, then (the file link up for over five seconds) two downloads: all finish and are listed as done. */
    @Test
    fun twoUploadsThenTwoFarFilesDownloadedWhileTheUploadTabIsShownPastTheLinksFifthSecondAreListedAsDone() = signedIn("pw1234") { main ->
        val files = mapOf("one.bin" to Random(1).nextBytes(30_000), "two.bin" to Random(2).nextBytes(20_000))
        File(far, "docs").mkdirs()
        val ups = (1..2).map { File(app.filesDir, "up$it.bin").apply { writeBytes(Random(it + 20).nextBytes(40_000)) } }
        // the download tab once, while it lists nothing
        val transfers = uploadFromTheTransferList(main, ups[0], "docs", fromDownloadTab = true, ups[1])
        ups.forEach { up ->
            val there = File(far, "docs/${up.name}")
            until { there.length() == up.length() && !UpDownload.getInstance().isUploading }
            assertArrayEquals(up.readBytes(), there.readBytes())
        }
        val later = System.currentTimeMillis() + 6_000
        until { System.currentTimeMillis() > later } // the file link stays up past its fifth second
        files.forEach { (name, bytes) -> File(far, name).writeBytes(bytes) }
        tap(transfers.binding.rbUpload)
        until { finishedShown(transfers).containsAll(ups.map { it.name }) }
        transfers.binding.rgUploadDownload.jumpDrawablesToCurrentState()
        AppStart.screenshot(transfers, File("target/uploads-listed-done.png"))
        while (shadowOf(app).nextStartedActivity != null) Unit // the document picker
        tap(transfers.binding.flReceiveFile)
        val manager = managerWith("one.bin", tick = true)
        val list = manager.findViewById<RecyclerView>(R.id.recyclerView)
        tap(list.layoutManager!!.findViewByPosition(names(list).indexOf("two.bin"))!!.findViewById(R.id.ck_download))
        tap(manager.binding.rbDownload)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.positive_btn)?.let { tap(it) } // on mobile data
        files.forEach { (name, bytes) ->
            val local = File(app.getExternalFilesDir(null), "myDownload/$name")
            until { local.length() == bytes.size.toLong() && !UpDownload.getInstance().isDownloading }
            assertArrayEquals(bytes, local.readBytes())
        }
        tap(transfers.binding.rbDownload) // back on the transfer list, its download tab
        until { finishedShown(transfers).containsAll(files.keys) }
        transfers.binding.rgUploadDownload.jumpDrawablesToCurrentState()
        AppStart.screenshot(transfers, File("target/downloads-listed-done.png"))
    }

    /** The connect tab's file transfer tapped twice within a second: the center is asked once for a file link to the device. */
    @Test
    fun fileTransferTappedTwiceOnTheConnectTabAsksTheCenterOnce() = signedIn("pw1234") { main ->
        tap(main.findViewById(com.valdeto.deskin.R.id.connect))
        val tab = (main as FragmentActivity).supportFragmentManager.fragments.single { it is RemoteConnectFragment } as RemoteConnectFragment
        tab.binding.deviceIdText.setText(deviceId)
        ReflectionHelpers.setStaticField(ClickUtil::class.java, "lastClickTime", 0L)
        tab.binding.remoteFileLayout.performClick() // the second tap follows at once, within the second on a busy machine too
        tap(tab.binding.remoteFileLayout)
        until { deviceId in server.state.links.values }
        val later = System.currentTimeMillis() + 2_000
        until { System.currentTimeMillis() > later }
        assertEquals(1, server.state.links.values.count { it == deviceId })
    }

    @Test
    fun theTransferListCancelsAnUploadPartWay() = signedIn("pw1234") { main ->
        File(far, "docs").mkdirs()
        server.files.holdFrom = 0
        val transfers = uploadFromTheTransferList(main, File(app.filesDir, "up.bin").apply { writeBytes(Random(5).nextBytes(40_000)) }, "docs")
        until { text(transfers, R.id.tvProgress) != null }
        tap(shown(transfers).findViewById(R.id.ivProgressState))
        until { shown(transfers).findViewById<View>(R.id.tvProgress)?.isShown != true }
        assertFalse(UpDownload.getInstance().isUploading)
        assertFalse(File(far, "docs/up.bin").exists())
    }
}
