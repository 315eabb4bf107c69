/*
 * Wraps a native OpenGL render thread behind an opaque Long thread handle. Callers create the
 * handle, attach a render handle from GLRenderHelper with setRender, and set callbacks, render
 * mode, IDs or a shared EGL context. They also forward surface lifecycle and pause/resume events,
 * then destroy the handle. Every public method forwards to one private external function. The
 * object has no fields, so the handle value is the only thing linking one call to the next.
 */
package com.valdeto.muses.nativePort

import android.view.Surface
import com.valdeto.muses.view.CustomGLRenderCallback

object GLThreadHelper {

    /**
     * 创建opengl渲染线程
     *
     * @return opengl渲染线程句柄
     */
    fun createGLThreadHandle(): Long {
        // The returned Long is the thread handle that every other method here takes as its first
        // argument.
        return nativeCreateGLThreadHandle()
    }

    /**
     * 销毁opengl渲染线程
     *
     * @param glThreadHandle 视频渲染线程句柄
     */
    fun destroyGLThreadHandle(glThreadHandle: Long) {
        // Nothing in Kotlin tracks the handle, so after this call the caller must drop its own
        // copy.
        nativeDestroyGLThreadHandle(glThreadHandle)
    }

    /**
     * 请求opengl绘制
     *
     * @param glThreadHandle 渲染线程句柄
     */
    fun requestRender(glThreadHandle: Long) {
        nativeRequestRender(glThreadHandle)
    }

    /**
     * 设置视频渲染器
     *
     * @param glThreadHandle     视频渲染线程句柄
     * @param renderHandle 视频渲染对象句柄
     */
    fun setRender(glThreadHandle: Long, renderHandle: Long) {
        // This links the two kinds of handle: glThreadHandle comes from createGLThreadHandle, and
        // renderHandle from GLRenderHelper.createGLRenderHandle.
        nativeSetRender(glThreadHandle, renderHandle)
    }

    /**
     * 设置视频渲染线程回调
     *
     * @param glThreadHandle 视频渲染线程句柄
     * @param renderCallback 渲染线程回调
     */
    fun setRenderCallback(glThreadHandle: Long,renderCallback: CustomGLRenderCallback) {
        // The callback object reference is handed to native code as is, with no wrapper.
        nativeSetRenderCallback(glThreadHandle, renderCallback)
    }

    /**
     * 设置视频渲染模式
     *
     * @param glThreadHandle 视频渲染线程句柄
     * @param renderMode  视频渲染模式，详见：[RenderMode]
     */
    fun setRenderMode(glThreadHandle: Long, renderMode: RenderMode) {
        // Only renderMode.value crosses to native code as an Int, so changing a RenderMode value
        // changes what native code receives.
        nativeSetRenderMode(glThreadHandle, renderMode.value)
    }

    /**
     * 共享创建native层的egl context
     * @param glThreadHandle 视频渲染线程句柄
     * @param nativeEglContext native egl context.
     */
    fun setNativeShareEglContext(glThreadHandle: Long, nativeEglContext: Long) {
        // The EGL context is a native pointer carried in a Long, not a Java EGL object.
        nativeSetNativeShareEglContext(glThreadHandle, nativeEglContext)
    }

    /**
     * 设置渲染帧上报回调
     * @param glThreadHandle 视频渲染线程句柄
     * @param callback 渲染帧上报回调
     */
    fun setRenderFrameReportCallback(glThreadHandle: Long, callback: OnRenderFrameReportCallback) {
        // The callback object is handed to native code unchanged, like the render callback.
        nativeSetRenderFrameReportCallback(glThreadHandle, callback)
    }

    fun setRenderId(glThreadHandle: Long, controlId: String, videoSourceId: String) {
        // This takes the same controlId and videoSourceId pair that GLDataHelper.onVideoFrameTMode
        // sends with each frame.
        nativeSetRenderId(glThreadHandle, controlId, videoSourceId)
    }

    fun onPause(glThreadHandle: Long) {
        nativePause(glThreadHandle)
    }

    fun onResume(glThreadHandle: Long) {
        nativeResume(glThreadHandle)
    }

    fun onSurfaceChanged(glThreadHandle: Long, surface: Surface, format: Int, width: Int, height: Int) {
        // This has the same signature as GLRenderHelper.onSurfaceChanged but calls this object's
        // own external function.
        nativeSurfaceChanged(glThreadHandle, surface, format, width, height)
    }

    fun onSurfaceCreated(glThreadHandle: Long, surface: Surface) {
        // Like onSurfaceChanged, this passes the Surface object straight to native code.
        nativeSurfaceCreated(glThreadHandle, surface)
    }

    fun onSurfaceDestroyed(glThreadHandle: Long, surface: Surface) {
        // The Surface being destroyed is passed down together with the same thread handle.
        nativeSurfaceDestroyed(glThreadHandle, surface)
    }

    // 声明 Native 方法

    private external fun nativeCreateGLThreadHandle(): Long

    private external fun nativeDestroyGLThreadHandle(handle: Long)

    private external fun nativeRequestRender(handle: Long)

    private external fun nativeSetRender(handle: Long, render: Long)

    private external fun nativeSetRenderCallback(handle: Long, callback: CustomGLRenderCallback)

    private external fun nativeSetRenderMode(handle: Long, renderMode: Int)

    private external fun nativeSetNativeShareEglContext(handle: Long, context: Long)

    private external fun nativeSetRenderFrameReportCallback(handle: Long, callback: OnRenderFrameReportCallback)

    private external fun nativeSetRenderId(handle: Long, controlId: String, videoSourceId: String)

    private external fun nativePause(handle: Long)

    private external fun nativeResume(handle: Long)

    private external fun nativeSurfaceChanged(glThreadHandle: Long, surface: Surface, format: Int, width: Int, height: Int)

    private external fun nativeSurfaceCreated(glThreadHandle: Long, surface: Surface)

    private external fun nativeSurfaceDestroyed(glThreadHandle: Long, surface: Surface)
}
