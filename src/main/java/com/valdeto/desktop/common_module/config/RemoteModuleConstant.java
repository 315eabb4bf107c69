/*
 * Holds process-wide state for a remote-control session: mode, connection and session flags, frame
 * timing, the current bitmap, media player and RTC data, plus two capability maps keyed by
 * handshake bool type numbers. getInstance lazily creates the single shared object, whose
 * constructor fills the maps through initSupportMaps from fixed values and the ZRtc and SFU
 * settings. isAndroidSupport and isControlledSupport answer lookups, and refreshControlledSupport
 * rewrites the second map. Decoded video frames pass through one atomic slot: submitVideoFrame or
 * replaceYuvFrame fill it, takeYuvFrame drains it, and the notify methods pass frame events to the
 * event bus and the registered callback.
 */
package com.valdeto.desktop.common_module.config;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;

import com.valdeto.desktop.common_module.common.EnumClientType;
import com.valdeto.desktop.common_module.net.util.YuvUtil;
import com.valdeto.desktop.common_module.setting.SettingConsumerKt;
import com.valdeto.desktop.common_module.setting.sfu_config.SfuConfig;
import com.valdeto.desktop.common_module.setting.zrtc_config.ZRtcConfigSetting;
import com.valdeto.desktop.common_module.utils.FrameArrivedCallback;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.StringUtil;
import com.valdeto.module_eventbus.BusProvider;
import com.valdeto.muses.nativePort.GLDataHelper;

import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import belvitec.android.todesk.proto.Session;

/**
 * Most fields are public, so other code can read and write them directly as well as through the
 * setters below; the setters add no checks or side effects.
 */
public class RemoteModuleConstant {
    // 当前远控mode
    public int mode;
    /**
     * Stays false until setSessionActive is called; resetSession does not touch it.
     */
    public boolean sessionActive = false;
    /**
     * -1 means no connection id has been stored yet; setConnectionId replaces it.
     */
    public int connectionId = -1;
    public boolean remoteActive;

    /**
     * Plain long with no unit enforced here; stays 0 until setLastFrameTime stores a value, and
     * the same holds for lastRenderTime below.
     */
    public long lastFrameTime = 0;

    public long lastRenderTime = 0;


    public boolean fullScreen = false;
    public boolean audioOn;
    public boolean controlEnabled;
    /**
     * Only stored and returned by setBitmap and getBitmap; this class never recycles it.
     */
    public Bitmap bitmap;

    /**
     * rtc 数据
     */
    public volatile RtcData rtcData;

    /**
     * Capability flags for this side, keyed by Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType
     * numbers and filled by initSupportMaps.
     */
    public HashMap<Integer, Boolean> androidSupportMap = new HashMap<>();
    /**
     * Capability flags for the controlled peer, keyed the same way; refreshControlledSupport may
     * rewrite its values after initSupportMaps has filled it.
     */
    public HashMap<Integer, Boolean> controlledSupportMap = new HashMap<>();

    /**
     * Runs initDefaults, so a new object already has mode 1 and both maps filled before
     * getInstance publishes it.
     */
    public RemoteModuleConstant() {
        initDefaults();
    }

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    public static volatile RemoteModuleConstant instance = null;
    /**
     * Stays null until other code sets it; resetSession stops, releases and clears it.
     */
    public MediaPlayer mediaPlayer;

    /**
     * Single listener; setFrameCallback replaces any earlier one, and passing null turns off the
     * notify methods' callback calls.
     */
    public FrameArrivedCallback frameCallback = null;

    public void setFrameCallback(FrameArrivedCallback callback) {
        this.frameCallback = callback;
    }



    /**
     * Double-checked locking: the unsynchronized null test skips the lock once the object exists,
     * and the second test inside the lock keeps two racing threads from each building one.
     */
    public static RemoteModuleConstant getInstance() {
        if (instance == null) {
            synchronized (RemoteModuleConstant.class) {
                if (instance == null) {
                    instance = new RemoteModuleConstant();
                }
            }
        }
        return instance;
    }

