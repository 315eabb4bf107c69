/*
 * Wraps a native OpenGL renderer behind an opaque Long handle. Callers get the handle from
 * createGLRenderHandle, pass it to every setter, and give it back to destroyGLRenderHandle. Each
 * public method forwards its arguments unchanged to one private external function. The object has
 * no fields, so the Kotlin side keeps no state and does no checks. The setters configure the YUV
 * viewport and color space, a mouse cursor (bitmap, size, position, hot spot, remote or local
 * coordinates) and overlay images, including a right-click image. The surface callbacks and a few
 * path and hot-spot setters take a thread handle instead of a render handle.
 */
package com.valdeto.muses.nativePort

import android.view.Surface

object GLRenderHelper {

    /**
     * 创建opengl渲染对象
     *
     * @return opengl渲染对象句柄
     */
    fun createGLRenderHandle(): Long {
        // The returned Long is the opaque handle that every other render method here takes as its
        // first argument.
        return nativeCreateGLRenderHandle()
    }

    /**
     * 销毁opengl视频渲染对象
     *
     * @param glRenderHandle opengl渲染对象句柄
     */
    fun destroyGLRenderHandle(glRenderHandle: Long) {
        // Nothing in Kotlin tracks or clears the handle, so after this call the caller must stop
        // using its own copy.
        nativeDestroyGLRenderHandle(glRenderHandle)
    }


    fun drawMouse(glRenderHandle: Long) {
        nativeRenderDrawMouse(glRenderHandle)
    }

    /**
     * 获取 GL 数值
     *
     * @param glRenderHandle  opengl渲染对象句柄
     * @param pname     opengl枚举值
     * @param size      需要获取数值的长度
     * @return  需要获取的数值
     */
    fun getIntegerv(glRenderHandle: Long, pname: Int, size: Int): IntArray? {
        // pname is an OpenGL enum and size is the number of ints the caller expects back. The
        // result is nullable, so callers must handle a null array.
        return nativeRenderGetIntegerv(glRenderHandle, pname, size)
    }


    fun onSurfaceChanged(glThreadHandle: Long, surface: Surface, format: Int, width: Int, height: Int) {
        // This takes a thread handle, not a render handle. Its signature is the same as
        // GLThreadHelper.onSurfaceChanged, but it calls this object's own external function.
        nativeSurfaceChanged(glThreadHandle, surface, format, width, height)
    }

    fun onSurfaceCreated(glThreadHandle: Long, surface: Surface) {
        nativeSurfaceCreated(glThreadHandle, surface)
    }

    fun onSurfaceDestroyed(glThreadHandle: Long, surface: Surface) {
        nativeSurfaceDestroyed(glThreadHandle, surface)
    }

    /**
     * 启用鼠标本地/远程坐标
     * @param glRenderHandle  opengl渲染对象句柄
     * @param enable true-使用远程的坐标，false：使用本地的坐标
     */
    fun enableRemoteMouseCoor(glRenderHandle: Long, enable: Boolean) {
        nativeEnableRemoteMouseCoor(glRenderHandle, enable)
    }

    /**
     * 设置远程鼠标坐标
     * @param x  pos from remote
     * @param y  pos from remote
     */
    fun setMouseRemoteCoor(glRenderHandle: Long, x: Int, y: Int) {
        // x and y are Ints in the remote side's coordinate space, unlike the Float values that
        // setMousePos takes.
        nativeSetMouseRemoteCoor(glRenderHandle, x, y)
    }



    /**
     * 设置tmode的YUV画点数据
     * @param sx 画面开始X坐标，=0时，要缩放为可播放的区域
     * @param sy 画面开始Y坐标，=0时，要缩放为可播放的区域
     * @param newW 生效的画面宽度，=accestH时，要缩放为可播放的区域
     * @param newH 生效的画面高度，=accestH时，要缩放为可播放的区域
     */
    fun setYuvViewPointData(glRenderHandle: Long, sx: Int, sy: Int, newW: Int, newH: Int) {
        // The four Ints describe a rectangle: the start corner (sx, sy) and the effective size
        // newW by newH. They are passed without range checks.
        nativeSetYuvViewPointData(glRenderHandle, sx, sy, newW, newH)
    }

