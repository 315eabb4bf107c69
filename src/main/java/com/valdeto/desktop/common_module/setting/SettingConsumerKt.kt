/*
 * Reads named entries from the setting store and turns each into a typed value for callers. Scalar
 * getters return the stored number, flag or text, or a fixed default. Object getters parse a JSON
 * string with GsonUtil.fromJson2, and most of them return null when the string is empty or the
 * parse throws, logging the error. getCallAndSmsConfig, getWebViewDomainWhiteList and
 * getUpdateHostVersion instead fall back to a built-in object. The encoder/decoder pair is the
 * only code here that changes outside state: applyEncoderDecoderSelectConfig picks entries by
 * device hardware, and loadEncoderDecoderStrategies replaces the contents of
 * EncoderDecoderSelectHelper's current strategy map.
 */
@file:JvmName("SettingConsumerKt")

package com.valdeto.desktop.common_module.setting

import android.os.Build
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.presetDlg.bean.PresetDialogData
import com.valdeto.desktop.common_module.setting.abflag.ABFlags
import com.valdeto.desktop.common_module.setting.banner.AdBanner
import com.valdeto.desktop.common_module.setting.callAndSms.CallAndSmsConfig
import com.valdeto.desktop.common_module.setting.controlled.ControlledAppLimit
import com.valdeto.desktop.common_module.setting.domainWhite.WebViewDomainWhiteList
import com.valdeto.desktop.common_module.setting.extendData.ExtendData
import com.valdeto.desktop.common_module.setting.external_device.ExternalDeviceSetting
import com.valdeto.desktop.common_module.setting.phoneregion.PhoneAreaCode
import com.valdeto.desktop.common_module.setting.pluginUpgrade.ControlledPluginUpgradeConfigure
import com.valdeto.desktop.common_module.setting.sfu_config.SfuConfig
import com.valdeto.desktop.common_module.setting.updatever.UpdateHostVersion
import com.valdeto.desktop.common_module.setting.upload.LogConfigSetting
import com.valdeto.desktop.common_module.setting.zrtc_config.ZRtcConfigSetting
import com.valdeto.desktop.common_module.utils.GsonUtil
import com.valdeto.desktop.common_module.utils.LogX
import org.webrtc.EncoderDecoderPriorityStrategy
import org.webrtc.EncoderDecoderSelectHelper

/**
 * 获取"zrtc_config"配置字符串
 */
fun getZRtcConfigSettingStr(): String? {
    // Shares the "zrtc_config" key with getZRtcConfigSetting, but returns the raw JSON text
    // without parsing it.
    val settingJson = readStringSetting("zrtc_config", "")
    LogX.errorWithTag("getZRtcConfigSettingStr","zrtcConfig = $settingJson")
    return settingJson
}

/**
 * 应用编码器解码器选择配置
 */
fun applyEncoderDecoderSelectConfig() {
    val json = readStringSetting("encoder_decoder_select_config", "")
    if (json.isNullOrBlank()) {
        return
    }
    // The setting is a JSON object whose keys are hardware name fragments and whose values are
    // themselves JSON strings, which are passed on to loadEncoderDecoderStrategies.
    val map =
        GsonUtil.fromJson2(json, object : TypeToken<HashMap<String, String>>() {}.type) as HashMap<String, String>?
    if (map != null) {
        for (entry in map.entries) {
            // Matching is a case-insensitive substring test against Build.HARDWARE. With HARDWARE
            // "qcom", a key of "QCOM" or "qc" matches. A null key is tested as the text "null".
            // Each call to loadEncoderDecoderStrategies clears the strategy map first, so when
            // several keys match, only the last one iterated (in HashMap order) stays in effect.
            if (Build.HARDWARE.contains(entry.key ?: "null", true)) {
                loadEncoderDecoderStrategies(entry.value)
            }
        }
    }
}

/**
 * 加载编码器解码器策略
 */
