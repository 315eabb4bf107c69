/*
 * Holds the p2pRtt and rpRtt values and one list of EncoderSetting gears per codec, plus a default
 * list, and can reset all of them.
 */
package org.webrtc

import com.valdeto.zulerengine.model.EncoderSetting

/**
 * 档位设置
 * */

data class BitRateAdaptiveSetting(
    var p2pRtt: Int = 50,
    var rpRtt: Int = 100,
    var h264GearArray: MutableList<EncoderSetting> = mutableListOf(),
    var vp8GearArray: MutableList<EncoderSetting> = mutableListOf(),
    var vp9GearArray: MutableList<EncoderSetting> = mutableListOf(),
    var h265GearArray: MutableList<EncoderSetting> = mutableListOf(),
    var defaultGearArray: MutableList<EncoderSetting> = mutableListOf(),
){
    /**
     * Resets the RTTs to the constructor defaults and empties each list in place, so any caller
     * holding one of these lists sees it empty too.
     */
    fun clearAll(){
        p2pRtt = 50
        rpRtt = 100
        h264GearArray.clear()
        vp8GearArray.clear()
        vp9GearArray.clear()
        h265GearArray.clear()
        defaultGearArray.clear()
    }
}
