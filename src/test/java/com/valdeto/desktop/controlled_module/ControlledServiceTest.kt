package com.valdeto.desktop.controlled_module

import com.alibaba.android.arouter.launcher.ARouter
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.IControlledService
import com.valdeto.desktop.controlled_module.statemachine.RecordStateMachineHelper
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ControlledServiceTest {

    @Test
    fun theControlledRouteStartsTheRecordMachineAndItWaitsForTheServer() {
        ARouter.init(RuntimeEnvironment.getApplication())
        val service = RouteServiceManager.findProviderByPath(IControlledService::class.java, "/controlled_module/service/controlled")
        assertTrue(service is ControlledServiceImpl)

        val machine = RecordStateMachineHelper.getOrCreate(null)!!.machine
        shadowOf(machine.handler.looper).idle()
        shadowOf(machine.handler.looper).idle()
        // 21 moves default -> listen, listen's 30 asks the center for the session and waits in serverConn
        assertSame(machine.serverConnState, machine.currentState)
    }
}
