/*
 * Shows a bottom-sheet dialog where the user picks one of their controlled devices and sends the
 * pending shared files to it. showShareFile stores the ShareFileInfo, builds the view, shows the
 * dialog and subscribes to device-list refresh events. The view is a login prompt when logged out,
 * otherwise a device list read from the local database. Selecting a device reveals the send bar.
 * Tapping send checks the network, media read permissions and product entitlement, then passes the
 * checked device's id to the file transport service and notifies the bus and the callback.
 */
package com.valdeto.deskin.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import center.Center
import com.hjq.permissions.XXPermissions
import com.valdeto.deskin.R
import com.valdeto.deskin.adpater.ShareFileDeviceListAdapter
import com.valdeto.deskin.databinding.LayoutShareFileBinding
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.FileTransControlConnector
import com.valdeto.desktop.common_module.core.protobean.ControlledDeviceBean
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.router.service.ConnectFrom
import com.valdeto.desktop.common_module.router.service.IFileTransportService
import com.valdeto.desktop.common_module.router.service.ILoginService
import com.valdeto.desktop.common_module.sharefile.ShareFileInfo
import com.valdeto.desktop.common_module.sharefile.setShareFileInfo
import com.valdeto.desktop.common_module.utils.ClickUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.NetUtils
import com.valdeto.desktop.common_module.utils.PermissionUtil
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.StringUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.utils.dpToPx
import com.valdeto.desktop.common_module.utils.secureConnect.SecureConnectDialogUtil
import com.valdeto.desktop.device_module.database.MySQLiteOpenHelper
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.desktop.product_module.utils.PluginDialogUtil
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import com.valdeto.todesk.module_utils.BaseAppUtil

/**
 * The dialog subscribes itself to the bus in showShareFile and unsubscribes in both dismiss and
 * onDetachedFromWindow, so whichever path closes it ends the subscription.
 */
