/*
 * Hosts an inflated mouse layout inside a FrameLayout and reports the size of its cursor image
 * view. The companion holds a cursor reference and dp size tables that every instance shares.
 * Detaching any instance clears that shared cursor and recycles this instance's two bitmaps.
 */
package com.valdeto.desktop.host_module.view

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.valdeto.desktop.common_module.mousecursor.MouseCursor
import com.valdeto.desktop.host_module.databinding.LayoutMouseViewBinding

class MouseView protected constructor(context: Context) : FrameLayout(context) {
    private lateinit var binding: LayoutMouseViewBinding

    private var cursorBitmap: Bitmap? = null
    private var altCursorBitmap: Bitmap? = null

    init {
        binding = LayoutMouseViewBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * These are measured sizes, so they read 0 until the image view has been laid out.
     */
    val mouseHeight: Int
        get() = binding.ivMouse.height

    val mouseWidth: Int
        get() = binding.ivMouse.width

    /**
     * Recycled bitmaps are set to null so a second detach does not recycle them again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cursor = null
        cursorBitmap?.recycle()
        cursorBitmap = null
        altCursorBitmap?.recycle()
        altCursorBitmap = null
    }

    /**
     * Each table holds five dp values, one per size level 0 to 4.
     */
    companion object {
        private var sizeLevel: Int = 2
        private var cursor: MouseCursor? = null
        private val baseSizes = floatArrayOf(
            14f,
            16f,
            18f,
            22f,
            30f
        )
        private val altBaseSizes = floatArrayOf(
            10f,
            11f,
            13f,
            15f,
            22f
        )
        private val smallSizes = floatArrayOf(
            6f,
            8f,
            10f,
            12f,
            14f
        )
        private val mediumSizes = floatArrayOf(
            10f,
            13f,
            17f,
            19f,
            22f
        )
        private val largeSizes = floatArrayOf(
            13f,
            15f,
            17f,
            22f,
            34f
        )
        private val tinySizes = floatArrayOf(
            8f,
            8f,
            8f,
            14f,
            20f
        )
        private val minSizes = floatArrayOf(
            5f,
            5f,
            7f,
            10f,
            18f
        )
        private val hotspotScales = floatArrayOf(
            0.4f,
            0.64f,
            0.82f,
            1.2f,
            2.06f,
        )
    }
}
