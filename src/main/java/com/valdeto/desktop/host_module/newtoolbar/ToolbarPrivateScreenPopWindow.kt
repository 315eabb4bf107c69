/*
 * Shows a popup list of three privacy-screen choices (off, on, forbid the physical screen) and
 * sends the matching request when a row is tapped. onViewCreated binds the layout, subscribes to
 * "bus_privacy_screen_result" and builds the rows, which ToolbarCommonStateAdapter shares by
 * reference with dataList. A tap sends a request, dismisses the popup and notifies the callback,
 * but does not move the check mark itself. The check marks move only when a successful result
 * arrives on the bus. Row ids 100–102 are matched in handlerItemClick, while list positions 0–2
 * are matched in onBusEvent, so the row order must match the id order.
 */
package com.valdeto.desktop.host_module.newtoolbar

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import center.Center
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.event.DialogReqEvent
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.activity.RemoteActivity
import com.valdeto.desktop.host_module.adapter.ToolbarCommonStateAdapter
import com.valdeto.desktop.host_module.config.RemoteDialogConfig
import com.valdeto.desktop.host_module.config.RemotePageConfig
import com.valdeto.desktop.host_module.databinding.LayoutToolbarPrivateScreenBinding
import com.valdeto.desktop.host_module.newtoolbar.bean.CommonStateBean
import com.valdeto.desktop.host_module.req.ReqPrivacyScreen
import com.valdeto.desktop.host_module.view.RemotePopUpWindow
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.product_module.config.ProductProtoConfig
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import belvitec.android.todesk.proto.Session

