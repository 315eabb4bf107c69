package com.valdeto.desktop.host_module.config

import com.valdeto.desktop.host_module.event.TouchReqEvent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RemoteTouchConfigTest {

    private val config = RemoteTouchConfig.getInstance()

    private fun frame(width: Int, height: Int) = config.onReq(
        TouchReqEvent.Builder().setStatus(1011).setBlockFrameWidth(width).setBlockFrameHeight(height).build()
    )

    @After
    fun tearDown() {
        config.onDestroy()
        config.onReq(TouchReqEvent.Builder().setStatus(1009).setKeyBoardHeight(0).build())
    }

    @Test
    fun resetPutsTheCursorInTheMiddleOfTheTouchArea() {
        frame(1000, 600)
        config.onReq(TouchReqEvent.Builder().setStatus(1002).setForceMouseInCenter(true).build())
        assertEquals(500, config.cursorX)
        assertEquals(300, config.cursorY)
    }

    @Test
    fun rockerMovesTheCursorAndStopsAtTheEdges() {
        frame(100, 100)
        config.setCursorPosition(50, 50)
        config.onReq(TouchReqEvent.Builder().setStatus(1004).setTouchX(6).setTouchY(-6).build())
        assertEquals(56, config.cursorX)
        assertEquals(44, config.cursorY)
        repeat(20) { config.onReq(TouchReqEvent.Builder().setStatus(1004).setTouchX(6).setTouchY(6).build()) }
        assertEquals(99, config.cursorX)
        assertEquals(99, config.cursorY)
    }

    @Test
    fun anOpenKeyboardKeepsTheCursorAboveIt() {
        frame(100, 100)
        config.onReq(TouchReqEvent.Builder().setStatus(1009).setKeyBoardHeight(40).build())
        config.setCursorPosition(10, 90)
        assertEquals(59, config.cursorY)
    }
}
