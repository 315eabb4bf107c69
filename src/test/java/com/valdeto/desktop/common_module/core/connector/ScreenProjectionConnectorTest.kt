package com.valdeto.desktop.common_module.core.connector

import com.valdeto.deskin.awaitState
import android.os.Looper
import belvitec.android.todesk.proto.ForwardOuterClass
import center.Center
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.statemachine.State
import com.valdeto.desktop.controlled_module.statemachine.ToDeskRecordStateMachine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.DataInputStream
import java.io.DataOutputStream
import java.net.ServerSocket

/**
 * The screen-projection link of the controlled side: the center's connect result, in the record
 * machine's forward step, opens it to the relay (a local socket), the certificate goes out on it
 * and the relay's certificate answer (0x06) passes the machine's check.
 */
@RunWith(RobolectricTestRunner::class)
class ScreenProjectionConnectorTest {

    @Test
    fun theCentersResultOpensTheLinkTheCertificateGoesOutAndItsAnswerPassesTheCheck() {
        val machine = ToDeskRecordStateMachine.create(RuntimeEnvironment.getApplication())
        UserPref.setConnectState(2)
        ServerSocket(0).use { relay ->
            machine.transitionTo(machine.forwardConnectingState)
            val result = Center.ConnectResult.newBuilder().setType(2).setServer("127.0.0.1")
                .setPort(relay.localPort).setCer("cer-1").build()
            machine.sendMessage(machine.obtainMessage().apply { what = 41; obj = result })
            machine.awaitState(machine.forwardConnectingState)
            val link = relay.accept().apply { soTimeout = 10_000 }
            machine.awaitState(machine.cerVerifyingState)

            val input = DataInputStream(link.getInputStream())
            val frame = ByteArray(input.readInt()).also { input.readFully(it) }
            assertEquals(1, frame[0].toInt())
            assertEquals("cer-1", ForwardOuterClass.Forward.parseFrom(frame.copyOfRange(1, frame.size)).cer)

            DataOutputStream(link.getOutputStream()).apply { writeInt(1); writeByte(6); flush() }
            machine.awaitState(machine.accountVerifyState)
        }
        ScreenProjectionConnector.getInstance().disconnectBySelf()
    }
}
