/*
 * Base activity that the app's screens extend. It keeps a shared stack of live activities, applies
 * AutoSize density and orientation rules, and shows two kinds of loading dialog, each with a timer
 * that closes it. It also checks web URLs against a domain whitelist and, for one client type,
 * finds another package and prompts to uninstall it. onCreate pushes the activity onto the
 * companion stack and subscribes to the event bus; onResume marks it as the current activity;
 * onDestroy undoes all of this. The stack, the handler and the timeout runnables posted to it are
 * shared across every instance.
 */
package com.valdeto.desktop.common_module.base_activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.LanguageUtils
import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.base_view.ServerLoadingDialog
import com.valdeto.desktop.common_module.bridge.CenterBridge
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.CenterServerRetryStatus
import com.valdeto.desktop.common_module.setting.getWebViewDomainWhiteList
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MyAutoSizeUtils
import com.valdeto.desktop.common_module.utils.MyDialogUtil
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.todesk.module_utils.BaseAppUtil
import kotlinx.coroutines.launch
import me.jessyan.autosize.AutoSize
import me.jessyan.autosize.AutoSizeCompat
import java.lang.ref.WeakReference
import java.net.URI
import java.net.URISyntaxException
import java.util.Stack
import java.util.concurrent.atomic.AtomicReference

open class BaseActivity : AppCompatActivity() {
    private val tag = "BaseActivity"

    /**
     * Normal loading dialog. It is replaced on every postShowLoading call and captured locally by
     * dismissLoading.
     */
    var loadingDialog: Dialog? = null

    /**
     * Set only by checkTocAppInstalled. While true, dispatchTouchEvent consumes every touch and
     * uninstallTocApp may launch the uninstall prompt.
     */
    private var hasTocApp = false
    /**
     * Null when no server loading dialog exists. Because the dialog sits behind a WeakReference,
     * callers test get()?.get() and not just the outer reference.
     */
    var serverLoadingRef: AtomicReference<WeakReference<ServerLoadingDialog>>? = null
    /**
     * Guards showServerLoading against showing a second dialog. dismissServerLoading resets it to
     * false.
     */
    var isServerLoadingShown = false

    private val lock = Any()
    /**
     * Receives the actions subscribed in registerBus; unregisterBus clears it and unsubscribes it.
     */
    private val busListener = BaseActivityBusListener(this)

    /**
     * Views that resizeViewsForOrientation adjusts after a configuration change. Null means none.
     */
    open fun getStatusBarViews(): Array<View?>? {
        return null
    }

    /**
     * Passed with isFixedOrientation to MyAutoSizeUtils.checkOrientation wherever orientation is
     * requested.
     */
    open fun isLandscapeFirst(): Boolean {
        return false
    }

    open fun isFixedOrientation(): Boolean {
        return false
    }

    open fun getStatusBarView(): View? {
        return null
    }

    open fun changeStatusBar(statusBar: View?) {
        // No-op by default
    }

    open fun isStatusBarEnabled(): Boolean {
        return true
    }

    open fun initStatusBar(statusBar: View?) {
        // No-op by default
    }

    /**
     * When true, both applyAutoSize and getResources leave density untouched.
     */
    open fun shouldSkipAutoSize(): Boolean {
        return false
    }

    /**
     * Whether AutoSize scales this screen by its width. Like the global config, phones scale by
     * width and pads by height.
     */
    open fun isBaseOnWidth(): Boolean {
        return !BaseApplication.isPad
    }

    /**
     * Does nothing until AutoSize is initialised or when the subclass opts out. Otherwise it
     * adapts this activity's density.
     */
    fun applyAutoSize() {
        if (!AutoSize.checkInit()) {
            return
        }
        if (shouldSkipAutoSize()) {
            return
        }
        MyAutoSizeUtils.adaptActivity(this)
    }

