/*
 * Acts as the entry screen and routes onward from it. It handles deep-link URIs, the
 * privacy-agreement dialog, a one-second delay, and forwarding of share intents. onCreate and
 * onNewIntent store the incoming extras in intentExtras so that shareToMain can pass them on.
 * onViewCreated first runs handleSchemeUri, which may open login and finish, then handles
 * brought-to-front launches, and then shows either the privacy dialog or the timer. When the timer
 * finishes it routes to the guide or calls startMainActivity, which passes deep-link device
 * parameters or falls back to routeToTarget, where share actions go through shareToMain.
 */
package com.valdeto.deskin.activity

import android.content.Intent
import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.valdeto.deskin.R
import com.valdeto.deskin.utils.ARouterUtil
import com.valdeto.deskin.utils.AppInitUtils
import com.valdeto.desktop.common_module.base_activity.BaseVMActivity
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.router.service.ILoginService
import com.valdeto.desktop.common_module.utils.ClickUtil
import com.valdeto.desktop.common_module.utils.DialogUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MyAutoSizeUtils
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.gamekeyboard_module.PresetKeyboardUtil
import me.jessyan.autosize.internal.CancelAdapt

class WelcomeActivity : BaseVMActivity<BaseViewModel>(), CancelAdapt {

    override val layoutId = 0

    override fun isFullScreen() = true

    override fun shouldSkipAutoSize() = true

    override fun createViewModel() = BaseViewModel()

    private var personalInfoDialog: Dialog? = null

    /**
     * Holds the launch extras, including the share bundle sent by ShareActivity. It is replaced
     * when a new intent arrives.
     */
    private var intentExtras: Bundle? = null
    /**
     * Deep-link URI taken from the intent data. It is set to null once consumed so it is acted on
     * only once.
     */
    private var pendingUri: Uri? = null
    private val sourceParamKey = "source"
    /**
     * Compared as a string with the "source" query parameter, so "?source=100" matches.
     */
    private val sourceFlagValue = 100
    /**
     * Assigned only on the timer paths, which is why onDestroy checks isInitialized.
     */
    private lateinit var countDownTimer: CountDownTimer

