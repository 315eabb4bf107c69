/*
 * Owns one process-wide WebRTC PeerConnectionFactory, its audio device module and root EGL
 * context, and routes requests by room name to the ToDeskRoom and ToDeskFileTransRoom objects it
 * creates. initialize must run first, because it supplies the context, EGL base and factory that
 * every room is built from; setDisableLoopbackAddress only takes effect if it is called before
 * initialize. Most room operations are posted to one private HandlerThread, so they run one at a
 * time in posting order and then lock the relevant room list; the getters, publishSfuStream and
 * sendDcFileData instead run on the caller's thread under that lock. Settings given for a room
 * that has not joined yet (verification, audio capturers, the video capturer) are held in fields
 * and maps and applied when joinRoom creates the room. Audio routing and muting act on the Android
 * AudioManager and the shared audio device module, so they affect all rooms at once.
 */
package com.valdeto.zulerengine;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import androidx.annotation.NonNull;

import com.valdeto.zulerengine.model.CodecMode;
import com.valdeto.zulerengine.model.RoomJoinInfo;
import com.valdeto.zulerengine.model.SendStatus;

import app.webrtc.bridge.EglBaseFactory;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoDecoderFactory;
import org.webrtc.VideoEncoderFactory;
import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.JavaAudioDeviceModule;
import org.webrtc.audio.WebrtcAudioSource;

/**
 * ToDesk WebRtc连接的管理类（单例）
 */
public class ToDeskAdapter {

    private static final String TAG = "ToDeskAdapter";
    //网络接口类型，用于PeerConnectionFactory.Options.networkIgnoreMask
    public static final int ADAPTER_TYPE_UNKNOWN = 0;
    /**
     * Each adapter type is a separate bit, so types can be OR-ed into one ignore mask, e.g.
     * ADAPTER_TYPE_WIFI | ADAPTER_TYPE_CELLULAR is 2 | 4 = 6; CreatePeerConnectionFactory only
     * ever uses ADAPTER_TYPE_LOOPBACK, which is 16.
     */
    public static final int ADAPTER_TYPE_ETHERNET = 1 << 0;
    public static final int ADAPTER_TYPE_WIFI = 1 << 1;
    public static final int ADAPTER_TYPE_CELLULAR = 1 << 2;
    public static final int ADAPTER_TYPE_VPN = 1 << 3;
    public static final int ADAPTER_TYPE_LOOPBACK = 1 << 4;
    /**
     * Bit 5 (32), the next bit after LOOPBACK.
     */
    public static final int ADAPTER_TYPE_ANY = 1 << 5;//* 0b100000

    /**
     * Set only by initialize; used to build the factory and audio module, to fetch system services
     * and to construct every new room.
     */
    private Context context;
    /**
     * Built once: CreatePeerConnectionFactory returns early when this is non-null, so a later
     * initialize call keeps the first factory and the network options it was built with.
     */
    private PeerConnectionFactory factory;
    /**
     * Shared EGL context handed to the video encoder factory and to each new ToDeskRoom;
     * getNativeShareContext reports 0 while it is null.
     */
    private EglBase rootEglBase = null;
    /**
     * Pending video capturer: kept only when setVideoCapturer finds no joined room, passed to the
     * next ToDeskRoom that joinRoom creates, then reset after a joinRoom task that creates a room
     * and after every leaveRoom task.
     */
    private ValdetoCapturerClient capturerClient; //未加入房间前设置的视频采集

    /**
     * Passed to each ToDeskRoom when it is constructed, so replacing it with setObserver affects
     * only rooms created afterwards.
     */
    private ToDeskObserver observer; //房间的连接事件回调
    /**
     * Passed to each ToDeskFileTransRoom at construction, so replacing it affects only file rooms
     * created afterwards.
     */
    private ToDeskObserver fileObserver; //文件传输连接事件回调
    //房间列表
    private final List<ToDeskRoom> roomList = new ArrayList<>();
    /**
     * Joined file-transfer rooms, matched by room name; joinFileRoom adds entries and
     * leaveFileRoom removes them.
     */
    private final List<ToDeskFileTransRoom> fileTransRoomList = new ArrayList<>();

    /**
     * Created with the factory and shared by all rooms; the mute and audio-source methods call it
     * directly and do nothing while it is null, that is, before initialize.
     */
    private AudioDeviceModule adm;
    /**
     * Passed as the field trials when PeerConnectionFactory is initialized.
     */
    private final String FIELD_TRIALS = "WebRTC-IntelVP8/Enabled/";