    /**
     * The same resources object is returned either way. The global density conversion is only
     * launched inside lifecycleScope, and only once AutoSize is initialised.
     */
    override fun getResources(): Resources {
        if (shouldSkipAutoSize()) {
            return super.getResources()
        }
        lifecycleScope.launch {
            if (AutoSize.checkInit()) {
                AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources())
            }
        }
        return super.getResources()
    }

    interface IListenerCenterConn

    /**
     * Checks run in order: the local error page and tel: links pass, then anything not http, https
     * or weixin fails, then the URI host must match the whitelist. Only a URISyntaxException is
     * caught, and it yields false.
     */
    open fun isAllowedUrl(inputUrl: String): Boolean {
        LogX.infoWithTag(tag, "checkDomain inputUrl = $inputUrl")
        if (inputUrl == "file:///android_asset/h5_error.html") {
            LogX.infoWithTag(tag, "checkDomain load error page...")
            return true
        }

        if (inputUrl.startsWith("tel:")) {
            LogX.infoWithTag(tag, "checkDomain tel call...")
            return true
        }

        if (!inputUrl.startsWith("http://") && !inputUrl.startsWith("https://")
            && !inputUrl.startsWith("weixin:")
        ) {
            LogX.infoWithTag(tag, "checkDomain not start with http or https false")
            return false
        }

        val webViewDomainWhiteList = getWebViewDomainWhiteList()
        try {
            val inputDomain = URI(inputUrl).host
            LogX.infoWithTag(tag, "checkDomain inputDomain = $inputDomain")

            for (whiteDomain in webViewDomainWhiteList.whiteList) {
                // A host matches either exactly or as a subdomain. With "example.com" listed,
                // "a.example.com" passes because it ends with ".example.com", but "badexample.com"
                // fails. A URI with no host gives null here, so it never matches.
                if (inputDomain?.endsWith(".$whiteDomain") == true || inputDomain == whiteDomain) {
                    LogX.infoWithTag(tag, "checkDomain true")
                    return true
                }
            }

        } catch (e: URISyntaxException) {
            LogX.infoWithTag(tag, "checkDomain exception false")
            return false
        }
        LogX.debugWithTag(tag, "checkDomain false")
        return false
    }

    /**
     * Resets the flag and then scans every installed package for tocPackageName. If listing the
     * packages throws, the error is logged and false is returned.
     */
    fun checkTocAppInstalled(): Boolean {
        hasTocApp = false
        try {
            val installedPackages: List<PackageInfo> = packageManager.getInstalledPackages(
                PackageManager.GET_ACTIVITIES or PackageManager.GET_SERVICES
            )
            for (packageInfo in installedPackages) {
                if (tocPackageName == packageInfo.packageName) {
                    hasTocApp = true
                    break
                }
            }
        } catch (e: Throwable) {
            LogX.logMessage("check toc app exception" + e.message)
            e.printStackTrace()
        }
        return hasTocApp
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(LanguageUtils.attachBaseContext(newBase))
    }

    /**
     * While the other package is found installed, touches are consumed here and never reach this
     * activity's views.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (hasTocApp) {
            return true
        }
        return super.dispatchTouchEvent(event)
    }

    private val tocPackageName = "belvitec.android.todesk"

    /**
     * Nothing is subscribed until the user has agreed to the protocol. Each subscribed action is
     * delivered to busListener.
     */
    fun registerBus() {
        if (false == UserPref.isAgreeProtocol()) {
            return
        }
        BusProvider.getInstance().subscribe(
            busListener,
            Action.SHOW_LOADING,
            Action.DISMISS_LOADING,
            Action.SHOW_SERVER_LOADING,
            Action.DISMISS_SERVER_LOADING,
            Action.FINISH_ALL_ACTIVITIES,
            Action.CENTER_CONN_CLOSED,
            Action.DEVICE_AUTO_ROTATION
        )
    }

    /**
     * Forwards every result to the event bus as a bundle, so subscribers outside this activity can
     * handle results too.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val bundle = Bundle()
        bundle.putInt("request_code", requestCode)
        bundle.putInt("result_code", resultCode)
        bundle.putParcelable("intent_data", data)
        BusProvider.getInstance().send("on_activity_result", bundle)
    }

    open fun onClick_back(view: View?) {
        finish()
    }

    /**
     * Runs in order: orientation is re-requested, the status bar views are resized, screen
     * parameters are refreshed, and AutoSize is applied last so it uses the updated values.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (orientationAdjust) {
            requestedOrientation =
                MyAutoSizeUtils.checkOrientation(isLandscapeFirst(), isFixedOrientation())
        }
        MyAutoSizeUtils.resizeViewsForOrientation(
            resources.configuration.orientation,
            getStatusBarViews()
        )
        ScreenUtil.updateScreenParams(this)
        applyAutoSize()
    }

    /**
     * With auto-rotation off, SCREEN_ORIENTATION_BEHIND makes this activity follow the orientation
     * of the activity beneath it. When orientationAdjust is false, the requested orientation is
     * left alone.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (orientationAdjust) {
            requestedOrientation = if (MyAutoSizeUtils.isAutoRotation()) {
                MyAutoSizeUtils.checkOrientation(isLandscapeFirst(), isFixedOrientation())
            } else {
                LogX.infoWithTag(
                    MyAutoSizeUtils.getTag(),
                    "onCreate checkOrientation SCREEN_ORIENTATION_BEHIND"
                )
                ActivityInfo.SCREEN_ORIENTATION_BEHIND
            }
        }
        // Every instance is pushed here and removed again in onDestroy. getTopActivity falls back
        // to the last element.
        activityStack.add(this)
        registerBus()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The global current-activity field is cleared only when it points at this activity.
        if (BaseApplication.mActivity === this) {
            BaseApplication.mActivity = null
        }
        activityStack.remove(this)
        // Both loading dialogs are dismissed, and the global retry loading flag is cleared, before
        // the bus listener is dropped.
        dismissLoading()
        dismissServerLoading()
        CenterServerRetryStatus.setIsLoading(false)
        unregisterBus()
        // mainHandler is shared by all activities, so only this activity's own pending callbacks
        // are removed.
        mainHandler?.removeCallbacks(dismissLoadingRunnable)
        mainHandler?.removeCallbacks(serverTimeoutRunnable)
    }

    /**
     * Sends a resume notice on the bus once the protocol is agreed. It then records this activity
     * as the global current activity and reapplies AutoSize.
     */
    override fun onResume() {
        super.onResume()
        if (UserPref.isAgreeProtocol()) {
            BusProvider.getInstance().send("on_current_activity_resume", null)
        }
        BaseApplication.mActivity = this
        applyAutoSize()
        // 3 is the client type of this build
        if (EnumClientType.Client_ToB.getType() == 3) {
            // The check runs before the uninstall call, because uninstallTocApp starts the prompt
            // only when hasTocApp is true.
            checkTocAppInstalled()
            uninstallTocApp()
        }
    }

    override fun onStart() {
        super.onStart()
        // isStopped is read by isAppInTop to decide whether the top activity is in the foreground.
        isStopped = false
    }

    override fun onStop() {
        super.onStop()
        isStopped = true
    }

    /**
     * 没有连接时，不显示等待框
     * 连接时，10s未收到不loading,dismiss
     */
    val dismissLoadingRunnable = Runnable {
        dismissLoading()
    }

    /**
     * The dialog is shown only while CenterBridge is connected and for the matching client types.
     * On the UI thread, it replaces any earlier dialog and arms a single 10 s timeout
     * (loadingTimeout is 10 * 1000 ms).
     */
    fun postShowLoading() {
        if (!CenterBridge.isConnected) {
            return
        }
        // 3 is the client type of this build
        if (EnumClientType.Client_ToC.type == 3
            || EnumClientType.Client_ToDeskIn.type == 3
        ) {
            runOnUiThread {
                dismissLoading()
                loadingDialog = MyDialogUtil.createLoadingDialog(this)
                loadingDialog?.show()
                LogX.infoWithTag(tag, "set timeout delay")
                // Removing first means repeated calls push the timeout back, so only one pending
                // timeout remains for this runnable.
                mainHandler.removeCallbacks(dismissLoadingRunnable)
                mainHandler.postDelayed(dismissLoadingRunnable, loadingTimeout)
            }
        }
    }

    /**
     * Shown only when a retry is loading, the app is in the foreground, and this activity is on
     * top. A dialog still reachable through serverLoadingRef stops a new one from being created.
     */
    fun showServerLoading() {
        // 仅在前台且需要loading时显示
        LogX.infoWithTag(
            "ServerLoading",
            "showServerLoading getTopActivity() = ${getTopActivity()}, this=$this，isAppInTop=${isAppInTop()}"
        )
        if (!CenterServerRetryStatus.getIsLoading() ||
            !isAppInTop() ||
            getTopActivity() != this
        ) {
            LogX.infoWithTag("ServerLoading", "not showloading")
            return
        }

        if (serverLoadingRef != null && serverLoadingRef?.get()?.get() != null) {
            return
        }
        serverLoadingRef =
            AtomicReference(WeakReference<ServerLoadingDialog>(ServerLoadingDialog.create()))

        if (serverLoadingRef?.get() != null) {
            serverLoadingRef?.get()?.get()?.setDismissListener(object : ServerLoadingDialog.IDismissListener {

            })
        }

        if (serverLoadingRef?.get()?.get() != null && !isServerLoadingShown) {
            LogX.infoWithTag("ServerLoading", "real show server loading")
            serverLoadingRef?.get()?.get()?.showDialog(supportFragmentManager)
            isServerLoadingShown = true

            // 启动定时器，5秒后自动关闭
            mainHandler.removeCallbacks(serverTimeoutRunnable)
            // After 5000 ms, serverTimeoutRunnable closes the dialog and shows a centred timeout
            // toast, unless dismissServerLoading cancels it first.
            mainHandler.postDelayed(serverTimeoutRunnable, 5000)
        }
    }

    /**
     * Dismisses first and then toasts, so the timeout message is shown after the dialog has gone.
     */
    private val serverTimeoutRunnable = Runnable {
        dismissServerLoading()

        // Toast在中间展示
        LogX.infoWithTag(
            "ServerLoading",
            "TdSSLClient-new serverLoadingRunnable timeout dismiss"
        )
        ToastUtil.showCenterToast(getString(R.string.server_time_out_hint))
    }

    fun dismissLoading() {
        LogX.infoWithTag(tag, "dismissLoading")
        // The loading shown when this is called goes, even once a newer one has replaced it. A
        // loading shown moments ago may not be on its window yet (its dismiss skips a decor that
        // is not attached): the decor runs what is posted to it once it is.
        val dialog = loadingDialog
        // Dismissal runs in lifecycleScope while the activity lives; once it is destroyed the
        // dialog is dismissed at once.
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
            dialog?.dismiss()
            return
        }
        lifecycleScope.launch {
            Log.e("llll", "dismiss")
            dialog?.window?.decorView?.post { dialog.dismiss() }
        }
    }

    /**
     * dismissAllowingStateLoss lets this run even after state is saved, and any exception it
     * throws is ignored. resetInfo is called only if a live dialog was found. The timer, the
     * reference and the shown flag are always cleared, so a later showServerLoading can create a
     * fresh dialog.
     */
    fun dismissServerLoading() {
        LogX.infoWithTag("ServerLoading", "dismissServerLoading")
        if (serverLoadingRef != null && serverLoadingRef?.get()?.get() != null) {
            serverLoadingRef?.get()?.get()?.apply {
                LogX.infoWithTag("ServerLoading", "real do dismissServerLoading")
                try {
                    dismissAllowingStateLoss()
                } catch (e: Exception) {
                }
                CenterServerRetryStatus.resetInfo()
            }
        }

        mainHandler.removeCallbacks(serverTimeoutRunnable)

        serverLoadingRef = null
        isServerLoadingShown = false
    }

    /**
     * The delete intent uses a package: URI for tocPackageName in a new task. It starts only while
     * hasTocApp is true, and any exception from starting it is ignored.
     */
    fun uninstallTocApp() {
        val uninstallUri = Uri.fromParts("package", tocPackageName, null)
        val intent = Intent(Intent.ACTION_DELETE, uninstallUri)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            if (hasTocApp) {
                startActivity(intent)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Called from onDestroy. It is safe to pair with registerBus even when registerBus returned
     * early.
     */
    fun unregisterBus() {
        busListener.clear()
        BusProvider.getInstance().unsubscribe(busListener)
    }

    /**
     * 当前是否在顶层
     */
    var isStopped = false

    /**
     * When false, onCreate and onConfigurationChanged leave requestedOrientation unchanged.
     */
    var orientationAdjust = true

    companion object {
        /**
         * Shared by all instances: pushed in onCreate, removed in onDestroy and in
         * finishActivityByName.
         */
        var activityStack = Stack<Activity>()
        const val defaultFlag = 1

        const val loadingTimeout = 10 * 1000L

        // 按照设计稿适配的单位
        @JvmField
        var designSize = 44f

        /**
         * Shared handler for both loading timeouts. Each activity removes only its own runnables
         * from it.
         */
        val mainHandler = Handler()

        /**
         * True only if a top activity exists and has not stopped. The cast requires that top
         * activity to be a BaseActivity.
         */
        @JvmStatic
        fun isAppInTop(): Boolean {
            val topActivity = getTopActivity()
            if (topActivity == null) {
                return false
            }

            if ((topActivity as BaseActivity).isStopped) {
                return false
            }

            return true
        }

        /**
         * Calls finish on every entry without removing it. Each entry leaves the stack later,
         * through its own onDestroy.
         */
        @JvmStatic
        fun finishAllActivities() {
            for (i in 0 until activityStack.size) {
                activityStack[i]?.finish()
            }
        }

        /**
         * Only the first entry whose fully qualified class name matches is handled. With a stack
         * of [A, B, A], asking for A finishes and removes index 0. The entry is removed at once
         * rather than waiting for onDestroy.
         */
        fun finishActivityByName(activityName: String) {
            var targetActivity: Activity? = null
            var targetIndex = -1
            for (i in activityStack.indices) {
                val activity = activityStack[i]
                if (activityName == activity.javaClass.name) {
                    targetActivity = activity
                    targetIndex = i
                    break
                }
            }

            if (null != targetActivity && !targetActivity.isFinishing) {
                targetActivity.finish()
            }

            if (targetIndex >= 0 && targetIndex < activityStack.size) {
                activityStack.removeAt(targetIndex)
            }
        }

        @JvmStatic
        fun getMainActivity(): FragmentActivity? {
            var activity: Activity? = null
            for (anActivityStack in activityStack) {
                if (anActivityStack.javaClass.name == "belvitec.android.todesk.activity.MainActivity") {
                    activity = anActivityStack
                    break
                }
            }
            return if (activity is FragmentActivity) {
                activity
            } else {
                null
            }
        }

        /**
         * Prefers the top activity reported by BaseAppUtil and falls back to the most recently
         * pushed stack entry. An empty stack gives null.
         */
        @JvmStatic
        fun getTopActivity(): Activity? {
            var activity: Activity? = BaseAppUtil.getTopActivity()
            if (activity == null) {
                activity = if (activityStack.size > 0) {
                    activityStack.lastElement()
                } else {
                    null
                }
            }

            return activity
        }

        /**
         * Alias that returns the same result as getTopActivity.
         */
        @JvmStatic
        fun getTopActivity2(): Activity? = getTopActivity()

        @JvmStatic
        fun getTopActivity3(): Activity? = getTopActivity()
    }
}
