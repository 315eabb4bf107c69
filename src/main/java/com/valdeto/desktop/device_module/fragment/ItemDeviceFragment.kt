/*
 * Shows one group of controlled devices as a vertical list, built from a group bean passed in the
 * fragment arguments. refreshDeviceList fills the shared deviceList from that group, may insert a
 * once-a-day banner row, and moves the user's own device to the top. The adapter is given that
 * same list object, so bus events that carry a new group rebuild the list and then notify the
 * adapter. Each event carries a group id and is ignored unless it matches this fragment's group.
 * Tapping a locked device checks the remaining unlock quota and either asks to confirm an unlock
 * or opens a purchase flow or a limit dialog.
 */
package com.valdeto.desktop.device_module.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import center.Center
import com.valdeto.desktop.common_module.base_fragment.BaseVMVBFragment
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.protobean.ControlledDeviceBean
import com.valdeto.desktop.common_module.newstat.AdBannerHitDataUtil
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.setting.getAdBanner
import com.valdeto.desktop.common_module.utils.ClickUtil
import com.valdeto.desktop.common_module.utils.DialogUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.NetUtils
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.device_module.R
import com.valdeto.desktop.device_module.adapter.DeviceItemAdapter
import com.valdeto.desktop.device_module.bean.ControlledDeviceGroupBean
import com.valdeto.desktop.device_module.database.MySQLiteOpenHelper
import com.valdeto.desktop.device_module.databinding.FragmentItemDeviceBinding
import com.valdeto.desktop.device_module.vm.DeviceVm
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.desktop.product_module.dialog.DeviceListLimitDialog
import com.valdeto.desktop.product_module.utils.ProductPayUtil
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import java.util.Calendar

/**
 * Listens on the event bus from onViewCreatedFinish until onDestroy.
 */
