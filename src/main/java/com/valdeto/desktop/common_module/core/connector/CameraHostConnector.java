/*
 * Runs the camera-host side of a session over one TdTcpClient to the controlled address. Each
 * incoming frame tagged with nIndex loses its leading type byte, and ResponseManager gets the
 * rest. Connection status 1 sets the GlobalStat muted flag and then goes one of two ways. With a
 * ScreenRecordCallback set, it pauses recording. Without one, it starts a thread that sends
 * ReqForwardBreak each second and also sends a forward request. Any other status resumes
 * recording, or tears the session down and clears the flag. Camera and audio capture are driven by
 * separate calls, and resetControlledInfo releases both.
 */
package com.valdeto.desktop.common_module.core.connector;

import android.media.MediaRecorder;

import com.valdeto.desktop.common_module.audio.ForwardAudioRecord;
import com.valdeto.desktop.common_module.audio.ForwardAudioSource;
import com.valdeto.desktop.common_module.common.executors.AppExecutor;
import com.valdeto.desktop.common_module.config.Action;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.callback.Callback;
import com.valdeto.desktop.common_module.core.callback.CallbackManager;
import com.valdeto.desktop.common_module.core.callback.CallbackTag;
import com.valdeto.desktop.common_module.core.protobean.ReqForward;
import com.valdeto.desktop.common_module.core.protobean.ReqForwardBreak;
import com.valdeto.desktop.common_module.net.GlobalStat;
import com.valdeto.desktop.common_module.net.response.ResponseManager;
import com.valdeto.desktop.common_module.net.tdclient.MessageStateListener;
import com.valdeto.desktop.common_module.net.tdclient.TdTcpClient;
import com.valdeto.desktop.common_module.net.tdclient.TdTcpClientListener;
import com.valdeto.desktop.common_module.statemachine.inter.ScreenRecordCallback;
import com.valdeto.desktop.common_module.utils.CameraPreviewUtil;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.module_eventbus.BusProvider;
import com.valdeto.todesk.module_utils.BaseAppUtil;
import com.valdeto.zulerengine.ToDeskAdapter;
import com.valdeto.zulerengine.ValdetoCameraClient;

import java.nio.ByteBuffer;

import org.webrtc.audio.WebrtcAudioSource;

public class CameraHostConnector implements TdTcpClientListener<byte[]> {

    private static final String TAG = "CameraHostConnector";

    /**
     * Created eagerly and public, so getInstance builds a new object only if this field has been
     * set to null.
     */
    public static CameraHostConnector instance = new CameraHostConnector();

    private String controlledIp_;
    /**
     * -1 means no controlled port; resetControlledInfo writes -1 back here.
     */
    private int controlledPort_ = -1;
    private boolean isConn_ = false;
    /**
     * Tags the TCP client at build time, and onMessageResponseClient drops frames whose index
     * differs, so both uses must keep the same value.
     */
    private int nIndex = 65509;
    private String p2pServerIp_ = null;
    private int p2pPort_ = 0;
    private String tokenString_ = null;
    private String timeStr_ = null;
    private String cer_;
    private int devTypeValue;
    private Object fallbackSync = new Object();
    private TdTcpClient mTcpClient;
    private ValdetoCameraClient cameraClient;
    private int ptime_ = 0;
    /**
     * Set only when initAudioCapture runs with micOn false; resetControlledInfo releases it and
     * sets it to null.
     */
    private ForwardAudioRecord forwardAudioRecord;
    /**
     * When non-null, connection status changes only pause or start recording through it, instead
     * of running the break loop or disconnecting.
     */
    private ScreenRecordCallback stateCallback;
    private String targetID_ = null;
    private String selfID_ = null;


    /**
     * Writes the same -1 phone area index that resetControlledInfo restores at teardown.
     */
    public void init(){
        UserPref.setPhoneAreaIndex(-1);
    }

    public static CameraHostConnector getInstance() {
        if (instance == null) {
            synchronized (CameraHostConnector.class) {
                if (instance == null) {
                    instance = new CameraHostConnector();
                }
            }
        }
        return instance;
    }

    /**
     * Needs mTcpClient to be built first; connects in the background only when not already
     * connected, so repeated calls do not start a second attempt.
     */
    private void connect() {
        if (!mTcpClient.isConnected()) {
            mTcpClient.connectInBackground();
        }
    }

