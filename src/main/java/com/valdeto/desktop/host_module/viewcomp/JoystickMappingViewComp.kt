/*
 * Drives a panel that lists connected game controllers and runs a two-step handshake to map each
 * one to the remote side. Tapping start stores the chosen entry and sends a function check. When a
 * bus event reports that the check passed with "joy_stick_map" content, the mapping request goes
 * out, the entry's mappingState becomes 1, and a main-thread timeout message keyed by its
 * userIndex is posted. A mapping response cancels that message and sets the final state; a timeout
 * resets the entry and shows a toast. observe() must run first, because it builds the handler and
 * adapter and subscribes to the bus.
 */
package com.valdeto.desktop.host_module.viewcomp

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import center.Center
import com.valdeto.desktop.common_module.base_view.ViewComponent
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.event.DialogReqEvent
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.StringUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.adapter.JoystickMappingAdapter
import com.valdeto.desktop.host_module.config.RemoteDeviceConfig
import com.valdeto.desktop.host_module.config.RemoteDialogConfig
import com.valdeto.desktop.host_module.databinding.BlockRemoteToolbarJoystickSettingBinding
import com.valdeto.desktop.host_module.model.JoystickMappingBean
import com.valdeto.desktop.host_module.model.joystick.MappingRequest
import com.valdeto.desktop.host_module.model.joystick.MappingResponse
import com.valdeto.desktop.host_module.req.ReqJoystickMapping
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.desktop.product_module.config.ProductProtoConfig
import com.valdeto.desktop.product_module.model.FunctionCheckOverTimeBean
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import java.lang.ref.WeakReference

