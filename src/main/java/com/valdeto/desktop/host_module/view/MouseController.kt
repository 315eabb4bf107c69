/*
 * Sizes and positions the cursor drawn on a MySurfaceView. On devices that pass its checks, it
 * also sets the window's system pointer icon from the decoded remote cursor. The size level, the
 * decoded cursor dimensions, the alternate-size flag and the last scaled bitmap live in the
 * companion object, so every instance shares them. updateCursor records new cursor dimensions,
 * adjustMouseSize pushes size and hotspot to the surface, and showMouseResource picks the images
 * and coordinate mode; both of the last two end in updateSystemMouseIcon. Once
 * updateSystemMouseIcon sets a nonzero hide mode, showMouseResource does nothing until
 * applyHideMode(0) is called.
 */
package com.valdeto.desktop.host_module.view

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Build
import android.view.PointerIcon
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor
import com.valdeto.desktop.common_module.mousecursor.CursorDecoder
import com.valdeto.desktop.common_module.mousecursor.MouseCursor
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.config.RemoteDeviceConfig
import com.valdeto.desktop.host_module.config.RemotePageConfig
import com.valdeto.desktop.host_module.config.RemoteTouchConfig
import com.valdeto.desktop.host_module.databinding.BlockRemoting2022Binding
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.todesk.module_utils.BaseAppUtil
import com.valdeto.todesk.module_utils.ThreadUtils

class MouseController(private val surfaceView: MySurfaceView, private val isMirrorScreenMode: Boolean) {

    var tag: Any? = null

    /**
     * Works out the drawn cursor size in pixels and pushes it, with the matching hotspot, to the
     * surface. In mirror mode, or when the bound-client condition holds, the requested level is
     * ignored and level 0 is used.
     */
    fun adjustMouseSize(activity: Activity, sizeLevel: Int) {
        if (isMirrorScreenMode || (3 == EnumClientType.Client_ToDeskIn.type && UserPref.isBoundFlag())
        ) {
            Companion.sizeLevel = 0
        } else {
            Companion.sizeLevel = sizeLevel
        }
        // The level is stored before this check, so an out-of-range value still replaces the
        // shared level, but the method then changes nothing else.
        if (Companion.sizeLevel !in 0 until 5) return

        val targetWidth: Int
        val targetHeight: Int
        // Known cursor dimensions are scaled by the level factor, e.g. a 32x32 cursor at level 3
        // (factor 1.5) becomes 48x48.
        if (cursorWidth != 0 && cursorHeight != 0) {
            val scale = scaleFactors[Companion.sizeLevel]
            targetHeight = (cursorHeight * scale).toInt()
            targetWidth = (cursorWidth * scale).toInt()
        } else {
            // renderer 还没返回 width/height，用默认比例
            targetHeight = getBaseMouseSize()
            // Keeps the decoded cursor's aspect ratio using integer division, e.g. a 54 px height
            // and a 24x32 cursor give 24*54/32 = 40 px width; with no decoded cursor the result is
            // square.
            val argbData = CursorDecoder.currentCursor
            targetWidth = if (argbData != null) {
                (argbData.width * targetHeight / argbData.height)
            } else {
                targetHeight
            }
        }
        LogX.debugWithTag(
            "cursor_shape",
            "adjustMouseSize mouse cursor width=$targetWidth,height=$targetHeight",
        )
        // The hotspot is scaled to the target size, e.g. hotspot_x 4 on a 32-wide cursor drawn 48
        // wide becomes 6.
        surfaceView.setRenderMouseSize(
            targetWidth.toFloat(), targetHeight.toFloat(),
            getScaledHotspotX(targetWidth), getScaledHotspotY(targetHeight)
        )

        // 同时更新系统鼠标图标
        val enableRemoteMouse =
            MmkvManager.getProcessor("remote")
                .getBoolean(
                    RemoteProcessor.useRemoteMouseKey,
                    true
                )
        // This read defaults to true, while showMouseResource reads the same key with a default of
        // false.
        updateSystemMouseIcon(activity, enableRemoteMouse)
    }

    /**
     * Both getters read baseSizes at the shared level and ignore useAltSize; an out-of-range level
     * throws.
     */
    val scaledSizePx: Int
        get() = ScreenUtil.dp2px(
            BaseAppUtil.getAppContext(),
            baseSizes[sizeLevel]
        )

    val scaledSizePxAlt: Int
        get() = ScreenUtil.dp2px(
            BaseAppUtil.getAppContext(),
            baseSizes[sizeLevel]
        )