    /**
     * Read only while the factory is being built, so it has to be set before initialize; true
     * makes the factory ignore loopback interfaces.
     */
    private boolean disableLoopbackAddress = false;
    /**
     * Single worker thread, started in the constructor and also handed to each room through
     * setHandlerThread.
     */
    private HandlerThread sdkHandlerThread = null;
    /**
     * Tasks posted here run one after another in posting order, so, for example, a setVerifiedRoom
     * posted before joinRoom for the same name has already stored its flags when the join task
     * runs.
     */
    private Handler adapterHandler = null;
    /**
     * Verification requested by setVerifiedRoom for a room not joined yet, keyed by room name;
     * joinRoom applies the entry but leaves it in place, and only leaveRoom removes it.
     */
    private ConcurrentHashMap<String,Boolean> roomVerifiedMap = new ConcurrentHashMap<>();
    /**
     * Companion to roomVerifiedMap holding the built-in audio record flag; joinRoom treats a
     * missing entry as false.
     */
    private ConcurrentHashMap<String,Boolean> audioRecordMap = new ConcurrentHashMap<>();

    //在配置房间前提供的音频采集
    private ConcurrentHashMap<String,List<ValdetoAudioCapturer>> audioCaptureMap = new ConcurrentHashMap<>();
    private RoomJoinInfo roomJoinInfo = null;

    /**
     * Held while roomList is searched and the found room is called, so room calls made under it
     * never overlap with each other or with list changes.
     */
    private Object roomListSync = new Object();

    /**
     * Set by initialize; while it is null the audio-route queries return false and the switch
     * methods do nothing.
     */
    private AudioManager audioManager = null;
    /**
     * Used only to check notification-policy access before stream volumes are set on Android M and
     * later.
     */
    private NotificationManager notificationManager = null;


    /**
     * Created lazily by getInstance.
     */
    private static ToDeskAdapter instance = null;

    /**
     * Lock used by joinFileRoom, leaveFileRoom and sendDcFileData around fileTransRoomList.
     */
    private final Object fileTransRoomListSync = new Object();

    /**
     * Private so getInstance is the only way to obtain the adapter; the worker thread is started
     * here so adapterHandler exists before any method posts to it.
     */
    private ToDeskAdapter() {

        sdkHandlerThread = new HandlerThread("SDKHandlerThread");
        Log.i(TAG,"before start sdkHandlerThread:"+sdkHandlerThread.isAlive());
        sdkHandlerThread.start();
        Log.i(TAG,"after start sdkHandlerThread:"+sdkHandlerThread.isAlive());
        // HandlerThread.getLooper waits until the started thread has prepared its looper, so the
        // handler is bound to a live looper.
        adapterHandler = new Handler(sdkHandlerThread.getLooper());
    }

    /**
     * Requires context and rootEglBase, which initialize sets just before calling this. Steps:
     * global initialization with field trials and the internal tracer, then the audio module,
     * encoder and decoder factories and network options, and finally the factory itself.
     */
    private void CreatePeerConnectionFactory() {
        if (factory != null) {
            return;
        }

        PeerConnectionFactory.InitializationOptions initializationOptions =
                PeerConnectionFactory.InitializationOptions.builder(context)
                        .setFieldTrials(FIELD_TRIALS)
                        .setEnableInternalTracer(true)
                        .createInitializationOptions();
        PeerConnectionFactory.initialize(initializationOptions);

        adm = createJavaAudioDevice();

        // The encoder factory shares rootEglBase's context so hardware encoders can take texture
        // frames; the two flags enable the Intel VP8 encoder and disable H.264 High Profile.
        final VideoEncoderFactory encoderFactory = new DefaultVideoEncoderFactory(
                rootEglBase.getEglBaseContext(), true, false);
        // The decoder factory is given no EGL context, so its decoders are not tied to the shared
        // rootEglBase context.
        final VideoDecoderFactory decoderFactory = new DefaultVideoDecoderFactory((EglBase.Context) null);

        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
        // With the flag set the mask is exactly 16, so loopback is the only ignored interface
        // type; otherwise the Options default mask stays.
        if (disableLoopbackAddress){
            options.networkIgnoreMask = ADAPTER_TYPE_LOOPBACK; //忽略loopback网络接口
        }

        factory = PeerConnectionFactory.builder()
                .setOptions(options)
                .setAudioDeviceModule(adm)
                .setVideoEncoderFactory(encoderFactory)
                .setVideoDecoderFactory(decoderFactory)
                .createPeerConnectionFactory();
        adm.release();
    }

