/*
 * Keeps shared bitrate-adaptation state and turns it into the parameters handed to WebRTC.
 * setBitRateAdaptiveSetting parses a JSON string into the RTT values and per-codec gear tables
 * held in bitRateAdaptiveSetting. The current network type picks the RTT. The current encoder type
 * picks a gear table, and the current gear level picks an entry in it. getRcRtpParams sets these
 * results on the RcRtpParameters from Constant: getWebRtcParamJson supplies the JSON string and
 * enableAdjust supplies the enable flag. resetToDefault restores the initial selection and calls
 * clearAll on the parsed settings.
 */
package org.webrtc

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.valdeto.zulerengine.Constant
import com.valdeto.zulerengine.model.EncoderSetting
import java.lang.reflect.Type
import org.json.JSONObject

object BitRateAdaptiveSettingHelper {
    const val TAG = "BitRateAdaptiveSettingHelper"
    /**
     * Used only by getCurRtt, when curNetType is neither NET_TYPE_P2P nor NET_TYPE_RU.
     */
    const val DEFAULT_RTT = 100 //默认ping值
    /**
     * Fallback when no gear table entry can supply a bitrate.
     */
    const val DEFAULT_MAX_ENCODE_BITRATE = 10000 // 默认10M码率
    const val HARD_CODEC_H264 = "h264"
    const val HARD_CODEC_VP8 = "vp8"
    const val HARD_CODEC_VP9 = "vp9"
    const val HARD_CODEC_H265 = "h265"
    const val HARD_CODEC_AV1 = "av1"
    const val SOFT_CODEC = "soft"


    /**
     * Compared against curNetType. Only NET_TYPE_P2P changes the bitrate scaling; both values
     * choose which RTT field is read.
     */
    const val NET_TYPE_P2P = 1
    const val NET_TYPE_RU = 2 // 中转

    /**
     * 是否启用码率两阶段调节，默认不开启
     */
    var enableAdjust = 0
        set(value) {
            Constant.getInstance().getLogger().d(TAG, "set enableAdjust $value")
            field = value
        }

    /**
     * 当前网络类型
     * 对应 NET_TYPE_P2P NET_TYPE_RU
     */
    var curNetType: Int = NET_TYPE_RU
        set(value) {
            Constant.getInstance().getLogger().d(TAG, "set curNetType $value")
            field = value
        }
    /**
     * 当前实际使用的编码器类型
     */
    var curEncoderType: String = HARD_CODEC_H264
        set(value) {
            Constant.getInstance().getLogger().d(TAG, "set curEncoderType $value")
            field = value
        }

    /**
     * 当前档位，默认第2档
     */
    var curGearLevel: Int = 2
        set(value) {
            Constant.getInstance().getLogger().d(TAG, "set curGearLevel $value")
            field = value
        }
    /**
     * The parser clears and refills the lists of this instance in place rather than assigning new
     * ones.
     */
    var bitRateAdaptiveSetting: BitRateAdaptiveSetting = BitRateAdaptiveSetting()


    /**
     * 生成传给WebRTC的码率参数JSON
     */
    fun getWebRtcParamJson(): String {
        // Keys are rtt, maxEncodeBitrate and nextGearMaxEncodeBitrate, and the object is
        // serialized to a string for setGearSettingTable.
        val json = JSONObject()

        json.put("rtt", getCurRtt())
        if (curNetType == NET_TYPE_P2P) {  // P2P模式，码率乘1.5
            // toInt truncates the scaled value: a gear maximum of 3001 gives 4501.5, sent as 4501.
            json.put("maxEncodeBitrate", (getCurGearMaxEncoderBitrate() * 1.5).toInt())
        } else {
            json.put("maxEncodeBitrate", getCurGearMaxEncoderBitrate())
        }

        if (curNetType == NET_TYPE_P2P) {  // P2P模式，码率乘1.5
            // The next-gear value is scaled the same way, so both bitrates stay on the same basis.
            json.put("nextGearMaxEncodeBitrate", (getNextGearMaxEncoderBitrate() * 1.5).toInt())
        } else {
            json.put("nextGearMaxEncodeBitrate", getNextGearMaxEncoderBitrate())
        }

        Constant.getInstance().getLogger().i(TAG, "getWebRtcParamJson $json")
        return json.toString()
    }

