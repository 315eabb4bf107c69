/*
 * Shows a dropdown of virtual-screen choices: physical screens only, or one, two or three virtual
 * screens. initData builds four rows, marks the row that matches how many type-1 entries
 * GlobalStat's screen list holds, and enables the three-screen row only when the local screen
 * count is at most 1. Tapping a row sends the matching requests, closes the popup and notifies
 * pageCallback. After the view is created, the popup also listens on the event bus for
 * "bus_virtual_screen_result" and re-checks the row for the reported count. It unsubscribes in
 * onDestroy. Both the adapter and the bus handler work on the same dataList, in its fixed order.
 */
package com.valdeto.desktop.host_module.newtoolbar

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import center.Center
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.activity.RemoteActivity
import com.valdeto.desktop.host_module.adapter.ToolbarCommonStateAdapter
import com.valdeto.desktop.host_module.config.RemoteSignalConfig
import com.valdeto.desktop.host_module.databinding.LayoutToolbarVirtualScreenBinding
import com.valdeto.desktop.host_module.newtoolbar.bean.CommonStateBean
import com.valdeto.desktop.host_module.req.ReqVirtualScreen
import com.valdeto.desktop.host_module.view.RemotePopUpWindow
import com.valdeto.desktop.product_module.config.ProductProtoConfig
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import com.valdeto.todesk.module_utils.BaseAppUtil
import belvitec.android.todesk.proto.Session

/**
 * 工具栏 - 虚拟屏幕数量下拉
 */
