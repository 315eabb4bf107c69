/*
 * Connects a real-time video engine's callbacks to the rest of the app through a single observer
 * installed on the engine adapter. Statistics callbacks are turned into analytics events, and
 * decoded frames are handed to the shared remote-display state. Data-channel bytes are parsed into
 * input events and signalling requests. Connection failures trigger a fallback that leaves the
 * room. Stats reporting and error handling run in order on one background thread, while the other
 * callbacks run on whatever thread the engine uses. Much of the flow depends on shared singletons,
 * such as the user preferences and the remote-display constants, which these callbacks both read
 * and change.
 */
package com.valdeto.desktop.host_module.resp;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.protobuf.InvalidProtocolBufferException;
import com.valdeto.desktop.common_module.common.BaseApplication;
import com.valdeto.desktop.common_module.common.executors.AppExecutor;
import com.valdeto.desktop.common_module.config.Action;
import com.valdeto.desktop.common_module.config.RemoteModuleConstant;
import com.valdeto.desktop.common_module.config.RtcData;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.config.YuvData;
import com.valdeto.desktop.common_module.core.connector.ControlConnector;
import com.valdeto.desktop.common_module.core.connector.ScreenProjectionConnector;
import com.valdeto.desktop.common_module.event.SignalReqEvent;
import com.valdeto.desktop.common_module.event_track.core.tech.TechConstant;
import com.valdeto.desktop.common_module.event_track.core.tech.TechReporterBase;
import com.valdeto.desktop.common_module.mousecursor.CursorDecoder;
import com.valdeto.desktop.common_module.net.request.ProtoHelper;
import com.valdeto.desktop.common_module.net.util.KeyboardCodeUtil;
import com.valdeto.desktop.common_module.net.util.ScreenUtils;
import com.valdeto.desktop.common_module.req.ReqRecapture;
import com.valdeto.desktop.common_module.router.RouteServiceManager;
import com.valdeto.desktop.common_module.router.service.IControlledService;
import com.valdeto.desktop.common_module.router.service.IRemoteControlService;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.host_module.config.RemoteSignalConfig;
import com.valdeto.desktop.host_module.req.ReqDataChannel;
import com.valdeto.desktop.net_service_module.center.core.CenterConnector;
import com.valdeto.module_eventbus.BusProvider;
import com.valdeto.zulerengine.CodecAttribute;
import com.valdeto.zulerengine.CodecCapacity;
import com.valdeto.zulerengine.Constant;
import com.valdeto.zulerengine.DataChannelState;
import com.valdeto.zulerengine.EngineStatus;
import com.valdeto.zulerengine.LiCodeConnectInfo;
import com.valdeto.zulerengine.ToDeskAdapter;
import com.valdeto.zulerengine.ToDeskObserver;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.webrtc.CursorPosition;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoFrame;
import org.webrtc.VideoTrackInfo;

import belvitec.android.todesk.proto.Protocol;
import belvitec.android.todesk.proto.Session;

/**
 * rtc 相关消息反馈
 */
public class RtcRespHandler {

    /**
     * Marked volatile so the double-checked locking in getInstance publishes a fully built object
     * to other threads.
     */
    public static volatile RtcRespHandler instance;

    /**
     * Returns the static single-thread executor below; anything submitted through it runs one task
     * at a time, in submission order.
     */
    public static ExecutorService getExecutor() {
        return executor;
    }