    override fun onCreate(savedInstanceState: Bundle?) {
        // Stored before calling super, so the value is already set while the base class's onCreate
        // runs.
        intentExtras = intent.extras
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        if (::countDownTimer.isInitialized) {
            // Cancelling stops onFinish from navigating after the activity is destroyed.
            countDownTimer.cancel()
        }
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        // Only the extras are refreshed here; this.intent, read by routeToTarget and
        // handleSchemeUri, is not replaced.
        intentExtras = intent.extras
        super.onNewIntent(intent)
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        PresetKeyboardUtil.loadPresetKeyboard()
        MyAutoSizeUtils.adaptActivity(this)
        // Scheme handling may finish the activity, so nothing further runs once it is finishing.
        handleSchemeUri()
        if (isFinishing) {
            return
        }
        // When brought to the front of an existing task, the splash is skipped. The activity opens
        // main if a deep link is pending and otherwise just finishes.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            LogX.d("WelcomeActivity", "onViewCreated  finish uri = $pendingUri")
            if (pendingUri != null) {
                startMainActivity()
            } else {
                finish()
            }
            return
        }
        // Without agreement no timer starts here; onPrivacyAgreed starts it.
        if (!UserPref.isAgreeProtocol()) {
            showPrivacyDialog(
                onAgreeListener = { onPrivacyAgreed() },
                onPrivacyPolicyClick = {
                    if (!ClickUtil.isFastClick()) {
                        ARouterUtil.openProtocol("https://vendor.example/privacyPolicy")
                    }
                }
            )
        } else {
            // Only onFinish matters, and it fires after about 1000 ms; ticks every 450 ms do
            // nothing.
            countDownTimer = object : CountDownTimer(1000L, 450L) {
                override fun onTick(millisUntilFinished: Long) {
                }

                override fun onFinish() {
                    // When isFirstLaunch460 is false the guide opens; when it is true, main opens.
                    if (!UserPref.isFirstLaunch460()) {
                        routeToTarget("/todeskapp/activity/guide")
                    } else {
                        startMainActivity()
                    }
                }
            }
            countDownTimer.start()
        }
    }

    private fun onPrivacyAgreed() {
        UserPref.setAgreeProtocol(true)
        AppInitUtils.initApplication(application)
        val logoutSer = RouteServiceManager.findProviderByPath(
            ILoginService::class.java,
            "/login_module/service/loginService"
        )
        // Any existing session is logged out through the login service; if the provider is not
        // found, the logout is skipped.
        logoutSer?.logout()
        // Same one-second timer and routing as in onViewCreated.
        countDownTimer = object : CountDownTimer(1000L, 450L) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                if (!UserPref.isFirstLaunch460()) {
                    routeToTarget("/todeskapp/activity/guide")
                } else {
                    startMainActivity()
                }
            }
        }
        countDownTimer.start()
    }

    private fun showPrivacyDialog(
        onAgreeListener: View.OnClickListener? = null,
        onPrivacyPolicyClick: View.OnClickListener? = null
    ) {
        // Any dialog that is already showing is dismissed before the reference is replaced.
        personalInfoDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        personalInfoDialog =
            DialogUtil.createProtocolDialog(
                this,
                R.layout.dialog_personal_info_protection,
                "",
                onAgreeListener,
                onPrivacyPolicyClick
            )
        ScreenUtil.setDialogWidth(personalInfoDialog)
        personalInfoDialog!!.show()
    }

    private fun routeToTarget(path: String) {
        // Share actions are handed to shareToMain and return early. Any other action, or a null
        // intent, falls through to a plain routeTo.
        intent?.apply {
            when (action) {
                Intent.ACTION_SEND -> {
                    shareToMain(Intent.ACTION_SEND, path)
                    return
                }

                Intent.ACTION_SEND_MULTIPLE -> {
                    shareToMain(Intent.ACTION_SEND_MULTIPLE, path)
                    return
                }
            }
        }
        routeTo(path)
    }

    private fun routeTo(path: String, bundle: Bundle? = null) {
        // Only the main and guide paths navigate; any other path does nothing.
        when (path) {
            "/todeskapp/activity/main" ->
                ToDeskRouter.navigate(path, bundle)

            "/todeskapp/activity/guide" ->
                ARouterUtil.startActivity(GuideNewActivity::class.java, bundle)
        }
    }

    private fun shareToMain(action: String, path: String) {
        val extras = Bundle()
        // Starts from the stored launch extras, which can include EXTRA_STREAM, then sets
        // share_file_flag and isLogin on top.
        extras.putAll(intentExtras)
        extras.putString("share_file_flag", action)
        extras.putBoolean("isLogin", true)
        Log.d("todeskShareFile", "shareToMain")
        routeTo(path, extras)
        finish()
    }

    /**
     * Example: a URI with "?source=100" after agreement opens loginNew with key_start_to_h5 and
     * finishes. Any other URI stays in pendingUri for startMainActivity.
     */
    private fun handleSchemeUri() {
        pendingUri = intent?.data
        LogX.d("WelcomeActivity", "uri = $pendingUri")
        pendingUri?.let {
            val source = it.getQueryParameter(sourceParamKey)
            LogX.d("WelcomeActivity", "source = $source")
            // Without agreement, a matching source is not consumed, and the URI stays pending.
            if (sourceFlagValue.toString() == source && UserPref.isAgreeProtocol()) {
                pendingUri = null
                val bundle = Bundle()
                bundle.putString("key_start_to_h5", "value_from_scheme")
                ToDeskRouter.navigate("/login_module/activity/loginNew", bundle)
                finish()
            }
        }
    }

    /**
     * A non-empty DeviceId opens main with DeviceId and DevicePass, and DevicePass may be null. An
     * empty DeviceId opens main without them. With no pending URI, routeToTarget still forwards
     * share intents.
     */
    private fun startMainActivity() {
        LogX.d("WelcomeActivity", "startMainActivity uri = $pendingUri")
        pendingUri?.let {
            val deskId = it.getQueryParameter("DeviceId")
            val password = it.getQueryParameter("DevicePass")
            pendingUri = null
            if (!TextUtils.isEmpty(deskId)) {
                val bundle = Bundle()
                bundle.putString("DeviceId", deskId)
                bundle.putString("DevicePass", password)
                ToDeskRouter.navigate("/todeskapp/activity/main", bundle)
            } else {
                ToDeskRouter.navigate("/todeskapp/activity/main")
            }
        } ?: kotlin.run {
            routeToTarget("/todeskapp/activity/main")
        }
    }
}
