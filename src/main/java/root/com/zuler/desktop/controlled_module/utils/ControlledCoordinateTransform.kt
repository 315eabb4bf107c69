package root.com.zuler.desktop.controlled_module.utils

import android.content.Context
import android.content.res.Configuration
import com.valdeto.desktop.common_module.net.util.ScreenUtils

/**
 * 主控端发来的坐标是被控端推流画面（截屏尺寸）上的坐标，这里换算成本机屏幕像素坐标
 */
object ControlledCoordinateTransform {

    /**
     * @return [x, y] on the real screen; the capture size is the portrait one, swapped in landscape
     */
    fun convertPosition(context: Context, x: Int, y: Int): IntArray {
        var captureWidth = ScreenUtils.getPortraitScreenshotWidth(context)
        var captureHeight = ScreenUtils.getPortraitScreenshotHeight(context)
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            captureWidth = captureHeight.also { captureHeight = captureWidth }
        }
        if (captureWidth <= 0 || captureHeight <= 0) {
            return intArrayOf(x, y)
        }
        return intArrayOf(
            x * ScreenUtils.getScreenWidth(context) / captureWidth,
            y * ScreenUtils.getScreenHeight(context) / captureHeight
        )
    }
}
