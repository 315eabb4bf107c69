/*
 * Singleton that owns the screen-projection link to a controlled peer and the screen video and
 * system-audio capture that feeds it. createClient opens a TdScreenProjection link to the stored
 * IP and port and starts a capture HandlerThread; the link reports its state back through
 * onServiceStatusConnectChanged. Capture starts only when setConn(true) and setMediaProjection
 * have both run, in either order: whichever runs second posts startRtcCaptureTask and
 * startAudioCaptureTask to the capture handler, or builds the screen client inline.
 * screenClientSync and audioRecordSync guard the shared capture objects across the caller and
 * capture threads. disconnectBySelf and disconnectByServer close the transports and end in
 * resetControlledInfo, which releases capture, quits the thread and clears the peer state.
 */
package com.valdeto.desktop.common_module.core.connector;

import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.Nullable;

import com.valdeto.desktop.common_module.audio.ForwardAudioRecord;
import com.valdeto.desktop.common_module.audio.ForwardAudioSource;
import com.valdeto.desktop.common_module.common.BaseApplication;
import com.valdeto.desktop.common_module.common.executors.AppExecutor;
import com.valdeto.desktop.common_module.config.Action;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.TdScreenProjectionUpnp;
import com.valdeto.desktop.common_module.core.callback.Callback;
import com.valdeto.desktop.common_module.core.callback.CallbackManager;
import com.valdeto.desktop.common_module.core.callback.CallbackTag;
import com.valdeto.desktop.common_module.core.protobean.ReqForward;
import com.valdeto.desktop.common_module.core.protobean.ReqForwardBreak;
import com.valdeto.desktop.common_module.event_track.core.tech.TechReporterBase;
import com.valdeto.desktop.common_module.net.GlobalStat;
import com.valdeto.desktop.common_module.net.TdScreenProjectionListener;
import com.valdeto.desktop.common_module.net.util.ScreenUtils;
import com.valdeto.desktop.common_module.statemachine.inter.ScreenRecordCallback;
import com.valdeto.desktop.common_module.utils.DeviceConnectRecordUtil;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.ScreenPreviewUtil;
import com.valdeto.desktop.common_module.utils.secureConnect.SecureConnectDialogUtil;
import com.valdeto.module_eventbus.BusProvider;
import com.valdeto.todesk.module_utils.BaseAppUtil;
import com.valdeto.zulerengine.ToDeskAdapter;
import com.valdeto.zulerengine.ValdetoScreenAudioCapturer;
import com.valdeto.zulerengine.ValdetoScreenClient;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Pair;

import belvitec.android.todesk.proto.Session;

/**
 * Registered as the link's listener in both createClient overloads, so link state changes arrive
 * in onServiceStatusConnectChanged.
 */
public class ScreenProjectionConnector implements TdScreenProjectionListener {

    private final static String TAG = "ScreenProjectionConnector";

    /**
     * When non-null, link state changes are handed to this callback instead of being handled here;
     * resetControlledInfo calls onRecordStop on it but does not clear it.
     */
    private ScreenRecordCallback stateCallback;
    /**
     * -1 means no controlled peer; resetControlledInfo puts it back to -1 and clears the IP to
     * null, so both must be set again before createClient.
     */
    private int controlledPort_ = -1;
    private String controlledIp_;
    /**
     * Gate for starting capture; set by setConn, cleared by resetControlledInfo, and read by
     * setMediaProjection and initAudioCapture.
     */
    private boolean isConn_ = false;
    /**
     * Capture needs this true and mMediaProjection_ non-null; setMediaProjection sets it, while
     * stopMediaProjection and resetMediaProjection clear it.
     */
    private Boolean mediaProjectionStarted = false;
    private MediaProjection mMediaProjection_;
    private ValdetoScreenClient screenClient;
    /**
     * Lock for screenClient in the video task, fallbackScreenRecorder, resetControlledInfo and
     * resetMediaProjection.
     */
    private Object screenClientSync = new Object();
    /**
     * Capture size, recomputed in setConn, setMediaProjection, fallbackScreenRecorder and both
     * setters of projection data before it is used.
     */
    private int mWidth_;
    private int mHeight_;
    private String p2pServerIp_ = null;
    private int p2pPort_ = 0;
    private String cer_;
    private String tokenString_ = null;

    private int ptime_ = 0;
    private String timeStr_ = null;

    private String targetID_ = null;
    private String selfID_ = null;
    private String targetNickName = null;
    private String targetHead = null;

    private String connectVersion = null;

    private Intent mData;
    private int mResultCode;
    private MediaProjectionManager mMediaProjectionManager;
    /**
     * volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built object.
     */
    private static volatile ScreenProjectionConnector instance;
    private ForwardAudioRecord forwardAudioRecord = null;
    private Object audioRecordSync = new Object();
    private int devTypeValue;

    private ScreenProjectionConnector() {
    }

    /**
     * Double-checked locking: the unlocked check skips the monitor once the instance exists, and
     * the second check inside the lock stops two racing threads from each building one.
     */
    public static ScreenProjectionConnector getInstance() {
        if (instance == null) {
            synchronized (ScreenProjectionConnector.class) {
                if (instance == null) {
                    instance = new ScreenProjectionConnector();
                }
            }
        }

        return instance;
    }