    public int videoQuality = 0;

    public void setVideoQuality(int videoQuality) {
        this.videoQuality = videoQuality;
    }

    public boolean deleteKeyPressed = false;

    public void setDeleteKeyPressed(boolean deleteKeyPressed) {
        this.deleteKeyPressed = deleteKeyPressed;
    }


    /** Peer and source id of the current video track, which the renderer draws. */
    public String controlId = "";
    public String videoSourceId = "";
    /** Set when a new video track arrives, until the next frame has re-bound the renderer. */
    public boolean pendingFlag = false;


    /**
     * Called from the constructor; it can be called again to put mode back to 1 and rebuild both
     * maps from the current settings.
     */
    public final void initDefaults(){
        setMode(1);
        initSupportMaps();
    }
    /**
     * Rebuilds both maps from scratch. Each key is the protobuf enum's getNumber value, so lookups
     * must pass the same numbers. Most values are fixed, but five android entries depend on the
     * platform or on settings read at call time: Voicee, DataChannel, PlanB, LicodeAudio2 and
     * LicodeSFU.
     */
    public final void initSupportMaps() {
        // Clearing first means a rebuild never keeps an entry from an earlier call, even for a key
        // no longer put below.
        androidSupportMap.clear();
        androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_3DMouse.getNumber(), Boolean.FALSE);
        androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_PrivacyScreen.getNumber(), Boolean.FALSE);
        androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_ShareClipBoard.getNumber(), Boolean.FALSE);
        androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_CtrlAltDelete.getNumber(), Boolean.FALSE);
        androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_BlockInput.getNumber(), Boolean.FALSE);//锁定控制端设备
        androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_Chat.getNumber(), Boolean.TRUE);//聊天(文本消息)
        androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_FileTrans.getNumber(), Boolean.TRUE);
        androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_RemoteMouse.getNumber(), Boolean.TRUE);
        androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_LockMouse.getNumber(), Boolean.FALSE);//锁定鼠标
        // Voicee is advertised only on API level 29 (Q) and above; older devices store FALSE, so
        // isAndroidSupport returns false for it there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_Voicee.getNumber(), Boolean.TRUE);
        } else {
            androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_Voicee.getNumber(), Boolean.FALSE);
        }
        androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_LockComputer.getNumber(), Boolean.FALSE);
        androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_RestartComputer.getNumber(), Boolean.FALSE);
        androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_LogoutComputer.getNumber(), Boolean.FALSE);
        // May be null. Every read of it below checks for null first and falls back to a default.
        ZRtcConfigSetting zRtcConfigSetting = SettingConsumerKt.getZRtcConfigSetting();
        boolean enableDataChannel = false;
        // Defaults to false when the setting or its enable_data_channel value is missing;
        // otherwise the stored Boolean is unboxed.
        if(zRtcConfigSetting != null && zRtcConfigSetting.getEnable_data_channel() != null) {
            enableDataChannel =zRtcConfigSetting.getEnable_data_channel();
        }
        // PlanB defaults to true and turns false only when a semantics type is present and not 0;
        // for example a type of 1 gives false and a missing type keeps true.
        boolean enable_plan_b = true;
        if(zRtcConfigSetting != null && zRtcConfigSetting.getSdpSemanticsType() != null) {
            enable_plan_b =zRtcConfigSetting.getSdpSemanticsType() == 0;
        }
        // True only when an SFU config exists and getEnable_sfu returns true; a missing config
        // leaves it false.
        boolean enable_licode_sfu = false;
        SfuConfig sfuConfig = SettingConsumerKt.getSfuConfig();
        if(sfuConfig != null && sfuConfig.getEnable_sfu()) {
            enable_licode_sfu =true;
        }
        androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_DataChannel.getNumber(), enableDataChannel);//dataChannel优化模式
        androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_PenTablet.getNumber(), Boolean.FALSE);
        androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_MultiScreen.getNumber(), Boolean.FALSE);
        androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_PlanB.getNumber(), enable_plan_b);//PlanB方式连接网络
        androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_RemoteMouseRender.getNumber(), Boolean.TRUE);
        androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_Adapter.getNumber(), Boolean.FALSE);
        androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_Gamepad.getNumber(), Boolean.FALSE);
        androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_VirtualScreen.getNumber(), Boolean.FALSE);
        androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_EnableSendV2.getNumber(), Boolean.FALSE);
        androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_IsUpdateHost.getNumber(), Boolean.FALSE);
        androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_LicodeAudio.getNumber(), Boolean.FALSE);
        androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_HardwareAcceleration.getNumber(), Boolean.FALSE);
        androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_AutoFrameRate.getNumber(), Boolean.FALSE);
        androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_RenderingSpeed.getNumber(), Boolean.FALSE);
        androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_VerticalSynchronization.getNumber(), Boolean.FALSE);
        androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_CameraBrightness.getNumber(), Boolean.FALSE);
        androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_CameraVideo.getNumber(), Boolean.TRUE);//推相机数据
        androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_CameraAudio.getNumber(), Boolean.TRUE);//推音频
        androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_CaptureCursorInfo.getNumber(), Boolean.TRUE);
        androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_ForbiddenMonitor.getNumber(), Boolean.FALSE);
        androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_Gamepad2.getNumber(), Boolean.FALSE);
        androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_CameraRedirect.getNumber(), Boolean.FALSE);//相机重定向到本地
        androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_MicRedirect.getNumber(), Boolean.FALSE);//麦克风重定向到本地
        androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_Ultra.getNumber(), Boolean.FALSE);//极速模式
        androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_GlobalNode.getNumber(), Boolean.FALSE);
        androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandShakeBoolType_Av1.getNumber(), Boolean.FALSE);
        // Boolean.TRUE.equals turns a null enable_audio into false, so LicodeAudio2 is TRUE only
        // when the audio config exists and its flag is explicitly true.
        if(zRtcConfigSetting != null && zRtcConfigSetting.getAudio_config() != null&& Boolean.TRUE.equals(zRtcConfigSetting.getAudio_config().getEnable_audio())) {
            androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_LicodeAudio2.getNumber(), Boolean.TRUE);//打开licode音频
        }else{
            androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_LicodeAudio2.getNumber(), Boolean.FALSE);//打开licode音频
        }
        androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandShakeBoolType_LicodeSFU.getNumber(), enable_licode_sfu);//请本地启动licode sfu
        androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_ElevatePrivilege.getNumber(), Boolean.FALSE);//请求提升权限
        androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_ChangeLinkMode.getNumber(), Boolean.FALSE);//切换连接方式
        androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_AuthExtend.getNumber(), Boolean.TRUE);//认证结果扩展字段
        androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_LicodeSwitchCodec.getNumber(), Boolean.FALSE);//SFU切换编码格式
        androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_DetectProcess.getNumber(), Boolean.FALSE);//是否支持探测黑屏进程
        androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_YUV444.getNumber(), Boolean.FALSE);//是否支持YUV444
        androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_CloseResponse.getNumber(), Boolean.TRUE);//是否支持控制关闭时发送关闭消息Message
        androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_Caps.getNumber(), Boolean.FALSE);//是否支持能力匹配协商
        androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_CodecConfig.getNumber(), Boolean.FALSE);//是否支持协商编码参数
        androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_MobileAuthExtend.getNumber(), Boolean.TRUE);//移动端认证扩展
        androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_VoIP.getNumber(), Boolean.TRUE);//是否支持VOIP
        androidSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_Whiteboard.getNumber(), Boolean.TRUE);
        // Controlled-side defaults are fixed and read no settings. Most are TRUE;
        // CaptureCursorInfo, CloseResponse, Caps, CodecConfig and MobileAuthExtend are FALSE here,
        // which is the reverse of their values on the android side.
        controlledSupportMap.clear();
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_3DMouse.getNumber(), Boolean.TRUE);
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_PrivacyScreen.getNumber(), Boolean.TRUE);
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_ShareClipBoard.getNumber(), Boolean.TRUE);
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_CtrlAltDelete.getNumber(), Boolean.TRUE);
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_BlockInput.getNumber(), Boolean.TRUE);//锁定控制端设备
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_Chat.getNumber(), Boolean.TRUE);//聊天(文本消息)
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_FileTrans.getNumber(), Boolean.TRUE);
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_RemoteMouse.getNumber(), Boolean.TRUE);
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_LockMouse.getNumber(), Boolean.TRUE);//锁定鼠标
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_Voicee.getNumber(), Boolean.TRUE);
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_LockComputer.getNumber(), Boolean.TRUE);
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_RestartComputer.getNumber(), Boolean.TRUE);
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_LogoutComputer.getNumber(), Boolean.TRUE);
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_DataChannel.getNumber(), Boolean.TRUE);//dataChannel优化模式
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_PenTablet.getNumber(), Boolean.TRUE);
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_MultiScreen.getNumber(), Boolean.TRUE);
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_PlanB.getNumber(), Boolean.TRUE);//PlanB方式连接网络
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_RemoteMouseRender.getNumber(), Boolean.TRUE);
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_Adapter.getNumber(), Boolean.TRUE);
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_Gamepad.getNumber(), Boolean.TRUE);
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_VirtualScreen.getNumber(), Boolean.TRUE);
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_EnableSendV2.getNumber(), Boolean.TRUE);
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_IsUpdateHost.getNumber(), Boolean.TRUE);
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_LicodeAudio.getNumber(), Boolean.TRUE);
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_HardwareAcceleration.getNumber(), Boolean.TRUE);
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_AutoFrameRate.getNumber(), Boolean.TRUE);
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_RenderingSpeed.getNumber(), Boolean.TRUE);
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_VerticalSynchronization.getNumber(), Boolean.TRUE);
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_CameraBrightness.getNumber(), Boolean.TRUE);
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_CameraVideo.getNumber(), Boolean.TRUE);
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_CameraAudio.getNumber(), Boolean.TRUE);//推音频
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_CaptureCursorInfo.getNumber(), Boolean.FALSE);
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_ForbiddenMonitor.getNumber(), Boolean.TRUE);
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_Gamepad2.getNumber(), Boolean.TRUE);
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_CameraRedirect.getNumber(), Boolean.TRUE);//相机重定向到本地
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_MicRedirect.getNumber(), Boolean.TRUE);//麦克风重定向到本地
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_Ultra.getNumber(), Boolean.TRUE);//极速模式
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_GlobalNode.getNumber(), Boolean.TRUE);
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandShakeBoolType_Av1.getNumber(), Boolean.TRUE);
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_LicodeAudio2.getNumber(), Boolean.TRUE);//打开licode音频
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandShakeBoolType_LicodeSFU.getNumber(), Boolean.TRUE);//请本地启动licode sfu
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_ElevatePrivilege.getNumber(), Boolean.TRUE);//请求提升权限
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_ChangeLinkMode.getNumber(), Boolean.TRUE);//切换连接方式
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_AuthExtend.getNumber(), Boolean.TRUE);//认证结果扩展字段
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_LicodeSwitchCodec.getNumber(), Boolean.TRUE);//SFU切换编码格式
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_DetectProcess.getNumber(), Boolean.TRUE);//是否支持探测黑屏进程
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_YUV444.getNumber(), Boolean.TRUE);//是否支持YUV444
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_CloseResponse.getNumber(), Boolean.FALSE);//是否支持控制关闭时发送关闭消息Message
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_Caps.getNumber(), Boolean.FALSE);//是否支持能力匹配协商
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_CodecConfig.getNumber(), Boolean.FALSE);//是否支持协商编码参数
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_MobileAuthExtend.getNumber(), Boolean.FALSE);//移动端认证扩展
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_VoIP.getNumber(), Boolean.TRUE);//是否支持VOIP
        controlledSupportMap.put(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_Whiteboard.getNumber(), Boolean.TRUE);

    }

    /**
     * Returns true only when the map holds Boolean.TRUE for the key. A missing key gives null,
     * which equals() turns into false, and any exception is logged and also yields false.
     */
    public boolean isAndroidSupport(int key) {
        boolean result = false;
        try {
            result = Boolean.TRUE.equals(androidSupportMap.get(key));
        } catch (Exception e) {
            LogX.i("isAndroidSupport", "isAndroidSupport[ " + key + " ] has error,  msg = " + e);
        }
        return result;
    }

    public enum NotSupportReason {
        UnSupport_Host_Version, UnSupport_Host_SOS, UnSupport_Host_System, UnSupport_Host_OsLowVersion, UnSupport_Host_Android, UnSupport_Host_Android_Low;
    }

    /**
     * Usually a plain map lookup, but when UserPref.getControlledCount() is 2 the Voicee and Chat
     * keys can be answered before the map is consulted. The result can therefore differ from
     * getControlledSupportMap for those two keys.
     */
    public boolean isControlledSupport(int key) {
        // The override applies only at a controlled count of exactly 2; any other count goes
        // straight to the map lookup below.
        if (2 == UserPref.getControlledCount()) {
            if (key == Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_Voicee.getNumber()) {
                // The version floor depends on Client_ToDeskIn's type value: 3 selects "3.1.0",
                // anything else selects "4.7.2". If StringUtil.isVersionAtLeast rejects the user
                // code, control falls through to the map, so Voicee still returns the map's value.
                if (EnumClientType.Client_ToDeskIn.getType() == 3) {
                    if (StringUtil.isVersionAtLeast(UserPref.getUserCode(), "3.1.0")) {
                        return true;
                    }
                } else {
                    if (StringUtil.isVersionAtLeast(UserPref.getUserCode(), "4.7.2")) {
                        return true;
                    }
                }
            }

            // With a controlled count of 2, Chat always reports true, even after
            // refreshControlledSupport has stored FALSE for it.
            if (key == Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_Chat.getNumber()) {
                return true;
            }
        }

        // Same lookup rule as isAndroidSupport: only a stored Boolean.TRUE gives true, and a
        // missing key or an exception gives false.
        boolean result = false;
        try {
            result = Boolean.TRUE.equals(controlledSupportMap.get(key));
        } catch (Exception e) {
            LogX.i("isControlledSupport", "isControlledSupport[ " + key + " ] has error,  msg = " + e);
        }
        return result;
    }

    public int getVideoQuality() {
        return videoQuality;
    }

    public void setRemoteActive(boolean value) {
        remoteActive = value;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setConnectionId(int connectionId) {
        this.connectionId = connectionId;
    }

    public int getConnectionId() {
        return connectionId;
    }

    public boolean isAudioOn() {
        return audioOn;
    }

    public void setAudioOn(boolean audioOn) {
        this.audioOn = audioOn;
    }

    public boolean isControlEnabled() {
        return controlEnabled;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setControlEnabled(boolean controlEnabled) {
        this.controlEnabled = controlEnabled;
    }

    public void setRtcData(RtcData rtcData) {
        this.rtcData = rtcData;
    }

    public RtcData getRtcData() {
        return rtcData;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setSessionActive(boolean sessionActive) {
        this.sessionActive = sessionActive;

    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;

    }

    /**
     * Clears the ids of the current video track and disposes of the media player. pendingFlag and
     * the session flags are left as they are.
     */
    public void resetSession() {
        this.videoSourceId="";
        this.controlId="";
        // Setting the field to null after release makes a second resetSession call skip the stop
        // and release.
        if(mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public boolean isSessionActive() {
        return sessionActive;
    }

    public void setLastFrameTime(long lastFrameTime) {
        this.lastFrameTime = lastFrameTime;
    }
    public long getLastFrameTime() {
        return lastFrameTime;
    }

    public void setLastRenderTime(long lastRenderTime) {
        this.lastRenderTime = lastRenderTime;
    }
    public long getLastRenderTime() {
        return lastRenderTime;
    }

    /**
     * Rewrites values only for keys already in controlledSupportMap; it adds no key, so it does
     * nothing to an empty map. Eleven listed types become FALSE and every other present key
     * becomes TRUE. Compared with the initSupportMaps defaults, this switches Whiteboard, Chat,
     * ChangeLinkMode, VirtualScreen, BlockInput and PrivacyScreen from TRUE to FALSE.
     */
    public void refreshControlledSupport() {
        // put on a key that already exists is not a structural change to a HashMap, so updating
        // values while iterating keySet does not throw ConcurrentModificationException.
        Set<Integer> keys = controlledSupportMap.keySet();
        for (Integer key : keys) {
            // Integer key is unboxed and compared by value with each int from getNumber.
            if (key != Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_CloseResponse.getNumber()
                    && key != Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_Caps.getNumber()
                    && key != Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_CodecConfig.getNumber()
                    && key != Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_MobileAuthExtend.getNumber()
                    && key != Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_CaptureCursorInfo.getNumber()
                    && key != Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_Whiteboard.getNumber()
                    && key != Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_Chat.getNumber()
                    && key != Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_ChangeLinkMode.getNumber()
                    && key != Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_VirtualScreen.getNumber()
                    && key != Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_BlockInput.getNumber()
                    && key != Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_PrivacyScreen.getNumber()
            ) {
                controlledSupportMap.put(key, Boolean.TRUE);
            } else {
                controlledSupportMap.put(key, Boolean.FALSE);
            }
        }
    }
    /**
     * Holds at most one frame waiting to be taken; each new frame replaces the old one, so a slow
     * consumer sees only the newest frame.
     */
    public AtomicReference<YuvData> pendingYuvFrame = new AtomicReference<>(null);
    /**
     * Reusable tightly packed plane buffers for submitVideoFrame. They persist between calls and
     * are reallocated only when the frame size changes.
     */
    public byte[] yPlane = null;
    public byte[] uPlane = null;
    public byte[] vPlane = null;
    /**
     * Two jobs. When rotation is 2 it sends the planes to GLDataHelper.onVideoFrameTMode with
     * empty id strings. For every rotation it then stores a YuvData holding only sizes, strides,
     * timestamp and rotation, with null plane arrays, in pendingYuvFrame.
     */
    public void submitVideoFrame(int width, int height,
                                                int y_stride, int u_stride, int v_stride,
                                                byte[] yPlanes,byte[] uPlanes,byte[] vPlanes,
                                                long timestamp, int rotation) {
        // Any other rotation value skips the GLDataHelper hand-off entirely, and only the metadata
        // frame below is stored.
        if(rotation == 2) {
            // A luma stride wider than the width means each source row carries padding, so the
            // planes are copied into packed buffers first. If the stride equals the width, the
            // arrays are passed on as they are.
            if (width != y_stride) {
                // Example: 1280x720 with a y stride of 1344 gives ySize 921600 and uvSize 640*360
                // = 230400, because chroma planes are half size in each direction. Integer
                // division truncates odd sizes, so a width of 1281 gives a chroma width of 640.
                int ySize = width * height;
                int uvSize = (width / 2) * (height / 2);
                if (yPlane == null) {
                    yPlane = new byte[ySize];
                } else {
                    // A buffer is kept when its length already matches, so repeated frames of one
                    // size allocate nothing new. Only a size change allocates.
                    if (yPlane.length != ySize) {
                        yPlane = null;
                        yPlane = new byte[ySize];
                    }
                }
                if (uPlane == null) {
                    uPlane = new byte[uvSize];
                } else {
                    if (uPlane.length != uvSize) {
                        uPlane = null;
                        uPlane = new byte[uvSize];
                    }
                }
                if (vPlane == null) {
                    vPlane = new byte[uvSize];
                } else {
                    if (vPlane.length != uvSize) {
                        vPlane = null;
                        vPlane = new byte[uvSize];
                    }
                }
                // YuvUtil.CopyPlane gets each source stride and uses the frame width (half width
                // for chroma) as the destination row length, matching the packed buffer sizes
                // computed above.
                YuvUtil.CopyPlane(yPlanes, y_stride, yPlane, width, width, height);
                YuvUtil.CopyPlane(uPlanes, u_stride, uPlane, width / 2, width / 2, height / 2);
                YuvUtil.CopyPlane(vPlanes, v_stride, vPlane, width / 2, width / 2, height / 2);
                GLDataHelper.INSTANCE.onVideoFrameTMode("", "", width, height, yPlane, uPlane, vPlane);
            } else {
                // The caller's arrays go to GLDataHelper directly, without being copied.
                GLDataHelper.INSTANCE.onVideoFrameTMode("", "", width, height, yPlanes, uPlanes, vPlanes);

            }
        }
        // 创建YUV对象
        YuvData newFrame = new YuvData(
                width, height, y_stride, u_stride, v_stride,null,null,null,
                timestamp, rotation
        );
        // 原子替换并释放旧帧
        YuvData oldFrame = pendingYuvFrame.getAndSet(newFrame);
        // The displaced frame is no longer reachable from the slot, so its I420 buffer, if it has
        // one, is released here. Frames built by submitVideoFrame may carry none, so the null
        // check matters.
        if (oldFrame != null && oldFrame.getI420Buffer() != null) {
            oldFrame.getI420Buffer().release();
        }
    }
    /**
     * Same swap-and-release as the end of submitVideoFrame, for a frame the caller built. Passing
     * null empties the slot and still releases whatever was pending.
     */
    public void replaceYuvFrame(YuvData newFrame) {
        // 原子替换并释放旧帧
        YuvData oldFrame = pendingYuvFrame.getAndSet(newFrame);
        if (oldFrame != null && oldFrame.getI420Buffer() != null) {
            oldFrame.getI420Buffer().release();
        }
    }

    /**
     * Posts "remote_connect_frame_arrived" with a null payload on the event bus every time, then
     * passes the size and link type to the callback only if one is registered.
     */
    public void notifyFrameArrived(int width,int height, int tvLinkType) {
        BusProvider.getInstance().post("remote_connect_frame_arrived", null);
        if (frameCallback != null) {
            frameCallback.onFrameSizeChanged(width, height, tvLinkType);
        }
    }

    /**
     * Forwards the status only when a callback is set; otherwise the status is dropped.
     */
    public void notifyFrameStatus(int status) {
        if (frameCallback != null) {
            frameCallback.onFrameReady(status);
        }
    }


    /**
     * getAndSet(null) hands the pending frame to exactly one caller and empties the slot, so two
     * consumers never get the same frame. A taken frame is no longer released by this class. The
     * result is null when nothing is pending.
     */
    public YuvData takeYuvFrame() {
        // 原子获取并清空
        YuvData frame = pendingYuvFrame.getAndSet(null);
        return frame;
    }

    /**
     * Returns the live map, not a copy, so changes made through it affect isAndroidSupport.
     */
    public HashMap<Integer, Boolean> getAndroidSupportMap() {
        return androidSupportMap;
    }

    /**
     * Returns the live map; changes affect isControlledSupport, but not the Voicee and Chat
     * answers that isControlledSupport gives when the controlled count is 2.
     */
    public HashMap<Integer, Boolean> getControlledSupportMap() {
        return controlledSupportMap;
    }
}
