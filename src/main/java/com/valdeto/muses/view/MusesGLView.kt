package com.valdeto.muses.view

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.valdeto.muses.nativePort.OnRenderFrameReportCallback
import com.valdeto.muses.nativePort.RenderMode
import com.valdeto.muses.proxy.NativeGLRenderProxy
import com.valdeto.muses.proxy.NativeGLThreadProxy

/**
 * SurfaceView drawn by the native GL engine: it owns one GL thread and one renderer, joins them,
 * hands them its surface and forwards the viewport, cursor and image settings to the renderer.
 */
open class MusesGLView : SurfaceView, SurfaceHolder.Callback {

    private val glThreadProxy = NativeGLThreadProxy()
    private val glRenderProxy = NativeGLRenderProxy()

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes)

    init {
        holder.addCallback(this)
        glThreadProxy.createNativeGLThreadHandle()
        val renderHandle = glRenderProxy.createNativeGLRenderHandle()
        if (renderHandle > 0) {
            glThreadProxy.setNativeRender(renderHandle)
        }
    }

    open fun requestRender() {
        glThreadProxy.requestRender()
    }

    fun setRenderMode(renderMode: RenderMode) {
        glThreadProxy.setNativeRenderMode(renderMode)
    }

    fun setNativeShareEglContext(nativeEglContext: Long) {
        glThreadProxy.setNativeShareEglContext(nativeEglContext)
    }

    /** Which frame source (controlling id and video source id) this view draws; empty ids draw nothing. */
    fun setRenderId(controlId: String, videoSourceId: String) {
        glThreadProxy.setNativeRenderId(controlId, videoSourceId)
    }

    fun setRenderCallback(renderCallback: CustomGLRenderCallback) {
        glThreadProxy.setRenderCallback(renderCallback)
    }

    fun updateYuvViewPointData(sx: Int, sy: Int, newW: Int, newH: Int) {
        glRenderProxy.setYuvViewPointData(sx, sy, newW, newH)
    }

    fun setColorSpace(force: Boolean, primaryId: Int, transferId: Int, matrixId: Int, rangeId: Int) {
        glRenderProxy.setColorSpace(force, primaryId, transferId, matrixId, rangeId)
    }

    fun setMouseRemoteCoor(x: Int, y: Int) {
        glRenderProxy.setMouseRemoteCoor(x, y)
    }

    fun enableRemoteMouseCoor(enable: Boolean) {
        glRenderProxy.enableRemoteMouseCoor(enable)
    }

    fun setRenderMouseData(width: Int, height: Int, data: ByteArray) {
        glRenderProxy.setRenderMouseData(width, height, data)
    }

    fun setRenderMouseSize(width: Float, height: Float, hotspotX: Float, hotspotY: Float) {
        glRenderProxy.setRenderMouseSize(width, height)
        glRenderProxy.setMouseHotSpotData(hotspotX, hotspotY)
    }

    fun setRemoteMouseVisibility(visible: Boolean) {
        glRenderProxy.setRemoteMouseVisibility(visible)
    }

    fun setImagePathAndVisibility(path: String, visible: Boolean) {
        glRenderProxy.setImagePath(path)
        glRenderProxy.setImageVisibility(visible)
    }

    fun setRightClickImagePathAndVisibility(path: String, visible: Boolean) {
        glRenderProxy.setRightClickImagePath(path)
        glRenderProxy.setRightClickVisibility(visible)
    }

    /** Recomputes the renderer's viewport from the data set so far and draws once. */
    fun applyRemoteCoor() {
        glRenderProxy.updateGLRenderViewPoint()
        requestRender()
    }

    /** Stops drawing any source and draws the empty view. */
    fun clear() {
        glThreadProxy.setNativeRenderId("", "")
        requestRender()
    }

    fun onPause() {
        glThreadProxy.onPause()
    }

    fun onResume() {
        glThreadProxy.onResume()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        glThreadProxy.onSurfaceCreated(holder.surface)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        glThreadProxy.onSurfaceChanged(holder.surface, format, width, height)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        glThreadProxy.onSurfaceDestroyed(holder.surface)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        glThreadProxy.quit()
        glRenderProxy.quit()
    }

    /** Hands each rendered frame to the callback as (frame, orientation, width, height). */
    fun setRenderFrameReportCallback(renderFrameReportCallback: (ByteArray?, Int, Int, Int) -> Unit) {
        glThreadProxy.setRenderFrameReportCallback { frame, frameWidth, frameHeight, displayOrientation ->
            renderFrameReportCallback(frame, displayOrientation, frameWidth, frameHeight)
        }
    }

    /** The checked remote screen's origin and scale factor, which place the remote cursor on it. */
    fun setScreenStartCoorAndScaleFactor(x: Int, y: Int, scaleFactor: Float) {
        glRenderProxy.setScreenStartCoor(x, y)
        glRenderProxy.setMouseScaleFactor(scaleFactor)
    }
}