    /**
     * The projection link: created lazily by createClient, and dropped by both disconnect paths
     * and by either setter of projection data.
     */
    private TdScreenProjection mTdScreenProjection;
    /**
     * Serializes whole runs of fallbackScreenRecorder so two rebuilds cannot interleave their
     * dispose and initialize steps.
     */
    private Object fallbackSync = new Object();

    /**
     * Created once by createClient and quit by resetControlledInfo; when the handler is null,
     * posts from setConn, setMediaProjection and initAudioCapture are only logged.
     */
    private HandlerThread captureThread = null;
    private Handler captureHandler = null;
    /**
     * True once an audio path has been set up; while true, reruns of the audio task only hand the
     * current projection to the existing object.
     */
    private boolean initializeAudioCapture = false;
    private ValdetoScreenAudioCapturer screenAudioCapturer = null;
    /**
     * Set by initAudioCapture on Android 10 and above and cleared in resetControlledInfo; setConn
     * and setMediaProjection post the audio task only while it is true.
     */
    private boolean useAudioCapture = false;

    /**
     * On the first run it takes the shared ValdetoScreenClient, initializes it at mWidth_ x
     * mHeight_ with the current projection and registers it as the video capturer; on later runs
     * it restarts the existing client on the new projection instead of rebuilding it.
     */
    private final Runnable startRtcCaptureTask = () -> {
        synchronized (screenClientSync) {
            if (screenClient == null) {
                screenClient = ValdetoScreenClient.getInstance();
                screenClient.setMediaProjection(mMediaProjection_);
                screenClient.initialize(BaseAppUtil.getAppContext(),
                        ToDeskAdapter.getInstance().getRootEglBase(),
                        mWidth_, mHeight_, 0);
                screenClient.setPreviewCallback(this.previewUtil);
                // use screenClient as the video source
                ToDeskAdapter.getInstance().setVideoCapturer(screenClient);
            } else {
                // The client is stopped before the projection is swapped, so the restart below
                // captures from the new projection.
                screenClient.stop();
                screenClient.setMediaProjection(mMediaProjection_);
                // The restart reuses the client's own size, so a size just recomputed into mWidth_
                // and mHeight_ is not applied on this branch.
                screenClient.start(screenClient.getWidth(), screenClient.getHeight(), 0);
                screenClient.setPreviewCallback(this.previewUtil);
            }
        }
    };

    /**
     * Runs on the capture HandlerThread and picks the audio path from UserPref.isAutoStart(): the
     * ValdetoScreenAudioCapturer path when true, the ForwardAudioRecord path when false. Once
     * initializeAudioCapture is true, a rerun only hands the current MediaProjection to the
     * existing object and creates nothing.
     */
    private final Runnable startAudioCaptureTask = () -> {
        synchronized (audioRecordSync) {
            if (initializeAudioCapture) {
                if (UserPref.isAutoStart()) {
                    if (screenAudioCapturer != null) {
                        screenAudioCapturer.setMediaProjection(mMediaProjection_);
                    }
                    LogX.infoWithTag(TAG, "will use rtc to transfer system audio");
                } else {
                    if (forwardAudioRecord != null) {
                        ForwardAudioSource source = new ForwardAudioSource();
                        source.setProjection(mMediaProjection_);
                        forwardAudioRecord.setAudioSource(source);
                    }
                }
            }
            else {
                if (UserPref.isAutoStart()) {
                    // First setup: the capturer is built on the current projection and initialized
                    // at 48000 Hz, and is started and added to the room only if initialization
                    // succeeded; on failure the flag stays false, so the next run takes the branch
                    // below and retries initialize on the same object.
                    if (null == screenAudioCapturer) {
                        screenAudioCapturer = new ValdetoScreenAudioCapturer(mMediaProjection_);
                        // todo set 48k and 2 here
                        screenAudioCapturer.initialize(BaseAppUtil.getAppContext(), 48000, 1);
                        if (screenAudioCapturer.isInitialized()) {
                            screenAudioCapturer.start();
                            // add audio capturer
                            ToDeskAdapter.getInstance().addAudioCapture(
                                    UserPref.getRoomJoinInfo().getRoom(), screenAudioCapturer);
                            // update muting state
                            if (null != screenAudioCapturer) {
                                // Mute state follows the running-session flag, so capture that
                                // starts before the session runs stays muted until
                                // startAudioCapture unmutes it.
                                if (UserPref.isRunningSession()) {
                                    screenAudioCapturer.unMuteAudioInput();
                                } else {
                                    screenAudioCapturer.muteAudioInput();
                                }
                            }
                            initializeAudioCapture = true;
                        }
                    } else {
                        // Reached when a capturer exists but the flag is false, for example after
                        // an earlier failed initialize: the projection is rebound and initialize
                        // retried only if it is still uninitialized.
                        screenAudioCapturer.setMediaProjection(mMediaProjection_);
                        if (!screenAudioCapturer.isInitialized()) {
                            // todo set 48k and 2 here
                            screenAudioCapturer.initialize(BaseAppUtil.getAppContext(), 48000, 1);
                            if (screenAudioCapturer.isInitialized()) {
                                screenAudioCapturer.start();

                                // add audio capturer
                                ToDeskAdapter.getInstance().addAudioCapture(
                                        UserPref.getRoomJoinInfo().getRoom(), screenAudioCapturer);

                                // update muting state
                                if (null != screenAudioCapturer) {
                                    if (UserPref.isRunningSession()) {
                                        screenAudioCapturer.unMuteAudioInput();
                                    } else {
                                        screenAudioCapturer.muteAudioInput();
                                    }
                                }
                                initializeAudioCapture = true;
                            }
                        } else {
                            // Already initialized from before, so only the flag is set.
                            initializeAudioCapture = true;
                        }
                    }
                    LogX.infoWithTag(TAG, "will use rtc to transfer system audio");
                } else {
                    // init audio forward
                    ForwardAudioSource source = new ForwardAudioSource();
                    source.setProjection(mMediaProjection_);

                    forwardAudioRecord = new ForwardAudioRecord(
                            BaseAppUtil.getAppContext(),
                            ForwardAudioRecord.newDefaultScheduler(),
                            source,
                            2,
                            false,
                            false,
                            false);
                    if (null != forwardAudioRecord) {
                        // update muting state
                        if (UserPref.isRunningSession()) {
                            forwardAudioRecord.unmute();
                        } else {
                            forwardAudioRecord.mute();
                        }

                        int result = forwardAudioRecord.initRecording(48000, 2);
                        // Recording starts only when initRecording does not return -1, but the
                        // flag below is set either way, so later runs of this task only swap the
                        // audio source and do not retry initRecording.
                        if (result != -1) {
                            forwardAudioRecord.startRecording();
                            LogX.infoWithTag(TAG, "will use forward to transfer system audio");
                        }
                    }
                    initializeAudioCapture = true;
                }
            }
        }
    };