    /**
     * Produces a square bitmap whose side is the dp size for the shared level, taken from
     * altBaseSizes when useAltSize is set; e.g. level 2 at density 3 gives 54 px from 18 dp. The
     * bitmap returned by the previous call is recycled first, so callers must stop using it once
     * they call again.
     */
    fun scaleCursorBitmap(sourceBitmap: Bitmap): Bitmap? {
        scaledBitmap?.recycle()
        scaledBitmap = null
        val src = sourceBitmap
        val srcWidth = src.width // 原始宽度
        val srcHeight = src.height // 原始高度
        val targetHeightPx =
            ScreenUtil.dp2px(
                BaseAppUtil.getAppContext(),
                if (useAltSize) altBaseSizes[sizeLevel] else baseSizes[sizeLevel]
            )
        val h = targetHeightPx
        val w = ScreenUtil.dp2px(
            BaseAppUtil.getAppContext(),
            if (useAltSize) altBaseSizes[sizeLevel] else baseSizes[sizeLevel]
        )
        val sx = w.toFloat() / srcWidth // x轴缩放比例
        val sy = h.toFloat() / srcHeight // y轴缩放比例
        val matrix = Matrix()
        // Separate x and y factors stretch a non-square source to the square target; the last
        // argument of createBitmap turns on filtering.
        matrix.postScale(sx, sy) // 执行图片的缩放
        scaledBitmap = Bitmap.createBitmap(src, 0, 0, srcWidth, srcHeight, matrix, true)
        return scaledBitmap
    }

    /**
     * Zero means the self-drawn cursor may be shown; any other value hides it and makes
     * showMouseResource return at once.
     */
    var hideMode: Int = 0
        private set

    /**
     * Chooses the surface images and remote-coordinate mode for the cursor resource res. With a
     * decoded cursor the remote shape is drawn, and only the drag and scroll states add an overlay
     * image. Without one, the built-in images are drawn at the alternate size. A res that matches
     * no branch only reapplies coordinates and the system icon.
     */
    fun showMouseResource(activity: Activity, res: Int) {
        if (hideMode != 0) {
            return
        }
        if (sizeLevel !in 0 until 5) return
        val argbData = CursorDecoder.currentCursor
        if (argbData != null) {
            useAltSize = false

            LogX.debugWithTag(
                "MouseRender",
                "showMouseResource 1 $res"
            )
            // Remote coordinates are used when the stored preference is on (default false) or when
            // the cursor is limited to the screen, as in isScopeJustScreen.
            surfaceView.setUseRemoteCoor(
                MmkvManager.getProcessor("remote")
                    .getBoolean(
                        RemoteProcessor.useRemoteMouseKey,
                        false
                    ) || isMirrorScreenMode || (3 == EnumClientType.Client_ToDeskIn.type && UserPref.isBoundFlag())
            )
            when (res) {
                R.drawable.ic_mouse -> {
                    surfaceView.setRemoteMouseVisibility(true)
                    surfaceView.setImagePathAndVisibility("origin_mouse.png", false)
                }

                R.drawable.ic_mouse_drag -> {
                    surfaceView.setRemoteMouseVisibility(true)
                    surfaceView.setImagePathAndVisibility("mouse_ant_line.png", true)
                }

                R.drawable.ic_mouse_scroll -> {
                    surfaceView.setRemoteMouseVisibility(false)
                    surfaceView.setImagePathAndVisibility("mouse_scroll_v.png", true)
                }

                R.drawable.ic_mouse_horizontal -> {
                    surfaceView.setRemoteMouseVisibility(false)
                    surfaceView.setImagePathAndVisibility("mouse_scroll_h.png", true)
                }
            }
        } else {
            // Without a decoded cursor, the stored width is cleared, remote coordinates are turned
            // off and the size is recomputed, which also reaches updateSystemMouseIcon.
            cursorWidth = 0
            cursorWidth = 0
            useAltSize = true
            surfaceView.setUseRemoteCoor(false)
            LogX.debugWithTag(
                "MouseRender",
                "showMouseResource 2 $res"
            )
            adjustMouseSize(activity, sizeLevel)
            when (res) {
                R.drawable.ic_mouse -> {
                    surfaceView.setRemoteMouseVisibility(false)
                    surfaceView.setImagePathAndVisibility("origin_mouse.png", true)
                }

                R.drawable.ic_mouse_drag -> {
                    surfaceView.setRemoteMouseVisibility(false)
                    surfaceView.setImagePathAndVisibility("origin_mouse_drag.png", true)
                }

                R.drawable.ic_mouse_scroll -> {
                    surfaceView.setRemoteMouseVisibility(false)
                    surfaceView.setImagePathAndVisibility("mouse_scroll_v.png", true)
                }

                R.drawable.ic_mouse_horizontal -> {
                    surfaceView.setRemoteMouseVisibility(false)
                    surfaceView.setImagePathAndVisibility("mouse_scroll_h.png", true)
                }
            }
        }

        surfaceView.applyRemoteCoor()
        // Passing whether a decoded cursor exists decides whether the system icon uses the decoded
        // hotspot or the top-left corner.
        updateSystemMouseIcon(activity, argbData != null)
    }

