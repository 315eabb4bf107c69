/*
 * Serves as the base popup for the remote session screen and keeps a reference to the
 * `RemoteActivity` until `onDestroy`. It gives subclasses row-height and width helpers for
 * landscape and portrait. Gamepad and joystick key and motion events are sent to the joystick
 * manager from `RemoteDeviceConfig` instead of the popup. Outside touches are filtered: a release
 * outside the popup that lands on the toolbar-expand view leaves the popup open. Any other such
 * release dismisses it and runs the optional outside-click callback.
 */
package com.valdeto.desktop.host_module.view

import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import com.valdeto.desktop.common_module.base_view.razerdp.basepopup.BasePopupWindow
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.dpToPx
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.activity.RemoteActivity
import com.valdeto.desktop.host_module.config.RemoteDeviceConfig
import com.valdeto.todesk.module_utils.BaseAppUtil

open class RemotePopUpWindow(context: RemoteActivity?) : BasePopupWindow(context) {

    private val tag = "RemotePopUpWindow"

    /**
     * Set to null in `onDestroy`; after that, both toolbar hit tests return false because the view
     * lookup yields null.
     */
    private var activity: RemoteActivity? = null
    private val ratioHalf = 0.5f  //半屏比例
    private val ratioFull = 1f  //全屏比例

    /**
     * Optional callback, run only after a dismissing outside release that is not on the
     * toolbar-expand view.
     */
    private var onOutsideClick: (() -> Unit)? = null

    init {
        activity = context
    }

    //region设置高度
    protected fun setViewsHeight(list: List<View>, height: Int) {
        // Each view's params are reassigned after the change so the view requests a new layout
        // with the new height.
        for (view in list) {
            val layoutParams = view.layoutParams
            layoutParams.height = height
            view.layoutParams = layoutParams
        }
    }

    /**
     * Rows are 40dp high in landscape and 45dp in portrait, converted to pixels by `dpToPx`.
     */
    fun setViewsHeightByMode(isLandScape: Boolean, list: List<View>) {
        if (isLandScape) {
            //横屏时候40
            setViewsHeight(list, 40.dpToPx())
        } else {
            //竖屏时候45
            setViewsHeight(list, 45.dpToPx())
        }
    }

    fun getRatioHalf(): Float {
        return ratioHalf
    }

    fun getRatioFull(): Float {
        return ratioFull
    }

    /**
     * Open so a subclass can point `isEventOnToolbarExpandId` at another view; by default it is
     * the same id that `isEventOnToolbarExpand` uses.
     */
    open fun getToolbarExpandId(): Int{
        return R.id.ll_toolbar_expand
    }

    // 手柄的键盘事件
    override fun onDispatchKeyEvent(event: KeyEvent?): Boolean {
        // Only `ACTION_DOWN` and `ACTION_UP` from gamepad or joystick sources are consumed, even
        // when no joystick manager is set. Other actions and sources fall through to the base
        // class.
        if (event != null && (event.isFromSource(InputDevice.SOURCE_GAMEPAD)
                    || event.isFromSource(InputDevice.SOURCE_JOYSTICK))
        ) {
            when (event.action) {
                KeyEvent.ACTION_DOWN -> {
                    RemoteDeviceConfig.getInstance().joystickManager?.dispatchKeyDown(event)
                    return true
                }

                KeyEvent.ACTION_UP -> {
                    RemoteDeviceConfig.getInstance().joystickManager?.dispatchKeyUp(event)
                    return true
                }
            }
        }
        return super.onDispatchKeyEvent(event)
    }