    /**
     * The first byte is the message type and the rest is the payload, so data must hold at least
     * one byte. For example, {5, a, b} gives type 5 and realData {a, b}. Synchronized, so frames
     * reach ResponseManager one at a time.
     */
    private synchronized void handleReadBytes(byte[] data) {
        byte type = data[0];
        LogX.infoWithTag(TAG, "todesk==camera被控==handleReadBytes1: " + type);
        byte[] realData = new byte[data.length - 1];
        System.arraycopy(data, 1, realData, 0, data.length - 1);
        ResponseManager.getInstance().handleCameraHostResp(type, realData);
    }

    public boolean isConn() {
        return isConn_;
    }

    public void setConn(boolean conn_) {
        this.isConn_ = conn_;
    }

    /**
     * Keeps running while the muted flag is true, sending a break request and sleeping one second
     * per pass. Only setMuted(false) in the disconnect branch ends it. Exceptions, including an
     * interrupted sleep, are logged and the loop goes on. It returns null to fit the callable
     * lambda that starts it.
     */
    private Object breakLoop() {
        while (getCtrlConnectStatus()) {
            try {
                LogX.infoWithTag(TAG, "ReqForwardBreak 1111");
                // The flag is checked again inside the pass, so no break is sent if the flag was
                // cleared between the loop test and this point.
                if (getInstance().getCtrlConnectStatus()) {
                    LogX.infoWithTag(TAG, "ReqForwardBreak 2222");
                    getInstance().sendBreak(ReqForwardBreak.getByteBuffer(new ReqForwardBreak()));
                }
                Thread.sleep(1000L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Control connection status here is the GlobalStat muted flag, which
     * onServiceStatusConnectChanged sets true on status 1 and false on other statuses when no
     * callback is set.
     */
    public boolean getCtrlConnectStatus() {
        return GlobalStat.instance.getMuted();
    }

    private void onServiceStatusConnectChanged(int status) {
        if (1 == status) {
            LogX.infoWithTag(TAG, "todesk==onServiceStatusConnectChanged: " + status);
            // Must be set before the loop thread starts, because breakLoop returns at once when
            // the flag is false.
            GlobalStat.instance.setMuted(true);

            if (this.stateCallback != null) {
                stateCallback.onRecordPause();
            } else {
                // Runs on its own thread because breakLoop blocks with one-second sleeps until the
                // flag clears.
                AppExecutor.INSTANCE.runNewThread(() -> {
                    runBreakLoop();
                    return null;
                });
                try {
                    // Sends a forward request built from the stored cer, and ignores any exception
                    // so this listener call returns normally.
                    forward(getCer());
                } catch (Exception exception) {
                }
            }
        } else {
            LogX.infoWithTag(TAG, "todesk==onServiceStatusConnectChanged: " + status);

            if (this.stateCallback != null) {
                stateCallback.onRecordStart();
            } else {
                // Disconnects first and clears the flag afterwards; clearing the flag is what ends
                // a running break loop.
                disconnectByServer();
                GlobalStat.instance.setMuted(false);
            }

        }
    }

    /**
     * Uses socket type 2, which sends through the one-argument send and so gets no per-send
     * callback.
     */
    public synchronized void forward(String cer) {
        reqForward(new ReqForward(cer), null, 2);
    }

    private static void reqForward(ReqForward reqBean, Callback callback, int socketType) {

        // Registers the callback under ForwardFd before the request goes out; forward passes null
        // here.
        CallbackManager.addCallback(CallbackTag.ForwardFd, callback);

        if (1 == socketType) {
            getInstance().send(ReqForward.getByteBuffer(reqBean), null);
        } else {
            LogX.infoWithTag(TAG, "todesk==ForwardWorker reqBean: " + reqBean.toString());
            getInstance().send(ReqForward.getByteBuffer(reqBean));
        }

    }

    /**
     * Clears the address, port and connection flag, and notifies the record callback. It then
     * disposes the camera client and releases forwarded audio, posts CAMERA_HOST_RESET on the bus,
     * and resets the phone area index. Both media fields are set to null, so a later
     * startCameraRecord or initAudioCapture builds new ones.
     */
    private void resetControlledInfo() {
        UserPref.resetTemporaryPassword();
        LogX.infoWithTag(TAG, "todesk==resetControlledInfo: cameraClient=" + cameraClient);
        controlledIp_ = null;
        controlledPort_ = -1;
        isConn_ = false;
        if (stateCallback != null) {
            stateCallback.onRecordStop();
        }

        if (cameraClient != null) {
            cameraClient.dispose();
            cameraClient = null;
        }
        if (forwardAudioRecord != null) {
            forwardAudioRecord.release();
            forwardAudioRecord = null;
        }
        BusProvider.getInstance().post(Action.CAMERA_HOST_RESET, null);
        UserPref.setPhoneAreaIndex(-1);
    }

    /**
     * Only disconnects ProbeTaskConnector; it does not build a TCP client, unlike the other two
     * createClient overloads.
     */
    public void createClient() {
        LogX.error("createClient=============================================");
        ProbeTaskConnector.getInstance().disconnectBySelf();
    }

    public synchronized void disconnectBySelf() {
        // The client is shut down and dropped whether or not it is connected, so a client that is
        // still retrying does not stay in mTcpClient.
        if (mTcpClient != null) {
            mTcpClient.shutdown();
            mTcpClient = null;
        }
        // Clears the session flag before the projection links and controlled info are torn down.
        GlobalStat.instance.setHasSession(false);

        TdScreenProjectionUdx.getInstance().closeScreenUdx();
        UpnpScreenProjectionConnector.getInstance().disconnectBySelf();

        resetControlledInfo();
    }

    /**
     * Shuts down and drops the client only when it is connected; a client that is not connected
     * stays in mTcpClient. Both UPnP projection disconnects run, then the same reset as
     * disconnectBySelf.
     */
    public synchronized void disconnectByServer() {
        LogX.infoWithTag(TAG, "todesk==isconnectByServer");
        if (mTcpClient != null && mTcpClient.isConnected()) {
            mTcpClient.shutdown();
            mTcpClient = null;
        }

        TdScreenProjectionUdx.getInstance().closeScreenUdx();
        UpnpScreenProjectionConnector.getInstance().disconnectByServer();
        UpnpScreenProjectionConnector.getInstance().disconnectBySelf();
        resetControlledInfo();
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


    public int getP2pPort() {
        return p2pPort_;
    }

    public void setP2pPort(int p2pPort_) {
        this.p2pPort_ = p2pPort_;
    }

    public String getP2pServerIp() {
        return p2pServerIp_;
    }

    public void setP2pServerIp(String p2pServerIp_) {
        this.p2pServerIp_ = p2pServerIp_;
    }

    public String getTokenString() {
        return tokenString_;
    }

    public void setTokenString(String authToken) {
        this.tokenString_ = authToken;
    }


    public String getCer() {
        return cer_;
    }

    public void setCer(String cer) {
        this.cer_ = cer;
    }

    public int getDevTypeValue() {
        return devTypeValue;
    }

    public void setDevTypeValue(int devTypeValue) {
        this.devTypeValue = devTypeValue;
    }


    public String getTimeStr() {
        return timeStr_;
    }

    public void setTimeStr(String timeStr_) {
        this.timeStr_ = timeStr_;
    }

    /**
     * Shuts down any existing client before replacing mTcpClient. It allows up to 5 connection
     * retries and tags the client with nIndex so incoming frames are accepted.
     */
    public void createClient(String controlledIp, int controlledPort) {
        if (mTcpClient != null) {
            mTcpClient.shutdown();
        }
        mTcpClient = new TdTcpClient.Builder()
                .host(controlledIp)
                .port(controlledPort)
                .retryLimit(5)
                .index(nIndex)
                .build();
        mTcpClient.setListener(this);
        LogX.infoWithTag(TAG, "createClient: handleForwardResp");
        connect();
    }

    //send=======================================================================================

    public void send(ByteBuffer buffer) {
        // Copies the remaining bytes, which moves the buffer position to its limit, so the same
        // buffer sends nothing on a second call. With no client, the data is silently dropped.
        byte[] data = new byte[buffer.remaining()];
        buffer.get(data);
        LogX.infoWithTag(TAG, "send with mTcpClient:" + mTcpClient);
        if (mTcpClient != null) {
            mTcpClient.sendMessage(data, new MessageStateListener() {
                @Override
                public void isSendSuccess(boolean sendSuccess) {
                    LogX.infoWithTag(TAG, "isSendSuccess=" + sendSuccess);
                }
            });
        }
    }

    public void send(byte[] data) {
        // Unlike the ByteBuffer overloads, there is no null check here, so mTcpClient must already
        // be built.
        mTcpClient.sendMessage(data, new MessageStateListener() {
            @Override
            public void isSendSuccess(boolean sendSuccess) {
                LogX.infoWithTag(TAG, "send 111 isSendSuccess=" + sendSuccess);
            }
        });
    }

    /**
     * Reports the send result to the optional callback. If mTcpClient is null, nothing is sent and
     * the callback is never called.
     */
    public void send(ByteBuffer buffer, Callback callback) {
        byte[] data = new byte[buffer.remaining()];
        buffer.get(data);
        LogX.infoWithTag(TAG, "send with mTcpClient:" + mTcpClient);
        if (mTcpClient != null) {
            mTcpClient.sendMessage(data, new MessageStateListener() {
                @Override
                public void isSendSuccess(boolean sendSuccess) {
                    LogX.infoWithTag(TAG, "isSendSuccess=" + sendSuccess);
                    if (callback != null) {
                        callback.afterReqStatus(sendSuccess);
                    }
                }
            });
        }
    }

    /**
     * A null buffer is logged and ignored. mTcpClient is used without a check, so it must exist
     * while the break loop runs.
     */
    public void sendBreak(ByteBuffer buffer) {
        if (buffer == null) {
            LogX.infoWithTag(TAG, "todesk==send buffer is null ");
            return;
        }
        byte[] data = new byte[buffer.remaining()];
        buffer.get(data);
        LogX.infoWithTag(TAG, "sendBreak with mTcpClient:" + mTcpClient);
        mTcpClient.sendMessage(data, new MessageStateListener() {
            @Override
            public void isSendSuccess(boolean sendSuccess) {
                LogX.infoWithTag(TAG, "sendBreak isSendSuccess=" + sendSuccess);
            }
        });
    }

    /**
     * With micOn, a WebrtcAudioSource is registered with ToDeskAdapter. Otherwise a
     * ForwardAudioRecord is set up with initRecording(48000, 2) and starts recording. Either path
     * begins muted, so no audio flows until startAudioCapture unmutes it.
     */
    public void initAudioCapture(boolean micOn) {
        if (micOn) {
            WebrtcAudioSource audioSource = new WebrtcAudioSource();
            audioSource.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
            ToDeskAdapter.getInstance().setAudioSource(audioSource);
            ToDeskAdapter.getInstance().muteAudioInput();
            //mute for initing audio

            LogX.infoWithTag(TAG, "will use rtc to transfer system audio");
        } else {
            ForwardAudioSource audioSource = new ForwardAudioSource();
            audioSource.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
            forwardAudioRecord = new ForwardAudioRecord(BaseAppUtil.getAppContext(), ForwardAudioRecord.newDefaultScheduler(), audioSource, 2, false, false, true);
            forwardAudioRecord.mute();
            forwardAudioRecord.initRecording(48000, 2);
            forwardAudioRecord.startRecording();
            LogX.infoWithTag(TAG, "will use forward to transfer system audio");
        }
    }

    public void startAudioCapture() {
        // Picks the path from UserPref.isAutoStart, not from the micOn value given to
        // initAudioCapture, so the two must agree for the right source to be unmuted.
        if (UserPref.isAutoStart()) {
            ToDeskAdapter.getInstance().unMuteAudioInput();
        } else {
            if (forwardAudioRecord != null) {
                forwardAudioRecord.unmute();
            }
        }

        LogX.infoWithTag(TAG, "startAudioCapture");
        // Marks the session as running; stopAudioCapture sets this back to false.
        UserPref.setRunningSession(true);
    }

    /**
     * camRes 1 or 2 selects 960x540, and any other value selects 1280x720, always at 30 fps. For
     * example, camRes 0 restarts at 1280x720. It does nothing until startCameraRecord has created
     * the client.
     */
    public void resumeCamera(int camRes, boolean isFront) {
        LogX.infoWithTag(TAG, "resumeCamera cameraClient=" + cameraClient);
        if (cameraClient != null) {
            int width = 1280;
            int height = 720;
            if (camRes == 1 || camRes == 2) {
                width = 960;
                height = 540;
            }
            cameraClient.startCamera(width, height, 30, isFront);
        }
    }

    public void pauseCamera() {
        LogX.infoWithTag(TAG, "pauseCamera cameraClient=" + cameraClient);
        if (cameraClient != null) {
            cameraClient.stop();
        }
    }


    public int getPtime() {
        return ptime_;
    }

    public void setPtime(int ptime) {
        this.ptime_ = ptime;
    }

    /**
     * Mirrors startAudioCapture: it mutes the same source chosen by isAutoStart and leaves the
     * recorder alive for a later restart.
     */
    public void stopAudioCapture() {
        if (UserPref.isAutoStart()) {
            ToDeskAdapter.getInstance().muteAudioInput();

        } else {
            if (forwardAudioRecord != null) {
                forwardAudioRecord.mute();
            }
        }
        LogX.infoWithTag(TAG, "stopAudioCapture");
        UserPref.setRunningSession(false);
    }

    /**
     * Builds the camera client only once, at 960x540 and 30 fps, with CameraPreviewUtil as the
     * preview callback. Later calls do nothing until resetControlledInfo disposes the client.
     */
    public void startCameraRecord() {
        LogX.infoWithTag(TAG, "startCameraRecord cameraClient=" + cameraClient);
        if (cameraClient == null) {
            CameraPreviewUtil imageTracker = new CameraPreviewUtil();
            int width = 960;
            int height = 540;
            cameraClient = ValdetoCameraClient.getInstance();
            cameraClient.initialize(BaseAppUtil.getAppContext(), ToDeskAdapter.getInstance().getRootEglBase(), width, height, 30);
            cameraClient.setPreviewCallback(imageTracker);
            cameraClient.start(width, height, 30);
        }
    }

    /**
     * Uses the same camRes mapping as resumeCamera, but changes the format of a running capture
     * instead of restarting the camera.
     */
    public void changeResolution(int camRes) {
        int width = 1280;
        int height = 720;

        if (camRes == 1 || camRes == 2) {
            width = 960;
            height = 540;
        }
        LogX.infoWithTag(TAG, "changeResolution cameraClient=" + cameraClient);
        if (cameraClient != null) {
            cameraClient.changeCaptureFormat(width, height, 30);
        }
    }

    public void setSelfID(String targetID) {
        this.selfID_ = targetID;
    }

    public void setTargetID(String id) {
        this.targetID_ = id;
    }

    public String getSelfID() {
        return this.selfID_;
    }

    public String getTargetID() {
        return this.targetID_;
    }

    public void switchCamera() {
        LogX.infoWithTag(TAG, "switchCamera cameraClient=" + cameraClient);
        if (cameraClient != null) {
            cameraClient.switchCamera();
        }
    }

    public void setStateCallback(ScreenRecordCallback statusCallback) {
        this.stateCallback = statusCallback;
    }

    //ClientListener=============================================================================

    @Override
    public void onClientStatusConnectChanged(int state, int index) {
        // The index is only logged; state changes are acted on whatever client sent them, unlike
        // messages.
        LogX.infoWithTag(TAG, "todesk==camera被控==onClientStatusConnectChanged: statusCode=" + state + ",index=" + index);
        onServiceStatusConnectChanged(state);
    }

    @Override
    public void onMessageResponseClient(final byte[] msg, int index) {
        // Frames from a client built with another index are ignored.
        if (nIndex == index) {
            handleReadBytes(msg);
        }
    }

    public void createClient(ScreenRecordCallback statusPrinter) {
        // The callback is stored before the client is built, so every state change this client
        // reports sees it.
        this.stateCallback = statusPrinter;
        ProbeTaskConnector.getInstance().disconnectBySelf();
        // Address and port come from the stored fields, so setControlledIp and setControlledPort
        // must run before this.
        String controlledIp = getControlledIp();
        int controlledPort = getControlledPort();
        mTcpClient = new TdTcpClient.Builder()
                .host(controlledIp)
                .port(controlledPort)
                .retryLimit(5)
                .index(nIndex)
                .build();
        mTcpClient.setListener(this);
        LogX.infoWithTag(TAG, "createClient: handleForwardResp");
        connect();
    }

    /**
     * Public entry point for the loop, called from the thread started in
     * onServiceStatusConnectChanged.
     */
    public Object runBreakLoop() {
        return breakLoop();
    }
}