fun loadEncoderDecoderStrategies(
    value: String?
) {
    // An empty value returns before the clear below, so strategies that were already loaded stay
    // in place.
    if (TextUtils.isEmpty(value)) {
        return
    }
    // Clearing comes before parsing, so a value that parses to a null map leaves the strategy map
    // empty rather than keeping the previous entries.
    EncoderDecoderSelectHelper.getCurStrategy().clear()
    val map =
        GsonUtil.fromJson2(value, object : TypeToken<HashMap<String, String>>() {}.type) as HashMap<String, String>?
    if (map != null) {
        for (entry in map.entries) {
            if (entry.key == null || entry.value == null) {
                continue
            }
            // Each entry value is a second, nested JSON string describing one
            // EncoderDecoderPriorityStrategy. Entries whose parse gives null are skipped, and
            // nothing is logged for them.
            val strategy = GsonUtil.fromJson2(entry.value, EncoderDecoderPriorityStrategy::class.java) as EncoderDecoderPriorityStrategy?
            if (strategy != null) {
                // The strategy is stored under the entry key in the helper's shared map, so a
                // later entry with the same key overwrites it.
                EncoderDecoderSelectHelper.getCurStrategy()[entry.key] = strategy
                LogX.debugWithTag("createEncoderDecoder", " key is ${entry.key} strategy $strategy")
            }
        }
    }
}

/**
 * 各种类型的开关，来控制不同的配置项
 */
fun getABFlags() : ABFlags? {
    val abFlagJson = readStringSetting("abflag", "");
    // A missing setting or any exception during the parse gives null, and the failure itself is
    // not logged. The summary log below still runs and prints null for every flag.
    val abFlag = try {
        if (!TextUtils.isEmpty(abFlagJson)) {
            GsonUtil.fromJson2<ABFlags>(abFlagJson, object : TypeToken<ABFlags?>() {}.type)
        } else {
            null
        }
    } catch (e: Exception) {
        null
    }
    LogX.infoWithTag("SettingConsumer","getABFlag,abFlagJson=${abFlagJson},joinRoomInAdvance=${abFlag?.joinRoomInAdvance},disableLoopbackAddress=${abFlag?.disableLoopbackAddress},disableIPv6Address=${abFlag?.disableIPv6Address},singleSubscribe=${abFlag?.singleSubscribe},qualityMode=${abFlag?.qualityMode},ftoh=${abFlag?.ftoh},rtpOverTcp = ${abFlag?.rtpOverTcp}")
    return abFlag
}

/**
 * 获取广告信息
 */
fun getAdBanner(): AdBanner? {
    val settingJson = readStringSetting("advsData", "")
    LogX.errorWithTag("getAdBanner", "settingJson = $settingJson")
    // Parse exceptions are logged and fall through to the null return. An empty setting skips
    // parsing and also returns null.
    try {
        if (!TextUtils.isEmpty(settingJson)) {
            val phoneAreaCode =
                GsonUtil.fromJson2<AdBanner?>(settingJson, object : TypeToken<AdBanner?>() {}.type)
            return phoneAreaCode
        }
    } catch (e: Exception) {
        LogX.errorWithTag("getAdBanner", "parse error = $e")
    }
    return null
}

/**
 * 获取buttonLoadingTime参数
 */
fun getButtonLoadingTime(): Int {
    return readIntSetting("ButtonLoadingTime", 5)
}

/**
 * 读呼叫记录白名单配置
 */
