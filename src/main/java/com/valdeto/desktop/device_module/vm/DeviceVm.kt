/*
 * Exposes device and group operations to the UI by forwarding them to a shared device service and
 * publishing every outcome as a DeviceUpdateBean on one SingleLiveData. Each operation's callback
 * posts the returned object on success or the ResultMsg otherwise, tagged with a fixed integer
 * code, so observers branch on that code. Two protocol handlers also live here: one for action
 * results (type 34) and one for user-center tokens (type 56), whose Activity callbacks are kept in
 * a map. registerCallbacks and requestActionResults pair with unregisterCallbacks and
 * unregisterActionResults, and each requestUserCenterToken pairs with releaseTokenHandler for the
 * same Activity.
 */
package com.valdeto.desktop.device_module.vm

import android.app.Activity
import center.Center
import com.google.protobuf.InvalidProtocolBufferException
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.net.response.CenterRes
import com.valdeto.desktop.common_module.net.response.ICenterResp
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.network.viewmodel.SingleLiveData
import com.valdeto.desktop.common_module.req.UserTokenReq
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.IAddDeviceCallback
import com.valdeto.desktop.common_module.router.service.IAddGroupCallback
import com.valdeto.desktop.common_module.router.service.IDeleteDeviceCallback
import com.valdeto.desktop.common_module.router.service.IDeleteGroupCallback
import com.valdeto.desktop.common_module.router.service.IDeviceService
import com.valdeto.desktop.common_module.router.service.IDeviceUpdateCallback
import com.valdeto.desktop.common_module.router.service.IEditDeviceCallback
import com.valdeto.desktop.common_module.router.service.IEditGroupCallback
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.device_module.bean.DeviceUpdateBean

class DeviceVm : BaseViewModel() {

    companion object {
        /**
         * This is looked up once for the class, so every DeviceVm shares it. If the lookup yields
         * null, every deviceService?. call below is skipped and no result is ever posted.
         */
        @JvmField
        var deviceService: IDeviceService? =
            RouteServiceManager.findProviderByPath(IDeviceService::class.java, "/device_module/service/deviceService")
    }

    private val tag = "DeviceVm"
    /**
     * This is the only result channel: every operation posts here, and getDeviceUpdates and
     * getUpdateLiveData both return this same instance.
     */
    private var updateLiveData = SingleLiveData<DeviceUpdateBean>()

    /**
     * 添加设备
     */
    fun addDevice(
        deviceId: String?,
        password: String?,
        alias: String?,
        groupId: String?,
        text: String?,
    ) {
        deviceService?.addDevice(
            deviceId, password, alias, groupId, text,
            object : IAddDeviceCallback {
                // The info string is ignored. On failure msg is posted as it is, so observers of
                // code 7 may receive a null payload when msg is also null.
                override fun onDeviceAdded(machine: Center.AddMachine?, msg: Center.ResultMsg?, info: String?) {
                    if (machine != null) {
                        getUpdateLiveData().postValue(DeviceUpdateBean(7, machine))
                    } else {
                        getUpdateLiveData().postValue(DeviceUpdateBean(7, msg))
                    }
                }
            }
        )
    }

    /**
     * 添加分组
     */
    fun addGroup(
        groupName: String
    ) {
        deviceService?.addGroup(
            groupName,
            object : IAddGroupCallback {
                override fun onGroupAdded(group: Center.AddGroup?, msg: Center.ResultMsg?, info: String?) {
                    if (group != null) {
                        getUpdateLiveData().postValue(DeviceUpdateBean(17, group))
                    } else {
                        getUpdateLiveData().postValue(DeviceUpdateBean(17, msg))
                    }
                }
            }

        )
    }


    /**
     * 删除设备
     */
    fun deleteDevice(deviceId: String?, type: Int) {
        deviceService?.deleteDevice(
            deviceId, type,
            object : IDeleteDeviceCallback {
                override fun onDeviceDeleted(machine: Center.DelMachine?, msg: Center.ResultMsg?, info: String?) {
                    if (machine != null) {
                        getUpdateLiveData().postValue(
                            DeviceUpdateBean(21, machine))
                    } else {
                        getUpdateLiveData().postValue(DeviceUpdateBean(21, msg))
                    }

                }
            }

        )
    }