class ToolbarPrivateScreenPopWindow(
    val activity: RemoteActivity?
) : RemotePopUpWindow(activity), IBus.OnBusEventListener {

    private val tag = "ToolbarPrivateScreenPopWindow"
    private lateinit var binding: LayoutToolbarPrivateScreenBinding
    private var adapter: ToolbarCommonStateAdapter? = null
    /**
     * Index 0 is the off row, 1 the on row and 2 the forbid-screen row. The bus handler edits
     * these same objects in place and then tells the adapter to redraw.
     */
    private val dataList: MutableList<CommonStateBean> = mutableListOf()
    /**
     * Only the end of handlerItemClick calls this, after dismiss.
     */
    private var callback: IToolbarPageOnCallback? = null

    init {
        setContentView(R.layout.layout_toolbar_private_screen)
        setBackgroundColor(0)
    }

    /**
     * The refresh-rate popup returns the same id.
     */
    override fun getToolbarExpandId(): Int {
        return R.id.tv_toolbar_screen
    }

    /**
     * Returns null once the activity is finishing or destroyed, so string lookups and row building
     * are skipped rather than run against a dead activity.
     */
    val liveActivity: RemoteActivity?
        get() {
            val act = activity
            return if (act == null || act.isFinishing || act.isDestroyed) null else act
        }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        // This must run before initView, which reads binding.rvPrivateScreen; the lateinit field
        // would throw if it were unset.
        binding = LayoutToolbarPrivateScreenBinding.bind(contentView)
        // Subscribing before the rows exist is harmless, because the handler uses getOrNull on
        // dataList.
        registerBus()
        initView()
    }

    private fun initView() {
        // Rows are added only while the activity is alive; otherwise dataList stays empty and the
        // bus handler leaves it so.
        liveActivity?.let { act ->
            val isSupportForbiddenMonitor = RemoteModuleConstant.getInstance().isControlledSupport(
                Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_ForbiddenMonitor.number
            )
            LogX.infoWithTag(tag, "initView,  isSupportForbiddenMonitor = $isSupportForbiddenMonitor")

            val remoteCache = MmkvManager.getProcessor("remote")
            // Defaults to 0 when nothing is stored. The two checks below are complementary: 0 or
            // less checks "off" and anything above 0 checks "on". For example, a stored 1 checks
            // row 101.
            val privateScreenStatus = remoteCache.getInt(RemoteProcessor.remotePrivateKey, 0)

            val bean0 = CommonStateBean(
                100,
                act.getString(R.string.privacy_screen_off),
                privateScreenStatus <= 0,
                true,
                null
            )
            dataList.add(bean0)

            val bean1 = CommonStateBean(
                101,
                act.getString(R.string.privacy_screen_on),
                privateScreenStatus > 0,
                true,
                null
            )
            dataList.add(bean1)

            // This row is never checked at first. It is disabled only when the peer is a Mac
            // without ForbiddenMonitor support; a non-Mac peer always gets it enabled.
            val bean2 = CommonStateBean(
                102,
                act.getString(R.string.forbid_physic_screen),
                false,
                !RemotePageConfig.instance.isMacDevice() || (RemotePageConfig.instance.isMacDevice() && isSupportForbiddenMonitor),
                R.drawable.ic_device_list_flag_game
            )
            dataList.add(bean2)
        }

        adapter = ToolbarCommonStateAdapter(dataList, object :
            ToolbarCommonStateAdapter.OnCallback {
            override fun onItemClick(bean: CommonStateBean) {
                handlerItemClick(bean)
            }
        }, disableItemCallback = true)

        // Vertical and not reversed, so the rows show top to bottom in dataList order.
        binding.rvPrivateScreen.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        binding.rvPrivateScreen.adapter = adapter

    }

    private fun handlerItemClick(item: CommonStateBean) {
        when(item.id) {
            // privacy screen off
            100 -> {
                // Mode 0 is sent with the user's id and phone. The check mark waits for the bus
                // result rather than changing here.
                ProtoHelper.getInstance().sendMessage(ReqPrivacyScreen(0, UserPref.getId(), UserPref.getPhone()), null)
            }
            // privacy screen on
            101 -> {
                // When the client type is 3, a dialog request is raised with the fixed status,
                // target status and product values shown, and the "on" request below is still sent
                // afterwards.
                if (EnumClientType.Client_ToDeskIn.getType() == 3) {
                    val dialogConfig = RemoteDialogConfig.instance
                    dialogConfig.onReq(DialogReqEvent.Builder().apply {
                        setReqStatus(4042)
                        setDialogToStatus(2)
                        setProductId(15)
                    }.build())
                }
                ProtoHelper.getInstance().sendMessage(ReqPrivacyScreen(1, UserPref.getId(), UserPref.getPhone()), null)
            }
            // forbid the physical screen
            102 -> {
                val isSupportForbiddenMonitor = RemoteModuleConstant.getInstance().isControlledSupport(
                    Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_ForbiddenMonitor.number
                )
                LogX.infoWithTag(tag, "handlerItemClick,  isSupportForbiddenMonitor = $isSupportForbiddenMonitor")
                // The support flag is read again at click time. The condition is true only for a
                // Mac peer lacking ForbiddenMonitor support: that case gets a toast and sends
                // nothing.
                if (RemotePageConfig.instance.isMacDevice() &&
                    !(RemotePageConfig.instance.isMacDevice() && isSupportForbiddenMonitor)) {
                    ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)

                } else {
                    // On every other peer, the close-screen function check is sent for the current
                    // connection and identity.
                    ProductProtoConfig.sendFunctionCheck(
                        Center.FunctionID.FUNC_CLOSE_SCREEN,
                        UserPref.getConnectId(),
                        "virtual_close_physical_screen",
                        1,
                        UserPref.getIdentify(),
                        0
                    )
                }
            }
        }
        // This runs for every id, including ids not matched above, so any tap closes the popup and
        // fires onSelectionDone.
        dismiss()
        callback?.onSelectionDone()
    }

    private fun registerBus() {
        BusProvider.getInstance().subscribe(this, "bus_privacy_screen_result")
    }

    override fun onBusEvent(action: String?, bundle: Bundle?) {
        if ("bus_privacy_screen_result" == action) {
            // A null bundle yields null, which never equals SUCCESS, so the event is ignored. A
            // missing key reads as 0.
            val status = bundle?.getInt("status")
            val blackScreenStatus = bundle?.getInt("blackScreenStatus")
            if (status == Session.RemoteBlackScreenResultEvent.Status.SUCCESS.number) {
                // Every row is cleared first, so at most one stays checked afterwards.
                dataList.forEach {
                    it.isChecked = false
                }
                // blackScreenStatus 0, 1 or 2 selects the row at that index. Any other value
                // leaves all rows unchecked, and getOrNull skips rows that were never built.
                when (blackScreenStatus) {
                    0 -> {
                        dataList.getOrNull(0)?.isChecked = true
                    }
                    1 -> {
                        dataList.getOrNull(1)?.isChecked = true
                    }
                    2 -> {
                        dataList.getOrNull(2)?.isChecked = true
                    }
                }
                adapter?.notifyDataSetChanged()
            }
        }
    }

    fun setCallback(callback: IToolbarPageOnCallback?) {
        this.callback = callback
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops bus events from reaching this popup after it is destroyed.
        BusProvider.getInstance().unsubscribe(this)
    }
}