    // 手柄的移动事件
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Every gamepad or joystick motion event is consumed whatever its action; other motion
        // events go to the base class.
        if (event != null && (event.isFromSource(InputDevice.SOURCE_GAMEPAD)
                    || event.isFromSource(InputDevice.SOURCE_JOYSTICK))
        ) {
            RemoteDeviceConfig.getInstance().joystickManager?.handleMotionEvent(event)
            return true
        }
        return super.onTouchEvent(event)
    }

    /**
     * In landscape the width is the shorter screen side minus 88dp; in portrait it is the longer
     * side minus 104dp. At density 3 on a 1080x2340 screen, landscape gives 1080-264=816 and
     * portrait gives 2340-312=2028.
     */
    protected fun getPopupWidth(isLandScape: Boolean): Int {

        LogX.i(tag,"getContext = ${BaseAppUtil.getAppContext()}")

        val mW = ScreenUtil.getScreenWidth(BaseAppUtil.getAppContext())
        val mH = ScreenUtil.getScreenHeight(BaseAppUtil.getAppContext())
        LogX.i(tag,"isLandScape = $isLandScape  width = $mW  height = $mH")

        if (isLandScape) {
            if (mW <= mH) {
                return mW - 88.dpToPx()
            }
            return mH - 88.dpToPx()
        } else {
            if (mW > mH) {
                return mW - 104.dpToPx()
            }
            return mH - 104.dpToPx()
        }
    }

    fun setOnOutsideClickListener(listener: (() -> Unit)?) {
        onOutsideClick = listener
    }

    /**
     * Tests the event's raw screen point against the expand view's on-screen rectangle, with both
     * edges included. For a view at (100,50) sized 40x30, rawX 100..140 and rawY 50..80 hit. The
     * method returns false for a missing view, a null event, or a negative screen coordinate.
     */
    fun isEventOnToolbarExpand(event: MotionEvent?): Boolean {
        val view: View? = activity?.binding?.root?.findViewById<View>(R.id.ll_toolbar_expand)
        if (view != null && event != null) {
            val mTempLocation = intArrayOf(-1, -1)
            view.getLocationOnScreen(mTempLocation)
            val touchAreaWidth = view.width
            val touchAreaHeight = view.height
            if (mTempLocation[0] < 0 || mTempLocation[1] < 0) {
                return false
            }
            val touchX = mTempLocation[0]
            val touchXEnd = mTempLocation[0] + touchAreaWidth
            val inAreaX = (event.rawX.toInt() in touchX..touchXEnd)
            if (inAreaX) {
                val touchY = mTempLocation[1]
                val touchYEnd = mTempLocation[1] + touchAreaHeight
                val inAreaY = (event.rawY.toInt() in touchY..touchYEnd)
                if (inAreaY) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Same hit test as above, but against the view named by `getToolbarExpandId()`.
     */
    fun isEventOnToolbarExpandId(event: MotionEvent?): Boolean {
        val view: View? = activity?.binding?.root?.findViewById<View>(getToolbarExpandId())
        if (view != null && event != null) {
            val mTempLocation = intArrayOf(-1, -1)
            view.getLocationOnScreen(mTempLocation)
            val touchAreaWidth = view.width
            val touchAreaHeight = view.height
            if (mTempLocation[0] < 0 || mTempLocation[1] < 0) {
                return false
            }
            val touchX = mTempLocation[0]
            val touchXEnd = mTempLocation[0] + touchAreaWidth
            val inAreaX = (event.rawX.toInt() in touchX..touchXEnd)
            if (inAreaX) {
                val touchY = mTempLocation[1]
                val touchYEnd = mTempLocation[1] + touchAreaHeight
                val inAreaY = (event.rawY.toInt() in touchY..touchYEnd)
                if (inAreaY) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Acts only when outside touches are enabled and on an `ACTION_UP` outside the popup's bounds.
     * The id-based check runs first and leaves the popup open. With the default id both checks hit
     * the same view, so the dismiss-without-callback branch is reached only when a subclass
     * overrides the id. Returns false in every case.
     */
    override fun onOutSideTouch(
        event: MotionEvent,
        touchInBoundView: Boolean,
        touchOutOfBoundView: Boolean
    ): Boolean {
        if (isOutSideTouchable()) {
            if (event.action == MotionEvent.ACTION_UP && touchOutOfBoundView) {
                if (isEventOnToolbarExpandId(event)) {
                    return false
                }
                if (isEventOnToolbarExpand(event)) {
                    this.dismiss()
                } else {
                    this.dismiss()

                    if (onOutsideClick != null) {
                        onOutsideClick?.let { it() }
                    }
                }
            }
        }
        return false
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        this.setFitSize(false)
    }

    override fun dismiss() {
        // Dismissal is skipped when isShowing() is false, so repeated dismiss calls reach the base class
        // only while it allows them.
        if (this.isShowing()) {
            super.dismiss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropped after the base teardown so the popup keeps no reference to the activity.
        activity = null
    }
}
