/*
 * Sends device and group requests to the server and mirrors each result into the local SQLite
 * store. Each request method first stores the caller's callback in a field, plus the id and
 * password for device add or edit. It then sends the request with the matching ICenterResp
 * handler. That handler checks the reply's type byte, parses the protobuf data, updates
 * MySQLiteOpenHelper or UserPref, reports to the stored callback and clears it; type 12 replies
 * carry server errors. The handlers are passed to ProtoHelper by reloadDevices and to
 * handleResponseAsync by unregisterHandlers, gated by a refCount shared by all instances.
 */
package com.valdeto.desktop.device_module.service

import android.content.Context
import android.content.Intent
import center.Center
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.protobuf.InvalidProtocolBufferException
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.common.executors.AppExecutor
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.error.ExceptionError
import com.valdeto.desktop.common_module.core.protobean.ControlledDeviceBean
import com.valdeto.desktop.common_module.model.DeviceConnectRecordModel
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.net.response.CenterRes
import com.valdeto.desktop.common_module.net.response.ICenterResp
import com.valdeto.desktop.common_module.req.AddConnectDeviceReq
import com.valdeto.desktop.common_module.req.EditConnectDeviceReq
import com.valdeto.desktop.common_module.router.service.IAddDeviceCallback
import com.valdeto.desktop.common_module.router.service.IAddGroupCallback
import com.valdeto.desktop.common_module.router.service.IDeleteDeviceCallback
import com.valdeto.desktop.common_module.router.service.IDeleteGroupCallback
import com.valdeto.desktop.common_module.router.service.IDeviceService
import com.valdeto.desktop.common_module.router.service.IDeviceUpdateCallback
import com.valdeto.desktop.common_module.router.service.IEditDeviceCallback
import com.valdeto.desktop.common_module.router.service.IEditGroupCallback
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MyStringUtil
import com.valdeto.desktop.device_module.bean.GroupBean
import com.valdeto.desktop.device_module.database.MySQLiteOpenHelper
import com.valdeto.desktop.device_module.database.OpenHelperManager
import com.valdeto.desktop.device_module.req.ReqAddDevice
import com.valdeto.desktop.device_module.req.ReqAddGroup
import com.valdeto.desktop.device_module.req.ReqDeleteDevice
import com.valdeto.desktop.device_module.req.ReqDeleteGroup
import com.valdeto.desktop.device_module.req.ReqEditDevice
import com.valdeto.desktop.device_module.req.ReqEditGroup
import com.valdeto.desktop.device_module.req.ReqUnlockMachine
import com.valdeto.desktop.device_module.res.DeviceLockStateHandler
import com.valdeto.desktop.device_module.res.DeviceOnOffLineHandler
import com.valdeto.desktop.device_module.res.DevicePushHandler
import com.valdeto.desktop.device_module.res.UnlockMachineHandler

/**
 * Callers obtain this through the ARouter path as IDeviceService. Each operation kind keeps only
 * one callback field, so if a second request of the same kind is sent before the first reply
 * arrives, the reply goes to the newer callback.
 */
@Route(path = "/device_module/service/deviceService")
class DeviceServiceImpl : IDeviceService {

    // 编辑被控设备的响应
    private val editConnectRespHandler = object : ICenterResp() {
        // On every path exactly one of the last three onDeviceUpdated arguments is non-null: the
        // parsed reply, the server result, or an error string.
        override fun onResp(response: CenterRes) {
            LogX.error("controlledDeviceEditRespHandler 修改被控设备结果=${response.resultMsg?.toString()}")
            val code = response.resultMsg?.code
            // Both resultMsg and its code must be non-null to count as a server error. A resultMsg
            // whose code is null falls through and the data is parsed instead.
            if (response.resultMsg != null && code != null) {
                deviceUpdateCallback?.onDeviceUpdated(113.toByte(), null, response.resultMsg, null)
            } else {
                try {
                    // The elvis throw sits inside the try, so a null parse result lands in the
                    // same catch as a malformed payload.
                    val result = Center.EditControlledMachine.parseFrom(response.data) ?: throw InvalidProtocolBufferException("result is null")
                    deviceUpdateCallback?.onDeviceUpdated(113.toByte(), result, null, null)
                } catch (e: InvalidProtocolBufferException) {
                    deviceUpdateCallback?.onDeviceUpdated(113.toByte(), null, null, e.toString())
                }
            }
        }

        override fun getType(): Byte {
            return 113
        }
    }

