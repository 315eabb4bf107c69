/*
 * Shows a popup of bandwidth choices read from a string-array resource, with the choice stored in
 * RemoteSignalConfig checked. Once the content view is bound, initView fills dataList and attaches
 * an adapter that shares that list with the click handler. A tap marks only the tapped item
 * checked and calls applyBandwidth. That method shows a toast, stores the id, sends a
 * ReqBandWidthLimit whose values depend on the RTC connection type, posts the title on the event
 * bus, dismisses the popup and notifies the optional callback.
 */
package com.valdeto.desktop.host_module.newtoolbar

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.utils.runSafely
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.activity.RemoteActivity
import com.valdeto.desktop.host_module.adapter.ToolbarCommonStateAdapter
import com.valdeto.desktop.host_module.config.RemoteSignalConfig
import com.valdeto.desktop.host_module.databinding.LayoutToolbarBandwidthLimitBinding
import com.valdeto.desktop.host_module.newtoolbar.bean.CommonStateBean
import com.valdeto.desktop.host_module.req.ReqBandWidthLimit
import com.valdeto.desktop.host_module.view.RemotePopUpWindow
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.module_eventbus.BusProvider

class ToolbarBandwidthLimitWindow(val activity: RemoteActivity?) :
    RemotePopUpWindow(activity) {

    /**
     * Stays null until initView builds it; the click handler reads it back to refresh rows.
     */
    private var adapter: ToolbarCommonStateAdapter? = null
    private val logTag = "ToolbarBandwidthLimitWindow"
    private val dataList: MutableList<CommonStateBean> = mutableListOf()
    private lateinit var binding: LayoutToolbarBandwidthLimitBinding
    private var callback: IToolbarPageOnCallback? = null

    init {
        setContentView(R.layout.layout_toolbar_bandwidth_limit)
        setBackgroundColor(0)
    }

    override fun getToolbarExpandId(): Int {
        return R.id.tv_toolbar_screen
    }

    /**
     * Returns null for a null, finishing or destroyed activity, so toasts and resource reads are
     * skipped rather than run against a dead screen.
     */
    fun getAliveActivity(): RemoteActivity? =
        if (activity?.isFinishing == true || activity?.isDestroyed == true) null else activity


    private fun applyBandwidth(bean: CommonStateBean) {
        getAliveActivity()?.apply {
            val notice = this.getString(R.string.remote_switch_notice ,
                bean.title + this.getString(R.string.remote_open_band_width_notice))
            ToastUtil.showCenterText(
                notice
            )
        }
        // A missing rtcData or connType becomes an empty string, which matches no branch in
        // reportBandwidthLimit, so the raw id goes out as both limits.
        val rtc = RemoteModuleConstant.getInstance().rtcData?.connType ?: ""

        // The id is stored before the request is sent, so a later initView checks this choice.
        RemoteSignalConfig.getInstance().setBandWidth(bean.id)
        reportBandwidthLimit(rtc, bean.id)
        val data = Bundle().apply { putString("bandwidth_limit_result", bean.title) }
        // Subscribers get the chosen title under the same key as the event name.
        BusProvider.getInstance().post("bandwidth_limit_result", data)
        // The callback runs only after dismiss is called.
        dismiss()
        callback?.onSelectionDone()
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        binding = LayoutToolbarBandwidthLimitBinding.bind(contentView)
        initView()
    }

    private fun initView() {
        // With a dead activity the list stays empty, but the adapter is still attached and shows
        // no rows.
        getAliveActivity()?.let {
            // Each entry has the form "title-id"
            val list = it.resources.getStringArray(R.array.band_width_list).toList()
            val bandWidth = RemoteSignalConfig.getInstance().getBandWidth()
            runSafely {
                list.forEach { item ->
                    val bandTitle = item.split("-")[0]
                    val bandId = item.split("-")[1].toInt()
                    dataList += CommonStateBean(
                        id = bandId,
                        title = bandTitle,
                        isChecked = bandWidth == bandId,
                        isEnabled = true
                    )
                }
            }
        }
        LogX.infoWithTag(logTag, "dataList = $dataList")
        adapter = ToolbarCommonStateAdapter(dataList, object : ToolbarCommonStateAdapter.OnCallback {
            override fun onItemClick(bean: CommonStateBean) {
                dataList.forEach { it.isChecked = false }
                bean.isChecked = true
                adapter?.notifyDataSetChanged()
                // Applies again even when the tapped item was already checked.
                applyBandwidth(bean)
            }
        })
        binding.bandwidthList.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        binding.bandwidthList.adapter = adapter
    }



    // Speed and bandwidth limits depend on the connection type
    private fun reportBandwidthLimit(rtc: String, bandwidth: Int) {
        var speedLimit = bandwidth
        var bandLimit = bandwidth
        when (rtc) {
            "RU" -> speedLimit = ProductHelper.getLiCodeSpeedLimit()
            "T" -> {
                // For "T", id 0 takes the product TCP speed limit, any other choice is capped at
                // it, and the band limit is then set to the same value.
                speedLimit = if (bandwidth == 0) {
                    ProductHelper.getTcpSpeedLimit()
                } else {
                    // With a TCP limit of 1000, choosing 1500 sends 1000 for both and choosing 500
                    // sends 500 for both.
                    bandwidth.coerceAtMost(ProductHelper.getTcpSpeedLimit())
                }
                bandLimit = speedLimit
            }
        }
        LogX.infoWithTag(
            logTag,
            "ReqBandWidthLimit rtc=$rtc,bandwidth=$bandwidth,speedLimit=$speedLimit,bandLimit=$bandLimit"
        )
        ProtoHelper.getInstance().sendAsync(ReqBandWidthLimit(speedLimit, bandLimit), null)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Can be set or replaced at any time, and null turns notifications off; it is read only when a
     * selection is applied.
     */
    fun setCallback(callback: IToolbarPageOnCallback?) {
        this.callback = callback
    }
}
