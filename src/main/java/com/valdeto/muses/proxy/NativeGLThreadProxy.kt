/*
 * Holds one native GL thread handle from GLThreadHelper and forwards to it pause and resume,
 * surface lifecycle events, render requests, and configuration such as the renderer handle, ids,
 * render mode, shared EGL context and callbacks. A stored value of 0 means no thread exists.
 * createNativeGLThreadHandle must be called first. Each forwarding method logs and returns when
 * the handle is 0, and quit destroys the thread and resets the field. Destruction is private, so
 * quit is the only way to release the thread from outside.
 */
package com.valdeto.muses.proxy

import android.util.Log
import android.view.Surface
import com.valdeto.muses.nativePort.GLThreadHelper
import com.valdeto.muses.nativePort.OnRenderFrameReportCallback
import com.valdeto.muses.nativePort.RenderMode
import com.valdeto.muses.view.CustomGLRenderCallback

class NativeGLThreadProxy {

    companion object {
        const val TAG = "NativeGLThreadProxy"
        const val INIT_HANDLE: Long = 0
    }

    private var nativeGLThreadHandle: Long = INIT_HANDLE

    /**
     * Leaves the field unchanged; quit clears it right after this call.
     */
    private fun destroyNativeGLThreadHandle() {
        if (INIT_HANDLE == nativeGLThreadHandle) {
            return
        }
        GLThreadHelper.destroyGLThreadHandle(nativeGLThreadHandle)
    }

    /**
     * Returns an existing handle without creating a second thread. On failure it returns 0, not
     * the -1 that NativeGLRenderProxy returns, so a caller detects failure by comparing the result
     * with INIT_HANDLE.
     */
    fun createNativeGLThreadHandle(): Long {
        if (INIT_HANDLE != nativeGLThreadHandle) {
            return nativeGLThreadHandle
        }
        nativeGLThreadHandle = GLThreadHelper.createGLThreadHandle()
        if (INIT_HANDLE == nativeGLThreadHandle) {
            Log.w(TAG, "createNativeGLThreadHandle fail")
            return nativeGLThreadHandle
        }
        return nativeGLThreadHandle
    }

    /**
     * Logs when the handle is unset but still returns the stored value, which is 0 in that case.
     */
    fun getNativeGLThreadHandle(): Long {
        if (INIT_HANDLE == nativeGLThreadHandle) {
            Log.w(TAG, "getNativeGLThreadHandle fail")
        }
        return nativeGLThreadHandle
    }

    fun onPause() {
        if (INIT_HANDLE == nativeGLThreadHandle) {
            Log.w(TAG, "onPause fail")
            return
        }
        GLThreadHelper.onPause(nativeGLThreadHandle)
    }

    fun onResume() {
        if (INIT_HANDLE == nativeGLThreadHandle) {
            Log.w(TAG, "onResume fail")
            return
        }
        GLThreadHelper.onResume(nativeGLThreadHandle)
    }

    fun onSurfaceChanged(surface: Surface, format: Int, width: Int, height: Int) {
        if (INIT_HANDLE == nativeGLThreadHandle) {
            Log.w(TAG, "onSurfaceChanged fail")
            return
        }
        GLThreadHelper.onSurfaceChanged(nativeGLThreadHandle, surface, format, width, height)
    }

    fun onSurfaceCreated(surface: Surface) {
        if (INIT_HANDLE == nativeGLThreadHandle) {
            Log.w(TAG, "onSurfaceCreated fail")
            return
        }
        GLThreadHelper.onSurfaceCreated(nativeGLThreadHandle, surface)
    }

    fun onSurfaceDestroyed(surface: Surface) {
        if (INIT_HANDLE == nativeGLThreadHandle) {
            Log.w(TAG, "onSurfaceDestroyed fail")
            return
        }
        GLThreadHelper.onSurfaceDestroyed(nativeGLThreadHandle, surface)
    }

    fun quit() {
        destroyNativeGLThreadHandle()
        nativeGLThreadHandle = INIT_HANDLE
    }

    fun requestRender() {
        if (INIT_HANDLE == nativeGLThreadHandle) {
            Log.w(TAG, "requestRender fail")
            return
        }
        GLThreadHelper.requestRender(nativeGLThreadHandle)
    }

    /**
     * Only the thread handle is checked. nativeRenderHandle goes through as given, so a 0 or the
     * -1 failure value from NativeGLRenderProxy.createNativeGLRenderHandle would reach the helper
     * unchanged.
     */
    fun setNativeRender(nativeRenderHandle: Long) {
        if (INIT_HANDLE == nativeGLThreadHandle) {
            Log.w(TAG, "setNativeRender fail")
            return
        }
        GLThreadHelper.setRender(nativeGLThreadHandle, nativeRenderHandle)
    }

    fun setNativeRenderId(controlId: String, videoSourceId: String) {
        if (INIT_HANDLE == nativeGLThreadHandle) {
            Log.w(TAG, "setNativeRenderId fail")
            return
        }
        GLThreadHelper.setRenderId(nativeGLThreadHandle, controlId, videoSourceId)
    }

    fun setNativeRenderMode(renderMode: RenderMode) {
        if (INIT_HANDLE == nativeGLThreadHandle) {
            Log.w(TAG, "setNativeRenderMode fail")
            return
        }
        // UNKNOWN is rejected before the native call with the same log text as a missing handle,
        // so the log alone does not tell the two cases apart.
        if (RenderMode.UNKNOWN == renderMode) {
            Log.w(TAG, "setNativeRenderMode fail")
            return
        }
        GLThreadHelper.setRenderMode(nativeGLThreadHandle, renderMode)
    }

    fun setNativeShareEglContext(nativeEglContext: Long) {
        if (INIT_HANDLE == nativeGLThreadHandle) {
            Log.w(TAG, "setNativeShareEglContext fail")
            return
        }
        GLThreadHelper.setNativeShareEglContext(nativeGLThreadHandle, nativeEglContext)
    }

    /**
     * The callback object is handed to the native thread; this proxy keeps no reference of its own
     * to it.
     */
    fun setRenderCallback(renderCallback: CustomGLRenderCallback) {
        if (INIT_HANDLE == nativeGLThreadHandle) {
            Log.w(TAG, "setRenderCallback fail")
            return
        }
        GLThreadHelper.setRenderCallback(nativeGLThreadHandle, renderCallback)
    }

    fun setRenderFrameReportCallback(callback: OnRenderFrameReportCallback) {
        if (INIT_HANDLE == nativeGLThreadHandle) {
            Log.w(TAG, "setRenderFrameReportCallback fail")
            return
        }
        GLThreadHelper.setRenderFrameReportCallback(nativeGLThreadHandle, callback)
    }
}
