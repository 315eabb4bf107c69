/*
 * Hosts the main three-tab screen: the first tab shows a device list when logged in or an
 * introduction otherwise, the second holds RemoteConnectFragment and the third MineFragment,
 * switched by a radio group through XFragmentPager. Share-file extras from onCreate or
 * onNewIntent, local broadcasts, bus events and signal-config answers all update the tab index and
 * several flags. onStart and onResume then act on those flags, so UI work that arrives after state
 * is saved or while the screen is paused is deferred. onViewCreated sets up the receiver, bus
 * listener, rotation observer, air-drop machine and signal config, and onDestroy releases them.
 */
package com.valdeto.deskin.activity

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.text.TextUtils
import android.view.KeyEvent
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import butterknife.ButterKnife
import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.deskin.R
import com.valdeto.deskin.databinding.ActivityMainBinding
import com.valdeto.deskin.dialog.ShareFilePopWindow
import com.valdeto.deskin.fragment.RemoteConnectFragment
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.base_fragment.BaseVmDialogFragment
import com.valdeto.desktop.common_module.base_view.viewpager.XFragmentPager
import com.valdeto.desktop.common_module.common.remote.BaseConfigCallback
import com.valdeto.desktop.common_module.common.remote.BaseResEvent
import com.valdeto.desktop.common_module.common.executors.runInMain
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.config.BaseAction
import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.event.SignalReqEvent
import com.valdeto.desktop.common_module.event.SignalResEvent
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.presetDlg.PresetDialogManager
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.RouterUtils
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.router.service.IAccessibilityService
import com.valdeto.desktop.common_module.router.service.IDeviceService
import com.valdeto.desktop.common_module.router.service.ILoginService
import com.valdeto.desktop.common_module.router.service.IOnJumpToBuy
import com.valdeto.desktop.common_module.sharefile.ShareFileInfo
import com.valdeto.desktop.common_module.statsdk.postDelayedTask
import com.valdeto.desktop.common_module.utils.FileTransUtils
import com.valdeto.desktop.common_module.utils.JsUtil
import com.valdeto.desktop.common_module.utils.JumpUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.RotationObserver
import com.valdeto.desktop.common_module.utils.SaveDeviceIdHelper
import com.valdeto.desktop.controlled_module.airdropstatemachine.AirDropStateMachineHelper
import com.valdeto.desktop.controlled_module.config.ConnectSignalConfig
import com.valdeto.desktop.device_module.fragment.IntroduceFragment
import com.valdeto.desktop.device_module.fragment.NewDeviceListFragment
import com.valdeto.desktop.myprofile_module.fragment.MineFragment
import com.valdeto.desktop.myprofile_module.vm.MineVm
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import com.valdeto.todesk.module_utils.BaseAppUtil
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 主界面
 */
