/*
 * Opens device-module screens through the shared router. Device ids travel in a Bundle under
 * "DeviceId" and group ids under "GroupId". openMoveGroup alone starts its screen for a result,
 * using request code 30000, which the calling activity sees when the screen returns.
 */
package com.valdeto.desktop.common_module.router

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils

object RouterUtils {

    @JvmStatic
    fun openAddDevice() {
        ToDeskRouter.navigate("/device_module/activity/addDevice")
    }

    /**
     * Same screen as openAddDevice, but with the given id passed in the bundle.
     */
    @JvmStatic
    fun openAddDeviceWithId(controlledDeviceId: String) {
        val bundle = Bundle().apply {
            putString("DeviceId", controlledDeviceId)
        }
        ToDeskRouter.navigate("/device_module/activity/addDevice", bundle)
    }

    @JvmStatic
    fun openDeviceDetail(controlledDeviceId: String) {
        val bundle = Bundle().apply {
            putString("DeviceId", controlledDeviceId)
        }
        ToDeskRouter.navigate("/device_module/activity/deviceDetail", bundle)
    }

    @JvmStatic
    fun openEditDevice(deviceId: String) {
        val bundle = Bundle().apply {
            putString("DeviceId", deviceId)
        }
        ToDeskRouter.navigate("/device_module/activity/editDevice", bundle)
    }

    @JvmStatic
    fun openGroupManage() {
        ToDeskRouter.navigate("/device_moudle/activity/groupManage")
    }

    @JvmStatic
    fun openMoveGroup(activity: Activity, groupId: String) {
        // An empty group id still opens the screen, but with a null bundle instead of a blank
        // "GroupId".
        if (!TextUtils.isEmpty(groupId)) {
            val bundle = Bundle().apply {
                putString("GroupId", groupId)
            }
            ToDeskRouter.navigateForResult(activity, "/device_module/activity/moveGroup", 30000, bundle)
        } else {
            ToDeskRouter.navigateForResult(activity, "/device_module/activity/moveGroup", 30000, null)
        }
    }

}
