package com.valdeto.desktop.record_module.activity

import android.os.Bundle
import com.valdeto.desktop.MiscTestApp
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.record_module.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class LocalDeviceActivityTest {
    @Before fun setUp() = MiscTestApp.start()
    @After fun tearDown() = MiscTestApp.stop()

    @Test
    fun theLocalDeviceScreenOpensByItsRouteWithItsLayout() {
        val screen = MiscTestApp.open("/record_module/activity/localDevice", Bundle().apply { putString("DeviceId", "123456789") }) as LocalDeviceActivity
        assertEquals(screen.getString(R.string.title_local_device), screen.binding.topTitleBar.title.text.toString())
    }
}
