/*
 * Turns protocol cursor-shape messages into MouseCursor objects and keeps recent ones in a
 * MouseCursorCache, so later messages can refer to them by slot. decode either looks up a slot
 * named by the flags, or decompresses Zstd pixel data, builds a Bitmap through toBitmap and
 * swapRedBlue, and stores the result. A successful result becomes currentCursor and is passed to
 * cursorListener. reset drops the cache and the current cursor.
 */
package com.valdeto.desktop.common_module.mousecursor

import android.graphics.Bitmap
import com.github.luben.zstd.Zstd
import com.valdeto.desktop.common_module.utils.LogX
import java.nio.ByteBuffer
import belvitec.android.todesk.proto.Protocol

object CursorDecoder {
    /**
     * Called with each cursor that decode returns; it is not called when decode returns null.
     */
    var cursorListener: ((MouseCursor?) -> Unit)? = null

    /**
     * Stays null until a shape with the reset-cache flag arrives, so every decode before that
     * returns null.
     */
    private var cache: MouseCursorCache? = null

    var currentCursor: MouseCursor? = null
        private set
        get() = field

    @JvmStatic
    fun isEmptyShape(shape: Protocol.CursorShape?): Boolean {
        if (shape == null) {
            return true
        }
        return shape.width == 0 && shape.height == 0 && shape.flags == 0 && shape.hotspotX == 0 && shape.hotspotY == 0 && (shape.data == null || shape.data.isEmpty)
    }

    /**
     * Swaps bytes 0 and 2 of every 4-byte pixel into a new array, so [10,20,30,40] becomes
     * [30,20,10,40]; input whose length is not a multiple of 4 comes back unchanged.
     */
    fun swapRedBlue(pixels: ByteArray): ByteArray {
        val nbytes = pixels.size
        if (nbytes % 4 != 0) {
            return pixels
        }
        val npixels: Int = pixels.size / 4
        val newpixels = ByteArray(nbytes)
        for (i in 0 until npixels) {
            val offset = i * 4
            if (offset >= nbytes) {
                return pixels
            }
            newpixels[offset + 0] = pixels[offset + 2]
            newpixels[offset + 1] = pixels[offset + 1]
            newpixels[offset + 2] = pixels[offset + 0]
            newpixels[offset + 3] = pixels[offset + 3]
        }
        return newpixels
    }

    private var lastFlags: Int = Int.MIN_VALUE
    fun reset() {
        lastFlags = Int.MIN_VALUE
        cache?.releaseAll()
        cache = null
        currentCursor = null
    }

    @Synchronized fun decode(shape: Protocol.CursorShape?): MouseCursor? {
        shape ?: return null
        this.lastFlags = shape.flags

        val index: Int
        // On a cache hit the low five bits name a stored slot, so flags ending in binary 00101
        // pick slot 5, and no pixels are decoded.
        if ((shape.flags and Protocol.CursorShape.Flags.CACHE_VALUE) != 0) {
            index = shape.flags and 0x1f
        } else {
            if (shape.width <= 0 || shape.width > 32766 || shape.height <= 0 || shape.height > 32766) {
                return null
            }
            // Computed as Long so a 32766 by 32766 shape, about 4.3 billion bytes, is rejected
            // here instead of overflowing Int; a 32 by 32 cursor needs 4096 bytes.
            val pixelBytes = shape.width.toLong() * shape.height.toLong() * 4L
            if (pixelBytes > Int.MAX_VALUE.toLong()) {
                return null
            }
            val decompress = decompressPixels(shape, pixelBytes.toInt()) ?: return null
            val cursor =
                MouseCursor(
                    shape.height,
                    shape.width,
                    shape.hotspotX,
                    shape.hotspotY,
                    decompress,
                    toBitmap(shape.width, shape.height, decompress)
                )

            if ((shape.flags and Protocol.CursorShape.Flags.RESET_CACHE_VALUE) != 0) {
                // With this flag the low five bits give the new cache capacity, which must be 2 to
                // 31, and the fresh cache gives this cursor index 0.
                val capacity = shape.flags and 0x1f
                if (!MouseCursorCache.isValidIndex(capacity)) {
                    return null
                }
                if (cache != null) {
                    cache = null
                }
                cache = MouseCursorCache(capacity)
            }

            index = cache?.addCursor(cursor) ?: return null

        }
        val current = cache
        if (current == null || index > current.capacity) {
            return null
        }

        currentCursor = current.getCursor(index)
        cursorListener?.invoke(this.currentCursor)
        return this.currentCursor
    }

    fun decompressPixels(shape: Protocol.CursorShape, size: Int): ByteArray? {
        val dst = shape.data?.toByteArray()
        LogX.i("CursorDecoder", "size ${size} ")
        val argb: ByteArray = ByteArray(size)
        val err: Long = Zstd.decompress(argb, dst)
        LogX.i("CursorDecoder", "argb ${size} err is $err")
        if (err > 0) {
            return argb
        }
        return null
    }

    fun toBitmap(width: Int, height: Int, bytes: ByteArray): Bitmap {
        val bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val buf = swapRedBlue(bytes)
        val byteBuffer = ByteBuffer.wrap(buf)
        bm.copyPixelsFromBuffer(byteBuffer)
        return bm
    }
}