    /**
     * 获取当前rtt值
     */
    fun getCurRtt(): Int {
        return when (curNetType) {
            NET_TYPE_P2P -> {
                bitRateAdaptiveSetting.p2pRtt
            }
            NET_TYPE_RU -> {
                bitRateAdaptiveSetting.rpRtt
            }
            else -> {
                DEFAULT_RTT
            }
        }
    }

    /**
     * 获取当前编码器的档位列表
     */
    fun getCurEncoderGearTable(): List<EncoderSetting> {
        // Matching ignores case, so "H264" also selects the h264 table. HARD_CODEC_AV1, SOFT_CODEC
        // and any other string all fall to defaultGearArray.
        return if (curEncoderType.equals(HARD_CODEC_H264, true)) {
            Constant.getInstance().getLogger().i(TAG, "getCurEncoderGearTable h264GearArray ${bitRateAdaptiveSetting.h264GearArray.size}")
            bitRateAdaptiveSetting.h264GearArray
        } else if (curEncoderType.equals(HARD_CODEC_VP8, true)) {
            Constant.getInstance().getLogger().i(TAG, "getCurEncoderGearTable vp8GearArray ${bitRateAdaptiveSetting.vp8GearArray.size}")
            bitRateAdaptiveSetting.vp8GearArray
        } else if (curEncoderType.equals(HARD_CODEC_VP9, true)) {
            Constant.getInstance().getLogger().i(TAG, "getCurEncoderGearTable vp9GearArray ${bitRateAdaptiveSetting.vp9GearArray.size}")
            bitRateAdaptiveSetting.vp9GearArray
        } else if (curEncoderType.equals(HARD_CODEC_H265, true)) {
            Constant.getInstance().getLogger().i(TAG, "getCurEncoderGearTable h265GearArray ${bitRateAdaptiveSetting.h265GearArray.size}")
            bitRateAdaptiveSetting.h265GearArray
        } else {
            Constant.getInstance().getLogger().i(TAG, "getCurEncoderGearTable defaultGearArray ${bitRateAdaptiveSetting.defaultGearArray.size}")
            bitRateAdaptiveSetting.defaultGearArray
        }
    }

    /**
     * 获取当前编码器的最大码率
     */
    fun getCurGearMaxEncoderBitrate(): Int {
        // find returns the first entry with the matching level, so a duplicate level later in the
        // list is ignored. With no match, DEFAULT_MAX_ENCODE_BITRATE is returned.
        val curGearSetting = getCurEncoderGearTable().find { it.level == curGearLevel }
        Constant.getInstance().getLogger().i(TAG, "getCurGearMaxEncoderBitrate $curGearSetting")
        return curGearSetting?.maxEncodeBitRate ?: DEFAULT_MAX_ENCODE_BITRATE
    }

    /**
     * 获取下一档的编码器最大码率
     */
    fun getNextGearMaxEncoderBitrate(): Int {
        val encoderSettingList = getCurEncoderGearTable()
        // Looks up the level one above the current one.
        val nextGearSetting = encoderSettingList.find { it.level == curGearLevel + 1 }
        Constant.getInstance().getLogger().i(TAG, "getNextGearMaxEncoderBitrate $nextGearSetting")
        // Falls back to the last list element, then to the default. Example: with levels 1, 2 and
        // 3 and curGearLevel 3, no level 4 exists, so the last element's bitrate is used. That is
        // level 3 only if the JSON listed the levels in ascending order.
        return nextGearSetting?.maxEncodeBitRate ?: encoderSettingList.lastOrNull()?.maxEncodeBitRate ?: DEFAULT_MAX_ENCODE_BITRATE
    }

