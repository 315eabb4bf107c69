/*
 * Holds one native renderer handle from GLRenderHelper and forwards surface lifecycle events,
 * mouse cursor state, overlay and right-click images, colour-space settings and viewport data to
 * the native side. Each call passes that handle along with its own arguments. A stored handle of 0
 * means no renderer exists. createNativeGLRenderHandle must run first. Every forwarding method
 * checks for 0, and when the handle is unset it only logs a warning and returns. quit destroys the
 * renderer and puts the field back to 0. No argument is validated or converted here, so each value
 * reaches the helper exactly as given.
 */
package com.valdeto.muses.proxy

import android.util.Log
import android.view.Surface
import com.valdeto.muses.nativePort.GLRenderHelper

class NativeGLRenderProxy {

    companion object {
        const val TAG = "NativeGLRenderProxy"
        /**
         * Sentinel for no native renderer. Every guard in the class compares the stored handle
         * with it, so a handle from the helper counts as valid only when it is nonzero.
         */
        const val INIT_HANDLE: Long = 0
    }

    /**
     * Only createNativeGLRenderHandle sets this from a helper result, and only quit resets it to
     * INIT_HANDLE. All other methods just read it.
     */
    private var nativeGLRenderHandle: Long = INIT_HANDLE

    /**
     * While a handle exists, a second call returns the same nonzero value without creating another
     * renderer. A failed creation leaves the field at 0, so calling again retries the helper.
     */
    fun createNativeGLRenderHandle(): Long {
        if (INIT_HANDLE != nativeGLRenderHandle) {
            return nativeGLRenderHandle
        }
        nativeGLRenderHandle = GLRenderHelper.createGLRenderHandle()
        if (INIT_HANDLE == nativeGLRenderHandle) {
            // Failure is reported as -1 while the stored handle stays unset
            Log.w(TAG, "createNativeGLRenderHandle fail")
            return -1L
        }
        return nativeGLRenderHandle
    }

    /**
     * Releases the native renderer but does not clear the field; quit clears it right after this
     * call. Does nothing when no handle is stored.
     */
    fun destroyNativeGLRenderHandle() {
        if (INIT_HANDLE == nativeGLRenderHandle) {
            return
        }
        GLRenderHelper.destroyGLRenderHandle(nativeGLRenderHandle)
    }

    fun drawMouse() {
        if (INIT_HANDLE == nativeGLRenderHandle) {
            Log.w(TAG, "drawMouse Native GLRender handle is InValid")
            return
        }
        GLRenderHelper.drawMouse(nativeGLRenderHandle)
    }

    fun enableRemoteMouseCoor(enable: Boolean) {
        if (INIT_HANDLE == nativeGLRenderHandle) {
            Log.w(TAG, "enableRemoteMouseCoor Native GLRender handle is InValid")
            return
        }
        GLRenderHelper.enableRemoteMouseCoor(nativeGLRenderHandle, enable)
    }

    /**
     * Returns null when no renderer exists. Otherwise it returns whatever array the helper yields
     * for pname and size, with no check here on that array's length.
     */
    fun getIntegerv(pname: Int, size: Int): IntArray? {
        if (INIT_HANDLE == nativeGLRenderHandle) {
            Log.w(TAG, "getIntegerv Native GLRender handle is InValid")
            return null
        }
        return GLRenderHelper.getIntegerv(nativeGLRenderHandle, pname, size)
    }

    /**
     * Returns 0 when unset, while createNativeGLRenderHandle reports failure as -1. For example,
     * after a failed create the creator got -1 but this getter gives 0, so callers must test the
     * two results differently.
     */
    fun getNativeGLRenderHandle(): Long {
        if (INIT_HANDLE == nativeGLRenderHandle) {
            Log.w(TAG, "getNativeGLRenderHandle fail")
            return INIT_HANDLE
        }
        return nativeGLRenderHandle
    }

