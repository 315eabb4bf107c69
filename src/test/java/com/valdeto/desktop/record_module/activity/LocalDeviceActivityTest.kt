package com.valdeto.desktop.record_module.activity

import android.os.Bundle
import android.app.Activity
import com.valdeto.deskin.AppStart
import com.valdeto.desktop.common_module.router.ToDeskRouter
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.valdeto.desktop.record_module.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocalDeviceActivityTest {

    private fun open(path: String, extras: Bundle? = null): Activity = AppStart.open(path, extras)

    @Test
    fun theLocalDeviceScreenOpensByItsRouteWithItsLayout() {
        val screen = open("/record_module/activity/localDevice", Bundle().apply { putString("DeviceId", "123456789") }) as LocalDeviceActivity
        assertEquals(screen.getString(R.string.title_local_device), screen.binding.topTitleBar.title.text.toString())
    }
}