    // 添加被控设备的响应
    private val addConnectRespHandler = object : ICenterResp() {
        override fun onResp(response: CenterRes) {
            // Unlike the edit-connect handler, any non-null resultMsg is treated as an error,
            // whatever its code.
            if (response.resultMsg != null) {
                deviceUpdateCallback?.onDeviceUpdated(112.toByte(), null, response.resultMsg, null)
            } else {
                val addConnectDevice = try {
                    Center.AddConnectDevice.parseFrom(response.data) ?: throw InvalidProtocolBufferException("result is null")
                } catch (e: InvalidProtocolBufferException) {
                    deviceUpdateCallback?.onDeviceUpdated(112.toByte(), null, null, e.toString())
                    // Returns from onResp, so bad data skips the connect-state update, the local
                    // save and the broadcast.
                    return
                }
                LogX.error("DeviceListFragment 获取添加的设备数据 = ${addConnectDevice}")
                val machine = MySQLiteOpenHelper.findControlledDevice(addConnectDevice.macid)
                // replacenum is stored as the connect state even when no local device matches the
                // macid.
                UserPref.setConnectState(addConnectDevice.replacenum)
                // An unknown macid inserts nothing; only an existing row is marked controled "1"
                // and saved again.
                if (machine != null) {
                    machine.controled = "1"
                    MySQLiteOpenHelper.saveDevice(machine)
                }
                deviceUpdateCallback?.onDeviceUpdated(112.toByte(), addConnectDevice, null, null)
                // Sent after the listener has been told; the intent carries only the action, with
                // no extras.
                val intent = Intent(Action.ACTION_UPDATE_REMARK)
                BaseApplication.getInstance().sendBroadcast(intent)
            }
        }

        override fun getType(): Byte {
            return 112
        }
    }

    /**
     * These four handlers have no per-request callback.
     */
    private val lockStateHandler = DeviceLockStateHandler()

    private val unlockMachineHandler = UnlockMachineHandler()

    private val devicePushHandler = DevicePushHandler()

    private val deviceOnOffLineHandler = DeviceOnOffLineHandler();

    /**
     * The single listener for the 112 and 113 replies, set by addDeviceUpdateListener. When it is
     * null, 112 replies still update local state but nobody is notified.
     */
    private var deviceUpdateCallback: IDeviceUpdateCallback? = null

    // 删除的设备是当前账号记录的设备时置为 true
    private var currentDeviceRemoved = false

    private val editDeviceHandler = object : ICenterResp() {
        override fun onResp(resp: CenterRes) {
            // Type 22 means success and type 12 an error; any other type only clears the callback
            // at the end.
            if (resp.type == 22.toByte()) {
                val result = try {
                    Center.EditMachine.parseFrom(resp.data) ?: throw InvalidProtocolBufferException("result is null")
                } catch (e: InvalidProtocolBufferException) {
                    editDeviceCallback?.onDeviceEdited(null, null, ExceptionError(e).msg)
                    // Cleared here because the return skips the clear at the end of onResp.
                    editDeviceCallback = null
                    return
                }
                MySQLiteOpenHelper.saveDevice(ControlledDeviceBean.getBeanFromEditMachine(result))
                LogX.debugWithTag("MySQLiteOpenHelper", "editDeviceHandler onResp")
                // Uses the id and password stored by editDevice, and is skipped if either was null
                // or empty. This handler does not reset them, so they remain until the next
                // addDevice or editDevice call.
                if (deviceCode.isNotEmpty() && deviceId.isNotEmpty()) {
                    MySQLiteOpenHelper.saveDevice(ControlledDeviceBean.getBeanForUpdateDeviceConnect(deviceId, deviceCode))
                }
                editDeviceCallback?.onDeviceEdited(result, null, null)
            } else if (resp.type == 12.toByte()) {
                val errorResult = resp.resultMsg
                if (errorResult != null) {
                    editDeviceCallback?.onDeviceEdited(null, errorResult, null)
                } else {
                    // A type 12 reply without a resultMsg reports three nulls, which gives the
                    // callback a failure with no detail.
                    editDeviceCallback?.onDeviceEdited(null, null, null)
                }
            }
            editDeviceCallback = null
        }

        override fun getType(): Byte {
            return 22
        }
    }