    fun setBitRateAdaptiveSetting(jString: String?) {
        // Null or blank input leaves every setting unchanged.
        if (jString.isNullOrBlank()) return
        try {
            Constant.getInstance().getLogger().d(TAG, "parse $jString")
            // Invalid JSON, a non-object root, or a key holding the wrong type throws. Fields
            // already applied before the throw stay applied, so a bad payload can leave a partial
            // update.
            val element = JsonParser().parse(jString)
            val jsonObject = element.asJsonObject
            if (jsonObject.has("p2prtt")) {
                bitRateAdaptiveSetting.p2pRtt = jsonObject.get("p2prtt").asInt
            }
            if (jsonObject.has("rprtt")) {
                bitRateAdaptiveSetting.rpRtt = jsonObject.get("rprtt").asInt
            }
            // The TypeToken keeps the generic element type, so Gson builds EncoderSetting objects
            // rather than untyped maps.
            val listType: Type = object : TypeToken<ArrayList<EncoderSetting>>() {}.getType()
            if (jsonObject.has("h264GearArray")) {
                val tempData: ArrayList<EncoderSetting> =
                    getGson().fromJson<ArrayList<EncoderSetting>>(jsonObject.getAsJsonArray("h264GearArray"), listType)
                Constant.getInstance().getLogger().i(TAG, " parse h264GearArray ${tempData.size}")
                // An array that is present replaces the whole table, and an empty array empties
                // it. A missing key leaves the existing table untouched.
                bitRateAdaptiveSetting.h264GearArray.clear()
                bitRateAdaptiveSetting.h264GearArray.addAll(tempData)
            }
            if (jsonObject.has("vp8GearArray")) {
                val tempData: ArrayList<EncoderSetting> =
                    getGson().fromJson<ArrayList<EncoderSetting>>(jsonObject.getAsJsonArray("vp8GearArray"), listType)
                Constant.getInstance().getLogger().i(TAG, " parse vp8GearArray ${tempData.size}")
                bitRateAdaptiveSetting.vp8GearArray.clear()
                bitRateAdaptiveSetting.vp8GearArray.addAll(tempData)
            }
            if (jsonObject.has("vp9GearArray")) {
                val tempData: ArrayList<EncoderSetting> =
                    getGson().fromJson<ArrayList<EncoderSetting>>(jsonObject.getAsJsonArray("vp9GearArray"), listType)
                Constant.getInstance().getLogger().i(TAG, " parse vp9GearArray ${tempData.size}")
                bitRateAdaptiveSetting.vp9GearArray.clear()
                bitRateAdaptiveSetting.vp9GearArray.addAll(tempData)
            }
            if (jsonObject.has("h265GearArray")) {
                val tempData: ArrayList<EncoderSetting> =
                    getGson().fromJson<ArrayList<EncoderSetting>>(jsonObject.getAsJsonArray("h265GearArray"), listType)
                Constant.getInstance().getLogger().i(TAG, " parse h265GearArray ${tempData.size}")
                bitRateAdaptiveSetting.h265GearArray.clear()
                bitRateAdaptiveSetting.h265GearArray.addAll(tempData)
            }
            if (jsonObject.has("defaultGearArray")) {
                val tempData: ArrayList<EncoderSetting> =
                    getGson().fromJson<ArrayList<EncoderSetting>>(jsonObject.getAsJsonArray("defaultGearArray"), listType)
                Constant.getInstance().getLogger().i(TAG, " parse defaultGearArray ${tempData.size}")
                bitRateAdaptiveSetting.defaultGearArray.clear()
                bitRateAdaptiveSetting.defaultGearArray.addAll(tempData)
            }
            Constant.getInstance().getLogger().d(TAG, "parse comp")
        } catch (e: Exception) {
            // Parse failures are only logged; callers get no signal and keep using whatever state
            // resulted.
            Constant.getInstance().getLogger().e(TAG, e.toString())
        }
    }

    /**
     * 根据当前参数生成RcRtpParameters
     */
    fun getRcRtpParams(): RtpParameters.RcRtpParameters {
        // Writes into the object Constant supplies and returns that same reference.
        val rcRtpParameters = Constant.getInstance().rcRtpParameters
        rcRtpParameters.setEnableBitrateAdjust(enableAdjust)
        rcRtpParameters.setGearSettingTable(getWebRtcParamJson())
        return rcRtpParameters
    }

    /**
     * A new Gson is built on every call. It is lenient, and its String adapter turns a JSON array
     * or object found where a String field is expected into that JSON's text instead of failing.
     */
    fun getGson(): Gson {
        return GsonBuilder().setLenient()
            .registerTypeAdapter(String::class.java, JsonDeserializer { json, typeOfT, context ->
                return@JsonDeserializer if (json.isJsonArray || json.isJsonObject) {
                    json.toString() // 直接返回整个Json部分的字符串
                } else {
                    json.asString // 非数组和非对象，直接返回字符串值
                }
            })
            .create()
    }

    /**
     * The bitRateAdaptiveSetting instance itself is kept; only clearAll is called on it. Each
     * assignment goes through its setter and is logged.
     */
    fun resetToDefault() {
        enableAdjust = 0
        curNetType = NET_TYPE_RU
        curEncoderType = HARD_CODEC_H264
        curGearLevel = 2
        bitRateAdaptiveSetting.clearAll()
    }
}