@Route(path = "/todeskapp/activity/main")
class MainActivity : BaseVMVBActivity<MineVm, ActivityMainBinding>(),
    XFragmentPager.ISelectListener, BaseConfigCallback {
    /**
     * Set when the start intent carries isLogin=true, or when onNewIntent receives a share intent;
     * the next onResume clears it and opens the login screen only if the user is still logged out.
     */
    private var isLoginPending = false;

    // 设备列表Tab的索引
    private var remoteTabIndex = 0
    // 连接Tab的索引
    private val firstTabIndex = 1
    /**
     * Milliseconds: the full 1000 delays preset dialog "11" after a login, and half of it (500)
     * delays restoring a cached connect after ADD_DEVICE.
     */
    private val animDelay = 1000L
    private lateinit var xFragmentPager: XFragmentPager
    private var accessibilityService: IAccessibilityService? = null
    /**
     * Becomes false in onSaveInstanceState and true again in the next onStart. While it is false,
     * ADD_DEVICE only records currIndex, and onStart then applies it once through updateViews.
     */
    private var canUpdateView = true
    private var rotationObserver: RotationObserver? = null
    /**
     * Set by ADD_DEVICE while the screen is not resumed (true only if logged in); onResume shows
     * the dialog and turns this back to false.
     */
    private var showVipExpire = false
    /**
     * Set as soon as showVipExpireDialog passes its guards; after that, only the resumed path of
     * ADD_DEVICE is blocked from showing the dialog again, not the onResume path.
     */
    private var hasShowVipExpire = false
    /**
     * True only between onResume and onPause, and used by ADD_DEVICE to choose between showing the
     * VIP dialog now or deferring it.
     */
    private var isResume = false
    /**
     * The bind-phone fragment added by SHOW_BIND_PHONE; while it is set, back press dismisses it
     * instead of leaving the screen.
     */
    private var dialogFragment: BaseVmDialogFragment<*, *, *>? = null
    /**
     * Holds the bundle of the last "bus_controled_connect_success" event and is cleared by any of
     * the four disconnect events; other classes can read it, but only this class writes it.
     */
    var pendingBundle: Bundle? = null
        private set


    /**
     * The model is scoped to this activity; initData registers it and onDestroy unregisters it.
     */
    override fun createViewModel(): MineVm {
        return ViewModelProvider(this)[MineVm::class.java]
    }

    override fun createBinding(): ActivityMainBinding {
        return ActivityMainBinding.inflate(layoutInflater)
    }

    override fun isStatusBarDarkFont(): Boolean {
        return false
    }

    fun isSwipeBackEnabled(): Boolean {
        return false
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {

    }

    /**
     * A delete key event whose action is not ACTION_UP sets the pressed flag in both GlobalStat
     * and RemoteModuleConstant. Nothing here resets the flag, and the event is always passed on to
     * super.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_DEL && event.action != KeyEvent.ACTION_UP) {
            GlobalStat.deleteKeyPressed = true
            RemoteModuleConstant.getInstance().setDeleteKeyPressed(true)
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogX.i("ActivityMainBinding", "ActivityLife,  -->onCreate")
        BusProvider.getInstance().send("on_start_over_finished", null)
        // Extras must be stored before parseShareIntent, which reads them from dataBundle rather
        // than from the intent.
        dataBundle = intent.extras
        parseShareIntent()
        LogX.i("ActivityMainBinding", "onCreate dataBundle=${dataBundle},intent.extras=${intent.extras}")
        // Starting tab: 0 (device list) when logged in, 1 (connect tab) otherwise; updateViews and
        // ADD_DEVICE use the same two values.
        currIndex = if (UserPref.isUiLoggedIn()) {
            remoteTabIndex
        } else {
            firstTabIndex
        }

        // True only when the flag equals ACTION_SEND or ACTION_SEND_MULTIPLE. With no extras or no
        // flag, the nullable String equals against a non-null constant gives false.
        isShareFile = dataBundle?.getString(ShareFileConstants.SHARE_FILE_FLAG)
            .equals(ShareFileConstants.ACTION_SEND) || dataBundle?.getString(ShareFileConstants.SHARE_FILE_FLAG).equals(
            ShareFileConstants.ACTION_SEND_MULTI
        )
    }

    override fun onStart() {
        super.onStart()
        LogX.i("ActivityMainBinding", "ActivityLife,  -->onStart")
        // Re-applies a tab change that ADD_DEVICE skipped while canUpdateView was false.
        if (!canUpdateView) {
            canUpdateView = true
            updateViews()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only blocks view updates until the next onStart; this method puts nothing into outState.
        canUpdateView = false
    }

    override fun onStop() {
        super.onStop()
        LogX.i("ActivityMainBinding", "ActivityLife,  -->onStop")
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        ButterKnife.bind(this)
        val intent = getIntent()

        // The fragments must exist before the receiver and bus listener are registered, because
        // their handlers cast and use remoteAssistanceFragment and xFragmentPager, which are
        // lateinit.
        initFragments()
        initData()
        val filter = IntentFilter()
        filter.addAction(BaseAction.receiveScanResultAction)
        filter.addAction(Action.SHOW_DEVICE_LIST)
        filter.addAction(Action.REFRESH_DEVICE)
        filter.addAction(Action.REFRESH_STATE)
        filter.addAction(Action.REFRESH_LOGIN)
        filter.addAction(Action.DISCONNECT)
        filter.addAction(Action.SYNC_TAB)
        filter.addAction(BaseAction.receiveScanResultAction)
        filter.addAction(Action.SYNC_TAB_ALT)
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions; only
        // SHOW_DEVICE_LIST, SYNC_TAB, SYNC_TAB_ALT and the scan result do any work in
        // actionReceiver.
        registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        BusProvider.getInstance().subscribe(
            busListener,
            Action.ADD_DEVICE,
            Action.SHOW_BIND_PHONE,
            Action.CHECK_UPDATE,
            "bus_preset_dlg_login_ok",
            "bus_preset_dlg_close_remote",
            "bus_controled_connect_success",
            "bus_controled_disconnect",
            "disconnect_airdrop_connect",
            "disconnect_confirm",
            Action.DISCONNECT
        )
        // A launch with isLogin=true checks the device-list button and leaves the login prompt to
        // onResume.
        if (intent.getBooleanExtra("isLogin", false)) {
            binding.deviceListButton.isChecked = true
            isLoginPending = true
        } else {
            isLoginPending = false
        }
        // If no provider is found, accessibilityService stays null and showVipExpireDialog creates
        // no dialog.
        accessibilityService =
            RouteServiceManager.findProviderByPath(IAccessibilityService::class.java, "/record_module/service/accessibility")
        // Handler() binds to the current thread's looper, which is the main thread here; the
        // observer is unregistered in onDestroy.
        rotationObserver = RotationObserver(Handler())
        rotationObserver?.registerObserver()
        // the cast (air-drop) machine a scanned QR code starts; it ends with this screen
        AirDropStateMachineHelper(this).observe()
        // the main screen's signal config: the remote service and its connect callbacks, the file
        // transfer connect, the controlled side's chat/whiteboard handlers and the update check
        ConnectSignalConfig.instance.onInit(this, this)

    }

    /**
     * The signal config's answers to a connect request from this screen: 5000 (the center answered)
     * ends the connect tab's waiting button; 5002 (the link or its refusal arrived) is logged.
     */
    override fun onConfigListener(configEvent: BaseResEvent) {
        // Any other event type is ignored, and status codes other than the two below do nothing.
        if (configEvent !is SignalResEvent) return
        when (configEvent.resStatus) {
            // The cast holds because initFragments always creates the second tab's fragment as a
            // RemoteConnectFragment.
            5000 -> runInMain { (remoteAssistanceFragment as RemoteConnectFragment).onConnectAnswered(configEvent.booleanType) }
            5002 -> LogX.i("ActivityMainBinding", "connect answered by the center")
        }
    }

    private fun initData() {
        viewModel.register()
    }

    override fun onSelect(id: Int) {
        // The id reported by XFragmentPager is stored unchanged; updateViews later compares it
        // with 0 and 1 and treats anything else as the profile tab.
        currIndex = id
        LogX.i("ActivityMainBinding", "select id=$id,currIndex=${currIndex}")
    }

    private lateinit var fragmentList: MutableList<Fragment>
    private lateinit var firstFragment: Fragment
    private lateinit var myFragment: Fragment
    private lateinit var remoteAssistanceFragment: Fragment
    /**
     * List order fixes the tab positions: 0 is the first fragment, 1 is RemoteConnectFragment and
     * 2 is MineFragment, matching remoteTabIndex, firstTabIndex and the else branch of
     * updateViews.
     */
    private fun initFragments() {
        remoteAssistanceFragment = RemoteConnectFragment()
        // Chosen from the login state at creation; replaceFirstFragment swaps it later when that
        // state changes.
        firstFragment =
            if (UserPref.isUiLoggedIn()) NewDeviceListFragment() else IntroduceFragment.newInstance()
        myFragment = MineFragment.newInstance(null)
        fragmentList = arrayListOf()
        fragmentList.add(firstFragment)
        fragmentList.add(remoteAssistanceFragment)
        fragmentList.add(myFragment)
        xFragmentPager =
            XFragmentPager(this, R.id.fragment_container, binding.radioGroup, fragmentList)
        xFragmentPager.setSelectListener(this)
        if (UserPref.isUiLoggedIn()) {
            binding.deviceListButton.isChecked = true
        } else {
            binding.connectButton.isChecked = true
        }
    }
    /**
     * Defaults to the connect tab; onCreate overwrites it from the login state before any fragment
     * is built.
     */
    private var currIndex = firstTabIndex
    private var dataBundle: Bundle? = null
    /**
     * One instance is reused for every share: parseShareIntent refills it and the popup reads it.
     */
    private var shareFileInfo: ShareFileInfo = ShareFileInfo()
    /**
     * 是否需要弹出分享文件的框
     */
    private var isShareFile = false
    private var sharePopWindow: ShareFilePopWindow? = null
    /**
     * The popup is created once and reused for every later share.
     */
    private fun showSharePopWindow() {
        if (sharePopWindow == null) {
            sharePopWindow = ShareFilePopWindow(this)
        }
        sharePopWindow?.showShareFile(shareFileInfo)
    }

    /**
     * The sender puts the platform send action under SHARE_FILE_FLAG in the extras; both
     * parseShareIntent and the isShareFile checks read only that key.
     */
    object ShareFileConstants {
        const val SHARE_FILE_FLAG = "share_file_flag"

        /**
         * 分享单个文件
         */
        const val ACTION_SEND = Intent.ACTION_SEND

        /**
         * 分享多个文件
         */
        const val ACTION_SEND_MULTI = Intent.ACTION_SEND_MULTIPLE
    }

    /**
     * Both actions read EXTRA_STREAM as an ArrayList. fileNum counts every item, while uriList and
     * fileSize cover only Uri items: for [Uri 1000 B, Uri 2500 B, other], fileNum is 3, uriList
     * has 2 entries and fileSize is 3500.
     */
    private fun parseShareIntent() {
        dataBundle?.getString(ShareFileConstants.SHARE_FILE_FLAG)?.let { action ->
            when (action) {
                ShareFileConstants.ACTION_SEND_MULTI, ShareFileConstants.ACTION_SEND -> {
                    var allSize = 0L
                    val list = dataBundle?.getParcelableArrayList<Parcelable>(Intent.EXTRA_STREAM)
                    list?.let {
                        shareFileInfo.fileNum = it.size
                        // Clearing first means a second share replaces the earlier URIs instead of
                        // adding to them.
                        shareFileInfo.uriList.clear()
                        for (item in it) {
                            if (item is Uri) {
                                allSize += FileTransUtils
                                    .getFileSize(BaseAppUtil.getContext(), item)
                                shareFileInfo.uriList.add(item)
                                LogX.d("todeskShareFile", "list item $item all size $allSize")
                            }
                        }
                        shareFileInfo.fileSize = allSize
                    }
                }
            }
        }
    }

    /**
     * Only delegates; results are left to super and to the fragments.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Swaps only when the fragment type disagrees with the login state, so repeated calls do
     * nothing. For example, a login while IntroduceFragment is shown puts NewDeviceListFragment in
     * its slot. firstFragment is updated so the next swap targets the fragment now on screen.
     */
    private fun replaceFirstFragment() {
        val isLogin = UserPref.isUiLoggedIn()
        if (isLogin) {
            if (firstFragment is IntroduceFragment) {
                val newFragment = NewDeviceListFragment()
                xFragmentPager.replace(firstFragment, newFragment)
                firstFragment = newFragment
            }
        } else {
            if (firstFragment is NewDeviceListFragment) {
                val newFragment = IntroduceFragment.newInstance()
                xFragmentPager.replace(firstFragment, newFragment)
                firstFragment = newFragment
            }
        }

    }

    /**
     * Share state is recomputed for the new extras. isLoginPending copies isShareFile, so a share
     * that arrives while this screen is open prompts for login in onResume if the user is logged
     * out.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        dataBundle = intent.extras
        parseShareIntent()
        LogX.i("ActivityMainBinding", "onNewIntent dataBundle=${dataBundle}")
        isShareFile = dataBundle?.getString(ShareFileConstants.SHARE_FILE_FLAG)
            .equals(ShareFileConstants.ACTION_SEND) || dataBundle?.getString(ShareFileConstants.SHARE_FILE_FLAG)
            .equals(ShareFileConstants.ACTION_SEND_MULTI)
        isLoginPending = isShareFile
    }

    /**
     * Order: login prompt, VIP dialog, clearing the cached connect when logged out, then the share
     * popup. A share while logged out leaves isShareFile true, so a later resume or ADD_DEVICE
     * still shows the popup.
     */
    override fun onResume() {
        super.onResume()
        if (isLoginPending) {
            isLoginPending = false;
            if (!UserPref.isUiLoggedIn()) {
                val loginService =
                    RouteServiceManager.findProviderByPath(ILoginService::class.java, "/login_module/service/loginService")
                loginService?.startLoginActivity()
            }
        }
        isResume = true
        LogX.i("ActivityMainBinding", "isResume=$isResume,isShowVipExpire=$showVipExpire")
        if (showVipExpire) {
            showVipExpireDialog()
            // Flips true to false, so a deferred VIP dialog is shown only once.
            showVipExpire = !showVipExpire
        }
        if (!UserPref.isUiLoggedIn()) {
            (remoteAssistanceFragment as RemoteConnectFragment).clearCacheConnectInfo()
        }
        LogX.i("ActivityMainBinding", "onResume UserPref.isLogined()=${UserPref.isUiLoggedIn()}")
        if (isShareFile && UserPref.isUiLoggedIn()) {
            isShareFile = false
            showSharePopWindow()
        }
    }

    override fun onPause() {
        super.onPause()
        isResume = false
    }

    /**
     * super is never called, so back press never takes the default path. It dismisses the
     * bind-phone fragment if one is set, otherwise hands off to JumpUtil.goToHome.
     */
    override fun onBackPressed() {
        if (dialogFragment != null) {
            dialogFragment?.dismissAllowingStateLoss()
            dialogFragment = null
        } else {
            JumpUtil.goToHome(this);
        }
    }

    /**
     * 连接
     */
    private fun syncTabSelection() {
        val checkedId: Int = binding.radioGroup.checkedRadioButtonId
        // When logged out nothing changes; when logged in, the device-list and profile tabs are
        // switched to the connect tab, and a screen already on the connect tab stays as it is.
        if (!UserPref.isUiLoggedIn()) {
            return
        }
        if (checkedId == binding.deviceListButton.id || checkedId == binding.myButton.id) {
            binding.connectButton.isChecked = true
        }
    }

    /**
     * 对Action的处理
     */
    private val actionReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                Action.ADD_DEVICE -> {
                }

                Action.SHOW_DEVICE_LIST -> {
                    binding.deviceListButton.isChecked = true
                }

                Action.REFRESH_STATE, Action.REFRESH_DEVICE, Action.REFRESH_LOGIN, Action.DISCONNECT -> {
                }

                Action.SYNC_TAB, Action.SYNC_TAB_ALT -> {
                    syncTabSelection()
                }

                BaseAction.receiveScanResultAction -> {
                    // The QRDString extra goes to the login service as a token; a missing extra or
                    // missing service skips the call.
                    val scanResultUrl = intent.getStringExtra("QRDString")
                    val loginService =
                        RouteServiceManager.findProviderByPath(ILoginService::class.java, "/login_module/service/loginService")
                    scanResultUrl?.let {
                        loginService?.setUserToken(scanResultUrl)
                    }
                }

                else -> {}
            }
        }
    }

    private val busListener: IBus.OnBusEventListener = object : IBus.OnBusEventListener {
        override fun onBusEvent(s: String?, bundle: Bundle?) {
            when (s) {
                Action.ADD_DEVICE -> {
                    // Flag read here and cleared below, before the device lookup, so the
                    // add-device check runs at most once per set.
                    val isSkip = UserPref.isKipAddDevice()
                    LogX.i("ActivityMainBinding", "addDevice isSkip=$isSkip,mCanUpdateView=${canUpdateView}")
                    if (UserPref.isUiLoggedIn()) {
                        // Logged in, subscribed and with a cached connect gives 1 (connect tab);
                        // any other logged-in case gives 0 (device list); logged out gives 1.
                        currIndex = if (UserPref.isSubscribed()) {
                            if ((remoteAssistanceFragment as RemoteConnectFragment).hasCachedConnectInfo()) {
                                firstTabIndex
                            } else {
                                remoteTabIndex
                            }
                        } else {
                            remoteTabIndex
                        }

                    } else {
                        currIndex = firstTabIndex
                    }
                    if (canUpdateView) {
                        updateViews()
                    }
                    LogX.i("ActivityMainBinding", "hasShowVipExpire =$hasShowVipExpire,isResume=${isResume}")
                    // When paused, the dialog is left to onResume through showVipExpire; when
                    // resumed, it shows after 100 ms unless it was already shown.
                    if (!isResume) {
                        showVipExpire = UserPref.isUiLoggedIn()
                    } else {
                        lifecycleScope.launch {
                            delay(100)
                            if (!hasShowVipExpire) {
                                showVipExpireDialog()
                            }
                        }
                    }
                    if (isShareFile) {
                        isShareFile = false
                        // The flag is cleared before the 100 ms delay, so a second ADD_DEVICE in
                        // that window does not queue another popup.
                        lifecycleScope.launch {
                            delay(100)
                            showSharePopWindow()
                            LogX.d("todeskShareFile", "remove share file")
                        }
                    }
                    if (isSkip) {
                        UserPref.setKipAddDevice(false)
                        val manager = SaveDeviceIdHelper
                        val deviceId = manager.getDeviceId()
                        LogX.d("ActivityMainBinding", "addDevice deviceId=" + deviceId)
                        if (!TextUtils.isEmpty(deviceId)) {
                            val deviceService =
                                RouteServiceManager.findProviderByPath(
                                    IDeviceService::class.java,
                                    "/device_module/service/deviceService"
                                )
                            deviceService?.let { service ->
                                val device = service.findControlledDevice(deviceId!!)
                                // The stored id is cleared only when the device service exists;
                                // without the service it stays saved.
                                manager.setDeviceId("")
                                // 如果列表有，就不自动弹出
                                LogX.d("ActivityMainBinding", "addDevice device=$device")
                                // The add-device page opens when the id is not among the
                                // controlled devices, or when it is but has an empty groupId.
                                if (device == null || TextUtils.isEmpty(device.groupId)) {
                                    RouterUtils.openAddDeviceWithId(deviceId)
                                }
                            }


                        }
                    }
                    // Matches the currIndex choice above: the connect tab is selected, then the
                    // cached connect is restored 500 ms later, posted on the radio group.
                    if (UserPref.isSubscribed()) {
                        if ((remoteAssistanceFragment as RemoteConnectFragment).hasCachedConnectInfo()) {
                            runInMain {
                                binding.radioGroup.postDelayed(
                                    {
                                        (remoteAssistanceFragment as RemoteConnectFragment).restoreCachedConnect()
                                    }, (animDelay) / 2
                                )

                            }
                        }
                    }
                }
                Action.SHOW_BIND_PHONE -> {
                    runInMain {
                        // The fragment is kept in dialogFragment so back press can dismiss it.
                        // An exception from the transaction is logged and clears dialogFragment.
                        dialogFragment = ToDeskRouter.getFragment("/common/fragment/bindPhone", null) as BaseVmDialogFragment<*, *, *>
                        try {
                            dialogFragment?.let {
                                supportFragmentManager.beginTransaction()
                                    .add(R.id.main_container, it, null).commit()
                            }

                        } catch (e: Exception) {
                            dialogFragment = null
                            LogX.i("ActivityMainBinding", "bindPhone add failed: $e")
                        }
                    }

                }
                Action.CHECK_UPDATE -> {
                    // The update check goes through the same signal config that onViewCreated
                    // initialised.
                    val sdk: ConnectSignalConfig = ConnectSignalConfig.instance
                    sdk.requestUpdateCheck()
                }

                "bus_preset_dlg_login_ok" -> {
                    // Dialog "11" is tried 1000 ms after the login event, and runInMain wraps the
                    // call; dialog "9" below is tried at once.
                    postDelayedTask(Runnable {
                        runInMain {
                            PresetDialogManager.getInstance().tryShowDlg("11")
                        }
                    }, animDelay)
                }
                "bus_preset_dlg_close_remote" -> {
                    PresetDialogManager.getInstance().tryShowDlg("9")
                }
                "bus_controled_connect_success" -> {
                    // Kept for other classes to read through the public getter until a disconnect
                    // event clears it.
                    pendingBundle = bundle
                }
                "bus_controled_disconnect",
                "disconnect_airdrop_connect",
                "disconnect_confirm",
                Action.DISCONNECT -> {
                    pendingBundle = null
                }
            }
        }
    }

    /**
     * Returns early while finishing. Index 0 and index 1 first fit the first fragment to the login
     * state and then check their tab's button; any other index only checks the profile button.
     */
    fun updateViews() {
        if (this.isFinishing) return
        LogX.i("ActivityMainBinding", "updateViews isLogin=${UserPref.isUiLoggedIn()},firstFragment=${firstFragment},currIndex=${currIndex}")
        when (currIndex) {
            remoteTabIndex -> {
                replaceFirstFragment()
                binding.deviceListButton.isChecked = true
            }
            firstTabIndex -> {
                replaceFirstFragment()
                binding.connectButton.isChecked = true
            }
            else -> {
                binding.myButton.isChecked = true
            }
        }
    }

    private var vipExpireDialog: Dialog? = null

    private fun showVipExpireDialog() {
        // Skipped when logged out or when a dialog is already showing. hasShowVipExpire is set
        // even when accessibilityService is null and no dialog gets created.
        if (!UserPref.isUiLoggedIn()) return
        if (vipExpireDialog != null && vipExpireDialog!!.isShowing) return
        hasShowVipExpire = true
        vipExpireDialog = accessibilityService?.createBuyDialog(
            this, true,
            object : IOnJumpToBuy {
                override fun onJump(status: Int) {
                    // The buy status and 0 are formatted into JsUtil's URL template, and the
                    // resulting URL is opened through startH5Pay with an empty second argument.
                    val payUrl: String = String.format(JsUtil.URL_PLUIN_COMMON_TRY_URL, status, 0)
                    JsUtil.startH5Pay(payUrl, "")
                }
            })

    }

    override fun onDestroy() {
        // The client type is reset to 0 before the base class tears down.
        UserPref.saveClientType(0)
        super.onDestroy()

        LogX.i("ActivityMainBinding", "ActivityLife,  -->onDestroy")
        // Any exception from dismissing the dialog or unregistering the receiver is swallowed, so
        // the remaining cleanup still runs.
        try {
            if (vipExpireDialog != null) {
                vipExpireDialog!!.dismiss()
            }
            unregisterReceiver(actionReceiver)
        } catch (e: Exception) {
        }

        BusProvider.getInstance().unsubscribe(busListener)
        LogX.close()
        LogX.i("ActivityMainBinding", "onDestroy")
        rotationObserver?.unregisterObserver()
        viewModel.unregister()
        // The 3000 request is sent while the signal config is still alive, since onDestroy on the
        // config comes right after it.
        ConnectSignalConfig.instance.onReq(SignalReqEvent.Builder().apply { reqStatus = 3000 }.build())
        ConnectSignalConfig.instance.onDestroy()

    }

    companion object
}