    private val deleteDeviceRespHandler = object : ICenterResp() {
        override fun onResp(resp: CenterRes) {
            // Type 21 is success and type 12 an error; as with the other handlers, the callback is
            // cleared on every path.
            if (resp.type == 21.toByte()) {
                val result = try {
                    Center.DelMachine.parseFrom(resp.data) ?: throw InvalidProtocolBufferException("result is null")
                } catch (e: InvalidProtocolBufferException) {
                    deleteDeviceCallback?.onDeviceDeleted(null, null, ExceptionError(e).msg)
                    deleteDeviceCallback = null
                    return
                }
                val id = result.id
                val device = MySQLiteOpenHelper.findControlledDevice(id)
                LogX.error("changeAndroid 删除设备=${id},是否是可控设备=${result},获取删除的是否是可控=${result.type}")
                // "1".toInt() is 1. For type 1 the local row is kept and only set to controled
                // "0". Any other type deletes the row and records the deletion through
                // UserPref.recordDeleteDevice.
                if (result.type == "1".toInt()) {
                    if (device != null) {
                        device.controled = "0"
                        MySQLiteOpenHelper.saveDevice(device)
                    }
                } else {
                    MySQLiteOpenHelper.deleteControlledDevice(id)
                    UserPref.recordDeleteDevice()
                }
                // Compares the deleted id with UserPref.getId(). This handler only ever sets the
                // flag to true.
                if (id == UserPref.getId()) {
                    currentDeviceRemoved = true
                }
                deleteDeviceCallback?.onDeviceDeleted(result, null, null)
            } else if (resp.type == 12.toByte()) {
                val errorResult = resp.resultMsg
                if (errorResult != null) {
                    deleteDeviceCallback?.onDeviceDeleted(null, errorResult, null)
                } else {
                    deleteDeviceCallback?.onDeviceDeleted(null, null, null);
                }
            }
            deleteDeviceCallback = null
        }

        override fun getType(): Byte {
            return 21
        }
    }

    /**
     * Declared to take a nullable reply; a null one reports three nulls to the callback and clears
     * it.
     */
    private var addDeviceRespHandler = object : ICenterResp() {
        override fun onResp(resp: CenterRes?) {
            if (resp == null) {
                addDeviceCallback?.onDeviceAdded(null, null, null)
                addDeviceCallback = null
                return
            }
            if (resp.type == 7.toByte()) {
                val result = try {
                    // Here only a parse exception is caught; there is no separate null check as in
                    // the other handlers.
                    Center.AddMachine.parseFrom(resp.data)
                } catch (e: InvalidProtocolBufferException) {
                    addDeviceCallback?.onDeviceAdded(null, null, ExceptionError(e).msg)
                    addDeviceCallback = null
                    return
                }
                LogX.infoWithTag("addDeviceRespHandler", "添加设备结果返回，  result = $result")
                MySQLiteOpenHelper.saveDevice(ControlledDeviceBean.getBeanFromAddMachine(result))

                // Raises the stored machine count by one, for example from 4 to 5, and only on a
                // successful type 7 reply.
                UserPref.saveMachinesCount(UserPref.getMachinesCount() + 1)
                if (deviceCode.isNotEmpty() && deviceId.isNotEmpty()) {
                    MySQLiteOpenHelper.saveDevice(ControlledDeviceBean.getBeanForUpdateDeviceConnect(deviceId, deviceCode))
                }
                addDeviceCallback?.onDeviceAdded(result, null, null)
                // Reset only after a success. After a type 12 reply or a parse failure, the values
                // from addDevice stay in place for the next handler that reads them.
                deviceCode = ""
                deviceId = ""
            } else if (resp.type == 12.toByte()) {
                val errorResult = resp.resultMsg
                if (errorResult != null) {
                    addDeviceCallback?.onDeviceAdded(null, errorResult, null)
                } else {
                    addDeviceCallback?.onDeviceAdded(null, null, null)
                }
            }
            addDeviceCallback = null
        }

        override fun getType(): Byte {
            return 7
        }
    }

