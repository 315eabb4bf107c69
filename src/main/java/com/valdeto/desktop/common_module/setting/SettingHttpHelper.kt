/*
 * Sends the device's setting query as a JSON POST, then stores the returned settings and applies
 * follow-up configuration. doRequest builds the body and asks checkSettingChanged whether the
 * identifying inputs differ from the last stored token, which sets the fullUpdate query parameter.
 * It then enqueues the call. The callback reports progress through setting_tech events, wipes and
 * reloads SettingManager on a full update, schedules doAfterConfigUpdated on the main thread and
 * saves A/B values under config_ab. The top-level groupName and fullUpdateFlag are shared by every
 * call, so the flag read when a response arrives may belong to a later request.
 */
package com.valdeto.desktop.common_module.setting

import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.common.executors.AppExecutor
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.event_track.core.tech.TechReporterBase
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.IProductService
import com.valdeto.desktop.common_module.upload.LogUploadManager
import com.valdeto.desktop.common_module.utils.AppUtil
import com.valdeto.desktop.common_module.utils.ChannelHelper
import com.valdeto.desktop.common_module.utils.InterActiveUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.module_http.OkHttpHelper
import com.valdeto.muses.nativePort.MusesLog
import com.valdeto.setting.SettingManager
import com.valdeto.todesk.module_utils.BaseAppUtil
import com.valdeto.todesk.module_utils.ThreadUtils
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

@JvmField
var groupName: String = when (3) {
    EnumClientType.Client_ToC.type -> "todesk_group_toc"
    EnumClientType.Client_ToB.type -> "todesk_group_tob"
    EnumClientType.Client_ToDeskIn.type -> "deskin_group_toc"
    else -> ""
}
@JvmField
var fullUpdateFlag = ""

fun doRequest(baseUrl: String) {
    try {
        val contentType = "application/json;charset=utf-8".toMediaTypeOrNull()
        val jsonObject = JSONObject()
        // A JSONException stops filling the body, but the request still goes out with the fields
        // put so far.
        try {
            val iProductService = RouteServiceManager.findProviderByPath(IProductService::class.java, "/product_module/service/product")
            jsonObject.put("platform", "Android")
            jsonObject.put("channel", ChannelHelper.resolveChannel(BaseAppUtil.getAppContext()))
            jsonObject.put("version", AppUtil.getVersionName())
            if (3 == EnumClientType.Client_ToDeskIn.type) {
                jsonObject.put("domain", ChannelHelper.resolveChannel(BaseAppUtil.getAppContext()))
            }
            jsonObject.put("deviceId", UserPref.getId())
            jsonObject.put("groupName", groupName)
            jsonObject.put("env", "pro")
            // Falls back to 0 when no product service is registered under that path.
            jsonObject.put("viplevel", iProductService ?.getVipLevel() ?: 0)
            jsonObject.put("account", UserPref.getIdentify())
        } catch (e: JSONException) {
            LogX.e("SettingHelper", e.toString())
        }
        // Must run before the URL is built. It also saves the new token, so only the first request
        // after the inputs change asks for a full update. viplevel and account are not part of the
        // token, so a change to them alone never triggers one.
        fullUpdateFlag = checkSettingChanged()
        // Captured locally because fullUpdateFlag can be overwritten by a later doRequest before
        // this response arrives. The reported events still read the shared value.
        val requestFullUpdate = fullUpdateFlag
        val httpUrl = baseUrl.toHttpUrlOrNull() ?.newBuilder() ?.addQueryParameter("fullUpdate", fullUpdateFlag) ?.build()
        // An unparsable baseUrl yields an empty string, which makes Request.Builder.url throw. The
        // outer catch then reports event 8 and no request is sent.
        val url = httpUrl?.toString() ?: ""
        LogX.d("SettingHelper", "doRequest jsonObject is $jsonObject")
        TechReporterBase.instance.reportEvent("setting_tech", "1", hashMapOf(
            "fullUpdate" to fullUpdateFlag,
            "groupName" to groupName
        ))
        val body: RequestBody = RequestBody.create(contentType, jsonObject.toString())
        val request: Request = Request.Builder().url(url).post(body).build()
        LogX.d("SettingHelper", "doRequest request is $request")
        // Callbacks run on an OkHttp worker thread, not the main thread.
        OkHttpHelper.client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                TechReporterBase.instance.reportEvent("setting_tech", "5", hashMapOf(
                    "fullUpdate" to getFullUpdateFlag(),
                    "msg" to e.message.toString()
                ))
            }

            override fun onResponse(call: Call, response: Response) {
                if (!response.isSuccessful) {
                    TechReporterBase.instance.reportEvent("setting_tech", "5", hashMapOf(
                        "fullUpdate" to getFullUpdateFlag(),
                        "code" to response.code
                    ))
                    // Closing here releases the connection. On the success path, reading the body
                    // with string() closes it.
                    response.close()
                    return
                }
                LogX.i(
                    "SettingHelper",
                    "doRequest response is $response success is " + response.isSuccessful + " body is " + response.body
                )
                if (response.isSuccessful) {
                    TechReporterBase.instance.reportEvent("setting_tech", "4", hashMapOf(
                        "fullUpdate" to getFullUpdateFlag()
                    ))
                    val responseBody = response.body
                    if (null != responseBody) {
                        // string() reads the whole body into memory and can be called only once.
                        val settingData = responseBody.string()
                        //全量更新且返回内容不为空时,先清空本地已有的setting
                        if (requestFullUpdate == true.toString() && !settingData.isNullOrBlank()) {
                            SettingManager.removeAllSetting()
                        }

                        // 获取到 setting 的值 更新配置项，然后保存到本地
                        SettingManager.updateSettingFromJson(settingData)
                        LogX.i("SettingHelper", "setting data is $settingData")
                        // Deferred by 1000 ms on the main thread, so the log upload, interval and
                        // encoder changes run after the settings are saved rather than inside this
                        // callback.
                        ThreadUtils.runDelayedOnMainThread(1000) {
                            doAfterConfigUpdated()
                        }

                        //配置更新完成后,更新ab 的内容
                        val abFlags = getABFlags()
                        // The A/B values are applied only when flags are present; otherwise the
                        // stored config_ab values stay as they were.
                        abFlags?.let {
                            applyQualityMode(it.qualityMode)
                            applyDisableLoopbackAddress(it.disableLoopbackAddress)
                        }
                    }
                }
            }
        })
    } catch (e: Exception) {
        // Covers failures before enqueue, such as an invalid URL. Errors thrown inside the
        // callbacks are not caught here.
        TechReporterBase.instance.reportEvent("setting_tech", "8", hashMapOf(
            "fullUpdate" to fullUpdateFlag,
            "msg" to e.message.toString()
        ))
        LogX.e("SettingHelper", e.toString())
    }
}

