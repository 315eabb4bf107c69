/*
 * Maintains the dash-separated device id saved through UserPref and requests a new login through
 * CenterBridge. refreshDeviceId saves the latest id, or a generated one. Only when isConflict is 1
 * does it extend that id via updateDeviceId, using the stored oaid directly or one that MiitHelper
 * later hands to onOaidResult. checkFingerValid and isReSendLoginSent share the file-level
 * reSendLoginSent flag, which limits the fingerprint re-login to once per process.
 */
@file:JvmName("LoginValidCheckerKt")

package com.valdeto.desktop.common_module.utils

import com.valdeto.desktop.common_module.bridge.CenterBridge
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.protobean.ReqLogin
import com.valdeto.todesk.module_utils.BaseAppUtil
import java.util.UUID

/**
 * Adds or replaces one segment according to the current segment count. For example, abc with no
 * oaid becomes abc-empty; the next call adds an IMEI, the next a UUID, and later calls swap that
 * UUID. Ids with five or more segments are saved unchanged.
 */
fun updateDeviceId(deviceId: String, oaid: String?) {
    val strArr = deviceId.split("-")
    val builder = StringBuilder(deviceId)
    LogX.infoWithTag(TAG_DEVICE_ID, "strArr is $strArr")
    when (strArr.size) {
        1 -> {
            // 追加oaid，没有时用 empty
            builder.append("-")
            builder.append(if (oaid.isNullOrEmpty()) "empty" else oaid)
        }
        2 -> {
            val primary = IMEIUtil.getPrimaryImei(BaseAppUtil.getAppContext())
            val alternate = IMEIUtil.getAlternateImei(BaseAppUtil.getAppContext())
            // 先用主卡的，还没有才用备卡。
            var imei = if (primary.isNullOrEmpty()) alternate else primary
            LogX.infoWithTag(TAG_DEVICE_ID, "imei is $imei")
            builder.append("-")
            builder.append(if (imei.isNullOrEmpty()) "empty" else imei)
        }
        3 -> {
            // 追加一段新的uuid
            builder.append("-")
            builder.append(randomUuidNoDash())
        }
        4 -> {
            // 保留前三段，第四段换成新的uuid
            builder.clear()
            builder.append(strArr[0])
            builder.append("-")
            builder.append(strArr[1])
            builder.append("-")
            builder.append(strArr[2])
            builder.append("-")
            builder.append(randomUuidNoDash())
        }
    }
    LogX.infoWithTag(TAG_DEVICE_ID, "resultStr is $builder")
    UserPref.saveNewMac(builder.toString())
}

private const val TAG_DEVICE_ID = "DeviceIdHelper"

// 是否已经发送了重新登录的标志
private var reSendLoginSent = false

/**
 * The argument is saved before the check, so the stored value is what gets tested. Only the first
 * empty result returns false; later calls return true.
 */
fun checkFingerValid(fingerPrint: String?): Boolean {
    UserPref.saveFingerPrint(fingerPrint)
    if (reSendLoginSent) {
        //已经发送过一次
    } else {
        val fingerPrint = UserPref.getFingerPrint()
        if (fingerPrint.isNullOrEmpty()) {
            LogX.infoWithTag(TAG_DEVICE_ID, "checkFingerValid reSendLoginBean")
            CenterBridge.login(ReqLogin())
            reSendLoginSent = true
            return false
        }
    }
    return true
}

fun randomUuidNoDash() = UUID.randomUUID().toString().replace("-", "")

val isReSendLoginSent: Boolean
    get() = reSendLoginSent

// 重新设置deviceId
// isConflict 是否冲突，1冲突，需要拿oaid
@Synchronized
fun refreshDeviceId(isConflict: Int) {
    // @Synchronized on a top-level function locks the file's facade class, so concurrent refreshes
    // run one at a time.
    var newMacStr: String = UserPref.getLatestNewMac()
    if (newMacStr.isBlank()) {
        newMacStr = PhoneUtil.getUniqueDeviceId()
    }
    UserPref.saveNewMac(newMacStr)
    LogX.debugWithTag(
        TAG_DEVICE_ID, "newMacStr is $newMacStr " +
                "isConflict is $isConflict " +
                "deviceId is ${UserPref.getId()}"
    )
    if (isConflict != 1) {
        return
    }
    val oaidLocal = UserPref.getOaid()
    LogX.infoWithTag(TAG_DEVICE_ID, "oaidLocal is $oaidLocal")
    if (oaidLocal.isNullOrEmpty()) {
        //需要获取 oaid
        val miitHelper = MiitHelper { isSupport: Boolean, oaid: String? ->
            onOaidResult(newMacStr, isSupport, oaid)
        }
        miitHelper.startIdentification(BaseAppUtil.getAppContext())
    } else {
        // 直接使用存储的oaid
        updateDeviceId(newMacStr, oaidLocal)
    }
    // Sent as soon as startIdentification returns, so on the oaid-fetching path the login may go
    // out before onOaidResult has saved the extended id.
    CenterBridge.login(ReqLogin())
}

/**
 *  oaid获取结果
 */
private fun onOaidResult(newMacStr: String, isSupport: Boolean, oaid: String?) {
    LogX.infoWithTag(TAG_DEVICE_ID, "isSupport is $isSupport oaid is $oaid")
    if (isSupport) {
        //支持时保存 oaid
        UserPref.saveOaid(oaid)
    }
    // Runs even when isSupport is false. Where an oaid is appended, a null or empty one is written
    // as empty.
    updateDeviceId(newMacStr, oaid)
}
