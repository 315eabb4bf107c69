package com.valdeto.desktop.controlled_module

import com.valdeto.deskin.AppStart
import com.valdeto.desktop.controlled_module.statemachine.RecordStateMachineHelper
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class ControlledServiceTest {

    @Test
    fun theFirstStartOnceAgreedStartsTheControlledServiceAndItsMachineWaitsForTheServer() {
        val app = RuntimeEnvironment.getApplication()
        // the privacy dialog's agree has the app look up /controlled_module/service/controlled
        AppStart.follow(app.packageManager.getLaunchIntentForPackage(app.packageName)!!, true)

        val helper: RecordStateMachineHelper = ReflectionHelpers.getStaticField(RecordStateMachineHelper::class.java, "helper")
        val machine = helper.machine
        shadowOf(machine.handler.looper).idle()
        shadowOf(machine.handler.looper).idle()
        // 21 moves default -> listen, listen's 30 asks the center for the session and waits in serverConn
        assertSame(machine.serverConnState, machine.currentState)
    }
}
