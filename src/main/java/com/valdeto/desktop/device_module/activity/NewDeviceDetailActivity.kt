/*
 * Shows one controlled device and lets the user lock, reboot, shut down, wake, watch, remotely
 * control, open the camera of, or transfer files to it. The device is loaded from the local
 * database by the DeviceId intent extra. onViewCreated sets the order: it looks up the services
 * and registers their connect callbacks, subscribes observers and bus topics, builds the view from
 * the device record, binds clicks, then sets the device icon. Lock, reboot and shutdown go out
 * through ProtoHelper with remoteOperationResp, and their action outcome comes back from the view
 * model into handleRemoteResult. Connect outcomes arrive on the registered callbacks, which send
 * server error codes through checkConnectError. mainHandler messages and postDelayed timers put
 * buttons back into their idle state after loading.
 */
package com.valdeto.desktop.device_module.activity

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import center.Center
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.reflect.TypeToken
import com.valdeto.desktop.common_module.base_activity.BaseActivity
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.base_view.ConnectButton
import com.valdeto.desktop.common_module.base_view.MyMaxLimitRecyclerView
import com.valdeto.desktop.common_module.base_view.RegionalRestrictionDialog
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.common.executors.runInMain
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.CameraClientConnector
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.core.connector.FileTransControlConnector
import com.valdeto.desktop.common_module.core.error.ExceptionError
import com.valdeto.desktop.common_module.core.protobean.ControlledDeviceBean
import com.valdeto.desktop.common_module.extension.setVisible
import com.valdeto.desktop.common_module.mmkv.BaseSettingProcessor
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.net.response.CenterRes
import com.valdeto.desktop.common_module.net.response.ICenterResp
import com.valdeto.desktop.common_module.presetDlg.aop.CheckPresetDlg
import com.valdeto.desktop.common_module.product.DevicePluginBean
import com.valdeto.desktop.common_module.product.bean.PluginConcurrentOverrunBean
import com.valdeto.desktop.common_module.req.ReqLock21
import com.valdeto.desktop.common_module.req.ReqPowerOff
import com.valdeto.desktop.common_module.req.ReqReboot21
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.router.service.ConnectFrom
import com.valdeto.desktop.common_module.router.service.IAccessibilityService
import com.valdeto.desktop.common_module.router.service.ICameraClientService
import com.valdeto.desktop.common_module.router.service.ICameraConnectCallback
import com.valdeto.desktop.common_module.router.service.ICameraForwardConnectCallback
import com.valdeto.desktop.common_module.router.service.ICameraPwdVerifyCallback
import com.valdeto.desktop.common_module.router.service.IConnectCallback
import com.valdeto.desktop.common_module.router.service.IFileTransportService
import com.valdeto.desktop.common_module.router.service.IForwardConnectCallback
import com.valdeto.desktop.common_module.router.service.IPwdVerifyCallback
import com.valdeto.desktop.common_module.router.service.IRemoteControlService
import com.valdeto.desktop.common_module.setting.getButtonLoadingTime
import com.valdeto.desktop.common_module.utils.ClickUtil
import com.valdeto.desktop.common_module.utils.DeviceConnectDialogUtil
import com.valdeto.desktop.common_module.utils.DeviceConnectDialogUtil.RemoteType
import com.valdeto.desktop.common_module.utils.DialogUtil
import com.valdeto.desktop.common_module.utils.GsonUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MyStringUtil
import com.valdeto.desktop.common_module.utils.NetUtils
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.utils.secureConnect.SecureConnectDialogUtil
import com.valdeto.desktop.device_module.R
import com.valdeto.desktop.device_module.bean.DeviceUpdateBean
import com.valdeto.desktop.device_module.database.MySQLiteOpenHelper
import com.valdeto.desktop.device_module.databinding.ActivityDeviceDetailNewBinding
import com.valdeto.desktop.device_module.req.ReqOpenTd
import com.valdeto.desktop.device_module.vm.DeviceVm
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.product_module.DialogConfigurationHelper
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.desktop.product_module.adapter.DevicePluginCardAdapter
import com.valdeto.desktop.product_module.adapter.DevicePluginListAdapter
import com.valdeto.desktop.product_module.dialog.DeviceListLimitDialog
import com.valdeto.desktop.product_module.utils.PluginDialogUtil
import com.valdeto.desktop.product_module.utils.ProductPayUtil
import com.valdeto.desktop.product_module.utils.ProductPluginUtil
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import belvitec.android.todesk.proto.ForwardOuterClass
import belvitec.android.todesk.proto.Session

/**
 * 设备详情页
 */
