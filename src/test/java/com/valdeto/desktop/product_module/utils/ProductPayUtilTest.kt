package com.valdeto.desktop.product_module.utils

import android.app.Activity
import android.os.Looper
import center.Center
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ProductPayUtilTest {

    @Test
    fun withoutAnAnswerFromThePaymentSideNothingIsBought() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var paid = false
        ProductPayUtil.setCallbacks({ paid = true }, null)
        ProductPayUtil.startPayment(activity, Center.ProductID.PROD_HIGH_PERF, Center.FunctionID.FUNC_60hz, { paid = true })

        // The in-app token never comes, so the request times out after 30 s.
        shadowOf(Looper.getMainLooper()).idleFor(31, TimeUnit.SECONDS)

        assertFalse(paid)
        assertFalse(ProductPayUtil.isPaymentDialogShowing())
    }
}
