package com.valdeto.desktop.product_module

import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import center.Center
import apiserver.ApiServer
import com.valdeto.deskin.AppStart
import com.valdeto.deskin.endCenterLink
import com.valdeto.deskin.startSignedIn
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.utils.ClickUtil
import com.valdeto.desktop.common_module.router.service.IRemoteControlService
import com.valdeto.desktop.common_module.product.bean.PluginConcurrentOverrunBean
import com.valdeto.desktop.common_module.core.protobean.ControlledDeviceBean
import com.valdeto.desktop.device_module.bean.ControlledDeviceGroupBean
import com.valdeto.desktop.device_module.bean.GroupBean
import com.valdeto.desktop.device_module.activity.NewDeviceDetailActivity
import com.valdeto.desktop.device_module.database.MySQLiteOpenHelper
import com.valdeto.desktop.device_module.fragment.ItemDeviceFragment
import com.valdeto.desktop.product_module.utils.ProductPayUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/**
 * The product dialogs where the app opens them, for the plan the center hands to the product
 * service. In this build (DeskIn) each of them gives way to the in-app purchase of the product
 * that carries the function (ProductPayUtil.startPayment); the payment side answers unpaid.
 */
@RunWith(RobolectricTestRunner::class)
class ProductDialogsTest {

    private fun idle() {
        shadowOf(ProtoHelper.getInstance().mHandler.looper).idle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the double-tap guard
    }

    private val server = ApiServer(true).start()
    private val ann = server.state.addAccount("ann@example.com", "secret1")
    private var signedIn = false

    @After
    fun endLink() = endCenterLink(server)

    /**
     * The account's plan as the stand-in center holds it: the app signed in gets it (0xF6), and the center pushes
     * it again once it changes.
     */
    private fun plan(vararg functions: Center.FunctionID, count: Int = 1) {
        val product = Center.Product.newBuilder().setProdId(Center.ProductID.PROD_VIP_NORMAL)
            .setProdSource(Center.ProductSource.PRD_SRC_BUY).setProdStatus(2)
        functions.forEach { product.addFunctions(Center.FunctionList.newBuilder().setFuncId(it).setFuncStatus(2).setFuncTotalCount(count)) }
        ann.products.clear()
        if (functions.isNotEmpty()) ann.products.add(product.build())
        if (signedIn) server.center.pushProducts(ann) else startSignedIn(server, "ann@example.com", "secret1")
        signedIn = true
        val end = System.currentTimeMillis() + 10_000
        while (ProductHelper.isProductAvailable(Center.ProductID.PROD_VIP_NORMAL) != functions.isNotEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50)
        }
        idle()
    }

    /** The product and function the purchase was started for (null: none started). */
    private fun purchase(): Pair<Center.ProductID?, Center.FunctionID?> =
        ReflectionHelpers.getStaticField<Center.ProductID?>(ProductPayUtil::class.java, "productId") to
            ReflectionHelpers.getStaticField<Center.FunctionID?>(ProductPayUtil::class.java, "functionId")

    @Before
    fun noPurchaseYet() {
        // a new process: no tap yet (the clock of each test starts again)
        ReflectionHelpers.setStaticField(ClickUtil::class.java, "lastClickTime", 0L)
        ReflectionHelpers.setStaticField(ProductPayUtil::class.java, "productId", null)
        ReflectionHelpers.setStaticField(ProductPayUtil::class.java, "functionId", null)
    }

    private fun lockedDeviceList(): ItemDeviceFragment {
        val locked = ControlledDeviceBean().apply { id = "111222333"; remark = "Office PC"; state = "0"; groupId = "7" }
        val fragment = ItemDeviceFragment.newInstance(ControlledDeviceGroupBean(GroupBean("7", "Office", "0"), 1, 0, false, mutableListOf(locked)))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    @Test
    fun deviceListLimitUnlocksWithinThePlanAndOffersTheAddDevicePurchaseBeyondIt() {
        plan(Center.FunctionID.FUNC_ADD_DEVICE)
        val list = lockedDeviceList()
        val locked = ControlledDeviceBean().apply { id = "111222333"; state = "0" }
        list.handleDeviceOpen(locked)
        idle()
        assertTrue(ShadowDialog.getLatestDialog().isShowing) // "unlock this device? 1 left"
        assertEquals(null to null, purchase())

        plan()
        list.handleDeviceOpen(locked)
        idle()
        assertEquals(Center.ProductID.PROD_VIP_NORMAL to Center.FunctionID.FUNC_ADD_DEVICE, purchase())
    }

    private fun deviceScreen(): NewDeviceDetailActivity {
        MySQLiteOpenHelper.saveDevice(ControlledDeviceBean().apply { id = "123456789"; remark = "Office PC"; groupId = "7" })
        ToDeskRouter.navigate("/device_module/activity/deviceDetailNew", Bundle().apply { putString("DeviceId", "123456789") })
        AppStart.idle()
        return AppStart.follow(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity, false).get().also { idle() } as NewDeviceDetailActivity
    }

    @Test
    fun buyGuideOfTheDeviceScreenOffersTheCameraPurchaseWithoutIt() {
        plan()
        deviceScreen().binding.cameraLayout.performClick()
        idle()
        assertEquals(Center.ProductID.PROD_VIP_NORMAL to Center.FunctionID.FUNC_REMOTE_CAMERA, purchase())
    }

    /** The device screen reports the devices using a concurrent plugin (answer 10120) to the remote-control service. */
    @Test
    fun concurrentPluginOverrunOffersThePluginPurchase() {
        plan()
        deviceScreen()
        RouteServiceManager.findProvider(IRemoteControlService::class.java)!!
            .reportPluginOverrun(mutableListOf(PluginConcurrentOverrunBean(1, "111222333")), Center.FunctionID.FUNC_XP)
        idle()
        assertEquals(Center.ProductID.PROD_XP_CONTROL to Center.FunctionID.FUNC_XP, purchase())
    }
}
