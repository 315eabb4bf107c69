/*
 * Builds and saves one connect-history record per session kind. Each public method repeats the
 * same steps. It resolves the device service by route path and looks up the controlled device for
 * the current connect id to get its remark and head portrait. It then assembles a
 * DeviceConnectRecordModel from UserPref, a GlobalStat value and the current time, saves it
 * through the service, and clears the session bizId. The methods differ only in the order of the
 * two profiles, which GlobalStat value is passed, and the trailing integer.
 */
package com.valdeto.desktop.common_module.utils

import android.text.TextUtils
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.model.DeviceConnectRecordModel
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.newstat.SessionStat
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.IDeviceService

object DeviceConnectRecordUtil {

    /**
     * Controlled-side camera record: the peer's connect id, remark and portrait come before the
     * local user's id, nickname and avatar. GlobalStat.endTime fills the eighth argument, and the
     * trailing argument is 0.
     */
    fun insertCameraControlledRecord() {
        // Nullable result: if no provider is registered at this path, deviceBean stays null, the
        // remark falls back to the connect id and saveConnectRecord is skipped.
        val service: IDeviceService? = RouteServiceManager.findProviderByPath(IDeviceService::class.java,
            "/device_module/service/deviceService")

        //先查询，看是否包含这个
        val deviceBean = service?.findControlledDevice(UserPref.getConnectId())
        var remark = deviceBean?.remark.orEmpty()
        val heardPortrait = deviceBean?.headPortrait.orEmpty()
        // A missing device or a blank remark such as "" or "   " makes the stored remark the
        // connect id itself, so the record always carries some label for the peer.
        if (remark.isBlank()) {
            remark = UserPref.getConnectId()
        }
        val bean = DeviceConnectRecordModel(
            UserPref.getIdentify(),
            UserPref.getConnectId(), remark, heardPortrait,
            UserPref.getId(), UserPref.getNickname(), UserPref.getHeadimg(),
            GlobalStat.endTime,
            System.currentTimeMillis(),
            0
        )
        LogX.i("ConnectRecordUtil", "被控,  insertConnectRecordByCameraControlled,  bean = $bean")
        // Saving is skipped silently when the service is null, yet the bizId below is still
        // cleared.
        service?.saveConnectRecord(bean)
        //connectRecord，bizID置空
        SessionStat.setBizId("")
    }

    /**
     * Master-side order: the local id, nickname and avatar come first, then the peer's connect id,
     * remark and portrait. GlobalStat.startTime fills the eighth argument, and the trailing
     * argument is 1.
     */
    fun insertCameraMasterRecord() {

        val service: IDeviceService? = RouteServiceManager.findProviderByPath(IDeviceService::class.java,
            "/device_module/service/deviceService")

        val deviceBean = service?.findControlledDevice(UserPref.getConnectId())
        var remark = deviceBean?.remark.orEmpty()
        val heardPortrait = deviceBean?.headPortrait.orEmpty()
        if (remark.isBlank()) {
            remark = UserPref.getConnectId()
        }
        val bean = DeviceConnectRecordModel(
            UserPref.getIdentify(),
            UserPref.getId(), UserPref.getNickname(), UserPref.getHeadimg(),
            UserPref.getConnectId(), remark, heardPortrait,
            GlobalStat.startTime,
            System.currentTimeMillis(),
            1
        )
        LogX.i("ConnectRecordUtil", "主控,  insertConnectRecordByCameraMaster,  bean = $bean")
        service?.saveConnectRecord(bean)
        SessionStat.setBizId("")
    }

    /**
     * Same profile order and trailing 0 as insertCameraControlledRecord, but
     * GlobalStat.receivedBytes fills the eighth argument.
     */
    fun insertControlledRecord() {
        val service: IDeviceService? = RouteServiceManager.findProviderByPath(IDeviceService::class.java,
            "/device_module/service/deviceService")

        //没有连接ID时不保存record
        if (TextUtils.isEmpty(UserPref.getConnectId())) {
            return
        }
        //先查询，看是否包含这个
        val deviceBean = service?.findControlledDevice(UserPref.getConnectId())
        var remark = deviceBean?.remark.orEmpty()
        val heardPortrait = deviceBean?.headPortrait.orEmpty()
        if (remark.isBlank()) {
            remark = UserPref.getConnectId()
        }
        // The start slot takes GlobalStat.receivedBytes, which the controlled states set to the
        // session's start time; master records take sentBytes, which ControlState sets alike.
        val bean = DeviceConnectRecordModel(
            UserPref.getIdentify(),
            UserPref.getConnectId(), remark, heardPortrait,
            UserPref.getId(), UserPref.getNickname(), UserPref.getHeadimg(),
            GlobalStat.receivedBytes,
            System.currentTimeMillis(),
            0
        )
        LogX.i("ConnectRecordUtil", "被控,  insertConnectRecordByControlled,  bean = $bean")
        service?.saveConnectRecord(bean)
        //connectRecord，bizID置空
        SessionStat.setBizId("")
    }

