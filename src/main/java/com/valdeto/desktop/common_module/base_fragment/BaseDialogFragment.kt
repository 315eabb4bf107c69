/*
 * Base for full-screen dialog fragments built on a view binding. It strips the title and
 * background, applies an immersive status bar, and sizes the window on start. Callers can attach
 * result, retry and error callbacks. A caller chains configure with showDialog; show then adds the
 * fragment synchronously, and any failure while showing is reported through the configured error
 * callback. Subclasses supply the binding, whose root onCreateView returns as the content. They
 * finish setup in onViewCreatedFinish, which runs after cancelability has been set from
 * allowCancel.
 */
package com.valdeto.desktop.common_module.base_fragment

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding

import com.gyf.immersionbar.ImmersionBar
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.core.CenterServerRetryStatus
import com.valdeto.desktop.common_module.utils.MyAutoSizeUtils
import com.valdeto.desktop.common_module.utils.ScreenUtil

abstract class BaseDialogFragment<VB : ViewBinding> : DialogFragment() {


    /**
     * Holds the optional callbacks filled in by configure; a callback left null is skipped when
     * dispatched.
     */
    open class ListenerBuilder {

        var resultListener: ((Any, Int) -> Unit)? = null
        var retryListener: (() -> Unit)? = null
        var errorListener: (() -> Unit)? = null
    }

    fun retry() {

        // Every dispatch method checks the lateinit listener first, so calls made before configure
        // do nothing instead of throwing.
        if (::listener.isInitialized) {
            // Clears the CenterServerRetryStatus loading flag before the retry callback runs, so
            // the callback already sees it as false.
            CenterServerRetryStatus.setIsLoading(false)
            listener.retryListener?.invoke()
        }
    }

    open fun dispatchResult(any: Any, code: Int) {
        if (::listener.isInitialized) {
            listener.resultListener?.invoke(any, code)
        }
    }

    open fun dispatchFailure() {
        if (::listener.isInitialized) {
            listener.errorListener?.invoke()
        }
    }

    private lateinit var listener: ListenerBuilder

    /**
     * Runs the builder lambda on a fresh ListenerBuilder and replaces any earlier listener;
     * returning this allows chaining, as in configure { retryListener = { ... }
     * }.showDialog(manager).
     */
    open fun configure(listenerBuilder: ListenerBuilder.() -> Unit): BaseDialogFragment<VB> {
        val l = ListenerBuilder()
        l.let(listenerBuilder)
        listener = l
        return this
    }

    fun showDialog(manager: FragmentManager) {

        // Tags the fragment with its class's canonical name, which is null for anonymous or local
        // subclasses.
        show(manager, this.javaClass.canonicalName)
    }

    private val mStatusBar: ImmersionBar by lazy {
        ImmersionBar.with(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    var container: ViewGroup? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.container = container
        // The safe calls skip both window tweaks when no dialog exists.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(
            ColorDrawable(ContextCompat.getColor(context!!, android.R.color.transparent))
        )
        // 沉浸式状态栏
        mStatusBar.apply {
            fitsSystemWindows(false)
            keyboardEnable(true)
            init()
        }

        // The subclass's binding must already be usable here, since its root becomes the dialog
        // content.
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    abstract val binding: VB

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            // Width is 360 dp converted to pixels on pad screens and full width otherwise; height
            // is always full.
            it.setLayout(
                if (MyAutoSizeUtils.isPadScreen()) {
                    ScreenUtil.dp2px(it.context, 360f)
                } else {
                    ViewGroup.LayoutParams.MATCH_PARENT
                },
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            it.setBackgroundDrawable(ColorDrawable(0))

            // 允许绘制到刘海区域
            if (Build.VERSION.SDK_INT >= 28) {
                // The cutout mode field exists only from API 28, hence the version check;
                // short-edges mode lets content extend into the cutout.
                it.attributes.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }

            EnumClientType.Client_ToC.type
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        /**
         * 将原来的 mShowsDialog 缓存起来，先设为 false 再执行父类的 onViewCreated，执行完后再将它改回来。*/
        val cachedShowsDialog = showsDialog
        showsDialog = false
        super.onViewCreated(view, savedInstanceState)
        showsDialog = cachedShowsDialog
        // allowCancel defaults to false, so back presses and outside taps do not dismiss the
        // dialog unless a subclass overrides it.
        setCancelable(allowCancel())
        onViewCreatedFinish(view, savedInstanceState)
    }

    // 是否允许点击外面取消
    open fun allowCancel(): Boolean {
        return false
    }

    abstract fun onViewCreatedFinish(view: View, savedInstanceState: Bundle?)

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // Sets DialogFragment's private mDismissed to false and mShownByMe to true by
            // reflection before adding the fragment. If a field cannot be found or written, the
            // error callback fires but showing still proceeds.
            var mDismissedFiled = DialogFragment::class.java.getDeclaredField("mDismissed")
            mDismissedFiled.isAccessible = true
            mDismissedFiled.setBoolean(this, false)
            var mShownByMeFiled = DialogFragment::class.java.getDeclaredField("mShownByMe")
            mShownByMeFiled.isAccessible = true
            mShownByMeFiled.setBoolean(this, true)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
            dispatchFailure()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
            dispatchFailure()
        }
        try {
            // A fragment that is already added is not added twice. Pending transactions are
            // flushed first, and commitNow attaches the fragment before show returns. Any
            // exception is logged and sent to the error callback instead of propagating.
            if (!isAdded) {
                manager.executePendingTransactions()
                manager.beginTransaction().add(this, tag).commitNow()
            }
        } catch (e: Exception) {
            dispatchFailure()
            Log.e("BaseDialog", "exception:" + e)
        }
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        // Delegates to show, which already commits synchronously.
        show(manager, tag)
    }
}