@Route(path = "/device_module/activity/deviceDetailNew")
class NewDeviceDetailActivity : BaseVMVBActivity<DeviceVm, ActivityDeviceDetailNewBinding>(),
    IBus.OnBusEventListener {

    /**
     * Tag passed to each LogX call in this activity.
     */
    private val logTag = "ActivityDeviceDetailNewBinding"
    /**
     * Filled from the DeviceId extra in initDeviceView, where a null or blank value finishes the
     * activity. Most handlers still null-check it before use.
     */
    private var deviceId: String? = null
    /**
     * Record looked up from MySQLiteOpenHelper by deviceId. The click handlers return early when
     * it is null, and handleRemoteResult writes a newly entered password back into it and saves
     * it.
     */
    private var controlledDevice: ControlledDeviceBean? = null
    /**
     * Used only for the camera entry: dimmedAlpha when the device has clientXp "1" on os "1",
     * fullAlpha otherwise.
     */
    private val dimmedAlpha = 0.5f  // 置灰透明度
    private val fullAlpha = 1.0f  // 正常透明度
    /**
     * The four service fields are set by initServices before any callback is registered. onDestroy
     * calls freeControl, release and resetCamera on three of them.
     */
    private var remoteControlService : IRemoteControlService? = null
    private var cameraClientService: ICameraClientService? = null
    private var fileTransportService: IFileTransportService? = null
    private var accessibilityService: IAccessibilityService? = null

    // 用于展示的插件包含的区域
    private val cardPlugins = mutableListOf<DevicePluginBean>()
    /**
     * Both lists are rebuilt by wrapperControlledPlugin, with false for the cards and true for the
     * dialog list. The adapters hold these exact instances, so the lists must be cleared and
     * refilled in place, never replaced.
     */
    private val listPlugins = mutableListOf<DevicePluginBean>()

    // 用于控被控插件的表现
    private var cardAdapter: DevicePluginCardAdapter? = null
    /**
     * This adapter is not attached to any view of the page. showPluginDialog sets it on the
     * dialog's RecyclerView each time the dialog opens.
     */
    private var listAdapter: DevicePluginListAdapter? = null
    /**
     * At most one plugin dialog is kept. A new open dismisses and drops the previous dialog, and
     * onDestroy dismisses one that is still showing.
     */
    private var pluginDialog: Dialog? = null


    private companion object {
        /**
         * Wires every clickable view to its handler on the given activity. It runs from
         * onViewCreated after initDeviceView, so handlers that read controlledDevice see the
         * loaded record.
         */
        private fun bindClickListeners(activity: NewDeviceDetailActivity) {
            activity.binding.topTitleBar.icRight.setOnClickListener { activity.onDeviceInfoClick() }

            // On ACTION_DOWN, a touch on the horizontal card strip is forwarded as a click to
            // pluginBlock, so touching the cards also opens the plugin dialog. Returning false
            // leaves the event to the RecyclerView, so the strip can still scroll.
            activity.binding.controlledPluginList.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    activity.binding.pluginBlock.performClick()
                }
                false
            }
            activity.binding.pluginBlock.setOnClickListener { activity.showPluginDialog() }

            activity.binding.lockScreenLayout.setOnClickListener { activity.startLockScreen() }
            activity.binding.rebootLayout.setOnClickListener { activity.startReboot() }
            activity.binding.shutdownLayout.setOnClickListener { activity.startShutdown() }

            // ConnectButton reports clicks through its own callback, not a plain listener. The
            // handler calls postResetStatus on each early exit so the button does not stay in the
            // state the click put it in.
            activity.binding.remoteControlButton.setOnClickCallback(object : ConnectButton.OnClickCallback {
                override fun onClick() {
                    activity.handleRemoteControlClick()
                }
            })

            activity.binding.watchLayout.setOnClickListener { activity.startWatch() }
            activity.binding.fileTransportLayout.setOnClickListener { activity.startFileTransfer() }
            activity.binding.cameraLayout.setOnClickListener { activity.startCameraControl() }

            // The power-on button asks for confirmation and then sends the wake request. The text
            // next to it opens the help page instead.
            activity.binding.btnPowerOn.setOnClickListener { activity.startRemotePowerOn() }
            activity.binding.remotePowerOnText.setOnClickListener { activity.openHelpCenter() }
        }
    }

    /**
     * initServices runs first so the connect callbacks exist before any click can start a
     * connection. initDeviceView may call finish when the id or record is missing. The remaining
     * steps still run in that case, and updateDeviceIcon then returns through its isActivityAlive
     * check.
     */
    override fun onViewCreated(savedInstanceState: Bundle?) {
        initServices()
        registerObservers()
        initDeviceView()
        bindClickListeners(this)
        updateDeviceIcon()
    }

    /**
     * Looks up the four services by interface, then registers the remote-control and camera
     * callbacks. Both registrations use ?. on the service fields, so they only take effect when
     * the lookups above returned a provider.
     */
    private fun initServices() {
        remoteControlService = RouteServiceManager.findProvider<IRemoteControlService>(IRemoteControlService::class.java)
        cameraClientService = RouteServiceManager.findProvider<ICameraClientService>(ICameraClientService::class.java)
        fileTransportService = RouteServiceManager.findProvider<IFileTransportService>(IFileTransportService::class.java)
        accessibilityService = RouteServiceManager.findProvider<IAccessibilityService>(IAccessibilityService::class.java)
        registerConnectCallbacks()
        registerCameraCallbacks()
    }

    /**
     * Subscribes this activity to seven bus topics that onBusEvent handles. onDestroy removes all
     * of them with a single unsubscribe call.
     */
    private fun registerObservers() {
        // 观察远程操作结果
        viewModel.getDeviceUpdates().observe(this) { handleRemoteResult(it) }
        // Paired with unregisterActionResults in onDestroy. The LiveData observer above is tied to
        // this activity's lifecycle, so it needs no manual removal.
        viewModel.requestActionResults()
        // 注册bus广播
        BusProvider.getInstance().subscribe(
            this, Action.PLUGIN_INFO_UPDATE,
            Action.DEVICE_CHANGED, Action.GROUP_CHANGED,
            "remote_update_last_frame",
            "bus_remote_forward_service_connect_success",
            "bus_remote_center_service_connect_fail",
            "bus_remote_file_transfer_connect_result"
        )
    }

    /**
     * Reads the device from the intent and the database and lays out the page. DEVICE_CHANGED and
     * GROUP_CHANGED run it again, so the adapters are created only on the first pass and each
     * branch sets the visibility of the blocks it relies on.
     */
    private fun initDeviceView() {
        // A null or blank id finishes the page at once. The return keeps the database lookup from
        // running without an id.
        deviceId = intent.getStringExtra("DeviceId")
        if (deviceId.isNullOrBlank()) {
            LogX.debugWithTag(logTag, "deviceId is null...")
            finish()
            return
        }

        // 从数据库获取被控设备信息
        controlledDevice = MySQLiteOpenHelper.findControlledDevice(deviceId)
        // A missing record also finishes the page, because every later block reads fields from it.
        if (controlledDevice == null) {
            LogX.debugWithTag(logTag, "controlledDeviceBean is null...")
            finish()
            return
        }
        LogX.debugWithTag(logTag, "initView,  controlledDeviceBean = $controlledDevice")

        // 顶部标题区
        binding.topTitleBar.title.text =
            controlledDevice?.remark?.ifBlank { controlledDevice?.id } ?: controlledDevice?.id

        // 被控插件
        cardPlugins.clear()
        // The boolean selects the variant: false fills the horizontal cards and true fills the
        // dialog list. refreshPluginLists repeats these four steps without reloading the device.
        cardPlugins.addAll(ProductPluginUtil.wrapperControlledPlugin(controlledDevice, false))
        listPlugins.clear()
        listPlugins.addAll(ProductPluginUtil.wrapperControlledPlugin(controlledDevice, true))

        // The adapters are created once and keep references to cardPlugins and listPlugins. Later
        // calls refill those same lists and notify the adapters, so they show the new content.
        if (cardAdapter == null) {
            cardAdapter = DevicePluginCardAdapter(cardPlugins, null)
            binding.controlledPluginList.layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            binding.controlledPluginList.adapter = cardAdapter
        }
        if (listAdapter == null) {
            // The list adapter uses R.layout.item_pluin_list for its rows. The two trailing false
            // flags and the null argument are passed through unchanged.
            listAdapter = DevicePluginListAdapter(
                this, listPlugins, R.layout.item_pluin_list,
                null, false, false
            )
        }
        cardAdapter?.notifyDataSetChanged()
        listAdapter?.notifyDataSetChanged()

        controlledDevice?.let {
            // 控制按钮
            binding.remoteControlButton.alpha = if ("3" == it.os) 0.6f else 1f
            // For os "3" the control button is drawn at 0.6 alpha and its loading response is
            // turned off. handleRemoteControlClick then rejects a click with a toast instead of
            // connecting.
            binding.remoteControlButton.setResponseLoadingChange("3" != it.os)

            // When the device id equals UserPref.getId(), the offline and online blocks and the
            // divider are all hidden, so no action is offered for that device.
            if (UserPref.getId() == it.id) {
                binding.offlineLayout.visibility = View.GONE
                binding.offlineBlock.visibility = View.GONE
                binding.onlineTopBlock.visibility = View.GONE
                binding.divider.visibility = View.GONE
                binding.onlineBottomBlock.visibility = View.GONE
            } else if ("1" == it.isOnline) {
                binding.offlineLayout.visibility = View.GONE
                binding.offlineBlock.visibility = View.GONE
                binding.onlineBottomBlock.visibility = View.VISIBLE
                // camera
                if ("1" == it.clientXp && "1" == it.os) {
                    // startCameraControl checks the same clientXp "1" with os "1" pair and shows a
                    // not-supported toast, so the dimmed look matches that refusal.
                    binding.cameraLayout.alpha = dimmedAlpha
                } else {
                    binding.cameraLayout.alpha = fullAlpha
                }

                // 移动 远程控制 摄像头 的排版
                when (it.os) {
                    "3" -> {
                        // For os "3" the top row and file transfer are hidden. The camera entry is
                        // constrained to both the start and end of the control button with zero
                        // margins, which centres it under that button.
                        binding.onlineTopBlock.visibility = View.GONE

                        binding.fileTransportLayout.visibility = View.GONE
                        val layoutParams =
                                binding.cameraLayout.layoutParams as ConstraintLayout.LayoutParams
                            layoutParams.startToStart = binding.remoteControlButton.id
                            layoutParams.endToEnd = binding.remoteControlButton.id
                            layoutParams.marginEnd = 0
                            layoutParams.marginStart = 0
                            // Assigning layoutParams back requests a new layout. Changing the
                            // object alone would not be picked up until some other layout pass.
                            binding.cameraLayout.layoutParams = layoutParams
                    }

                    "4" -> {
                        // os "4" also shows the divider and blockAndroidLayout, which holds a
                        // switch that is stored per device.
                        binding.onlineTopBlock.visibility = View.GONE
                        binding.fileTransportLayout.visibility = View.VISIBLE

                        // android 被控 特殊展示逻辑
                        binding.divider.visibility = View.VISIBLE
                        binding.blockAndroidLayout.visibility = View.VISIBLE
                        // The switch reads and writes a boolean pref keyed by deviceId itself, so
                        // each device keeps its own setting. The value is saved on click with the
                        // checked state after the toggle.
                        binding.switchAll.isChecked = UserPref.isPrefTrue(deviceId)
                        binding.switchAll.setOnClickListener { UserPref.saveBooleanPref(deviceId, binding.switchAll.isChecked) }
                    }

                    else -> {
                        // Any other os value, including null, shows both the top row and file
                        // transfer.
                        binding.onlineTopBlock.visibility = View.VISIBLE
                        binding.fileTransportLayout.visibility = View.VISIBLE
                    }
                }
            } else {
                // An offline device shows only offlineLayout among the action areas, and the
                // online blocks and divider are hidden.
                binding.offlineLayout.visibility = View.VISIBLE
                binding.onlineTopBlock.visibility = View.GONE
                binding.onlineBottomBlock.visibility = View.GONE
                binding.divider.visibility = View.GONE
                // offlineBlock is hidden for os "3" and "4" and shown for every other os value.
                if ("3" == it.os || "4" == it.os) {
                    binding.offlineBlock.visibility = View.GONE
                } else {
                    binding.offlineBlock.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * The title bar's root view is handed to the base activity as the status bar view.
     */
    override fun getStatusBarView(): View? {
        return binding.topTitleBar.root
    }

    override fun createViewModel(): DeviceVm {
        return DeviceVm()
    }

    override fun createBinding(): ActivityDeviceDetailNewBinding {
        return ActivityDeviceDetailNewBinding.inflate(layoutInflater)
    }

    /**
     * Cleanup order: the plugin dialog, then DeviceConnectDialogUtil.dismissAllDialogs, the view
     * model's action results, the bus subscription, and the three services. remoteOperationResp is
     * passed to handleResponseAsync last.
     */
    override fun onDestroy() {
        super.onDestroy()
        pluginDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
            pluginDialog = null
        }
        DeviceConnectDialogUtil.dismissAllDialogs()
        viewModel.unregisterActionResults()
        // 取消注册bus广播
        BusProvider.getInstance().unsubscribe(this)

        // freeControl, release and resetCamera are the counterparts on the services that
        // initServices looked up.
        remoteControlService?.freeControl()
        accessibilityService?.release()
        cameraClientService?.resetCamera()
        // remoteOperationResp is the same handler that every lock, reboot and shutdown request was
        // sent with.
        ProtoHelper.getInstance().handleResponseAsync(remoteOperationResp)
    }


    /**
     * Every rejection below calls postResetStatus. On the success path a delayed message 100
     * resets the button anyway, in case no connect result or bus event does it first.
     */
    @CheckPresetDlg(dlgType = 5)
    private fun handleRemoteControlClick() {
        if (isFinishing || controlledDevice == null) {
            LogX.debugWithTag(logTag, "onClick_blockRemoteControl, isFinishing or bean is null...")
            return
        }
        if (ClickUtil.isDoubleClick()) {
            binding.remoteControlButton.postResetStatus()
            return
        }
        if (!isNetworkAvailable()) {
            binding.remoteControlButton.postResetStatus()
            return
        }
        if ("3" == controlledDevice?.os) {  // iOS
            ToastUtil.showCenterText(getString(R.string.device_remote_not_ios))
            binding.remoteControlButton.postResetStatus()
            return
        }
        // Message 100 fires after 3000 ms, that is 3 s. A forward-connect success or
        // center-connect failure on the bus resets the button sooner.
        mainHandler.sendEmptyMessageDelayed(100, 3000)

        // setBound(false) marks this as full control. startWatch sets it to true before calling
        // the same startRemoteConnect, and that flag is the only difference between the two paths
        // here.
        UserPref.setBound(false)
        startRemoteConnect()
        // The id is saved under controlledIdKey after the connect starts. The forward callback
        // later writes ControlConnector's controlledId under the same key when a saved password
        // exists.
        MmkvManager.getProcessor("base_setting")
            .putString(BaseSettingProcessor.controlledIdKey, deviceId)
    }

    /**
     * Opens the info page for this device, passing DeviceId under the same extra key that this
     * activity reads.
     */
    private fun onDeviceInfoClick() {
        if (deviceId == null) return
        val bundle = Bundle()
        bundle.putString("DeviceId", deviceId)
        ToDeskRouter.navigate("/device_module/activity/deviceInfo", bundle)
    }

    /**
     * Dispatches the seven subscribed topics. Any other action matches no branch and has no
     * effect.
     */
    override fun onBusEvent(action: String?, data: Bundle?) {
        when (action) {
            Action.PLUGIN_INFO_UPDATE -> {
                refreshPluginLists()
            }

            Action.DEVICE_CHANGED -> {
                // The page reloads when deviceId is set and equals the DeviceId extra of the
                // launching intent. The event's data bundle is not read.
                val deviceId = this.intent?.getStringExtra("DeviceId")
                if (this.deviceId != null && this.deviceId == deviceId) {
                    LogX.infoWithTag(logTag, "BroadcastReceiver, Device_Changed...")
                    initDeviceView()
                }
            }

            Action.GROUP_CHANGED -> {
                // The page reloads only when the device has a non-null groupId equal to a GroupId
                // extra on the launching intent. Without that extra, getStringExtra yields null
                // and nothing happens.
                val groupId = this.intent?.getStringExtra("GroupId")
                if (controlledDevice != null && controlledDevice?.groupId != null &&
                    controlledDevice?.groupId == groupId
                ) {
                    LogX.infoWithTag(logTag, "BroadcastReceiver, Group_Changed...")
                    initDeviceView()
                }
            }

            "remote_update_last_frame" -> {
                // A new last frame changes only the device image, so only updateDeviceIcon runs.
                updateDeviceIcon()
            }

            "bus_remote_forward_service_connect_success", "bus_remote_center_service_connect_fail" -> {
                // Both a forward-connect success and a center-connect failure end the wait, so the
                // control and watch buttons return to normal. The guard skips view access once the
                // activity is closing.
                if (isFinishing || isDestroyed) return
                binding.remoteControlButton.postResetStatus()
                restoreWatchButton()
            }

            "bus_remote_file_transfer_connect_result" -> {
                // Any file transfer connect result re-enables the file transfer entry, whether it
                // succeeded or not.
                restoreFileTransferButton()
            }
        }
    }

    /**
     * Builds a fresh dialog on every open, reusing the shared listAdapter. The close icon
     * dismisses the dialog and clears the field. An outside tap cancels it but leaves the field
     * set until the next open or onDestroy.
     */
    private fun showPluginDialog() {
        pluginDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
            pluginDialog = null
        }
        pluginDialog =
            DialogUtil.createCustomDialog(this, R.layout.dialog_pluin_list, "device_controlled_plugin")
        pluginDialog?.setCanceledOnTouchOutside(true)

        // The close handler sets pluginDialog to null, so a later onDestroy finds nothing left to
        // dismiss.
        pluginDialog?.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
            pluginDialog?.dismiss()
            pluginDialog = null
        }
        // The RecyclerView gets a new vertical layout manager each time but the shared adapter, so
        // the rows show the lists as the last refill left them.
        pluginDialog?.findViewById<MyMaxLimitRecyclerView>(R.id.recyclerView)?.apply {
            this.layoutManager =
                LinearLayoutManager(this@NewDeviceDetailActivity, RecyclerView.VERTICAL, false)
            this.setHasFixedSize(true)
            this.adapter = listAdapter
        }

        // The window slides in bottom to top and is anchored to the bottom edge of the screen.
        pluginDialog?.window?.setWindowAnimations(R.style.WindowAnimBottomToTop)
        pluginDialog?.window?.setGravity(Gravity.BOTTOM)
        pluginDialog?.show()
    }

    /**
     * os maps to a drawable: "2" mac, "3" ios, "4" android, "5" linux, and "1", "6", null or any
     * other value use the window drawable. It returns early once the activity is finishing or
     * destroyed.
     */
    private fun updateDeviceIcon() {
        if (!isActivityAlive(this)) return

        controlledDevice?.let {
            val iconRes = when (it.os) {
                "1" -> R.drawable.ic_device_list_item_bg_window
                "2" -> R.drawable.ic_device_list_item_bg_mac
                "3" -> R.drawable.ic_device_list_item_bg_ios
                "4" -> R.drawable.ic_device_list_item_bg_android
                "5" -> R.drawable.ic_device_list_item_bg_linux
                "6" -> R.drawable.ic_device_list_item_bg_window
                else -> R.drawable.ic_device_list_item_bg_window
            }

            // The online status and frame are shown only when isOnline is exactly "1". Any other
            // value, including null, hides both.
            if ("1" == it.isOnline) {
                binding.deviceRemoteImage.setOnlineStatusVisibility(View.VISIBLE)
                binding.deviceRemoteImage.setOnlineFrameVisibility(View.VISIBLE)
            } else {
                binding.deviceRemoteImage.setOnlineStatusVisibility(View.GONE)
                binding.deviceRemoteImage.setOnlineFrameVisibility(View.GONE)
            }
            binding.deviceRemoteImage.setImageResource(iconRes)
        }
    }

    /**
     * Rebuilds both lists from the controlledDevice already held, without reading the database
     * again. Plugin data changes appear here, while device field changes need initDeviceView.
     */
    private fun refreshPluginLists() {
        cardPlugins.clear()
        cardPlugins.addAll(ProductPluginUtil.wrapperControlledPlugin(controlledDevice, false))
        listPlugins.clear()
        listPlugins.addAll(ProductPluginUtil.wrapperControlledPlugin(controlledDevice, true))

        cardAdapter?.notifyDataSetChanged()
        listAdapter?.notifyDataSetChanged()
    }

    // 远程控制

    private var modifiedPassword: String = ""
    /**
     * Tells the password dialog which action it belongs to. Lock, reboot and shutdown set it just
     * before they may open a dialog. modifiedPassword above holds the last password typed into
     * that dialog and stays empty until one is entered.
     */
    private var remoteType: RemoteType = RemoteType.TYPE_NONE

    /**
     * 显示密码输入对话框
     */
    private fun showPasswordDialog(isError: Boolean) {
        // isError true is used when handleRemoteResult receives result 1. Without a deviceId no
        // dialog is shown.
        deviceId?.let {
            DeviceConnectDialogUtil.showPasswordInputDialog(this, remoteType, it, isError, object :
                DeviceConnectDialogUtil.OnCallback {
                override fun onPasswordEntered(password: String?) {
                    LogX.infoWithTag(logTag, "onPasswordFinish   password = ${if (password.isNullOrBlank()) "" else "***"}")
                    // A null entry leaves the previous modifiedPassword in place. A blank entry
                    // replaces it, and a blank value is later skipped by the isNotBlank check in
                    // handleRemoteResult.
                    password?.let {
                        modifiedPassword = password
                    }
                }
            })
        }
    }

    /**
     * 发送锁屏请求
     */
    private fun sendLockRequest(password: String, view: View) {
        // Sends the user id, deviceId and password. remoteOperationResp reports service error
        // codes, while result messages of type 34 from the view model drive the success toast and
        // retry dialogs.
        ProtoHelper.getInstance().sendAsync(
            ReqLock21(UserPref.getId(), deviceId, password),
            remoteOperationResp
        )
    }

    /**
     * 发送重启请求
     */
    private fun sendRebootRequest(password: String, view: View) {
        // Same flow as the lock request, with ReqReboot21.
        ProtoHelper.getInstance().sendAsync(
            ReqReboot21(UserPref.getId(), deviceId, password),
            remoteOperationResp
        )
    }

    /**
     * 发送关机请求
     */
    private fun sendShutdownRequest(password: String, view: View) {
        // Same flow as the lock request, with ReqPowerOff.
        ProtoHelper.getInstance()
            .sendAsync(ReqPowerOff(UserPref.getId(), deviceId, password), remoteOperationResp)
    }

    /**
     * Whatever spacing formatSpaced adds is stripped by the regex replace. For example, "123 456
     * 789" would go out as "123456789". No response handler is passed.
     */
    private fun sendOpenTdRequest(view: View) {
        deviceId?.let {
            ProtoHelper.getInstance()
                .sendAsync(ReqOpenTd(MyStringUtil.formatSpaced(it).replace(" ".toRegex(), "")), null)
            // The toast appears right after sendAsync is called, not after a reply.
            ToastUtil.showCopySuccessToast(R.string.device_send_open_instructions)
        }
    }

    /**
     * 锁屏按钮被点击时处理
     */
    private fun startLockScreen() {
        // Lock, reboot and shutdown share one gate order: activity alive and record present, not a
        // double click, function supported (otherwise the buy guide opens), and network up. A
        // stored password then leads to a confirm dialog; without one, the password dialog opens.
        if (isFinishing || controlledDevice == null) {
            LogX.debugWithTag(logTag, "onClick_blockLockDesktop, isFinishing or bean is null...")
            return
        }
        if (ClickUtil.isDoubleClick()) return

        val lockScreenSupported = ProductHelper.isSupportFunction(Center.FunctionID.FUNC_LOCK_SCREEEN)
        if (!lockScreenSupported) {
            PluginDialogUtil.showFunctionGuideBuyDialog(this, Center.FunctionID.FUNC_LOCK_SCREEEN, false, null)
            return
        }
        if (!isNetworkAvailable()) {
            return
        }

        val password = controlledDevice?.password
        // remoteType is set before either dialog can open, so the password dialog gets the lock
        // variant.
        remoteType = RemoteType.TYPE_LOCK_SCREEN
        LogX.infoWithTag(logTag, "onClick_blockLockDesktop   pwd = ${if (password.isNullOrBlank()) "" else "***"}")
        if (password.isNullOrBlank()) {
            showPasswordDialog(false)
        } else {
            DeviceConnectDialogUtil.showConfirmDialogOnUi(
                this, getString(R.string.Alert_lock_screen), "device_lock_screen_confirm"
            ) { view -> sendLockRequest(password, view) }
        }
    }

    /**
     * 重启按钮被点击时处理
     */
    private fun startReboot() {
        // Same gates and dialogs as startLockScreen, checked against FUNC_REBOOT with remoteType
        // TYPE_REBOOT.
        if (isFinishing || controlledDevice == null) {
            LogX.debugWithTag(logTag, "onClick_blockReboot, isFinishing or bean is null...")
            return
        }
        if (ClickUtil.isDoubleClick()) return

        val rebootSupported = ProductHelper.isSupportFunction(Center.FunctionID.FUNC_REBOOT)
        if (!rebootSupported) {
            PluginDialogUtil.showFunctionGuideBuyDialog(this, Center.FunctionID.FUNC_REBOOT, false, null)
            return
        }
        if (!isNetworkAvailable()) {
            return
        }

        val password = controlledDevice?.password
        LogX.infoWithTag(logTag, "onClick_blockReboot   pwd = ${if (password.isNullOrBlank()) "" else "***"}")
        remoteType = RemoteType.TYPE_REBOOT
        if (password.isNullOrBlank()) {
            showPasswordDialog(false)
        } else {
            DeviceConnectDialogUtil.showConfirmDialogOnUi(
                this, getString(R.string.toolabar_reboot_hint), "device_reboot_confirm"
            ) { view -> sendRebootRequest(password, view) }
        }
    }

    /**
     * 关机按钮被点击时处理
     */
    private fun startShutdown() {
        // Same gates and dialogs as startLockScreen, checked against FUNC_POWER_OFF with
        // remoteType TYPE_SHUTDOWN.
        if (isFinishing || controlledDevice == null) {
            LogX.debugWithTag(logTag, "onClick_blockShutdown, isFinishing or bean is null...")
            return
        }
        if (ClickUtil.isDoubleClick()) return

        val shutdownSupported = ProductHelper.isSupportFunction(Center.FunctionID.FUNC_POWER_OFF)
        if (!shutdownSupported) {
            PluginDialogUtil.showFunctionGuideBuyDialog(this, Center.FunctionID.FUNC_POWER_OFF, false, null)
            return
        }
        if (!isNetworkAvailable()) {
            return
        }

        val password = controlledDevice?.password
        LogX.infoWithTag(logTag, "onClick_blockShutdown   pwd = ${if (password.isNullOrBlank()) "" else "***"}")
        remoteType = RemoteType.TYPE_SHUTDOWN
        if (password.isNullOrBlank()) {
            showPasswordDialog(false)
        } else {
            DeviceConnectDialogUtil.showConfirmDialogOnUi(
                this, getString(R.string.Alert_Shutdown), "device_shutdown_confirm"
            ) { view -> sendShutdownRequest(password, view) }
        }
    }

    /**
     * 远程开机按钮被点击时处理
     */
    private fun startRemotePowerOn() {
        // Unlike the other actions there is no function-support check and no password. A
        // confirmation alone leads to the wake request.
        if (isFinishing || controlledDevice == null) {
            LogX.debugWithTag(logTag, "onClick_blockRemotePowerOn, isFinishing or bean is null...")
            return
        }
        if (ClickUtil.isDoubleClick()) return

        if (!isNetworkAvailable()) {
            return
        }

        // The confirm callback receives the dialog's view and passes it on. sendOpenTdRequest does
        // nothing when deviceId is null.
        DeviceConnectDialogUtil.showConfirmDialogOnUi(
            this, getString(R.string.Alter_Wake_Execute), "device_remote_open_confirm"
        ) { view -> sendOpenTdRequest(view) }
    }

    /**
     * Opens the shared web view route with a fixed help URL and the localized help centre title.
     */
    private fun openHelpCenter() {
        val bundle = Bundle()
        bundle.putString("URL", "https://help.example/helpcenter/65")
        bundle.putString("Title", getString(R.string.str_help_center))
        ToDeskRouter.navigate("/common_module/activity/commonWebView", bundle)
    }

    /**
     * Only updates of type 34 are handled, and their result is cast to ActionResultMsg. Result 0
     * shows success, 1 reopens the password dialog in error mode, and 6 to 9 each open a
     * DeviceConnectDialogUtil dialog. A null message or any other value does nothing.
     */
    private fun handleRemoteResult(deviceUpdateBean: DeviceUpdateBean?) {
        deviceUpdateBean?.let {
            if(34 == it.type){
                val resultMsg: Center.ActionResultMsg? = it.result as Center.ActionResultMsg?
                LogX.infoWithTag(logTag, "Type_Remote_Resp,  resultMsg = $resultMsg")
                val errorMsg = resultMsg?.errmsg
                LogX.infoWithTag(logTag, "Type_Remote_Resp,  errorMsg = $errorMsg")
                val result = resultMsg?.result
                when (result) {
                    0 -> {
                        ToastUtil.showCopySuccessToast(R.string.Alter_Execute_Success)
                        controlledDevice?.let {
                            LogX.debugWithTag(
                                logTag,
                                "Type_Remote_Resp,  passwordModify = ${if (modifiedPassword.isBlank()) "" else "***"}"
                            )
                            // On success, a non-blank modifiedPassword overwrites the stored
                            // password and is saved to the database. That value stays empty unless the
                            // password dialog produced one during this activity's life.
                            if (modifiedPassword.isNotBlank()) {
                                it.password = modifiedPassword
                                MySQLiteOpenHelper.saveDevice(it)
                            }
                        }
                    }

                    1 -> {
                        showPasswordDialog(true)
                    }

                    6 -> {
                        DeviceConnectDialogUtil.showBlackListConfirmDialogOnUi()
                    }

                    7 -> {
                        DeviceConnectDialogUtil.showCloseControlDialogOnUi()
                    }

                    // The wait-confirm dialog needs the device id, so it is skipped when deviceId
                    // is null.
                    8 -> {
                        deviceId?.let {
                            DeviceConnectDialogUtil.showWaitConfirmDialogOnUi(it)
                        }
                    }

                    9 -> {
                        DeviceConnectDialogUtil.showRemoteDeniedDialogOnUi()
                    }
                }
            }
        }
    }

    // ============================================  按钮静默    ====================================================================

    private val mainHandler = object : Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so dialogs and view changes queued from any thread land here.
        // Codes 10061, 10063, 10064 and 10068 open login or accessibility dialogs, and codes 100
        // to 103 restore the control, watch, file transfer and camera entries.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val code = msg.what
            when (code) {
                10061 -> {
                    ToDeskRouter.navigate("/login_module/activity/loginNew", null)
                }

                10063 -> {
                    accessibilityService?.showOpenRemoteControlDialog(
                        this@NewDeviceDetailActivity, false
                    )
                }

                10064 -> {
                    accessibilityService?.showOpenRemoteBindPhoneDialog(
                        this@NewDeviceDetailActivity, false, null
                    )
                }

                10068 -> {
                    accessibilityService?.showRemoteScreenDialog(
                        this@NewDeviceDetailActivity, false
                    )
                }

                // Code 100 is the 3000 ms fallback scheduled by handleRemoteControlClick.
                100 -> {
                    binding.remoteControlButton.postResetStatus()
                }
                101 -> {
                    binding.watchLayout.isEnabled = true
                }
                102 -> {
                    restoreFileTransferButton()
                }

                103 -> {
                    binding.cameraLayout.isEnabled = true
                }
            }
        }
    }

    /**
     * Returns false and posts the code to mainHandler for the four codes that need login or
     * permission steps, which tells checkConnectError to stop. Posting through the handler opens
     * the dialog on the main thread no matter which thread called.
     */
    private fun checkAndroidConnect(code: Int): Boolean {
        // 安卓被控相关错误码：跳转登录、开启权限等
        LogX.debugWithTag(logTag, "checkAndroidConnect 连接检测code = $code")
        // While a proxy is in use it returns true before looking at the code, so none of those
        // four dialogs is shown.
        if (UserPref.isUsingProxy()) {
            return true
        }
        when (code) {
            10061, 10064, 10063, 10068 -> {
                // The error code doubles as the message's what value, which mainHandler's when
                // matches directly.
                mainHandler.sendEmptyMessage(code)
                return false
            }

            else -> {
                return true
            }
        }
    }

    /**
     * Maps a server error code to a dialog, toast or payment flow. 10002, 10006, 10045 and 10090
     * are handled before checkAndroidConnect; every other code is checked only if it returns true.
     * Codes not listed produce no UI here beyond what checkAndroidConnect posts.
     */
    private fun checkConnectError(errResult: Center.ResultMsg) {
        if (isFinishing || isDestroyed) return
        val code = errResult.code
        LogX.debugWithTag(logTag, "checkConnectError,  code = $code")
        when (code) {
            10002 -> {
                DeviceConnectDialogUtil.showAccountRestrictDialogOnUi()
            }

            10006 -> {
                DeviceConnectDialogUtil.showAccountForbidDialogOnUi()
            }

            10045 -> {
                DeviceConnectDialogUtil.showAccountRestrictMobileDialogOnUi()
            }

            10090 -> {
                DeviceConnectDialogUtil.showBindPhoneDialogOnUi(this)
            }

            else -> {
                // A false result means mainHandler already has the dialog queued, so nothing more
                // is done for this code.
                if (!checkAndroidConnect(code)) {
                    LogX.debugWithTag(logTag, "checkConnectError,  安卓被控相关的错误码，这里不处理")
                    return
                }
                when (code) {
                    30005 -> {
                        runOnUiThread {
                            // The branch depends only on whether Client_ToDeskIn's type value
                            // equals 3. If so, payment starts for simultaneous control; otherwise
                            // the multi-channel limit dialog is shown when one is returned.
                            if (3 == EnumClientType.Client_ToDeskIn.type) {
                                ProductPayUtil.startPayment(
                                    this,
                                    Center.ProductID.PROD_SIMUL_CONTROL,
                                    Center.FunctionID.FUNC_SIMULT_CONTROL
                                )
                            } else {
                                PluginDialogUtil.showMultiChannelLimitDialog(this)?.show()
                            }
                        }
                    }

                    // With client type 3, a product id is resolved for FUNC_XP and payment starts
                    // only if one is found. Otherwise, unless local dialogs are forbidden for
                    // FUNC_XP, the Xp dialog gets 1 when an available function exists for this
                    // device and 0 when it does not.
                    10107, 10108, 10109 -> {
                        runOnUiThread {
                            if (3 == EnumClientType.Client_ToDeskIn.type) {
                                val productId =
                                    ProductHelper.functionIdToProductIdForDeskin(Center.FunctionID.FUNC_XP)
                                // A null product id is only logged, so the user sees nothing for
                                // this code in that case.
                                if (productId == null) {
                                    LogX.debugWithTag(logTag, "functionIdToProductIdForDeskin, find ProductId null...")
                                } else {
                                    ProductPayUtil.startPayment(this, productId, Center.FunctionID.FUNC_XP)
                                }
                            } else if (!DialogConfigurationHelper.isForbidShowLocalDialog(Center.FunctionID.FUNC_XP)) {
                                controlledDevice?.let {
                                    val productInfo = ProductHelper.getAvailableFunction(Center.FunctionID.FUNC_XP, it.id)
                                    PluginDialogUtil.handleWinXpDialog(
                                        this,
                                        if (productInfo == null) 0 else 1,
                                        it.id
                                    )?.show()
                                }
                            }
                        }
                    }

                    // idmsg4 is parsed as a JSON array of device ids and reported for FUNC_XP. A
                    // null or empty parse reports nothing, and any exception during parsing or
                    // reporting is logged and swallowed.
                    10120 -> {
                        runOnUiThread {
                            try {
                                val deviceIdList: List<String>? = GsonUtil.fromJson2(
                                    errResult.idmsg4,
                                    object : TypeToken<List<String>>() {}.type
                                )
                                val overrunList = mutableListOf<PluginConcurrentOverrunBean>()
                                if (!deviceIdList.isNullOrEmpty()) {
                                    for (id in deviceIdList) {
                                        // Numbering uses the size before the add, so ids start at
                                        // 1 in list order. For example, ["a","b"] becomes (1,"a")
                                        // then (2,"b").
                                        overrunList.add(PluginConcurrentOverrunBean(overrunList.size + 1, id))
                                    }
                                    remoteControlService?.reportPluginOverrun(
                                        overrunList,
                                        Center.FunctionID.FUNC_XP
                                    )
                                }
                            } catch (e: Exception) {
                                LogX.debugWithTag(logTag, "checkConnectError,  CODE_XP_LIMIT,  error = $e")
                            }
                        }
                    }

                    // Shows the same toast that startFileTransfer uses for os "3".
                    11020 -> {
                        ToastUtil.showCenterToastResId(R.string.common_no_secret_connect_not_support_file_transport)
                    }

                    // idmsg1 is passed as the control type together with the device's own id. With
                    // no record loaded, nothing is shown.
                    12201 -> {
                        controlledDevice?.let {
                            val id = it.id
                            val controlType = errResult.idmsg1
                            SecureConnectDialogUtil.showConnectLimitDialog(id, controlType)
                        }
                    }

                    12202 -> {
                        ToastUtil.showCenterToastResId(R.string.common_no_secret_connect_not_support_secure_connect_master)
                    }

                    // The limit UI opens when the total device count minus UserPref's machine
                    // count is zero or less. For example, 5 total with 5 or 6 used gives 0 or -1.
                    // Otherwise a service error toast falls back to the service_30037 string.
                    30037 -> {
                        if (ProductHelper.getDeviceTotalNum() - UserPref.getMachinesCount() <= 0) {
                            runInMain {
                                // The dialog or payment flow attaches to the current top activity,
                                // which may not be this page. With no top activity nothing opens.
                                val activity = BaseActivity.getTopActivity()
                                activity?.let {
                                    if (3 == EnumClientType.Client_ToDeskIn.type) {
                                        // Both choices depend on isVipProductAvailable. With it,
                                        // simultaneous control is offered; without it, the normal
                                        // VIP product with the add-device function.
                                        val productId = if (ProductHelper.isVipProductAvailable())
                                            Center.ProductID.PROD_SIMUL_CONTROL
                                        else
                                            Center.ProductID.PROD_VIP_NORMAL
                                        val funId = if (ProductHelper.isVipProductAvailable())
                                            Center.FunctionID.FUNC_SIMULT_CONTROL
                                        else
                                            Center.FunctionID.FUNC_ADD_DEVICE
                                        ProductPayUtil.startPayment(
                                            activity,
                                            productId,
                                            funId
                                        )
                                    } else {
                                        // DeviceListLimitDialog receives the same VIP flag, so it
                                        // can tell the two cases apart.
                                        DeviceListLimitDialog(
                                            activity,
                                            ProductHelper.isVipProductAvailable()
                                        ).show()
                                    }
                                }
                            }
                        } else {
                            // The fallback text comes from the controlled module's resources
                            // through the application context, not from this activity.
                            ToastUtil.showServiceErrorOrFallback(
                                code,
                                BaseApplication.getInstance()
                                    .getString(com.valdeto.desktop.controlled_module.R.string.service_30037)
                            )
                        }
                    }

                    // The regional restriction dialog is built and shown on the UI thread.
                    30022 -> {
                        runOnUiThread {
                            RegionalRestrictionDialog(this).show()
                        }
                    }
                }
            }
        }
    }



    /**
     * Reply handler shared by the lock, reboot and shutdown requests. It passes the result code to
     * reportServiceError and logs the result, and a null response is ignored.
     */
    private val remoteOperationResp = object : ICenterResp() {
        override fun onResp(res: CenterRes?) {
            res?.let {
                val errResult: Center.ResultMsg = it.resultMsg
                ToastUtil.reportServiceError(errResult.code)
                LogX.infoWithTag(logTag, "remoteOperationResp errResult=$errResult")
            }
        }

        // Type 33 is the value this handler reports to the protocol layer through getType.
        override fun getType(): Byte {
            return 33
        }

    }

    /**
     * Builds three callbacks, for connect result, forward connect and password verify, and
     * registers them in a single startRemoteControl call. They serve both full control and watch,
     * which differ only in the setBound flag set before startRemoteConnect.
     */
    private fun registerConnectCallbacks() {
        // 远控连接结果
        val connectCallback = object : IConnectCallback {
            override fun onConnectResult(
                successResult: Center.ConnectResult?,
                errorResult: Center.ResultMsg?,
                localError: ExceptionError?,
                castResult: Center.CastConnectResult?
            ) {
                LogX.infoWithTag(logTag, "connectResult,  successResult = $successResult")
                LogX.infoWithTag(logTag, "connectResult,  errResult = $errorResult")
                // View state changes only inside runOnUiThread. If a 101 message is still pending,
                // it is removed and the watch entry is re-enabled at once.
                runOnUiThread {
                    if (mainHandler.hasMessages(101)) { // 取消定时
                        mainHandler.removeMessages(101)
                        binding.watchLayout.isEnabled = true
                    }
                }
                // 返回的错误信息非空时，进行错误处理
                errorResult?.let {
                    checkConnectError(it)
                }
            }
        }
        // 远控转发连接结果
        val forwardConnectCallback = object : IForwardConnectCallback {
            // With a saved non-blank password for the connector's controlled id, that password is
            // set on ControlConnector, the id is stored, and the method returns. Otherwise the
            // password input is enabled.
            override fun onForwardConnectResult(
                successResult: ForwardOuterClass.ForwardConnect?,
                errorResult: Center.ResultMsg?
            ) {
                LogX.infoWithTag(logTag, "forwardConnectResult,  successResult = $successResult")
                LogX.infoWithTag(logTag, "forwardConnectResult,  errResult = $errorResult")
                // The record is looked up by ControlConnector's controlledId, not by this page's
                // deviceId, so it follows whichever device the connector is targeting.
                val device: ControlledDeviceBean? =
                    MySQLiteOpenHelper.findControlledDevice(ControlConnector.getInstance().controlledId)
                // 已保存密码时, 直接用这个密码连接
                if (device != null && device.password != null && !device.password.isNullOrBlank()) {
                    // 被控id保存到mmkv
                    MmkvManager.getProcessor("base_setting").putString(BaseSettingProcessor.controlledIdKey, ControlConnector.getInstance().controlledId)
                    ControlConnector.getInstance().controlledPass = device.password
                    return
                }

                // 显示密码输入框
                LogX.infoWithTag(
                    logTag,
                    "设备详情页弹窗密码输入框  currentThread = ${Thread.currentThread().name}"
                )
                // The (true, false) pair is sent when no saved password exists. The verify
                // callback sends (false, true) after a password error.
                remoteControlService!!.setInputEnabled(true, false)
            }
        }

        // 远控密码连接验证 返回结果
        val verifyCallback: IPwdVerifyCallback = object : IPwdVerifyCallback {
            // A forward error with code 10068 posts the screen dialog message. A PASSWORD_ERR auth
            // status sends the (false, true) input pair. Other outcomes are only logged here.
            override fun onVerifyResult(result: Session.HostToClient?, errResult: ForwardOuterClass.ForwardMsg?) {
                LogX.infoWithTag(logTag, "verifyCallback,  result = $result")
                LogX.infoWithTag(logTag, "verifyCallback,  errResult = $errResult")
                errResult?.let {
                    if (10068 == errResult.code) {
                        mainHandler.sendEmptyMessage(10068)
                    }
                }

                result?.let {
                    val authStatus = it.authResult.status
                    if (Session.AuthResult.Status.PASSWORD_ERR == authStatus) {
                        remoteControlService?.setInputEnabled(false, true)
                    }
                }
            }

            // Answers true for any host message it is given.
            override fun needVerify(result: Session.HostToClient): Boolean {
                return true
            }
        }
        // The activity is passed along with the three callbacks. onDestroy calls freeControl on
        // the same service.
        remoteControlService?.startRemoteControl(
            this, connectCallback, forwardConnectCallback, verifyCallback
        )

    }

    /**
     * Camera counterpart of registerConnectCallbacks: connect, forward and password-verify
     * callbacks are registered together through openCameraConnect. Error paths restore the camera
     * entry through restoreCameraButtonAsync, which posts to the UI thread.
     */
    private fun registerCameraCallbacks() {
        val cameraConnectCallback = object : ICameraConnectCallback {
            override fun onCameraConnected(
                successResult: Center.CameraResult?,
                errResult: Center.ResultMsg?,
                localError: ExceptionError?
            ) {
                LogX.infoWithTag(logTag, "connectResult,  successResult = $successResult")
                LogX.infoWithTag(logTag, "connectResult,  errResult = $errResult")
                // Unlike the remote control case, the camera entry is re-enabled here whether or
                // not a 103 message was pending.
                runOnUiThread {
                    if (mainHandler.hasMessages(103)) { // 取消定时
                        mainHandler.removeMessages(103)
                    }
                    binding.cameraLayout.isEnabled = true
                }
                errResult?.let {
                    checkConnectError(it)
                    restoreCameraButtonAsync()
                }
            }
        }
        // The camera forward callback mirrors the remote one, but reads and writes
        // CameraClientConnector instead of ControlConnector.
        val cameraForwardConnectCallback = object : ICameraForwardConnectCallback {
            override fun onCameraForwardConnected(successResult: ForwardOuterClass.ForwardConnect?, errResult: Center.ResultMsg?) {
                LogX.infoWithTag(
                    logTag,
                    "cameraForwardConnectResult,  successResult = $successResult"
                )
                LogX.infoWithTag(
                    logTag,
                    "cameraForwardConnectResult,  errResult = $errResult"
                )
                // The record is found by CameraClientConnector's controlledId. A saved non-blank
                // password is applied directly; without one, setCameraOptions(true, false) asks
                // for input.
                val device: ControlledDeviceBean? =
                    MySQLiteOpenHelper.findControlledDevice(CameraClientConnector.getInstance().controlledId)
                // 已保存密码时, 直接用这个密码连接
                if (device != null && device.password != null && !device.password.isNullOrBlank()) {
                    // 被控id保存到mmkv
                    MmkvManager.getProcessor("base_setting").putString(BaseSettingProcessor.controlledIdKey, CameraClientConnector.getInstance().controlledId)
                    CameraClientConnector.getInstance().controlledPass = device.password
                }else{
                    cameraClientService!!.setCameraOptions(true, false)
                }

                // Any forward error restores the camera entry and returns. This runs after the
                // password step above, not instead of it.
                errResult?.let {
                    restoreCameraButtonAsync()
                    return
                }
            }
        }
        val pwdVerifyCallback: ICameraPwdVerifyCallback = object: ICameraPwdVerifyCallback{
            override fun checkCameraPwd(result: Session.CamHostToClient): Boolean {
                return true
            }

            override fun onCameraPwdVerified(result: Session.CamHostToClient?, errResult: ForwardOuterClass.ForwardMsg?) {
                LogX.infoWithTag(logTag, "cameraVerifyCallback,  result = $result")
                LogX.infoWithTag(logTag, "cameraVerifyCallback,  errResult = $errResult")

                result?.let {
                    // The status is read only when hasAuthResult is true, so a message without an
                    // auth result skips straight to the restore. Any non-null result restores the
                    // camera entry.
                    if (it.hasAuthResult() && Session.AuthResult.Status.PASSWORD_ERR == it.authResult.status) {
                        cameraClientService!!.setCameraOptions(false, true)

                    }
                    restoreCameraButtonAsync()
                }

            }

        }
        cameraClientService?.openCameraConnect(this, cameraConnectCallback, cameraForwardConnectCallback, pwdVerifyCallback)
    }

    /**
     * Shared by control and watch. It clears the connecting-dialog flag and the recording flag,
     * then passes deviceId with an empty string to setConnectInfo; a saved password is applied
     * later by the forward callback.
     */
    private fun startRemoteConnect() {
        SecureConnectDialogUtil.connectingDialogShown = false
        // 远控录制停止
        UserPref.setRecording(false)
        // 发起远控
        deviceId?.let {
            remoteControlService?.setConnectInfo(it, "")
        }
    }

    /**
     * The loading state is entered first, so each rejection path calls restoreWatchButton. The
     * timer from showWatchLoading restores the entry anyway after the loading time.
     */
    private fun startWatch(){
        showWatchLoading()
        if (isFinishing || controlledDevice == null) {
            LogX.debugWithTag(logTag, "onClick_blockWatch, isFinishing or bean is null...")
            restoreWatchButton()
            return
        }
        if (ClickUtil.isDoubleClick()) {
            restoreWatchButton()
            return
        }

        // Watch requires only FUNC_WATCH_MODE. Camera and file transfer additionally require one
        // of four products.
        val isWatchModeSupported = ProductHelper.isSupportFunction(Center.FunctionID.FUNC_WATCH_MODE)
        if (!isWatchModeSupported) {
            PluginDialogUtil.showFunctionGuideBuyDialog(this, Center.FunctionID.FUNC_WATCH_MODE, false, null)
            restoreWatchButton()
            return
        }
        if (!isNetworkAvailable()) {
            restoreWatchButton()
            return
        }

        // 标记为远程观看
        UserPref.setBound(true)
        startRemoteConnect()

        // 被控id保存到mmkv
        MmkvManager.getProcessor("base_setting")
            .putString(BaseSettingProcessor.controlledIdKey, deviceId)
    }

    /**
     * Starts loading, then refuses devices with clientXp "1" on os "1". With a null record both
     * safe calls compare null and fail, so control falls through to the null check below.
     */
    private fun startCameraControl(){
        showCameraLoading()
        // This check runs before the activity and null checks, matching the dimmed camera look set
        // in initDeviceView.
        if (controlledDevice?.clientXp == "1" && controlledDevice?.os == "1"){
            ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
            restoreCameraButton()
            return
        }
        if (isFinishing || controlledDevice == null) {
            LogX.debugWithTag(logTag, "onClick_blockCamera, isFinishing or bean is null...")
            restoreCameraButton()
            return
        }
        if (ClickUtil.isDoubleClick()) {
            restoreCameraButton()
            return
        }

        if (!isNetworkAvailable()) {
            restoreCameraButton()
            return
        }

        // Access needs FUNC_REMOTE_CAMERA plus any one of the normal VIP, team, game or perf
        // products. If any part is missing, the buy guide opens and the entry is restored.
        val isProductSupported = ProductHelper.isSupportFunction(Center.FunctionID.FUNC_REMOTE_CAMERA)
                && (ProductHelper.isProductAvailable(Center.ProductID.PROD_VIP_NORMAL)
                || ProductHelper.isProductAvailable(Center.ProductID.PROD_TEAM)
                || ProductHelper.isProductAvailable(Center.ProductID.PROD_GAME)
                || ProductHelper.isProductAvailable(Center.ProductID.PROD_PERF))
        LogX.debugWithTag(
            logTag,
            "onClick_blockCamera, isProductAvailable = $isProductSupported"
        )
        if (isProductSupported) {
            SecureConnectDialogUtil.connectingDialogShown = false
            // 远控录制停止
            UserPref.setRecording(false)
            controlledDevice?.let {
                // A null os is sent as an empty string, and the stored password is passed as it
                // is, possibly null.
                cameraClientService?.connectCamera(it.id, it.password, it.os ?: "")
            }
        } else {
            PluginDialogUtil.showFunctionGuideBuyDialog(this, Center.FunctionID.FUNC_REMOTE_CAMERA, false, null)
            restoreCameraButton()
        }
    }

    /**
     * Follows the same loading and gate pattern as the camera, with os "3" refused by a toast. On
     * success, all file transfer connections are reset before the new transfer starts.
     */
    public fun startFileTransfer(){
        showFileTransferLoading()
        if (isFinishing || controlledDevice == null) {
            LogX.debugWithTag(
                logTag,
                "onClick_blockFileTransport, isFinishing or bean is null..."
            )
            restoreFileTransferButton()
            return
        }
        if (ClickUtil.isDoubleClick()) {
            restoreFileTransferButton()
            return
        }
        if(null != controlledDevice && "3" == controlledDevice!!.os){   // iOS不支持文件传输
            ToastUtil.showCenterToastResId(R.string.common_no_secret_connect_not_support_file_transport)
            restoreFileTransferButton()
            return
        }

        if (!isNetworkAvailable()) {
            restoreFileTransferButton()
            return
        }

        // Same product rule as the camera, checked against FUNC_MOBILE_FILE_TRANS.
        val isProductAvailable = ProductHelper.isSupportFunction(Center.FunctionID.FUNC_MOBILE_FILE_TRANS)
                && (ProductHelper.isProductAvailable(Center.ProductID.PROD_VIP_NORMAL)
                || ProductHelper.isProductAvailable(Center.ProductID.PROD_TEAM)
                || ProductHelper.isProductAvailable(Center.ProductID.PROD_GAME)
                || ProductHelper.isProductAvailable(Center.ProductID.PROD_PERF))
        LogX.debugWithTag(
            logTag,
            "onClick_blockFileTransport, isProductAvailable = $isProductAvailable"
        )
        if (isProductAvailable) {
            SecureConnectDialogUtil.connectingDialogShown = false
            // 远控录制停止
            UserPref.setRecording(false)
            // 发起文件传输
            FileTransControlConnector.getInstance().resetAllConnect()
            // The transfer starts with an empty password and CONNECT_FROM_DEVICE_DETAIL as its
            // source.
            controlledDevice?.let {
                fileTransportService?.transportFile(it.id, "", ConnectFrom.CONNECT_FROM_DEVICE_DETAIL)
                val bundle = Bundle().apply{
                    this.putString("bus_start_file_transport_connect_by_detail", it.id)
                }
                // The bus event carries the device id under a key equal to its own action name.
                // The connect result comes back as bus_remote_file_transfer_connect_result.
                BusProvider.getInstance().send(
                    "bus_start_file_transport_connect_by_detail", bundle
                )
            }
        } else {
            PluginDialogUtil.showFunctionGuideBuyDialog(
                this@NewDeviceDetailActivity,
                Center.FunctionID.FUNC_MOBILE_FILE_TRANS,
                false, null
            )
            restoreFileTransferButton()
        }
    }