    /**
     * A surface event that arrives before createNativeGLRenderHandle or after quit is logged and
     * dropped. It is not stored or replayed once a handle appears later.
     */
    fun onSurfaceChanged(surface: Surface, format: Int, width: Int, height: Int) {
        if (INIT_HANDLE == nativeGLRenderHandle) {
            Log.w(TAG, "onSurfaceChanged Native GLRender handle is InValid")
            return
        }
        GLRenderHelper.onSurfaceChanged(
            nativeGLRenderHandle, surface, format, width, height
        )
    }

    fun onSurfaceCreated(surface: Surface) {
        if (INIT_HANDLE == nativeGLRenderHandle) {
            Log.w(TAG, "onSurfaceCreated Native GLRender handle is InValid")
            return
        }
        GLRenderHelper.onSurfaceCreated(nativeGLRenderHandle, surface)
    }

    fun onSurfaceDestroyed(surface: Surface) {
        if (INIT_HANDLE == nativeGLRenderHandle) {
            Log.w(TAG, "onSurfaceDestroyed Native GLRender handle is InValid")
            return
        }
        GLRenderHelper.onSurfaceDestroyed(nativeGLRenderHandle, surface)
    }

    /**
     * With no handle stored, the destroy step is skipped and the field is written to 0 again, so
     * repeated calls reach the native side at most once.
     */
    fun quit() {
        destroyNativeGLRenderHandle()
        nativeGLRenderHandle = INIT_HANDLE
    }

    /**
     * The force flag and the four ids go to the native renderer unchanged. Nothing here checks
     * their ranges or how they combine.
     */
    fun setColorSpace(force: Boolean, primaryId: Int, transferId: Int, matrixId: Int, rangeId: Int) {
        if (INIT_HANDLE == nativeGLRenderHandle) {
            Log.w(TAG, "setColorSpace Native GLRender handle is InValid")
            return
        }
        GLRenderHelper.setColorSpace(nativeGLRenderHandle, force, primaryId, transferId, matrixId, rangeId)
    }

    fun setImagePath(path: String) {
        if (INIT_HANDLE == nativeGLRenderHandle) {
            Log.w(TAG, "setImagePath Native GLRender handle is InValid")
            return
        }
        GLRenderHelper.setImagePath(nativeGLRenderHandle, path)
    }

    fun setImagePos(left: Float, right: Float, top: Float, bottom: Float) {
        if (INIT_HANDLE == nativeGLRenderHandle) {
            Log.w(TAG, "setImagePos Native GLRender handle is InValid")
            return
        }
        GLRenderHelper.setImagePos(nativeGLRenderHandle, left, right, top, bottom)
    }

    /**
     * The image, mouse and YUV viewport setters share the sx, sy, newW, newH shape, and each goes
     * through its own helper call. updateGLRenderViewPoint is a separate helper call that takes
     * only the handle.
     */
    fun setImageViewPointData(sx: Int, sy: Int, newW: Int, newH: Int) {
        if (INIT_HANDLE == nativeGLRenderHandle) {
            Log.w(TAG, "setImageViewPointData Native GLRender handle is InValid")
            return
        }
        GLRenderHelper.setImageViewPointData(nativeGLRenderHandle, sx, sy, newW, newH)
    }

    fun setImageVisibility(visible: Boolean) {
        if (INIT_HANDLE == nativeGLRenderHandle) {
            Log.w(TAG, "setImageVisibility Native GLRender handle is InValid")
            return
        }
        GLRenderHelper.setImageVisibility(nativeGLRenderHandle, visible)
    }

    fun setMouseHotSpotData(x: Float, y: Float) {
        if (INIT_HANDLE == nativeGLRenderHandle) {
            Log.w(TAG, "setMouseHotSpotData Native GLRender handle is InValid")
            return
        }
        GLRenderHelper.setMouseHotSpotData(nativeGLRenderHandle, x, y)
    }

    fun setMousePos(left: Float, right: Float, top: Float, bottom: Float) {
        if (INIT_HANDLE == nativeGLRenderHandle) {
            Log.w(TAG, "setMousePos Native GLRender handle is InValid")
            return
        }
        GLRenderHelper.setMousePos(nativeGLRenderHandle, left, right, top, bottom)
    }