    /**
     * 删除分组
     */
    fun deleteGroup(groupId: String?) {
        // groupId must be a non-null decimal integer string. Null throws NullPointerException and
        // text such as "abc" throws NumberFormatException here, before the service is called, so
        // no code 18 result is posted.
        deviceService?.deleteGroup(
            groupId!!.toInt(),
            object : IDeleteGroupCallback {
                override fun onGroupDeleted(group: Center.DelGroup?, msg: Center.ResultMsg?, info: String?) {
                    if (group != null) {
                        getUpdateLiveData().postValue(
                            DeviceUpdateBean(18, group))
                    } else {
                        getUpdateLiveData().postValue(DeviceUpdateBean(18, msg))
                    }
                }
            }
        )
    }

    /**
     * 更新设备备注
     */
    fun updateDeviceNote(deviceId: String?, remark: String?) {
        // No callback is passed, so a remark update never posts to the LiveData.
        deviceService?.updateDeviceRemark(deviceId, remark)
    }

    /**
     * 编辑设备
     */
    fun editDevice(
        deviceId: String?,
        password: String?,
        alias: String?,
        groupId: String?,
        text: String?
    ) {
        // text is not forwarded. An empty string is always passed in its place.
        deviceService?.editDevice(
            deviceId, password, alias, groupId, "",
            object : IEditDeviceCallback {
                override fun onDeviceEdited(machine: Center.EditMachine?, msg: Center.ResultMsg?, info: String?) {
                    if (machine != null) {
                        getUpdateLiveData().postValue(DeviceUpdateBean(22, machine))
                    } else {
                        getUpdateLiveData().postValue(DeviceUpdateBean(22, msg))
                    }
                }
            }
        )
    }


    /**
     * 编辑分组
     */
    fun editGroup(groupId: String?, name: String?) {
        // This has the same precondition as deleteGroup: groupId is converted with !!.toInt()
        // before the call, so "5" works but null or non-numeric text throws.
        deviceService?.editGroup(
            groupId!!.toInt(), name,
            object : IEditGroupCallback {
                override fun onGroupEdited(group: Center.EditGroup?, msg: Center.ResultMsg?, info: String?) {
                    if (group != null) {
                        getUpdateLiveData().postValue(DeviceUpdateBean(19, group))
                    } else {
                        getUpdateLiveData().postValue(DeviceUpdateBean(19, msg))
                    }
                }
            }

        )
    }

    /**
     * 获取设备更新结果
     */
    fun getDeviceUpdates(): SingleLiveData<DeviceUpdateBean> {
        return getUpdateLiveData()
    }


    /**
     * This receives pushes from the service after registerCallbacks. Unlike the operation
     * callbacks, its code comes from the service's byte type, so type 41 is posted as code 41.
     */
    private var deviceUpdateCallback: IDeviceUpdateCallback = object : IDeviceUpdateCallback {
        override fun onDeviceUpdated(
            type: Byte,
            machineData: Any?,
            msg: Center.ResultMsg?,
            info: String?
        ) {
            if (machineData != null) {
                getUpdateLiveData().postValue(DeviceUpdateBean(type.toInt(), machineData))
            } else {
                getUpdateLiveData().postValue(DeviceUpdateBean(type.toInt(), msg))
            }
        }
    }

    /**
     * 注册设备更新监听回调
     */
    fun registerCallbacks() {
        // The listener is attached before reloadDevices, so any update the reload produces already
        // has a receiver.
        deviceService?.addDeviceUpdateListener(deviceUpdateCallback)
        deviceService?.reloadDevices()
    }

    /**
     * 移除最近设备
     */
    fun removeRecentDevice(id: String) {
        deviceService?.removeDevice(id)
    }


