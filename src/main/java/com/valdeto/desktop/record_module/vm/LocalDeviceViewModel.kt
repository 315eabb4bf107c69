/*
 * Backs the screen that shows the local device as a controlled device: its name, server id,
 * password, the active controller and which control mode is chosen. One LocalDeviceUiState object
 * is read from stored preferences and the repository by initData, changed in place, and then
 * posted again through _uiState. User actions (setModeIsSelected, switchAllowControlled) start
 * permission requests through ControlledManager. Their results come back as bus events or a
 * callback and are resolved in selectMode, which uses the shared preSelectMode and needRequest
 * fields. While a projection connection is active, mode and switch changes do not reach
 * ControlledManager, and a switch change is held in tempSwitch until an unexpected disconnect. The
 * bus subscription made in init lasts until unregisterBus is called.
 */
package com.valdeto.desktop.record_module.vm

import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.ScreenProjectionConnector
import com.valdeto.desktop.common_module.network.repo.IRepo
import com.valdeto.desktop.common_module.network.repo.Repo
import com.valdeto.desktop.common_module.network.repo.reqData.GetShareInfoReq
import com.valdeto.desktop.common_module.network.repo.reqData.Machine
import com.valdeto.desktop.common_module.network.repo.reqData.User
import com.valdeto.desktop.common_module.network.repo.respData.ShareDeviceResp
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.network.viewmodel.StateLiveData
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MyStringUtil
import com.valdeto.desktop.common_module.utils.NetUtils
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.controlled_module.ControlledManager
import com.valdeto.desktop.record_module.bean.LocalDeviceUiState
import com.valdeto.desktop.record_module.repositories.ControlledDeviceRepository
import com.valdeto.desktop.remote_module.utils.toReadOnlyLiveData
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus

class LocalDeviceViewModel : BaseViewModel(), IBus.OnBusEventListener {

    companion object {
        private const val TAG = "LocalDeviceViewModel"
    }

    /**
     * Must be set before initData, which returns early while it is empty; it is also shown as the
     * device name when no name is stored.
     */
    var deviceId: String = ""

    private val context: Application = BaseApplication.getInstance()

    private val controlledRepo = ControlledDeviceRepository(context)

    /**
     * Starts non-null, so the `!!` reads below hold; the same instance is changed and then
     * assigned again so that observers are notified.
     */
    private val _uiState = MutableLiveData(LocalDeviceUiState())

    val uiState = _uiState.toReadOnlyLiveData()

    private var repo: IRepo = Repo()

    val shareInfo = StateLiveData<ShareDeviceResp?>()

    /**
     * selectMode acts only on a result whose mode equals this value, then resets it to 0.
     */
    private var preSelectMode = 0   //正在选中的模式，0没有选中
    /**
     * True when the flow came from setControlledMode (a user action) and false when it came from
     * applyPreSelectMode (a restore); selectMode uses it to choose the fallback after a denial.
     */
    private var needRequest = false  //是否申请权限
    private var tempSwitch: Boolean? = null //存储临时的总开关

    /**
     * Every event listed here is handled in onBusEvent.
     */
    init {
        //注册事件
        BusProvider.getInstance().subscribe(
            this,
            Action.SCREEN_PROJECTION_PERMISSION_RESULT,
            Action.REMOTE_CAMERA_PERMISSION_RESULT,      //摄像头权限
            Action.REMOTE_CONTROL_PERMISSION_RESULT,
            "bus_controled_connect_success",
            "bus_controlled_file_connect", // a controller's file session
            "result_media_projection",
            "disconnect_confirm",
            Action.CONTROLLED_INFO_RESET  //意外断开
        )
    }

    /**
     * Counterpart of the subscription in init; after this call onBusEvent is no longer called.
     */
    fun unregisterBus() {
        BusProvider.getInstance().unsubscribe(this)
    }

    /**
     * Does not replay tempSwitch; only Action.CONTROLLED_INFO_RESET does that.
     */
    fun stopControlling() {
        ControlledManager.disconnectSelf()
        clearConnected()
    }

    fun getShareInfo(deviceId: String) {
        load {
            //先获取账号
            var account = UserPref.getPhone()
            if (TextUtils.isEmpty(account)) {
                account = UserPref.getEmail()
            }
            repo.getShareInfo(
                GetShareInfoReq(
                    User(account),
                    Machine(deviceId, UserPref.getSessionId())
                )
            )

        }.result({ response ->
            shareInfo.setSuccess(response)

        }, { exception ->
            shareInfo.setError(exception)

        })
    }

    /**
     * While connected, the call is dropped without notice, but callers still write the mode to
     * controlledRepo.
     */
    private fun applyControlledMode(mode: Int) {
        val isConnected = ScreenProjectionConnector.getInstance().isConn()
        LogX.i(TAG, "handleSetControlledMode, isConnecting=$isConnected, mode=$mode")
        if (!isConnected) {
            ControlledManager.setControlledMode(mode)
        }
    }

