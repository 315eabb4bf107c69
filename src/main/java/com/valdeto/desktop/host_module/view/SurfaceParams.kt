/*
 * Keeps the size and offset of a remote video picture drawn on a local surface: it fits the
 * picture to the screen, zooms, pans within limits and follows the remote cursor. Gesture and
 * resize calls (onSurfaceChanged, scrollX/scrollY, zoomBy, setScaleFromWidth, setAspectLocked)
 * only record requests in flags and pending fields. refresh() then applies them in a fixed order:
 * read the latest frame size, lay out if needed, scale, clamp the offsets, follow the cursor. The
 * zoom axis is width when the fitted picture spans the full width (initSx == 0), otherwise height.
 * As a data class, equals and copy cover only the constructor properties, not the private state.
 */
package com.valdeto.desktop.host_module.view

import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.config.RemotePageConfig
import com.valdeto.desktop.host_module.config.RemoteTouchConfig
import org.webrtc.CursorPosition
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * 远程画面 Surface 的尺寸、偏移与缩放参数
 */
data class SurfaceParams(
    var videoWidth: Int = 1,
    var videoHeight: Int = 1,
    var screenWidth: Int = 0, // Surface宽度
    var screenHeight: Int = 0,// Surface 高度
    var maxScale: Float = 6.0f, // 图像最大可以缩放到多少倍以原有大小为基准
    var currentScale: Float = 1.0f, // 当前缩放的倍数
    var newW: Int = 0,  // 动态调整surface宽度大小,触发缩放
    var newH: Int = 0,  // 动态调整surface 高度大小,触发缩放
    var sx: Int = 0,   //此类的 x坐标 偏移值
    var sy: Int = 0,  //此类的 y坐标 偏移值
    var initSx: Int = 0,  // 自适应后，剧中显示，初始x坐标 偏移值
    var initSy: Int = 0,  // 自适应后，剧中显示，初始y坐标 偏移值
    var initScreenWidth: Int = 0, //初始状态下surface 宽度，也是缩放时的最小宽度
    var initScreenHeight: Int = 0, //初始状态下surface 高度,根据视频高度计算而来
    var limitLeft: Int = 0,//可移动的左边框，该值大于等于sx
    var limitRight: Int = 0, // 可移动的右边框,该值小于等于sx
    var limitTop: Int = 0, // 可移动的上边框
    var limitBottom: Int = 0, // 可移动的下边框
    var useRemoteMouse: Boolean = false, // 是否使用被控端的鼠标
    var isMirrorScreenMode : Boolean = false,   //是否是镜像屏幕模式
    var isLimitTop : Boolean = false,
    var isLimitBottom : Boolean = false,
) {
    // 常量定义
    companion object {
        private const val TAG = "SurfaceParam"
    }

    // 私有状态变量
    private var fitRatio: Float = 1f
    /**
     * Written by initLayout and applyScale but read only by initLayout, which centers the picture
     * from it and copies it into initScreenWidth/Height as the zoom-out minimum.
     */
    private var oldScaledWidth: Int = 0
    private var oldScaledHeight: Int = 0
    private var pendingDx: Int = 0
    private var pendingDy: Int = 0
    /**
     * Let clampOffset apply a move and recompute the pivot only when a scroll arrived; clampOffset
     * clears the flags and zeroes the pending distances.
     */
    private var hasPendingDx = false
    private var hasPendingDy = false
    private var destroyed = false
    /**
     * Set by onSurfaceChanged, a changed frame size or setAspectLocked; initLayout does nothing
     * unless it is true, and clears it.
     */
    private var needsLayout: Boolean = false
    /**
     * Makes applyScale run exactly once; zoomBy, setScaleFromWidth and initLayout set it.
     */
    private var needsScaleUpdate: Boolean = false
    /**
     * Screen point that stays fixed while scaling; gestures set it, and clampOffset derives it
     * again after a pan.
     */
    private var pivotX: Int = 0
    private var pivotY: Int = 0
    private var cursorPosition: CursorPosition? = null
    var orientationChanged = false
    /**
     * Main-axis size over the screen size, e.g. a height-driven picture 1500 high on a 1000-high
     * screen gives 1.5.
     */
    val displayScale: Float
        get() = if (initSx == 0) 1F * newW / screenWidth else 1F * newH / screenHeight

    /**底部边界*/
    val bottomEdge: Int
        get() {
            // Reading this property can move sy: in mouse mode a picture no taller than
            // limitBottom - limitTop is recentered first.
            if (newH <= limitBottom - limitTop && RemoteTouchConfig.instance.isUseMouseMode()) {
                sy = (screenHeight - newH) / 2
            }
            val bottom = screenHeight - newH - sy
            // Both branches equal screenHeight - sy, so the result is min(screenHeight,
            // screenHeight - sy); sy = 100 on a 1000-high screen gives 900, any negative sy gives
            // 1000.
            val needTop = if (bottom < 0) newH - abs(bottom) else newH + positiveBottomGap
            return min(screenHeight, needTop)
        }

    /**底部间隙，可能为负数*/
    val bottomGap: Int
        get() = screenHeight - newH - sy

    /**底部间隙，不小于0*/
    val positiveBottomGap: Int
        get() {
            // Same recentering side effect as bottomEdge.
            if (newH <= limitBottom - limitTop && RemoteTouchConfig.instance.isUseMouseMode()) {
                sy = (screenHeight - newH) / 2
            }
            return max(0, screenHeight - newH - sy)
        }
    /**左侧偏移*/
    val leftOffset: Int
        get() = max(sx, 0)
    /**右侧边缘*/
    val rightEdge: Int
        get() = newW + leftOffset

    /**
     *  屏幕大小改变时直接重刷
     */
    fun onSurfaceChanged(width: Int, height: Int) {
        LogX.infoWithTag(
            TAG,
            "onSurfaceChanged: , screenWidth = $screenWidth, screenHeight = $screenHeight width: $width height: $height scale: $currentScale"
        )
        this.needsLayout = true
        // Must run before the sizes are overwritten, since it compares the old landscape state
        // with the new one; from the initial 0x0 it is true only when the new width exceeds the
        // height.
        this.orientationChanged = screenWidth > screenHeight != (width > height)
        this.screenWidth = width
        this.screenHeight = height
    }

    fun destroy() {
        this.destroyed = true
    }

    fun setLimitBottomDistance(limitBottomDistance: Int) {
        // Stored as an absolute coordinate from the screenHeight at call time.
        this.limitBottom = screenHeight - limitBottomDistance
    }

    fun setLimitRightDistance(limitRightDistance: Int) {
        // Becomes the lowest sx clampOffset allows, so the picture's right edge stays no further
        // left than limitRightDistance from the screen's right; it uses newW at call time.
        this.limitRight = screenWidth - newW - limitRightDistance
    }

    fun scrollX(distanceX: Int) {
        // Distances are accumulated until the next clampOffset consumes them.
        this.pendingDx += distanceX
        this.hasPendingDx = true
    }

    fun scrollY(distanceY: Int) {
        this.pendingDy += distanceY
        this.hasPendingDy = true
    }

    /**
     * 缩放比例:, delta
     * pivotX
     * pivotY
     */
    fun zoomBy(delta: Float, pivotX: Int, pivotY: Int) {
        // delta is relative: 0.1 makes applyScale grow the current size by 10%. At the minimum or
        // maximum with the wrong sign it only shows a toast and returns without requesting a
        // scale, so the next refresh changes nothing.
        this.pivotX = pivotX
        this.pivotY = pivotY
        if (initSx == 0) {
            if (newW == screenWidth && delta < 0) {
                this.currentScale = 1.0f
                ToastUtil.showCenterToastResId(R.string.Alter_Reduce_Min)
                return
            }
            if (newW >= maxScale * screenWidth && delta > 0) {
                this.currentScale = maxScale
                ToastUtil.showCenterToastResId(R.string.Alter_Enlarge_Max)
                return
            }
        } else {
            if (newH == screenHeight && delta < 0) {
                this.currentScale = 1.0f
                ToastUtil.showCenterToastResId(R.string.Alter_Reduce_Min)
                return
            }
            if (newH >= maxScale * screenHeight && delta > 0) {
                this.currentScale = maxScale
                ToastUtil.showCenterToastResId(R.string.Alter_Enlarge_Max)
                return
            }
        }
        this.currentScale = 1.0f + delta
        this.needsScaleUpdate = true
    }

    fun setScaleFromWidth(width: Int, pivotX: Int, pivotY: Int) {
        this.pivotX = pivotX
        this.pivotY = pivotY
        // Ratio of the requested main-axis size to the current one, e.g. 3000 with newW 2000 gives
        // 1.5.
        this.currentScale =
            if (initSx == 0) 1.0f * width / newW else 1.0f * width / newH
        this.needsScaleUpdate = true
    }


    // 框线边界判断
    fun clampOffset() {
        // Android hosts always stay at the centered position; pending scroll values are left as
        // they are.
        if (RemotePageConfig.instance.isAndroidDevice()) {
            sx = initSx
            sy = initSy
            return
        }
        val isMouseMode = RemoteTouchConfig.instance.isUseMouseMode()
        //处理移动效果
        if (hasPendingDx) {
            // sx moves against the accumulated distance, while sy below moves with it.
            sx -= pendingDx
            hasPendingDx = false
            // Solves sx = p - (p - initSx) * fitRatio for p, the pivot that would produce the
            // current offset from the initial layout, e.g. initSx 0, fitRatio 2, sx -500 gives
            // 500.
            pivotX =
                min(
                    screenWidth.toFloat(),
                    max(0f, (sx - initSx * fitRatio) / (1 - fitRatio))
                ).toInt()
            pendingDx = 0
        }
        // 左侧边缘限制
        if (sx >= limitLeft) sx = limitLeft
        //右侧边缘限制
        if (sx <= limitRight) sx = limitRight

        if (hasPendingDy) {
            // Captured before the move so the checks below judge the starting position.
            val fixedBottomGap = bottomGap
            val fixBottomEdge = bottomEdge
            sy += pendingDy
            pivotY =
                min(
                    screenHeight.toFloat(),
                    max(0f, (sy - initSy * fitRatio) / (1 - fitRatio))
                ).toInt()
            val newBottomEdge = bottomEdge

            // 当底部间隙大于0，继续向上拖动，底部边界无法离开 limitBottom 范围,并且 -sy 为正数，禁止拖动
            if (!isMouseMode) {
                // Undoes the move when the gap was already non-negative and the edge short of
                // limitBottom.
                if (fixedBottomGap >= 0 && fixBottomEdge < limitBottom) {
                    sy -= pendingDy
                } else {
                    // With the gap positive, or zero and moving negative, and isLimitTop set, sy
                    // snaps so bottomGap becomes zero.
                    if ((fixedBottomGap > 0 || fixedBottomGap == 0 && pendingDy < 0) && isLimitTop) {
                        //顶部间隙为正数时此时继续往上拖动时，需要把底部对齐
                        sy = screenHeight - newH
                    }
                    //底部间隙为负数时往下拖动需要把顶部对齐
                    if (newBottomEdge < limitBottom && isLimitBottom) {
                        // Makes bottomEdge equal limitBottom.
                        sy = screenHeight - limitBottom
                    }
                }
            }
            //恢复状态
            hasPendingDy = false
            pendingDy = 0
        }

        // Final vertical clamp, run on every refresh whether or not a move arrived.
        val fixedBottomGap = positiveBottomGap
        val fixBottomEdge = bottomEdge
        if (RemoteTouchConfig.instance.isUseMouseMode()) {
            // Caps the gap at limitTop, keeps bottomEdge at least limitBottom, and centers a
            // picture that fits between the limits; the centering wins because it runs last.
            if (fixedBottomGap > limitTop) {
                sy = screenHeight - newH - limitTop
            }
            if (fixBottomEdge < limitBottom) {
                sy = screenHeight - limitBottom
            }
            if (newH <= limitBottom - limitTop) {
                sy = (screenHeight - newH) / 2
            }
        } else {

            // Keeps sy in screenHeight - newH - initSy .. max; with initSy 0, limitBottom 1000 on
            // a 1000-high screen and newH 1500, sy ends in -500..0.
            val max = max(initSy, screenHeight - limitBottom)
            if (fixedBottomGap > initSy) {
                sy = screenHeight - newH - initSy
            }
            if (fixBottomEdge < screenHeight - max) {
                sy = max
            }
        }
        if (bottomGap < 0) {
            // Only set here; applyScale recomputes it on the next scale.
            isLimitTop = true
        }

    }

    fun initLayout() {
        // Screen 2000x1000 and video 1920x1080: width first gives 2000x1125, too tall, so
        // 1777x1000, then initSx = round(111.5) = 112 and initSy = 0, making height the zoom axis.
        if (!needsLayout) return
        // 优化后的 newW/newH 计算 根据当前视频的宽高适应屏幕
        if (videoWidth > videoHeight) {
            newW = screenWidth
            oldScaledWidth = screenWidth
            // 根据视频的宽高比例调整Surface大小
            newH = newW * videoHeight / videoWidth

            oldScaledHeight = newH
            if (newH > screenHeight) {
                newH = screenHeight
                oldScaledHeight = newH
                newW = newH * videoWidth / videoHeight
                oldScaledWidth = newW

            }
        } else {
            newH = screenHeight
            oldScaledHeight = newH
            // 根据视频的宽高比例调整Surface大小
            newW = newH * videoWidth / videoHeight

            oldScaledWidth = newW
            if (newW > screenWidth) {
                newW = screenWidth
                oldScaledWidth = newW
                newH = newW * videoHeight / videoWidth

                oldScaledHeight = newH
            }
        }

        // 不锁定宽高比时画面铺满 Surface
        if (!aspectLocked) {
            newW = screenWidth
            newH = screenHeight
            oldScaledWidth = newW
            oldScaledHeight = newH
        }

        // old 值用于计算缩放比例调节
        initSx = (Math.round((screenWidth - oldScaledWidth) / 2f))
        sx = initSx
        initSy = (Math.round((screenHeight - oldScaledHeight) / 2f))
        sy = initSy
        LogX.infoWithTag(
            TAG,
            "initSx=${initSx},initSy=${initSy}," +
                    "oldW=${oldScaledWidth},oldH=${oldScaledHeight}," +
                    "scw=${screenWidth},sch=${screenHeight},videow=${videoWidth},videoh=${videoHeight}"
        )
        // These are the smallest sizes applyScale lets a zoom-out reach.
        initScreenWidth = oldScaledWidth
        initScreenHeight = oldScaledHeight
        needsLayout = false
        RemoteTouchConfig.instance.updateRenderLayout(RemoteTouchConfig.instance.isUseMouseMode())
        // Otherwise fitRatio holds the last zoom, so scaling the fresh fit by it restores the
        // previous magnification, e.g. a 2x zoom survives a frame size change.
        if (orientationChanged) {
            currentScale = 1f
            RemoteTouchConfig.instance.resetRender()
        } else {
            // 自动缩放
            needsScaleUpdate = true
            currentScale = fitRatio
        }
    }

    fun followCursor(pos: CursorPosition?) {
        // Acts only for a cursor inside the video and a selected screen at origin 0,0.
        if (pos != null && pos.coordinateX >= 0 && pos.coordinateY >= 0 && pos.coordinateX <= this.videoWidth && pos.coordinateY <= this.videoHeight
            && (GlobalStat.checkedScreen != null && GlobalStat.checkedScreen!!.x == 0 && GlobalStat.checkedScreen!!.y == 0)
        ) {
            //必须时主屏幕时才能触发
            //flags > 0 表示鼠标有位移
            if (pos.flags > 0 && useRemoteMouse && !isMirrorScreenMode && !UserPref.isBoundFlag()) {
                //鼠标位置发生变化时，实时计算,鼠标的 xy 坐标百分比占比，计算此时此刻该surface 左上角相对原始状态下的坐标位置
                val newX = pos.coordinateX * 1.0f * newW / videoWidth
                val newY = pos.coordinateY * 1.0f * newH / videoHeight
                //先处理 x 方向，假如 sx + newX < 0，将surface 的 sx继续位移 surface的左上角的负值，
                // 等于调整surface的sx偏移量，最终surface的左上角为 0
                if (sx + newX < 0) {
                    // Video 1920, newW 3840, screenWidth 2000, coordinateX 1500 gives newX 3000;
                    // with sx 0 the right check moves sx to -1000, putting the cursor at x 2000.
                    sx = (sx - (sx + newX)).toInt()
                }
                //sx + newX 等于的鼠标点位，此时计算出右侧超出部分,等于surface的左上角相对屏幕左上角的正数距离，需要减去该距离，达到平移surface
                if (sx + newX > screenWidth) {
                    sx = (sx - (sx + newX - screenWidth)).toInt()
                }
                //surface的左上角相对屏幕左上角的坐标，加上surface的高度，等于surface的右下角相对屏幕左上角的坐标,减去鼠标的y坐标，等于surface的右下角相对屏幕左上角的坐标距离，
                //包含边界判断，确保鼠标永远在屏幕内，防止鼠标消失
                if (sy + newH - newY < 0) {
                    // The cursor's vertical screen position is taken as sy + newH - newY, and sy
                    // shifts until that lies within 0..screenHeight.
                    sy = (sy - (sy + newH - newY)).toInt()
                }
                if (sy + newH - newY > screenHeight) {
                    sy = (sy - (sy + newH - newY - screenHeight)).toInt()
                }
            }
        }
    }

    fun applyScale() {
        // Scaling about the pivot: pivotX 500, sx 0, newW 2000 and scale 1.5 give newW 3000 and sx
        // -250, so surface point 750 still sits at screen x 500.
        if (!needsScaleUpdate) return
        if (initSx == 0) {
            // x 轴为主方向
            newW = (newW * currentScale).toInt()
            sx =
                (pivotX - (pivotX - sx) * currentScale).toInt() // 以 pivotX 为中心点缩放
            // Zoom-out stops at the fitted size, and the scale used for the rest of this branch
            // drops to 1.
            if (newW <= initScreenWidth) {
                newW = initScreenWidth
                currentScale = 1f
            }
            // The other axis is derived from the video aspect ratio (or the fitted surface ratio
            // when the aspect is unlocked) rather than being scaled separately, so rounding cannot drift.
            newH = if (aspectLocked) videoHeight * newW / videoWidth
            else initScreenHeight * newW / max(initScreenWidth, 1)
            sy =
                (pivotY - (pivotY - sy) * currentScale).toInt() // 以 pivotY 为中心点缩放
            // Zoom relative to the screen, read again by clampOffset and initLayout; newW 3000 on
            // a 2000-wide screen gives 1.5.
            fitRatio = newW * 1f / screenWidth
        } else {  //y 轴为主方向
            newH = (newH * currentScale).toInt()
            sy =
                (pivotY - (pivotY - sy) * currentScale).toInt() // 以 pivotY 为中心点缩放
            if (newH <= initScreenHeight) {
                newH = initScreenHeight
                currentScale = 1f
            }
            // Height-driven branch derives the width from the video ratio alone.
            newW = videoWidth * newH / videoHeight
            sx =
                (pivotX - (pivotX - sx) * currentScale).toInt() // 以 pivotX 为中心点缩放
            fitRatio = newH * 1f / screenHeight
        }
        oldScaledWidth = newW
        oldScaledHeight = newH
        needsScaleUpdate = false
        // These flags drive the snapping in clampOffset.
        isLimitTop = bottomGap < 0
        isLimitBottom = bottomEdge > limitBottom
        // Called after every applied scale with true only when the picture is back at exactly
        // screen size on its axis.
        scaleListener?.invoke(displayScale == 1f)
    }

    private fun syncVideoData() {
        // 从全局变量中拷贝相关的参数
        val videoFrame = RemoteModuleConstant.getInstance().takeYuvFrame() ?: return

        // Clears the lowest bit, so an odd width like 1081 becomes 1080.
        val newWidth = videoFrame.width - (videoFrame.width and 1)
        val newHeight = videoFrame.height
        if (newWidth != videoWidth || newHeight != videoHeight) {
            needsLayout = true
            videoWidth = newWidth
            videoHeight = newHeight
        }
        this.cursorPosition = videoFrame.cursorPosition
    }

    fun refresh() {
        // With no new frame, syncVideoData keeps the previous size and cursor; after destroy
        // nothing runs.
        if (destroyed) return
        syncVideoData()
        initLayout()
        applyScale()
        clampOffset()
        followCursor(cursorPosition)
    }

    fun reset() {
    }

    fun getBounds(): IntArray {
        val bounds = IntArray(4)
        // Index 0 is how many picture pixels lie off the left edge, index 1 the visible right edge
        // clamped to the screen, index 3 bottomEdge.
        bounds[0] = if (sx > 0) 0 else abs(sx)
        bounds[1] = min(sx + newW, screenWidth)
        bounds[2] = 0
        bounds[3] = bottomEdge
        return bounds
    }

    var scaleListener: ((Boolean) -> Unit)? = null

    /**
     * Read by initLayout and by the width-driven branch of applyScale.
     */
    private var aspectLocked = true

    /** With false the picture is stretched over the whole surface at the next layout. */
    fun setAspectLocked(locked: Boolean) {
        aspectLocked = locked
        needsLayout = true
    }

}
