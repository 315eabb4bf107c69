/*
 * An abstract base activity that builds its screen from a layout resource id and a view model,
 * both supplied by the subclass. onCreate runs a fixed order: it refreshes screen info and sets
 * full-screen or the immersive status bar. Next it sets the content view and pads the status bar
 * view, then creates the view model and observes its three toast sources. Finally it calls
 * onViewCreated, resizes views for the orientation and makes the navigation bar white. The open
 * hooks isFullScreen, enableImmersion and isStatusBarDarkFont are queried before the content view
 * exists.
 */
package com.valdeto.desktop.common_module.base_activity

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.annotation.LayoutRes
import center.Center
import com.gyf.immersionbar.ImmersionBar
import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.base_fragment.BaseVMFragment
import com.valdeto.desktop.common_module.base_fragment.IFragmentViewCreated
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.utils.MyAutoSizeUtils
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.ToastUtil

/**
 * desc: activity基类 + viewmodel
 */
abstract class BaseVMActivity<VM : BaseViewModel> : BaseActivity(), IFragmentViewCreated {

    /**
     * Assigned in onCreate from createViewModel() before onViewCreated; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: VM
    private var statusBarView: View? = null
    var className = javaClass.simpleName
    /**
     * The ImmersionBar is created on the first read of mStatusBar, not when the activity is
     * constructed.
     */
    private val statusBarLazy = lazy { ImmersionBar.with(this) }
    val mStatusBar: ImmersionBar
        get() = statusBarLazy.value
    /**
     * Overwritten each time enableImmersion runs: with the default argument it becomes white.
     */
    var statusBarColor = android.R.color.transparent
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenUtil.updateScreenInfo(this)
        actionBar?.hide()
        isActionBarHidden()
        // The window feature must be requested before setContentView, which is why this block
        // comes before the layout is set.
        if (isFullScreen()) {
            supportRequestWindowFeature(
                Window.FEATURE_NO_TITLE
            )
            this@BaseVMActivity.window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        // Full screen wins: the immersive status bar is set up only when isFullScreen() is false.
        if (enableImmersion() && !isFullScreen()) {
            mStatusBar.apply {
                fitsSystemWindows(false)
                statusBarDarkFont(
                    isStatusBarDarkFont()
                )
                keyboardEnable(true)
                init()
            }
        }
        // A layoutId of 0 skips setContentView and leaves the content to the subclass.
        if (layoutId != 0) {
            setContentView(layoutId)
        }
        // Runs after the content view is set, so the block_titlebar fallback in initStatusBar can
        // find a view from the layout.
        if (isStatusBarEnabled()) {
            initStatusBar(getStatusBarView())
        }
        viewModel = createViewModel()
        viewModel.successToast.observe(this) { ToastUtil.showBottomToast(it) }
        viewModel.errorToast.observe(this) { ToastUtil.showBottomToast(it) }
        // The observers follow this activity's lifecycle; a network error with a null message
        // shows nothing.
        viewModel.networkError.observe(this) { throwable ->
            throwable?.message?.let { ToastUtil.showBottomToast(it) }
        }
        // The subclass sets up its views only after viewModel is assigned, so it can use it here.
        onViewCreated(savedInstanceState)

        MyAutoSizeUtils.resizeViewsForOrientation(resources.configuration.orientation, getStatusBarViews())

        //导航栏设为白色
        window?.run { navigationBarColor = Color.WHITE }
    }

    override fun onFragmentViewCreated(fragment: BaseVMFragment<*>) {

    }

    abstract fun createViewModel(): VM // 创建viewModel

    @get:LayoutRes
    abstract val layoutId: Int // 获取layoutId

    abstract fun onViewCreated(savedInstanceState: Bundle?) // 实例化控件

    /**
     * Precedence: a Center.ResultMsg shows its code and message; otherwise a positive resId shows
     * that string; otherwise the unknown-error text. For example, null with resId 0 gives the
     * unknown message.
     */
    open fun showErrorMessage(error: Any?, resId: Int) { // 展示错误信息
        if (error != null && error is Center.ResultMsg) {
            ToastUtil.showServiceErrorOrFallback(error.code, error.msg)
        } else if (resId > 0) {
            ToastUtil.showCenterToastResId(resId)
        } else {
            ToastUtil.showCenterToastResId(R.string.Alter_Message_Unknown)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Screen info is also refreshed here and in onStart, so sizes follow rotation and
        // resizing.
        ScreenUtil.updateScreenInfo(this)
    }

    //隐藏软件盘
    open fun hideSoftKey(view: View) {
        val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with SHOW_FORCED.
        manager.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    //是否适配沉浸式
    open fun enableImmersion(statusBarColor: Int = android.R.color.white): Boolean {
        //适配沉浸式
        this.statusBarColor = statusBarColor
        return true
    }

    //是否适配沉浸式字体白色还是黑色
    open fun isStatusBarDarkFont(): Boolean {
        return true
    }

    //适配沉浸式隐藏顶部栏
    open fun isFullScreen(): Boolean {
        return false
    }

    //是否隐藏顶部栏
    open fun isActionBarHidden(): Boolean {
        return false
    }

    //使用沉浸式的布局
    override fun initStatusBar(statusView: View?) {
        // A given view gets a top padding equal to the status bar height. When it is null, the
        // layout's block_titlebar is used instead. If neither exists, statusBarView keeps its
        // earlier value, null at first, and changeStatusBar still runs with it.
        if (statusView != null) {
            statusBarView = statusView
            //预留状态栏高度
            statusView.setPadding(0, ScreenUtil.getStatusBarHeight(statusView.context), 0, 0)
        }
        if (statusView == null) {
            val titleView = window.decorView.findViewById<View>(R.id.block_titlebar)
            if (titleView != null) {
                statusBarView = titleView
                titleView.setPadding(
                    0,
                    ScreenUtil.getStatusBarHeight(titleView.context),
                    0,
                    0,
                )
            }
        }
        //修改状态栏字体为深色 ｜ 浅色
        changeStatusBar(statusBarView)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Home finishes the activity, but the result returned is still the one from super.
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Refreshes screen info on each start, for example when returning from another app.
        ScreenUtil.updateScreenInfo(this)
    }
}
