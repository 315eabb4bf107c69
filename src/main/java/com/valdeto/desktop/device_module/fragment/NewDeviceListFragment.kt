/*
 * Shows the device list screen: a header with the user's avatar, nickname, device count, account
 * level icon and an unread-message dot; a search entry; and a tab strip above a ViewPager2 with
 * one page per device group. loadDeviceGroups reads the groups from SQLite into deviceGroupList
 * and wraps them in groupTadList. Both adapters use groupTadList, and selection is synced in both
 * directions: a tab click moves the pager, and a page change highlights the tab. Bus events call
 * scheduleDeviceListUpdate, which debounces through MyHandler; handleDeviceListUpdate then reloads
 * the groups, picks the selected tab, tells child pages over the bus and notifies both adapters.
 * registerBusEvents must run before any update can be scheduled, because it creates the handler.
 */
package com.valdeto.desktop.device_module.fragment

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2

import center.Center

import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.base_fragment.BaseVMVBFragment
import com.valdeto.desktop.common_module.base_view.BaseInputDialog
import com.valdeto.desktop.common_module.base_view.razerdp.basepopup.BasePopupWindow
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.common.executors.AppExecutor
import com.valdeto.desktop.common_module.common.executors.runInMain
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.config.Constant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.router.navigateWithCallback
import com.valdeto.desktop.common_module.router.service.HasStationMsgNotReadCallback
import com.valdeto.desktop.common_module.router.service.IXPushService
import com.valdeto.desktop.common_module.utils.ClickUtil
import com.valdeto.desktop.common_module.utils.JsUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MyAutoSizeUtils
import com.valdeto.desktop.common_module.utils.NetUtils
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.utils.UploadImageUtil
import com.valdeto.desktop.device_module.adapter.GroupTabAdapter
import com.valdeto.desktop.device_module.adapter.GroupTabFragmentAdapter
import com.valdeto.desktop.device_module.bean.ControlledDeviceGroupBean
import com.valdeto.desktop.device_module.bean.DeviceListUpdateBean
import com.valdeto.desktop.device_module.bean.DeviceUpdateBean
import com.valdeto.desktop.device_module.bean.GroupTabBean
import com.valdeto.desktop.device_module.database.MySQLiteOpenHelper
import com.valdeto.desktop.device_module.database.SortUtil
import com.valdeto.desktop.device_module.databinding.FragmentDeviceListNewBinding
import com.valdeto.desktop.device_module.vm.DeviceVm
import com.valdeto.desktop.device_module.widget.CenterLayoutManager
import com.valdeto.desktop.device_module.widget.DeviceListMoreOptionWindow
import com.valdeto.desktop.device_module.widget.DeviceListSearchPopupWindow
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus

import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Route(path = "/device_module/fragment/deviceListNew")
class NewDeviceListFragment : BaseVMVBFragment<DeviceVm, FragmentDeviceListNewBinding>(), IBus.OnBusEventListener {

    /**
     * Tag passed to every LogX call in this fragment.
     */
    private val logTag = "FragmentDeviceListNewBinding"

    /**
     * Both adapters are created lazily in initTabViews and set to null in onDestroyView, so the
     * next onStart builds fresh ones for the new view.
     */
    private var groupTabAdapter: GroupTabAdapter? = null
    private var groupTabFragmentAdapter: GroupTabFragmentAdapter? = null
    /**
     * A new window is built on every showMoreOptionWindow; updateDeviceListViewType pushes the
     * current view type into whichever instance is held here.
     */
    private var moreOptionWindow: DeviceListMoreOptionWindow? = null
    /**
     * Held weakly so this fragment does not keep a dialog alive; dismissInputDialog reads it when
     * an AddGroup result arrives.
     */
    private var inputDialogRef: WeakReference<BaseInputDialog>? = null
    /**
     * Built on the first search click and reused after that; onDestroy dismisses it and drops it.
     */
    private var searchPopupWindow: DeviceListSearchPopupWindow? = null
    /**
     * Created in registerBusEvents; until then scheduleDeviceListUpdate quietly drops requests.
     */
    private var handler: MyHandler? = null

    // 设备数量阈值：达到此数量默认显示列表视图
    private val deviceCountThreshold = 4

    /**
     * Message code that tags debounced list updates, so hasMessages and removeMessages only touch
     * these messages.
     */
    private val updateMessageWhat = 256

    /**
     * Also used as the wait between collapsing the app bar and showing the search popup.
     */
    private val updateDelayMillis = 100L // 只关心最后一次