    fun setMouseRemoteCoor(x: Int, y: Int) {
        if (INIT_HANDLE == nativeGLRenderHandle) {
            Log.w(TAG, "setMouseRemoteCoor Native GLRender handle is InValid")
            return
        }
        GLRenderHelper.setMouseRemoteCoor(nativeGLRenderHandle, x, y)
    }

    fun setMouseScaleFactor(scaleFactor: Float) {
        if (INIT_HANDLE == nativeGLRenderHandle) {
            Log.w(TAG, "setMouseScaleFactor Native GLRender handle is InValid")
            return
        }
        GLRenderHelper.setMouseScaleFactor(nativeGLRenderHandle, scaleFactor)
    }

    fun setMouseViewPointData(sx: Int, sy: Int, newW: Int, newH: Int) {
        if (INIT_HANDLE == nativeGLRenderHandle) {
            Log.w(TAG, "setMouseViewPointData Native GLRender handle is InValid")
            return
        }
        GLRenderHelper.setMouseViewPointData(nativeGLRenderHandle, sx, sy, newW, newH)
    }

    fun setRemoteMouseVisibility(visible: Boolean) {
        if (INIT_HANDLE == nativeGLRenderHandle) {
            Log.w(TAG, "setRemoteMouseVisibility Native GLRender handle is InValid")
            return
        }
        GLRenderHelper.setRemoteMouseVisibility(nativeGLRenderHandle, visible)
    }

    /**
     * The pixel bytes are passed to the helper together with width and height. This method does
     * not check that data.size matches those dimensions.
     */
    fun setRenderMouseData(width: Int, height: Int, data: ByteArray) {
        if (INIT_HANDLE == nativeGLRenderHandle) {
            Log.w(TAG, "setRenderMouseData Native GLRender handle is InValid")
            return
        }
        GLRenderHelper.setRenderMouseData(nativeGLRenderHandle, width, height, data)
    }

    fun setRenderMouseSize(width: Float, height: Float) {
        if (INIT_HANDLE == nativeGLRenderHandle) {
            Log.w(TAG, "setRenderMouseSize Native GLRender handle is InValid")
            return
        }
        GLRenderHelper.setRenderMouseSize(nativeGLRenderHandle, width, height)
    }

    fun setRightClickImagePath(path: String) {
        if (INIT_HANDLE == nativeGLRenderHandle) {
            Log.w(TAG, "setRightClickImagePath Native GLRender handle is InValid")
            return
        }
        GLRenderHelper.setRightClickImagePath(nativeGLRenderHandle, path)
    }

    fun setRightClickVisibility(visible: Boolean) {
        if (INIT_HANDLE == nativeGLRenderHandle) {
            Log.w(TAG, "setRightClickVisibility Native GLRender handle is InValid")
            return
        }
        GLRenderHelper.setRightClickVisibility(nativeGLRenderHandle, visible)
    }

    fun setScreenStartCoor(x: Int, y: Int) {
        if (INIT_HANDLE == nativeGLRenderHandle) {
            Log.w(TAG, "setScreenStartCoor Native GLRender handle is InValid")
            return
        }
        GLRenderHelper.setScreenStartCoor(nativeGLRenderHandle, x, y)
    }

    fun setYuvViewPointData(sx: Int, sy: Int, newW: Int, newH: Int) {
        if (INIT_HANDLE == nativeGLRenderHandle) {
            Log.w(TAG, "setYuvViewPointData Native GLRender handle is InValid")
            return
        }
        GLRenderHelper.setYuvViewPointData(nativeGLRenderHandle, sx, sy, newW, newH)
    }

    /**
     * Forwards only the handle. Like every other forwarding method, it is dropped with a warning
     * when no renderer exists.
     */
    fun updateGLRenderViewPoint() {
        if (INIT_HANDLE == nativeGLRenderHandle) {
            Log.w(TAG, "updateGLRenderViewPoint Native GLRender handle is InValid")
            return
        }
        GLRenderHelper.updateGLRenderViewPoint(nativeGLRenderHandle)
    }
}