/*-----------------------------   UI 动画和控制    -------------------------------*/

    private fun isActivityAlive(activity: Activity?): Boolean {
        // A null, finishing or destroyed activity counts as not alive.
        return activity != null && !activity.isFinishing && !activity.isDestroyed
    }

    /**
     * Disables the entry, swaps the icon for the spinner, and schedules a restore.
     */
    private fun showWatchLoading() {
        binding.watchLayout.isEnabled = false
        binding.watchIcon.setVisible(false)
        binding.fileViewModeLoading.setVisible(true)
        // getButtonLoadingTime is treated as seconds, so a value of 5 gives 5000 ms. The timer
        // stays posted even after an earlier restore, and restoring twice just sets the same idle
        // state again.
        binding.watchLayout.postDelayed({ restoreWatchButton() }, getButtonLoadingTime() * 1000L)
    }

    /**
     * Checks isFinishing and isDestroyed first, because timers, bus events and callbacks can call
     * it after the page has started closing.
     */
    private fun restoreWatchButton() {
        if (!isFinishing && !isDestroyed) {
            binding.watchLayout.isEnabled = true
            binding.watchIcon.setVisible(true)
            binding.fileViewModeLoading.setVisible(false)
        }
    }

    /**
     * Lets camera callbacks on any thread restore the camera entry by posting to the UI thread.
     */
    private fun restoreCameraButtonAsync() {
        runOnUiThread {
            restoreCameraButton()
        }
    }

    /**
     * Same pattern as showWatchLoading, applied to the camera entry and its own loading view.
     */
    private fun showCameraLoading() {
        binding.cameraLayout.isEnabled = false
        binding.cameraIcon.setVisible(false)
        binding.cameraLoading.setVisible(true)
        binding.cameraLayout.postDelayed({ restoreCameraButton() }, getButtonLoadingTime() * 1000L)
    }

    /**
     * Uses the same closing check as restoreWatchButton, since camera callbacks and timers may run
     * late.
     */
    private fun restoreCameraButton() {
        if (!isFinishing && !isDestroyed) {
            binding.cameraLayout.isEnabled = true
            binding.cameraIcon.setVisible(true)
            binding.cameraLoading.setVisible(false)
        }
    }

    /**
     * Same pattern as showWatchLoading, applied to the file transfer entry.
     */
    private fun showFileTransferLoading() {
        binding.fileTransportLayout.isEnabled = false
        binding.fileTransferIcon.setVisible(false)
        binding.fileTransferLoading.setVisible(true)
        binding.fileTransportLayout.postDelayed(
            { restoreFileTransferButton() },
            getButtonLoadingTime() * 1000L
        )
    }

    /**
     * Called by the timer, the 102 message, the bus result and every rejection in
     * startFileTransfer.
     */
    private fun restoreFileTransferButton() {
        if (!isFinishing && !isDestroyed) {
            binding.fileTransportLayout.isEnabled = true
            binding.fileTransferIcon.setVisible(true)
            binding.fileTransferLoading.setVisible(false)
        }
    }

    /**
     * Shows the check-network toast itself, so callers just return when it gives false.
     */
    private fun isNetworkAvailable(): Boolean {
        if (!NetUtils.isNetworkConnected()) {
            ToastUtil.showCenterToastResId(R.string.Alter_Check_Network)
            return false
        }
        return true
    }
}
