package com.valdeto.desktop.product_module.utils

import android.os.Bundle
import android.view.View
import android.widget.TextView
import apiserver.ApiServer
import apiserver.ApiState
import center.Center
import com.valdeto.deskin.AppStart
import com.valdeto.deskin.endCenterLink
import com.valdeto.deskin.startSignedIn
import com.valdeto.deskin.until
import com.valdeto.desktop.common_module.core.protobean.ControlledDeviceBean
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.utils.ClickUtil
import com.valdeto.desktop.device_module.activity.NewDeviceDetailActivity
import com.valdeto.desktop.device_module.database.MySQLiteOpenHelper
import com.valdeto.desktop.login_module.toasted
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.desktop.product_module.R
import com.valdeto.desktop.product_module.widget.ProductPayCheckView
import org.junit.After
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

/** Buying from a purchase button of the app, against the stand-in payment side (PayServer), which takes no payment. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class ProductPayUtilTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = ApiServer(true).start()

    @After
    fun endLink() = endCenterLink(server)

    @Test
    fun theCameraButtonWithoutThePlanShowsThePricesAndPayingLeavesAnUnpaidOrder() {
        val ann = server.state.addAccount("ann@example.com", "secret1")
        val standard = ApiState.Plan(11, Center.ProductID.PROD_VIP_NORMAL.number, "Standard", 9.99, 99.0)
        server.state.plans.add(ApiState.Plan(12, Center.ProductID.PROD_HIGH_PERF.number, "Performance", 5.0, 50.0))
        server.state.plans.add(standard)
        startSignedIn(server, "ann@example.com", "secret1")
        MySQLiteOpenHelper.saveDevice(ControlledDeviceBean().apply { id = "123456789"; remark = "Office PC"; groupId = "1" })
        ToDeskRouter.navigate("/device_module/activity/deviceDetailNew", Bundle().apply { putString("DeviceId", "123456789") })
        AppStart.idle()
        val detail = AppStart.follow(shadowOf(app).nextStartedActivity, false).get() as NewDeviceDetailActivity
        ReflectionHelpers.setStaticField(ClickUtil::class.java, "lastClickTime", 0L)
        detail.binding.cameraLayout.performClick() // no remote camera in the plan: the app offers to buy it

        until("the price dialog opens") { ProductPayUtil.isPaymentDialogShowing() }
        val dialog = ShadowDialog.getLatestDialog()
        val month = dialog.findViewById<ProductPayCheckView>(R.id.ppcMonthView)
        val year = dialog.findViewById<ProductPayCheckView>(R.id.ppcYearView)
        assertEquals("Standard", dialog.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("9.99", month.binding.tvPayPrice.text.toString())
        assertEquals("99.0", year.binding.tvPayPrice.text.toString())
        AppStart.screenshot(detail, File("target/screens/i43-price-dialog.png"))

        year.binding.clContainer.performClick()
        dialog.findViewById<View>(R.id.btnContinue).performClick()
        until("the order is placed and answers unpaid") { toasted("The order is not paid") }
        val order = server.state.orders.single()
        assertEquals(ann to standard, order.account to order.plan)
        assertEquals(99.0, order.amount, 0.0)
        assertTrue(dialog.isShowing)
        assertTrue(ann.products.isEmpty())
        assertFalse(ProductHelper.isProductAvailable(Center.ProductID.PROD_VIP_NORMAL))
    }
}
