/*
 * Lets the user switch the remote session between two refresh rates and keeps the shared
 * ToolbarBottomPopWindow.rateRefresh in step with the stored preference. The stored
 * userRateRefreshKey, read from the "remote" MMKV processor, is turned into rateRefresh and the
 * row checks. Picking 30 Hz persists 1, sends ReqRateRefresh(1) and broadcasts
 * "rate_refresh_result" with 300, which this popup also receives. Picking 60 Hz sends only a
 * function check and flags the request; its check mark waits for a later "rate_refresh_result"
 * event. A "remote_reduce_refresh_rate" event forces the rows back to 30 Hz and disables 60 Hz.
 */
package com.valdeto.desktop.host_module.newtoolbar

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import center.Center
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.utils.remote.RemoteDataFound
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.activity.RemoteActivity
import com.valdeto.desktop.host_module.adapter.ToolbarCommonStateAdapter
import com.valdeto.desktop.host_module.config.RemoteDialogConfig
import com.valdeto.desktop.host_module.config.RemotePageConfig
import com.valdeto.desktop.host_module.databinding.LayoutToolbarRateRefreshBinding
import com.valdeto.desktop.host_module.newtoolbar.bean.CommonStateBean
import com.valdeto.desktop.host_module.req.ReqRateRefresh
import com.valdeto.desktop.host_module.view.RemotePopUpWindow
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.product_module.config.ProductProtoConfig
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus

/**
 * Toolbar popup choosing 30 Hz (id 300) or 60 Hz (id 301); ToolbarBottomPopWindow.rateRefresh
 * keeps the selected id for other toolbar pages.
 */
