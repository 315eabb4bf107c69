/*
 * Shows the connected joysticks in a toolbar popup and lets the user start or cancel mapping each
 * one to the remote side. Starting a mapping first passes a version gate, then sends a function
 * check. A "function_check_over_time" bus result with status 1 and the function available reaches
 * handleJoystickMessage, which sends the mapping request, sets the entry to state 1 and schedules
 * a 5 s timeout on MainHandler. A mapping response clears that timeout and sets the entry to 2 or
 * 0; if no response arrives, the timeout resets it to 0 and shows a toast. Entries are the shared
 * RemoteDeviceConfig list objects, changed in place and then redrawn.
 */
package com.valdeto.desktop.host_module.newtoolbar

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import center.Center
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.event.DialogReqEvent
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.StringUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.activity.RemoteActivity
import com.valdeto.desktop.host_module.adapter.JoystickMappingAdapter
import com.valdeto.desktop.host_module.config.RemoteDeviceConfig
import com.valdeto.desktop.host_module.config.RemoteDialogConfig
import com.valdeto.desktop.host_module.databinding.LayoutToolbarJoystickBinding
import com.valdeto.desktop.host_module.model.JoystickMappingBean
import com.valdeto.desktop.host_module.model.joystick.MappingRequest
import com.valdeto.desktop.host_module.model.joystick.MappingResponse
import com.valdeto.desktop.host_module.req.ReqJoystickMapping
import com.valdeto.desktop.host_module.view.RemotePopUpWindow
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.desktop.product_module.config.ProductProtoConfig
import com.valdeto.desktop.product_module.model.FunctionCheckOverTimeBean
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import java.lang.ref.WeakReference

/**
 * 功能：手柄按钮页
 */