    // 设备组数据列表
    private val deviceGroupList = mutableListOf<ControlledDeviceGroupBean>()

    // Tab数据列表
    private val groupTadList = mutableListOf<GroupTabBean>()

    // ==================== Lifecycle Methods ====================

    override fun onStart() {
        // Runs each time the fragment starts, so the header is refreshed from UserPref on every
        // return to this screen.
        super.onStart()
        initViewsOnStart()
    }

    /**
     * registerBusEvents subscribes to the bus and creates the handler before the first
     * loadDeviceGroups. On that first load groupTadList is still empty, so the read-only group
     * starts out as the selected tab.
     */
    override fun onViewCreatedFinish(view: View, savedInstanceState: Bundle?) {
        initConnectRecord()
        registerBusEvents()
        observeDeviceUpdates()
        loadDeviceGroups()
        initClickListener()
    }

    /**
     * Checks for unread station messages again every time the screen resumes.
     */
    override fun onResume() {
        super.onResume()
        updateNotifyView()
    }

    /**
     * Only acts when the fragment becomes visible again, and only when the selected tab is a
     * read-only group (readOnly == "1"). It then sends that group's id to the child page over the
     * bus; for any other selected tab nothing is sent.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        //fragment显示的时候调用子fragment banner上报接口
        if (!hidden) {
            val tabBean: GroupTabBean? = groupTadList.firstOrNull {
                it.isCheck && "1" == it.controlledDeviceGroupBean.groupBean.readOnly
            }
            if (tabBean != null) {
                LogX.i(logTag, "onHiddenChanged()," +
                        "  调用设备页banner上报接口")
                BusProvider.getInstance().send("notify_sub_report_banner_show",Bundle().apply {
                    putString("notify_sub_report_banner_show",tabBean.controlledDeviceGroupBean.groupBean.groupId)
                })
            }
        }
    }

    /**
     * Detaches both adapters from the views being destroyed and nulls them, so initTabViews
     * recreates them on the next onStart. Bus listening also stops here, so events that arrive
     * while no view exists are ignored.
     */
    override fun onDestroyView() {
        // 清理RecyclerView的adapter
        binding.deviceListLayout.groupTagList.adapter = null
        // 清理ViewPager2的adapter
        binding.deviceListLayout.viewPager.adapter = null
        groupTabAdapter = null
        groupTabFragmentAdapter = null
        BusProvider.getInstance().unsubscribe(this)
        super.onDestroyView()
    }

    /**
     * Removing every pending handler message keeps a debounced update from firing after
     * destruction. The search popup is dismissed before its reference is cleared.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 清理设备缓存
        viewModel.clearDeviceCache()
        moreOptionWindow = null
        inputDialogRef = null
        searchPopupWindow?.let {
            it.dismiss()
            searchPopupWindow = null
        }
        handler?.removeCallbacksAndMessages(null)
    }

    /**
     * Resizes the page for tablet or phone, refreshes the header, then sets up the tabs if their
     * adapters do not exist yet.
     */
    private fun initViewsOnStart() {
        // 调整Pad布局尺寸
        val isPad = ScreenUtil.isPad(context)
        MyAutoSizeUtils.resizeViewToPad(isPad, binding.deviceListLayout.pageLayout)
        refreshUserInfo()
        initTabViews()
    }

    /**
     * Set to -1 until loadDeviceGroups reads the saved preference; after that it holds
     * ControlledDeviceGroupBean.viewTypeList or viewTypeCard, and onFirstOption flips it.
     */
    private var deviceListViewType = -1