    /**
     * 设置画面开始坐标（注：服务端默认坐标可以不用设置）
     * @param x 开始X坐标
     * @param y 开始Y坐标
     */
    fun setScreenStartCoor(glRenderHandle: Long, x: Int, y: Int) {
        nativeSetScreenStartCoor(glRenderHandle, x, y)
    }

    fun setMouseViewPointData(glRenderHandle: Long, sx: Int, sy: Int, newW: Int, newH: Int) {
        // This has the same sx, sy, newW, newH shape as setYuvViewPointData but calls the mouse
        // external function.
        nativeSetMouseViewPointData(glRenderHandle, sx, sy, newW, newH)
    }

    /**
     * 鼠标缩放比例
     * @param scaleFactor
     */
    fun setMouseScaleFactor(glRenderHandle: Long, scaleFactor: Float) {
        // The Float is passed as is. No bound is checked here, so zero or negative factors reach
        // native code unchanged.
        nativeSetMouseScaleFactor(glRenderHandle, scaleFactor)
    }


    fun setImageViewPointData(glRenderHandle: Long, sx: Int, sy: Int, newW: Int, newH: Int) {
        // This has the same rectangle shape as setYuvViewPointData and setMouseViewPointData, and
        // goes to the image external function.
        nativeSetImageViewPointData(glRenderHandle, sx, sy, newW, newH)
    }


    /**
     * 设置鼠标图片的位置
     * @param left x
     * @param right y
     * @param top 0
     * @param bottom 0
     */
    fun setMousePos(glRenderHandle: Long, left: Float, right: Float, top: Float, bottom: Float) {
        // The four Floats reach native code in the same left, right, top, bottom order as declared
        // here.
        nativeRenderSetMousePos(glRenderHandle, left, right, top, bottom)
    }


    /**
     * 设置鼠标热点坐标配置
     * @param x 0
     * @param y 0
     */
    fun setMouseHotSpotData(glThreadHandle: Long, x: Float, y: Float) {
        // This takes a thread handle, unlike the other mouse setters, which all take a render
        // handle.
        nativeSetMouseHotSpotData(glThreadHandle, x, y)
    }

    /**
     * 设置鼠标位图数据
     * @param width width
     * @param height height
     * @param data 鼠标素材
     */
    fun setRenderMouseData(glRenderHandle: Long, width: Int, height: Int, data: ByteArray) {
        // The length of data is not checked against width and height before the array is handed
        // down.
        nativeRenderSetMouseData(glRenderHandle, width, height, data)
    }

    /**
     * 设置鼠标样式大小
     * @param width  鼠标宽度，最好是默认值
     * @param height 鼠标高度，最好是默认值
     */
    fun setRenderMouseSize(glRenderHandle: Long, width: Float, height: Float) {
        // This Float size is passed separately from the Int width and height that
        // setRenderMouseData sends with the bitmap.
        nativeRenderSetMouseSize(glRenderHandle, width, height)
    }

    fun setColorSpace(glRenderHandle: Long, force: Boolean, primaryId: Int, transferId: Int, matrixId: Int, rangeId: Int) {
        // The external function names these parameters pri, tran, mx and ran. Argument order is
        // the only link to primaryId, transferId, matrixId and rangeId, so both lists must keep
        // the same order.
        nativeSetColorSpace(glRenderHandle, force, primaryId, transferId, matrixId, rangeId)
    }


    fun setImagePos(glRenderHandle: Long, left: Float, right: Float, top: Float, bottom: Float) {
        // The Floats use the same left, right, top, bottom order as setMousePos.
        nativeSetImagePos(glRenderHandle, left, right, top, bottom)
    }

    fun setRightClickImagePath(glThreadHandle: Long, path: String) {
        // The right-click image path goes through a thread handle, while setRightClickVisibility
        // takes a render handle, so a caller needs both handles.
        nativeSetRightClickImagePath(glThreadHandle, path)
    }

