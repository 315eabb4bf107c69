package com.valdeto.desktop.product_module.activity

import android.os.Bundle
import android.app.Activity
import com.valdeto.deskin.AppStart
import com.valdeto.desktop.common_module.router.ToDeskRouter
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PayFromDeviceActivityTest {

    private fun open(path: String, extras: Bundle? = null): Activity = AppStart.open(path, extras)

    @Test
    fun thePurchasePageOpensByItsRouteAndLoadsTheOrderPage() {
        val url = "https://pay.example/order?id=7"
        val screen = open("/product_module/activity/payFromDevice",
            Bundle().apply { putString("key_to_h5_client_uri", url); putInt("key_order_id", 7) }) as PayFromDeviceActivity
        assertEquals(url, shadowOf(screen.mBinding.h5WebView).lastLoadedUrl)
    }
}
