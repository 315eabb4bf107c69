/*
 * Base fragment that inflates a layout by resource id and creates its view model once the view
 * exists. It wires the view model's loading, success and error LiveData to the hosting activity's
 * loading indicator and to bottom toasts. onViewCreated runs in a fixed order: notify the
 * activity, create the view model, attach observers, call onViewCreatedFinish, then set the title
 * bar. Teardown goes through release, which calls onRelease at most once per instance.
 */
package com.valdeto.desktop.common_module.base_fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.base_activity.BaseActivity
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.utils.runSafely

import java.util.concurrent.atomic.AtomicBoolean

abstract class BaseVMFragment<VM : BaseViewModel> : VisibilityFragment() {

    /**
     * Once set, this flag is never cleared, so onRelease runs only on the first onDestroyView even
     * if the view is later recreated.
     */
    private val released = AtomicBoolean(false)

    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    protected lateinit var viewModel: VM

    protected var titleBarView: View? = null


    abstract fun createViewModel(): VM

    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as? IFragmentViewCreated)?.onFragmentViewCreated(this)

        // Created after the activity is notified, so the activity callback cannot use viewModel
        // yet.
        viewModel = createViewModel()

        if (shouldObserveLoading()) {
            // Observers are bound to viewLifecycleOwner, so they are removed when the view is
            // destroyed rather than when the fragment is.
            viewModel.spinner.observe(viewLifecycleOwner, ::handleLoading)
        }

        viewModel.successToast.observe(viewLifecycleOwner, ::showToastMessage)

        viewModel.errorToast.observe(viewLifecycleOwner, ::showErrorMessage)

        onViewCreatedFinish(view, savedInstanceState)
        // The title bar is set after onViewCreatedFinish, so subclass setup cannot rely on
        // titleBarView yet.
        if (isTitleBarEnabled()) {
            setTitleBar(getCustomTitleBar())
        }
    }

    override fun onDestroyView() {

        // release runs before super, so subclass cleanup still sees the view.
        release()
        super.onDestroyView()
    }

    fun release() {
        if (released.get()) {
            return
        }
        released.getAndSet(true)

        onRelease()
    }

    fun setTitleBar(titleBar: View?) {
        // A supplied view wins; otherwise the activity's decor view is searched for
        // R.id.block_titlebar. Either way the bar gets top padding equal to the status bar height.
        // onTitleBarSet is called even when no bar was found.
        if (titleBar != null) {
            titleBarView = titleBar
            titleBarView!!.setPadding(0, ScreenUtil.getStatusBarHeight(titleBarView!!.context), 0, 0)
        }

        if (titleBar == null) {
            val view = activity?.window?.decorView?.findViewById<View>(R.id.block_titlebar)
            view?.let {
                titleBarView = it
                titleBarView!!.setPadding(0, ScreenUtil.getStatusBarHeight(titleBarView!!.context), 0, 0)
            }
        }
        onTitleBarSet(titleBarView)
    }

    /**
     * 子类重写提供自定义的TitleBar
     */
    protected open fun getCustomTitleBar(): View? {
        return null
    }

    open fun isTitleBarEnabled(): Boolean = true

    /**
     * 视图创建完毕的回调
     */
    protected abstract fun onViewCreatedFinish(view: View, savedInstanceState: Bundle?)

    /**
     * titleBar设置完毕回调
     */
    protected open fun onTitleBarSet(titleBarView: View?) {
    }

    /**
     * 子类重写进行释放
     */
    open fun onRelease() {
    }

    /**
     * 显示提示信息
     */
    private fun showToastMessage(message: String) {
        ToastUtil.showBottomToast(message)
    }

    protected open fun shouldObserveLoading(): Boolean {
        return true
    }

    private fun showErrorMessage(message: String) {
        ToastUtil.showBottomToast(message)
    }

    private fun handleLoading(show: Boolean) {
        showLoading(show)
    }

    protected fun showLoading(show: Boolean) {
        // Both branches cast the activity to BaseActivity and do nothing when the fragment has no
        // activity.
        runSafely {
            if (show) {
                activity?.let {
                    (it as BaseActivity).postShowLoading()
                }

            } else {
                activity?.let {
                    Log.e("llll", "dismissLoading")
                    (it as BaseActivity).dismissLoading()
                }
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }
}
