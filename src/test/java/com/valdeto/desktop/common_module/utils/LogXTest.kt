package com.valdeto.desktop.common_module.utils

import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.todesk.module_log.Log
import com.valdeto.todesk.module_log.Logger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LogXTest {

    /** Keeps what reaches the file logger as "level/tag: message" (without the empty stack trace line). */
    private class Recorder : Logger {
        val lines = mutableListOf<String>()
        override fun close() {}
        override fun flush() {}
        override fun v(tag: String, msg: String) = add("V", tag, msg)
        override fun d(tag: String, msg: String) = add("D", tag, msg)
        override fun i(tag: String, msg: String) = add("I", tag, msg)
        override fun w(tag: String, msg: String) = add("W", tag, msg)
        override fun e(tag: String, msg: String) = add("E", tag, msg)
        private fun add(level: String, tag: String, msg: String): Int {
            lines.add("$level/$tag: ${msg.removeSuffix("\n")}")
            return 1
        }
    }

    private val recorder = Recorder()
    private lateinit var saved: Logger

    @Before
    fun setUp() {
        saved = Log.logger
        Log.logger = recorder
    }

    @After
    fun tearDown() {
        Log.logger = saved
    }

    @Test
    fun nothingIsLoggedBeforeTheProtocolIsAgreed() {
        UserPref.setAgreeProtocol(false)
        LogX.i("Tag", "hidden")
        LogX.error("also hidden")
        assertEquals(emptyList<String>(), recorder.lines)

        UserPref.setAgreeProtocol(true)
        LogX.i("Tag", "shown")
        LogX.error("a", null)
        LogX.info()
        assertEquals(listOf("I/Tag: shown", "E/: p[0]=a，p[1]=null", "I/: execute"), recorder.lines)
    }

    @Test
    fun longMessagesAreLoggedInPartsOf3000() {
        UserPref.setAgreeProtocol(true)
        LogX.i("Big", "x".repeat(3000))
        assertEquals(1, recorder.lines.size)

        recorder.lines.clear()
        LogX.i("Big", "a".repeat(3000) + "b".repeat(3000) + "c")
        assertEquals(3, recorder.lines.size)
        assertEquals("I/Bigpart0: " + "a".repeat(3000), recorder.lines[0])
        assertEquals("I/Bigpart1: " + "b".repeat(3000), recorder.lines[1])
        assertEquals("I/Bigpart2: c", recorder.lines[2])
    }
}