    /**
     * 操作结果回调
     */
    private val remoteOptionCallback = object : ICenterResp() {
        // A null response, a decode failure or a null parse result is dropped silently. Only a
        // decoded ActionResultMsg is posted, under code 34, matching getType.
        override fun onResp(res: CenterRes?) {
            if (res == null) return
            var result: Center.ActionResultMsg
            try {
                result = Center.ActionResultMsg.parseFrom(res.data) ?: return
            } catch (e: InvalidProtocolBufferException) {
                return
            }

            getUpdateLiveData().postValue(DeviceUpdateBean(34, result))
        }

        override fun getType(): Byte {
            return 34
        }
    }

    /**
     * 请求操作结果回调
     */
    fun requestActionResults() {
        // This passes null as the request and remoteOptionCallback as the handler.
        // unregisterActionResults must later be given this same instance.
        ProtoHelper.getInstance()
            .sendAsync(null, remoteOptionCallback)
    }


    /**
     * 获取 更新响应LiveData
     */
    fun getUpdateLiveData(): SingleLiveData<DeviceUpdateBean> {
        return updateLiveData
    }

    /**
     * 释放
     */
    fun unregisterActionResults() {
        // It takes the same remoteOptionCallback object that requestActionResults passed in, since
        // that object is a single field per DeviceVm.
        ProtoHelper.getInstance()
            .handleResponseAsync(remoteOptionCallback)
    }


    fun clearDeviceCache() {
        deviceService?.clearDeviceCache()
    }


    /**
     * 处理设备事件
     */
    fun handleDeviceEvent(terminalId: String?) {
        deviceService?.setDefaultGroup(terminalId)
    }


    interface OnTokenCallback {
        fun onToken(token: String)
    }

    /**
     * The map is keyed by Activity, so a second request from the same Activity replaces its
     * callback rather than adding one. Entries, and their Activity references, stay until
     * releaseTokenHandler removes them.
     */
    private var tokenCallbacks: MutableMap<Activity, OnTokenCallback> =
        mutableMapOf()


    /**
     * Every non-empty token is sent to all registered callbacks, not just the latest requester:
     * with two Activities registered, both receive it. Any exception, including one thrown by a
     * callback, is caught and logged, and callbacks after it in iteration order are then skipped.
     */
    private val tokenHandler: ICenterResp = object : ICenterResp() {
        override fun onResp(res: CenterRes?) {
            if (res == null) return
            try {
                val result = Center.usertoken.parseFrom(res.data) ?: return
                if (result.token.isNullOrEmpty()) return

                for ((_, v) in tokenCallbacks.entries) {
                    v.onToken(result.token)
                }
            } catch (e: Exception) {
                LogX.errorWithTag(tag, "getTokenRespHandler parseFrom error, msg = $e")
            }
        }

        override fun getType(): Byte = 56
    }

    fun requestUserCenterToken(activity: Activity, callback: OnTokenCallback) {
        LogX.infoWithTag(tag, "sendJumpUserCenterToken, activity = $activity")
        // The callback is registered before sending, so the response handler can already find it.
        tokenCallbacks[activity] = callback
        ProtoHelper.getInstance()
            .sendAsync(UserTokenReq(0, "", "", 1), tokenHandler)
    }

    fun releaseTokenHandler(activity: Activity) {

        // At most the first entry whose key equals activity is removed, and an Activity that never
        // made a request leaves the map unchanged. The log line runs once per entry visited, not
        // once per call.
        val iterator = tokenCallbacks.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            LogX.infoWithTag(tag, "releaseGetTokenRespHandler, activity = $activity")
            if (next.key == activity) {
                iterator.remove()
                break
            }
        }

        // This runs only once no Activity is still registered.
        if (tokenCallbacks.isEmpty()) {
            ProtoHelper.getInstance()
                .handleResponseAsync(tokenHandler)
        }
    }

    /**
     * Counterpart of registerCallbacks: drops the update listener that it attached and releases the
     * service's response handlers that its reload registered.
     */
    fun unregisterCallbacks() {
        deviceService?.addDeviceUpdateListener(null)
        deviceService?.unregisterHandlers()
    }
}
