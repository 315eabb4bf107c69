package com.valdeto.desktop.common_module.base_view

import com.valdeto.desktop.common_module.base_view.RockerView.Direction
import com.valdeto.desktop.common_module.base_view.RockerView.DirectionMode
import org.junit.Assert.assertEquals
import org.junit.Test

class RockerViewTest {

    @Test
    fun eightDirectionsFollowTheKnobWithYPointingDown() {
        val m = DirectionMode.DIRECTION_8
        assertEquals(Direction.DIRECTION_RIGHT, RockerView.directionOf(10f, 1f, m))
        assertEquals(Direction.DIRECTION_DOWN, RockerView.directionOf(0f, 10f, m))
        assertEquals(Direction.DIRECTION_UP_LEFT, RockerView.directionOf(-10f, -10f, m))
        assertEquals(Direction.DIRECTION_DOWN_RIGHT, RockerView.directionOf(10f, 10f, m))
    }

    @Test
    fun fourDirectionModeFoldsDiagonalsIntoTheNearestSide() {
        val m = DirectionMode.DIRECTION_4_ROTATE_0
        assertEquals(Direction.DIRECTION_UP, RockerView.directionOf(3f, -10f, m))
        assertEquals(Direction.DIRECTION_LEFT, RockerView.directionOf(-10f, 3f, m))
    }
}