    /**
     * 创建WebRtc自带的AudioDeviceModule
     * @return AudioDeviceModule
     */
    private AudioDeviceModule createJavaAudioDevice() {
        // Record and playout errors are only written to the Android log; nothing is retried or
        // passed to the room observers.
        JavaAudioDeviceModule.AudioRecordErrorCallback audioRecordErrorCallback = new JavaAudioDeviceModule.AudioRecordErrorCallback() {
            @Override
            public void onWebRtcAudioRecordInitError(String errorMessage) {
                Log.e(TAG,"WebRtcAudioRecordInitError:"+errorMessage);
            }

            @Override
            public void onWebRtcAudioRecordStartError(JavaAudioDeviceModule.AudioRecordStartErrorCode errorCode, String errorMessage) {
                Log.e(TAG,"WebRtcAudioRecordStartError:"+errorMessage);
            }

            @Override
            public void onWebRtcAudioRecordError(String errorMessage) {
                Log.e(TAG,"WebRtcAudioRecordError:"+errorMessage);
            }
        };

        JavaAudioDeviceModule.AudioTrackErrorCallback audioTrackErrorCallback = new JavaAudioDeviceModule.AudioTrackErrorCallback() {
            @Override
            public void onWebRtcAudioTrackInitError(String errorMessage) {
                Log.e(TAG,"WebRtcAudioTrackInitError:"+errorMessage);
            }

            @Override
            public void onWebRtcAudioTrackStartError(JavaAudioDeviceModule.AudioTrackStartErrorCode errorCode, String errorMessage) {
                Log.e(TAG,"WebRtcAudioTrackStartError:"+errorMessage);
            }

            @Override
            public void onWebRtcAudioTrackError(String errorMessage) {
                Log.e(TAG,"WebRtcAudioTrackError:"+errorMessage);
            }
        };

        // Receives recorded sample buffers and discards them.
        JavaAudioDeviceModule.SamplesReadyCallback samplesReadyCallback = new JavaAudioDeviceModule.SamplesReadyCallback() {
            @Override
            public void onWebRtcAudioRecordSamplesReady(JavaAudioDeviceModule.AudioSamples samples) {
            }
        };

        // Hardware echo cancellation and noise suppression are requested only when the device
        // reports that it supports them.
        boolean useHardwareAcousticEchoCanceler = JavaAudioDeviceModule.isBuiltInAcousticEchoCancelerSupported();
        boolean useHardwareNoiseSuppressor = JavaAudioDeviceModule.isBuiltInNoiseSuppressorSupported();

        Log.d(TAG,"device_manufacturer:"+Build.MANUFACTURER+
                ",device_model:"+Build.MODEL.replace(" ", ""));

        // Builder setters overwrite earlier values, so the empty samplesReadyCallback set last is
        // the one installed.
        return JavaAudioDeviceModule.builder(context)
                .setSamplesReadyCallback(null)
                .setUseHardwareAcousticEchoCanceler(useHardwareAcousticEchoCanceler)
                .setUseHardwareNoiseSuppressor(useHardwareNoiseSuppressor)
                .setAudioRecordErrorCallback(audioRecordErrorCallback)
                .setAudioTrackErrorCallback(audioTrackErrorCallback)
                .setSamplesReadyCallback(samplesReadyCallback)
                .createAudioDeviceModule();
    }

    /**
     * Creates the adapter, and with it the worker thread, on the first call and returns that same
     * instance afterwards.
     */
    public static ToDeskAdapter getInstance(){
        if(instance == null){
            instance = new ToDeskAdapter();
        }
        return instance;
    }