    /**
     * Passed as the preview callback each time a screen client is set up or restarted.
     */
    private ScreenPreviewUtil previewUtil = new ScreenPreviewUtil();

    /**
     * Puts the stored controlled fd number to -1, the same value the reset and projection setters
     * write.
     */
    public void init() {
        UserPref.saveControlledFdnum(-1);
    }

    /**
     * Closes the probe connection, reuses the existing link object if there is one, and asks it to
     * connect to the stored IP and port; unlike the overload taking a callback, it leaves
     * stateCallback unchanged.
     */
    public void createClient() {
        LogX.errorWithTag(TAG, "createClient=============================================");
        ProbeTaskConnector.getInstance().disconnectBySelf();
        if (mTdScreenProjection == null) {
            mTdScreenProjection = new TdScreenProjection();
            mTdScreenProjection.setTdScreenProjectionListener(this);
        }
        // The target address comes from setControlledIp and setControlledPort; after
        // resetControlledInfo they are null and -1 until set again.
        mTdScreenProjection.createClient(getControlledIp(), getControlledPort());
        // The thread is created only once, but a new Handler is made on its looper on every call;
        // removeCallbacks reaches only messages posted through the current Handler object.
        if (captureThread == null) {
            captureThread = new HandlerThread("capture thread");
            captureThread.start();
        }
        captureHandler = new Handler(captureThread.getLooper());
    }


    /**
     * Rebuilds video capture at the full portrait screenshot size and, on Android 10 and above,
     * moves system audio from the RTC capturer to the forward recorder, then starts capture again
     * if a projection is held.
     */
    public void fallbackScreenRecorder() {
        synchronized (fallbackSync) {
            // Full portrait size is used here even when a cloud-synced size selection exists.
            mWidth_ = ScreenUtils.getPortraitScreenshotWidth(BaseApplication.getInstance());
            mHeight_ = ScreenUtils.getPortraitScreenshotHeight(BaseApplication.getInstance());

            synchronized (screenClientSync) {
                if (screenClient != null) {
                    screenClient.dispose();
                    screenClient = null;

                    // The one second pause comes after the old client is disposed and before the
                    // shared ValdetoScreenClient instance is initialized again. It happens only when
                    // a client existed and is taken while holding screenClientSync and
                    // fallbackSync.
                    try {
                        Thread.sleep(1000);
                    } catch (Exception ex) {
                    }
                }
            }

            // Only while the RTC audio path is chosen on Android 10 or later: turning off the
            // auto-start preference makes later audio tasks take the forward path, and clearing
            // the flag makes the next task build that path from scratch.
            if (UserPref.isAutoStart() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                UserPref.setAutoStart(false);
                initializeAudioCapture = false;

                synchronized (audioRecordSync) {
                    if (screenAudioCapturer != null) {
                        screenAudioCapturer.dispose();
                        screenAudioCapturer = null;
                    }
                }

                // Posts the audio task only if the connection flag is set and a started projection
                // is held; otherwise the forward path is set up later through setConn or
                // setMediaProjection.
                initAudioCapture(false);
            }
            // Without a projection the video client stays disposed; the next setMediaProjection
            // builds it through its normal path.
            if (mMediaProjection_ != null) {
                synchronized (screenClientSync) {
                    screenClient = ValdetoScreenClient.getInstance();
                    screenClient.setMediaProjection(mMediaProjection_);

                    screenClient.initialize(BaseAppUtil.getAppContext(),
                            ToDeskAdapter.getInstance().getRootEglBase(),
                            mWidth_, mHeight_, 0);

                    screenClient.setPreviewCallback(previewUtil);

                    // Unlike the first run of the video task, this path calls start right after
                    // initialize at the same size.
                    screenClient.start(mWidth_, mHeight_, 0);
                }
            }
        }
    }

