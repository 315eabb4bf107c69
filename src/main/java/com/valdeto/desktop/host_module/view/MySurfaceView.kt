/*
 * Extends the GL video view so the drawn mouse cursor and the viewport follow the remote session.
 * Every render request refreshes surfaceParams and chooses between the scaled coordinates from
 * updateScaledCoor and the shared cursor position in RemoteTouchConfig. It then pushes both cursor
 * and viewport to the base view and renders. From 3 s after surface creation, a self-reposting
 * task repeats this every second until the surface is destroyed or release is called.
 */
package com.valdeto.desktop.host_module.view

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceHolder
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.host_module.config.RemoteTouchConfig
import com.valdeto.muses.view.MusesGLView
import com.valdeto.todesk.module_utils.ThreadUtils
import com.valdeto.zulerengine.ToDeskAdapter

class MySurfaceView : MusesGLView {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    init {
        super.setNativeShareEglContext(ToDeskAdapter.getInstance().getNativeShareContext())
    }

    val surfaceParams = SurfaceParams()

    private var needsUpdate = false

    var scaleFactor = 1.0f
    private var remoteCoor = IntArray(2)

    /**
     * Multiplies by scaleFactor and truncates, so a factor of 1.5 turns (100, 201) into (150,
     * 301). Also sets needsUpdate, which stays set from then on.
     */
    fun updateScaledCoor(x: Int, y: Int) {
        needsUpdate = true
        remoteCoor[0] = (x * scaleFactor).toInt()
        remoteCoor[1] = (y * scaleFactor).toInt()
        onNewCoor()
    }

    fun release() {
        ThreadUtils.removeFromMainThread(refreshTask)
        surfaceParams.destroy()
    }

    /**
     * Calls the overriding requestRender, so each tick also re-reads surfaceParams and the cursor,
     * then reposts itself one second later.
     */
    private val refreshTask = object : Runnable {
        override fun run() {
            requestRender()
            ThreadUtils.postDelayedOnMainThread(this, 1000)
        }
    }

    /**
     * Updates only surfaceParams and the viewport; the cursor position is left as it was.
     */
    fun updateViewPoint() {
        surfaceParams.refresh()
        updateYuvViewPointData(surfaceParams.sx, surfaceParams.sy, surfaceParams.newW, surfaceParams.newH)
        super.requestRender()
    }

    /**
     * Remote coordinates win only when one of the three mode conditions holds, the connection type
     * is N, P or T, and updateScaledCoor has run at least once. A missing rtcData gives an empty
     * type and so false.
     */
    private fun enableCoor(): Boolean {
        val rtcData = RemoteModuleConstant.getInstance().getRtcData()
        val connType = rtcData?.connType ?: ""
        val enable = (surfaceParams.useRemoteMouse
                || surfaceParams.isMirrorScreenMode
                || (3 == EnumClientType.Client_ToDeskIn.type && UserPref.isBoundFlag())
                ) && ("N" == connType || "P" == connType || "T" == connType) && needsUpdate
        return enable
    }

    /**
     * Calls super.requestRender directly, so the cursor moves without refreshing surfaceParams or
     * the viewport.
     */
    private fun onNewCoor() {
        val x: Int
        val y: Int
        if (enableCoor()) {
            x = remoteCoor[0]
            y = remoteCoor[1]
        }
        else {
            val cursorCoords = RemoteTouchConfig.instance.cursorCoords
            x = cursorCoords[0]
            y = cursorCoords[1]
        }
        setMouseRemoteCoor(x, y)
        super.requestRender()
    }

    override fun requestRender() {
        surfaceParams.refresh()
        val coor = if (enableCoor()) remoteCoor else RemoteTouchConfig.instance.cursorCoords
        setMouseRemoteCoor(coor[0], coor[1])
        updateYuvViewPointData(surfaceParams.sx, surfaceParams.sy, surfaceParams.newW, surfaceParams.newH)
        super.requestRender()
    }

    fun setUseRemoteCoor(enableCoor: Boolean) {
        this.enableRemoteMouseCoor(enableCoor)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        ThreadUtils.postDelayedOnMainThread(refreshTask, 3000)
        surfaceParams.reset()
        super.surfaceCreated(holder)
    }

    /**
     * surfaceParams gets the new size first, then requestRender recomputes the viewport from it.
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        surfaceParams.onSurfaceChanged(width, height)
        super.surfaceChanged(holder, format, width, height)
        requestRender()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        ThreadUtils.removeFromMainThread(refreshTask)
        super.surfaceDestroyed(holder)
    }

}
