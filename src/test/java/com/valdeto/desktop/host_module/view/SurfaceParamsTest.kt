package com.valdeto.desktop.host_module.view

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SurfaceParamsTest {

    @Test
    fun wideVideoIsFittedToTheWidthAndCentredVertically() {
        val params = SurfaceParams(videoWidth = 1920, videoHeight = 1080)
        params.onSurfaceChanged(1080, 2000)
        params.initLayout()
        assertEquals(1080, params.newW)
        assertEquals(607, params.newH)
        assertEquals(0, params.initSx)
        assertEquals(697, params.initSy)
    }

    @Test
    fun anUnlockedAspectStretchesThePictureOverTheSurface() {
        val params = SurfaceParams(videoWidth = 1920, videoHeight = 1080)
        params.setAspectLocked(false)
        params.onSurfaceChanged(1080, 2000)
        params.initLayout()
        assertEquals(1080, params.newW)
        assertEquals(2000, params.newH)
        assertEquals(0, params.initSy)
    }

    @Test
    fun anUnlockedAspectStaysStretchedWhenTheSurfaceRefreshes() {
        val params = SurfaceParams(videoWidth = 1920, videoHeight = 1080)
        params.setAspectLocked(false)
        params.onSurfaceChanged(1080, 2000)
        params.refresh() // as each frame drawn: layout, then the scale step
        assertEquals(listOf(1080, 2000), listOf(params.newW, params.newH))
    }
}
