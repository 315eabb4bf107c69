/*
 * Reports a visit to the VIP payment page. reportDevicePay turns the product and function ids of a
 * ProductPayModel into text labels and logs them. It then sends one pageview event through
 * HitReporterBase.instance, adding the device and user identifiers read from UserPref and a fixed
 * client value.
 */
package com.valdeto.desktop.common_module.newstat

import center.Center.FunctionID
import center.Center.ProductID

import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.event_track.core.hit.HitReporterBase
import com.valdeto.desktop.common_module.model.ProductPayModel
import com.valdeto.desktop.common_module.utils.LogX

object DevicePayHitDataUtil {

    object Module {
        //模块
        const val MODULE = "vip"
    }

    object Page {
        //页面
    }

    object Action {
        //操作
        const val VISIT_VIP = "visit_vip"//页面浏览
    }

    object Json {
        //json key
        const val PRODUCT = "product"
        const val FEATURE_NAME = "feature_name"
    }

    object LogType {
        //日志类型
    }


    /**
     * 上报埋点数据
     */
    fun reportDevicePay(model: ProductPayModel) {
        LogX.infoWithTag(
            "DevicePayHitDataUtilTag",
            "productId = ${model.productId}  functionId = ${model.functionId}"
        )
        // Ids are matched against the center.Center.ProductID constants; any id other than the
        // five listed is reported as unknown.
        val productId = when (model.productId) {
            ProductID.PROD_VIP_NORMAL -> "standard"
            ProductID.PROD_GAME -> "gaming"
            ProductID.PROD_PERF -> "perfomance"
            ProductID.PROD_CONTROL_ANDROID -> "root_free_contrl"
            ProductID.PROD_SIMUL_CONTROL -> "extra_channel"
            else -> "unknown"
        }
        // The label is sent as feature_name, so editing a branch changes the reported data. For
        // example, FUNC_60hz is sent as 60hz, and any function id not listed is sent as unknown.
        val functionId = when (model.functionId) {
            FunctionID.FUNC_ADD_DEVICE -> "device_list"
            FunctionID.FUNC_CONTROL_ANDROID -> "root_free_contrl"
            FunctionID.FUNC_MOBILE_FILE_TRANS -> "file_transfer"
            FunctionID.FUNC_REMOTE_CAMERA -> "remote_camera"
            FunctionID.FUNC_STOP_PEER_KEYB_MOUS -> "disable_remote_input"
            FunctionID.FUNC_PICTURE_ULTRA -> "FHD"
            FunctionID.FUNC_ORIGIN_PICTURE -> "UHD"
            FunctionID.FUNC_60hz -> "60hz"
            FunctionID.FUNC_CLOSE_SCREEN -> "private_screen"
            FunctionID.FUNC_VIRTAL_SCREEN -> "virtual_screen"
            FunctionID.FUNC_GAME_KEYBOARD -> "game_keyboard"
            FunctionID.FUNC_GAME_CONTROLLER -> "gamepad"
            FunctionID.FUNC_CMD_TOOL -> "mode_high_perf"
            FunctionID.FUNC_PC_FILE_TRANS -> "mode_gaming"
            FunctionID.FUNC_SIMULT_CONTROL -> "extra_channel"
            else -> "unknown"
        }
        LogX.infoWithTag(
            "DevicePayHitDataUtilTag",
            "productStr = $productId  functionStr = $functionId"
        )

        // Logs the same two UserPref calls that supply device_id and user_id below.
        LogX.infoWithTag(
            "DevicePayHitDataUtilTag",
            "getId = ${UserPref.getId()}  getIdentify = ${UserPref.getIdentify()}"
        )
        // Extras are added in the order product, feature_name, device_id, user_id, client, and
        // report() closes the chain once every extra has been added.
        HitReporterBase.instance
            .setEventValue(Module.MODULE)
            .setEventType("pageview")
            .setAction(Action.VISIT_VIP)
            .setName("pay")
            .addExtra(Json.PRODUCT, productId)
            .addExtra(Json.FEATURE_NAME, functionId)
            .addExtra("device_id", UserPref.getId())
            .addExtra("user_id", UserPref.getIdentify())
            .addExtra("client", "Android")
            .report()
    }


}
