package com.valdeto.desktop.filetransport_module

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import apiserver.ApiServer
import center.Center
import com.hjq.xtoast.XToast
import com.valdeto.deskin.AppStart
import com.valdeto.deskin.endCenterLink
import com.valdeto.deskin.startWithCenter
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.filetrans_manager.FileTransClientConnection
import com.valdeto.desktop.common_module.core.filetrans_manager.ui_interface.UpDownload
import com.valdeto.desktop.common_module.core.protobean.ControlledDeviceBean
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.net.response.CenterRes
import com.valdeto.desktop.common_module.net.response.ICenterResp
import com.valdeto.desktop.common_module.net.response.ResponseManager
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.IProductService
import com.valdeto.desktop.common_module.utils.ClickUtil
import com.valdeto.desktop.device_module.activity.DeviceDetailMdActivity
import com.valdeto.desktop.device_module.bean.GroupBean
import com.valdeto.desktop.device_module.database.MySQLiteOpenHelper
import com.valdeto.desktop.filetransport_module.activity.FileTransportManagerActivity
import com.valdeto.desktop.login_module.req.AccountLoginReq
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.nio.file.Files
import kotlin.random.Random

/**
 * File transfer from a device's detail screens, as a signed-in user starts it, against the stand-in's far device
 * (FarFiles serving the folder [far]): the center's file link, the password check, the screens that open, and the
 * files moved or renamed.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class DetailFileTransferTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val far: File = Files.createTempDirectory("far").toFile()
    private val deviceId = "123456789"

    /** Runs the main looper and ARouter's pool until [cond] holds (checked at most 300 times). */
    private fun until(cond: () -> Boolean) {
        var tries = 0
        while (!cond() && tries++ < 300) {
            AppStart.idle()
            Thread.sleep(30)
        }
        assertTrue(cond())
    }

    /**
     * Signed in (the app's start against the stand-in, then the account), the device kept with [password] on this
     * phone and behind the stand-in with pw1234, the plan with mobile file transfer bought.
     */
    private fun signedIn(password: String, job: (ApiServer) -> Unit) {
        val server = ApiServer(true).start()
        try {
            server.files.folder = far
            server.state.farDevices[deviceId] = "pw1234"
            val account = server.state.addAccount("ann@example.com", "secret1")
            server.state.addGroup(account, "我的设备")
            account.devices[deviceId] = apiserver.ApiState.Device().apply { id = deviceId; pass = password; mark = "Office PC"; groupId = 1 }
            startWithCenter(server)
            var answered = false
            ProtoHelper.getInstance().sendAsync(AccountLoginReq("ann@example.com", "secret1", true), object : ICenterResp() {
                override fun onResp(res: CenterRes?) { answered = true }
                override fun getType(): Byte = 16
            })
            until { answered }
            MySQLiteOpenHelper.saveGroup(GroupBean("1", "我的设备", "1"))
            MySQLiteOpenHelper.saveDevice(ControlledDeviceBean().apply { id = deviceId; remark = "Office PC"; groupId = "1"; this.password = password })
            UserPref.setUiLoggedIn(true)
            plan(Center.FunctionID.FUNC_MOBILE_FILE_TRANS)
            job(server)
        } finally {
            FileTransClientConnection.getInstance().deinit()
            endCenterLink(server)
            far.deleteRecursively()
        }
    }

    /** The account's plan as the center pushes it (0xF6): a bought VIP with these functions. */
    private fun plan(vararg functions: Center.FunctionID) {
        RouteServiceManager.findProviderByPath(IProductService::class.java, "/product_module/service/product")!!.refreshProducts()
        val product = Center.Product.newBuilder().setProdId(Center.ProductID.PROD_VIP_NORMAL)
            .setProdSource(Center.ProductSource.PRD_SRC_BUY).setProdStatus(2)
        functions.forEach { product.addFunctions(Center.FunctionList.newBuilder().setFuncId(it).setFuncStatus(2).setFuncTotalCount(1)) }
        ResponseManager.getInstance().handleCenterResp((-10).toByte(), Center.GetProductInfoRes.newBuilder().addProducts(product).build().toByteArray())
        shadowOf(ProtoHelper.getInstance().mHandler.looper).idle()
        shadowOf(Looper.getMainLooper()).idle()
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

    private fun names(list: RecyclerView) = (0 until list.adapter!!.itemCount).map {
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
}
