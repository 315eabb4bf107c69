package com.valdeto.desktop.camera_module

import android.os.Bundle
import android.view.View
import android.widget.TextView
import apiserver.ApiServer
import center.Center
import com.valdeto.deskin.AppStart
import com.valdeto.deskin.endCenterLink
import com.valdeto.deskin.startSignedIn
import com.valdeto.deskin.until
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.core.protobean.ControlledDeviceBean
import com.valdeto.desktop.common_module.utils.ClickUtil
import com.valdeto.desktop.device_module.activity.NewDeviceDetailActivity
import com.valdeto.desktop.device_module.database.MySQLiteOpenHelper
import com.valdeto.desktop.product_module.ProductHelper
import org.junit.After
import org.junit.Assert.assertEquals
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

/**
 * Signed in at [server] with the remote camera in the plan; the far device 123456789 (pw1234) kept on this phone with
 * [password]; returns its detail screen, opened by its route.
 */
fun cameraDetail(server: ApiServer, password: String): NewDeviceDetailActivity {
    val app = RuntimeEnvironment.getApplication()
    val deviceId = "123456789"
    server.state.farDevices[deviceId] = "pw1234"
    val ann = server.state.addAccount("ann@example.com", "secret1")
    ann.products.add(Center.Product.newBuilder().setProdId(Center.ProductID.PROD_VIP_NORMAL)
        .setProdSource(Center.ProductSource.PRD_SRC_BUY).setProdStatus(2)
        .addFunctions(Center.FunctionList.newBuilder().setFuncId(Center.FunctionID.FUNC_REMOTE_CAMERA).setFuncStatus(2).setFuncTotalCount(1)).build())
    startSignedIn(server, "ann@example.com", "secret1")
    until { ProductHelper.isProductAvailable(Center.ProductID.PROD_VIP_NORMAL) }
    MySQLiteOpenHelper.saveDevice(ControlledDeviceBean().apply { id = deviceId; remark = "Office PC"; groupId = "1"; this.password = password; isOnline = "1" })
    ToDeskRouter.navigate("/device_module/activity/deviceDetailNew", Bundle().apply { putString("DeviceId", deviceId) })
    var tries = 0
    while (shadowOf(app).peekNextStartedActivity() == null && tries++ < 100) AppStart.idle()
    return AppStart.follow(shadowOf(app).nextStartedActivity, false).get() as NewDeviceDetailActivity
}

/** The camera on a device's detail screen, tapped as a user taps it. */
fun tapCamera(detail: NewDeviceDetailActivity) {
    ReflectionHelpers.setStaticField(ClickUtil::class.java, "lastClickTime", 0L)
    detail.binding.cameraLayout.performClick()
}

/** The camera from a device's detail screen, signed in, against the stand-in center and far device. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class CameraDetailTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val server = ApiServer(true).start()

    @After
    fun endLink() = endCenterLink(server)

    private fun until(cond: () -> Boolean) {
        var tries = 0
        while (!cond() && tries++ < 300) {
            AppStart.idle()
            Thread.sleep(30)
        }
        assertTrue(cond())
    }

    @Test
    fun aWrongCameraPasswordShowsItsMessageAndThePasswordSheet() {
        val detail = cameraDetail(server, "wrong")
        AppStart.screenshot(detail, File("target/camera-detail.png"))
        tapCamera(detail)
        until { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.password) != null }
        val sheet = ShadowDialog.getLatestDialog()
        AppStart.screenshot(detail, File("target/camera-wrong-password.png"))
        val message = sheet.findViewById<TextView>(R.id.tv_err_password)
        assertEquals(View.VISIBLE, message.visibility)
        assertEquals(app.getString(R.string.Alter_Password_Wrong), message.text.toString())
    }
}
