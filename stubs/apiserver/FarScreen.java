// Stand-in for the far device's screen, which can't be had here: after a right password, FarDevice
// joins the link's room at the room server (SignalServer) through the app's own room client, as a
// presenter publishing one P2P video stream; a viewer's subscription ("publish_me") gets an offer
// from a publishing ToDeskPeerconnection, and answer and candidates come back the same way. Its
// frames are plain grey I420 images of the screen's size, one every 200 ms, that the WebRTC
// stand-in hands to the viewer's track (the app's RtcRespHandler frame callbacks). Its room client retries a
// connect that fails on a thread of its own, and connects again once those retries have run out.
package apiserver;

import android.os.HandlerThread;

import com.valdeto.desktop.common_module.common.BaseApplication;
import com.valdeto.zulerengine.SignalClient;
import com.valdeto.zulerengine.ToDeskPeerconnection;
import com.valdeto.zulerengine.ToDeskSignalObserver;
import com.valdeto.zulerengine.TodeskRtcObserver;
import com.valdeto.zulerengine.model.PublishReq;
import com.valdeto.zulerengine.model.RemoteSDPInfo;
import com.valdeto.zulerengine.model.RoomJoinInfo;

import org.json.JSONObject;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.JavaI420Buffer;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSource;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.webrtc.bridge.EglBaseFactory;

class FarScreen {
    private final EglBase egl = EglBaseFactory.createDefaultEglBase();
    private final PeerConnectionFactory factory;
    private final VideoSource source;
    private final MediaStream stream;
    private final SignalClient signal;
    private final Map<String, ToDeskPeerconnection> peers = new HashMap<>();
    private final ScheduledExecutorService frames = Executors.newSingleThreadScheduledExecutor();
    /** The room client's own thread, where it retries a connect that failed (as the app's room gives it one). */
    private final HandlerThread signalThread = new HandlerThread("far-signal");

    FarScreen(String signalAddress, String room, int width, int height) {
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(BaseApplication.getInstance())
                .createInitializationOptions());
        factory = PeerConnectionFactory.builder()
                .setVideoEncoderFactory(new DefaultVideoEncoderFactory(egl.getEglBaseContext(), true, false))
                .setVideoDecoderFactory(new DefaultVideoDecoderFactory(null)).createPeerConnectionFactory();
        source = factory.createVideoSource(true);
        stream = factory.createLocalMediaStream("src0");
        stream.addTrack(factory.createVideoTrack("src0", source));
        RoomJoinInfo info = new RoomJoinInfo();
        info.setEcAddress(signalAddress);
        info.setRoom(room);
        info.setUserName("far");
        info.setRole("presenter");
        info.setP2p(true);
        signal = new SignalClient(info, observer(ToDeskSignalObserver.class, this::onSignal));
        signal.setHandlerThread(signalThread);
        signal.connect();
        frames.scheduleAtFixedRate(() -> {
            JavaI420Buffer image = JavaI420Buffer.allocate(width, height);
            for (java.nio.ByteBuffer plane : new java.nio.ByteBuffer[] {image.getDataY(), image.getDataU(), image.getDataV()}) {
                while (plane.hasRemaining()) plane.put((byte) 0x80);
            }
            source.getCapturerObserver().onFrameCaptured(new VideoFrame(image, 0, System.nanoTime()));
        }, 200, 200, TimeUnit.MILLISECONDS);
    }

    private synchronized void onSignal(String event, Object[] args) throws Exception {
        if (event.equals("onConnected")) {
            PublishReq req = new PublishReq();
            req.video = true;
            req.label = "src0";
            req.state = "p2p";
            signal.publishP2P(req, ack -> { });
        } else if (event.equals("onForwardReget")) { // its retries ran out: the device connects again, as it stays in the room
            signal.connect();
        } else if (event.equals("onPublishMe")) {
            String viewer = (String) args[0];
            long streamId = (Long) args[1];
            ToDeskPeerconnection pc = new ToDeskPeerconnection(BaseApplication.getInstance(), egl, factory,
                    observer(TodeskRtcObserver.class, (name, a) -> {
                        if (name.equals("onIceCandidate")) {
                            IceCandidate c = (IceCandidate) a[1];
                            signal.sendP2PCandidate(new JSONObject().put("sdpMLineIndex", c.sdpMLineIndex)
                                    .put("sdpMid", c.sdpMid).put("candidate", c.sdp), streamId, viewer);
                        }
                    }), viewer + streamId, true, null, stream, new HashMap<>());
            peers.put(viewer + streamId, pc);
            pc.createOffer(false);
            SessionDescription offer = null;
            for (int i = 0; i < 60 && offer == null; i++) offer = pc.getLocalSdp(); // each call waits half a second at most for the offer being made
            signal.sendP2PSdp(offer.description, streamId, viewer, "offer");
        } else if (event.equals("onP2PMessage")) {
            RemoteSDPInfo message = (RemoteSDPInfo) args[0];
            ToDeskPeerconnection pc = peers.get(message.peerSocket + message.stremId);
            if (pc == null) return;
            if ("answer".equals(message.msg.getString("type"))) {
                pc.setRemoteSdp(new SessionDescription(SessionDescription.Type.ANSWER, message.msg.getString("sdp")));
            } else if ("candidate".equals(message.msg.getString("type"))) {
                JSONObject c = message.msg.getJSONObject("candidate");
                pc.addRemoteIceCandidate(new IceCandidate(c.getString("sdpMid"), c.getInt("sdpMLineIndex"), c.getString("candidate")));
            }
        }
    }

    synchronized void close() {
        frames.shutdownNow();
        signal.disconnect();
        signalThread.quitSafely();
        for (ToDeskPeerconnection pc : peers.values()) pc.destroy(false);
    }

    interface Call {
        void on(String name, Object[] args) throws Exception;
    }

    /** An observer of that interface that hands each call to the given one by name (no answer). */
    static <T> T observer(Class<T> type, Call call) {
        return type.cast(Proxy.newProxyInstance(FarScreen.class.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (method.getName().equals("equals")) return proxy == args[0];
            if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
            if (method.getName().equals("toString")) return type.getSimpleName();
            call.on(method.getName(), args == null ? new Object[0] : args);
            return null;
        }));
    }
}