    private fun applySwitch(allow: Boolean) {
        val isConnected = ScreenProjectionConnector.getInstance().isConn()
        LogX.i(TAG, "handleSwitch, isConnecting=$isConnected, allow=$allow")
        if (!isConnected) {
            ControlledManager.setControlStatus(allow)
        } else {    //处于连接状态，暂存，不改變狀態
            tempSwitch = allow
        }
    }

    fun initData() {
        if (TextUtils.isEmpty(deviceId)) {
            LogX.d(TAG, "initData, deviceId is empty")
            return
        }
        val curState = _uiState.value!!

        //本地设备名称
        val name =
            if (TextUtils.isEmpty(UserPref.getDeviceName())) deviceId else UserPref.getDeviceName()
        curState.deviceName = name
        //设备是否允许被控
        curState.isAllowConnect = controlledRepo.getIsControlled()
        // Restores the stored mode and checks its permission again; for modes 1 and 2 the result
        // arrives later through onBusEvent.
        preSelectMode = controlledRepo.getControlledMode()
        LogX.i(TAG, "initData, preSelectMode=$preSelectMode")
        applyPreSelectMode()
        //服务端id
        val roomId = if (UserPref.getId().isNullOrEmpty()) {
            MyStringUtil.formatSpaced("*********")
        } else {
            MyStringUtil.formatSpaced(UserPref.getId())
        }
        curState.deviceId = roomId
        //本地设备密码
        curState.password = UserPref.getTemporaryPassword()
        //是否在连接中
        val isConnected = ScreenProjectionConnector.getInstance().isConn()
        curState.isConnecting = isConnected
        // Controller details are filled only while connected; otherwise any earlier values remain
        // in the state.
        if (isConnected) {
            curState.masterControlName = UserPref.getMasterClientName()
            val masterAvatar = UserPref.getMasterAvatar()
            curState.masterAvatar = masterAvatar
            //连接开始时间
            curState.connectStartTime = UserPref.getSessionTime()
        }
        _uiState.value = curState
    }

    /**
     * needRequest is cleared to mark this as a restore, so a denial resets the stored mode to 0.
     * For example, stored mode 2 calls checkMediaProjection; a later
     * SCREEN_PROJECTION_PERMISSION_RESULT with false leads to selectMode(2, false), which stores
     * 0. Mode 4 is checked on the spot: if granted it is selected at once, and if not only the
     * stored mode is cleared. Any other value, including 0, is applied directly.
     */
    fun applyPreSelectMode() {
        needRequest = false
        when (preSelectMode) {
            1 -> {
                ControlledManager.checkRemoteControl()
            }

            2 -> {
                ControlledManager.checkMediaProjection()
            }

            4 -> { // 判断是否有摄像头权限
                if (ControlledManager.hasRemoteCameraPermission()) {
                    selectMode(preSelectMode, true)
                } else {
                    controlledRepo.setControlledMode(0)
                }
            }

            else -> {
                applyControlledMode(preSelectMode)
            }
        }
    }

    fun clearConnected() {
        val curState = _uiState.value!!
        curState.isConnecting = false
        _uiState.value = curState
    }

    /**
     * 断开连接后，需要重置总开关的状态
     */
    private fun recoverStoredSwitch() {
        LogX.i(TAG, "recoverStoredSwitch, tempSwitch=$tempSwitch")
        // The stored value is replayed through applySwitch and then cleared, so it is used at most
        // once.
        if (tempSwitch != null) {
            tempSwitch?.let {
                applySwitch(it)
            }
            tempSwitch = null
        }
    }

    /**
     * 选择模式
     */
    private fun selectMode(type: Int, isPermissionAllowed: Boolean) {
        LogX.i(
            TAG,
            "selectMode, mode=$type, preSelectMode=$preSelectMode, result=$isPermissionAllowed, needRequest=$needRequest"
        )
        // Results for any mode other than the pending one are ignored.
        if (preSelectMode == type) {    //等于同一种模式的选择
            val curState = _uiState.value!!
            val originMode = curState.controlledMode
            LogX.i(TAG, "selectMode, originMode=$originMode")
            // When granted, the UI, ControlledManager and the stored mode all switch to type.
            if (isPermissionAllowed) {
                curState.controlledMode = type
                applyControlledMode(type)
                controlledRepo.setControlledMode(type)
            } else {
                // After a denied user request, the mode shown before is restored; after a denied
                // restore, the stored mode becomes 0. In both cases the UI controlledMode keeps
                // its value.
                if (needRequest) {  //通過【点击操作触发的授权流程】
                    controlledRepo.setControlledMode(originMode)
                    applyControlledMode(originMode)
                } else {
                    controlledRepo.setControlledMode(
                        0
                    )
                }
            }
            _uiState.value = curState
            // Cleared so that a late or repeated result for the same mode is ignored.
            preSelectMode = 0
        }
    }

