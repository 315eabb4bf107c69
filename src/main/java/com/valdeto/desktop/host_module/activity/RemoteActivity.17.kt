package com.valdeto.desktop.host_module.activity

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.base_view.CustomGridLayoutManager
import com.valdeto.desktop.common_module.base_view.MySeekBar
import com.valdeto.desktop.common_module.base_view.RightSheetBehavior
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.common.remote.BaseConfigCallback
import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.common_module.config.RtcData
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.event.ControlReqEvent
import com.valdeto.desktop.common_module.event.DialogReqEvent
import com.valdeto.desktop.common_module.event.SignalReqEvent
import com.valdeto.desktop.common_module.mmkv.BaseSettingProcessor
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor
import com.valdeto.desktop.common_module.model.KMSettingModel
import com.valdeto.desktop.common_module.model.ShortcutModel
import com.valdeto.desktop.common_module.model.ToolSettingModel
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.StringUtil
import com.valdeto.desktop.common_module.utils.remote.RemoteDataFound
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.adapter.ShortcutTableAdapter
import com.valdeto.desktop.host_module.config.RemoteDeviceConfig
import com.valdeto.desktop.host_module.config.RemoteDialogConfig
import com.valdeto.desktop.host_module.config.RemotePageConfig
import com.valdeto.desktop.host_module.config.RemoteSignalConfig
import com.valdeto.desktop.host_module.config.RemoteTouchConfig
import com.valdeto.desktop.host_module.databinding.ActivityRemoteBinding
import com.valdeto.desktop.host_module.event.DeviceReqEvent
import com.valdeto.desktop.host_module.event.TouchReqEvent
import com.valdeto.desktop.host_module.req.ReqKeyboard
import com.valdeto.desktop.host_module.req.ReqText
import com.valdeto.desktop.host_module.utils.KeyboardHelper
import com.valdeto.desktop.host_module.view.MouseController
import com.valdeto.desktop.host_module.view.VirtualMouseView
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.module_mmkv.cofig.AMmkvProcessorImpl
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import com.valdeto.zulerengine.model.CodecMode

import belvitec.android.todesk.proto.Session

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 控制端-远程桌面
 */