    // 退出的时候调用
    public synchronized void disconnectBySelf() {
        LogX.infoWithTag(TAG, "disconnectBySelf");
        TdScreenProjectionUdx.getInstance().closeScreenUdx();
        TdScreenProjectionUpnp.getInstance().disconnectClient();

        if (mTdScreenProjection != null) {
            // The link is dropped here, so the null check on it in resetControlledInfo does
            // nothing on this path.
            mTdScreenProjection.disconnectClient();
            mTdScreenProjection = null;
        }
        GlobalStat.instance.setHasSession(false);
        GlobalStat.instance.setMouseEnabled(false);

        resetControlledInfo();
    }

    // 服务器断开的时候调用 ======================================================================>
    public synchronized void disconnectByServer() {
        LogX.infoWithTag(TAG, "todesk==isconnectByServer isfreepassword = " + UserPref.isRetrying());

        GlobalStat.instance.setMouseEnabled(false);
        GlobalStat.instance.setHasSession(false);
        if (mTdScreenProjection != null) {
            // The listener is detached before disconnectClient below, so that call does not reach
            // onServiceStatusConnectChanged.
            mTdScreenProjection.setTdScreenProjectionListener(null);
            // the link's own close is no longer heard: the session's machine is told here that the link is down
            if (stateCallback != null) {
                stateCallback.onRecordStart();
            }
        }
        TdScreenProjectionUdx.getInstance().closeScreenUdx();
        // The UPnP connector is told of the server disconnect and then also closes itself.
        UpnpScreenProjectionConnector.getInstance().disconnectByServer();

        UpnpScreenProjectionConnector.getInstance().disconnectBySelf();
        if (mTdScreenProjection != null) {
            mTdScreenProjection.disconnectClient();
            mTdScreenProjection = null;
        }

        resetControlledInfo();

        DeviceConnectRecordUtil.INSTANCE.insertControlledRecord();
    }
    // 服务器断开的时候调用 ======================================================================<

    private void resetControlledInfo() {
        ToDeskAdapter.getInstance().leaveRoom(UserPref.getRoomJoinInfo().getRoom());
        ToDeskAdapter.getInstance().leaveRoom(UserPref.getPeerJoinInfo().getRoom());

        // The temporary password is reset first; a pending code, if one was queued, then becomes
        // the new temporary password and is cleared so it is applied only once.
        UserPref.resetTemporaryPassword();
        String password = UserPref.getPendingCode();
        if (null != password) {
            LogX.infoWithTag(TAG, "resetControlledInfo update password");
            UserPref.saveTemporaryPassword(password);
            UserPref.setPendingCode(null);
        }
        LogX.infoWithTag(TAG, "resetControlledInfo, todesk==resetControlledInfo: ");

        controlledIp_ = null;
        controlledPort_ = -1;
        isConn_ = false;
        UserPref.saveClientType(0);

        // The reset is announced twice: as a system broadcast and as an event on the in-app bus.
        Intent intent = new Intent(Action.CONTROLLED_INFO_RESET);
        BaseApplication.getInstance().sendBroadcast(intent);
        BusProvider.getInstance().post(Action.CONTROLLED_INFO_RESET, null);

        UserPref.saveControlledFdnum(-1);

        synchronized (screenClientSync) {
            if (screenClient != null) {
                screenClient.dispose();
                screenClient = null;
            }
        }

        if (mTdScreenProjection != null) {
            mTdScreenProjection = null;
        }

        if (stateCallback != null) {
            stateCallback.onRecordStop();
        }
        // Pending capture tasks are removed and the thread quit; both fields are nulled so the
        // next createClient builds a fresh thread and handler.
        if (captureHandler != null) {
            captureHandler.removeCallbacks(startRtcCaptureTask);
            captureHandler.removeCallbacks(startAudioCaptureTask);
            captureHandler = null;
        }
        if (null != captureThread) {
            captureThread.quit();
            captureThread = null;
        }
        // Audio objects are released and the running-session flag cleared under the audio lock, so
        // audio set up in a later session starts muted until startAudioCapture.
        synchronized (audioRecordSync) {
            if (null != forwardAudioRecord) {
                forwardAudioRecord.release();
                forwardAudioRecord = null;
            }
            if (null != screenAudioCapturer) {
                screenAudioCapturer.dispose();
                screenAudioCapturer = null;
            }
            initializeAudioCapture = false;
            UserPref.setRunningSession(false);
        }

        // After a reset, audio is set up again only once initAudioCapture has been called.
        useAudioCapture = false;

        // report adjusted bit rate
        reportAdjustBitrateInfo();

        // reset last switch time
        ScreenUtils.resetLastSwitchTime();

        UserPref.setCloudSynced(false);
    }

    /**
     * Only while cloud sync is on: sends the recorded resolution choices and change intervals as
     * strings in one tech event, then clears both lists so the next session starts empty.
     */
    private void reportAdjustBitrateInfo() {

        if (UserPref.isCloudSynced()) {
            CopyOnWriteArrayList<Integer> resolutionList = UserPref.getIntValues();
            CopyOnWriteArrayList<Long> resolutionChangeList = UserPref.getLongValuesList();
            // Anonymous HashMap subclass filled in its initializer block; it can read the two
            // lists because they are effectively final locals.
            HashMap<String, Object> params = new HashMap<String, Object>() {
                {
                    put("resolutionSelect", resolutionList.toString());
                    put("resolutionChangeInterval", resolutionChangeList.toString());
                }
            };
            TechReporterBase.getInstance().reportEvent("link_tech", "33", params);
            LogX.infoWithTag(TAG, "resolutionList " + resolutionList.toString());
            LogX.infoWithTag(TAG, "resolutionChangeList " + resolutionChangeList.toString());
            resolutionList.clear();
            resolutionChangeList.clear();
        }
    }