class ItemDeviceFragment : BaseVMVBFragment<DeviceVm, FragmentItemDeviceBinding>(),
    IBus.OnBusEventListener {
    /**
     * Stays null until the arguments are read, and is later replaced by update or refresh events;
     * every use is null-safe, so a missing argument leaves the list empty.
     */
    private var deviceGroup: ControlledDeviceGroupBean? = null
    private var adapter: DeviceItemAdapter? = null

    /**
     * The same list object is handed to the adapter; refreshDeviceList clears and refills it in
     * place rather than reassigning it.
     */
    private val deviceList = mutableListOf<ControlledDeviceBean>()

    /**
     * 是否插入了 Banner，用于上报展示统计
     */
    private var hasBanner = false
    /**
     * Image URL of the last inserted banner, sent along with each show report.
     */
    private var bannerImageUrl = ""
    override fun createBinding(): FragmentItemDeviceBinding =
        FragmentItemDeviceBinding.inflate(layoutInflater)

    override fun createViewModel(): DeviceVm = DeviceVm()

    /**
     * Order matters: the group must be read before refreshDeviceList, and the list is filled
     * before the adapter is built, so the first layout already has rows.
     */
    override fun onViewCreatedFinish(view: View, savedInstanceState: Bundle?) {
        deviceGroup = arguments?.getParcelable("key_argument")
        registerBusEvents()
        refreshDeviceList()
        initRecyclerView()
    }

    /**
     * Does nothing without a context, because the pad or phone check for the banner image needs
     * one.
     */
    private fun refreshDeviceList() {
        if (context == null) {
            return
        }
        deviceGroup?.let { group ->
            deviceList.clear()
            deviceList.addAll(group.deviceBeans)
            // A banner is added only for groups whose readOnly flag is the string "1", and only
            // when the stored day-of-year differs from today's.
            if ("1" == group.groupBean.readOnly) {
                val adBanner = getAdBanner()
                if (adBanner != null) {
                    val dayOfYear = UserPref.getDayOfYearDeviceBanner()
                    val today: Int = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
                    if (adBanner.deviceListBanner != null && dayOfYear != today) {
                        // The banner travels as a device bean with the id "advert_banner_device":
                        // headPortrait holds the image URL, ip the jump link and state the jump
                        // type.
                        val bean =
                            ControlledDeviceBean.getBeanForUpdateDeviceOnOffline("advert_banner_device", "")
                        bean.headPortrait = if (ScreenUtil.isPad(context)) {
                            adBanner.deviceListBanner?.imageUrlPad
                        } else {
                            adBanner.deviceListBanner?.imageUrlPhone
                        }
                        bean.ip = adBanner.deviceListBanner?.jumpLink
                        // A string template turns a null jumpType into the text "null".
                        bean.state = "${adBanner.deviceListBanner?.jumpType}"
                        hasBanner = true
                        bannerImageUrl = bean.headPortrait

                        // The banner goes third when at least two devices exist, otherwise at the
                        // end: with 5 devices it lands at index 2, and with 1 device at index 1.
                        if (deviceList.size >= 2) {
                            deviceList.add(2, bean)
                        } else {
                            deviceList.add(bean)
                        }
                    }
                }
            }
            // If several entries match UserPref.getId(), the last match wins. Moving it to index 0 runs
            // after the banner insert, so the banner position can shift by one.
            var myDeviceItem: ControlledDeviceBean? = null
            deviceList.forEach {
                if (UserPref.getId() == it.id) {
                    myDeviceItem = it
                }
            }
            if (myDeviceItem != null) {
                // remove drops the first element equal to the match, and that same object is then
                // placed at index 0.
                deviceList.remove(myDeviceItem)
                deviceList.add(0, myDeviceItem!!)
            }

            // 追加“加入本机”条目
            if (UserPref.getMachinesCount() == 1 && myDeviceItem != null) {
                val bean =
                    ControlledDeviceBean.getBeanForUpdateDeviceOnOffline("only_local_device", "")
                // Added only when the account has exactly one machine and that machine is in this
                // group.
                deviceList.add(bean)
            }
        }
    }

    private fun registerBusEvents() {
        // The update key rebuilds the whole list, the refresh-view key only swaps the group and
        // its view type, and the banner key only reports a show.
        BusProvider.getInstance().subscribe(
            this,
            "notify_sub_fragment_update_data",
            "notify_sub_fragment_refresh_view",
            "notify_sub_report_banner_show",
        )
    }

    private fun initRecyclerView() {
        adapter = context?.let { context ->
            DeviceItemAdapter(context, deviceList).apply {
                // A tap on a remote device in state "0" starts the unlock flow; any other tap
                // opens the local-device page or the device detail page with the id. Rapid repeat
                // taps are dropped by the double-click check.
                setClickListener { bean, isLocalDevice ->
                    if (!ClickUtil.isDoubleClick()) {
                        if ("0" == bean.state && !isLocalDevice) {
                            handleDeviceOpen(bean)
                        } else {
                            if (isLocalDevice) {
                                val bundle = Bundle().apply {
                                    putString("DeviceId", bean.id)
                                }
                                ToDeskRouter.navigate("/record_module/activity/localDevice", bundle)
                            } else {
                                val bundle = Bundle().apply {
                                    putString("DeviceId", bean.id)
                                }
                                ToDeskRouter.navigate("/device_module/activity/deviceDetailNew", bundle)
                            }
                        }
                    }
                }
            }
        }
        binding.deviceList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.deviceList.adapter = adapter
        // Runs after the adapter is assigned; before that point the adapter is null and the view
        // type would not be applied.
        updateViewType()
    }

    private fun updateViewType() {
        deviceGroup?.let {
            adapter?.setGroupType(it.viewType)
        }
    }

    private fun reportBannerShow() {
        if (hasBanner) {
            // Reports with slot value 2 only if refreshDeviceList inserted a banner; hasBanner
            // stays true once set, so every later resume reports again.
            AdBannerHitDataUtil.reportBannerShow(2, bannerImageUrl)
        }
    }

    /**
     * Bundle.get returns Any?, so each id check is an equality test on that value, type included,
     * against this fragment's group id.
     */
    override fun onBusEvent(key: String?, bundle: Bundle?) {
        when (key) {
            "notify_sub_report_banner_show" -> {
                bundle?.let {
                    val reportGroupId = it.get("notify_sub_report_banner_show")
                    if (reportGroupId != null && reportGroupId == deviceGroup?.groupBean?.groupId) {
                        reportBannerShow()
                    }
                }
            }

            "notify_sub_fragment_refresh_view" -> {
                bundle?.let {
                    val groupId = it.get("notify_sub_fragment_refresh_view_key")
                    if (groupId != null && groupId == deviceGroup?.groupBean?.groupId) {
                        val updatedData =
                            it.getParcelable<ControlledDeviceGroupBean>("notify_sub_fragment_refresh_view")
                        // Refresh-view keeps the current rows and only replaces the group and its
                        // view type.
                        updatedData?.let { data ->
                            deviceGroup = data
                            adapter?.setGroupType(data.viewType)
                        }
                    }
                }
            }

            "notify_sub_fragment_update_data" -> {
                bundle?.let {
                    val groupId = it.get("notify_sub_fragment_update_data_key")

                    if (groupId != null && groupId == deviceGroup?.groupBean?.groupId) {
                        val updatedData =
                            it.getParcelable<ControlledDeviceGroupBean>("notify_sub_fragment_update_data")
                        updatedData?.let { data ->
                            deviceGroup = data
                            // Rebuilds the rows from the new group and then notifies the whole
                            // data set, because the banner insert and the own-device move can
                            // shift any position.
                            refreshDeviceList()
                            adapter?.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes this fragment from every key it subscribed to in registerBusEvents.
        BusProvider.getInstance().unsubscribe(this)
    }

    override fun onResume() {
        super.onResume()
        // Reports the banner on every resume as well as on explicit bus requests.
        reportBannerShow()
    }


    /**
     * 获取剩余可用的解锁次数
     */
    fun getUnlockingDeviceNum2(): Int {
        // Counts devices with state "1" across every stored controlled device, not only this
        // group, and subtracts that from the purchased total, then clamps at 0: a total of 5 with
        // 3 unlocked gives 2, and a total of 2 with 3 unlocked gives 0.
        val devices = MySQLiteOpenHelper.queryAllControlledDevices()
        val alreadyUnlockNum = devices.stream().filter { "1" == it.state }.count().toInt()
        val ret = ProductHelper.instance.getDeviceTotalNum() - alreadyUnlockNum

        LogX.i(
            "FragmentItemDeviceBinding",
            "getUnlockingDeviceNum(),   " +
                    "ret = $ret  " +
                    "getDeviceTotalNum = ${ProductHelper.instance.getDeviceTotalNum()}  " +
                    "alreadyUnlockNum${alreadyUnlockNum}  " +
                    "getMachinesCount = ${UserPref.getMachinesCount()}"
        )
        return if (ret >= 0) ret else 0
    }

    fun handleDeviceOpen(bean: ControlledDeviceBean) {
        val remainDevice = getUnlockingDeviceNum2()
        // With quota left the user confirms an unlock; otherwise the user is sent to buy more.
        if (remainDevice > 0) {
            showUnlockDialog(bean)
        } else {
            activity?.let {
                if (3 == EnumClientType.Client_ToDeskIn.type) {
                    // If a VIP product is available, the offer is simultaneous control; otherwise
                    // it is the basic VIP product with the add-device function.
                    val productId =
                        if (ProductHelper.instance.isVipProductAvailable()) Center.ProductID.PROD_SIMUL_CONTROL else Center.ProductID.PROD_VIP_NORMAL
                    val functionId =
                        if (ProductHelper.instance.isVipProductAvailable()) Center.FunctionID.FUNC_SIMULT_CONTROL else Center.FunctionID.FUNC_ADD_DEVICE
                    ProductPayUtil.startPayment(
                        it,
                        productId = productId,
                        functionId = functionId
                    )
                } else {
                    DeviceListLimitDialog(it, ProductHelper.instance.isVipProductAvailable()).show()
                }
            }
        }
    }

    fun showUnlockDialog(bean: ControlledDeviceBean) {
        // The message recomputes the remaining quota, which queries the database again. On
        // confirm, a network check runs first, and then removeRecentDevice is called on the view
        // model with the device id.
        DialogUtil.createSimpleConfirmDialog(
            activity,
            getString(R.string.DList_alter_unlock),
            getString(R.string.DDetails_Remain_Unlock, "${getUnlockingDeviceNum2()}"),
            getString(R.string.confirm), ""
        ) {
            if (!NetUtils.isNetworkAvailable()) {
                ToastUtil.showCenterToastResId(R.string.Alter_Check_Network)
            } else {
                viewModel.removeRecentDevice(bean.id)
            }
        }.show()
    }

    companion object {
        @JvmStatic
        fun newInstance(bean: ControlledDeviceGroupBean): ItemDeviceFragment {
            val fragment = ItemDeviceFragment()
            val bundle = Bundle()
            // Uses the same key that onViewCreatedFinish reads back.
            bundle.putParcelable("key_argument", bean)
            fragment.arguments = bundle
            return fragment
        }
    }
}
