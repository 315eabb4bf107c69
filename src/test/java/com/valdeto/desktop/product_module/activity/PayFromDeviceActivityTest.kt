package com.valdeto.desktop.product_module.activity

import android.os.Bundle
import com.valdeto.desktop.MiscTestApp
import com.valdeto.desktop.common_module.common.BaseApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class PayFromDeviceActivityTest {
    @Before fun setUp() = MiscTestApp.start()
    @After fun tearDown() = MiscTestApp.stop()

    @Test
    fun thePurchasePageOpensByItsRouteAndLoadsTheOrderPage() {
        val url = "https://pay.example/order?id=7"
        val screen = MiscTestApp.open("/product_module/activity/payFromDevice",
            Bundle().apply { putString("key_to_h5_client_uri", url); putInt("key_order_id", 7) }) as PayFromDeviceActivity
        assertEquals(url, shadowOf(screen.mBinding.h5WebView).lastLoadedUrl)
    }
}