    /**
     * Null input is ignored. The dimensions are stored before adjustMouseSize so that it takes the
     * scale-factor branch instead of the default height.
     */
    fun updateCursor(activity: Activity, mouseCursor: MouseCursor?) {
        if (mouseCursor == null) {
            return
        }
        useAltSize = false
        cursorWidth = mouseCursor.width
        cursorHeight = mouseCursor.height
        adjustMouseSize(activity, sizeLevel)
        showMouseResource(activity, R.drawable.ic_mouse)
    }

    /**
     * Shows the right-click image for 500 ms on the main thread; applyRemoteCoor follows each
     * visibility change so the surface picks it up.
     */
    fun showRightClickHint() {
        surfaceView.setRightClickImagePathAndVisibility("mouse_right_click.png", true)
        surfaceView.applyRemoteCoor()
        ThreadUtils.runDelayedOnMainThread(500) {
            surfaceView.setRightClickImagePathAndVisibility("mouse_right_click.png", false)
            surfaceView.applyRemoteCoor()
        }
    }

    /**
     * Sets the window pointer icon from the decoded cursor bitmap, scaled by scaleCursorBitmap. It
     * returns early below API 24, where PointerIcon.create is unavailable, when the peer reports
     * no mouse, or when the device check from RemotePageConfig fails.
     */
    fun updateSystemMouseIcon(activity: Activity, isRemote: Boolean) {
        LogX.infoWithTag("setSystemMouseIcon", "isRemote = $isRemote")
        //0、android 版本过低
        val isSupportVersion = Build.VERSION.SDK_INT >= 24
        if (!isSupportVersion) return

        //1、对端已连接鼠标
        if (!RemoteDeviceConfig.getInstance().isMouseConnected()) return
        //2、本端是OPPO设备
        if (!RemotePageConfig.getInstance().isOppoDevice()) return
        // 使用系统鼠标图标时隐藏自绘鼠标
        if (hideMode == 0) {
            // The self-drawn cursor is hidden once the system icon is in use; a nonzero mode does
            // not call showMouseResource, so this step does not recurse.
            applyHideMode(activity, 8)
        }
        //3、鼠标图标数据有效（通过bitmap 创建 PointerIcon ，屏幕的鼠标图层也需要绘制）
        val cursor = CursorDecoder.currentCursor ?: return
        val argbData = cursor.argbData ?: return
        argbData.let {
            LogX.infoWithTag(
                "setSystemMouseIcon",
                "it.width = ${it.width}  it.height = ${it.height}"
            )
        }
        val bitmap = scaleCursorBitmap(argbData)
        bitmap?.let {
            // For a remote cursor the hotspot comes from the decoded cursor data. Otherwise it is
            // the top-left corner. The hotspot is scaled to match the scaled bitmap.
            if (isRemote) {
                CursorDecoder.currentCursor?.let { data ->
                    val hotspotX = data.hotspot_x.toFloat() * it.width / argbData.width
                    val hotspotY = data.hotspot_y.toFloat() * it.height / argbData.height
                    activity.window.decorView.pointerIcon =
                        PointerIcon.create(it, hotspotX, hotspotY)
                }
            } else {
                activity.window.decorView.pointerIcon = PointerIcon.create(it, 0f, 0f)
            }
        }
    }

    /**
     * A nonzero mode hides every surface cursor image. Zero redraws the plain cursor through
     * showMouseResource, which may set a nonzero mode again through updateSystemMouseIcon.
     */
    fun applyHideMode(activity: Activity, mode: Int) {
        hideMode = mode
        if (hideMode != 0) {
            surfaceView.setRemoteMouseVisibility(false)
            surfaceView.setImagePathAndVisibility("origin_mouse.png", false)
            surfaceView.setRightClickImagePathAndVisibility("mouse_right_click.png", false)
            surfaceView.applyRemoteCoor()
        } else {
            showMouseResource(activity, R.drawable.ic_mouse)
        }
    }

    /** The cursor stays within the remote screen itself (mirror mode or a bound client), not the surface. */
    fun isScopeJustScreen(): Boolean =
        isMirrorScreenMode || (3 == EnumClientType.Client_ToDeskIn.type && UserPref.isBoundFlag())

    /**
     * Keeps the cursor at the same fraction of the render area when the area changes to
     * screenWidth x screenHeight, and redraws it.
     */
    fun refreshPercent(activity: Activity, binding: BlockRemoting2022Binding, screenWidth: Int, screenHeight: Int) {
        val params = surfaceView.surfaceParams
        val touchConfig = RemoteTouchConfig.getInstance()
        // Skipped when the previous area has zero size, which avoids dividing by zero; otherwise,
        // e.g., cursorX 500 in a 1000-wide area becomes 960 in a 1920-wide one.
        if (params.screenWidth > 0 && params.screenHeight > 0) {
            touchConfig.setCursorPosition(
                touchConfig.cursorX * screenWidth / params.screenWidth,
                touchConfig.cursorY * screenHeight / params.screenHeight
            )
        }
        surfaceView.applyRemoteCoor()
    }