fun getCallAndSmsConfig(): CallAndSmsConfig? {
    val settingJson = readStringSetting("callAndSmsConfig", "")
    LogX.infoWithTag("getCallAndSmsConfig", "settingJson = $settingJson")
    // A blank setting, a null parse result and a parse exception all end as null here, which
    // selects the built-in default below.
    var callLogConfig = try {
        if (!TextUtils.isEmpty(settingJson)) {
            val config =
                GsonUtil.fromJson2<CallAndSmsConfig?>(
                    settingJson,
                    object : TypeToken<CallAndSmsConfig?>() {}.type
                )
            config
        } else {
            null
        }
    } catch (e: Exception) {
        LogX.errorWithTag("getCallAndSmsConfig", "parse error = $e")
        null
    }
    if (callLogConfig == null) {
        // These package lists are used only when no configuration was parsed.
        val phonePackageNameList = mutableListOf(
            "com.android.dialer",//标准
            "com.huawei.contacts",//华为
            "com.hihonor.contacts",//华为荣耀
            "com.android.contacts",//OPPO
            "com.android.dialer",//Vivo
            "com.oneplus.dialer",//一加
            "com.samsung.android.dialer"//三星
        )
        val smsPackageNameList = mutableListOf(
            "com.hihonor.mms",//华为荣耀
            "com.oneplus.mms",//一加
            "com.samsung.android.messaging",//三星
            "com.android.mms"//通用
        )
        val phoneActivityNameList = mutableListOf(
            "dialer",
            "dialtacts"
        )
        // This compares the constant 3 with Client_ToDeskIn's type value. When they are equal, the
        // default holds three empty lists and false. Otherwise it holds the built-in package and
        // activity-name lists and true.
        callLogConfig = if (3 == EnumClientType.Client_ToDeskIn.type) {
            CallAndSmsConfig(
                mutableListOf<String>(),
                mutableListOf<String>(),
                mutableListOf<String>(),
                false
            )
        } else {
            CallAndSmsConfig(
                phonePackageNameList,
                smsPackageNameList,
                phoneActivityNameList,
                true
            )
        }
    }
    LogX.infoWithTag("getCallAndSmsConfig", "callLogConfig = $callLogConfig")
    return callLogConfig
}

/**
 * 是否启用中心物理键
 */
fun isCenterOpEnabled(): Boolean {
    return readBooleanSetting("centerOpEnable", false);
}

/**
 * 获取被控端不同应用功能的限制
 */
fun getControlledAppLimits(): List<ControlledAppLimit?>? {
    val settingJson = readStringSetting("controlled_app_limit", "")
    LogX.info("controlled_app_limit,   settingJson = $settingJson")
    try {
        // The setting is a JSON array. The result type allows null elements, so callers must check
        // each entry as well as the list.
        if (!TextUtils.isEmpty(settingJson)) {
            val limitMap =
                GsonUtil.fromJson2<List<ControlledAppLimit?>?>(settingJson,
                    object : TypeToken<List<ControlledAppLimit?>?>() {}.type)
            return limitMap
        }
    } catch (e: Exception) {
        LogX.errorWithTag("getControlledAppLimit", "parse error = $e")
    }
    return null
}

/**
 * 被控端的免费插件下载配置信息
 */
fun getControlledPluginUpgradeConfigure(): ControlledPluginUpgradeConfigure? {
    val settingJson = readStringSetting("controlledPluginUpgrade", "")
    LogX.infoWithTag("getControlledPluginUpgradeConfigure", "settingJson = $settingJson")
    try {
        if (!TextUtils.isEmpty(settingJson)) {
            val controlledPluginUpgradeConfigure =
                GsonUtil.fromJson2<ControlledPluginUpgradeConfigure?>(
                    settingJson,
                    object : TypeToken<ControlledPluginUpgradeConfigure?>() {}.type
                )
            return controlledPluginUpgradeConfigure
        }
    } catch (e: Exception) {
        LogX.errorWithTag("getControlledPluginUpgradeConfigure", "parse error = $e")
    }
    return null
}

/**
 * 控制被控端升级信息显示的时间
 */
fun getControlledUpgradeDay(): Int {
    return readIntSetting("ControlledUpgradeDay", -1)
}

/**
 * 是否开启音视频统计上报
 */
fun isEnableMuseReport(): Boolean {
    // Defaults to true, unlike the other boolean switches in this file, which default to false.
    return readBooleanSetting("enableMuseReport", true)
}

/**
 * 是否使用服务器记录连接记录
 */
fun isUseServerConnectRecord(): Boolean {
    return readBooleanSetting("useServerConnectRecord", false)
}

/**
 * 获取 搜索控制端 列表 扩展数据json
 */
fun getExtendDataList(): List<ExtendData?>? {
    val settingJson = readStringSetting("extendData", "")
    LogX.errorWithTag("getExtendData", "settingJson = $settingJson")
    try {
        // Follows the same JSON-array pattern as getControlledAppLimits. An empty setting or a
        // failed parse gives null.
        if (!TextUtils.isEmpty(settingJson)) {
            val controlled =
                GsonUtil.fromJson2<List<ExtendData?>?>(
                    settingJson,
                    object : TypeToken<List<ExtendData?>?>() {}.type
                )
            return controlled
        }
    } catch (e: Exception) {
        LogX.errorWithTag("getExtendData", "parse error = $e")
    }
    return null
}