    private val addGroupRespHandler = object : ICenterResp() {
        override fun onResp(res: CenterRes) {
            if (res.type == 17.toByte()) {
                val result = try {
                    Center.AddGroup.parseFrom(res.data) ?: throw InvalidProtocolBufferException("result is null")
                } catch (e: InvalidProtocolBufferException) {
                    addGroupCallback?.onGroupAdded(null, null, ExceptionError(e).msg)
                    addGroupCallback = null
                    return
                }
                // The group row is built from the server's reply, not from the name the caller
                // sent.
                MySQLiteOpenHelper.saveGroup(GroupBean.fromAddGroup(result))
                addGroupCallback?.onGroupAdded(result, null, null)
            } else if (res.type == 12.toByte()) {
                val errorResult = res.resultMsg
                if (errorResult != null) {
                    addGroupCallback?.onGroupAdded(null, errorResult, null)
                } else {
                    addGroupCallback?.onGroupAdded(null, null, null)
                }
            }
            addGroupCallback = null
        }

        override fun getType(): Byte {
            return 17
        }
    }

    private val editGroupRespHandler = object : ICenterResp() {
        override fun onResp(resp: CenterRes) {
            if (resp.type == 19.toByte()) {
                val result = try {
                    Center.EditGroup.parseFrom(resp.data) ?: throw InvalidProtocolBufferException("result is null")
                } catch (e: InvalidProtocolBufferException) {
                    editGroupCallback?.onGroupEdited(null, null, ExceptionError(e).msg)
                    editGroupCallback = null
                    return
                }
                // The group id and readonly fields are converted to strings, so the stored row
                // reflects the values the server returned.
                val groupBean = GroupBean(result.groupid.toString(), result.groupname, result.readonly.toString())
                MySQLiteOpenHelper.saveGroup(groupBean)
                editGroupCallback?.onGroupEdited(result, null, null)
            } else if (resp.type == 12.toByte()) {
                val errorResult = resp.resultMsg
                if (errorResult != null) {
                    editGroupCallback?.onGroupEdited(null, errorResult, null)
                } else {
                    editGroupCallback?.onGroupEdited(null, null, null)
                }
            }
            editGroupCallback = null
        }

        override fun getType(): Byte {
            return 19
        }
    }

    private val deleteGroupRespHandler = object : ICenterResp() {
        override fun onResp(resp: CenterRes) {
            if (resp.type == 18.toByte()) {
                val result = try {
                    Center.DelGroup.parseFrom(resp.data) ?: throw InvalidProtocolBufferException("result is null")
                } catch (e: InvalidProtocolBufferException) {
                    deleteGroupCallback?.onGroupDeleted(null, null, ExceptionError(e).msg)
                    deleteGroupCallback = null
                    return
                }
                // Deletes by the stringified groupid from the reply, not by the groupId passed to
                // deleteGroup.
                MySQLiteOpenHelper.deleteGroup(result.groupid.toString())
                deleteGroupCallback?.onGroupDeleted(result, null, null)
            } else if (resp.type == 12.toByte()) {
                val errorResult = resp.resultMsg
                if (errorResult != null) {
                    deleteGroupCallback?.onGroupDeleted(null, errorResult, null)
                } else {
                    deleteGroupCallback?.onGroupDeleted(null, null, null)
                }
            }
            deleteGroupCallback = null
        }

        override fun getType(): Byte {
            return 18
        }
    }

    /**
     * Each callback is set by its request method and cleared by its handler once a reply is
     * processed.
     */
    private var addDeviceCallback: IAddDeviceCallback? = null

    private var editDeviceCallback: IEditDeviceCallback? = null

    private var deleteDeviceCallback: IDeleteDeviceCallback? = null

    private var editGroupCallback: IEditGroupCallback? = null

    private var deleteGroupCallback: IDeleteGroupCallback? = null

    private var addGroupCallback: IAddGroupCallback? = null

    /**
     * Shared by addDevice and editDevice; whichever of the two ran last decides which values a
     * handler saves.
     */
    private var deviceId = ""
    private var deviceCode = ""

    /**
     * The callback is stored before sending so that it is in place before the reply arrives.
     */
    override fun deleteGroup(groupId: Int, deleteGroupCallback: IDeleteGroupCallback?) {
        this.deleteGroupCallback = deleteGroupCallback
        ProtoHelper.getInstance().sendAsync(ReqDeleteGroup(groupId), deleteGroupRespHandler)
    }