@Route(path = "/remote_module/activity/remote")
class RemoteActivity : BaseVMVBActivity<BaseViewModel, ActivityRemoteBinding>(),
    View.OnTouchListener,
    BaseConfigCallback, IBus.OnBusEventListener {

    /**
     * simpleName of the runtime class, so subclasses log under their own name.
     */
    private val logTag: String = this::class.java.simpleName
    private var maxRetryCount = 2
    private var bitrateLevel: Int = -1
    private var bottomSheetState: Int = BottomSheetBehavior.STATE_EXPANDED

    private var isBaseSettingEnabled = false
    private var isAutoShowToolbar = false
    private var isLandscapeMode = false
    private var connectType = 0
    private var lastTextLength = 0
    private var lastRtcDataKey: String? = null
    private var mouseController: MouseController? = null
    private var bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>? = null
    private var rightSheetBehavior: RightSheetBehavior<ConstraintLayout>? = null
    private var shortcutTableAdapter: ShortcutTableAdapter? = null
    private var shortcutTableAdapterVertical: ShortcutTableAdapter? = null
    private var toolSettingModel: ToolSettingModel? = null
    private var kmSettingModel: KMSettingModel? = null
    private val shortcutModels = ArrayList<ShortcutModel>()
    private val allShortcutModels = ArrayList<ShortcutModel>()
    private val defaultEncodeFormatName: String = "H264"
    private val alternateEncodeFormatName: String = "H265"


    fun setMouseVisibility(isVisible: Boolean) {
        LogX.debugWithTag("resetMouseVisibility", "isVisible = $isVisible")
        // Hiding uses INVISIBLE rather than GONE, so the view keeps its layout space.
        mouseController?.applyHideMode(this, if (isVisible) View.VISIBLE else View.INVISIBLE)
    }

    // 保存鼠标模型
    private var isPointerMode = false

    fun setupPointerCapture() {
        val sdkInt = android.os.Build.VERSION.SDK_INT
        LogX.infoWithTag(logTag, "onWindowFocusChanged   SDK_INT = ${sdkInt}")
        // setOnCapturedPointerListener needs API 26; below that no capture listener is installed.
        if (sdkInt >= android.os.Build.VERSION_CODES.O) {
            // Android O 以上
            mBinding.captureLayer.isFocusableInTouchMode = true
            mBinding.captureLayer.isFocusable = true
            mBinding.captureLayer.requestFocus()
            mBinding.captureLayer.setOnCapturedPointerListener { view, event ->
                return@setOnCapturedPointerListener dispatchMouseEvent(view, event)
            }
        }
    }


    /**
     * 展开右侧或底部面板
     */
    fun showSheetPanel(isShowHorizontal: Boolean) {
        if (isShowHorizontal) {
            mBinding.remote.rightSheet.visibility = View.VISIBLE
            rightSheetBehavior?.apply {
                if (this.state != bitrateLevel) {
                    this.state = bitrateLevel
                }
            }
        } else {
            mBinding.remote.bottomSheet.visibility = View.VISIBLE
            bottomSheetBehavior?.apply {
                if (this.state != bottomSheetState) {
                    this.state = bottomSheetState
                }
            }
        }
    }

    private var isAutoConnect = false

    /**
     * 清除开关的选中监听
     */
    fun clearCheckedChangeListeners() {
        mBinding.remote.switchPanel.topSwitch.setOnCheckedChangeListener(null)
        mBinding.remote.switchPanelSide.topSwitch.setOnCheckedChangeListener(null)
        mBinding.remote.switchPanel.middleSwitch.setOnCheckedChangeListener(null)
        mBinding.remote.switchPanelSide.middleSwitch.setOnCheckedChangeListener(null)
        mBinding.remote.switchPanel.bottomSwitch.setOnCheckedChangeListener(null)
        mBinding.remote.switchPanelSide.bottomSwitch.setOnCheckedChangeListener(null)
    }

    fun resetRemoteSurface(isAutoScale: Boolean) {
        // Only shows the cursor; this method never hides it.
        if (isAutoScale && isPointerMode) {
            setMouseVisibility(true)
        }

        mBinding.remote.textureView.applyRemoteCoor()
    }

    fun sendSignalRequest2() {
        RemoteSignalConfig.getInstance().onReq(
            SignalReqEvent.Builder().apply {
                setReqStatus(3013)
            }.build()
        )
    }

    fun initConfigs() {
        // 初始化页面事件
        RemotePageConfig.getInstance().onInit(this, this)
        // 初始化设备事件
        RemoteDeviceConfig.getInstance().apply {
            init(
                this@RemoteActivity,
                mBinding.remote.textureView, mBinding.remote.deviceStatusPlaceholder, mouseController, this@RemoteActivity
            )
        }
        // 初始化触摸事件
        RemoteTouchConfig.getInstance().setup(
            this@RemoteActivity,
            mBinding.remote.textureView,
            mouseController, this@RemoteActivity
        )
        // 信令请求
        RemoteSignalConfig.getInstance().startRemoteSession(
            this,
            this, !isSpecialMode()
        )
        // 初始化弹窗事件
        RemoteDialogConfig.getInstance().init(
            this,
            mBinding.remote.textureView, mBinding.remote.deviceStatusPlaceholder,
            this@RemoteActivity
        )
        // 是否是鼠标模式
        RemoteTouchConfig.getInstance().setUseMouseMode(isPointerMode)
        // 设备支持HDR时设置色彩空间
        if (RemotePageConfig.getInstance().isHdrSupported() && !isUserVersionAtLeast6_2()) {
            mBinding.remote.textureView.setColorSpace(true, 1, 0, 0, 2)
        }

        // Signal and touch configs receive the same connectType.
        RemoteSignalConfig.getInstance().setEnterRemoteMode(connectType)
        RemoteTouchConfig.getInstance().setTouchState(connectType)
    }

    private var virtualMouseView: VirtualMouseView? = null

    fun setVirtualMousePosition(x: Int, y: Int) {
        virtualMouseView?.apply {
            // 设置虚拟鼠标位置
            this.x = x.toFloat()
            this.y = y.toFloat()
        }
    }

    fun handleInputText(text: String) {
        LogX.infoWithTag(logTag, "isWindows = ${RemotePageConfig.getInstance().isWindowsDevice()}")

        val isUpperCase = StringUtil.isUpperCaseLetter(text)
        LogX.infoWithTag(
            logTag,
            "是否为大写字母： $isUpperCase    isCapsLock = ${GlobalStat.isCapsLock()}"
        )

        // With Caps Lock off an uppercase letter needs Shift held remotely; with Caps Lock on, the
        // plain key already yields uppercase.
        if (isUpperCase && !GlobalStat.isCapsLock()) {
            sendShiftKeyWith(text)
        } else {
            KeyboardHelper.sendKeyNamesAsync(text)
        }
    }

    fun requestControlStatus() {
        toggleShortcutItem(2009)
    }

    fun liCodeObserver() {
        mBinding.liCodePanel.percentSeekBar.setPercentObserver(object : MySeekBar.PercentObserver {

            @SuppressLint("SetTextI18n")
            override fun onPercent(msg: Int) {
                // Each percent change launches a coroutine on Dispatchers.Default, off the main
                // thread, cancelled with the activity lifecycle.
                lifecycleScope.launch(Dispatchers.Default) {
                    LiCodeConfig.liCodeOnPercent(this@RemoteActivity, msg)
                }
            }
        })
    }


    private var isConnectionReady = false

    // 发送 shift+文字
    fun sendShiftKeyWith(text: String) {
        KeyboardHelper.sendKeyNamesAsync(
            resources.getString(R.string.key_Shift),
            text
        )
    }


    /**
     * 加载远程设置
     */
    fun loadRemoteSettings() {
        // 添加触摸监听
        mBinding.remote.touchLayer.setOnTouchListener(this)
        initToolbarViewComps()
        isBaseSettingEnabled = MmkvManager.getProcessor("base_setting")
            .getBoolean(BaseSettingProcessor.isWallPaperKey, false)
        isAutoShowToolbar =
            MmkvManager.getProcessor("remote").getBoolean("is_auto_show_toolbar", false)
        LogX.error(
            "mIsUseMouseMode 设备类型=${RemotePageConfig.getInstance().isAndroidDevice()},鼠标模式=${isPointerMode}"
        )
        // Applied before pointer mode is decided below, so it uses the value from before this
        // call; the branch further down sets visibility again.
        setMouseVisibility(isPointerMode)

        val isAndroid = RemotePageConfig.getInstance().isAndroidDevice()
        // Hidden only for a non-Android remote when the bound flag is off.
        mBinding.remote.floatingButton.visibility =
            if (!isAndroid && !UserPref.isBoundFlag()) View.GONE else View.VISIBLE


        if (isAndroid) {
            hideToolbarViews()
            mBinding.remote.mobileToolLeft.visibility = View.VISIBLE
            mBinding.remote.mobileToolRight.visibility = View.VISIBLE
        } else {
            // 读取上次记录的横竖屏方向
            val orientationHistory =
                MmkvManager.getProcessor("remote").getInt(
                    RemoteProcessor.controlPcOrientationKey, if (3 == EnumClientType.Client_ToDeskIn.type) {
                        -1
                    } else {
                        0
                    }
                )
            LogX.infoWithTag(logTag, "orientationHistory = $orientationHistory")
            if (orientationHistory == 0) {
                setLandscape(false)
                setScreenOrientation(0)
            }
        }

        // Skipped for a non-Android remote without the bound flag; isPointerMode then keeps its
        // earlier value.
        if (isAndroid || UserPref.isBoundFlag()) {
            RemotePageConfig.getInstance().onReq(
                ControlReqEvent.Builder().apply {
                    setReqStatus(2000)
                    setReqEvent(isLandscapeMode)
                }.build()
            )

            // Pointer mode is forced on in special mode, or when the client type constant equals 3
            // and the bound flag is set; otherwise it is forced off. RemoteTouchConfig and the
            // cursor follow the flag in both cases.
            if (isSpecialMode() || (3 == EnumClientType.Client_ToDeskIn.type && UserPref.isBoundFlag())) {
                // 设置为鼠标模式
                isPointerMode = true
                RemoteTouchConfig.getInstance().setUseMouseMode(isPointerMode)
                setMouseVisibility(true)
            } else {
                isPointerMode = false
                RemoteTouchConfig.getInstance().setUseMouseMode(isPointerMode)
                setMouseVisibility(false)
            }

        }


        // Runs only once kmSettingModel is set, passing the model's frame rate.
        kmSettingModel?.let {
            sendMouseSizeEdit(it.getFrameRate())
        }

        RemoteDeviceConfig.getInstance().onReq(
            DeviceReqEvent.Builder().apply {
                setStatus(8192)
            }.build()
        )

        RemoteDialogConfig.getInstance().onReq(
            DialogReqEvent.Builder().apply {
                setReqStatus(4021)
                setDialogToStatus(2)
            }.build()
        )

        // These three dialog requests are sent only when the client type constant is not 3.
        if (3 != EnumClientType.Client_ToDeskIn.type) {
            RemoteDialogConfig.getInstance().onReq(
                DialogReqEvent.Builder().apply {
                    setReqStatus(4025)
                    setDialogToStatus(2)
                }.build()
            )

            RemoteDialogConfig.getInstance().onReq(
                DialogReqEvent.Builder().apply {
                    setReqStatus(4030)
                    setDialogToStatus(2)
                }.build()
            )

            RemoteDialogConfig.getInstance().onReq(
                DialogReqEvent.Builder().apply {
                    setReqStatus(4037)
                    setDialogToStatus(2)
                }.build()
            )
        }

        LogX.error(
            "mIsUseMouseMode after 设备类型=${RemotePageConfig.getInstance().isAndroidDevice()},鼠标模式=${isPointerMode}"
        )

        restoreVideoState()
        initResolutionSetting()
        requestRefreshRate()
        loadPageSettings()
        requestControlStatus()
        applyPrivacyScreen()
        initVirtualScreen()
        initPatternMode()
        refreshMouseSettingsUi()
        clearSurface()
        closeMirrorAudio()
    }

    fun resetTouchState() {
        val builder = TouchReqEvent.Builder().apply {
            setStatus(1002)
            // Recentres the mouse before the texture view refreshes its view point.
            setForceMouseInCenter(true)
        }
        RemoteTouchConfig.getInstance().onReq(builder.build())
        mBinding.remote.textureView.updateViewPoint()
    }

    /**
     * RTC 配置变化时刷新带宽与编解码显示
     */
    fun refreshDecodeSetting() {
        val rtcData: RtcData? = RemoteModuleConstant.getInstance().getRtcData()
        val rtcKey = rtcData?.getSessionKey() ?: ""
        val lastKey = lastRtcDataKey
        // The first call always runs because lastRtcDataKey starts null; afterwards it runs only
        // when the session key changes. With no RtcData the key stays the same, so repeated calls
        // refresh only once.
        if (lastKey != null && rtcKey == lastKey) {
            return
        }
        applyBandWidth(rtcKey, RemoteDataFound.getInt("remote", "band_width"))
        BusProvider.getBus().post("update_decode_setting", null)
        if (RemoteModuleConstant.getInstance().getRtcData()?.isCodecConfigurable() == true) {
            // Stored per user id; a missing value reads as VideoEncodeFormat_Auto.
            val encodeFormat = MmkvManager.getProcessor("rtc_config")
                .getInt("encode_format" + UserPref.getUserId(), Session.VideoEncodeFormat.VideoEncodeFormat_Auto.number)
            val processor: AMmkvProcessorImpl = MmkvManager.getProcessor("rtc_config")
            // Decode type is stored as a CodecMode ordinal and defaults to SOFTWARE.
            val decodeType = processor.getInt("decode_type" + UserPref.getUserId(), CodecMode.SOFTWARE.ordinal)
            // Only a stored 2 shows H265; Auto and every other value show H264.
            val encodeName = if (2 == encodeFormat) alternateEncodeFormatName else defaultEncodeFormatName
            val decodeName =
                if (decodeType == CodecMode.HARDWARE.ordinal) CodecMode.HARDWARE.name else CodecMode.SOFTWARE.name
            setEncodeFormatText(encodeName)
            setDecodeTypeText(decodeName)
        } else {
            // When codecs are not configurable the labels fall back to H264 and SOFTWARE
            // regardless of stored values.
            setEncodeFormatText(defaultEncodeFormatName)
            setDecodeTypeText(CodecMode.SOFTWARE.name)
        }
        // Recorded only after the labels are set, so the next call with this key returns early.
        lastRtcDataKey = rtcKey
    }

    override fun createViewModel(): BaseViewModel {
        return BaseViewModel()
    }

    /**
     * 监听输入框, 将输入的文字转发到远端
     */
    fun initInputListener() {
        mBinding.remote.inputEdit.setOnKeyListener { view, keyCode, event -> onInputKey(view, keyCode, event) }
        mBinding.remote.inputEdit.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // 6 is EditorInfo.IME_ACTION_DONE; it becomes a remote Enter and returning true
                // consumes the action.
                if (actionId == 6) {
                    KeyboardHelper.sendKeyNamesAsync(getString(R.string.key_Enter))
                    return true
                }
                return false
            }
        })
        mBinding.remote.inputEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Snapshot taken before the edit; onTextChanged compares against both values to
                // tell growth, replacement and deletion apart.
                lastTextLength = s.toString().length
                lastText = s.toString()
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // An identical string, such as a span or composing-region change, would otherwise
                // resend or delete text remotely.
                if (s.toString() == lastText) {
                    return
                }
                LogX.infoWithTag(
                    "onTextChanged",
                    "文字变化=$s,start=$start,before=$before,count=$count,hashcode=${s.hashCode()},len=${s.length},last=$lastTextLength"
                )
                // Only insertions and same-length replacements reach this branch; any shrink, or a
                // change with count 0, falls through to the Backspace below.
                if (count != 0 && s.length >= lastTextLength) {
                    val startIndex: Int
                    val endIndex: Int
                    val needDelete: Boolean
                    // 长度不变时先补发一次删除, 再重发被替换的字符
                    if (s.toString().length == lastTextLength) {
                        // Unchanged length means before equals count and is at least 1, so the IME
                        // replaced characters in place. Example: "ab" to "ac" gives start=1,
                        // before=1, count=1, so startIndex=1, endIndex=2 and "c" is resent after
                        // one Backspace.
                        startIndex = start + before - 1
                        endIndex = count + startIndex
                        needDelete = true
                    } else {
                        // Growth: skip the characters the IME re-committed and send only the new
                        // tail. Example: composing "b" in "ab" becoming "bcd" (start=1, before=1,
                        // count=3) gives startIndex=2, endIndex=4, so "cd" is sent; a plain append
                        // from "ab" to "abc" gives 2..3, so "c".
                        startIndex = start + before
                        endIndex = count + startIndex - before
                        needDelete = false
                    }
                    if (needDelete) {
                        // 67 is Android's KEYCODE_DEL, sent with the first flag true and then
                        // false, as one Backspace stroke before the replacement text.
                        KeyboardHelper.sendKeyboard(ReqKeyboard(true, false, 67))
                        KeyboardHelper.sendKeyboard(ReqKeyboard(false, false, 67))
                    }
                    // When the slice would run past the end, nothing is sent here; any Backspace
                    // above has already gone out.
                    if (startIndex <= s.length && endIndex <= s.length) {
                        val text = s.subSequence(startIndex, endIndex).toString()
                        LogX.infoWithTag(
                            "deskapp==send",
                            "发送文字=$text,startIndex=$startIndex,endIndex=$endIndex,是否补删除=$needDelete,len=${s.length},laslen=$lastTextLength,hashcode=${text.hashCode()}"
                        )
                        // English letters and digits go one character at a time through
                        // remoteInput; anything else, such as Chinese or symbols, is sent whole as
                        // a single ReqText.
                        if (StringUtil.isEnglishOrDigit(text)) {
                            if (text.length > 1) {
                                val chars = text.toCharArray()
                                for (c in chars) {
                                    remoteInput(c.toString())
                                    LogX.infoWithTag(
                                        "addTextChangedListener",
                                        "remoteInput, textSize more than 1,   text = $c"
                                    )
                                }
                            } else {
                                remoteInput(text)
                                LogX.infoWithTag("addTextChangedListener", "remoteInput, textSize more than 1,  ")
                            }
                        } else {
                            ProtoHelper.getInstance().send(ReqText(text), null)
                            LogX.infoWithTag(
                                "addTextChangedListener",
                                "remoteInput,  The input character is text (Chinese or symbol), send the textEvent ..."
                            )
                        }
                    }
                    return
                }
                // One Backspace per change event, whatever the number of characters removed, and
                // only while the field still holds text.
                if (!TextUtils.isEmpty(mBinding.remote.inputEdit.text.toString())) {
                    LogX.infoWithTag("deskapp==send", "发送删除文字")
                    KeyboardHelper.sendKeyboard(ReqKeyboard(true, false, 67))
                    KeyboardHelper.sendKeyboard(ReqKeyboard(false, false, 67))
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
    }

    /**
     * 初始化快捷键列表, 超过 4 个时横向滚动, 否则使用网格
     */
    fun initShortcutTable() {
        // Both adapters share shortcutModels, so changes to that list show in both tables.
        shortcutTableAdapter = ShortcutTableAdapter(this, shortcutModels, false, false)
        shortcutTableAdapterVertical = ShortcutTableAdapter(this, shortcutModels, true, false)
        // More than 4 shortcuts use a horizontal scrolling list; up to 4 use a 4-column grid.
        if (shortcutModels.size > 4) {
            val manager = LinearLayoutManager(this)
            manager.orientation = LinearLayoutManager.HORIZONTAL
            val model = toolSettingModel
            // A null toolSettingModel keeps normal order; otherwise a reversed order lays items
            // out from the end.
            if (model != null && !model.isHorizontalNormalOrder()) {
                manager.reverseLayout = true
                manager.stackFromEnd = true
            }
            mBinding.remote.shortcutRecycler.layoutManager = manager
        } else {
            val model = toolSettingModel
            val manager = if (model != null) {
                CustomGridLayoutManager(this, 4, !model.isHorizontalNormalOrder())
            } else {
                CustomGridLayoutManager(this, 4, false)
            }
            mBinding.remote.shortcutRecycler.layoutManager = manager
        }
        mBinding.remote.shortcutRecycler.adapter = shortcutTableAdapter
        // The vertical table always uses a vertical list, reversed in the same way when vertical
        // order is not normal.
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        val model = toolSettingModel
        if (model != null && !model.isVerticalNormalOrder()) {
            manager.reverseLayout = true
            manager.stackFromEnd = true
        }
        mBinding.remote.shortcutRecyclerVertical.layoutManager = manager
        mBinding.remote.shortcutRecyclerVertical.adapter = shortcutTableAdapterVertical
    }

    override fun needFitsSystemWindows(): Boolean {
        return false
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun keepScreenOn(): Boolean {
        return true
    }
}
