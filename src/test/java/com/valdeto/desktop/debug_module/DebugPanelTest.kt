package com.valdeto.desktop.debug_module

import android.os.Looper
import com.valdeto.deskin.AppStart
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.IDebugPanelService
import com.valdeto.desktop.debug_module.rate.RateMonitorManager
import com.valdeto.desktop.debug_module.service.DebugPanelServiceImpl
import com.valdeto.desktop.debug_module.statistics.DataStatistics
import com.valdeto.desktop.debug_module.widget.DebugInfoFloatingView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DebugPanelTest {

    @Test
    fun thePanelServiceIsFoundByItsInterfaceAndItsPath() {
        assertTrue(RouteServiceManager.findProvider(IDebugPanelService::class.java) is DebugPanelServiceImpl)
        assertTrue(RouteServiceManager.findProviderByPath(IDebugPanelService::class.java, "/debug_module/service/panelService") is DebugPanelServiceImpl)
    }

    @Test
    fun theRateMonitorReportsEachSecondsCountsOnTheShownPanel() {
        val panel = DebugInfoFloatingView.getInstance()
        panel.show(AppStart.open("/debug_module/activity/serverConfig", null))
        DataStatistics.getInstance().apply { connected = true; mode = 1 }
        val monitor = RateMonitorManager.instance
        monitor.start()
        monitor.fpsTask.frames = 3000           // counted by the receiving side during the second
        monitor.bitTask.byteCount = 500_000
        val control = DataStatistics.getInstance().control
        val until = System.currentTimeMillis() + 5000
        while ((control.rcvFrames == 0 || control.rcvByteRate == 0) && System.currentTimeMillis() < until) Thread.sleep(50)
        monitor.stop()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue("fps ${control.rcvFrames}", control.rcvFrames in 2700..3000)
        assertTrue("byte rate ${control.rcvByteRate}", control.rcvByteRate in 450_000..500_000)
        assertTrue(panel.adapter.items.toString(), panel.adapter.items.contains(org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.control_rcv_fps) + "${control.rcvFrames}\n"))
        panel.dismiss()
    }
}