    override fun editGroups(groups: List<Center.EditGroup>) {
        // Stores the list locally only; nothing is sent to the server.
        MySQLiteOpenHelper.saveEditedGroups(groups)
    }

    override fun loadGroups() {
        // Only switches OpenHelperManager to the logout database; it does not query any groups.
        OpenHelperManager.switchToLogoutDatabase()
    }

    override fun addGroup(groupName: String?, addGroupCallback: IAddGroupCallback?) {
        this.addGroupCallback = addGroupCallback
        ProtoHelper.getInstance().sendAsync(ReqAddGroup(groupName), addGroupRespHandler)
    }

    override fun removeDevice(deviceId: String) {
        // After MyStringUtil.formatSpaced, every space is stripped by the regex before the id goes
        // into ReqUnlockMachine. The reply goes to unlockMachineHandler, which has no callback.
        ProtoHelper.getInstance().sendAsync(ReqUnlockMachine(MyStringUtil.formatSpaced(deviceId).replace(" ".toRegex(), "")), unlockMachineHandler)
    }

    override fun init(context: Context?) {
        super<IDeviceService>.init(context)
    }

    override fun clearDevices() {
        // Groups are deleted first. Each device is kept but set to isShow "2" with an empty
        // groupId, so no row still points to a deleted group.
        MySQLiteOpenHelper.deleteAllGroups()
        val devices: MutableList<ControlledDeviceBean> = MySQLiteOpenHelper.queryAllControlledDevices()
        for (i in 0..<devices.size) {
            devices[i].isShow = "2"
            devices[i].groupId = ""
            MySQLiteOpenHelper.saveDevice(devices[i])
        }
    }

    override fun unregisterHandlers() {
        // refCount lives in the companion, so the count is guarded by locking the companion.
        synchronized(Companion) {
            // Handlers go to handleResponseAsync only when the count reaches zero. For example,
            // after two reloadDevices calls the count is 2; the first unregister lowers it to 1
            // and does nothing, and the second lowers it to 0 and passes all eleven handlers.
            if (--refCount == 0) {
                ProtoHelper.getInstance().handleResponseAsync(addDeviceRespHandler)
                ProtoHelper.getInstance().handleResponseAsync(deleteDeviceRespHandler)
                ProtoHelper.getInstance().handleResponseAsync(editDeviceHandler)
                ProtoHelper.getInstance().handleResponseAsync(addGroupRespHandler)
                ProtoHelper.getInstance().handleResponseAsync(deleteGroupRespHandler)
                ProtoHelper.getInstance().handleResponseAsync(editGroupRespHandler)
                ProtoHelper.getInstance().handleResponseAsync(lockStateHandler)
                ProtoHelper.getInstance().handleResponseAsync(devicePushHandler)
                ProtoHelper.getInstance().handleResponseAsync(deviceOnOffLineHandler)
                ProtoHelper.getInstance().handleResponseAsync(addConnectRespHandler)
                ProtoHelper.getInstance().handleResponseAsync(editConnectRespHandler)
            }
        }
    }

    override fun refreshDevices() {
        // Only switches OpenHelperManager to the login database.
        OpenHelperManager.switchToLoginDatabase();
    }

    override fun addMachines(machines: List<Center.AddMachine>) {
        MySQLiteOpenHelper.saveAddedMachines(machines)
    }

    override fun getControlledDevices(): MutableList<ControlledDeviceBean>? {
        // Returns the result of queryTopRecentDevices, not every stored device.
        return MySQLiteOpenHelper.queryTopRecentDevices();
    }

    override fun findControlledDevice(deviceId: String): ControlledDeviceBean? {
        return MySQLiteOpenHelper.findControlledDevice(deviceId);
    }

