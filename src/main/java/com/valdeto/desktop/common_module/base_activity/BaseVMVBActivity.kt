/*
 * An abstract base activity whose content is a ViewBinding and whose view model are both created
 * by the subclass. onCreate sets full-screen or the immersive status bar (with fitsSystemWindows
 * taken from needFitsSystemWindows), inflates and sets the binding root, and applies
 * keep-screen-on. Then, unlike BaseVMActivity, it resizes views for the orientation before padding
 * the status bar and creating the view model. It calls onViewCreated last and ends by making the
 * navigation bar white. The binding and view model are each reachable under two names that return
 * the same object.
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
import androidx.viewbinding.ViewBinding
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
 * desc: activity基类 + viewmodel + viewBinding
 */
abstract class BaseVMVBActivity<VM : BaseViewModel, VB : ViewBinding> : BaseActivity(),
    IFragmentViewCreated {

    lateinit var viewModel: VM
    /**
     * Assigned once in onCreate from createBinding(); binding and mBinding both return this
     * object, and reading any of them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var _binding: VB
    val binding: VB
        get() = _binding
    // 子类中以 mBinding / mViewModel 读取
    val mBinding: VB
        get() = _binding
    /**
     * Returns the same object as viewModel, so it is usable only after onCreate has assigned it.
     */
    val mViewModel: VM
        get() = viewModel
    private var statusBarView: View? = null
    var className = javaClass.simpleName
    private val statusBarLazy = lazy { ImmersionBar.with(this) }
    val mStatusBar: ImmersionBar
        get() = statusBarLazy.value
    /**
     * Overwritten by enableImmersion with its argument, white by default, each time that method
     * runs.
     */
    var statusBarColor = android.R.color.transparent
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenUtil.updateScreenInfo(this)
        actionBar?.hide()
        isActionBarHidden()
        // The window feature request has to precede setContentView, so this block runs before the
        // binding root is set.
        if (isFullScreen()) {
            supportRequestWindowFeature(
                Window.FEATURE_NO_TITLE
            )
            this@BaseVMVBActivity.window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        // Immersion applies only when not full screen; the fitsSystemWindows value comes from the
        // needFitsSystemWindows hook, false by default.
        if (enableImmersion() && !isFullScreen()) {
            mStatusBar.apply {
                fitsSystemWindows(needFitsSystemWindows())
                statusBarDarkFont(
                    isStatusBarDarkFont()
                )
                keyboardEnable(true)
                init()
            }
        }
        _binding = createBinding()
        // The binding root becomes the whole content view, so the block_titlebar fallback below
        // looks only inside it.
        setContentView(_binding.root)
        // FLAG_KEEP_SCREEN_ON holds only while this window is visible; the default hook leaves it
        // off.
        if (keepScreenOn()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        // Runs before the status bar padding and before onViewCreated, so views the subclass
        // creates in onViewCreated are not included.
        MyAutoSizeUtils.resizeViewsForOrientation(resources.configuration.orientation, getStatusBarViews())
        if (isStatusBarEnabled()) {
            initStatusBar(getStatusBarView())
        }

        // Created only after the binding exists. The three observers follow this activity's
        // lifecycle, and a network error with a null message shows nothing.
        viewModel = createViewModel()
        viewModel.successToast.observe(this) { ToastUtil.showBottomToast(it) }
        viewModel.errorToast.observe(this) { ToastUtil.showBottomToast(it) }
        viewModel.networkError.observe(this) { throwable ->
            throwable?.message?.let { ToastUtil.showBottomToast(it) }
        }
        // Runs last, after both the binding and viewModel are ready.
        onViewCreated(savedInstanceState)

        //导航栏设为白色
        window?.run { navigationBarColor = Color.WHITE }
    }

    override fun onFragmentViewCreated(fragment: BaseVMFragment<*>) {

    }

    abstract fun createViewModel(): VM // 创建viewModel

    abstract fun createBinding(): VB // 创建ViewBinding

    abstract fun onViewCreated(savedInstanceState: Bundle?) // 实例化控件

    /**
     * Precedence: a Center.ResultMsg shows its code and message; otherwise a positive resId shows
     * that string; otherwise the unknown-error text.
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

    // Whether the immersive status bar lets the content fit the system windows
    open fun needFitsSystemWindows(): Boolean {
        return false
    }

    // Whether the screen stays on while this activity is shown
    open fun keepScreenOn(): Boolean {
        return false
    }

    //使用沉浸式的布局
    override fun initStatusBar(statusView: View?) {
        // A given view is padded down by the status bar height. When it is null, block_titlebar is
        // searched in the binding root rather than the decor view. If neither is found,
        // statusBarView keeps its earlier value and changeStatusBar still runs with it.
        if (statusView != null) {
            statusBarView = statusView
            //预留状态栏高度
            statusView.setPadding(0, ScreenUtil.getStatusBarHeight(statusView.context), 0, 0)
        }
        if (statusView == null) {
            val titleView = binding.root.findViewById<View>(R.id.block_titlebar)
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
                // Home finishes the activity, while the method still returns the result from
                // super.
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Screen info is refreshed on every configuration change and every start, keeping sizes
        // current after rotation.
        ScreenUtil.updateScreenInfo(this)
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
        ScreenUtil.updateScreenInfo(this)
    }
}