class ToolbarRateRefreshPopWindow(
    val activity: RemoteActivity?
) : RemotePopUpWindow(activity), IBus.OnBusEventListener {

    private val tag = "ToolbarRateRefreshPopWindow"
    private lateinit var binding: LayoutToolbarRateRefreshBinding
    private var adapter: ToolbarCommonStateAdapter? = null
    /**
     * The adapter holds this same list. Index 0 is the 300 row and index 1 the 301 row, and the
     * bus handler indexes them directly.
     */
    private val dataList: MutableList<CommonStateBean> = mutableListOf()
    private var callback: IToolbarPageOnCallback? = null

    init {
        setContentView(R.layout.layout_toolbar_rate_refresh)
        setBackgroundColor(0)
    }

    override fun getToolbarExpandId(): Int {
        return R.id.tv_toolbar_screen
    }

    /**
     * Null once the activity is finishing or destroyed, which skips row building and toasts.
     */
    val liveActivity: RemoteActivity?
        get() {
            val act = activity
            return if (act == null || act.isFinishing || act.isDestroyed) null else act
        }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        // This must be bound before initView reads binding.rvRateRefresh.
        binding = LayoutToolbarRateRefreshBinding.bind(contentView)
        registerBus()
        initView()
    }

    private fun initView() {
        // The adapter does not exist yet, so the notify call at the end of refreshRateItems does
        // nothing on this first call.
        refreshRateItems()

        adapter = ToolbarCommonStateAdapter(dataList, object : ToolbarCommonStateAdapter.OnCallback {
            override fun onItemClick(bean: CommonStateBean) {
                handleItemClick(bean)
            }

        }, disableItemCallback = true)
        binding.rvRateRefresh.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        binding.rvRateRefresh.adapter = adapter

    }

    fun refreshRateItems() {
        val remoteCache = MmkvManager.getProcessor("remote")
        // Defaults to 1 when unset. A stored 1 maps to 300 and any other value to 301; for
        // example, a stored 2 gives 301.
        val currentRateRefresh = remoteCache.getInt(RemoteProcessor.userRateRefreshKey, 1)
        ToolbarBottomPopWindow.rateRefresh = if (1 == currentRateRefresh) {
            300
        } else {
            301
        }

        liveActivity?.let { act ->
            val bean0 = CommonStateBean(
                id = 300,
                title = act.getString(R.string.remote_high_performance_hz_30),
                isChecked = ToolbarBottomPopWindow.rateRefresh == 300,
                isEnabled = true,
                rightImageSource = null
            )
            dataList.add(bean0)
            // The 60 Hz row is enabled only when connType is not "T" and the session flag is
            // clear. The click handler and the bus handler test the same two conditions.
            val rtcData = RemoteModuleConstant.getInstance().rtcData
            val bean1 = CommonStateBean(
                301,
                act.getString(R.string.remote_high_performance_hz_60),
                ToolbarBottomPopWindow.rateRefresh == 301,
                isEnabled = "T" != rtcData?.connType && !RemotePageConfig.instance.isSessionFlagSet(),
                rightImageSource = if (EnumClientType.Client_ToDeskIn.getType() == 3) {
                    R.drawable.ic_device_list_flag_game
                } else {
                    R.drawable.ic_remote_pattern_high_performance
                }
            )
            dataList.add(bean1)
        }

        LogX.infoWithTag(tag, "dataList = $dataList")
        adapter?.notifyDataSetChanged()

    }

    private fun handleItemClick(item: CommonStateBean) {
        when(item.id) {
            // 30hz
            300 -> {
                // The 30 Hz path sends the FUNC_60hz check with an empty tag and -1, whereas the
                // 60 Hz path sends "60hz" and 1.
                ProductProtoConfig.sendFunctionCheck(
                    Center.FunctionID.FUNC_60hz,
                    UserPref.getConnectId(),
                    "",
                    -1,
                    UserPref.getIdentify(),
                    0)
                // Persisting 1 makes later refreshRateItems calls and reduce events read this as
                // 300.
                RemoteDataFound.setInt("remote", RemoteProcessor.userRateRefreshKey, 1)
                liveActivity?.let { act ->
                    ToastUtil.showCenterText(act.getString(
                        R.string.remote_switch_notice,
                        " ${act.getString(R.string.remote_high_performance_hz_30)}"))
                }
                ProtoHelper.getInstance().sendAsync(ReqRateRefresh(1), null)
                val bundle = Bundle()
                bundle.putInt("rate_refresh_result", 300)
                // This popup subscribes to this action, so its own onBusEvent also receives 300
                // and checks row 0.
                BusProvider.getInstance().send("rate_refresh_result", bundle)
            }
            // 60hz
            301 -> {
                // Both early returns dismiss the popup but skip onSelectionDone at the end, so the
                // callback only hears about taps that were carried out.
                if (RemotePageConfig.instance.isSessionFlagSet()) {
                    dismiss()
                    liveActivity?.let { ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported) }
                    return
                }
                val rtcData = RemoteModuleConstant.getInstance().rtcData
                if ("T" == rtcData?.connType) {
                    dismiss()
                    liveActivity?.let { ToastUtil.showCenterToastResId(R.string.remote_not_support_func) }
                    return
                }
                ProductProtoConfig.sendFunctionCheck(
                    Center.FunctionID.FUNC_60hz,
                    UserPref.getConnectId(),
                    "60hz",
                    1,
                    UserPref.getIdentify(),
                    0)
                // No row is checked here; the 60 Hz check appears only when a
                // "rate_refresh_result" event arrives.
                RemoteDialogConfig.instance.setHighRefreshRequested(true)
            }
        }
        // Reached by the 30 Hz path, by an allowed 60 Hz tap and by any unmatched id.
        dismiss()
        callback?.onSelectionDone()
    }

    private fun registerBus() {
        BusProvider.getInstance().subscribe(this, "rate_refresh_result", "remote_reduce_refresh_rate")
    }

    override fun onBusEvent(action: String?, bundle: Bundle?) {
        if ("rate_refresh_result" == action) {
            // A null bundle gives null, and the let block is skipped. A missing key reads as 0,
            // which falls into the else branch like 301.
            val currentRateRefresh = bundle?.getInt("rate_refresh_result")
            currentRateRefresh?.let {
                LogX.infoWithTag(tag, "currentRateRefresh = $currentRateRefresh")
                // rateRefresh takes the received value even when the branch below then leaves the
                // 60 Hz row unchecked.
                ToolbarBottomPopWindow.rateRefresh = it

                dataList.forEach { item -> item.isChecked = false }
                val rtcData = RemoteModuleConstant.getInstance().rtcData
                val isVip = "T" != rtcData?.connType && !RemotePageConfig.instance.isSessionFlagSet()
                when (currentRateRefresh) {
                    300 -> {
                        dataList[0].isChecked = true
                    }
                    else -> {
                        // When 60 Hz is not allowed, the row is both unchecked and disabled, so no
                        // row ends up checked. For example, a connType of "T" with an event of 301
                        // leaves both rows clear.
                        if (!isVip) {
                            dataList[1].isChecked = false
                            dataList[1].isEnabled = false
                        } else {
                            dataList[1].isChecked = true
                            dataList[1].isEnabled = true
                        }
                    }
                }
                adapter?.notifyDataSetChanged()
            }

        } else if ("remote_reduce_refresh_rate" == action) {
            val remoteCache = MmkvManager.getProcessor("remote")
            val currentRateRefresh = remoteCache.getInt(RemoteProcessor.userRateRefreshKey, 1)
            // rateRefresh follows the stored value here, while the rows below are set to 30 Hz
            // regardless of that value.
            ToolbarBottomPopWindow.rateRefresh = if (1 == currentRateRefresh) {
                300
            } else {
                301
            }
            dataList[0].isChecked = true
            dataList[0].isEnabled = true
            dataList[1].isChecked = false
            dataList[1].isEnabled = false
            adapter?.notifyDataSetChanged()
        }
    }

    fun setCallback(callback: IToolbarPageOnCallback?) {
        this.callback = callback
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes both bus subscriptions so neither action reaches a destroyed popup.
        BusProvider.getInstance().unsubscribe(this)
    }
}
