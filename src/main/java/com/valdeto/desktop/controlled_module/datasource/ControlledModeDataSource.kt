/*
 * Sends an add-connect-device request and reports the outcome through one pending callback. It
 * also reads and writes the selected mode and the allow-control flag in the "base_setting" MMKV
 * store. addConnectDevice stores the callback, registers the lazily built checkResult handler with
 * ProtoHelper, and sends the request with that handler. checkResult's onResp turns the reply into
 * true or false and hands it to invokeCallback. The callback field is the only state the two paths
 * share, so a second request sent before the first reply replaces the first callback.
 */
package com.valdeto.desktop.controlled_module.datasource

import com.valdeto.desktop.common_module.mmkv.BaseSettingProcessor
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.net.response.CenterRes
import com.valdeto.desktop.common_module.net.response.ICenterResp
import com.valdeto.desktop.common_module.req.AddConnectDeviceReq
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.module_mmkv.MmkvManager

/**
 * @Description: 受控端数据操作
 */
class ControlledModeDataSource {

    /**
     * Pending result listener, set by addConnectDevice and cleared by invokeCallback after its
     * first call.
     */
    private var connectCallback: ((Boolean) -> Unit)? = null

    /**
     * 验证状态回调
     */
    private val checkResult by lazy {
        object : ICenterResp() {
            override fun onResp(resp: CenterRes?) {
                ProtoHelper.getInstance().handleResponseAsync(this)
                LogX.i(TAG, "checkResult, res=$resp")
                if (resp == null) {
                    LogX.d(TAG, "checkResult, no result")
                    // Calls the callback through invokeCallback, which clears it after one use.
                    invokeCallback(false)
                    return
                }
                // A null resultMsg or code is not one of the failure codes, so it counts as
                // success. For example, code 10065 gives false, while code 0 or no code gives
                // true.
                val errCode = resp.resultMsg?.code
                LogX.i(TAG, "checkResult, code = $errCode")
                if (errCode == 10068 || errCode == 10065 || errCode == 10075) {
                    // 这些错误码视为添加失败
                    invokeCallback(false)
                } else {
                    invokeCallback(true)
                }
            }

            override fun getType(): Byte {
                return 0x70
            }
        }
    }

    fun addConnectDevice(deviceId: String, callback: (Boolean) -> Unit) {
        LogX.i(TAG, "addConnectDevice, deviceId = $deviceId")
        // Overwrites any callback still waiting, so only the latest caller hears the result.
        connectCallback = callback
        ProtoHelper.getInstance().handleResponseAsync(checkResult)
        ProtoHelper.getInstance().sendAsync(AddConnectDeviceReq(deviceId), checkResult)
    }

    private fun invokeCallback(isConnect: Boolean) {
        connectCallback?.invoke(isConnect)
        // Cleared after the call so that a later or duplicate response does nothing.
        connectCallback = null
    }

    companion object {
        private const val TAG = "ControlledModeDataSource"
    }

    // 基础设置 :当前选中模式
    fun getBaseSettingInt(): Int {
        return MmkvManager.getProcessor("base_setting")
            .getInt(BaseSettingProcessor.lastSelectedModeKey)
    }

    // 读取是否允许被控
    fun getBaseSettingBool(): Boolean {
        // An unset key reads as true, so control is allowed by default.
        return MmkvManager.getProcessor("base_setting")
            .getBoolean(BaseSettingProcessor.controlledEnableKey,true)
    }

    // 写入允许被控 bool值
    fun setBaseSettingBool(setBool:Boolean){
        MmkvManager.getProcessor("base_setting")
            .putBoolean(BaseSettingProcessor.controlledEnableKey,setBool)
    }

    // 基础设置 : 设置最新选中的模式
    fun setBaseSettingInt(setop:Int){
        MmkvManager.getProcessor("base_setting")
            .putInt(BaseSettingProcessor.lastSelectedModeKey,setop)
    }

}
