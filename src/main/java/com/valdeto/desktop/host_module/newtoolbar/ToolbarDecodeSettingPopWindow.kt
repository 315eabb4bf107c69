/*
 * Shows and changes the video codec (VP8 or H264), the encoder type and the local decoder mode of
 * the remote session, using a portrait and a landscape copy of every radio group. onViewCreated
 * binds the layout, subscribes to bus events, reads the orientation and only then attaches
 * listeners. updateLayoutVisibility shows the matching container and calls refreshDecodeSetting,
 * which reads the codec in use from ToDeskAdapter and writes it into the buttons. Writes made by
 * code go through setRadioChecked and setRadioEnabled, which raise isUpdatingChecks so the
 * listeners skip them. User picks reach the companion handlers, which store the choice, tell
 * ToDeskAdapter and send ReqEncodeSetting.
 */
package com.valdeto.desktop.host_module.newtoolbar

import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup

import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.remote.RemoteDataFound
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.activity.RemoteActivity
import com.valdeto.desktop.host_module.config.RemotePageConfig
import com.valdeto.desktop.host_module.databinding.LayoutToolbarDecodeSettingBinding
import com.valdeto.desktop.host_module.req.ReqEncodeSetting
import com.valdeto.desktop.host_module.view.RemotePopUpWindow
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import com.valdeto.zulerengine.CodecSupportedType
import com.valdeto.zulerengine.ToDeskAdapter
import com.valdeto.zulerengine.model.CodecMode

/**
 * 编解码设置
 *
 */