    /**
     * Does its work only when the adapters are null: on the first start, or after onDestroyView
     * has cleared them. Otherwise it returns without changing anything.
     */
    private fun initTabViews() {
        // 初始化Tab适配器
        if (groupTabAdapter == null) {
            groupTabAdapter = GroupTabAdapter(groupTadList, object : GroupTabAdapter.GroupTabAdapterCallback {
                override fun onTabSelected(position: Int) {
                    LogX.i(logTag, "onItemClick,  position = $position")
                    // Switches page without animation. onPageSelected below then updates the tab
                    // highlight, so both directions go through one path.
                    binding.deviceListLayout.viewPager.setCurrentItem(position, false)
                }
            })
            binding.deviceListLayout.groupTagList.layoutManager = CenterLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            binding.deviceListLayout.groupTagList.adapter = groupTabAdapter
        }

        // 初始化ViewPager2
        if (groupTabFragmentAdapter == null) {
            groupTabFragmentAdapter = GroupTabFragmentAdapter(this, groupTadList)
            binding.deviceListLayout.viewPager.adapter = groupTabFragmentAdapter
            // 监听页面切换，同步更新Tab选中状态
            binding.deviceListLayout.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                }

                // Fires for both swipes and programmatic setCurrentItem calls. It keeps the tab
                // highlight matched to the page and scrolls the tab strip to show that tab.
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    LogX.i(logTag, "onPageSelected,  position = $position")
                    groupTabAdapter?.setCurrentTab(position)
                    binding.deviceListLayout.groupTagList.smoothScrollToPosition(position)
                }
            })
            // Has no visible effect unless a more-options window already exists, because
            // updateDeviceListViewType only forwards the type to it.
            updateDeviceListViewType()
        }
    }

    /**
     * 刷新用户信息
     */
    private fun refreshUserInfo() {
        // Every header field is re-read from UserPref or ProductHelper on each call, so calling
        // this again after a bus event picks up new values.
        updateHeadImage(UserPref.getHeadimg())
        updateAccountLevelIcon()
        updateNotifyView()
        binding.userInfoLayout.userNameText.text = UserPref.getNickname()
        updateDeviceCountText()
    }

    /**
     * 绑定点击事件
     */
    private fun initClickListener() {
        // The avatar, the nickname and the device count text all open the same personal info page.
        binding.userInfoLayout.headIcon.setOnClickListener { onAvatarClick(it) }
        binding.userInfoLayout.userNameText.setOnClickListener { onNicknameClick(it) }
        binding.userInfoLayout.deviceSizeText.setOnClickListener { onAccountClick(it) }
        binding.userInfoLayout.accountLevelIcon.setOnClickListener { onLoadingClick(it) }
        binding.userInfoLayout.scanCodeIcon.setOnClickListener { onQrdClick(it) }
        binding.userInfoLayout.notifyMsgIcon.setOnClickListener { onStationMessageClick(it) }
        binding.searchLayout.searchLayout.setOnClickListener { onSearchClick(it) }
        binding.searchLayout.addDeviceIcon.setOnClickListener { onAddMoreClick(it) }
        binding.deviceListLayout.groupView.setOnClickListener { onMoreOptionsClick(it) }
    }

    /**
     * 观察设备更新
     */
    private fun observeDeviceUpdates() {
        // Callbacks are registered with the view model before its LiveData is observed. Observing
        // with viewLifecycleOwner stops delivery when the view is destroyed.
        viewModel.registerCallbacks()
        viewModel.getDeviceUpdates().observe(viewLifecycleOwner, Observer<DeviceUpdateBean> { evt ->
            // 只处理类型为 17 的设备更新事件
            if (evt != null && evt.type == 17) {
                handleDeviceUpdate(evt)
            }
        })
    }

    /**
     * 处理设备更新
     */
    private fun handleDeviceUpdate(evt: DeviceUpdateBean) {
        // A null result or a result of any other type is ignored. AddGroup shows a success toast
        // and closes the input dialog on the UI thread; ResultMsg passes the server's code and
        // message to the error toast.
        evt.result?.let { payload ->
            when (payload) {
                is Center.AddGroup -> {
                    ToastUtil.showCenterToastResId(com.valdeto.desktop.device_module.R.string.Alert_Add_Success)
                    activity?.runOnUiThread { dismissInputDialog() }
                }

                is Center.ResultMsg -> {
                    ToastUtil.showServiceErrorOrFallback(payload.code, payload.msg)
                }
            }
        }
    }

    /**
     * ClickUtil.isDoubleClick drops a tap that comes too soon after the previous one, so repeated
     * taps open only one page.
     */
    private fun onAvatarClick(view: View) {
        if (ClickUtil.isDoubleClick()) {
            return
        }
        navigateWithCallback(this, "/myprofile_module/activity/personalInfo")
    }

    private fun onNicknameClick(view: View) {
        if (ClickUtil.isDoubleClick()) {
            return
        }
        navigateWithCallback(this, "/myprofile_module/activity/personalInfo")
    }

    private fun onAccountClick(view: View) {
        if (ClickUtil.isDoubleClick()) {
            return
        }
        navigateWithCallback(this, "/myprofile_module/activity/personalInfo")
    }

    /**
     * Opens the H5 payment page only when the double-tap check passes and the network is
     * connected; otherwise it shows a toast and returns.
     */
    private fun onLoadingClick(view: View) {
        if (ClickUtil.isDoubleClick()) {
            LogX.d(logTag, "多次重复点击 ...")
            return
        }

        if (!NetUtils.isNetworkConnected()) {
            ToastUtil.showCenterToastResId(R.string.Alter_Check_Network)
            return
        }
        JsUtil.startH5Pay(JsUtil.ADDRESS_TODESK_LOADING, "")
    }

    private fun onQrdClick(view: View) {
        if (ClickUtil.isDoubleClick()) {
            return
        }
        // Request code 6 matches the first branch of onActivityResult, which only acts when the
        // result code is also 6.
        ToDeskRouter.startFragmentForResult(
            this,
            "/myprofile_module/activity/newQrd",
            6, Bundle().apply {
                putBoolean("NeedFinish", false)
                putBoolean("NeedCheckQRD", true)
            }
        )
    }

    private fun onStationMessageClick(view: View) {
        // Unlike the other header actions, this one has no double-click guard.
        ToDeskRouter.navigate("/xpush_module/activity/stationMessage", null)
    }

    /**
     * The popup is built once, and outside touches do not dismiss it. Its dismiss listener expands
     * the app bar again. Each click collapses the bar first, then shows the popup and focuses the
     * input after updateDelayMillis (100 ms), inside lifecycleScope, so the delayed call is
     * cancelled if the lifecycle ends.
     */
    private fun onSearchClick(view: View) {
        activity?.let {
            if (searchPopupWindow == null) {
                searchPopupWindow = DeviceListSearchPopupWindow(it, viewModel).apply {
                    setPopupGravity(49)
                    setOutSideDismiss(false)
                    setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                        override fun onDismiss() {
                            this@NewDeviceListFragment.binding.appBar.setExpanded(true)
                        }
                    })
                }
            }
            binding.appBar.setExpanded(false)
            lifecycleScope.launch(Dispatchers.Main) {
                delay(updateDelayMillis)
                searchPopupWindow?.showPopupWindow()
                searchPopupWindow?.focusSearchInput()
            }
        }
    }

    private fun onAddMoreClick(view: View) {
        showMoreOptionWindow()
    }

    private fun onMoreOptionsClick(view: View) {
        showMoreOptionWindow()
    }

    /**
     * 添加设备分组
     */
    private fun addGroupByName(groupName: String) {
        //过滤有同名的分组不能添加
        val findGroup = MySQLiteOpenHelper.findGroupByName(groupName)
        if (findGroup != null) {
            // 已存在同名分组，提示并不提交
            ToastUtil.showCenterText(getString(com.valdeto.desktop.device_module.R.string.service_10029))
            return
        }
        viewModel.addGroup(groupName)
    }

    /**
     * Builds a new window each time, so the view type shown comes from deviceListViewType at the
     * moment the window opens.
     */
    private fun showMoreOptionWindow() {
        moreOptionWindow = DeviceListMoreOptionWindow(context, object : DeviceListMoreOptionWindow.OnCallback {
            override fun onFirstOption() {
                // 切换列表类型并通知子Fragment
                deviceListViewType = if (deviceListViewType == ControlledDeviceGroupBean.viewTypeList) {
                    deviceGroupList.forEach {
                        it.viewType = ControlledDeviceGroupBean.viewTypeCard
                    }
                    ControlledDeviceGroupBean.viewTypeCard
                } else {
                    deviceGroupList.forEach {
                        it.viewType = ControlledDeviceGroupBean.viewTypeList
                    }
                    ControlledDeviceGroupBean.viewTypeList
                }
                LogX.i(logTag, "视图类型按钮点击,  currentDeviceListViewType = $deviceListViewType")
                updateDeviceListViewType()
                //保存设备类型
                MmkvManager.getProcessor("accountPref").putInt("device_view_type_${UserPref.getPhone()}", deviceListViewType)
                //通知组件更新数据
                notifySubFragmentsRefresh()
            }

            override fun onSecondOption() {
                // The group manage page and the add device page are both gated by FUNC_ADD_DEVICE;
                // when it is unsupported, the user gets the service_30019 toast instead.
                if (!ProductHelper.isSupportFunction(Center.FunctionID.FUNC_ADD_DEVICE)) {
                    ToastUtil.showCenterToastResId(com.valdeto.desktop.device_module.R.string.service_30019)
                    return
                }
                ToDeskRouter.navigate("/device_moudle/activity/groupManage")
            }

            override fun onThirdOption() {
                if (!ProductHelper.isSupportFunction(Center.FunctionID.FUNC_ADD_DEVICE)) {
                    ToastUtil.showCenterToastResId(com.valdeto.desktop.device_module.R.string.service_30019)
                    return
                }
                ToDeskRouter.navigate("/device_module/activity/addDeviceNew")
            }
        })
        // Sets the window's current type before showing it, anchored to the group view.
        updateDeviceListViewType()
        moreOptionWindow?.setPopupGravity(80)
        moreOptionWindow?.showPopupWindow(binding.deviceListLayout.groupView)
    }

    /**
     * The first available product wins, in this order: game, standard VIP, team, performance, then
     * free as the fallback. Standard VIP and team share the same icon. Nothing changes when there
     * is no context.
     */
    private fun updateAccountLevelIcon() {
        context?.let { context ->
            val isGameType = ProductHelper.isProductAvailable(Center.ProductID.PROD_GAME)
            if (isGameType) {
                binding.userInfoLayout.accountLevelIcon.setImageResource(com.valdeto.desktop.device_module.R.drawable.ic_device_list_account_level_game)
                return
            }
            val isVipNormal = ProductHelper.isProductAvailable(Center.ProductID.PROD_VIP_NORMAL)
            if (isVipNormal) {
                binding.userInfoLayout.accountLevelIcon.setImageResource(com.valdeto.desktop.device_module.R.drawable.ic_device_list_account_level_standard)
                return
            }
            val isTeamType = ProductHelper.isProductAvailable(Center.ProductID.PROD_TEAM)
            if (isTeamType) {
                binding.userInfoLayout.accountLevelIcon.setImageResource(com.valdeto.desktop.device_module.R.drawable.ic_device_list_account_level_standard)
                return
            }
            val isPerformType = ProductHelper.isProductAvailable(Center.ProductID.PROD_PERF)
            if (isPerformType) {
                binding.userInfoLayout.accountLevelIcon.setImageResource(com.valdeto.desktop.device_module.R.drawable.ic_device_list_account_level_pref)
                return
            }
            binding.userInfoLayout.accountLevelIcon.setImageResource(com.valdeto.desktop.device_module.R.drawable.ic_device_list_account_level_free)
        }
    }

    private fun updateDeviceListViewType() {
        LogX.i(logTag, "updateDeviceListViewType,  currentDeviceListViewType = $deviceListViewType")
        moreOptionWindow?.applyGroupType(deviceListViewType)
    }

    /**
     * Example: with 5 machines and a total of 10, the text is "5/10" when
     * EnumClientType.Client_ToDeskIn.getType() is 3, and "5" otherwise. The text is filled into
     * the device_list_num string.
     */
    private fun updateDeviceCountText() {
        if (isActivityGone()) {
            return
        }
        var deviceNumText = if (EnumClientType.Client_ToDeskIn.getType() == 3) {
            val deviceTotalNum = ProductHelper.getDeviceTotalNum()
            "${UserPref.getMachinesCount()}/$deviceTotalNum"
        } else {
            UserPref.getMachinesCount().toString()
        }
        binding.userInfoLayout.deviceSizeText.text = String.format(getString(com.valdeto.desktop.device_module.R.string.device_list_num), deviceNumText)
    }

    /**
     * A blank value shows the default avatar. Otherwise Glide loads the image with 8dp rounded
     * corners, a placeholder and full disk caching; for example "a/b.png" becomes
     * Constant.imageBaseUrl + "a/b.png".
     */
    private fun updateHeadImage(uri: String) {
        LogX.print(logTag, "updateHeadImage  uri = $uri")
        if (isActivityGone()) return
        if (uri.isNotBlank()) {
            val requestOptions = RequestOptions().apply(RequestOptions.bitmapTransform(RoundedCorners(ScreenUtil.dp2px(context, 8f)))).placeholder(com.valdeto.desktop.device_module.R.drawable.icon_login_head_default).diskCacheStrategy(DiskCacheStrategy.ALL)
            // http, https, file: and content: URIs load as they are; any other value is treated as a
            // relative path under imageBaseUrl.
            if (uri.startsWith("http://", ignoreCase = true) || uri.startsWith("https://", ignoreCase = true) || uri.startsWith("file:") || uri.startsWith("content:")) {
                Glide.with(this).load(uri).apply(requestOptions).into(binding.userInfoLayout.headIcon)
            } else {
                Glide.with(this).load(Constant.imageBaseUrl + uri).apply(requestOptions).into(binding.userInfoLayout.headIcon)
            }
        } else {
            binding.userInfoLayout.headIcon.setImageResource(com.valdeto.desktop.device_module.R.drawable.icon_login_head_default)
        }
    }

    /**
     * Short-circuits in order, so requireActivity is only reached once the binding is ready and
     * activity is non-null. Callers use it to skip view work during teardown.
     */
    private fun isActivityGone(): Boolean {
        return !isBindingReady() || activity == null || requireActivity().isFinishing || requireActivity().isDestroyed
    }

    /**
     * Looks up the station message service by route path and does nothing if it is not found. The
     * callback's result goes through runInMain, so the red dot's visibility is always changed on
     * the main thread.
     */
    private fun updateNotifyView() {
        LogX.i(logTag, "updateNotifyView()")
        context?.let {
            val xPushService = RouteServiceManager.findProviderByPath(IXPushService::class.java, "/xpush_module/service/stationMessage")
            xPushService?.queryUnreadStationMsg(it, object : HasStationMsgNotReadCallback {
                override fun onHasUnreadStationMsg(hasUnreadStationMsg: Boolean) {
                    runInMain {
                        if (hasUnreadStationMsg) {
                            binding.userInfoLayout.redDotView.visibility = View.VISIBLE
                        } else {
                            binding.userInfoLayout.redDotView.visibility = View.GONE
                        }
                    }
                }
            })
        }
    }

    private fun dismissInputDialog() {
        // Does nothing if no dialog was stored or the dialog has already been garbage collected.
        inputDialogRef?.get()?.dismissAllowingStateLoss()
    }

    override fun getCustomTitleBar(): View {
        return binding.topLayout
    }

    /**
     * Request 6 forwards the scanned cast details over the bus, using "" for any missing extra.
     * Request 10001 with RESULT_OK saves the picked image URI, starts the upload, and reloads the
     * avatar from the value just saved.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogX.i(logTag, "onActivityResult,  requestCode = $requestCode  resultCode = $resultCode")
        when (requestCode) {
            6 -> {
                if (resultCode == 6) {
                    val castMagicCode = data?.getStringExtra("CAST_MAGIC_CODE") ?: ""
                    val castScannedId = data?.getStringExtra("CAST_SCANNED_ID") ?: ""
                    val castDeviceName = data?.getStringExtra("CAST_DEVICE_NAME") ?: ""
                    val bundle = Bundle().apply {
                        putString("CAST_MAGIC_CODE", castMagicCode)
                        putString("CAST_SCANNED_ID", castScannedId)
                        putString("CAST_DEVICE_NAME", castDeviceName)
                    }
                    BusProvider.getInstance().send("bus_qr_activity_result", bundle)
                }
            }

            10001 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val imageUri = data!!.data ?: return
                    LogX.i(logTag, "onActivityResult,  uri = $imageUri")
                    UserPref.saveHeadImg(imageUri.toString())
                    UploadImageUtil.uploadFile(imageUri)
                    val headImg = UserPref.getHeadimg()
                    updateHeadImage(headImg)
                }
            }
        }
    }

    /**
     * Re-runs the tablet or phone resize after rotation or a window size change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val isPad = ScreenUtil.isPad(context)
        MyAutoSizeUtils.resizeViewToPad(isPad, binding.deviceListLayout.pageLayout)
    }

    /**
     * USER_LOGIN and the four device or group events only act for subscribed users. Their list
     * reloads are debounced, while the device count text updates immediately. notify_add_group
     * passes the new group's int id so that group's tab gets selected.
     */
    override fun onBusEvent(event: String?, args: Bundle?) {
        LogX.i(logTag, "onBusEvent,  event = $event   currentThread = ${Thread.currentThread().name}")
        when (event) {
            Action.USER_LOGIN -> {
                if (UserPref.isSubscribed()) {
                    if (isAdded) {
                        refreshUserInfo()
                    }
                    scheduleDeviceListUpdate(isUserLogin = true, isAddGroup = false)
                }
            }

            Action.DEVICE_LIST_CHANGED, Action.DEVICE_LIST_REFRESH, Action.DEVICE_CHANGED, Action.GROUP_CHANGED -> {
                if (UserPref.isSubscribed()) {
                    updateDeviceCountText()
                    scheduleDeviceListUpdate(isUserLogin = false, isAddGroup = false)
                }
            }

            Action.USER_INFO_CHANGED -> {
                refreshUserInfo()
            }

            "notify_add_group" -> {
                args?.let {
                    scheduleDeviceListUpdate(isUserLogin = false, isAddGroup = true, addGroupId = it.getInt("notify_add_group"))
                }
            }

            "update_user_avatar" -> {
                val headImg = UserPref.getHeadimg()
                updateHeadImage(headImg)
            }

            "bus_update_station_message" -> {
                updateNotifyView()
            }
        }
    }

    /**
     * Posts to the main looper and holds the fragment weakly, so a pending message does not keep
     * it alive. A message whose fragment has been collected is dropped.
     */
    class MyHandler(fragment: NewDeviceListFragment) : Handler(Looper.getMainLooper()) {
        private var fragmentRef: WeakReference<NewDeviceListFragment>? = WeakReference(fragment)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Only messages built by scheduleDeviceListUpdate are posted to this handler, so obj
            // is always a DeviceListUpdateBean.
            val evt = msg.obj as DeviceListUpdateBean
            fragmentRef?.get()?.handleDeviceListUpdate(evt)
        }
    }

    /**
     * 调度设备列表更新
     * 使用防抖机制避免频繁刷新
     */
    private fun scheduleDeviceListUpdate(isUserLogin: Boolean, isAddGroup: Boolean, addGroupId: Int = 0) {
        // Example: a login event followed within 100 ms by a device change leaves only the second
        // message, so the update runs with isUserLogin false. Only the last request's flags are
        // kept.
        handler?.let { safeHandler ->
            // 移除之前的消息，实现防抖
            if (safeHandler.hasMessages(updateMessageWhat)) {
                safeHandler.removeMessages(updateMessageWhat)
            }

            val event = DeviceListUpdateBean(isUserLogin, isAddGroup, addGroupId)
            val msg = Message.obtain().apply {
                what = updateMessageWhat
                obj = event
            }
            safeHandler.sendMessageDelayed(msg, updateDelayMillis)
        }
    }

    /**
     * 处理设备列表更新
     * 由 Handler 在主线程延迟调用
     */
    private fun handleDeviceListUpdate(evt: DeviceListUpdateBean) {
        // 检查Activity状态，避免在Activity销毁后操作
        if (isActivityGone()) return
        // 重新加载设备组数据
        loadDeviceGroups()
        // After a login the first tab, which is the read-only group when one exists, is selected
        // no matter what was selected before.
        if (evt.isUserLogin) {
            groupTadList.forEach {
                it.isCheck = false
            }
            groupTadList[0].isCheck = true
        }
        //判断是否是新增设备分组操作，不是的话就刷新当前选中的子Fragment，如果是新增分组就刷新新添加的分组页面用户可以直接看到分组
        if (!evt.isAddGroup) {
            for (i in 0 until groupTadList.size) {
                if (groupTadList[i].isCheck) {
                    LogX.i(logTag, "当前子Fragment选中的下标,  groupTadList[$i] = ${groupTadList[i].controlledDeviceGroupBean.groupBean.name}")
                    //刷新当前选中的子Fragment
                    binding.deviceListLayout.viewPager.setCurrentItem(i, false)
                    break
                }
            }
        } else {
            // Group ids are strings, converted with toInt to compare against the int from the bus
            // event. If no id matches, every tab ends up unchecked and the pager does not move.
            for (i in 0 until groupTadList.size) {
                if (groupTadList[i].controlledDeviceGroupBean.groupBean.groupId.toInt() == evt.addGroupId) {
                    groupTadList[i].isCheck = true
                    binding.deviceListLayout.viewPager.setCurrentItem(i, false)
                } else {
                    groupTadList[i].isCheck = false
                }
            }
        }
        //通知组件更新数据
        notifySubFragmentsRefresh()
        // 刷新Tab和页面适配器
        groupTabAdapter?.notifyDataSetChanged()
        groupTabFragmentAdapter?.notifyDataSetChanged()
    }

    /**
     * Order of the result: the read-only group first, the remaining groups sorted by SortUtil,
     * then the query's first row last. Example: a query of [A, R(readOnly), C, B] gives [R,
     * sorted(C, B), A].
     */
    private fun loadDeviceGroups() {
        deviceGroupList.clear()
        val queryList = MySQLiteOpenHelper.queryDeviceGroups()
        val lastGroup = queryList[0]
        queryList.removeAt(0)
        // 加入默认分组
        var defaultGroup: ControlledDeviceGroupBean? = null
        queryList.forEach {
            if ("1" == it.groupBean.readOnly) {
                // Every read-only group gets the DList_tag_Device name, but only the last one
                // found becomes defaultGroup and moves to the front; any others stay in the sorted
                // part.
                it.groupBean.groupName = getString(com.valdeto.desktop.device_module.R.string.DList_tag_Device)
                defaultGroup = it
            }
        }
        if (defaultGroup != null) {
            queryList.remove(defaultGroup)
            deviceGroupList.add(0, defaultGroup!!)
        }
        val sortGroupList = SortUtil.sortGroupsByNamePriority(queryList)
        deviceGroupList.addAll(sortGroupList)
        deviceGroupList.add(lastGroup)
        // A saved value of -1 means no choice yet, so the device count decides: 4 or more machines
        // use list view and 3 or fewer use card view. A saved value that is not list is treated as
        // card.
        deviceListViewType = MmkvManager.getProcessor("accountPref").getInt("device_view_type_${UserPref.getPhone()}", -1)
        if (deviceListViewType < 0) {
            if (UserPref.getMachinesCount() >= deviceCountThreshold) {
                // 设备数量 >= 阈值：默认使用列表视图
                deviceGroupList.forEach {
                    it.viewType = ControlledDeviceGroupBean.viewTypeList
                }
                deviceListViewType = ControlledDeviceGroupBean.viewTypeList
            } else {
                deviceGroupList.forEach {
                    it.viewType = ControlledDeviceGroupBean.viewTypeCard
                }
                deviceListViewType = ControlledDeviceGroupBean.viewTypeCard
            }
        } else {
            deviceGroupList.forEach {
                val deviceListViewType = if (deviceListViewType == ControlledDeviceGroupBean.viewTypeList) ControlledDeviceGroupBean.viewTypeList else ControlledDeviceGroupBean.viewTypeCard
                it.viewType = deviceListViewType
            }
        }
        // 更新Tab数据，保留原有的选中状态
        if(groupTadList.isNotEmpty()){
            val newGroupTabList = mutableListOf<GroupTabBean>()
            deviceGroupList.forEach {
                newGroupTabList.add(GroupTabBean(it,false))
            }
            var haveSelected = false
            newGroupTabList.forEach { newTabBean ->
                groupTadList.forEach { oldTabBean ->
                    if (oldTabBean.controlledDeviceGroupBean.groupBean.groupId == newTabBean.controlledDeviceGroupBean.groupBean.groupId) {
                        newTabBean.isCheck = oldTabBean.isCheck
                        //通知更新数据
                        BusProvider.getInstance().send("notify_sub_fragment_update_data",Bundle().apply {
                            putString("notify_sub_fragment_update_data_key",newTabBean.controlledDeviceGroupBean.groupBean.groupId)
                            putParcelable("notify_sub_fragment_update_data",newTabBean.controlledDeviceGroupBean)
                        })
                    }
                }
                if (newTabBean.isCheck){
                    haveSelected = true
                }
            }
            groupTadList.clear()
            groupTadList.addAll(newGroupTabList)
            if (!haveSelected){
                //没有选中的就选定第一个
                groupTadList[0].isCheck = true
            }
        }else{
            // On the first load, every read-only group starts checked.
            deviceGroupList.forEach {
                if ("1" == it.groupBean.readOnly) {
                    groupTadList.add(GroupTabBean(it, true))
                } else {
                    groupTadList.add(GroupTabBean(it, false))
                }
            }
        }
    }

    /**
     * 通知子fragment更新数据列表显示类型
     */
    private fun notifySubFragmentsRefresh() {
        // Sends one bus message per tab, keyed by group id and carrying that group's bean with its
        // current view type.
        for (i in 0 until groupTadList.size) {
            BusProvider.getInstance().send("notify_sub_fragment_refresh_view",Bundle().apply {
                putString("notify_sub_fragment_refresh_view_key",groupTadList[i].controlledDeviceGroupBean.groupBean.groupId)
                putParcelable("notify_sub_fragment_refresh_view",groupTadList[i].controlledDeviceGroupBean)
            })
        }
    }

    /**
     * Deletes expired connection records on an IO thread so the database work stays off the main
     * thread.
     */
    private fun initConnectRecord() {
        // 在IO线程清理连接记录
        AppExecutor.runInIO {
            MySQLiteOpenHelper.deleteExpiredConnectRecords()
        }
    }


    private fun registerBusEvents() {
        // The subscribed events match the branches of onBusEvent; the handler is created right
        // after, so debounced updates can be scheduled from then on.
        BusProvider.getInstance().subscribe(this,Action.USER_LOGIN, Action.DEVICE_LIST_CHANGED, Action.DEVICE_LIST_REFRESH, Action.DEVICE_CHANGED, Action.GROUP_CHANGED, Action.USER_INFO_CHANGED, "notify_add_group", "update_user_avatar", "bus_update_station_message")
        handler = MyHandler(this)
    }

    override fun createViewModel(): DeviceVm {
        return DeviceVm()
    }

    override fun createBinding(): FragmentDeviceListNewBinding {
        return FragmentDeviceListNewBinding.inflate(layoutInflater)
    }

}