/**
 * 读取外接设备配置
 */
fun getExternalDeviceSetting(): ExternalDeviceSetting? {
    val settingJson = readStringSetting("externalDeviceSetting", "")
    try {
        if (!TextUtils.isEmpty(settingJson)) {
            val phoneAreaCode =
                GsonUtil.fromJson2<ExternalDeviceSetting?>(
                    settingJson,
                    object : TypeToken<ExternalDeviceSetting?>() {}.type
                )
            return phoneAreaCode
        }
    } catch (e: Exception) {
        LogX.errorWithTag("getExternalDeviceSetting", "parse error = $e")
    }
    return null
}

/**
 * 强制登录
 * 默认 未登录不能使用
 */
fun isForceLogin(): Boolean {
    // Only the stored value 1 counts as forced. An absent setting gets the default 1 and so
    // returns true, while 0 or 2 both return false.
    val forceLogin = readIntSetting("forcelogin", 1)
    return forceLogin == 1
}

/**
 * macos 的 右上角快捷入口 是 否 显示
 */
fun isMacShortCutEnable(): Boolean {
    return readBooleanSetting("mac_short_cut_enable", false);
}

/**
 * 音视频统计上报间隔 单位 秒
 */
fun getMuseReportIntervalSecond(): Int {
    return readIntSetting("museReportIntervalSecond", 10)
}

/**
 * 是否开启一键连接
 */
fun getOneClickEnable(): Int? {
    // Returns the raw integer (0 when unset) rather than converting it to a Boolean.
    return readIntSetting("oneClickEnable", 0)
}

/**
 * 到期提示类型
 */
fun getOverdueTipType(): String {
    // Any stored text is returned unchecked. "NoRemind" is returned only when the setting is
    // absent.
    return readStringSetting( "OverdueTipType", "NoRemind")
}


/**
 * 获取手机联系person的 areacode 值
 */
fun getPhoneAreaCode(): PhoneAreaCode? {
    val settingJson = readStringSetting("area_code", "")
    LogX.infoWithTag("getPhoneAreaCode", "settingJson = $settingJson")
    try {
        if (!TextUtils.isEmpty(settingJson)) {
            val phoneAreaCode =
                GsonUtil.fromJson2<PhoneAreaCode?>(
                    settingJson,
                    object : TypeToken<PhoneAreaCode?>() {}.type
                )
            return phoneAreaCode
        }
    } catch (e: Exception) {
        LogX.errorWithTag("getPhoneAreaCode", "parse error = $e")
    }
    return null
}

/**
 * 控制快速唤起插件弹窗的时间
 */
fun getPluginExpiresDays(): Int {
    return readIntSetting("pluginExpiresDays", -1)
}


/**
 * 刷新应用时间
 * 默认为5000
 */
fun getAppFrameRollbackTime(): Long {
    // A blank or non-numeric stored value such as "5s" falls back to the 5000 default.
    val frameRollBackTimeStr = readStringSetting("appFrameRollbackTime", "5000")
    LogX.infoWithTag("SettingConsumer", "FrameRollbackTime:$frameRollBackTimeStr")
    return frameRollBackTimeStr.toLongOrNull() ?: 5000L
}

/**
 * 预设对话框数据
 */
fun getPresetDialogData(): PresetDialogData? {
    val settingJson = readStringSetting("preset_dialog", "")
    LogX.infoWithTag("getPresetDialogData", "settingJson = $settingJson")
    try {
        if (!TextUtils.isEmpty(settingJson)) {
            val data =
                GsonUtil.fromJson2<PresetDialogData?>(
                    settingJson,
                    object : TypeToken<PresetDialogData?>() {}.type
                )
            // Parse errors are logged, and the function returns null.
            return data
        }
    } catch (e: Exception) {
        LogX.errorWithTag("getPresetDialogData", "parse error = $e")
    }
    return null
}

/**
 * 读取“SFU-config”配置
 */