class ToolbarDecodeSettingPopWindow(val activity: RemoteActivity?) :
    RemotePopUpWindow(activity),
    IBus.OnBusEventListener {

    /**
     * Assigned in onViewCreated. Every update method reads it, so calling one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: LayoutToolbarDecodeSettingBinding

    /**
     * Decides whether each update writes to the "...Land" views or the portrait views. It starts
     * from ScreenUtil and afterwards changes only through the bus_update_screen_setting event.
     */
    var isLandscape = false
    /**
     * Passed to setPreferCodec and used as the fallback codec. updateEncodeFormat does not compare
     * against these strings; it compares against the H264 button's label.
     */
    val vp8Codec = "VP8"
    val h264Codec = "H264"
    val logTag = "ToolbarDecodeSettingPopWindow"
    /**
     * True while code itself changes a button. The guarded listeners then skip their handlers, so
     * no request is sent for a programmatic change.
     */
    private var isUpdatingChecks = false

    init {
        setContentView(R.layout.layout_toolbar_decode_setting)
        // 设置进入、退出动画 0 代表无动画
        setBackgroundColor(0)
    }

    override fun getToolbarExpandId(): Int {
        return R.id.tv_toolbar_screen
    }

    /**
     * binding must exist before the other steps. Listeners are attached last, so the first
     * refresh, which already sets checks, cannot trigger any handler.
     */
    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)

        binding = LayoutToolbarDecodeSettingBinding.bind(contentView)

        // 事件订阅
        registerBusEvents()
        // 判断初始方向
        initOrientation()

        //绑定监听 （都绑定 切换时避免漏掉判断）
        bindListeners()
    }

    /**
     * Both orientations get listeners even though only one container is visible, so a pick in
     * either one is handled.
     */
    fun bindListeners() {
        // 竖屏编码格式
        binding.rgType.setOnCheckedChangeListener { group, checkedId ->
            if (!isUpdatingChecks) onEncodeFormatChecked(this, group, checkedId)
        }
        // 横屏编码格式
        binding.rgTypeLand.setOnCheckedChangeListener { group, checkedId ->
            if (!isUpdatingChecks) onEncodeFormatLandChecked(this, group, checkedId)
        }
        // 竖屏编码类型
        binding.rgEncode.setOnCheckedChangeListener { group, checkedId ->
            if (!isUpdatingChecks) onEncodeTypeChecked(group, checkedId)
        }
        // 横屏编码类型
        binding.rgEncodeLand.setOnCheckedChangeListener { group, checkedId ->
            if (!isUpdatingChecks) onEncodeTypeLandChecked(this, group, checkedId)
        }
        // 竖屏解码类型
        binding.rgDecode.setOnCheckedChangeListener { group, checkedId ->
            if (!isUpdatingChecks) onDecoderModeChecked(this, group, checkedId)
        }
        // 横屏解码类型
        binding.rgDecodeLand.setOnCheckedChangeListener { group, checkedId ->
            if (!isUpdatingChecks) onDecoderModeLandChecked(this, group, checkedId)
        }
    }

    /**
     * All three names are handled in onBusEvent; onDestroy removes the subscription.
     */
    fun registerBusEvents() {
        BusProvider.getInstance().subscribe(
            this,
            "bus_remote_video_codec",
            "update_decode_setting",
            "bus_update_screen_setting"
        )
    }

    fun initOrientation() {
        // With no activity, isLandscape keeps its default false and the portrait views are used.
        this.activity?.let {
            this.isLandscape = !ScreenUtil.isPortrait(it)
        }

        updateLayoutVisibility()
    }

    fun refreshDecodeSetting() {
        // The adapter is only asked for the codec in use while the toolbar state is true.
        // Otherwise the buttons show VP8 with software decoding. A null getUsedCodec result
        // reaches updateEncodeFormat as null, which then leaves the codec buttons untouched.
        if (RemoteModuleConstant.getInstance().getRtcData()?.isToolbarState() == true) {
            updateEncodeFormat(
                ToDeskAdapter.getInstance()
                    .getUsedCodec(UserPref.getRoomJoinInfo().getRoom())?.codec_name
            )
            updateDecoderState(
                ToDeskAdapter.getInstance()
                    .getUsedCodec(UserPref.getRoomJoinInfo().getRoom())?.current_mode?.name
            )
        } else {
            updateEncodeFormat(vp8Codec)
            updateDecoderState(CodecMode.SOFTWARE.name)
        }
    }

    /**
     * 编码格式
     */
    fun updateEncodeFormat(useCodec: String?) {
        val supportInfo =
            ToDeskAdapter.getInstance().getRemoteSupportedCodecs(UserPref.getRoomJoinInfo().getRoom())
        var enableH264 = false //是否支持H264
        var enableVP8 = false //是否支持vp8
        // The H264 button's own label is the name to match, so matching depends on that label
        // text, ignoring case.
        val h264 = if (isLandscape) {
            binding.rbH264Land.text.toString()
        } else {
            binding.rbH264.text.toString()
        }
        if (supportInfo != null) {
            for (i in supportInfo) {
                LogX.infoWithTag(
                    logTag,
                    "name=${i.codec_name},decode=${i.local_decoder_type},encode=${i.remote_encoder_type}"
                )
                // Any supported entry whose name is not the H264 label counts as VP8.
                if (i.codec_name.equals(h264, true)) {
                    enableH264 = true
                } else {
                    enableVP8 = true
                }
            }
        }
        //切换中不允许切换vp8或h264
        val canChange =
            supportInfo.isNullOrEmpty() || RemoteModuleConstant.getInstance().getRtcData()?.isToolbarState() == false
        if (canChange) {
            // Example: with an empty support list and useCodec "h264", only enableH264 becomes
            // true, so the VP8 button ends up disabled.
            if (useCodec.equals(h264, true)) {
                enableH264 = true
            } else {
                enableVP8 = true
            }
        }
        // A null codec leaves every button in this method unchanged.
        if (useCodec != null) {
            val isH264 = useCodec.equals(h264, true)
            // Checking comes before enabling. A checked button is enabled first, and the enable
            // step that follows can still disable and uncheck it when its codec is not allowed.
            setRadioChecked(if (isLandscape) binding.rbH264Land else binding.rbH264, isH264)
            // Example: with support entries for H264 and VP8 and useCodec "VP8", isH264 is false,
            // both buttons are enabled and VP8 is checked.
            setRadioChecked(if (isLandscape) binding.rbVp8Land else binding.rbVp8, !isH264)

            setRadioEnabled(if (isLandscape) binding.rbH264Land else binding.rbH264, enableH264)
            setRadioEnabled(if (isLandscape) binding.rbVp8Land else binding.rbVp8, enableVP8)

            // The encoder type follows the codec. H264 checks hardware encoding and disables (so
            // unchecks) software, and VP8 does the reverse.
            if (isH264) {
                setRadioChecked(if (isLandscape) binding.rbEnHardLand else binding.rbEnHard, isH264)
                setRadioEnabled(if (isLandscape) binding.rbEnSoftLand else binding.rbEnSoft, !isH264)
            } else {
                setRadioEnabled(if (isLandscape) binding.rbEnHardLand else binding.rbEnHard, isH264)
                setRadioChecked(if (isLandscape) binding.rbEnSoftLand else binding.rbEnSoft, !isH264)
            }
            // The local decoder type for this codec falls back to the software name when
            // RemotePageConfig has no value.
            var deEncoder =
                RemotePageConfig.getInstance().getLocalDecoderType(useCodec)
            if (deEncoder == null) {
                deEncoder = CodecMode.SOFTWARE.name

            }
            LogX.infoWithTag(
                logTag,
                "获取被控编码格式useCodec=$useCodec,deEncoder=$deEncoder"
            )
            // Hardware decoding is allowed for HARDWARE or HARD_SOFT_BOTH, and software decoding
            // for SOFTWARE or HARD_SOFT_BOTH.
            setRadioEnabled(
                if (isLandscape) binding.rbDeHardLand else binding.rbDeHard,
                (deEncoder == CodecSupportedType.HARDWARE.name || deEncoder == CodecSupportedType.HARD_SOFT_BOTH.name)
            )
            setRadioEnabled(
                if (isLandscape) binding.rbDeSoftLand else binding.rbDeSoft,
                (deEncoder == CodecSupportedType.SOFTWARE.name || deEncoder == CodecSupportedType.HARD_SOFT_BOTH.name || false)
            )
            // Only a single supported type forces the decoder check. HARD_SOFT_BOTH keeps whatever
            // decoder button is already checked.
            if (deEncoder == CodecSupportedType.HARDWARE.name) {
                updateDecoderState(CodecSupportedType.HARDWARE.name)
            } else if (deEncoder == CodecSupportedType.SOFTWARE.name) {
                updateDecoderState(CodecSupportedType.SOFTWARE.name)
            }

        }
    }

    fun updateDecoderState(decoderMode: String?) {
        // Any value other than the exact HARDWARE name, null included, checks software decoding.
        val isHard = CodecMode.HARDWARE.name == decoderMode
        LogX.infoWithTag(logTag, "checkDecoder=$decoderMode,isHard=$isHard")
        setRadioChecked(if (isLandscape) binding.rbDeHardLand else binding.rbDeHard, isHard)
        setRadioChecked(if (isLandscape) binding.rbDeSoftLand else binding.rbDeSoft, !isHard)

    }

    /**
     * The previous flag value is restored instead of being reset to false. That way the nested
     * setRadioEnabled call, or a caller that already set the flag, keeps listeners suppressed
     * until the outermost call ends.
     */
    fun setRadioChecked(radioButton: RadioButton, checked: Boolean) {
        val wasUpdating = isUpdatingChecks
        isUpdatingChecks = true
        if (checked) {
            setRadioEnabled(radioButton, checked)
        }
        radioButton.isChecked = checked
        isUpdatingChecks = wasUpdating
    }

    /**
     * Disabling also unchecks, so this method never leaves a disabled button checked.
     */
    fun setRadioEnabled(radioButton: RadioButton, enabled: Boolean) {
        val wasUpdating = isUpdatingChecks
        isUpdatingChecks = true
        radioButton.isEnabled = enabled
        if (!enabled) {
            radioButton.isChecked = enabled
        }
        isUpdatingChecks = wasUpdating
    }

    /**
     * These handlers take the window as a parameter and run only for user picks, because every
     * listener checks isUpdatingChecks first.
     */
    companion object {

        /**
         * 编码格式
         */
        fun onEncodeFormatChecked(popWindow: ToolbarDecodeSettingPopWindow, group: RadioGroup, checkedId: Int) {
            // Any id other than the H264 button, including one from a cleared group, takes the VP8
            // branch. The stored value is 2 for H264 and 1 for VP8. The button disabled here is
            // only enabled again by a later updateEncodeFormat, for example after
            // bus_remote_video_codec.
            if (R.id.rbH264 == checkedId) {
                //不能重复切换（直至切换结束）
                popWindow.binding.rbVp8.setEnabled(false)
                RemoteDataFound.setInt("rtc_config", "encode_format", 2)
                ToDeskAdapter.getInstance().setPreferCodec(UserPref.getRoomJoinInfo().getRoom(), popWindow.h264Codec)
                ProtoHelper.getInstance().sendAsync(ReqEncodeSetting(), null)
            } else {
                //不能重复切换（直至切换结束）
                popWindow.binding.rbH264.setEnabled(false)
                RemoteDataFound.setInt("rtc_config", "encode_format", 1)
                ToDeskAdapter.getInstance().setPreferCodec(UserPref.getRoomJoinInfo().getRoom(), popWindow.vp8Codec)
                ProtoHelper.getInstance().sendAsync(ReqEncodeSetting(), null)
            }
        }

        /**
         * Same as the portrait handler, but it compares against the landscape button's view id
         * instead of an R.id constant.
         */
        fun onEncodeFormatLandChecked(popWindow: ToolbarDecodeSettingPopWindow, group: RadioGroup, checkedId: Int) {
            val isH264 = popWindow.binding.rbH264Land.id == checkedId
            if (isH264) {
                //不能重复切换（直至切换结束）
                popWindow.binding.rbVp8Land.isEnabled = false
                RemoteDataFound.setInt("rtc_config", "encode_format", 2)
                ToDeskAdapter.getInstance().setPreferCodec(UserPref.getRoomJoinInfo().getRoom(), popWindow.h264Codec)
                ProtoHelper.getInstance().sendAsync(ReqEncodeSetting(), null)
            } else {
                //不能重复切换（直至切换结束）
                popWindow.binding.rbH264Land.isEnabled = false
                RemoteDataFound.setInt("rtc_config", "encode_format", 1)
                ToDeskAdapter.getInstance().setPreferCodec(UserPref.getRoomJoinInfo().getRoom(), popWindow.vp8Codec)
                ProtoHelper.getInstance().sendAsync(ReqEncodeSetting(), null)
            }
        }

        //编码类型
        fun onEncodeTypeChecked(group: RadioGroup, checkedId: Int) {
            // The encoder type is only stored (2 for hardware, 1 for software) and announced with
            // ReqEncodeSetting. The adapter is not called.
            if (R.id.rbEnHard == checkedId) {
                RemoteDataFound.setInt("rtc_config", "encode_type", 2)
                ProtoHelper.getInstance().sendAsync(ReqEncodeSetting(), null)
            } else {
                RemoteDataFound.setInt("rtc_config", "encode_type", 1)
                ProtoHelper.getInstance().sendAsync(ReqEncodeSetting(), null)
            }
        }

        fun onEncodeTypeLandChecked(popWindow: ToolbarDecodeSettingPopWindow, group: RadioGroup, checkedId: Int) {
            val isHard = popWindow.binding.rbEnHardLand.id == checkedId
            if (isHard) {
                RemoteDataFound.setInt("rtc_config", "encode_type", 2)
                ProtoHelper.getInstance().sendAsync(ReqEncodeSetting(), null)
            } else {
                RemoteDataFound.setInt("rtc_config", "encode_type", 1)
                ProtoHelper.getInstance().sendAsync(ReqEncodeSetting(), null)
            }
        }

        //解码方式
        fun onDecoderModeChecked(popWindow: ToolbarDecodeSettingPopWindow, group: RadioGroup, checkedId: Int) {
            // The request is sent before the adapter changes the decoder mode. updateDecoderState
            // then rewrites both buttons under the guard, so the handler is not re-entered.
            if (R.id.rbDeHard == checkedId) {
                popWindow.binding.rbDeSoft.isEnabled = false
                ProtoHelper.getInstance().sendAsync(ReqEncodeSetting(), null)
                ToDeskAdapter.getInstance()
                    .setDecoderMode(UserPref.getRoomJoinInfo().getRoom(), CodecMode.HARDWARE)
                popWindow.updateDecoderState(CodecMode.HARDWARE.name)
            } else {
                popWindow.binding.rbDeHard.isEnabled = false
                ProtoHelper.getInstance().sendAsync(ReqEncodeSetting(), null)
                ToDeskAdapter.getInstance()
                    .setDecoderMode(UserPref.getRoomJoinInfo().getRoom(), CodecMode.SOFTWARE)
                popWindow.updateDecoderState(CodecMode.SOFTWARE.name)
            }
        }

        fun onDecoderModeLandChecked(popWindow: ToolbarDecodeSettingPopWindow, group: RadioGroup, checkedId: Int) {
            // Landscape copy of the decoder handler. It disables the landscape button that was not
            // picked.
            if (popWindow.binding.rbDeHardLand.id == checkedId) {
                popWindow.binding.rbDeSoftLand.isEnabled = false
                ProtoHelper.getInstance().sendAsync(ReqEncodeSetting(), null)
                ToDeskAdapter.getInstance()
                    .setDecoderMode(UserPref.getRoomJoinInfo().getRoom(), CodecMode.HARDWARE)
                popWindow.updateDecoderState(CodecMode.HARDWARE.name)
            } else {
                popWindow.binding.rbDeHardLand.isEnabled = false
                ProtoHelper.getInstance().sendAsync(ReqEncodeSetting(), null)
                ToDeskAdapter.getInstance()
                    .setDecoderMode(UserPref.getRoomJoinInfo().getRoom(), CodecMode.SOFTWARE)
                popWindow.updateDecoderState(CodecMode.SOFTWARE.name)
            }
        }
    }

    /**
     * 获取活动Activity
     */
    fun getAliveActivity(): RemoteActivity? {
        // Returns null when the activity is null, finishing or destroyed.
        return this.activity.takeIf { it?.isFinishing == false && !it.isDestroyed }
    }

    fun updateLayoutVisibility() {
        // With no live activity, neither the containers nor the buttons are updated.
        if (getAliveActivity() == null) return
        if (isLandscape) {
            binding.landscapeContainer.visibility = View.VISIBLE
            binding.verticalContainer.visibility = View.GONE
        } else {
            binding.landscapeContainer.visibility = View.GONE
            binding.verticalContainer.visibility = View.VISIBLE
        }

        refreshDecodeSetting()
    }

    override fun onDestroy() {
        // Unsubscribing stops bus events from reaching a destroyed window.
        super.onDestroy()

        // 取消订阅
        BusProvider.getInstance().unsubscribe(this)
    }

    override fun onBusEvent(event: String?, bundle: Bundle?) {
        LogX.infoWithTag(logTag, "onBusEvent,  event = $event")
        when (event) {
            "bus_update_screen_setting" -> {
                // A missing bundle or a dead activity drops the event, and isLandscape keeps its
                // old value.
                if (bundle == null) return
                val isLandscape = bundle.getBoolean("key_is_screen_land")
                if (getAliveActivity() == null) return
                this.isLandscape = isLandscape
                // 监听屏幕方向
                updateLayoutVisibility()
            }

            "bus_remote_video_codec" -> {
                // Only the codec buttons are refreshed here, though updateEncodeFormat can still
                // change the decoder check.
                updateEncodeFormat(
                    ToDeskAdapter.getInstance()
                        .getUsedCodec(UserPref.getRoomJoinInfo().getRoom())?.codec_name
                )
            }

            "update_decode_setting" -> {
                // Full refresh of codec and decoder state. Unknown events are ignored.
                refreshDecodeSetting()
            }

            else -> {}
        }
    }
}