    /**
     * Single-thread pool shared by the connect-stats, period-stats and error callbacks, so an
     * error fallback never overlaps a stats report.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();


    /**
     * Lazily creates the one shared handler. The second null check inside the lock stops two
     * racing threads from each creating an instance.
     */
    public static RtcRespHandler getInstance() {
        if (instance == null) {
            synchronized (RtcRespHandler.class) {
                if (instance == null) {
                    instance = new RtcRespHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Compared with the engine's "IceState" value in onUpdateRtcData; only an exact string match
     * counts as connected.
     */
    public final String iceConnectedState = "2";

    /**
     * Compared with the engine's "ConnType" value; a match labels the link "RU", and anything
     * else, including a missing value, labels it "RP".
     */
    public final String relayConnType = "0";

    /**
     * Minimum gap in onForwardReGet between the stored disconnect time and now before a re-get
     * tears down the control link: 15 * 1000 = 15000 ms.
     */
    public final int reconnectTimeoutMs = 15 * 1000;

    /**
     * Replaces whatever observer the adapter singleton held with a new anonymous one. Calling this
     * twice just swaps in a fresh but identical observer; no callbacks arrive here until it has
     * been called.
     */
    public void registerObserver() {
        ToDeskAdapter.getInstance().setObserver(new ToDeskObserver() {


            @Override
            public void onReport(String room, Map<String, String> map) {
                // Copies the engine's string map into a fresh object-valued map, built through an
                // instance-initializer subclass of HashMap, because the reporter takes Map<String,
                // Object>.
                TechReporterBase.reporter.reportEvent("rtc_link_result", "", new HashMap<String, Object>() {
                    {
                        putAll(map);
                    }
                });
            }

            @Override
            public void onReportConnectStats(String room, final Map<String, String> stats, final boolean enableForwardStats) {
                // Deferred to the shared executor, so the preference reads and the report happen
                // off the engine's callback thread and in order with other queued work.
                getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Defaults describe the client role: the controlled-device count and the
                        // user code. With forward stats enabled, both are replaced by the login
                        // token and user name, and the role becomes "host".
                        String devType = Integer.toString(UserPref.getControlledCount());
                        String devVersion = UserPref.getUserCode();
                        String roleString;
                        if (enableForwardStats) {
                            devType = UserPref.getLoginToken();// 传loginToken，设备token
                            devVersion = UserPref.getUserName(); //传userName，设备号
                            roleString = "host";
                        } else {
                            roleString = "client";
                        }
                        // Final copies are needed because the anonymous map initializer below can
                        // only capture effectively final locals.
                        final String finalDevType = devType;
                        final String finalDevVersion = devVersion;
                        // Writes the room and connection ids straight into the engine-supplied
                        // stats map before it is copied, so the caller's map is changed as well.
                        stats.put("roomId", UserPref.getRoomJoinInfo().getRoom());
                        stats.put("connId", UserPref.getRoomJoinInfo().getConnId());
                        TechReporterBase.reporter.reportEvent("rtc_link_tech", roleString, new HashMap<String, Object>() {
                            {
                                putAll(stats);
                                put("devtype", finalDevType);
                                put("devversion", finalDevVersion);
                            }
                        });
                    }
                });
            }

            @Override
            public void onReportCustomized(String s, Map<String, String> map) {
                // Logs every pair before forwarding the same map unchanged as a "link_process"
                // event.
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    LogX.debugWithTag("RtcRespHandler", "key:" + key + ",value:" + value);
                }
                TechReporterBase.reporter.reportEvent("rtc_link_tech", "link_process", map);

            }

            @Override
            public void onReportPeriodStats(String room, final Map<String, String> stats, final boolean enableForwardStats) {
                // Follows the same role and device-field rules as onReportConnectStats, but adds
                // no room or connection id and reports under a different event name.
                getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        String devType = Integer.toString(UserPref.getControlledCount());
                        String devVersion = UserPref.getUserCode();
                        String roleString;
                        if (enableForwardStats) {
                            devType = UserPref.getLoginToken();// 传loginToken，设备token
                            devVersion = UserPref.getUserName(); //传userName，设备号
                            roleString = "host";
                        } else {
                            roleString = "client";
                        }
                        final String finalDevType = devType;
                        final String finalDevVersion = devVersion;
                        TechReporterBase.reporter.reportEvent("rtc_cycle_tech", roleString, new HashMap<String, Object>() {
                            {
                                putAll(stats);
                                put("devtype", finalDevType);
                                put("devversion", finalDevVersion);
                            }
                        });
                    }
                });
            }