class ShareFilePopWindow(val activity: Activity) :
    Dialog(activity, R.style.FullScreenDialogStyle), IBus.OnBusEventListener {
    val tag: String = "ShareFilePopWindowTAG"
    private val binding: LayoutShareFileBinding
    /**
     * The adapter receives this same list instance, so the list is only ever cleared and refilled
     * in place, followed by a notify call, and never reassigned.
     */
    private val deviceList: MutableList<ControlledDeviceBean> = mutableListOf()
    var shareFileInfo: ShareFileInfo? = null
    private val deviceAdapter = ShareFileDeviceListAdapter(activity, deviceList)
    /**
     * Resolved from the router on the first transport and then reused.
     */
    var transportService: IFileTransportService? = null

    /**
     * Invoked only after a transport request has been issued for a checked device.
     */
    private var callback: (() -> Unit)? = null

    /**
     * requestWindowFeature has to run before setContentView, because Android rejects feature
     * requests once content has been added.
     */
    init {
        binding = LayoutShareFileBinding.inflate(layoutInflater)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(binding.root)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
    }

    /**
     * Every click handler and the bus handler return early on this check, so nothing runs against
     * an activity that is going away.
     */
    private fun isFinishingOrDestroyed() = activity.isFinishing || activity.isDestroyed

    override fun dismiss() {
        LogX.i(tag, "-->> dismiss()")
        super.dismiss()
        BusProvider.getInstance().unsubscribe(this)
    }

    override fun onDetachedFromWindow() {
        LogX.i(tag, "-->> onDetachedFromWindow()")
        super.onDetachedFromWindow()
        BusProvider.getInstance().unsubscribe(this)
    }

    /**
     * Window settings are applied on every start. The height leaves a 53dp strip at the top: a
     * 2400-pixel screen with 53.dpToPx() returning 159 gives a 2241-pixel window.
     */
    override fun onStart() {
        super.onStart()
        window?.setGravity(Gravity.BOTTOM)
        window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ScreenUtil.getScreenHeight(BaseAppUtil.getAppContext()) - 53.dpToPx()
        )
        window?.setWindowAnimations(R.style.WindowAnimBottomToTop)
        window?.setBackgroundDrawableResource(R.color.transparent)
    }

    fun setCallback(callback: (() -> Unit)?) {
        this.callback = callback
    }

    /**
     * shareFileInfo must be stored before initView, which reads fileNum and fileSize from it.
     * Calling this again rebuilds the view and rebinds the click listeners.
     */
    fun showShareFile(shareFileInfo: ShareFileInfo) {
        this.shareFileInfo = shareFileInfo
        initView()
        show()
        BusProvider.getInstance().subscribe(this, Action.DEVICE_LIST_REFRESH)
    }

    /**
     * The logged-out branch writes the login string into the empty-state button, and onActionClick
     * later compares against that text to pick its action.
     */
    private fun initView() {
        if (!UserPref.isUiLoggedIn()) {
            binding.tvShareFileEmptyTitle.text =
                BaseAppUtil.getAppContext().getString(R.string.file_share_login_title)
            binding.tvShareFileEmptyButton.text =
                BaseAppUtil.getAppContext().getString(R.string.file_share_login)
            binding.flRvView.visibility = View.GONE
            binding.llShareFileEmpty.visibility = View.VISIBLE
        } else {
            binding.flRvView.visibility = View.VISIBLE
            binding.llShareFileEmpty.visibility = View.GONE
            refreshDeviceList()
        }
        // A null shareFileInfo shows a count of 0 and the formatted size of 0L.
        binding.tvShareFileNum.text = BaseAppUtil.getAppContext()
            .getString(R.string.file_share_send_num, shareFileInfo?.fileNum ?: 0)
        binding.tvShareFileSize.text =
            BaseAppUtil.getAppContext().getString(R.string.file_share_send_size) + StringUtil.formatFileSize(
                shareFileInfo?.fileSize ?: 0L
            )
        binding.ivShareFileClose.setOnClickListener(::onCloseClick)
        binding.tvShareFileEmptyButton.setOnClickListener(::onActionClick)
        binding.tvFileSend.setOnClickListener(::onSendClick)
    }

    private fun onCloseClick(view: View) {
        if (isFinishingOrDestroyed()) return
        dismiss()
    }

    /**
     * Dispatches on the button's current text compared with string resources. Text matching
     * neither resource does nothing, so any change to those strings affects both places.
     */
    private fun onActionClick(view: View) {
        if (isFinishingOrDestroyed()) return
        if (binding.tvShareFileEmptyButton.text == BaseAppUtil.getAppContext()
                .getString(R.string.file_share_login)
        ) {
            val loginServiceManager =
                RouteServiceManager.findProviderByPath(ILoginService::class.java, "/login_module/service/loginService")
            loginServiceManager?.startLoginActivity()
        } else if (binding.tvShareFileEmptyButton.text == BaseAppUtil.getAppContext()
                .getString(R.string.file_share_add_device)
        ) {
            // Adding a device is blocked with a toast when the product does not support that
            // function.
            if (!ProductHelper.isSupportFunction(Center.FunctionID.FUNC_ADD_DEVICE)) {
                ToastUtil.showCenterToastResId(R.string.service_30019)
                return
            }
            ToDeskRouter.navigate("/device_module/activity/addDeviceNew")
        }
    }

    /**
     * -1 means no device is recorded as selected. Only showIndicator sets a real index, and each
     * list rebuild resets it.
     */
    private var selectedIndex = -1

    @SuppressLint("NotifyDataSetChanged")
    private fun refreshDeviceList() {
        deviceList.clear()
        selectedIndex = -1
        hideIndicator()
        val list = MySQLiteOpenHelper.queryAllControlledDevices()
            .filter { it.id.isNullOrBlank().not() && it.id != UserPref.getId() }
        // Online devices with os other than "3" first, then online "3" devices, then offline ones
        val onlineNonIosDevices = list.filter { "1" == it.isOnline && it.os != "3" }
        val onlineIosDevices = list.filter { "1" == it.isOnline && it.os == "3" }
        val offlineDevices = list.filter { "1" != it.isOnline }
        deviceList.addAll(onlineNonIosDevices)
        deviceList.addAll(onlineIosDevices)
        deviceList.addAll(offlineDevices)
        // The layout manager and adapter are reassigned on each rebuild. The full notify is posted
        // so it runs after the current UI work.
        binding.rvShareFileDeviceList.layoutManager = LinearLayoutManager(activity)
        binding.rvShareFileDeviceList.adapter = deviceAdapter
        binding.rvShareFileDeviceList.post(::refreshAdapter)
        // The listener replaces any previous one. It keeps at most one checked bean by unchecking
        // the one at the old index.
        deviceAdapter.setOnItemCheckListener { bean, position ->
            if (bean.isChecked) {
                // The old index is cleared only when it is still inside deviceList. Rebuilding the
                // list resets selectedIndex to -1 and hides the send bar.
                if (selectedIndex != position) {
                    // The old index is copied because selectedIndex is overwritten by the posted
                    // showIndicator before the posted notify could read it.
                    val i = selectedIndex
                    if (i >= 0 && i < deviceList.size) {
                        deviceList[i].isChecked = false
                        binding.rvShareFileDeviceList.post { deviceAdapter.notifyItemChanged(i, "payload_check_change") }
                    }
                }
                // Unchecking only hides the bar and leaves selectedIndex unchanged, so
                // startFileTransport relies on isChecked, not on this index.
                binding.rvShareFileDeviceList.post { showIndicator(position) }
            } else {
                binding.rvShareFileDeviceList.post { hideIndicator() }
            }
        }
    }

    private fun refreshAdapter() {
        deviceAdapter.notifyDataSetChanged()
    }

    private fun showIndicator(position: Int) {
        selectedIndex = position
        binding.flFileSend.visibility = View.VISIBLE
    }

    private fun hideIndicator() {
        binding.flFileSend.visibility = View.GONE
    }

    /**
     * The checks run cheapest first: activity state, double tap, network, then permissions.
     * Failing any check stops the send.
     */
    private fun onSendClick(view: View) {
        if (isFinishingOrDestroyed()) return
        if (ClickUtil.isDoubleClick()) {
            return
        }
        if (!isNetworkAvailable()) return
        // These are the granular media read permissions. All three must be granted before
        // transport starts directly.
        val readGranted = XXPermissions.isGranted(
            context,
            "android.permission.READ_MEDIA_AUDIO",
            "android.permission.READ_MEDIA_VIDEO",
            "android.permission.READ_MEDIA_IMAGES"
        )
        LogX.i(tag, "-->> readGrant = $readGranted")
        if (!readGranted) {
            PermissionUtil.requestPermissions(
                context,
                arrayOf(
                    "android.permission.READ_MEDIA_AUDIO",
                    "android.permission.READ_MEDIA_VIDEO",
                    "android.permission.READ_MEDIA_IMAGES"
                ),
                context.getString(R.string.common_permission_name_sdcard),
                context.getString(R.string.common_permission_info_sdcard),
                object : PermissionUtil.IOnGetPermissions {
                    override fun onDenied() {
                        val permissionName: String =
                            context.getString(R.string.common_write_permission)
                        val title: String = String.format(
                            context.getString(R.string.request_permission),
                            permissionName
                        )
                        ToastUtil.showErrorToast(title)
                    }

                    override fun onGranted(all: Boolean) {
                        LogX.i(
                            tag,
                            "-->>iOnGetPermissionsSuccess,   all = $all"
                        )
                        // A partial grant (all == false) ends silently without starting the
                        // transport.
                        if (all) {
                            startFileTransport()
                        }
                    }
                })
        } else {
            startFileTransport()
        }
    }

    /**
     * The list is rebuilt only while it is empty, so a refresh event never wipes a list the user
     * is already choosing from.
     */
    override fun onBusEvent(eventName: String?, eventArgs: Bundle?) {
        if (eventName == Action.DEVICE_LIST_REFRESH) {
            if (isFinishingOrDestroyed()) return
            if (deviceList.isEmpty()) {
                refreshDeviceList()
            }
        }
    }

    /**
     * Returns false and shows a toast when no network is available.
     */
    private fun isNetworkAvailable(): Boolean {
        if (NetUtils.isNetworkAvailable().not()) {
            ToastUtil.showCenterToastResId(R.string.Alter_Check_Network)
            return false
        }
        return true
    }


    /**
     * Transport needs the mobile file-transfer function plus at least one of the VIP normal, team,
     * game or performance products. Otherwise a purchase guide dialog is shown instead.
     */
    private fun startFileTransport() {
        val productHelper = ProductHelper
        val functionId = Center.FunctionID.FUNC_MOBILE_FILE_TRANS
        val isProductAvailable =
            productHelper.isSupportFunction(functionId) &&
                    (productHelper.isProductAvailable(Center.ProductID.PROD_VIP_NORMAL) || productHelper.isProductAvailable(
                        Center.ProductID.PROD_TEAM
                    )
                            || productHelper.isProductAvailable(
                        Center.ProductID.PROD_GAME
                    ) || productHelper.isProductAvailable(Center.ProductID.PROD_PERF))
        LogX.d(
            tag,
            "onClick_blockFileTransport, isProductAvailable = $isProductAvailable"
        )
        if (isProductAvailable) {
            // These preference changes and the connection reset run even when no device turns out
            // to be checked below.
            UserPref.setSecureConnectEnabled(false)
            UserPref.setRecording(false)
            FileTransControlConnector.getInstance().resetAllConnect()

            if (transportService == null) {
                transportService =
                    RouteServiceManager.findProvider(IFileTransportService::class.java)
            }
            // The target is the first checked bean in deviceList. With none checked, no transport,
            // bus event or callback happens.
            val deviceBean = deviceList.firstOrNull(ControlledDeviceBean::isChecked)
            deviceBean?.let {
                // A copy of the info is stored through setShareFileInfo before transportFile is
                // called.
                shareFileInfo?.let { info -> setShareFileInfo(info.copy()) }
                transportService?.transportFile(
                    it.id,
                    "",
                    ConnectFrom.CONNECT_FROM_SHARE_FILE
                )
                val bundle = Bundle()
                bundle.putString(
                    "bus_start_file_transport_connect_by_detail",
                    it.id
                )
                // The device id travels under the same key string as the event name.
                BusProvider.getInstance().send(
                    "bus_start_file_transport_connect_by_detail",
                    bundle
                )
                callback?.invoke()
            }
        } else {
            PluginDialogUtil.showFunctionGuideBuyDialog(activity, functionId, false, null)
        }
    }

}