    /**
     * Shared by every MouseController; each table has five entries, indexed by sizeLevel 0 to 4.
     */
    companion object {
        private var sizeLevel: Int = 2
        private var useAltSize: Boolean = false
        private var cursorWidth = 0
        private var cursorHeight = 0
        // 各档位光标尺寸缩放比例
        private val scaleFactors = floatArrayOf(0.6f,0.8f,1.0f,1.5f,2.0f)

        private var scaledBitmap: Bitmap? = null
        /**
         * These sizes are in dp and are converted with dp2px wherever they are read.
         */
        private val baseSizes = floatArrayOf(
            14f,
            16f,
            18f,
            22f,
            30f
        )

        private val altBaseSizes = floatArrayOf(
            10f,
            11f,
            13f,
            15f,
            22f
        )

        private val hotspotScales = floatArrayOf(
            0.4f,
            0.64f,
            0.82f,
            1.2f,
            2.06f,
        )

        private val hotspotScalesAlt = floatArrayOf(
            1.06f,
            1.16f,
            1.3f,
            1.62f,
            2.06f,
        )

        /**
         * Reads baseSizes at the shared level without a range check, so it throws if the level is
         * outside 0 to 4.
         */
        fun getBaseMouseSize(): Int {
            return ScreenUtil.dp2px(
                BaseAppUtil.getAppContext(),
                baseSizes[sizeLevel]
            )
        }

        /**
         * Multiplies the decoded hotspot by a per-level factor, e.g. hotspot_x 10 at level 2 gives
         * 8.2. It returns 1 when there is no decoded cursor or the level is out of range.
         */
        fun getHotspotXScale(): Float {
            if (CursorDecoder.currentCursor == null) {
                return 1f
            }
            if (sizeLevel !in 0 until 5) return 1f
            return CursorDecoder.currentCursor!!.hotspot_x * hotspotScales[sizeLevel]
        }

        fun getHotspotYScale(): Float {
            if (CursorDecoder.currentCursor == null) {
                return 1f
            }
            if (sizeLevel !in 0 until 5) return 1f
            return CursorDecoder.currentCursor!!.hotspot_y * hotspotScales[sizeLevel]
        }

        /**
         * Gives the hotspot in proportion to a given drawn width. It returns 1 when there is no
         * cursor, the level is out of range or the source width is zero, which would otherwise
         * divide by zero.
         */
        fun getScaledHotspotX(targetMouseWidth: Int): Float {
            if (CursorDecoder.currentCursor == null) return 1f
            if (sizeLevel !in 0 until 5) return 1f
            if (CursorDecoder.currentCursor!!.width == 0) return 1f
            return CursorDecoder.currentCursor!!.hotspot_x.toFloat() * targetMouseWidth / CursorDecoder.currentCursor!!.width
        }

        fun getScaledHotspotY(targetMouseHeight: Int): Float {
            if (CursorDecoder.currentCursor == null) return 1f
            if (sizeLevel !in 0 until 5) return 1f
            if (CursorDecoder.currentCursor!!.height == 0) return 1f
            return CursorDecoder.currentCursor!!.hotspot_y.toFloat() * targetMouseHeight / CursorDecoder.currentCursor!!.height
        }

        /**
         * Works like getHotspotXScale but uses hotspotScalesAlt, e.g. hotspot_x 10 at level 2
         * gives 13.
         */
        fun getHotspotXScaleAlt(): Float {
            if (CursorDecoder.currentCursor == null) {
                return 1f
            }
            if (sizeLevel !in 0 until 5) return 1f
            return CursorDecoder.currentCursor!!.hotspot_x * hotspotScalesAlt[sizeLevel]
        }

        fun getHotspotYScaleAlt(): Float {
            if (CursorDecoder.currentCursor == null) {
                return 1f
            }
            if (sizeLevel !in 0 until 5) return 1f
            return CursorDecoder.currentCursor!!.hotspot_y * hotspotScalesAlt[sizeLevel]
        }


        /**
         * Always uses the level-4 factor, so no range check is needed.
         */
        fun getHotspotXScaleMax(): Float {
            if (CursorDecoder.currentCursor == null) {
                return 1f
            }
            return CursorDecoder.currentCursor!!.hotspot_x * hotspotScales[4]
        }

        fun getHotspotYScaleMax(): Float {
            if (CursorDecoder.currentCursor == null) {
                return 1f
            }
            return CursorDecoder.currentCursor!!.hotspot_y * hotspotScales[4]
        }
    }
}