class ToolbarVirtualScreenPopWindow(val remoteActivity: RemoteActivity?) :
    RemotePopUpWindow(remoteActivity), IBus.OnBusEventListener {

    private val logTag = "ToolbarVirtualScreenPopWindow"
    private lateinit var binding: LayoutToolbarVirtualScreenBinding
    /**
     * Rows are added in the order of ids 200 to 203. onBusEvent picks rows by position, so that
     * order must not change. The adapter receives this same list object.
     */
    private val dataList = mutableListOf<CommonStateBean>()

    private var adapter: ToolbarCommonStateAdapter? = null
    private var pageCallback: IToolbarPageOnCallback? = null

    init {
        setContentView(R.layout.layout_toolbar_virtual_screen)
        setBackgroundColor(0)
    }

    override fun getToolbarExpandId(): Int {
        return R.id.tv_toolbar_screen
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        binding = LayoutToolbarVirtualScreenBinding.bind(contentView)
        // This subscription lasts until onDestroy removes it.
        registerBusListener()
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        // 显示下拉列表
        initData()
        adapter = ToolbarCommonStateAdapter(dataList, object : ToolbarCommonStateAdapter.OnCallback {
            override fun onItemClick(bean: CommonStateBean) {
                handleStateSelected(bean)
            }
        }, true)
        binding.rvVirtualScreen.layoutManager =
            LinearLayoutManager(remoteActivity, LinearLayoutManager.VERTICAL, false)
        binding.rvVirtualScreen.adapter = adapter
    }

    private fun handleStateSelected(bean: CommonStateBean) {
        // Id 200 sends ReqVirtualScreen(0) and a function check with "" and -1. Ids 201 to 203
        // send only the function check, with "1", "2" or "3" and 1.
        when (bean.id) {
            200 -> {
                ProtoHelper.getInstance()
                    .sendMessage(ReqVirtualScreen(0), null)
                ProductProtoConfig.sendFunctionCheck(
                    Center.FunctionID.FUNC_VIRTAL_SCREEN,
                    UserPref.getConnectId(),
                    "",
                    -1,
                    UserPref.getIdentify(),
                    0
                )
            }

            201 -> {
                ProductProtoConfig.sendFunctionCheck(
                    Center.FunctionID.FUNC_VIRTAL_SCREEN,
                    UserPref.getConnectId(),
                    "1",
                    1,
                    UserPref.getIdentify(),
                    0
                )
            }

            202 -> {
                ProductProtoConfig.sendFunctionCheck(
                    Center.FunctionID.FUNC_VIRTAL_SCREEN,
                    UserPref.getConnectId(),
                    "2",
                    1,
                    UserPref.getIdentify(),
                    0
                )
            }

            203 -> {
                // The row is disabled when the local screen count is above 1. Tapping it then
                // shows a toast and sends nothing.
                if (!bean.isEnabled) {
                    ToastUtil.showCenterText(
                        BaseAppUtil.getAppContext().getString(R.string.virtual_limit_four)
                    )
                } else {
                    ProductProtoConfig.sendFunctionCheck(
                        Center.FunctionID.FUNC_VIRTAL_SCREEN,
                        UserPref.getConnectId(),
                        "3",
                        1,
                        UserPref.getIdentify(),
                        0
                    )
                }
            }
        }
        // Reached for every id, including the disabled row 203 and any unknown id, so the popup
        // always closes and the callback always fires.
        dismiss()
        pageCallback?.onSelectionDone()
    }

    private fun getSafeActivity(): RemoteActivity? {
        // Returns null when remoteActivity is null, finishing or destroyed.
        return remoteActivity?.takeIf { !it.isFinishing && !it.isDestroyed }
    }

    private fun initData() {
        // Without a usable activity, dataList is not cleared, so the earlier rows stay as they
        // were.
        getSafeActivity()?.let { safeActivity ->
            dataList.clear()
            var physicsScreenSize = RemoteSignalConfig.instance.getLocalScreenCount()
            // Counts entries whose type is 1, or 0 when the list is null. For example, three such
            // entries give 3, so only row 203 is checked. A count above 3 checks no row.
            var virtualScreenCnt = GlobalStat.screenList?.screenList?.filter {
                it.type == 1
            }?.size ?: 0
            LogX.i(
                logTag,
                "initData physicsScreenSize = $physicsScreenSize  virtualScreenCnt = $virtualScreenCnt"
            )
            val str0 = safeActivity.getString(R.string.virtual_only_physic)
            dataList.add(
                CommonStateBean(
                    200,
                    str0, isChecked = if (virtualScreenCnt == 0) true else false,
                    true,
                    null
                )
            )
            val str1 = safeActivity.getString(R.string.virtual_create_screen, 1)
            dataList.add(
                CommonStateBean(
                    201,
                    str1, isChecked = if (virtualScreenCnt == 1) true else false,
                    true,
                    null
                )
            )
            val str2 = safeActivity.getString(R.string.virtual_create_screen, 2)
            dataList.add(
                CommonStateBean(
                    202,
                    str2,
                    isChecked = if (virtualScreenCnt == 2) true else false,
                    true,
                    null
                )
            )
            val str3 = safeActivity.getString(R.string.virtual_create_screen, 3)
            dataList.add(
                CommonStateBean(
                    203,
                    str3,
                    isChecked = if (virtualScreenCnt == 3) true else false,
                    physicsScreenSize <= 1,
                    null
                )
            )
        }
        LogX.i(logTag, "dataList = $dataList")
    }

    /**
     * 刷新数据显示
     */
    fun refreshData() {
        initData()
        // Hands the adapter the same list that initData has just rebuilt in place.
        adapter?.updateData(dataList)
    }

    /**
     * 设置页面回调
     */
    fun setPageCallback(callback: IToolbarPageOnCallback?) {
        this.pageCallback = callback
    }

    override fun onDestroy() {
        super.onDestroy()
        BusProvider.getInstance().unsubscribe(this)
    }

    private fun registerBusListener() {
        BusProvider.getInstance().subscribe(this, "bus_virtual_screen_result")
    }

    override fun onBusEvent(key: String?, bundle: Bundle?) {
        when (key) {
            "bus_virtual_screen_result" -> {
                // There are fewer than four rows only when initData skipped its build. The event
                // is then ignored, which avoids the index lookups below going out of range.
                if (dataList.size < 4) return
                for (data in dataList) {
                    data.isChecked = false
                }
                // A null bundle gives null, and a missing key gives 0 from getInt; both fall to
                // the else branch and check row 0. For example, a value of 2 checks dataList[2],
                // the row with id 202. Any value outside 1 to 3 also checks row 0.
                var screenCount = bundle?.getInt("virtualScreenNum")
                when (screenCount) {
                    1 -> {
                        dataList[1].isChecked = true
                    }

                    2 -> {
                        dataList[2].isChecked = true

                    }

                    3 -> {
                        dataList[3].isChecked = true

                    }

                    else -> {
                        dataList[0].isChecked = true
                    }
                }
                adapter?.notifyDataSetChanged()
            }
        }

    }
}