fun getSfuConfig(): SfuConfig? {
    val settingJson = readStringSetting("sfu_config", "")
    LogX.infoWithTag("getSfuConfigSetting", "settingJson = $settingJson")
    try {
        if (!TextUtils.isEmpty(settingJson)) {
            val sfuConfig =
                GsonUtil.fromJson2<SfuConfig?>(settingJson, object : TypeToken<SfuConfig?>() {}.type)
            return sfuConfig
        }
    } catch (e: Exception) {
        LogX.errorWithTag("getSfuConfigSetting", "parse error = $e")
    }
    return null
}

//更新启控端提示
fun getUpdateHostVersion(): UpdateHostVersion {
    // Unlike the other object readers, this parse has no emptiness check and no try block around
    // it. A null result from fromJson2 is replaced by a default-constructed UpdateHostVersion, so
    // any value returned is non-null.
    val updateHostVersionJson = readStringSetting("UpdateHostTips", "")
    val updateHostVersion = GsonUtil.fromJson2<UpdateHostVersion>(
        updateHostVersionJson,
        object : TypeToken<UpdateHostVersion>() {}.type
    )
    LogX.info("getUpdateHostVersion updateHostVersionJson=${updateHostVersionJson},updateHostVersion=${updateHostVersion}")
    return updateHostVersion ?: UpdateHostVersion()
}

/**
 * 读取“日志上传”配置
 */
fun getUploadLogConfig():LogConfigSetting?{
    val settingJson = readStringSetting("client_log_upload", "")
    try {
        if (!TextUtils.isEmpty(settingJson)) {
            // An empty setting or a failed parse gives null, and failures are logged under the
            // getUploadLogConfig tag.
            val setting =
                GsonUtil.fromJson2<LogConfigSetting?>(
                    settingJson,
                    object : TypeToken<LogConfigSetting?>() {}.type
                )
            return setting
        }
    } catch (e: Exception) {
        LogX.errorWithTag("getUploadLogConfig", "parse error = $e")
    }
    return null
}

/**
 * 获取WebView 网址白名单
 */
fun getWebViewDomainWhiteList():WebViewDomainWhiteList{
    val settingJson = readStringSetting("webViewDomainWhiteList", "")
    LogX.infoWithTag("getWebViewDomainWhiteList", "settingJson = $settingJson")
    // As in getCallAndSmsConfig, a blank setting, a null result and a failed parse all end as
    // null, which selects the built-in list below.
    var webViewDomainWhiteList = try {
        if (!TextUtils.isEmpty(settingJson)) {
            val config =
                GsonUtil.fromJson2<WebViewDomainWhiteList?>(
                    settingJson,
                    object : TypeToken<WebViewDomainWhiteList?>() {}.type
                )
            config
        } else {
            null
        }
    } catch (e: Exception) {
        LogX.errorWithTag("getWebViewDomainWhiteList", "parse error = $e")
        null
    }
    if (webViewDomainWhiteList == null) {
        // This built-in list is used only when nothing was parsed. Because the return type is
        // non-null, callers get either the configured list or this one.
        val domainWhiteListItemList = mutableListOf(
            "vendor.example",
            "qq.com",
            "alipay.com",
            "wx.tenpay.com",
            "wap",
            "e.189.cn",
            "wap.cmpassport.com",
            "ms.zzx9.cn",
            "vendor-intl.example"
        )
        webViewDomainWhiteList = WebViewDomainWhiteList(domainWhiteListItemList)
    }
    LogX.infoWithTag("getWebViewDomainWhiteList", "webViewDomainWhiteList = $webViewDomainWhiteList")
    return webViewDomainWhiteList;
}

/**
 * 读取zrtc_config配置
 */
fun getZRtcConfigSetting(): ZRtcConfigSetting? {
    // Parses the same key that getZRtcConfigSettingStr returns raw. Both functions log the raw
    // JSON at error level.
    val settingJson = readStringSetting("zrtc_config", "")
    LogX.errorWithTag("getZRtcConfigSetting","settingJson = $settingJson")
    try {
        if (!TextUtils.isEmpty(settingJson)) {
            val zrtcConfig = GsonUtil.fromJson2<ZRtcConfigSetting?>(
                settingJson,
                object : TypeToken<ZRtcConfigSetting?>() {}.type
            )
            return zrtcConfig
        }
    } catch (e: Exception) {
        LogX.errorWithTag("getZRtcConfigSetting", "parse error = $e")
    }
    return null
}
