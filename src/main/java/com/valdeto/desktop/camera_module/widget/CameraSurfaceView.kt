/*
 * Draws camera video through a CameraSurfaceParams created by setIsCameraClient; until that call
 * no layout is computed and only the base render request runs. Each render request first runs
 * prepareFrame, then passes the resulting sx, sy, newW and newH to updateYuvViewPointData. Surface
 * size changes are forwarded to the params and then trigger a render.
 */
package com.valdeto.desktop.camera_module.widget

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceHolder

import com.valdeto.desktop.camera_module.util.CameraSurfaceParams
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.muses.view.MusesGLView

class CameraSurfaceView : MusesGLView {
    private val tag = "CameraSurfaceView"
    var cameraSurfaceParams: CameraSurfaceParams? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    fun release() {
        cameraSurfaceParams?.release()
    }

    fun renderVideo() {
        cameraSurfaceParams?.let {
            it.prepareFrame()
            LogX.i(tag, "requestRenderVideo sx=${it.sx},sy=${it.sy},newW=${it.newW},newH=${it.newH}")
            updateYuvViewPointData(it.sx, it.sy, it.newW, it.newH)
        }
        // Calls super.requestRender directly so prepareFrame runs once rather than again in the
        // override.
        super.requestRender()
    }


    override fun requestRender() {
        LogX.i(tag, "requestRender ")
        cameraSurfaceParams?.let {
            LogX.i(tag, "requestRender onDrawFrame")
            it.prepareFrame()
            updateYuvViewPointData(it.sx, it.sy, it.newW, it.newH)
        }
        super.requestRender()


    }

    fun setIsCameraClient(isCameraClient: Boolean) {
        // A new instance starts with a zero screen size, so the fit stays zero-sized until the
        // next surfaceChanged.
        cameraSurfaceParams = CameraSurfaceParams(isCameraClient)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        LogX.i(tag, "rsurfaceChanged")
        cameraSurfaceParams?.onSurfaceChanged(width, height)
        // These full-surface values are replaced when requestRender below recomputes the fit,
        // unless the params are released.
        cameraSurfaceParams?.newW = width
        cameraSurfaceParams?.newH = height
        super.surfaceChanged(holder, format, width, height)
        requestRender()

    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        super.surfaceCreated(holder)

    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        cameraSurfaceParams?.onSurfaceDestroyed(holder)
        super.surfaceDestroyed(holder)
    }

}