/**
 * Concatenates the identifying fields without separators (Android + channel + version + id + group
 * + pro) and compares the result with the token saved in pref_app. A mismatch, including no saved
 * token, saves the new token and returns "true". The token is saved even if the request later
 * fails.
 */
fun checkSettingChanged(): String {
    val configToken = "Android" + ChannelHelper.resolveChannel(BaseAppUtil.getAppContext()) + AppUtil.getVersionName() +
            UserPref.getId() + groupName + "pro"

    return if (configToken == MmkvManager.getProcessor("pref_app").getString("setting_config")) {
        false.toString()
    } else {
        MmkvManager.getProcessor("pref_app").putString("setting_config", configToken)
        true.toString()
    }
}

fun getFullUpdateFlag(): String {
    return fullUpdateFlag
}

/**
 * Uploads logs on the IO executor and converts the report interval from seconds to milliseconds,
 * so 30 becomes 30000. It then re-applies the encoder and decoder selection.
 */
fun doAfterConfigUpdated() {
    AppExecutor.runInIO {
        LogUploadManager.uploadLog()
    }

    MusesLog.setStatReportInterval(
        com.valdeto.desktop.common_module.setting.getMuseReportIntervalSecond() * 1000
    )

    applyEncoderDecoderSelectConfig()
}

fun applyQualityMode(qualityMode: Int) {
    saveQualityMode(qualityMode)
}

fun saveQualityMode(qualityMode: Int){
    /**
     * ab_test配置中下发的qualityMode需要在这里保存下来
     * 与上次保存的值不同且为5时,强制选择自动模式
     */
    val lastQualityMode = MmkvManager.getProcessor(
            "config_ab").getInt("qualityMode", -1)
    LogX.i("ReqImageQualitySelect", "lastQualityMode is $lastQualityMode " + "abQualityMode is $qualityMode")
    // Example: a stored -1 (never saved) and a new 5 force the page, while a stored 5 and a new 5
    // do nothing. A null page model skips the change.
    if(lastQualityMode != qualityMode && qualityMode == 5){
        LogX.i("ReqImageQualitySelect", "force choose auto")
        InterActiveUtil.loadPageModel()?.let {
            it.setPageIndex(2)
        }
    }
    // Saved whatever the value, so the next call compares against this one.
    MmkvManager.getProcessor(
        "config_ab"
    ).putInt("qualityMode", qualityMode)
}

fun applyDisableLoopbackAddress(disableLoopbackAddress: Boolean) {
    saveDisableLoopbackAddress(disableLoopbackAddress)
}

fun saveDisableLoopbackAddress(disableLoopbackAddress: Boolean) {
    LogX.i("SettingHttpHelper", "dealDisableLoopbackAddress $disableLoopbackAddress")
    // Overwrites the previous value each time A/B flags arrive with a successful response.
    MmkvManager.getProcessor("config_ab").putBoolean(
        "disableLoopbackAddress", disableLoopbackAddress
    )
}