    // Sends heartbeats on the screen projection channel while the control session is alive
    private Object sendBreakLoop() {
        while (getCtrlConnectStatus()) {
            try {
                LogX.infoWithTag(TAG, "ReqForwardBreak 1111");
                ReqForwardBreak reqBreakBean = new ReqForwardBreak();
                // Checked again right before sending because the flag can clear during the
                // previous sleep.
                if (getInstance().getCtrlConnectStatus()) {
                    LogX.infoWithTag(TAG, "ReqForwardBreak 2222");
                    ScreenProjectionConnector.getInstance().sendBreak(ReqForwardBreak.getByteBuffer(reqBreakBean));
                }
                // The 1000L literal makes the multiplication long, so a large interval does not
                // overflow int.
                Thread.sleep(UserPref.getHeartbeatInterval() * 1000L);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns only after the session flag turns false; onServiceStatusConnectChanged runs it on a
     * new thread for that reason.
     */
    public Object runBreakLoop() {
        return sendBreakLoop();
    }
    ////============================ 屏幕共享鼠标操作相关转发请求 ===============================================>

    /**
     * @param type 1、走主控制通道 2、走屏幕分享通道
     */
    private static void reqForward(ReqForward reqBean, Callback callback, int type) {
        CallbackManager.addCallback(CallbackTag.ForwardFd, callback);
        if (1 == type) {
            ControlConnector.getInstance().send(ReqForward.getByteBuffer(reqBean), null);
        } else {
            LogX.infoWithTag(TAG, "todesk==ForwardWorker reqBean: " + reqBean.toString());
            ScreenProjectionConnector.getInstance().send(ReqForward.getByteBuffer(reqBean));
        }
    }

    /**
     * Wraps the string in a ReqForward and sends it on the screen-sharing link with a null
     * callback; nothing is sent if the link is null.
     */
    public synchronized void forward(String data) {
        ReqForward reqForward = new ReqForward(data);
        reqForward(reqForward, null, 2);
    }

    // ============================ 屏幕共享鼠标操作相关转发请求 ===============================================<

    // =========================== TdScreenProjectionListener ===============================================>
    @Override
    public void onServiceStatusConnectChanged(int statusConnect) {
        LogX.infoWithTag(TAG, "SecureConnectTag, todesk==onServiceStatusConnectChanged: " + statusConnect + " " + controlledIp_ + " " + controlledPort_);
        if (1 == statusConnect) {
            GlobalStat.instance.setHasSession(true);
            LogX.infoWithTag(TAG, "forwardConnectOk=" + (stateCallback != null));
            if (null != stateCallback) {
                // With a callback set, it is only told onRecordPause; the heartbeat loop and the
                // forward request below start only when no callback is set.
                stateCallback.onRecordPause();
            } else {
                // The heartbeat loop blocks until the session ends, so it runs on its own thread.
                AppExecutor.INSTANCE.runNewThread(() -> runBreakLoop());
                try {
                    // Any exception from reading the cer or sending the forward request is
                    // swallowed so it does not escape the listener call.
                    String _cer = getCer();//  请确保调用  ScreenProjectionConnector.getInstance().setCer(cer.toString());
                    forward(_cer);//  控制端反向请求被控制端的转发通道
                } catch (Exception ex) {
                }
            }
        } else {
            LogX.infoWithTag(TAG, "todesk==onServiceStatusConnectChanged: " + statusConnect);
            if (null != stateCallback) {
                stateCallback.onRecordStart();
            } else {
                // Without a callback the whole server-side teardown runs here, and the session and
                // mouse flags are cleared again after it.
                disconnectByServer();
                GlobalStat.instance.setHasSession(false);
                GlobalStat.instance.setMouseEnabled(false);
            }
            SecureConnectDialogUtil ml = SecureConnectDialogUtil.INSTANCE;
            LogX.infoWithTag(TAG, "SecureConnectTag, isMasterBreak = " + ml.getReconnectWaiting() + "  getMasterAuthType = " + UserPref.getAuthType() + ",isClosedBySelf=" + UserPref.isUserCancelConnect());

            // The secure reconnect countdown starts at most once per wait: only when no wait is
            // already running, the user did not cancel, and the auth type is free-password.
            if (!ml.getReconnectWaiting() && !UserPref.isUserCancelConnect() && Session.AuthType.Auth_FreePassword == UserPref.getAuthType()) {
                ml.setReconnectWaiting(true);
                ml.startSecureReConnectCountDown();
            }
        }
    }
    // =========================== TdScreenProjectionListener ===============================================<

    public String getTokenString() {
        return tokenString_;
    }

    public void setTokenString(String _tokenString) {
        this.tokenString_ = _tokenString;
    }

    public int getPtime() {
        return ptime_;
    }

    public void setPtime(int _ptime) {
        this.ptime_ = _ptime;
    }

    public String getTimeStr() {
        return timeStr_;
    }

    public void setTimeStr(String _timeStr) {
        this.timeStr_ = _timeStr;
    }

    public String getTargetID() {
        return targetID_;
    }

    public void setTargetID(String _targetID) {
        this.targetID_ = _targetID;
    }

    public String getTargetNickName() {
        return targetNickName;
    }

    public void setTargetNickName(String _targetNickName) {
        this.targetNickName = _targetNickName;
    }

    public String getTargetHead() {
        return targetHead;
    }

    public void setTargetHead(String targetHead) {
        this.targetHead = targetHead;
    }

    public String getSelfID() {
        return selfID_;
    }

    public void setSelfID(String _selfID) {
        this.selfID_ = _selfID;
    }

    public String getCer() {
        return cer_;
    }

    public void setCer(String _cer) {
        this.cer_ = _cer;
    }

    public String getControlledIp() {
        return controlledIp_;
    }

    public void setControlledIp(String controlledIp_) {
        this.controlledIp_ = controlledIp_;
    }

    public int getControlledPort() {
        return controlledPort_;
    }

    public void setControlledPort(int controlledPort_) {
        this.controlledPort_ = controlledPort_;
    }

    /**
     * Reports the global session flag, not isConn_; the heartbeat loop and setConn both depend on
     * it.
     */
    public boolean getCtrlConnectStatus() {
        return GlobalStat.instance.getHasSession();
    }

    public boolean isConn() {
        return isConn_;
    }

    /**
     * false only clears the client type and the flag and leaves running capture alone; true starts
     * capture only if the control session is alive and a started projection is held.
     */
    public void setConn(boolean _isConn) {
        if (!_isConn) {
            UserPref.saveClientType(0);
        }
        this.isConn_ = _isConn;
        if (!_isConn) {
            return;
        }

        // The flag set just above is reverted when the control session is already gone.
        if (!getCtrlConnectStatus()) {
            LogX.infoWithTag(TAG, " control server has disconnected ,return ");
            this.isConn_ = false;
            return;
        }

        // Without a started projection it asks for the projection to be restarted and returns with
        // isConn_ left true, so the next setMediaProjection starts capture.
        if (mMediaProjection_ == null || !mediaProjectionStarted) {
            LogX.infoWithTag(TAG, "setConn check media projection send BUS_RESTART_MEDIA_PROJECTION");
            BusProvider.getInstance().post("bus_restart_media_projection", null);
            LogX.infoWithTag(TAG, "setConn check media projection after send BUS_RESTART_MEDIA_PROJECTION");
            return;
        }

        // Pending runs are removed before posting, so at most one audio task run is queued on this
        // handler.
        if (useAudioCapture) {
            if (captureHandler != null) {
                captureHandler.removeCallbacks(startAudioCaptureTask);
                captureHandler.post(startAudioCaptureTask);
            } else {
                LogX.errorWithTag(TAG, "setConn no capture handler to start audio capture");
            }
        }

        LogX.infoWithTag(TAG, "isEnableLiCode:" + UserPref.getRoomJoinInfo().isEnableLiCode());
        GlobalStat.instance.setStreamMode(2);
        // The cloud-synced selected size is used when available; otherwise, or when the selection
        // returns null, the full portrait screenshot size.
        if (UserPref.isCloudSynced()) {
            Pair<Integer, Integer> pair = ScreenUtils.initSelectedWidthHeight(BaseApplication.getInstance(), true);
            if (pair != null) {
                mWidth_ = pair.getFirst();
                mHeight_ = pair.getSecond();
            } else {
                mWidth_ = ScreenUtils.getPortraitScreenshotWidth(BaseApplication.getInstance());
                mHeight_ = ScreenUtils.getPortraitScreenshotHeight(BaseApplication.getInstance());
            }
        } else {
            mWidth_ = ScreenUtils.getPortraitScreenshotWidth(BaseApplication.getInstance());
            mHeight_ = ScreenUtils.getPortraitScreenshotHeight(BaseApplication.getInstance());
        }
        LogX.infoWithTag(TAG, "setConn mWidth_:" + mWidth_ + " mHeight_" + mHeight_);

        if (UserPref.getRoomJoinInfo().isEnableLiCode()) {
            if (mMediaProjection_ == null || !mediaProjectionStarted) {
                return;
            }

            if (captureHandler != null) {
                captureHandler.post(startRtcCaptureTask);
            } else {
                LogX.errorWithTag(TAG, "setConn no capture handler to start video capture");
            }
        } else {
            // Non-RTC path: a client is built and started only when none exists; an existing
            // client is left as it is.
            if (screenClient == null && mMediaProjection_ != null) {
                screenClient = ValdetoScreenClient.getInstance();
                screenClient.setMediaProjection(mMediaProjection_);

                screenClient.initialize(BaseAppUtil.getAppContext(),
                        ToDeskAdapter.getInstance().getRootEglBase(),
                        mWidth_, mHeight_, 0);
                screenClient.setPreviewCallback(previewUtil);
                screenClient.start(mWidth_, mHeight_, 0);
            }
        }
    }

    /**
     * Checks only that a projection is held, not that it is still marked started.
     */
    public boolean isMediaReady() {
        return mMediaProjection_ != null;
    }

    /**
     * Below Android 10 it returns without touching the running-session flag; otherwise it unmutes
     * whichever audio path the auto-start preference selects and sets the flag, so audio set up
     * later starts unmuted.
     */
    public void startAudioCapture() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            LogX.warnWithTag(TAG, "current sdk:" + Build.VERSION.SDK_INT + " can not capture system audio");
            return;
        }
        synchronized (audioRecordSync) {
            if (UserPref.isAutoStart()) {
                if (null != screenAudioCapturer) {
                    screenAudioCapturer.unMuteAudioInput();
                }
            } else {
                if (null != forwardAudioRecord) {
                    forwardAudioRecord.unmute();
                }
            }
            LogX.infoWithTag(TAG, "startAudioCapture");
            UserPref.setRunningSession(true);
        }
    }

    /**
     * Mirror of startAudioCapture: mutes the selected path and clears the running-session flag, so
     * audio set up later starts muted.
     */
    public void stopAudioCapture() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            LogX.warnWithTag(TAG, "current sdk:" + Build.VERSION.SDK_INT + " can not capture system audio");
            return;
        }
        synchronized (audioRecordSync) {
            if (UserPref.isAutoStart()) {
                if (null != screenAudioCapturer) {
                    screenAudioCapturer.muteAudioInput();
                }
            } else {
                if (null != forwardAudioRecord) {
                    forwardAudioRecord.mute();
                }
            }
            LogX.infoWithTag(TAG, "stopAudioCapture");
            UserPref.setRunningSession(false);
        }
    }

    /**
     * Records that audio capture is wanted before checking readiness, so when the connection or
     * projection is not ready yet, setConn or setMediaProjection posts the audio task later.
     */
    public void initAudioCapture(boolean bAutoStart) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            LogX.warnWithTag(TAG, "current sdk:" + Build.VERSION.SDK_INT + " can not capture system audio");
            return;
        }
        useAudioCapture = true;
        if (!isConn_ || null == mMediaProjection_ || !mediaProjectionStarted) {
            return;
        }
        if (captureHandler != null) {
            captureHandler.removeCallbacks(startAudioCaptureTask);
            captureHandler.post(startAudioCaptureTask);
        } else {
            LogX.errorWithTag(TAG, "initAudioCapture no capture handler to start audio capture");
        }
    }

    public String getP2pServerIp() {
        return p2pServerIp_;
    }

    public void setP2pServerIp(String _p2pServerIp) {
        this.p2pServerIp_ = _p2pServerIp;
    }

    public int getP2pPort() {
        return p2pPort_;
    }

    public void setP2pPort(int _p2pPort) {
        this.p2pPort_ = _p2pPort;
    }

    public String getConnectVersion() {
        return connectVersion;
    }

    public void setConnectVersion(String connectVersion) {
        this.connectVersion = connectVersion;
    }

    public void setScreenRecordCallBack(ScreenRecordCallback _stateCallback) {
        this.stateCallback = _stateCallback;
    }

    public ValdetoScreenClient getValdetoScreenCapturer() {
        return screenClient;
    }

    /**
     * Drops the current link and resets the capture size before storing the projection result, and
     * clears the stored fd number.
     */
    public void setMediaProjectionData(int resultCode, @Nullable Intent data) {
        if (mTdScreenProjection != null) {
            mTdScreenProjection.disconnectClient();
            mTdScreenProjection = null;
        }
        mWidth_ = ScreenUtils.getPortraitScreenshotWidth(BaseApplication.getInstance());
        mHeight_ = ScreenUtils.getPortraitScreenshotHeight(BaseApplication.getInstance());
        this.mResultCode = resultCode;
        this.mData = data;
        UserPref.saveControlledFdnum(-1);
    }

    /**
     * Same reset as setMediaProjectionData, but stores the projection manager.
     */
    public void setMediaProjection(MediaProjectionManager _mediaProjectionManager) {
        if (mTdScreenProjection != null) {
            mTdScreenProjection.disconnectClient();
            mTdScreenProjection = null;
        }
        mWidth_ = ScreenUtils.getPortraitScreenshotWidth(BaseApplication.getInstance());
        mHeight_ = ScreenUtils.getPortraitScreenshotHeight(BaseApplication.getInstance());
        this.mMediaProjectionManager = _mediaProjectionManager;
        UserPref.saveControlledFdnum(-1);
    }

    /**
     * Marks the projection started even when null is passed; capture starts here only when the
     * connection flag is already set, otherwise setConn(true) starts it later.
     */
    public void setMediaProjection(MediaProjection mediaProjection_) {
        this.mMediaProjection_ = mediaProjection_;
        mediaProjectionStarted = true;
        if (!isConn_ || mMediaProjection_ == null || !mediaProjectionStarted) {
            UserPref.saveControlledFdnum(-1);
            return;
        }

        // Same size choice as in setConn: cloud-synced selection first, full portrait size as
        // fallback.
        if (UserPref.isCloudSynced()) {
            Pair<Integer, Integer> pair = ScreenUtils.initSelectedWidthHeight(BaseApplication.getInstance(), true);
            if (pair != null) {
                mWidth_ = pair.getFirst();
                mHeight_ = pair.getSecond();
            } else {
                mWidth_ = ScreenUtils.getPortraitScreenshotWidth(BaseApplication.getInstance());
                mHeight_ = ScreenUtils.getPortraitScreenshotHeight(BaseApplication.getInstance());
            }
        } else {
            mWidth_ = ScreenUtils.getPortraitScreenshotWidth(BaseApplication.getInstance());
            mHeight_ = ScreenUtils.getPortraitScreenshotHeight(BaseApplication.getInstance());
        }
        LogX.infoWithTag(TAG, "setMediaProjection mWidth_:" + mWidth_ + " mHeight_" + mHeight_);
        LogX.infoWithTag(TAG, "setMediaProjection check media projection restarted");

        if (useAudioCapture) {
            if (captureHandler != null) {
                captureHandler.removeCallbacks(startAudioCaptureTask);
                captureHandler.post(startAudioCaptureTask);
            } else {
                LogX.errorWithTag(TAG, "setMediaProjection no capture handler to start audio capture");
            }
        }

        // Unlike setConn, this path does not re-check the started flag, since it was just set
        // above.
        if (UserPref.getRoomJoinInfo().isEnableLiCode()) {
            if (captureHandler != null) {
                captureHandler.post(startRtcCaptureTask);
            } else {
                LogX.errorWithTag(TAG, "setMediaProjection no capture handler to start video capture");
            }
        } else if (null == screenClient && mMediaProjection_ != null) {
            screenClient = ValdetoScreenClient.getInstance();
            screenClient.setMediaProjection(mMediaProjection_);

            screenClient.initialize(BaseAppUtil.getAppContext(),
                    ToDeskAdapter.getInstance().getRootEglBase(),
                    mWidth_, mHeight_, 0);
            screenClient.setPreviewCallback(previewUtil);
            screenClient.start(mWidth_, mHeight_, 0);
        }
    }

    /**
     * Releases video and audio capture and forgets the projection. initializeAudioCapture is
     * cleared, so the next audio task sets up audio capture again.
     */
    public void resetMediaProjection() {
        synchronized (screenClientSync) {
            if (screenClient != null) {
                screenClient.dispose();
                screenClient = null;
            }
        }

        synchronized (audioRecordSync) {
            if (null != forwardAudioRecord) {
                forwardAudioRecord.release();
                forwardAudioRecord = null;
            }
            if (null != screenAudioCapturer) {
                screenAudioCapturer.dispose();
                screenAudioCapturer = null;
            }
            initializeAudioCapture = false;
        }

        LogX.errorWithTag(TAG, "check media projection resetMediaProjection");

        if (mMediaProjection_ != null) {
            mMediaProjection_ = null;
        }
        mediaProjectionStarted = false;

        // Queued capture tasks are removed but the thread and handler are kept, so a later
        // setMediaProjection can post to them again.
        if (captureHandler != null) {
            captureHandler.removeCallbacks(startRtcCaptureTask);
            captureHandler.removeCallbacks(startAudioCaptureTask);
        }
    }

    /**
     * Only clears the started flag and keeps the projection reference; capture will not start
     * again until setMediaProjection marks a projection started. When connected it also asks for
     * the projection to be restarted.
     */
    public void stopMediaProjection() {
        mediaProjectionStarted = false;
        if (isConn_) {
            LogX.infoWithTag(TAG, "stopMediaProjection check media projection send BUS_RESTART_MEDIA_PROJECTION");
            BusProvider.getInstance().post("bus_restart_media_projection", null);
            LogX.infoWithTag(TAG, "stopMediaProjection check media projection after send BUS_RESTART_MEDIA_PROJECTION");
        }
    }

    /**
     * Each send overload does nothing when no link exists, so messages sent before createClient or
     * after a disconnect are lost without notice.
     */
    public void send(ByteBuffer buffer) {
        if (mTdScreenProjection != null) {
            mTdScreenProjection.sendMsg(buffer);
        }
    }

    /**
     * Same path as send(ByteBuffer); used by the heartbeat loop.
     */
    public void sendBreak(ByteBuffer buffer) {
        if (mTdScreenProjection != null) {
            mTdScreenProjection.sendMsg(buffer);
        }
    }

    /**
     * The callback is handed to the link with the message; this class does not register it with
     * CallbackManager.
     */
    public void send(ByteBuffer buffer, Callback callback) {
        if (mTdScreenProjection != null) {
            mTdScreenProjection.sendMsg(buffer, callback);
        }
    }

    public void send(byte[] buffer) {
        if (mTdScreenProjection != null) {
            mTdScreenProjection.sendMsg(buffer);
        }
    }

    /**
     * Stores the callback before the link connects, so the new link's state changes go to it
     * rather than to the heartbeat and forward path.
     */
    public void createClient(ScreenRecordCallback _stateCallback) {
        this.stateCallback = _stateCallback;
        ProbeTaskConnector.getInstance().disconnectBySelf();
        if (mTdScreenProjection == null) {
            mTdScreenProjection = new TdScreenProjection();
            mTdScreenProjection.setTdScreenProjectionListener(this);
        }
        mTdScreenProjection.createClient(getControlledIp(), getControlledPort());
        if (null == captureThread) {
            captureThread = new HandlerThread("capture thread");
            captureThread.start();
        }
        captureHandler = new Handler(captureThread.getLooper());
    }

    public int getDevTypeValue() {
        return devTypeValue;
    }

    public void setDevTypeValue(int _devTypeValue) {
        this.devTypeValue = _devTypeValue;
    }

}
