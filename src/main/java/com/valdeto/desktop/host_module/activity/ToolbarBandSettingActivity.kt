/*
 * Lists bandwidth options from a string array and preselects the one whose number equals the
 * stored bandwidth. A tap checks only the tapped option, then applyBandwidth shows a toast, may
 * report limits, stores the id and posts the title on the event bus. The fromOther intent extra
 * skips only the report step.
 */
package com.valdeto.desktop.host_module.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.utils.runSafely
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.adapter.ToolbarCommonStateAdapter
import com.valdeto.desktop.host_module.config.RemoteSignalConfig
import com.valdeto.desktop.host_module.databinding.ActivityBandSettingBinding
import com.valdeto.desktop.host_module.newtoolbar.bean.CommonStateBean
import com.valdeto.desktop.host_module.req.ReqBandWidthLimit
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.module_eventbus.BusProvider

/**
 * 码率设置页面
 */
@Route(path = "/remote_module/activity/toolbarBandSetting")
class ToolbarBandSettingActivity : BaseVMVBActivity<BaseViewModel, ActivityBandSettingBinding>() {
    private var adapter: ToolbarCommonStateAdapter? = null
    /**
     * Shared with the adapter: the click handler changes the check state of these beans in place
     * before redrawing.
     */
    private val dataList: ArrayList<CommonStateBean> = ArrayList()
    private val tag: String = "ToolbarBandSettingActivity"//标签
    /**
     * Read once in initView; when true, applyBandwidth sends no ReqBandWidthLimit.
     */
    private var fromOther: Boolean = false//是否来自其他页面

    override fun createBinding(): ActivityBandSettingBinding {
        return ActivityBandSettingBinding.inflate(layoutInflater)
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        binding.toolbarHeadLayout.tvTitle.text = getString(R.string.band_setting)
        binding.toolbarHeadLayout.icBack.setOnClickListener { v: View -> closeOnClick(v) }
        initView()
    }

    override fun getStatusBarView(): View? {
        return binding.toolbarHeadLayout.root
    }

    override fun createViewModel(): BaseViewModel {
        return BaseViewModel()
    }

    /*
    初始化页面数据
     */
    private fun initView() {
        fromOther = intent.getBooleanExtra("fromOther", false)
        // Each entry is split on '-': the text before the dash is one field and the number after
        // it is the other. For example, an entry "X-500" gives "X" and 500, and its bean is
        // checked only when 500 equals the stored bandwidth.
        val dataArray = resources.getStringArray(R.array.band_width_list)
        val dataStrings: List<String> = dataArray.toList()

        val bandWidth = RemoteSignalConfig.getInstance().getBandWidth()

        // A missing dash or a non-integer number throws inside this block, and entries added
        // before that point stay in dataList.
        runSafely {
            for (dataString in dataStrings) {
                val key = dataString.split("-")[0]
                val tit = dataString.split("-")[1].toInt()
                val dataBean = CommonStateBean(
                    tit,
                    key,
                    tit == bandWidth,
                    true,
                    null
                )
                dataList.add(dataBean)
            }
        }

        LogX.infoWithTag(tag, "dataList = $dataList")
        adapter = ToolbarCommonStateAdapter(
            dataList,
            object : ToolbarCommonStateAdapter.OnCallback {
                override fun onItemClick(bean: CommonStateBean) {
                    // Single selection: every bean is unchecked, then the tapped one is checked,
                    // and the whole list is redrawn.
                    dataList.forEach {
                        it.isChecked = false
                    }
                    bean.isChecked = true
                    adapter?.notifyDataSetChanged()

                    // 切码率
                    applyBandwidth(bean)
                }
            }
        )
        binding.rvBandwidthLimit.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.rvBandwidthLimit.adapter = adapter
    }

    /**
     * 上报码率
     * @param rtc 中继类型
     * @param bandwidth 码率
     */
    private fun reportBandwidthLimit(rtc: String, bandwidth: Int) {
        // Both limits start at the chosen bandwidth and stay that way for any rtc other than "RU"
        // or "T", including when no connection type is available.
        var speedLimit: Int = bandwidth
        var bandLimit: Int = bandwidth
        if ("RU" == rtc) {
            // For "RU" only the speed limit is replaced by the product limit; the band limit keeps
            // the chosen bandwidth.
            speedLimit = ProductHelper.getLiCodeSpeedLimit()
        } else if ("T" == rtc) {
            // For "T" both limits take the same value: the product TCP limit when bandwidth is 0,
            // otherwise the chosen bandwidth capped at that limit.
            if (bandwidth == 0) {
                speedLimit = ProductHelper.getTcpSpeedLimit()
                bandLimit = speedLimit
            } else {
                // Example: bandwidth 8000 with a TCP limit of 5000 gives 5000 for both limits,
                // while bandwidth 3000 gives 3000.
                speedLimit = bandwidth.coerceAtMost(ProductHelper.getTcpSpeedLimit())
                bandLimit = speedLimit
            }

        }
        LogX.infoWithTag(tag, "ReqBandWidthLimit rtc=$rtc,bandwidth=$bandwidth,speedLimit=$speedLimit,bandLimit=$bandLimit")
        ProtoHelper.getInstance().sendAsync(
            ReqBandWidthLimit(speedLimit, bandLimit),
            null
        )
    }

    /**
     * Runs on every tap, even one on the option already selected, so the toast, report, store and
     * bus post can repeat.
     */
    private fun applyBandwidth(bean: CommonStateBean) {
        ToastUtil.showCenterText(
            getString(
                R.string.remote_switch_notice,
                "${bean.title}${getString(R.string.remote_open_band_width_notice)}"
            )
        )
        if (!fromOther) {
            reportBandwidthLimit(
                RemoteModuleConstant.getInstance().getRtcData()?.connType ?: "",
                bean.id
            )
        }
        // initView compares against this stored id the next time the page opens, to preselect the
        // option.
        RemoteSignalConfig.getInstance().setBandWidth(bean.id)
        val bundle = Bundle()
        bundle.putString("bandwidth_limit_result", bean.title)
        // Listeners receive only the title string, in a Bundle under the same key as the event
        // name.
        BusProvider.getInstance().post("bandwidth_limit_result", bundle)
    }

    fun closeOnClick(v: View) {
        finish()
    }

}