    /**
     * Master-side order with trailing argument 3.
     */
    fun insertExtendScreenRecord() {

        val service: IDeviceService? = RouteServiceManager.findProviderByPath(IDeviceService::class.java,
            "/device_module/service/deviceService")

        val deviceBean = service?.findControlledDevice(UserPref.getConnectId())
        var remark = deviceBean?.remark.orEmpty()
        val heardPortrait = deviceBean?.headPortrait.orEmpty()
        if (remark.isBlank()) {
            remark = UserPref.getConnectId()
        }
        // Same master-side field order; the start slot takes the time the air-accept session
        // entered mode 6 or mode 7/8, whichever is later.
        val bean = DeviceConnectRecordModel(
            UserPref.getIdentify(),
            UserPref.getId(), UserPref.getNickname(), UserPref.getHeadimg(),
            UserPref.getConnectId(), remark,
            heardPortrait,
            maxOf(GlobalStat.enterExtendTime, GlobalStat.enterRemindTime),
            System.currentTimeMillis(),
            3
        )
        LogX.i("ConnectRecordUtil", "主控,  insertConnectRecordByExtendScreen,  bean = $bean")
        service?.saveConnectRecord(bean)
        SessionStat.setBizId("")
    }

    /**
     * Master-side order with GlobalStat.sentBytes and trailing 0. This is the same trailing value
     * as the controlled records, so only the profile order separates the two.
     */
    fun insertMasterRecord() {

        val service: IDeviceService? = RouteServiceManager.findProviderByPath(IDeviceService::class.java,
            "/device_module/service/deviceService")

        val deviceBean = service?.findControlledDevice(UserPref.getConnectId())
        var remark = deviceBean?.remark.orEmpty()
        val heardPortrait = deviceBean?.headPortrait.orEmpty()
        if (remark.isBlank()) {
            remark = UserPref.getConnectId()
        }
        val bean = DeviceConnectRecordModel(
            UserPref.getIdentify(),
            UserPref.getId(), UserPref.getNickname(), UserPref.getHeadimg(),
            UserPref.getConnectId(), remark, heardPortrait,
            GlobalStat.sentBytes,
            System.currentTimeMillis(),
            0
        )
        LogX.i("ConnectRecordUtil", "主控,  insertConnectRecordByMaster,  bean = $bean")
        service?.saveConnectRecord(bean)
        SessionStat.setBizId("")
    }

    /**
     * Identical to insertExtendScreenRecord except for the trailing argument 2.
     */
    fun insertMirrorScreenRecord() {
        val service: IDeviceService? = RouteServiceManager.findProviderByPath(IDeviceService::class.java,
            "/device_module/service/deviceService")

        val deviceBean = service?.findControlledDevice(UserPref.getConnectId())
        var remark = deviceBean?.remark.orEmpty()
        val heardPortrait = deviceBean?.headPortrait.orEmpty()
        if (remark.isBlank()) {
            remark = UserPref.getConnectId()
        }
        // Mirror screen takes the same start time as the extend-screen record.
        val bean = DeviceConnectRecordModel(
            UserPref.getIdentify(),
            UserPref.getId(), UserPref.getNickname(), UserPref.getHeadimg(),
            UserPref.getConnectId(), remark, heardPortrait,
            maxOf(GlobalStat.enterExtendTime, GlobalStat.enterRemindTime),
            System.currentTimeMillis(),
            2
        )
        LogX.i("ConnectRecordUtil", "主控,  insertConnectRecordByMirrorScreen,  bean = $bean")
        service?.saveConnectRecord(bean)
        SessionStat.setBizId("")
    }

}
