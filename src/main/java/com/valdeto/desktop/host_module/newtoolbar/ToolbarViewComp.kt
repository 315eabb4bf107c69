/*
 * Runs the bottom toolbar of a remote session: a collapsed bar held in the binding, and a
 * ToolbarBottomPopWindow that shows the expanded panel. observe() builds the popup and its
 * listeners in initView() and then shows the bar. Expanding makes the bar invisible and shows the
 * popup. When the popup is dismissed, the bar comes back unless the hidden flag was set by
 * hideExpandToolBar. Outside listeners learn of changes through visibilityListener. The popup is
 * null until observe() runs, so earlier popup calls do nothing because they go through safe calls.
 */
package com.valdeto.desktop.host_module.newtoolbar

import android.view.Gravity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import com.valdeto.desktop.common_module.base_view.ViewComponent
import com.valdeto.desktop.common_module.base_view.razerdp.basepopup.BasePopupWindow
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.dpToPx
import com.valdeto.desktop.host_module.activity.RemoteActivity
import com.valdeto.desktop.host_module.databinding.LayoutRemoteToolbarBinding
import com.valdeto.todesk.module_utils.ThreadUtils

class ToolbarViewComp(
    remoteActivity: RemoteActivity,
    private val binding: LayoutRemoteToolbarBinding
) : ViewComponent(remoteActivity) {

    private val logTag = "ToolbarViewComp"
    
    // 所在的Activity
    private val activity: RemoteActivity = remoteActivity
    /**
     * Created only in initView. The setter is private, so callers can read the popup but not
     * replace it.
     */
    var popWindow: ToolbarBottomPopWindow? = null
        private set
    /**
     * Set by hideExpandToolBar and cleared at the end of every dismissal and by showExpandToolBar.
     * While it is true, the dismiss listener does not bring the bar back.
     */
    private var hidden = false

    /**
     * Written only once, in initView, from the screen mode at setup time.
     */
    private var isNotFullScreen = false
    
    // 工具栏可见性变化回调（true=展开, false=收起）
    private var visibilityListener: ((Boolean) -> Unit)? = null

    override fun observe(): ViewComponent {
        super.observe()
        // The popup and its listeners must exist before the bar is first shown, so initView runs
        // first.
        initView()
        showToolBar()
        return this
    }

    override fun onDestroy(lifecycleOwner: LifecycleOwner) {
        super.onDestroy(lifecycleOwner)
    }

    /**
     * 展开工具栏
     */
    fun expandToolBar() {
        LogX.i(logTag, "expandToolBar,  展开底部工具栏")
        // INVISIBLE, unlike GONE, keeps the bar's space in the layout while the popup is up.
        binding.toolbarLayout.visibility = View.INVISIBLE
        visibilityListener?.invoke(true)
    }

    /**
     * 显示底部工具栏
     */
    fun showToolBar() {
        binding.toolbarLayout.visibility = View.VISIBLE
        visibilityListener?.invoke(false)
    }

    fun getPopupContentView(): View? {
        return popWindow?.getContentView()
    }

    // 隐藏工具栏，借用PopupWindow出现后的onDismiss方法使toolbar出现
    fun hideExpandToolBar(isHide: Boolean) {
        LogX.i(logTag, "hideExpandToolBar,  isHide = $isHide")
        hidden = isHide
        // 重要：先 dismiss PopupWindow，然后在 onDismiss 回调中显示 toolbar，保证顺序
        popWindow?.dismiss()
        // With isHide=true the bar stays invisible, and the dismiss listener sees hidden=true and
        // leaves it that way. With false the bar is shown here directly.
        binding.toolbarLayout.visibility = if (isHide) View.INVISIBLE else View.VISIBLE
        visibilityListener?.invoke(false)
    }

    private fun initView() {
        this.isNotFullScreen = !ScreenUtil.isFullScreen(activity)
        popWindow = ToolbarBottomPopWindow(activity)
        binding.keyboardIcon.setOnClickListener {
            activity.openKeyBoard()
        }

        // 展开
        binding.expandIcon.setOnClickListener {
            // 1、首先更新工具栏状态
            // 2、展开PopWindow
            this.showExpandToolBar()
        }
        popWindow?.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
            override fun onDismiss() {
                // hidden is true only when the dismissal came from hideExpandToolBar(true), so the
                // bar is not re-shown in that case.
                if (!hidden) {
                    showToolBar()
                }
                // Cleared after each dismissal so that the next ordinary dismissal shows the bar
                // again.
                hidden = false
                // 弹窗隐藏后检查是否需要显示系统键盘
                LogX.i(logTag, "needShowKeyBoardOnDismiss = ${popWindow?.isDismissing}")
                // The keyboard is opened only when the popup reports isDismissing, and only after
                // a 130 ms delay on the main thread.
                if (popWindow?.isDismissing == true) {
                    // 弹窗消失后，延迟一段时间再显示系统键盘
                    ThreadUtils.runDelayedOnMainThread(130L) {
                        activity.openKeyBoard()
                    }
                }
            }
        })
        // This path dismisses the popup and shows the bar without checking hidden, unlike the
        // dismiss listener above.
        popWindow?.setOnDismissCallback {
            popWindow?.dismiss()
            showToolBar()
        }
        this.popWindow?.setOverlayNavigationBarMode(536870912)
        this.popWindow?.setOverlayNavigationBar(true)
        this.popWindow?.setFitSize(false)
    }

    fun setPopupWidth(width: Int) {
        popWindow?.restorePopups(width)
    }

    fun adjustBottomMargin(isFold: Boolean) {
        // Sets the same -16dp popup offset that showExpandToolBar uses, and gives foldLayout a
        // 16dp bottom margin. The margin is applied only when the layout params are
        // ConstraintLayout params.
        popWindow?.setOffsetY((-16).dpToPx())
        val lp = binding.foldLayout.layoutParams
        if (lp is ConstraintLayout.LayoutParams) {
            lp.bottomMargin = 16.dpToPx()
            binding.foldLayout.layoutParams = lp
        }
    }
    
    fun setVisibilityListener(listener: ((Boolean) -> Unit)?) {
        visibilityListener = listener
    }

    fun showExpandToolBar(checkIsFixed: Boolean = false) {
        LogX.i(
            logTag,
            "checkIsFixed = $checkIsFixed   isFixedToolBar = ${popWindow?.isOperateSelected}"
        )
        // With checkIsFixed=true, the method returns early unless isOperateSelected is true. For
        // example, showExpandToolBar(true) with isOperateSelected=false, or with a null popup,
        // leaves the bar unchanged.
        if (checkIsFixed && popWindow?.isOperateSelected != true) return
        expandToolBar()
        LogX.i(logTag, "showExpandToolBar,  toolbarBottomPopWindow = $popWindow")
        popWindow?.setPopupGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        popWindow?.setOffsetY((-16).dpToPx())
        popWindow?.showPopupWindow()
        // Cleared after showing, so that an ordinary dismissal of this popup restores the bar.
        hidden = false
    }
}