class ToolbarJoystickPopWindow(private val remoteActivity: RemoteActivity?) : RemotePopUpWindow(remoteActivity),
    IBus.OnBusEventListener {

    /**
     * Bound in onViewCreated, so it must not be read before the content view exists.
     */
    private lateinit var binding: LayoutToolbarJoystickBinding
    /**
     * Stays null if the activity was already finishing when the view was created; every use goes
     * through ?. for that case.
     */
    private var adapter: JoystickMappingAdapter? = null
    /**
     * Created with the adapter, so it is also null when the activity was gone; timeouts are then
     * silently not scheduled.
     */
    private var handler: MainHandler? = null

    /**
     * Remembers which entry started the function check, because the check result arrives later as
     * a bus event that carries no entry.
     */
    private var selectedBean: JoystickMappingBean? = null

    /**
     * Notified only when the close icon is tapped, after the popup is dismissed.
     */
    private var pageCallback: IToolbarPageOnCallback? = null

    /**
     * 仅在 Activity 未结束、未销毁时返回
     */
    private val activity: RemoteActivity?
        get() = if (remoteActivity != null && !remoteActivity.isFinishing && !remoteActivity.isDestroyed) remoteActivity else null

    /**
     * Content view is set here, which leads to onViewCreated, where binding is initialised.
     */
    init {
        setContentView(R.layout.layout_toolbar_joystick)
        setBackgroundColor(0)
    }

    /**
     * Id of the toolbar item this page expands from.
     */
    override fun getToolbarExpandId(): Int {
        return R.id.tv_toolbar_peripherals
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        binding = LayoutToolbarJoystickBinding.bind(contentView)
        // Subscribing before the list is built means connect and disconnect events can already
        // refresh the views.
        registerBusEvents()
        setupRecyclerView()
    }

    /**
     * Every name here must match a branch in onBusEvent, or that event is received and ignored.
     */
    private fun registerBusEvents() {
        BusProvider.getInstance().subscribe(
            this,
            "bus_joystick_connect",
            "bus_joystick_disconnect",
            "BUS_JOYSTICK_mapping_response",
            "bus_event_joy_stick",
            "function_check_over_time"
        )
    }

    private fun setupRecyclerView() {
        binding.closeIcon.setOnClickListener {
            dismiss()
            pageCallback?.onSelectionDone()
        }

        // Adapter, handler and list are only set up while the activity is alive; otherwise the
        // page keeps no list.
        activity?.let {
            handler = MainHandler(this)
            adapter = JoystickMappingAdapter(it, object : JoystickMappingAdapter.OnCallback {
                override fun onStartMapping(bean: JoystickMappingBean) {
                    // Compares a constant 3 with the client type; the outcome picks the minimum
                    // version, 1.0.0 or 4.6.0, checked against the stored user code.
                    if (3 == EnumClientType.Client_ToDeskIn.type) {
                        if (!StringUtil.isVersionAtLeast(UserPref.getUserCode(), "1.0.0")) {
                            ToastUtil.showCenterToastResId(R.string.remote_need_460_version)
                            return
                        }
                    } else {
                        if (!StringUtil.isVersionAtLeast(UserPref.getUserCode(), "4.6.0")) {
                            ToastUtil.showCenterToastResId(R.string.remote_need_460_version)
                            return
                        }
                    }

                    // Set before the check is sent so handleJoystickMessage can find the entry
                    // when the result comes back.
                    selectedBean = bean

                    LogX.infoWithTag(
                        TAG,
                        "getJoystickMappingResult, 手柄映射按钮点击，开始映射功能校验..."
                    )

                    // Only asks for the check; mapping itself starts when the bus delivers a
                    // status 1 result whose checkContent is "joy_stick_map".
                    ProductProtoConfig.sendFunctionCheck(
                        Center.FunctionID.FUNC_GAME_CONTROLLER,
                        UserPref.getConnectId(),
                        "joy_stick_map",
                        1,
                        UserPref.getIdentify(),
                        0)
                }

                // Cancelling updates the UI at once, without waiting for the peer's reply.
                override fun onCancelMapping(bean: JoystickMappingBean) {

                    LogX.infoWithTag(
                        TAG,
                        "getJoystickMappingResult, 手柄取消映射按钮点击，取消映射..."
                    )
                    // Mapping type 0 means cancel, as handleMappingResponse reads any type other
                    // than 1 as a cancel result.
                    sendMapping(bean.userIndex, 0)

                    ProductProtoConfig.sendFunctionCheck(
                        Center.FunctionID.FUNC_GAME_CONTROLLER,
                        UserPref.getConnectId(),
                        "",
                        -1,
                        UserPref.getIdentify(),
                        0)

                    // The tapped entry goes to 0 and every entry in state 5 is reset to 0 as well.
                    bean.mappingState = 0
                    val joystickList = RemoteDeviceConfig.getInstance().getJoystickList()
                    for (m in joystickList) {
                        if (m.mappingState == 5) {
                            m.mappingState = 0
                        }
                    }
                    adapter?.notifyDataSetChanged()
                }

            })

            // Uses a vertical list in normal order.
            binding.joystickList.layoutManager = LinearLayoutManager(it, LinearLayoutManager.VERTICAL, false)
            binding.joystickList.adapter = adapter

            // Sets initial visibility and loads the items right away.
            updateListVisibility()
        }
    }

    /**
     * Shows the empty view when the shared list has no joysticks; otherwise shows the list and
     * hands it to the adapter.
     */
    private fun updateListVisibility() {
        val list = RemoteDeviceConfig.getInstance().getJoystickList()
        if (list.isEmpty()) {
            binding.emptyLayout.visibility = View.VISIBLE
            binding.joystickList.visibility = View.GONE
        } else {
            binding.emptyLayout.visibility = View.GONE
            binding.joystickList.visibility = View.VISIBLE
            // Items are only passed on when the list is not empty, so an empty list keeps the
            // adapter's previous items while hidden.
            adapter?.setItems(list)
        }
    }

    /**
     * Each event is logged, then dispatched by name; unknown names fall through with no action.
     */
    override fun onBusEvent(event: String?, extras: Bundle?) {
        LogX.infoWithTag(TAG, "====>>  event = $event")
        when (event) {
            "bus_joystick_connect",
            "bus_joystick_disconnect" -> {
                updateListVisibility()
            }

            "BUS_JOYSTICK_mapping_response" -> {
                // A missing extras bundle or response is ignored.
                extras?.getParcelable<MappingResponse>("BUS_JOYSTICK_mapping_response_key")?.let {
                    handleMappingResponse(it)
                }
            }

            "bus_event_joy_stick" -> {
                LogX.infoWithTag(TAG, "BUS_REMOTE_START_GAME_JOY_STICK,  extras = $extras")
                if (extras != null) {
                    // A missing string becomes "", which matches no branch in
                    // handleJoystickMessage.
                    val msgStr = extras.getString("bus_event_joy_stick") ?: ""
                    handleJoystickMessage(msgStr)
                }
            }

            "function_check_over_time" -> {
                LogX.debug(TAG, "handleFunctionCheckOverTime,  extras = $extras")
                if (extras != null) {
                    handleFunctionCheckOverTime(
                        extras.getParcelable<FunctionCheckOverTimeBean>("function_check_over_time"),
                        extras
                    )
                }
            }
        }
    }

    /**
     * 处理功能校验结果
     */
    private fun handleFunctionCheckOverTime(checkBean: FunctionCheckOverTimeBean?, extras: Bundle?) {
        LogX.infoWithTag(TAG, "handleFunctionCheckOverTime,  checkBean = $checkBean")

        // Results other than status 1, and functions other than the game controller, are dropped
        // without a message.
        if (checkBean == null) return

        if (checkBean.status == 1) {
            when (checkBean.functionID) {
                Center.FunctionID.FUNC_GAME_CONTROLLER -> {
                    // The function must also be available for this connection; if not, a dialog
                    // request is raised instead of mapping.
                    if (ProductHelper.isFunctionAvailable(Center.FunctionID.FUNC_GAME_CONTROLLER, UserPref.getConnectId())) {
                        handleJoystickMessage(checkBean.checkContent)
                    } else {
                        RemoteDialogConfig.getInstance().onReq(
                            DialogReqEvent.Builder().apply {
                                setReqStatus(4033)
                                setPluginId(30)
                            }.build()
                        )
                    }
                }

                else -> {
                }
            }
        }
    }

    /**
     * 处理手柄映射校验结果
     */
    private fun handleJoystickMessage(msgStr: String) {
        LogX.infoWithTag(TAG, "checkFunctionJoyStickSuccess,  msgStr=$msgStr")
        when (msgStr) {
            "joy_stick_map" -> {
                // Does nothing if no entry was selected first.
                selectedBean?.let {
                    sendMapping(it.userIndex, 1)
                    // State 1 is the pending state that the response handler or the timeout later
                    // replaces.
                    it.mappingState = 1
                    adapter?.notifyDataSetChanged()
                    // 5 秒内未收到回包则按映射失败处理
                    handler?.sendEmptyMessageDelayed(it.userIndex, 5000L)
                }
            }
        }
    }

    /**
     * Builds one request holding the joystick index and mapping type and sends it with no
     * callback.
     */
    private fun sendMapping(index: Int, mappingType: Int) {
        LogX.infoWithTag(
            TAG,
            "joystickMappingRespHandler, sendMapping  index = $index   mappingType = $mappingType"
        )
        val bean = ReqJoystickMapping(MappingRequest(index, mappingType))
        ProtoHelper.getInstance().sendMessage(bean, null)
    }

    /**
     * Matches the response to an entry by userIndex. For example, a response with index 2, type 1
     * and result 1 sets that entry to 2; with result 0 it sets it to 0 and shows a toast.
     */
    private fun handleMappingResponse(response: MappingResponse?) {
        if (response == null) return
        val joystickList: List<JoystickMappingBean> = RemoteDeviceConfig.getInstance().getJoystickList()
        for (bean in joystickList) {
            if (response.userIndex == bean.userIndex) {
                // Removing the pending message stops MainHandler from reporting a timeout for a
                // mapping that already answered.
                handler?.apply {
                    if (hasMessages(bean.userIndex)) {
                        removeMessages(bean.userIndex)
                    }
                }
                // Type 1 is a mapping result; any other type is treated as a cancel result, where
                // a failed cancel puts the entry back to 2.
                if (response.mappingType == 1) {
                    // 本次映射结果
                    if (response.result == 1) {
                        //映射成功
                        LogX.infoWithTag(
                            TAG,
                            "getJoystickMappingResult, 对端返回映射成功结果,   joystickName = " + bean.joystickName
                        )
                        bean.mappingState = 2
                    } else {
                        //映射失败
                        LogX.debug(
                            TAG,
                            "getJoystickMappingResult, 对端返回映射失败结果,   joystickName = " + bean.joystickName
                        )
                        bean.mappingState = 0
                        // The text is null if the activity is gone; the toast still gets called
                        // with it.
                        val joy = activity?.run {
                            String.format(getString(R.string.remote_mapping_failed), bean.joystickName)
                        }
                        ToastUtil.showCenterText(joy)
                    }
                } else {
                    // 取消映射结果
                    if (response.result == 1) {
                        //取消映射成功
                        bean.mappingState = 0
                    } else {
                        //取消映射失败
                        bean.mappingState = 2
                    }
                }
                // Redraw goes through the UI thread, because this handler updates the adapter and
                // may run off it.
                activity?.runOnUiThread {
                    notifyAdapterChanged()
                }
                // Only the first matching userIndex is updated.
                break
            }
        }
    }

    /**
     * Unsubscribing and clearing all queued messages keep events and timeouts from reaching the
     * page after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        BusProvider.getInstance().unsubscribe(this)
        handler?.removeCallbacksAndMessages(null)
    }

    private fun notifyAdapterChanged() {
        adapter?.notifyDataSetChanged()
    }

    /**
     * Replaces any earlier callback; null turns the close notification off.
     */
    fun setPageCallback(callback: IToolbarPageOnCallback?) {
        pageCallback = callback
    }

    /**
     * Runs on the main looper and holds the page only weakly, so a pending timeout does not keep a
     * destroyed page alive.
     */
    private class MainHandler(context: ToolbarJoystickPopWindow) : Handler(Looper.getMainLooper()) {
        private val windowRef = WeakReference(context)
        private val window: ToolbarJoystickPopWindow?
            get() = windowRef.get()
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Drops the timeout if the page has been collected.
            if (window == null) return
            // The message what field is the joystick userIndex, the same key that
            // handleMappingResponse removes.
            val bean = msg.what
            val joystickList = RemoteDeviceConfig.getInstance().getJoystickList()
            for (m in joystickList) {
                if (bean == m.userIndex) {
                    LogX.debug(
                        TAG,
                        "getJoystickMappingResult, 请求超时,手柄映射失败,   joystickName = " + m.joystickName
                    )
                    val joy = window?.run {
                        activity?.run {
                            String.format(getString(R.string.remote_mapping_failed), m.joystickName)
                        }
                    }
                    ToastUtil.showCenterText(joy)
                    // A timed-out mapping is marked failed, state 0, after the toast is shown.
                    m.mappingState = 0
                    window?.adapter?.notifyDataSetChanged()
                    break
                }
            }
        }
    }

    /**
     * TAG is shared by the page and MainHandler for every log line.
     */
    companion object {
        private const val TAG = "ToolbarJoystickPopWindow"
    }

}