    override fun onBusEvent(event: String?, extras: Bundle?) {
        LogX.i(TAG, "onBusEvent, event=$event, extras=$extras")
        when (event) {
            // Screen projection, remote control and "result_media_projection" permission results
            // select modes 2, 1 and 2; a missing extra counts as denied.
            Action.SCREEN_PROJECTION_PERMISSION_RESULT -> {
                selectMode(
                    2,
                    extras?.getBoolean("permission_result") ?: false
                )
            }
            Action.REMOTE_CAMERA_PERMISSION_RESULT -> {   //摄像头权限
                selectMode(
                    4,
                    extras?.getBoolean("permission_result") ?: false
                )
            }
            Action.REMOTE_CONTROL_PERMISSION_RESULT -> {
                selectMode(
                    1,
                    extras?.getBoolean("permission_result") ?: false
                )
            }
            "bus_controled_connect_success", "bus_controlled_file_connect" -> { // 远程连接成功
                // Fills in the controller details from UserPref, as the connected branch of
                // initData does.
                val curState = _uiState.value!!
                curState.isConnecting = true
                curState.masterControlName = UserPref.getMasterClientName()
                curState.connectStartTime = UserPref.getSessionTime()
                val masterAvatar = UserPref.getMasterAvatar()
                curState.masterAvatar = masterAvatar
                _uiState.value = curState
            }
            "result_media_projection" -> {    //录屏权限
                selectMode(
                    2,
                    extras?.getBoolean("permission_result") ?: false
                )
            }
            "disconnect_confirm" -> {     //断开连接
                clearConnected()
            }
            Action.CONTROLLED_INFO_RESET -> {      //意外断开
                clearConnected()
                // Only an unexpected disconnect replays a switch change that was held during the
                // connection; "disconnect_confirm" only clears the connecting flag.
                recoverStoredSwitch()
            }
        }
    }

    /**
     * preSelectMode is set first so that the permission result routed to selectMode matches.
     * Deselecting sets the pending, applied, stored and shown mode to 0. Selecting applies the
     * mode and then requests permission, and the UI mode changes only when selectMode gets a
     * grant. For example, selecting 2 sets preSelectMode=2 and needRequest=true and calls
     * requestMediaProjection; a denial then restores the earlier mode.
     */
    fun setModeIsSelected(type: Int, isSelected: Boolean) {
        LogX.i(TAG, "setModeIsSelected, mode=$type, selected=$isSelected")
        this.preSelectMode = type
        val curState = _uiState.value!!
        if (!isSelected) {      //说明没有选中，这里需要停止
            this.preSelectMode = 0
            applyControlledMode(0)
            controlledRepo.setControlledMode(0)
            curState.controlledMode = 0
            _uiState.value = curState
        } else {
            applyControlledMode(type)
            setControlledMode(type)
        }
    }

    fun setControlledMode(type: Int) {
        // Marks the flow as user-started for selectMode. Types other than 1, 2 and 4 request
        // nothing, so no result ever clears preSelectMode.
        needRequest = true
        when (type) {   //执行的操作都是【权限申请】
            1 -> {        //允许远程控制
                ControlledManager.requestRemoteControl()
            }

            2 -> {      //允许投屏
                ControlledManager.requestMediaProjection()
            }

            4 -> {
                // Mode 4 gets its result through this callback rather than a bus event.
                ControlledManager.tryToSetRemoteCamera { isPermissionAllowed ->
                    selectMode(4, isPermissionAllowed)
                }
            }
        }
    }

    fun switchAllowControlled(allow: Boolean) {
        val info = _uiState.value!!
        // When offline, only the toggle shown is flipped back to !allow; nothing is stored or
        // applied.
        if (!NetUtils.isNetworkConnected()) {
            ToastUtil.showCenterToastResId(com.valdeto.desktop.record_module.R.string.Alter_Check_Network)
            info.isAllowConnect = !allow
            _uiState.value = info
            return
        }
        LogX.i(TAG, "switchAllowControlled, allow = $allow")
        //存储总开关
        controlledRepo.setIsControlled(allow)
        info.isAllowConnect = allow
        // Turning the switch off resets the mode shown and applied to 0 but leaves the mode stored
        // in controlledRepo as it was.
        if (!allow) {       //如果是被关闭
            LogX.i(TAG, "switchAllowControlled, 关闭总开关，取消模式选择")
            info.controlledMode = 0
            applyControlledMode(0)
        }
        _uiState.value = info
        applySwitch(allow)
    }

}