    fun setRightClickVisibility(glRenderHandle: Long, visible: Boolean) {
        nativeSetRightClickVisibility(glRenderHandle, visible)
    }
    fun setImagePath(glThreadHandle: Long, path: String) {
        // Like the right-click image, the path takes a thread handle while setImageVisibility
        // takes a render handle.
        nativeSetImagePath(glThreadHandle, path)
    }

    fun setImageVisibility(glRenderHandle: Long, visible: Boolean) {
        nativeSetImageVisibility(glRenderHandle, visible)
    }

    fun setRemoteMouseVisibility(glRenderHandle: Long, visible: Boolean) {
        nativeSetRemoteMouseVisibility(glRenderHandle, visible)
    }

    // 声明 Native 方法

    private external fun nativeCreateGLRenderHandle(): Long

    private external fun nativeDestroyGLRenderHandle(handle: Long)

    private external fun nativeRenderDrawMouse(handle: Long)

    /**
     * This may return null, and getIntegerv passes that null on unchanged.
     */
    private external fun nativeRenderGetIntegerv(handle: Long, pname: Int, size: Int): IntArray?

    private external fun nativeRenderSetMatrix(handle: Long, matrix: Array<FloatArray>)

    private external fun nativeRenderSetMousePos(handle: Long, left: Float, right: Float, top: Float, bottom: Float)

    private external fun nativeRenderSetMouseSize(handle: Long, width: Float, height: Float)

    private external fun nativeRenderSetMouseData(handle: Long, width: Int, height: Int, data: ByteArray)

    private external fun nativeEnableRemoteMouseCoor(
        glRenderHandle: Long,
        enable: Boolean
    )

    private external fun nativeSetMouseRemoteCoor(
        glRenderHandle: Long,
        x: Int,
        y: Int
    )

    private external fun nativeSetYuvViewPointData(
        glRenderHandle: Long,
        sx: Int,
        sy: Int,
        newW: Int,
        newH: Int
    )

    private external fun nativeSetMouseViewPointData(glRenderHandle: Long, sx: Int, sy: Int, newW: Int, newH: Int)

    private external fun nativeSetImageViewPointData(glRenderHandle: Long, sx: Int, sy: Int, newW: Int, newH: Int)

    private external fun nativeSetScreenStartCoor(
        glRenderHandle: Long,
        x: Int,
        y: Int
    )

    private external fun nativeSetMouseScaleFactor(
        glRenderHandle: Long,
        scaleFactor: Float
    )

    private external fun nativeSetMouseHotSpotData(glThreadHandle: Long, x: Float, y: Float)

    private external fun nativeSurfaceChanged(
        glThreadHandle: Long,
        surface: Surface,
        format: Int,
        width: Int,
        height: Int
    )

    private external fun nativeSurfaceCreated(glThreadHandle: Long, surface: Surface)

    private external fun nativeSurfaceDestroyed(glThreadHandle: Long, surface: Surface)

    private external fun nativeUpdateGLRenderViewPoint(glRenderHandle: Long)

    private external fun nativeSetColorSpace(
        glRenderHandle: Long,
        force: Boolean,
        pri: Int,
        tran: Int,
        mx: Int,
        ran: Int
    )


    private external fun nativeSetImagePos(
        glRenderHandle: Long,
        left: Float,
        right: Float,
        top: Float,
        bottom: Float
    )


    private external fun nativeSetImagePath(glThreadHandle: Long, path: String)

    private external fun nativeSetRightClickImagePath(glThreadHandle: Long, path: String)

    private external fun nativeSetRightClickVisibility(glRenderHandle: Long, isVisible: Boolean)


    private external fun nativeSetRemoteMouseVisibility(
        glRenderHandle: Long,
        isVisible: Boolean
    )
    private external fun nativeSetImageVisibility(
        glRenderHandle: Long,
        isVisible: Boolean
    )

    fun updateGLRenderViewPoint(glRenderHandle: Long) {
        // Unlike the view-point setters, this passes only the handle and no rectangle values.
        nativeUpdateGLRenderViewPoint(glRenderHandle)
    }
}
