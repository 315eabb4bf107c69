/*
 * Shows and edits the video codec choices of a remote session in three radio groups: stream format
 * (H264 or VP8), encode type (hardware or software) and decoder type (hardware or software). The
 * "fromOther" intent extra picks one of two modes. In the first, choices are restored from locally
 * stored ints and edits are applied only locally. In the second, the session's live codec state is
 * read from the adapter singleton, bus events are handled, and a ReqEncodeSetting request is sent
 * after each user edit. Redraws from stored or live state run while the group listeners are
 * absent, so stored values are not rewritten and no requests are sent during them.
 */
package com.valdeto.desktop.host_module.activity

import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.remote.RemoteDataFound
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.config.RemotePageConfig
import com.valdeto.desktop.host_module.databinding.ActivityToolbarDecodeSettingBinding
import com.valdeto.desktop.host_module.req.ReqEncodeSetting
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import com.valdeto.zulerengine.CodecSupportedType
import com.valdeto.zulerengine.ToDeskAdapter
import com.valdeto.zulerengine.model.CodecMode
import belvitec.android.todesk.proto.Session

@Route(path = "/remote_module/activity/toolbarDecodeSetting")
class ToolbarDecodeSettingActivity : BaseVMVBActivity<BaseViewModel, ActivityToolbarDecodeSettingBinding>(),
    IBus.OnBusEventListener {
    val tag = "ToolbarDecodeSettingPopWindow"
    /**
     * Codec names passed to setPreferCodec and used as the fallback format in updateDecodeSetting;
     * checkEncodeFormat compares them with the H264 radio's label, ignoring case.
     */
    val vp8 = "VP8"
    val h264 = "H264"

    /**
     * Checking a button first enables it, so the current state can be shown even on a disabled
     * option; unchecking leaves its enabled state alone.
     */
    fun setRadioChecked(rb: RadioButton, check: Boolean) {
        if (check) {
            setRadioEnabled(rb, check)
        }
        rb.isChecked = check
    }

    /**
     * Disabling also unchecks the button, so a greyed-out option never stays selected; enabling
     * does not check it.
     */
    fun setRadioEnabled(rb: RadioButton, ena: Boolean) {
        rb.isEnabled = ena
        if (!ena) {
            // 去掉勾勾
            rb.isChecked = ena;
        }
    }

    /**
     * Only a string equal to "HARDWARE" selects hardware; anything else, null included, selects
     * software. The selection goes through setRadioChecked, so the chosen radio is also
     * re-enabled.
     */
    fun checkDecoder(decoder: String?) {
        val isHard = CodecMode.HARDWARE.name == decoder
        LogX.i(tag, "checkDecoder=$decoder,isHard=$isHard")
        setRadioChecked(binding.rbDecodeHard, isHard)
        setRadioChecked(binding.rbDecodeSoft, !isHard)
    }

    /**
     * Set from the "fromOther" intent extra in onViewCreated and read again by updateDecodeSetting
     * to choose where settings come from.
     */
    var fromOther = false;
    /**
     * Restores all three groups from ints stored under "rtc_config", then binds listeners that
     * persist each change and apply format and decoder to the current room. This mode sends no
     * request and disables no option. Encode format and encode type use 2 for H264 and hardware;
     * any other stored value falls back to VP8 and software.
     */
    fun initFromOther() {

        // 从本地保存的配置恢复选项
        if (RemoteDataFound.getControlledInt(
                "rtc_config",
                "encode_format"
            ) == 2
        ) {
            binding.rbH264.isChecked = true
            binding.rbVp8.isChecked = false
        } else {
            binding.rbH264.isChecked = false
            binding.rbVp8.isChecked = true
        }
        if (RemoteDataFound.getControlledInt(
                "rtc_config",
                "encode_type"
            ) == 2
        ) {
            binding.rbEncodeHard.isChecked = true
            binding.rbEncodeSoft.isChecked = false
        } else {
            binding.rbEncodeHard.isChecked = false
            binding.rbEncodeSoft.isChecked = true
        }

        // Decoder type is stored as a CodecMode ordinal rather than as 1 or 2, so it is compared
        // with HARDWARE.ordinal.
        if (RemoteDataFound.getControlledInt(
                "rtc_config",
                "decode_type"
            ) == CodecMode.HARDWARE.ordinal
        ) {
            binding.rbDecodeHard.isChecked = true
            binding.rbDecodeSoft.isChecked = false
        } else {
            binding.rbDecodeHard.isChecked = false
            binding.rbDecodeSoft.isChecked = true
        }

        // Bound only after the radios are set above, so restoring them does not write the same
        // values back.
        binding.rgType.setOnCheckedChangeListener { _, checkedId ->
            if (R.id.rbH264 == checkedId) {
                RemoteDataFound.setInt(
                    "rtc_config",
                    "encode_format",
                    2
                )
                ToDeskAdapter.getInstance().setPreferCodec(UserPref.getRoomJoinInfo().room, h264)
            } else {
                RemoteDataFound.setInt(
                    "rtc_config",
                    "encode_format",
                    1
                )
                ToDeskAdapter.getInstance().setPreferCodec(UserPref.getRoomJoinInfo().room, vp8)
            }
        }
        binding.rgEncode.setOnCheckedChangeListener { _, checkedId ->
            if (R.id.rbEnHard == checkedId) {
                RemoteDataFound.setInt(
                    "rtc_config",
                    "encode_type",
                    2
                )
            } else {
                RemoteDataFound.setInt(
                    "rtc_config",
                    "encode_type",
                    1
                )
            }
        }
        // checkDecoder mirrors the choice onto both decode radios before the ordinal is persisted.
        binding.rgDecode.setOnCheckedChangeListener { _, checkedId ->
            if (R.id.rbDeHard == checkedId) {
                ToDeskAdapter.getInstance().setDecoderMode(UserPref.getRoomJoinInfo().room, CodecMode.HARDWARE)
                checkDecoder(CodecMode.HARDWARE.name)

                RemoteDataFound.setInt(
                    "rtc_config",
                    "decode_type",
                    CodecMode.HARDWARE.ordinal
                )
            } else {
                ToDeskAdapter.getInstance().setDecoderMode(UserPref.getRoomJoinInfo().room, CodecMode.SOFTWARE)
                checkDecoder(CodecMode.SOFTWARE.name)

                RemoteDataFound.setInt(
                    "rtc_config",
                    "decode_type",
                    CodecMode.SOFTWARE.ordinal
                )
            }
        }
    }

    /**
     * In live-session mode, each edit persists the choice, applies format or decoder to the
     * current room and sends a ReqEncodeSetting with no callback. Picking a format or decoder also
     * disables the other radio in that group. The user cannot switch back until a later
     * checkEncodeFormat run re-enables it.
     */
    fun bindUserChangeListeners() {
        binding.rgType.setOnCheckedChangeListener { _, checkedId ->
            if (R.id.rbH264 == checkedId) {
                binding.rbVp8.isEnabled = false
                RemoteDataFound.setInt("rtc_config", "encode_format", 2)
                ToDeskAdapter.getInstance().setPreferCodec(UserPref.getRoomJoinInfo().room, h264)
                ProtoHelper.instance.sendAsync(ReqEncodeSetting(), null)
            } else {
                binding.rbH264.isEnabled = false
                RemoteDataFound.setInt("rtc_config", "encode_format", 1)
                ToDeskAdapter.getInstance().setPreferCodec(UserPref.getRoomJoinInfo().room, vp8)
                ProtoHelper.instance.sendAsync(ReqEncodeSetting(), null)
            }
        }
        // Encode type has no adapter call; only the stored int changes and a request is sent.
        binding.rgEncode.setOnCheckedChangeListener { _, checkedId ->
            if (R.id.rbEnHard == checkedId) {
                RemoteDataFound.setInt(
                    "rtc_config",
                    "encode_type",
                    2
                )
                ProtoHelper.instance.sendAsync(ReqEncodeSetting(), null)
            } else {
                RemoteDataFound.setInt(
                    "rtc_config",
                    "encode_type",
                    1
                )
                ProtoHelper.instance.sendAsync(ReqEncodeSetting(), null)
            }
        }
        binding.rgDecode.setOnCheckedChangeListener { _, checkedId ->
            if (R.id.rbDeHard == checkedId) {
                binding.rbDecodeSoft.isEnabled = false
                ProtoHelper.instance.sendAsync(ReqEncodeSetting(), null)
                ToDeskAdapter.getInstance().setDecoderMode(UserPref.getRoomJoinInfo().room, CodecMode.HARDWARE)
                checkDecoder(CodecMode.HARDWARE.name)

                RemoteDataFound.setInt(
                    "rtc_config",
                    "decode_type",
                    CodecMode.HARDWARE.ordinal
                )
            } else {
                binding.rbDecodeHard.isEnabled = false
                ProtoHelper.instance.sendAsync(ReqEncodeSetting(), null)
                ToDeskAdapter.getInstance().setDecoderMode(UserPref.getRoomJoinInfo().room, CodecMode.SOFTWARE)
                checkDecoder(CodecMode.SOFTWARE.name)

                RemoteDataFound.setInt(
                    "rtc_config",
                    "decode_type",
                    CodecMode.SOFTWARE.ordinal
                )
            }
        }
    }

    /**
     * Used for the first draw in live mode; delegates to updateDecodeSetting.
     */
    fun refreshDecodeSetting() {
        updateDecodeSetting()
    }

    /**
     * The fromOther branch reads the MMKV "rtc_config" store with keys suffixed by the user's
     * phone. The format defaults to the Auto enum number and the decoder defaults to the software
     * ordinal. A stored format of 2 maps to H264 and any other value maps to VP8.
     */
    fun updateDecodeSetting() {
        if (fromOther) {
            val rtc = MmkvManager.getProcessor("rtc_config")
            val encoder = rtc.getInt(
                "encode_format" + UserPref.getPhone(),
                Session.VideoEncodeFormat.VideoEncodeFormat_Auto.number
            )
            val enCodeType = if (encoder == 2) {
                h264
            } else {
                vp8
            }
            checkEncodeFormat(enCodeType)
            checkDecoder(rtc.getInt("decode_type" + UserPref.getPhone(), CodecMode.SOFTWARE.ordinal).let {
                if (it == CodecMode.HARDWARE.ordinal) {
                    return@let CodecMode.HARDWARE.name
                } else {
                    return@let CodecMode.SOFTWARE.name
                }
            })
            return
        }
        LogX.i("cstest", "updateDecodeSetting rtc=${RemoteModuleConstant.getInstance().rtcData?.isToolbarState}," +
                "encode=${ToDeskAdapter.getInstance().getUsedCodec(UserPref.getRoomJoinInfo().room)?.codec_name}," +
                "decode=${ToDeskAdapter.getInstance().getUsedCodec(UserPref.getRoomJoinInfo().room)?.current_mode?.name}")
        // When rtcData reports toolbar state, the adapter's used codec for the room supplies the
        // format name and the current decoder mode. A null codec passes null, which leaves the
        // format radios untouched and selects software decoding. If the state is false or rtcData
        // is null, VP8 and software are shown.
        if (RemoteModuleConstant.getInstance().rtcData?.isToolbarState == true) {
            checkEncodeFormat(ToDeskAdapter.getInstance().getUsedCodec(UserPref.getRoomJoinInfo().room)?.codec_name)
            checkDecoder(ToDeskAdapter.getInstance().getUsedCodec(UserPref.getRoomJoinInfo().room)?.current_mode?.name)
        } else {
            checkEncodeFormat(vp8)
            checkDecoder(CodecMode.SOFTWARE.name)
        }
    }

    /**
     * Enables each format according to the remote side's supported list, checks the given format,
     * ties encode type to the format, then limits the decode radios to the local decoder type for
     * that format. A null codecMode only logs and changes no radio.
     */
    fun checkEncodeFormat(codecMode: String?) {
        val usedCodecList = ToDeskAdapter.getInstance().getRemoteSupportedCodecs(UserPref.getRoomJoinInfo().room)
        var hasH264 = false
        var hasVp8 = false
        // The H264 radio's label doubles as the codec name to match, ignoring case; every other
        // listed codec counts as VP8.
        val h264Name = binding.rbH264.text.toString()
        if (usedCodecList != null) {
            for (codec in usedCodecList) {
                LogX.i(
                    tag, "name=${codec.codec_name}," +
                            "decode=${codec.local_decoder_type}," +
                            "encode=${codec.remote_encoder_type}"
                )
                if (codec.codec_name.equals(h264Name, true)) {
                    hasH264 = true
                } else {
                    hasVp8 = true
                }
            }
        }
        // 没有远端编码能力列表，或者 rtc 未处于工具栏状态时，以传入的编码格式为准
        if ((usedCodecList?.isEmpty() != false) || RemoteModuleConstant.getInstance().rtcData?.isToolbarState == false) {
            // The given format also counts as supported when the list is missing or empty, or when
            // toolbar state is explicitly false; a null rtcData does not count as false. For
            // example, an empty list with "vp8" enables only the VP8 radio.
            if (codecMode.equals(h264Name, true)) {
                hasH264 = true
            } else {
                hasVp8 = true
            }
        }
        if (codecMode != null) {
            val isH264 = codecMode.equals(h264Name, true)
            setRadioChecked(binding.rbH264, isH264)
            setRadioChecked(binding.rbVp8, !isH264)
            setRadioEnabled(binding.rbH264, hasH264)
            setRadioEnabled(binding.rbVp8, hasVp8)
            // H264 forces hardware encoding: hardware is checked and software is disabled, which
            // also unchecks it. VP8 does the reverse.
            if (isH264) {
                setRadioChecked(binding.rbEncodeHard, isH264)
                setRadioEnabled(binding.rbEncodeSoft, !isH264)
            } else {
                setRadioEnabled(binding.rbEncodeHard, isH264)
                setRadioChecked(binding.rbEncodeSoft, !isH264)
            }
            // Falls back to the software name when the config has no entry for this format.
            // Hardware decoding is enabled for HARDWARE or HARD_SOFT_BOTH and software decoding
            // for SOFTWARE or HARD_SOFT_BOTH. Any other value disables and unchecks both radios.
            val localDecoderType = RemotePageConfig.getInstance().getLocalDecoderType(codecMode) ?: CodecMode.SOFTWARE.name
            LogX.i(tag, "获取被控编码格式" + "useCodec=${codecMode}," + "deEncoder=${localDecoderType}")
            setRadioEnabled(
                binding.rbDecodeHard,
                localDecoderType == CodecSupportedType.HARDWARE.name || localDecoderType == CodecSupportedType.HARD_SOFT_BOTH.name
            )
            setRadioEnabled(
                binding.rbDecodeSoft,
                localDecoderType == CodecSupportedType.SOFTWARE.name || localDecoderType == CodecSupportedType.HARD_SOFT_BOTH.name
            )
            // A single supported decoder is forced on; with HARD_SOFT_BOTH the current decode
            // choice is kept.
            if (localDecoderType == CodecSupportedType.HARDWARE.name) {
                checkDecoder(CodecSupportedType.HARDWARE.name)
            } else if (localDecoderType == CodecSupportedType.SOFTWARE.name) {
                checkDecoder(CodecSupportedType.SOFTWARE.name)
            }
        }
    }

    /**
     * The third event has no case in onBusEvent, so it only detaches and re-binds the listeners.
     */
    fun registerDecodeBus() {
        val busNames = arrayOf(
            "bus_remote_video_codec",
            "update_decode_setting",
            "bus_update_screen_setting"
        )
        BusProvider.getInstance().subscribe(
            this, *busNames
        )
    }

    override fun createBinding(): ActivityToolbarDecodeSettingBinding {
        return ActivityToolbarDecodeSettingBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): BaseViewModel {
        return BaseViewModel()
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        binding.toolbarHeadLayout.tvTitle.text = getString(R.string.decode_setting)
        binding.toolbarHeadLayout.icBack.setOnClickListener { finish() }
        fromOther = intent.getBooleanExtra("fromOther", false)

        // Only the live path subscribes to the bus. The refresh runs before
        // bindUserChangeListeners, so the first draw causes no persistence and no requests.
        if (fromOther) {
            initFromOther()
        } else {
            registerDecodeBus()
            refreshDecodeSetting()
            bindUserChangeListeners()
        }
    }

    override fun getStatusBarView(): View? {
        return binding.toolbarHeadLayout.root
    }

    /**
     * Listeners are removed before redrawing so programmatic check changes are not taken as user
     * edits, which would store settings and send ReqEncodeSetting. They are re-attached after
     * every event.
     */
    override fun onBusEvent(event: String?, bundle: Bundle?) {
        LogX.i(tag, "onBusEvent,  event = $event")
        binding.rgType.setOnCheckedChangeListener(null)
        binding.rgEncode.setOnCheckedChangeListener(null)
        binding.rgDecode.setOnCheckedChangeListener(null)
        when(event) {
            "bus_remote_video_codec" -> {
                // 编码格式变化了，直接用存在adapter中的记录来显示就可以了
                checkEncodeFormat(ToDeskAdapter.getInstance().getUsedCodec(UserPref.getRoomJoinInfo().room)?.codec_name)
            }
            "update_decode_setting" -> {
                updateDecodeSetting()
            }
        }
        bindUserChangeListeners()
    }
}
