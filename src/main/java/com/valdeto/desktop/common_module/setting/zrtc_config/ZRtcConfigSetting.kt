package com.valdeto.desktop.common_module.setting.zrtc_config

import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize
import java.util.HashMap

/**
 * Des: 视频相关配置
 */
@Parcelize
data class ZRtcConfigSetting constructor(
    /**
     * 是否使用p2p
     */
    var use_p2p: Boolean?,

    /**
     * 是否使用服务器重连
     */
    var use_erizo_reconnect: Boolean?,

    /**
     * 异常情况下是否允许从p2p回退到服务器
     */
    var allow_p2p2erizo: Boolean?,

    /**
     * 是否使用p2p重连
     */
    var use_p2p_reconnect: Boolean?,

    /**
     * 是否启用多源
     */
    var enable_mutiple_sources: Boolean?,

    /**
     * 是否开启webRtc DataChannel
     */
    var enable_data_channel: Boolean?,

    /**
     * 是否开启h265编码
     */
    var use_h265: Boolean?,
    var use_recv_codecs: Int?,
    var SdpSemanticsType: Int?,

    /**
     * qp自适应
     */
    var qpThreshold: ZRtcConfigThreshold?,
    /**
     * datachannel功能限制
     */
    var datachannel_func_limit: HashMap<Int, Boolean>?,
    /**
     * fec开启参数设置，丢包率
     */
    var fec_loss_threshold: Int?,
    /**
     * fec开启参数设置，rtt
     */
    var fec_rtt_ms_threshold: Int?,

    /**
     * 音频处理相关配置
     */
    var audio_config: ZRtcAudioConfig?,


    /**
     * 是否开启自适应码率开关
     */
    var enable_adjust_bitrate: Boolean?,

    /**
     * adjust_bitrate_encoder_setting
     * 配合enable_adjust_bitrate使用
     */
    var adjust_bitrate_encoder_setting: String?
) : BaseDTO(), Parcelable
