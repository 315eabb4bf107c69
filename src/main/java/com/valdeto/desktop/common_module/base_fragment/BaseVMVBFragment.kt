/*
 * Base fragment that holds a view binding created by the subclass and clears it when the view is
 * destroyed. After the view is created, it resizes the adapt views for the current orientation,
 * notifies the activity and creates the view model. It then binds the view model's loading,
 * success and error LiveData to the activity's loading indicator and to bottom toasts, and sets
 * the title bar before calling onViewCreatedFinish. The adapt views are resized again on every
 * configuration change. Teardown calls onRelease once per instance, then drops the binding.
 */
package com.valdeto.desktop.common_module.base_fragment

import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewbinding.ViewBinding

import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.base_activity.BaseVMActivity
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.utils.MyAutoSizeUtils
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.ToastUtil

import java.util.concurrent.atomic.AtomicBoolean

abstract class BaseVMVBFragment<VM : BaseViewModel,VB : ViewBinding> : VisibilityFragment() {

    open fun isTitleBarEnabled(): Boolean = true

    private val released = AtomicBoolean(false)

    /**
     * Non-null only between onCreateView and onDestroyView; binding and mBinding throw
     * NullPointerException outside that window, so code that may run later should check
     * isBindingReady first.
     */
    private var _binding: VB? = null
    /**
     * Set when the binding is created and cleared when onDestroyView nulls the binding.
     */
    private var bindingReady:Boolean = false
    val binding: VB get() = _binding!!
    // 子类中以 mBinding / mViewModel 读取
    val mBinding: VB get() = _binding!!
    protected lateinit var viewModel: VM
    protected val mViewModel: VM get() = viewModel

    protected var titleBarView: View? = null


    abstract fun createViewModel():VM

    /**
     * Null by default, which leaves nothing to resize; subclasses return the views to adjust for
     * orientation.
     */
    protected open fun getAdaptViews(): Array<View?>? {
        return null
    }

     fun isBindingReady(): Boolean {
        return bindingReady
    }

    open override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-runs the resize with the new orientation, so the adapt views follow rotation while
        // the fragment is alive.
        MyAutoSizeUtils.resizeViewsForOrientation(newConfig.orientation, getAdaptViews())
    }

    abstract fun createBinding(): VB

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflater and container are not passed on, so createBinding must inflate the binding
        // itself.
        _binding = createBinding()
        bindingReady = true
        return _binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Applies the same resize at creation using the current orientation, since no
        // configuration change has been delivered yet.
        MyAutoSizeUtils.resizeViewsForOrientation(resources.configuration.orientation, getAdaptViews())
        (activity as? IVBFragmentViewCreated)?.onVBFragmentViewCreated(this)
        // Created after the activity is notified, so the activity callback cannot reach viewModel
        // yet.
        viewModel = createViewModel()
        if (shouldObserveLoading()) {
            // Observers use viewLifecycleOwner and are removed together with the view.
            viewModel.spinner.observe(viewLifecycleOwner, ::handleLoading)
        }

        viewModel.successToast.observe(viewLifecycleOwner, ::showToastMessage)

        viewModel.errorToast.observe(viewLifecycleOwner, ::showErrorMessage)
        // Here the title bar is set before onViewCreatedFinish, so subclass setup can read
        // titleBarView.
        if (isTitleBarEnabled()) {
            setTitleBar(getCustomTitleBar())
        }
        onViewCreatedFinish(view, savedInstanceState)

    }

    override fun onDestroyView() {
        // release runs first so onRelease still has the binding; the binding is dropped only after
        // super.onDestroyView.
        release()
        super.onDestroyView()
        _binding = null
        bindingReady = false
    }

    fun release() {
        // The flag is never reset, so onRelease fires on the first onDestroyView only, even if the
        // view is recreated.
        if (released.get()) {
            return
        }
        released.getAndSet(true)

        onRelease()
    }

    fun setTitleBar(titleBar: View?) {
        if(titleBar != null){
            titleBarView = titleBar
            titleBarView!!.setPadding(0, ScreenUtil.getStatusBarHeight(titleBarView!!.context), 0, 0)

        }

        // Without a supplied view, the title bar is looked up by R.id.block_titlebar inside this
        // fragment's own binding root, so this must run while the binding exists. onTitleBarSet is
        // called even if no bar is found.
        if (titleBar == null) {
            val view = binding.root.findViewById<View>(R.id.block_titlebar)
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
    protected open fun onRelease() {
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
        if (show) {
            (activity as BaseVMActivity<*>).postShowLoading()
        } else {
            // Hiding is skipped when the fragment has no activity.
            if (activity != null) {
                Log.e("llll", "dismissLoading")
                activity?.let {
                    (it as BaseVMActivity<*>).dismissLoading()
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
