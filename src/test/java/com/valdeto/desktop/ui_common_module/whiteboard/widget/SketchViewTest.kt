package com.valdeto.desktop.ui_common_module.whiteboard.widget

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.valdeto.desktop.ui_common_module.R
import com.valdeto.desktop.ui_common_module.whiteboard.IWhiteboardDrawCallback
import com.valdeto.desktop.ui_common_module.whiteboard.bean.SketchData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SketchViewTest {

    private val view = SketchView(RuntimeEnvironment.getApplication())
    private val data = SketchData().also { view.setSketchData(it) }
    private val reported = ArrayList<String>()

    private fun touch(action: Int, x: Float, y: Float): Boolean {
        val time = SystemClock.uptimeMillis()
        return view.onTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
    }

    private val recorder = object : IWhiteboardDrawCallback {
        override fun onPointDraw(x: Int, y: Int, color: Int, pathJson: String) {
            reported.add("point $x,$y,$color")
        }

        override fun onLineDraw(x: Int, y: Int, color: Int, pathJson: String) {
            reported.add("line $x,$y,$color")
        }

        override fun onShapeDraw(x: Int, y: Int, color: Int, pathJson: String) {
            reported.add("shape $x,$y,$color")
        }
    }

    @Test
    fun strokeDrawnByHandIsKeptAndSentAsStartMoveEnd() {
        view.setiWhiteboardDrawCallback(recorder)
        view.setStrokeType(3)
        touch(MotionEvent.ACTION_DOWN, 10f, 10f)
        touch(MotionEvent.ACTION_MOVE, 20f, 25f)
        touch(MotionEvent.ACTION_UP, 30f, 40f)

        // the first argument is the stroke type (rectangle), then the point
        assertEquals(listOf("shape 3,10,10", "point 3,20,25", "line 3,30,40"), reported)
        assertEquals(1, data.records.size)
        assertEquals(3, data.records[0].strokeType)
        assertEquals(30f, data.records[0].endX)

        view.clearDrawCallback()
        touch(MotionEvent.ACTION_DOWN, 1f, 1f)
        touch(MotionEvent.ACTION_UP, 2f, 2f)
        assertEquals(3, reported.size)
        assertEquals(2, data.records.size)
    }

    @Test
    fun strokesFromTheRemoteAreDrawnStepByStep() {
        view.drawShape(1, 5, 5, 5)  // a move without a start is dropped
        assertTrue(data.records.isEmpty())
        view.drawShape(0, 5, 5, 5)
        view.drawShape(1, 5, 15, 20)
        view.drawShape(2, 5, 25, 30)
        view.drawShape(2, 5, 99, 99)  // the stroke is closed: nothing more joins it
        assertEquals(1, data.records.size)
        assertEquals(5, data.records[0].strokeType)
        assertEquals(25f, data.records[0].endX)
        assertEquals(30f, data.records[0].endY)
    }

    @Test
    fun textToolAsksForTextAtTheTapAndUndoClearTakeDrawingsBack() {
        var tapped: Triple<View, Int, Int>? = null
        view.setTextWindowCallback { v, x, y -> tapped = Triple(v, x, y) }
        view.setStrokeType(2)
        touch(MotionEvent.ACTION_DOWN, 40f, 50f)
        touch(MotionEvent.ACTION_UP, 40f, 50f)
        assertEquals(Triple<View, Int, Int>(view, 40, 50), tapped)
        assertTrue(data.records.isEmpty())

        view.drawText("hi", 40, 50)
        view.drawShape(0, 1, 1, 1)
        view.undo()
        assertEquals(listOf("hi"), data.records.map { it.text })
        view.clear()
        assertTrue(data.records.isEmpty())

        assertNull(view.resultBitmap)
        view.layout(0, 0, 100, 80)
        assertNotNull(view.resultBitmap)
        assertEquals(100, view.resultBitmap!!.width)
    }

    @Test
    fun thePanelsUndoTakesBackTheLastDrawingAndClearTakesAll() {
        val panel = WhiteboardFloatView(RuntimeEnvironment.getApplication())
        panel.setControlMode(2)
        panel.sketchView.setSketchData(data)
        panel.sketchView.drawText("a", 10, 10)
        panel.sketchView.drawText("b", 20, 20)
        val undo = panel.findViewById<TextView>(R.id.chexiao)
        val clear = panel.findViewById<TextView>(R.id.qingkong)
        assertEquals(listOf("Undo", "Clear"), listOf(undo.text.toString(), clear.text.toString()))
        undo.performClick()
        assertEquals(listOf("a"), data.records.map { it.text })
        clear.performClick()
        assertTrue(data.records.isEmpty())
    }
}