    /**
     * A null room or capturer is ignored. Otherwise, on the worker thread, the capturer goes
     * straight to a joined room of that name or is queued in audioCaptureMap for joinRoom to hand
     * over; duplicates are not filtered.
     */
    public void addAudioCapture(final String room,final ValdetoAudioCapturer audioCapturer){
        if(room == null||audioCapturer == null){
            return;
        }

        Constant.getInstance().getLogger().i(TAG,"addAudioCapture with ValdetoAudioCapturer for room:"+room);
        adapterHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean addedCaptureToRoom = false;
                synchronized (roomListSync){
                    for (ToDeskRoom toDeskRoom:roomList) {
                        if(toDeskRoom!=null&&room.equals(toDeskRoom.getRoomName())){
                            toDeskRoom.addAudioCapturer(audioCapturer);
                            addedCaptureToRoom = true;
                            break;
                        }
                    }
                    if(!addedCaptureToRoom){
                        // The first capturer for a name creates the list and later ones append,
                        // e.g. two calls for "A" before joining queue two capturers, and both are
                        // added when "A" joins.
                        if(audioCaptureMap.containsKey(room)){
                            audioCaptureMap.get(room).add(audioCapturer);
                        }else {
                            List<ValdetoAudioCapturer> audioCapturerList = new ArrayList<>();
                            audioCapturerList.add(audioCapturer);
                            audioCaptureMap.put(room,audioCapturerList);
                        }
                    }
                }
            }
        });
    }

    public void enableRemoteAudio(final String roomName,final boolean enable){
        if(roomName == null){
            return;
        }
        // Runs on the worker thread and does nothing if no joined room has this name.
        adapterHandler.post(new Runnable() {
            @Override
            public void run() {
                ToDeskRoom needRoom = null;
                synchronized (roomListSync){
                    for (ToDeskRoom toDeskRoom:roomList) {
                        if(toDeskRoom!=null&&toDeskRoom.getRoomName().equals(roomName)){
                            needRoom = toDeskRoom;
                            break;
                        }
                    }
                    if(needRoom!=null){
                        needRoom.enableRemoteAudio(enable);
                    }
                }
            }
        });
    }

    /***
     * 获得rootEglBase的EglBaseContext
     * @return NativeEglContext，rootEglBase为空时返回0
     */
    public long getNativeShareContext() {
        // Native handle of the shared EGL context; 0 means there is no EGL base yet, that is,
        // initialize has not run.
        if(rootEglBase!=null){
            return rootEglBase.getEglBaseContext().getNativeEglContext();
        }else {
            return 0;
        }
    }

    /**
     * 获得远端支持的编码器list
     * @param room 对应的房间
     * @return 远端支持的编码器list
     */
    public List<CodecCapacity> getRemoteSupportedCodecs(String room){
        // Runs on the caller's thread under roomListSync; returns null for a null name or when no
        // room matches, which includes a room whose joinRoom task is still queued.
        if(room==null){
            return null;
        }
        ToDeskRoom needRoom = null;
        synchronized (roomListSync){
            for (ToDeskRoom toDeskRoom:roomList) {
                if(toDeskRoom!=null&&toDeskRoom.getRoomName().equals(room)){
                    needRoom = toDeskRoom;
                    break;
                }
            }
            return needRoom!=null?needRoom.getRemoteSupportedCodecs():null;
        }
    }

    public EglBase getRootEglBase(){
        return rootEglBase;
    }

    public CodecAttribute getUsedCodec(String room){
        // Same lookup as getRemoteSupportedCodecs, with null for a null name or an unknown room.
        if(room==null){
            return null;
        }

        ToDeskRoom needRoom = null;
        synchronized (roomListSync){
            for (ToDeskRoom toDeskRoom:roomList) {
                if(toDeskRoom!=null&&toDeskRoom.getRoomName().equals(room)){
                    needRoom = toDeskRoom;
                    break;
                }
            }

            return (needRoom!=null)?needRoom.getUsedCodec():null;
        }
    }

    /**
     * 用于初始化SDK，可以开始接受连接
     * @param context 全局恒定上下文
     * @param logger WebRTCSDK的日志工具类
     */
    public void initialize(Context context,Logger logger){

        // Order matters: context and rootEglBase must be set before CreatePeerConnectionFactory
        // reads them. Factory creation logs only through the Android log, so the SDK logger can be
        // installed after it.
        this.context = context;
        // Each call creates a new EGL base; rooms created afterwards receive the current one.
        rootEglBase = EglBaseFactory.createDefaultEglBase();
        CreatePeerConnectionFactory();
        Constant.getInstance().setLogger(logger);

        Constant.getInstance().getLogger().i(TAG,"initialize");
        // System services used by the audio-routing methods; they stay null until this point.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 判断蓝牙耳机连接状态
     * @return 连接状态
     */
    public boolean isBlueToothHeadSetConnected() {
        // A null default adapter means the device has no Bluetooth, reported as not connected;
        // otherwise true if either the HEADSET or the A2DP profile is connected.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if(bluetoothAdapter == null) return false;
        if(bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET)
                == BluetoothProfile.STATE_CONNECTED) return true;
        else
            return bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP)
                    == BluetoothProfile.STATE_CONNECTED;

    }

    /**
     * Checks whether audio is currently routed over A2DP or SCO, not whether a device is
     * connected; the switch methods use it to decide whether to stop SCO.
     */
    public boolean isBlueToothHeadSetOn(){
        if (audioManager == null){
            return false;
        }
        return audioManager.isBluetoothA2dpOn() || audioManager.isBluetoothScoOn();
    }

    /**
     * false before initialize, when there is no AudioManager.
     */
    public boolean isSpeakerOn(){
        if(audioManager!=null){
            return audioManager.isSpeakerphoneOn();
        }else {
            return false;
        }
    }

    /**
     * switchToWiredHeadSet acts only when this returns true.
     */
    public boolean isWiredHeadSetOn() {
        if (audioManager == null){
            return false;
        }
        return audioManager.isWiredHeadsetOn();
    }

    /**
     * 输入连接信息并连接
     * @param roomJoinInfo 传输链接信息
     */
    public void joinFileRoom(final RoomJoinInfo roomJoinInfo){
        // Joins on the worker thread; a name already in fileTransRoomList is logged and left as
        // is, so repeating the call with new join info does not replace the room. File rooms
        // receive fileObserver and none of the pending verification or capturer settings.
        Constant.getInstance().getLogger().i(TAG,"joinFileTransRoom");
        if (roomJoinInfo == null || roomJoinInfo.getRoom() == null){
            Constant.getInstance().getLogger().w(TAG,"FileTransRoom is null");
            return;
        }
        adapterHandler.post(()->{
            ToDeskFileTransRoom needJoinRoom = null;
            synchronized (fileTransRoomListSync){
                for (ToDeskFileTransRoom room:fileTransRoomList) {
                    if(room!=null&&room.getRoomName().equals(roomJoinInfo.getRoom())){
                        needJoinRoom = room;
                        Constant.getInstance().getLogger().w(TAG,"already joinFileTransRoom:"+roomJoinInfo.getRoom());
                        break;
                    }
                }
                if(needJoinRoom!=null){
                    //文件传输房间已经加入的情况下不处理
                }else {
                    // Creation, registration and join all happen while the lock is held; uses
                    // factory and context, so initialize must have run.
                    ToDeskFileTransRoom room = new ToDeskFileTransRoom(context, factory,roomJoinInfo, fileObserver);
                    room.setHandlerThread(sdkHandlerThread);
                    fileTransRoomList.add(room);
                    room.joinFileTransRoom();
                }
            }
        });
    }

    /**
     * 输入连接信息并连接
     * @param roomJoinInfo 链接信息
     */
    public void joinRoom(final RoomJoinInfo roomJoinInfo){
        // A name already joined is logged and the task returns. Otherwise the room is built with
        // the current observer and pending capturerClient, registered, given any pending
        // verification and queued audio capturers, and only then told to join, so these settings
        // are in place before joining starts.
        Constant.getInstance().getLogger().i(TAG,"joinRoom");
        if (roomJoinInfo == null || roomJoinInfo.getRoom() == null){
            Constant.getInstance().getLogger().w(TAG,"room is null");
            return;
        }

        adapterHandler.post(new Runnable() {
            @Override
            public void run() {
                ToDeskRoom needJoinRoom = null;
                synchronized (roomListSync){
                    for (ToDeskRoom room:roomList) {
                        if(room!=null&&room.getRoomName().equals(roomJoinInfo.getRoom())){
                            needJoinRoom = room;
                            Constant.getInstance().getLogger().w(TAG,"already joinRoom:"+roomJoinInfo.getRoom());
                            break;
                        }
                    }
                    if(needJoinRoom!=null){
                        //已经加入的情况下不做处理
                        return;
                    }else {
                        final ToDeskRoom room = new ToDeskRoom(context, rootEglBase, factory,roomJoinInfo, observer,capturerClient);
                        room.setHandlerThread(sdkHandlerThread);
                        roomList.add(room);
                        // Example: setVerifiedRoom("A", true) then joinRoom for "A" finds {A:true}
                        // in both maps and calls setVerified(true, true); without an
                        // audioRecordMap entry the second argument would be false.
                        if(roomVerifiedMap.containsKey(roomJoinInfo.getRoom())){
                            boolean enableBuiltInAudioRecord = false;
                            if(audioRecordMap.containsKey(roomJoinInfo.getRoom())){
                                enableBuiltInAudioRecord = audioRecordMap.get(roomJoinInfo.getRoom());
                            }
                            room.setVerified(roomVerifiedMap.get(roomJoinInfo.getRoom()),enableBuiltInAudioRecord);
                        }

                        if(audioCaptureMap.containsKey(roomJoinInfo.getRoom())){
                            List<ValdetoAudioCapturer> audioCapturerList = audioCaptureMap.get(roomJoinInfo.getRoom());
                            if(audioCapturerList!=null){
                                for (ValdetoAudioCapturer audioCapturer : audioCapturerList) {
                                    if(audioCapturer!=null){
                                        room.addAudioCapturer(audioCapturer);
                                    }
                                }
                                // Capturers are moved rather than shared: the list is emptied and
                                // the entry removed, so a later join under the same name does not
                                // add them again.
                                audioCapturerList.clear();
                            }
                            List<ValdetoAudioCapturer> removeCapturerList = audioCaptureMap.remove(roomJoinInfo.getRoom());
                            if(removeCapturerList!=null){
                                removeCapturerList.clear();
                            }
                        }
                        room.joinRoom();
                    }
                }
                // Reached only when a new room was created, since the duplicate-name path returns
                // earlier and keeps the pending capturer; the room has already received it.
                capturerClient = null;
            }
        });
    }

    /**
     * 离开链接的房间
     * @param roomName 房间名
     */
    public void leaveFileRoom(final String roomName){
        // Leaves and unregisters the named file room on the worker thread; an unknown name has no
        // effect.
        Constant.getInstance().getLogger().i(TAG,"leaveFileTransRoom");
        if(roomName == null){
            Constant.getInstance().getLogger().i(TAG,"leaveFileTransRoom roomName is null");
            return;
        }
        adapterHandler.post(()->{
            ToDeskFileTransRoom needLeaveRoom = null;
            synchronized (fileTransRoomListSync){
                for (ToDeskFileTransRoom room:fileTransRoomList) {
                    if(room!=null&&roomName.equals(room.getRoomName())){
                        needLeaveRoom = room;
                        Constant.getInstance().getLogger().i(TAG,"leaveRoom now");
                        room.leaveFileTransRoom();
                        break;
                    }
                }
                if(needLeaveRoom!=null){
                    fileTransRoomList.remove(needLeaveRoom);
                }
            }
        });
    }

    /**
     * 离开链接的房间
     * @param roomName 房间名
     */
    public void leaveRoom(final String roomName){
        // Besides leaving and unregistering the room, the task drops any pending verification,
        // built-in record flag and queued audio capturers for that name, even if the room was
        // never joined.
        Constant.getInstance().getLogger().i(TAG,"leaveRoom");
        if(roomName == null){
            Constant.getInstance().getLogger().i(TAG,"leaveRoom roomName is null");
            return;
        }
        adapterHandler.post(new Runnable() {
            @Override
            public void run() {
                ToDeskRoom needLeaveRoom = null;
                synchronized (roomListSync){
                    for (ToDeskRoom room:roomList) {
                        if(room!=null&&room.getRoomName().equals(roomName)){
                            needLeaveRoom = room;
                            Constant.getInstance().getLogger().i(TAG,"leaveRoom now");
                            // The room is left before it is removed, while the lock is still held.
                            room.leaveRoom();
                            break;
                        }
                    }
                    if(needLeaveRoom!=null){
                        roomList.remove(needLeaveRoom);
                    }

                    if(roomVerifiedMap.containsKey(roomName)){
                        roomVerifiedMap.remove(roomName);
                    }

                    if(audioRecordMap.containsKey(roomName)){
                        audioRecordMap.remove(roomName);
                    }

                    if(audioCaptureMap.containsKey(roomName)){
                        List<ValdetoAudioCapturer> removeCapturerList = audioCaptureMap.remove(roomName);
                        if(removeCapturerList!=null){
                            removeCapturerList.clear();
                        }
                    }
                }
                // capturerClient is not kept per room, so a capturer waiting for a different room
                // is cleared here as well.
                capturerClient = null;
            }
        });
    }


    /**
     * 麦克风静音
     */
    public void muteAudioInput(){
        // Acts on the shared audio module at once, on the caller's thread, so it mutes capture for
        // every room; does nothing before initialize.
        if(adm!=null){
            adm.setMicrophoneMute(true);
        }
    }

    /**
     * To prevent receiving remote audio playback,
     * you can invoke the muteAudioOutput method.
     */
    public void muteAudioOutput(){
        // Mutes playout on the shared audio module, so remote audio of every room is silenced;
        // does nothing before initialize.
        if(adm!=null){
            adm.setSpeakerMute(true);
        }
    }

    public boolean publishSfuStream(String roomName){
        // Runs on the caller's thread; returns false for a null name or an unknown room, otherwise
        // the room's own result.
        if(roomName!=null){
            ToDeskRoom needPublishRoom = null;
            synchronized (roomListSync){
                for (ToDeskRoom room:roomList) {
                    if(room!=null&&room.getRoomName().equals(roomName)){
                        needPublishRoom = room;
                        break;
                    }
                }

                if(needPublishRoom==null){
                    return false;
                }
                return needPublishRoom.publishSfuStream();
            }
        }

        return false;
    }


    /**
     * 需发送的data通过该接口发送
     * @param message 待传输的数据
     * @param roomName 所属房间名
     * @param ack 发送是否成功
     */
    public void sendData(ByteBuffer message, final String roomName, final SendDataAck ack){
        // On the worker thread, ack receives FAILURE for a null name or an unknown room, so ack
        // must be non-null; otherwise reporting is left to the room. The buffer is read after this
        // method returns, so changes the caller makes in between reach the send.
        adapterHandler.post(new Runnable() {
            @Override
            public void run() {
                //使用roomName作为操作标识
                if(roomName!=null){
                    ToDeskRoom needSendRoom = null;
                    synchronized (roomListSync){
                        for (ToDeskRoom room:roomList) {
                            if(room!=null&&room.getRoomName().equals(roomName)){
                                needSendRoom = room;
                                break;
                            }
                        }
                        if(needSendRoom!=null){
                            needSendRoom.sendData(message,ack);
                        }else {
                            ack.onResult(SendStatus.FAILURE);
                        }
                    }
                }else {
                    ack.onResult(SendStatus.FAILURE);
                }
            }
        });
    }

    /**
     * Runs on the caller's thread and returns the room's sendDataByFileTransport result, or -1 for
     * a null name or an unknown file room.
     */
    public int sendDcFileData(ByteBuffer message,String roomName){
        if(roomName!=null){
            ToDeskFileTransRoom needSendRoom = null;
            synchronized (fileTransRoomListSync){
                for (ToDeskFileTransRoom room:fileTransRoomList) {
                    if(room!=null&&room.getRoomName().equals(roomName)){
                        needSendRoom = room;
                        break;
                    }
                }
                if(needSendRoom!=null){
                    return needSendRoom.sendDataByFileTransport(message);
                }else {
                    return -1;
                }
            }
        }
        return -1;
    }

    /**
     * 需发送的data通过该接口发送
     * @param message 待传输的数据
     * @param fileTransRoom 房间信息
     * @param ack 发送是否成功
     */
    public void sendFileData(ByteBuffer message, final String fileTransRoom, final SendDataAck ack){
        // Same flow as sendData, but the room is looked up in fileTransRoomList.
        adapterHandler.post(()->{
            //使用roomName作为操作标识
            if(fileTransRoom!=null){
                ToDeskFileTransRoom needSendRoom = null;
                synchronized (roomListSync){
                    for (ToDeskFileTransRoom room:fileTransRoomList) {
                        if(room!=null&&room.getRoomName().equals(fileTransRoom)){
                            needSendRoom = room;
                            break;
                        }
                    }
                    if(needSendRoom!=null){
                        needSendRoom.sendData(message,ack);
                    }else {
                        ack.onResult(SendStatus.FAILURE);
                    }
                }
            }else {
                ack.onResult(SendStatus.FAILURE);
            }
        });
    }

    public void setAudioSource(WebrtcAudioSource source) {
        // Forwards to the shared audio module; a no-op before initialize.
        if (null != adm) {
            adm.setAudioSource(source);
        }
    }

    public void setCurEncoderType(final String room,@NonNull final String curEncoderType){
        // A null room is ignored; otherwise the type is applied on the worker thread to the
        // matching room, and unknown names are ignored.
        if(room==null){
            return;
        }
        adapterHandler.post(()->{
            ToDeskRoom needSetRoom = null;
            synchronized (roomListSync){
                for (ToDeskRoom toDeskRoom:roomList) {
                    if(toDeskRoom!=null&&toDeskRoom.getRoomName().equals(room)){
                        needSetRoom = toDeskRoom;
                        break;
                    }
                }

                if(needSetRoom!=null){
                    needSetRoom.setCurEncoderType(curEncoderType);
                }

            }
        });
    }

    public void setCurResolutionLevel(final String room, final int resolutionLevel){
        // A null room is ignored; the level is applied on the worker thread to the matching room
        // only.
        if(room==null){
            return;
        }
        adapterHandler.post(()->{
            ToDeskRoom needSetRoom = null;
            synchronized (roomListSync){
                for (ToDeskRoom toDeskRoom:roomList) {
                    if(toDeskRoom!=null&&toDeskRoom.getRoomName().equals(room)){
                        needSetRoom = toDeskRoom;
                        break;
                    }
                }

                if(needSetRoom!=null){
                    needSetRoom.setCurResolutionLevel(resolutionLevel);
                }

            }
        });
    }

    public void setDecoderMode(final String room, final CodecMode codecMode){
        // A null room is ignored; the mode reaches only a room that has already joined, and is not
        // kept for later joins.
        if(room==null){
            return;
        }
        adapterHandler.post(new Runnable() {
            @Override
            public void run() {
                ToDeskRoom needSetRoom = null;
                synchronized (roomListSync){
                    for (ToDeskRoom toDeskRoom:roomList) {
                        if(toDeskRoom!=null&&toDeskRoom.getRoomName().equals(room)){
                            needSetRoom = toDeskRoom;
                            break;
                        }
                    }

                    if(needSetRoom!=null){
                        needSetRoom.setDecoderMode(codecMode);
                    }

                }
            }
        });
    }

    public void setDisableLoopbackAddress(boolean disableLoopback){
        // Takes effect only if called before initialize, because the value is read once when the
        // factory is built.
        this.disableLoopbackAddress = disableLoopback;
    }

    /**
     * WebRtc连接结果与数据回调实例变量保存
     * @param fileObserver 文件传输连接观察实例
     */
    public void setFileObserver(ToDeskObserver fileObserver) {
        // Rooms already created keep the observer they were constructed with.
        this.fileObserver = fileObserver;
    }

    /**
     * WebRtc连接结果与数据回调实例变量保存
     * @param observer 连接观察
     */
    public void setObserver(ToDeskObserver observer){
        // Only rooms created by later joinRoom calls receive this observer.
        this.observer = observer;
    }

    public void setPreferCodec(final String room,final String preferCodec){
        // Only preferCodec is checked for null here; the codec reaches only a room that has
        // already joined.
        if(preferCodec==null){
            return;
        }
        Constant.getInstance().getLogger().i(TAG,"setPreferCodec room:"+room+" preferCodec:"+preferCodec);
        adapterHandler.post(new Runnable() {
            @Override
            public void run() {
                ToDeskRoom needSetRoom = null;
                synchronized (roomListSync){
                    for (ToDeskRoom toDeskRoom:roomList) {
                        if(toDeskRoom!=null&&toDeskRoom.getRoomName().equals(room)){
                            needSetRoom = toDeskRoom;
                            break;
                        }
                    }

                    if(needSetRoom!=null){
                        needSetRoom.setPreferCodec(preferCodec);
                    }
                }
            }
        });
    }

    public void setRcRtpParametersEnableBitrateAdjust(final String room, final boolean rtpParametersEnableBitrateAdjust) {
        // A null room is ignored; the flag is applied on the worker thread to the matching room
        // only.
        if(room==null){
            return;
        }
        adapterHandler.post(()->{
            ToDeskRoom needSetRoom = null;
            synchronized (roomListSync){
                for (ToDeskRoom toDeskRoom:roomList) {
                    if(toDeskRoom!=null&&toDeskRoom.getRoomName().equals(room)){
                        needSetRoom = toDeskRoom;
                        break;
                    }
                }

                if(needSetRoom!=null){
                    needSetRoom.setRcRtpParametersEnableBitrateAdjust(rtpParametersEnableBitrateAdjust);
                }
            }
        });
    }

    /**
     * 设置房间采集方式
     * @param room 对应房间
     * @param enableBuiltinAudioRecord 是否使用系统API采集
     */
    public void setVerifiedRoom(final String room,final boolean enableBuiltinAudioRecord){
        // A joined room is verified at once with setVerified(true, flag); otherwise both values
        // are stored for joinRoom. The verified value passed on is always true.
        if(room==null){
            Constant.getInstance().getLogger().e(TAG,"setVerifiedRoom use null room");
            return;
        }

        Constant.getInstance().getLogger().i(TAG,"setVerifiedRoom");
        adapterHandler.post(new Runnable() {
            @Override
            public void run() {
                ToDeskRoom alreadyJoinedRoom = null;
                synchronized (roomListSync){
                    for (ToDeskRoom toDeskRoom:roomList) {
                        if(toDeskRoom!=null&&toDeskRoom.getRoomName().equals(room)){
                            alreadyJoinedRoom = toDeskRoom;
                            Constant.getInstance().getLogger().i(TAG,"setVerifiedRoom already joinRoom:"+room);
                            break;
                        }
                    }
                    if(alreadyJoinedRoom!=null){
                        alreadyJoinedRoom.setVerified(true,enableBuiltinAudioRecord);
                    }else {
                        roomVerifiedMap.put(room,true);
                        audioRecordMap.put(room,enableBuiltinAudioRecord);
                    }
                }
            }
        });
    }

    /**
     * 设置待传输的video数据源，video数据源通过ZulerCapturerClient输入
     * @param capturerClient 视频采集客户端
     */
    public void setVideoCapturer(final ValdetoCapturerClient capturerClient){
        // On the worker thread the capturer goes to every joined room; it is kept pending only
        // when no room exists, and then the next room that joinRoom creates takes it. A null
        // capturer is passed through unchanged.
        Constant.getInstance().getLogger().i(TAG,"setVideoCapturer with ValdetoCapturerClient");
        adapterHandler.post(new Runnable() {
            @Override
            public void run() {
                ToDeskAdapter.this.capturerClient = capturerClient;
                synchronized (roomListSync){
                    boolean usedCapturerClient = false;
                    for (ToDeskRoom room:roomList) {
                        if(room!=null){
                            room.setVideoCapturer(capturerClient);
                            usedCapturerClient = true;
                        }
                    }

                    if(usedCapturerClient){
                        ToDeskAdapter.this.capturerClient = null;
                    }
                }
            }
        });
    }

    /**
     * Turns the speaker off, switches to communication mode and starts Bluetooth SCO for call
     * audio.
     */
    public void switchToBlueTooth(){
        if(audioManager!=null){
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);

            // Rewrites STREAM_SYSTEM at its current level with no flags, so the level stays the
            // same; on M and later this happens only with notification-policy access.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (notificationManager != null && notificationManager.isNotificationPolicyAccessGranted()) {
                    audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM), 0);
                }
            }else {
                audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM), 0);
            }
        }
    }

    /**
     * Earpiece route: stops SCO if a Bluetooth route is active, turns the speaker off and uses
     * communication mode.
     */
    public void switchToReceiver(){
        if(audioManager!=null){
            if(isBlueToothHeadSetOn()){
                audioManager.stopBluetoothSco();
                audioManager.setBluetoothScoOn(false);
            }
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (notificationManager != null && notificationManager.isNotificationPolicyAccessGranted()) {
                    // Voice-call volume is rewritten at its current level, on M and later only
                    // with notification-policy access.
                    audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL), 0);
                }
            }else {
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL), 0);
            }
        }
    }

    /**
     * Speaker route: stops SCO if needed, returns to MODE_NORMAL and turns the speakerphone on.
     */
    public void switchToSpeaker(){
        if(audioManager!=null){
            if(isBlueToothHeadSetOn()){
                audioManager.stopBluetoothSco();
                audioManager.setBluetoothScoOn(false);
            }
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (notificationManager != null && notificationManager.isNotificationPolicyAccessGranted()) {
                    audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM), 0);
                }
            }else {
                audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM), 0);
            }
        }
    }


    public void switchToWiredHeadSet() {
        // Does nothing unless a wired headset is reported; the audio mode is not changed, so the
        // mode set by the previous switch remains.
        if(audioManager!=null&&isWiredHeadSetOn()){
            if(isBlueToothHeadSetOn()){
                audioManager.stopBluetoothSco();
                audioManager.setBluetoothScoOn(false);
            }
            audioManager.setSpeakerphoneOn(false);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (notificationManager != null && notificationManager.isNotificationPolicyAccessGranted()) {
                    audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM), 0);
                }
            }else {
                audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM), 0);
            }
        }
    }

    public void unMuteAudioInput(){
        // Unmutes capture on the shared module for all rooms; a no-op before initialize.
        if(adm!=null){
            adm.setMicrophoneMute(false);
        }
    }

    public void unMuteAudioOutput(){
        // Unmutes playout on the shared module for all rooms; a no-op before initialize.
        if(adm!=null){
            adm.setSpeakerMute(false);
        }
    }

    public void updateAudioSource(WebrtcAudioSource source) {
        // Forwards the new source to the shared audio module; a no-op before initialize.
        if (null != adm) {
            adm.updateAudioSource(source);
        }
    }

}
