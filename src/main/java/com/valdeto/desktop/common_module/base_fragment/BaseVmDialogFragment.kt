/*
 * Shows a view-binding layout as a full-screen dialog on a transparent window, and connects a view
 * model's loading and toast streams to the host activity. onCreateView inflates the layout through
 * createViewBinding, and onStart sizes and styles the window. onViewCreated then builds the view
 * model, observes it, sets the cancel rules and finally calls onViewCreatedFinish. show adds the
 * fragment in its own transaction, and onDismiss passes dismissResult to an optional listener
 * callback.
 */
package com.valdeto.desktop.common_module.base_fragment

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding
import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.base_activity.BaseActivity
import com.valdeto.desktop.common_module.base_activity.BaseVMActivity
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.utils.ToastUtil

/**
 * T only parameterizes the listener builder; VM and VB come from createViewModel and
 * createViewBinding.
 */
abstract class BaseVmDialogFragment<VM : BaseViewModel, T, VB : ViewBinding> : DialogFragment() {

    /**
     * Assigned in onViewCreated, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var viewModel: VM
    /**
     * While true, onViewCreated forwards the view model's spinner to the host activity's loading
     * view.
     */
    private var observeLoading = true

    /**
     * Checked with isInitialized in onDismiss, so a dismiss with no listener set skips the
     * callback.
     */
    private lateinit var listener: ListenerBuilder<T>

    /**
     * Given to the listener callback as its receiver when the dialog is dismissed.
     */
    private var dismissResult: Boolean = false

    @Suppress("unused")
    class ListenerBuilder<T> {
        /**
         * Receives the dismiss result as this; when null, nothing is called.
         */
        var callback: (Boolean.() -> Unit)? = null
    }

    /**
     * The parent passed to onCreateView, kept for subclasses; it is null before that call and when
     * there is no parent view.
     */
    var container: ViewGroup? = null

    /**
     * Hides the status and navigation bars; the immersive flag keeps them hidden until the user
     * swipes in from an edge.
     */
    protected fun setFullScreen(window: Window) {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_IMMERSIVE)
    }

    /**
     * Each dismiss goes through dismissAllowingStateLoss, so it does not throw after the host has
     * saved its state.
     */
    override fun dismiss() {
        super.dismissAllowingStateLoss()
    }

    /**
     * 设置是否加载中状态。
     *
     * @param loading
     */
    private fun toggleLoading(loading: Boolean) {
        // The host's loading view is BaseActivity's (a BaseVMActivity cast failed on the main
        // screen, a BaseVMVBActivity, and the failure ended the request's result as an error).
        if (loading) {
            (activity as BaseActivity).postShowLoading()
        } else if (!loading) {
            (activity as BaseActivity).dismissLoading()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, which is why it is called in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentStyle);
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        this.container = container
        // The title feature must be requested before the dialog's content is set, and that happens
        // after this view is returned.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return createViewBinding().root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (this::listener.isInitialized) {
            listener.callback?.invoke(dismissResult)
        }
    }

    /**
     * Called from onCreateView; its root becomes the dialog's content.
     */
    abstract fun createViewBinding(): VB

    /**
     * Called in onViewCreated before any observer is attached.
     */
    abstract fun createViewModel(): VM

    /**
     * The default false makes the dialog non-cancelable and consumes Back; return true to let Back
     * or an outside touch close it.
     */
    open fun allowsDismissOnTouch(): Boolean = false

    /**
     * Runs last in onViewCreated, after viewModel exists and its observers are attached.
     */
    abstract fun onViewCreatedFinish(rootView: View, savedInstanceState: Bundle?)

    override fun onStart() {
        super.onStart()
        // onStart runs on every start, so these window settings are reapplied each time the dialog
        // comes back.
        dialog?.window?.let {
            // Matches the parent in both directions, so the transparent window covers the whole
            // screen.
            it.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            //背景为完全透明
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Cutout modes exist from API 28; short edges lets content draw into the cutout area.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                it.attributes.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
            setFullScreen(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // showsDialog is false only during super.onViewCreated and is restored right after, so the
        // base class handles that call as it would for a plain fragment.
        val wasShowsDialog = showsDialog
        showsDialog = false
        super.onViewCreated(view, savedInstanceState)
        showsDialog = wasShowsDialog

        // A new view model comes from createViewModel each time the view is created.
        viewModel = createViewModel()

        if (observeLoading) {
            viewModel.spinner.observe(viewLifecycleOwner) { onLoadingChanged(it) }
        }
        // Both toast streams end in the same centered toast.
        viewModel.successToast.observe(viewLifecycleOwner) { showWarningToast(it) }
        viewModel.errorToast.observe(viewLifecycleOwner) { showInfoToast(it) }

        if (allowsDismissOnTouch()) {
            dialog?.let {
                it.setCancelable(true)
                it.setCanceledOnTouchOutside(true)
            }
        } else {
            dialog?.let {
                it.setCancelable(false)
                it.setCanceledOnTouchOutside(false)
                // Only the Back key is consumed, so only code can close a non-cancelable dialog.
                it.setOnKeyListener { dialogInterface, keyCode, _ ->
                    keyCode == KeyEvent.KEYCODE_BACK
                }
            }
        }

        onViewCreatedFinish(view, savedInstanceState)
    }

    private fun showWarningToast(message: String) {
        ToastUtil.showCenterText(message)
    }

    private fun showInfoToast(message: String) {
        ToastUtil.showCenterText(message)
    }

    /**
     * ViewModel 加载状态变化时回调，在这里切换加载效果。
     *
     * @param loading
     */
    private fun onLoadingChanged(loading: Boolean) {
        toggleLoading(loading)
    }

     /**
      * Sets the private mDismissed and mShownByMe fields through reflection, then adds the
      * fragment in a plain commit.
      */
     override fun show(manager: FragmentManager, tag: String?) {
        try {
            val dismissedField = DialogFragment::class.java.getDeclaredField("mDismissed")
            dismissedField.isAccessible = true
            dismissedField.setBoolean(this, false)

            val shownByMeField = DialogFragment::class.java.getDeclaredField("mShownByMe")
            shownByMeField.isAccessible = true
            shownByMeField.setBoolean(this, true)

        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        // Exceptions from the commit, such as committing after state is saved, are caught and
        // dropped.
        try {
            manager.beginTransaction()
                .add(this, tag)
                .commit()
        } catch (e: Exception) {

        }

    }

    /**
     * showNow is routed to show, so the add is committed asynchronously instead of being run
     * immediately.
     */
    override fun showNow(manager: FragmentManager, tag: String?) {
        show(manager, tag)
    }
}