    override fun reloadDevices() {
        synchronized(Companion) {
            // Only the call that raises the count from 0 to 1 passes the handlers, each with a
            // null request, so repeated calls do not pass them again.
            if (++refCount > 1) return;
            ProtoHelper.getInstance().sendAsync(null, addDeviceRespHandler);
            ProtoHelper.getInstance().sendAsync(null, deleteDeviceRespHandler);
            ProtoHelper.getInstance().sendAsync(null, editDeviceHandler);
            ProtoHelper.getInstance().sendAsync(null, addGroupRespHandler);
            ProtoHelper.getInstance().sendAsync(null, deleteGroupRespHandler);
            ProtoHelper.getInstance().sendAsync(null, editGroupRespHandler);
            ProtoHelper.getInstance().sendAsync(null, lockStateHandler);
            ProtoHelper.getInstance().sendAsync(null, devicePushHandler);
            ProtoHelper.getInstance().sendAsync(null, deviceOnOffLineHandler);
            ProtoHelper.getInstance().sendAsync(null, editConnectRespHandler)
            ProtoHelper.getInstance().sendAsync(null, addConnectRespHandler)
        }
    }

    override fun saveControlledDevice(bean: ControlledDeviceBean) {
        MySQLiteOpenHelper.saveDevice(bean)
    }

    override fun clearDeviceCache() {
        MySQLiteOpenHelper.clearRecentDevices()
    }

    override fun editDevice(deviceId: String?, password: String?, alias: String?, groupId: String?, text: String?, editDeviceCallback: IEditDeviceCallback?) {
        this.editDeviceCallback = editDeviceCallback
        this.deviceId = deviceId ?: ""
        this.deviceCode = password ?: ""
        // editDeviceHandler reads the id and password stored just above when it saves the connect
        // bean.
        ProtoHelper.getInstance().sendAsync(ReqEditDevice(deviceId, password, alias, groupId, text), editDeviceHandler)
    }

    override fun addDeviceUpdateListener(deviceUpdateCallback: IDeviceUpdateCallback?) {
        this.deviceUpdateCallback = deviceUpdateCallback
    }

    override fun updateDeviceRemark(terminalId: String?, alias: String?) {
        // The reply reaches the update listener as type 113, not a per-call callback.
        ProtoHelper.getInstance().sendAsync(EditConnectDeviceReq(terminalId, alias), editConnectRespHandler)
    }

    override fun addDevice(deviceId: String?, password: String?, alias: String?, groupId: String?, text: String?, addDeviceCallback: IAddDeviceCallback?) {
        // Stores the id and password for addDeviceRespHandler, which clears them only after a
        // successful reply.
        this.addDeviceCallback = addDeviceCallback;
        this.deviceId = deviceId ?: ""
        this.deviceCode = password ?: ""
        ProtoHelper.getInstance().sendAsync(ReqAddDevice(deviceId, password, alias, groupId, text), addDeviceRespHandler);
    }

    override fun saveConnectRecord(bean: DeviceConnectRecordModel) {
        // The insert runs on an IO thread and this method returns at once; the id returned by the
        // insert is only logged.
        AppExecutor.runInIO {
            val id = MySQLiteOpenHelper.insertConnectRecord(bean)
            LogX.infoWithTag("insertConnectRecord", "num = $id")
        }
    }

    override fun updateLastFrame(deviceId: String, frameUrl: String) {
        MySQLiteOpenHelper.updateLastFrame(deviceId, frameUrl)
    }

    override fun editGroup(groupId: Int, groupName: String?, editGroupCallback: IEditGroupCallback?) {
        this.editGroupCallback = editGroupCallback;
        ProtoHelper.getInstance().sendAsync(ReqEditGroup(groupId, groupName), editGroupRespHandler)
    }

    override fun setDefaultGroup(terminalId: String?) {
        // Shares addConnectRespHandler, so the result reaches the update listener as type 112 and
        // triggers the ACTION_UPDATE_REMARK broadcast.
        ProtoHelper.getInstance().sendAsync(AddConnectDeviceReq(terminalId), addConnectRespHandler)
    }

    override fun deleteDevice(machineId: String?, type: Int, deleteDeviceCallback: IDeleteDeviceCallback?) {
        this.deleteDeviceCallback = deleteDeviceCallback
        LogX.error("changeAndroid 删除设备=${machineId},type=${type}")
        // The type is sent to the server as is. The reply's own type field decides whether the
        // local row is kept or deleted.
        ProtoHelper.getInstance().sendAsync(ReqDeleteDevice(machineId, type), deleteDeviceRespHandler)
    }

    companion object {
        /**
         * Lives in the companion, so one count is shared by every instance of this class.
         */
        private var refCount = 0
    }
}
