/*
 * Computes where a video frame is drawn on a surface: the largest rectangle with the video's
 * aspect ratio that fits the screen, centered. onSurfaceChanged records the screen size, and
 * updateVideoSize reads the latest frame's size from the client or host constant singleton. Both
 * set dirty when something changes. prepareFrame recomputes newW, newH, sx and sy only when dirty,
 * so callers read those fields after each prepareFrame call. Once release is called, prepareFrame
 * stops updating anything.
 */
package com.valdeto.desktop.camera_module.util

import android.view.SurfaceHolder

import com.valdeto.desktop.common_module.config.CameraClientModuleConstant
import com.valdeto.desktop.common_module.config.CameraHostModuleConstant
import com.valdeto.desktop.common_module.utils.LogX

data class CameraSurfaceParams(
    val isCameraClient: Boolean,
    var newW: Int = 0,
    var newH: Int = 0,
    var sx: Int = 0,
    var sy: Int = 0
) {
    var screenWidth = 0

    var screenHeight = 0

    var oldWidth = 0
    var oldHeight = 0
    var initSx = 0
    var initSy = 0

    var lastWidth = 0
    var lastHeight = 0


    var released = false
    /**
     * Starts at 1x1 so the scaling divisions have a nonzero divisor before any frame has been
     * read.
     */
    var videoWidth = 1
    var videoHeight = 1
    /**
     * True until the first fit is computed, and set again on surface changes, surface destruction
     * and video size changes.
     */
    var dirty = true

    fun prepareFrame() {
        LogX.i(TAG, "onDrawFrame released=$released")
        if (released) return


        updateVideoSize()
        LogX.i(TAG, "setYuvData videoWidth=$videoWidth,videoHeight=$videoHeight")

        if (dirty) {


            LogX.i(
                TAG,
                "videoWidth=$videoWidth,videoHeight=$videoHeight,screenWidth=${screenWidth},screenHeight=${screenHeight}"
            )
            // 横屏的时候
            if (videoWidth > videoHeight) {

                // 先尝试按屏幕宽度铺满
                newW = screenWidth
                oldWidth = screenWidth
                newH = screenWidth * videoHeight / videoWidth
                oldHeight = newH

                // 如果超出了高度，要缩小一次
                if (newH > screenHeight) {
                    newH = screenHeight
                    oldHeight = screenHeight
                    newW = screenHeight * videoWidth / videoHeight
                    oldWidth = newW
                }

            } else {
                // 竖屏
                newH = screenHeight
                oldHeight = screenHeight
                newW = screenHeight * videoWidth / videoHeight
                oldWidth = newW

                if (newW > screenWidth) {
                    newW = screenWidth
                    oldWidth = screenWidth
                    newH = screenWidth * videoHeight / videoWidth
                    oldHeight = newH
                }

            }

            // Centers the rectangle: in the example above, sx = (1920 - 1440) / 2 = 240 and sy =
            // 0.
            sx = Math.round((screenWidth - oldWidth) / 2f)
            initSx = sx
            sy = Math.round((screenHeight - oldHeight) / 2f)
            initSy = sy

            LogX.i(
                TAG,
                "initSx=$initSx,initSy=$initSy,oldW=$oldWidth,oldH=$oldHeight,scw=$screenWidth,sch=$screenHeight,videow=$videoWidth,videoh=$videoHeight"
            )

            lastWidth = oldWidth
            lastHeight = oldHeight

            dirty = false
        }
        // Restored on every call, even when nothing is recomputed, so any outside change to sx or
        // sy lasts only until the next frame.
        sx = initSx
        sy = initSy

    }

    /**
     * 视频每帧的大小
     */
    fun updateVideoSize() {


        // A null frame leaves the previous size and the dirty flag unchanged.
        val videoMediaFrame = if (isCameraClient) {
            CameraClientModuleConstant.getInstance().takeFrame()

        } else {
            CameraHostModuleConstant.getInstance().takeFrame()
        } ?: return

        val cameraJpegWidth = videoMediaFrame.width
        // Clears the lowest bit so the width is even, so 641 becomes 640.
        val width: Int = cameraJpegWidth - (cameraJpegWidth and 1)
        val height = videoMediaFrame.height
        if (width != videoWidth || height != videoHeight) {
            // 视频尺寸变化，必须重新计算大小
            dirty = true
            videoWidth = width
            videoHeight = height
        }
    }

    fun onSurfaceChanged(
        width: Int,
        height: Int,
    ) {
        LogX.i(TAG, "onSurfaceChanged: $screenWidth, screenHeight===$screenHeight::$width::$height::")
        dirty = true
        screenWidth = width
        screenHeight = height
    }

    fun onSurfaceDestroyed(holder: SurfaceHolder?) {
        dirty = true
    }

    fun release() {
        released = true
    }

    companion object {
        private const val TAG = "CameraOpenglRenderer"
    }
}