            /**
             * @param adjustScreenQuality 自适应调整码率
             * @param bitrateKbps 码率
             */
            @Override
            public void onChangeResolution(boolean adjustScreenQuality, int bitrateKbps) {
                LogX.i("lmt", "rtcresp onChangeResolution");
                // Forwards both values as given; any resolution or bitrate decision is left to
                // ScreenUtils.
                ScreenUtils.adjustResolution(adjustScreenQuality,bitrateKbps);
            }


            @Override
            public void onUpdateUsedCodec(String room, CodecAttribute attribute) {
                // A null attribute is ignored, so subscribers only ever get a bundle carrying a
                // real codec mode name.
                if(attribute == null){
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("useCodec",attribute.current_mode.name());
                BusProvider.getInstance().post("bus_remote_use_codec",bundle);
            }

            /**
             * 编码器选择结果
             *
             * @param fallback 是否回退到软编码
             * @param result   编码result
             */
            @Override
            public void onEncoderSelect(boolean fallback, final @Nullable VideoCodecInfo result) {

                // Records the encoder in use for the current room. A fallback also notifies
                // subscribers and records "soft". Without a fallback, a null codec info is
                // recorded as "h264", and otherwise the codec's own name is used.
                if (fallback) {
                    BusProvider.getInstance().post(".videoEncoderFallBack", null);
                    ToDeskAdapter.getInstance().setCurEncoderType(UserPref.getRoomJoinInfo().getRoom(), "soft");
                } else {
                    if (result == null) {
                        ToDeskAdapter.getInstance().setCurEncoderType(UserPref.getRoomJoinInfo().getRoom(), "h264");
                    } else {
                        ToDeskAdapter.getInstance().setCurEncoderType(UserPref.getRoomJoinInfo().getRoom(), result.name);
                    }
                }
            }

            @Override
            public void onUpdateRemoteVideoCodecs(String room, List<CodecCapacity> codecs) {
                // Only signals that the remote codec list changed; the list itself is not passed
                // on in the bus event.
                BusProvider.getInstance().post("bus_remote_video_codec", null);
            }


            /**
             * 收到对面的yuv数据，直接渲染。
             * @param cursorPosition 光标数据
             */
            @Override
            public void onVideoFrame(VideoTrackInfo track_info, byte[] y_data, int y_stride,
                                     byte[] u_data, int u_stride, byte[] v_data, int v_stride,
                                     int width, int height,
                                     @Nullable CursorPosition cursorPosition) {
                // Frames missing Y or U planes are dropped before any timing or state changes; the
                // V plane is not checked.
                if (y_data == null || u_data == null) {
                    return;
                }
                // The control-enabled flag acts as a one-shot trigger. It is cleared at once, so
                // first-frame timing runs only for the first frame after someone sets it.
                if (RemoteModuleConstant.getInstance().isControlEnabled()) {
                    RemoteModuleConstant.getInstance().setControlEnabled(false);
                    // The stored first-frame and ICE values hold start timestamps and are
                    // overwritten with elapsed time. For example, a start of 1000 and a current
                    // time of 1800 store 800. Running this twice would subtract from an elapsed
                    // value rather than a timestamp, which is why the flag above is cleared first.
                    long start = LiCodeConnectInfo.getInstance().getFirstFrame();
                    long end = System.currentTimeMillis();
                    LiCodeConnectInfo.getInstance().setFirstFrame(end - start);
                    LiCodeConnectInfo.getInstance().setIceConnected(System.currentTimeMillis() - LiCodeConnectInfo.getInstance().getIceConnected());
                    LiCodeConnectInfo.getInstance().setChannel(1);
                    LogX.i("TAG", "LiCodeConnectInfo: " + LiCodeConnectInfo.getInstance().toString());
                    // The link-result event is sent only when the connect info already holds a
                    // map. Client type 1 is reported as "client", and every other value as "host".
                    if (LiCodeConnectInfo.getInstance().getMap() != null) {
                        TechReporterBase.reporter.reportEvent("rtc_link_tech", "link_result", new HashMap<String, Object>() {
                            {
                                put("clienttype", 1 == UserPref.getClientType() ? "client" : "host");
                                put("loading_time", LiCodeConnectInfo.getInstance().getFirstFrame());
                                put("devtype", UserPref.getControlledCount());
                                put("result_code", "1");
                            }
                        });
                    }
                }
                LogX.i("TAG", "rtc===解码后渲染===1===OnDecodedYUVData  y_data.length===" + y_data.length + ", u_data.length===" + u_data.length);
                // Order matters for readers of the shared state: the status is set, then the
                // latest frame replaces the previous one, then arrival is announced with the frame
                // size.
                RemoteModuleConstant.getInstance().notifyFrameStatus(1);
                RemoteModuleConstant.getInstance().replaceYuvFrame(new YuvData(width, height, y_stride
                        , u_stride, v_stride, y_data, u_data, v_data, 0L, 1, cursorPosition));
                RemoteModuleConstant.getInstance().notifyFrameArrived(width, height, 1);
                // Full-screen is another one-shot flag. The first frame while it is false posts
                // the image-update event, sets the flag, and starts the statistics thread; later
                // frames skip this block.
                if (!RemoteModuleConstant.getInstance().isFullScreen()) {
                    BusProvider.getInstance().post("bus_event_update_image", null);
                    RemoteModuleConstant.getInstance().setFullScreen(true);
                    ControlConnector.getInstance().statisticalThread();
                }
            }

            // Same flow as the planar-array overload, but it takes an I420 buffer with no null
            // check. On the first frame it can also tell the peer that the data channel is
            // supported.
            @Override
            public void onVideoFrame(VideoTrackInfo track_info, VideoFrame.I420Buffer buffer, @Nullable CursorPosition cursorPosition) {
                if (RemoteModuleConstant.getInstance().isControlEnabled()) {
                    RemoteModuleConstant.getInstance().setControlEnabled(false);
                    long start = LiCodeConnectInfo.getInstance().getFirstFrame();
                    long end = System.currentTimeMillis();
                    LiCodeConnectInfo.getInstance().setFirstFrame(end - start);
                    LiCodeConnectInfo.getInstance().setIceConnected(System.currentTimeMillis() - LiCodeConnectInfo.getInstance().getIceConnected());
                    LiCodeConnectInfo.getInstance().setChannel(1);
                    LogX.i("TAG", "LiCodeConnectInfo: " + LiCodeConnectInfo.getInstance().toString());
                    if (LiCodeConnectInfo.getInstance().getMap() != null) {
                        TechReporterBase.reporter.reportEvent("rtc_link_tech", "link_result", new HashMap<String, Object>() {
                            {
                                put("clienttype", 1 == UserPref.getClientType() ? "client" : "host");
                                put("loading_time", LiCodeConnectInfo.getInstance().getFirstFrame());
                                put("devtype", UserPref.getControlledCount());
                                put("result_code", "1");
                            }
                        });

                        // 通知对端支持datachannel
                        if (UserPref.getConnectCount() == UserPref.authLevel) {
                            LogX.i("DataChannelSend","notify controled 0x78");
                            ProtoHelper.getInstance().sendAsync(new ReqDataChannel(true), null);
                        }
                    }
                }

                RemoteModuleConstant.getInstance().notifyFrameStatus(1);

                // add cursor position and update cursor
                RemoteModuleConstant.getInstance().replaceYuvFrame(new YuvData(buffer, 0L, 1, cursorPosition));

                // Size comes from the buffer itself, because this overload receives no separate
                // width or height.
                RemoteModuleConstant.getInstance().notifyFrameArrived(buffer.getWidth(), buffer.getHeight(), 1);
                if (!RemoteModuleConstant.getInstance().isFullScreen()) {
                    LogX.i("RtcRespHandler" , "MyApplicationLike BUS_EVENT_UPDATE_IMAGE");
                    BusProvider.getInstance().post("bus_event_update_image", null);
                    RemoteModuleConstant.getInstance().setFullScreen(true);
                    ControlConnector.getInstance().statisticalThread();
                }

            }

            @Override
            public void onNewVideoTrack(VideoTrackInfo track_info) {
                LogX.i("onNewVideoTrack",
                        "peer_id is "+track_info.getPeer() + " source_id is "+track_info.getSource());
                // Stores the track's peer and source ids on the shared constants and raises
                // pendingFlag for whoever consumes the new track. No frames are touched here.
                RemoteModuleConstant.getInstance().controlId = track_info.getPeer();
                RemoteModuleConstant.getInstance().videoSourceId = track_info.getSource();
                RemoteModuleConstant.getInstance().pendingFlag = true;
            }

            @Override
            public void onError(String room, EngineStatus status) {
                // Runs on the shared executor, so the fallback cannot interleave with a queued
                // stats report. Every status other than RTC_FAILED is ignored.
                getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (status == EngineStatus.RTC_FAILED) {
                            LogX.d("reconnectFlag","RtcRespHandler licode回退");
                            TechReporterBase.reporter.reportEvent("licode_tech", "reforward", null);
                            // Client type 1 takes the full forwarding fallback; every other type
                            // only leaves the room, turns LiCode off and, when screen projection
                            // is connected, switches to its screen-recorder fallback.
                            if (UserPref.getClientType() == 1) {
                                // The params must be set before the link_start report, because
                                // that report copies them back in through getParams().
                                TechConstant.ForwardLinkTech.INSTANCE.setParams(new HashMap<String, String>() {{
                                    put("connType", "1");
                                    put("reforwardType", "1");
                                    put("clientType", "client");
                                    put("devType", String.valueOf(UserPref.getControlledCount()));
                                }});
                                TechReporterBase.reporter.reportEvent("forward_link_tech", "link_start", new HashMap<String, Object>() {{
                                    put("errMsg", "error");
                                    putAll(TechConstant.ForwardLinkTech.INSTANCE.getParams());
                                    put("is_center_op", CenterConnector.centerOpEnable);
                                }});
                                // Start time is stamped and tracking enabled before the room is
                                // left, so the forward-link timing covers the whole switch.
                                TechConstant.ForwardLinkTech.INSTANCE.setStartTime(System.currentTimeMillis());
                                TechConstant.ForwardLinkTech.INSTANCE.setEnabled(true);
                                ToDeskAdapter.getInstance().leaveRoom(UserPref.getRoomJoinInfo().getRoom());
                                // After leaving the room, a recapture request with argument 0 is
                                // sent and LiCode is marked off in the room join info. Other code
                                // reading that flag then sees the switch.
                                ProtoHelper.getInstance().sendAsync(new ReqRecapture(0), null);

                                UserPref.getRoomJoinInfo().setEnableLiCode(false);

                                // The progress observer is optional; when present, it is told 75
                                // for this room.
                                if (Constant.getInstance().progressObserver != null) {
                                    Constant.getInstance().progressObserver.onProgress(room, 1, 75);
                                }
                            } else {
                                ToDeskAdapter.getInstance().leaveRoom(UserPref.getRoomJoinInfo().getRoom());
                                UserPref.getRoomJoinInfo().setEnableLiCode(false);
                                if (ScreenProjectionConnector.getInstance().isConn()) {
                                    ScreenProjectionConnector.getInstance().fallbackScreenRecorder();
                                }
                            }
                        }
                    }
                });

            }

            @Override
            public void onRemoveVideoTrack(VideoTrackInfo track_info) {
            }

            @Override
            public void onUpdateRtcData(String room, Map<String, String> infos, boolean enableForwardStats) {
                // Forward-stats updates are ignored completely; only the direct RTC path feeds the
                // toolbar data.
                if (enableForwardStats) {
                    return;
                }
                for (Map.Entry<String, String> entry : infos.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    LogX.i("RtcRespHandler", "onUpdateRtcData key:" + key + " value:" + value);

                }
                String connType = infos.get("ConnType");
                String iceConnected = infos.get("IceState");
                String recv_delay_ms = infos.get("recv_delay_ms");

                LogX.d("SSSS", " RTC: " + iceConnected + ",conntype=" + connType);
                // Reuses the shared RtcData when one exists. A new one is stored only inside the
                // connected branch, so with any other ICE state it is simply dropped.
                RtcData rtcData = RemoteModuleConstant.getInstance().getRtcData();
                if (rtcData == null) {
                    rtcData = new RtcData();
                }
                if (iceConnectedState.equals(iceConnected)) {
                    rtcData.setReceivedFrames(infos.get("recv_fps"));

                    String recv_rate = infos.get("recv_rate");
                    if (recv_rate != null) {
                        // The received rate is divided by 1000 using integer division, so
                        // "2500999" becomes "2500". A missing rate leaves the previous net speed
                        // in place.
                        long rate = Long.parseLong(recv_rate);
                        rate = rate / 1000;
                        rtcData.setNetSpeed(String.valueOf(rate));
                    }
                    // Received bytes are reset to 0 and the toolbar shown on every connected
                    // update, whatever the previous values were.
                    rtcData.setReceivedBytes(0L);
                    rtcData.setToolbarState(true);
                    if (relayConnType.equals(connType)) {
                        rtcData.setConnType("RU");
                    } else {
                        rtcData.setConnType("RP");
                    }
                    // Delay is updated only when the engine supplied it; otherwise the previous
                    // value stays.
                    if(recv_delay_ms != null){
                        rtcData.setDelayTime(Long.parseLong(recv_delay_ms));
                    }
                    RemoteModuleConstant.getInstance().setRtcData(rtcData);
                    LogX.d("SSSS ", "RTC: " + rtcData.toString());
                    // Listeners learn of new data only through this broadcast, which carries no
                    // extras; they must read RemoteModuleConstant's RtcData themselves.
                    Intent intent = new Intent(Action.ACTION_RTC_DATA_UPDATE);
                    BaseApplication.getInstance().sendBroadcast(intent);
                }
            }

            @Override
            public void onDataChannelMessage(String room, ByteBuffer message, boolean binary) {
                LogX.i("RtcRespHandler","onDataChannelMessage=" + (message == null));
                if(null == message){
                    return;
                }

                // The array is sized from the buffer's capacity and filled by a relative bulk get,
                // which moves the buffer's position forward.
                byte[] byteBuffer = new byte[message.capacity()];
                message.get(byteBuffer);

                // 输入事件处理
                try {
                    // The same bytes are parsed twice, first as client-to-host input and then as
                    // host-to-client signalling. Each parse has its own try, so a failure in one
                    // does not stop the other. A null result is turned into the same exception the
                    // parser throws.
                    Session.ClientToHost result = Session.ClientToHost.parseFrom(byteBuffer);
                    if (result == null) {
                        throw new InvalidProtocolBufferException("result is null");
                    }
                    // Copies the repeated point events so that the single pointer event can be
                    // appended. For example, two point events plus a pointer event give three
                    // events.
                    List pev = new ArrayList<>(result.getPointsEventList());
                    if (pev == null || pev.size() == 0) {
                        pev = new ArrayList<>();
                    }
                    LogX.i("RtcRespHandler","hasPointer="+result.hasPointerEvent()+",eventList.size="+pev.size());
                    // The controlled-side service is looked up by route path for every message. If
                    // it is not found, the pointer events are dropped without error.
                    IControlledService service = RouteServiceManager.findProviderByPath(IControlledService.class, "/controlled_module/service/controlled");
                    // The service gets events when a pointer event is present, or when only point
                    // events came; an empty list with no pointer event is never sent.
                    if(result.hasPointerEvent()){
                        pev.add(result.getPointerEvent());
                        if (service != null) {
                            service.setPointerEvents(pev);
                        }
                    } else if(pev.size() > 0){
                        if (service != null) {
                            service.setPointerEvents(pev);
                        }
                    }

                    if(result.hasKeyEvent()){
                        Protocol.KeyEvent keyEvent = result.getKeyEvent();
                        // Stays -1 if the USB-to-Android lookup throws, and a -1 key code is never
                        // posted. The meta state and type flag are still built either way.
                        int keycode = -1;
                        try {
                            keycode = KeyboardCodeUtil.findAndroidByUsb(keyEvent.getKeycode());
                            LogX.i("RtcRespHandler","hasKeyevent keycode="+keycode);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        int metaState = 0;
                        // Flag bit 2 sets metaState to its fixed value, and bit 1 ORs in 0x40. For
                        // example, flags 3 give 2097152 | 0x40. Bit 8 becomes the boolean
                        // KEY_CODE_TYPE.
                        if((keyEvent.getFlags() & 2) == 2){
                            metaState = 2097152;
                            LogX.i("RtcRespHandler","小键盘锁定");
                        }
                        if ((keyEvent.getFlags() & 1) == 1) {
                            metaState |= 0x40;
                            LogX.i("RtcRespHandler","大写锁定");
                        }

                        Bundle bundle = new Bundle();
                        bundle.putInt("KEY_CODE", keycode);
                        bundle.putInt("KEY_META_STATE", metaState);
                        bundle.putBoolean("KEY_CODE_TYPE", (keyEvent.getFlags()
                                & 8) == 8);
                        if(keycode != -1){
                            BusProvider.getInstance().post(Action.BUS_KEY_EVENT, bundle);
                        }
                    }else  if(result.hasTextEvent()){
                        String data = result.getTextEvent().getData().toStringUtf8();
                        LogX.i("cstestKey","hasTextEvent textevent="+data);
                        Bundle bundle = new Bundle();
                        bundle.putString("KEY_TEXT_VALUE",data);
                        BusProvider.getInstance().post(Action.BUS_TEXT_EVENT,bundle);
                    }

                    // Every message that parses as client-to-host is also posted, whole, for the
                    // clipboard signal, whether or not it carried any input.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("result", result);
                    BusProvider.getInstance().post(".connectClipboardSignal", bundle);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }

                // 信令事件处理：只处理信令事件的控制
                try {
                    Session.HostToClient result = Session.HostToClient.parseFrom(byteBuffer);
                    if (result == null) {
                        throw new InvalidProtocolBufferException("result is null");
                    }

                    if(result.hasCursorShape()){
                        Protocol.CursorShape cursorShape = result.getCursorShape();
                        // Decoding and logging the cursor shape is moved to the IO executor so the
                        // data-channel callback does not wait on it.
                        AppExecutor.INSTANCE.runInIO(() -> logCursorShape(cursorShape));
                    }

                    // Audio packets, black-screen results and block results each become a signal
                    // request with their own status code (3016, 3017, 3018). All three share the
                    // parsed message, so one message can trigger several requests.
                    if(result.hasAudioPacket()){
                        RemoteSignalConfig.Companion.getInstance().onReq(SignalReqEvent.Companion.create(builder -> {
                            builder.setReqStatus(3016);
                            builder.setHostToClient(result);
                            return null;
                        }));
                    }

                    if(result.hasBlackscreenResultEvent()){
                        RemoteSignalConfig.Companion.getInstance().onReq(SignalReqEvent.Companion.create(builder -> {
                            builder.setReqStatus(3017);
                            builder.setHostToClient(result);
                            return null;
                        }));
                    }

                    if(result.hasBlockResultEvent()){
                        RemoteSignalConfig.Companion.getInstance().onReq(SignalReqEvent.Companion.create(builder -> {
                            builder.setReqStatus(3018);
                            builder.setHostToClient(result);
                            return null;
                        }));
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }

            }

            // Always returns null; it only logs, and only for cursor shapes that CursorDecoder
            // does not report as empty.
            private Object logCursorShape(Protocol.CursorShape cursorShape) {
                if (!CursorDecoder.isEmptyShape(cursorShape)) {
                    LogX.i("cursor_shape", "MouseCursor is " + CursorDecoder.INSTANCE.decode(cursorShape));
                }
                return null;
            }

            @Override
            public void onForwardReGet(String room) {
                LogX.d("RtcRespHandlerTag", "onForwardReGet,   getClientType = " + UserPref.getClientType());

                // While the remote-control service reports that it is controlling, the re-get is
                // skipped entirely, and neither verified nor signed is touched.
                IRemoteControlService svc = RouteServiceManager.findProviderByPath(IRemoteControlService.class, "/host_module/service/remoteService");
                if (null != svc && svc.isControlling()) {
                    LogX.d("RtcRespHandlerTag", "====>>  扩展屏或镜像屏，不走reget逻辑");
                    return;
                }

                // An unverified state disconnects the control link at once. A verified state does
                // so only when at least 15000 ms have passed since the stored disconnect time: 10
                // s returns early, while 20 s disconnects.
                if (!UserPref.isVerified()) {
                    ControlConnector.getInstance().disconnectTdControl();
                    // After a disconnect, verified is set and the heartbeat time is reset to now,
                    // so the next re-get within 15 s returns early.
                    UserPref.setVerified(true);
                    UserPref.setHeartbeatTime(System.currentTimeMillis());
                } else {
                    long disconnectTime = UserPref.getLongValues();
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - disconnectTime < reconnectTimeoutMs) {
                        return;
                    }
                    ControlConnector.getInstance().disconnectTdControl();
                    UserPref.setVerified(true);
                    UserPref.setHeartbeatTime(System.currentTimeMillis());
                }
                // Reached on both disconnect paths but not on the early return, so signed is set
                // only when a disconnect actually happened.
                UserPref.setSigned(true);

            }

            @Override
            public void onDataChannelReadyForSend(String room, boolean isReady) {

            }

            @Override
            public void onDataChannelSuggestFragmentSize(String room, int fragmentSizeSuggest) {

            }

            @Override
            public void onUpdateDataChannelState(String room, DataChannelState newState, boolean isServer) {
                LogX.i("DataChannelSend","onUpdateDataChannelState="+newState.name());
                // A two-state switch on the connect count. If it equals protocolVersion and the
                // channel is not connected, it drops back to authLevel; if it equals authLevel and
                // the channel is connected, it moves to protocolVersion. The first branch needs a
                // disconnected channel and the second a connected one, so a single call never
                // fires both.
                boolean isConnected = DataChannelState.kConnected.equals(newState);
                if(UserPref.getConnectCount() == UserPref.protocolVersion && !isConnected){
                    UserPref.setConnectCount(UserPref.authLevel);
                }

                if(UserPref.getConnectCount() == UserPref.authLevel && isConnected){
                    UserPref.setConnectCount(UserPref.protocolVersion);
                    LogX.i("DataChannelSend","SUPPORT_DATA_CHANNEL_CONNECTED");
                }
            }

            @Override
            public void onLocalInputAudioLevel(String s, int i) {
                // Local and remote levels share one bus topic; subscribers use the isLocal flag to
                // tell them apart.
                Bundle bundle = new Bundle();
                bundle.putBoolean("isLocal",true);
                bundle.putInt("audioLevel",i);
                BusProvider.getInstance().post("bus_voip_audio_change",bundle);
                LogX.i("csaudio","onLocalInputAudioLevel room="+s+",audioLevel="+i);
            }

            @Override
            public void onRemoteOutputAudioLevel(String s, int i) {
                // Mirrors onLocalInputAudioLevel with isLocal false, passing the engine's level
                // value unchanged.
                Bundle bundle = new Bundle();
                bundle.putBoolean("isLocal",false);
                bundle.putInt("audioLevel",i);
                BusProvider.getInstance().post("bus_voip_audio_change",bundle);
                LogX.i("csaudio","onRemoteOutputAudioLevel room="+s+",audioLevel="+i);
            }


        });
    }
}