class JoystickMappingViewComp(
    lifecycleOwner: LifecycleOwner, private val binding: BlockRemoteToolbarJoystickSettingBinding
) : ViewComponent(lifecycleOwner), IBus.OnBusEventListener {

    private val tag = "JoystickMappingViewComp"
    /**
     * Delay before a pending request (state 1) counts as failed in MainHandler; a response inside
     * this window removes the message first.
     */
    private val timeoutMs = 5000L
    private var adapter: JoystickMappingAdapter? = null
    private var callback: OnCallback? = null
    /**
     * Created in initView only if an activity is attached. It is null otherwise and after
     * onDestroy, and then no timeout is scheduled.
     */
    private var handler: MainHandler? = null
    /**
     * Entry from the latest start tap. It stays set after the request is sent, so each matching
     * check reply acts on the most recently tapped entry.
     */
    private var selectedBean: JoystickMappingBean? = null

    override fun observe(): ViewComponent {
        LogX.infoWithTag(tag, "--->>  attach()")
        initView()
        return super.observe()
    }

    /**
     * Second step of starting a mapping. Only the "joy_stick_map" content triggers it, and nothing
     * is sent without a selected entry. The timeout message uses the entry's userIndex as its what
     * value, which is how handleMappingResponse and MainHandler find it again.
     */
    private fun handleJoyStickResult(msgStr: String?) {
        LogX.infoWithTag(tag, "checkFunctionJoyStickSuccess,  msgStr=$msgStr")
        if ("joy_stick_map" == msgStr) {
            // 发送启动手柄通信Map
            val readySendBean = selectedBean
            if (readySendBean == null) return
            sendMapping(readySendBean.userIndex, 1)
            readySendBean.mappingState = 1
            adapter?.notifyDataSetChanged()
            // 加入队列，等待回复，超时时间 5000 毫秒
            handler?.sendEmptyMessageDelayed(readySendBean.userIndex, timeoutMs)
        }
    }

    /**
     * Only a passed check (status 1) for the game-controller function goes on; everything else is
     * ignored. If ProductHelper reports that function as unavailable for the current connect id, a
     * dialog request (status 4033, plugin 30) is raised instead of sending the mapping.
     */
    private fun handleFunctionCheckOverTime(checkBean: FunctionCheckOverTimeBean?, bundle: Bundle) {
        LogX.infoWithTag(tag, "handleFunctionCheckOverTime,  checkBean = $checkBean")
        if (checkBean == null) return
        if (checkBean.status != 1) return

        when (checkBean.functionID) {
            Center.FunctionID.FUNC_GAME_CONTROLLER -> {
                // 手柄功能，校验参数是否正确
                if (ProductHelper.isFunctionAvailable(
                        Center.FunctionID.FUNC_GAME_CONTROLLER, UserPref.getConnectId()
                    )
                ) {
                    handleJoyStickResult(checkBean.checkContent)

                } else {
                    RemoteDialogConfig.getInstance().onReq(DialogReqEvent.Builder().apply {
                        reqStatus = 4033
                        pluginId = 30
                    }.build())
                }
            }
            else -> {}
        }
    }

    /**
     * Connect and disconnect events rebuild the list, and the other three feed the mapping
     * handshake. An event without extras does nothing.
     */
    override fun onBusEvent(event: String?, extras: Bundle?) {
        LogX.infoWithTag(tag, "====>>  event = $event")
        when (event) {
            "bus_joystick_connect", "bus_joystick_disconnect" -> {
                refreshList()
            }

            "BUS_JOYSTICK_mapping_response" -> {
                if (extras != null) {
                    val resp = extras.getParcelable<MappingResponse>("BUS_JOYSTICK_mapping_response_key")
                    handleMappingResponse(resp)
                }
            }
            // 指令模式--启动指令模式二次校验
            "bus_event_joy_stick" -> {
                LogX.infoWithTag(tag, "BUS_REMOTE_START_GAME_JOY_STICK,  extras = $extras")
                if (extras != null) {
                    val content = extras.getString("bus_event_joy_stick")
                    // A missing content string cannot equal the trigger value, so it sends no
                    // request.
                    handleJoyStickResult(content ?: "")
                }
            }

            "function_check_over_time" -> {
                LogX.errorWithTag(tag, "handleFunctionCheckOverTime,  extras = $extras")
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
     * Matches the reply to a list entry by userIndex, stops at the first match, and drops replies
     * for unknown indices. Mapping replies (type 1): success gives 2, failure gives 0 plus a
     * toast. Any other type is a cancel reply: success gives 0, failure gives 2. Example:
     * userIndex 3, type 1, result 0 removes the pending timeout for 3, sets state 0 and shows the
     * failure toast.
     */
    private fun handleMappingResponse(resp: MappingResponse?) {
        if (resp == null) return
        for (bean in RemoteDeviceConfig.getInstance().getJoystickList()) {
            if (resp.userIndex == bean.userIndex) {
                // The timeout is removed first so that MainHandler cannot also report failure for
                // the same request.
                if (handler?.hasMessages(bean.userIndex) == true) {
                    handler?.removeMessages(bean.userIndex)
                }
                // 对端返回结果
                if (resp.mappingType == 1) {
                    if (resp.result == 1) {
                        // 成功
                        LogX.infoWithTag(tag, "getJoystickMappingResult, 对端返回映射成功结果,   joystickName = ${bean.joystickName}")
                        // 映射成功
                        bean.mappingState = 2
                    } else {
                        // 失败
                        LogX.errorWithTag(tag, "getJoystickMappingResult, 对端返回映射失败结果,   joystickName = ${bean.joystickName}")
                        // 映射失败
                        bean.mappingState = 0
                        val toastStr = getAttachedActivity()?.getString(R.string.remote_mapping_failed)?.format(bean.joystickName)
                        ToastUtil.showCenterText(toastStr)
                    }

                } else {
                    // 取消成功 or 失败
                    if (resp.result == 1) {
                        // 成功
                        bean.mappingState = 0
                    } else {
                        // 失败
                        bean.mappingState = 2
                    }
                }
                // runOnUiThread runs the adapter refresh on the main thread, whichever thread
                // delivered the bus event.
                getAttachedActivity()?.runOnUiThread { adapter?.notifyDataSetChanged() }
                break
            }
        }
    }

    /**
     * Unsubscribing and clearing all pending messages ensures that no timeout or bus reply reaches
     * this component after teardown.
     */
    override fun onDestroy(lifecycleOwner: LifecycleOwner) {
        super.onDestroy(lifecycleOwner)
        LogX.infoWithTag(tag, "--->>  onDestroy()")
        BusProvider.getBus().unsubscribe(this)
        handler?.let {
            it.removeCallbacksAndMessages(null)
            handler = null
        }
    }

    // 初始化页面
    private fun initView() {
        binding.iconBack.setOnClickListener {
            callback?.onClick()
        }

        getAttachedActivity()?.let {
            handler = MainHandler(it)
            adapter = JoystickMappingAdapter(it, object : JoystickMappingAdapter.OnCallback {
                override fun onStartMapping(bean: JoystickMappingBean) {
                    // （1）检测版本号 >= 4.6
                    if (!StringUtil.isVersionAtLeast(
                            UserPref.getUserCode(), "4.6.0"
                        )
                    ) {
                        // 弹窗提示版本号不够，不支持
                        ToastUtil.showCenterToastResId(R.string.remote_need_460_version)
                        return
                    }
                    // Must be stored before the check is sent, because the reply is handled later
                    // in handleJoyStickResult.
                    selectedBean = bean
                    // （2）对端发起功能兼容性校验
                    LogX.infoWithTag(tag, "getJoystickMappingResult, 手柄映射按钮点击，开始映射功能校验...")
                    ProductProtoConfig.sendFunctionCheck(
                        Center.FunctionID.FUNC_GAME_CONTROLLER,
                        UserPref.getConnectId(),
                        "joy_stick_map",
                        1,
                        UserPref.getIdentify(),
                        0
                    )

                    // （3）等待对端反馈
                    // （4）正常收到对端回复发送映射包
                }

                // Cancelling is optimistic: the entry drops to 0 at once and no timeout is posted.
                // A failed cancel reply later restores 2 in handleMappingResponse.
                override fun onCancelMapping(bean: JoystickMappingBean) {
                    LogX.infoWithTag(tag, "getJoystickMappingResult, 手柄取消映射按钮点击，取消映射...")
                    sendMapping(bean.userIndex, 0)
                    // 发送后 出入 -1 ， 通知对端释放按键资源
                    ProductProtoConfig.sendFunctionCheck(
                        Center.FunctionID.FUNC_GAME_CONTROLLER,
                        UserPref.getConnectId(),
                        "",
                        -1,
                        UserPref.getIdentify(),
                        0
                    )
                    bean.mappingState = 0
                    // Every entry in state 5 is also reset to 0, not only the cancelled one.
                    RemoteDeviceConfig.getInstance().getJoystickList().forEach {
                        if (it.mappingState == 5) {
                            it.mappingState = 0
                        }
                    }
                    adapter?.notifyDataSetChanged()
                }
            })
            binding.joystickRvView.layoutManager = LinearLayoutManager(
                it, LinearLayoutManager.VERTICAL, false
            )
            binding.joystickRvView.adapter = adapter
        }

        // Subscriptions stay active until onDestroy removes them.
        BusProvider.getBus().subscribe(
            this,
            "bus_joystick_connect",
            "bus_joystick_disconnect",
            "BUS_JOYSTICK_mapping_response",
            "bus_event_joy_stick",
            "function_check_over_time"
        )
    }

    fun isVisible(): Boolean {
        return binding.root.visibility == View.VISIBLE
    }

    fun hide() {
        binding.root.visibility = View.GONE
    }

    fun setOnCallback(callback: OnCallback) {
        this.callback = callback
    }

    /**
     * Reloads the list from RemoteDeviceConfig every time the panel is shown.
     */
    fun show() {
        binding.root.visibility = View.VISIBLE
        refreshList()
    }

    /**
     * mappingType 1 asks to start mapping the controller at index, and 0 asks to cancel it. No
     * callback is passed; the outcome is handled through the BUS_JOYSTICK_mapping_response event.
     */
    private fun sendMapping(index: Int, mappingType: Int) {
        LogX.infoWithTag(tag, "joystickMappingRespHandler, sendMapping  index = $index   mappingType = $mappingType")
        ProtoHelper.getInstance().sendMessage(
            ReqJoystickMapping(MappingRequest(index, mappingType)), null
        )
    }

    /**
     * An empty list shows the empty layout and leaves the adapter's items as they were. A
     * non-empty list goes to the adapter, which is absent if no activity was attached in initView.
     */
    private fun refreshList() {
        val list = RemoteDeviceConfig.getInstance().getJoystickList()

        if (list.isNotEmpty()) {
            binding.emptyLayout.visibility = View.GONE
            binding.joystickRvView.visibility = View.VISIBLE
            adapter?.setItems(list)

        } else {
            binding.emptyLayout.visibility = View.VISIBLE
            binding.joystickRvView.visibility = View.GONE
        }
    }

    /**
     * Receives the delayed timeout messages whose what value is a joystick userIndex. It runs on
     * the main looper, so it can update the adapter and show toasts directly.
     */
    inner class MainHandler(activity: Context) : Handler(Looper.getMainLooper()) {

        private val contextRef = WeakReference<Context>(activity)
        private var context: Context? = contextRef.get()

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (context == null) return

            // 映射请求超时：提示失败并恢复按钮状态
            for (bean in RemoteDeviceConfig.getInstance().getJoystickList()) {
                // If no entry has that index, the controller has left the list and the message is
                // ignored.
                if (msg.what == bean.userIndex) {
                    LogX.errorWithTag(tag, "getJoystickMappingResult, 请求超时,手柄映射失败,   joystickName = ${bean.joystickName}")
                    val toastStr = getAttachedActivity()?.getString(R.string.remote_mapping_failed)?.format(bean.joystickName)
                    ToastUtil.showCenterText(toastStr)
                    bean.mappingState = 0
                    adapter?.notifyDataSetChanged()
                    break
                }
            }
        }
    }

    interface OnCallback {
        fun onClick()
    }
}
