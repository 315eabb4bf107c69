package com.valdeto.zulerengine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.JavaI420Buffer;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.NativeAndroidExternalAudioSource;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

import com.valdeto.zulerengine.model.IceServer;
import com.valdeto.zulerengine.model.SendStatus;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.webrtc.bridge.EglBaseFactory;

/** A publisher and a subscriber connection, joined by relaying their SDP and candidates as the room's signaling does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToDeskPeerconnectionTest {
    private PeerConnectionFactory factory;
    private EglBase eglBase;
    private ToDeskPeerconnection publisher;
    private ToDeskPeerconnection subscriber;
    private final BlockingQueue<Object[]> publisherEvents = new LinkedBlockingQueue<>();
    private final BlockingQueue<Object[]> subscriberEvents = new LinkedBlockingQueue<>();

    @Before
    public void setUp() {
        Application context = RuntimeEnvironment.getApplication();
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(context).createInitializationOptions());
        eglBase = EglBaseFactory.createDefaultEglBase();
        factory = PeerConnectionFactory.builder()
                .setVideoEncoderFactory(new DefaultVideoEncoderFactory(eglBase.getEglBaseContext(), true, false))
                .setVideoDecoderFactory(new DefaultVideoDecoderFactory(null))
                .createPeerConnectionFactory();
    }

    @After
    public void tearDown() {
        if (publisher != null) publisher.destroy(false);
        if (subscriber != null) subscriber.destroy(false);
    }

    /** Records every observer call as {name, args...}; candidates are relayed to the other end. */
    private TodeskRtcObserver observer(BlockingQueue<Object[]> events, boolean isPublisher) {
        return (TodeskRtcObserver) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {TodeskRtcObserver.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onIceCandidate")) {
                        (isPublisher ? subscriber : publisher).addRemoteIceCandidate((IceCandidate) args[1]);
                    }
                    Object[] event = new Object[(args == null ? 0 : args.length) + 1];
                    event[0] = method.getName();
                    if (args != null) System.arraycopy(args, 0, event, 1, args.length);
                    events.add(event);
                    return null;
                });
    }

    /** Waits for an event of that name (and second argument); earlier events stay for later waits. */
    private static Object[] await(BlockingQueue<Object[]> events, String name, Object secondArg) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            for (Object[] event : events) {
                if (event[0].equals(name) && (secondArg == null || secondArg.equals(event[2]))) {
                    events.remove(event);
                    return event;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + name);
    }

    private void connect(MediaStream localStream) throws InterruptedException {
        Map<String, Object> config = new HashMap<>();
        config.put("enableDataChannel", 1);
        Application context = RuntimeEnvironment.getApplication();
        publisher = new ToDeskPeerconnection(context, eglBase, factory, observer(publisherEvents, true), "pub", true,
                null, localStream, config);
        subscriber = new ToDeskPeerconnection(context, eglBase, factory, observer(subscriberEvents, false), "sub", false,
                null, null, config);
        publisher.createOffer(false);
        SessionDescription offer = publisher.getLocalSdp();
        assertNotNull(offer);
        subscriber.setRemoteSdp(offer);
        subscriber.createAnswer();
        SessionDescription answer = subscriber.getLocalSdp();
        assertEquals(SessionDescription.Type.ANSWER, answer.type);
        publisher.setRemoteSdp(answer);
        await(publisherEvents, "onUpdateDataChannelState", DataChannelState.kConnected);
        await(subscriberEvents, "onUpdateDataChannelState", DataChannelState.kConnected);
    }

    @Test
    public void dataChannelCarriesTheBytesSentBetweenPublisherAndSubscriber() throws Exception {
        connect(null);
        BlockingQueue<SendStatus> acks = new LinkedBlockingQueue<>();
        byte[] sent = {1, 2, 3, 42, -1};
        publisher.sendRemoteControl(ByteBuffer.wrap(sent), acks::add);
        assertEquals(SendStatus.SUCCESS, acks.poll(5, TimeUnit.SECONDS));
        ByteBuffer received = (ByteBuffer) await(subscriberEvents, "onDataChannelMessage", null)[2];
        byte[] bytes = new byte[received.remaining()];
        received.get(bytes);
        assertArrayEquals(sent, bytes);

        // and back, over the channel the subscriber was handed
        subscriber.sendRemoteControl(ByteBuffer.wrap(new byte[] {7}), acks::add);
        assertEquals(SendStatus.SUCCESS, acks.poll(5, TimeUnit.SECONDS));
        ByteBuffer back = (ByteBuffer) await(publisherEvents, "onDataChannelMessage", null)[2];
        assertEquals(7, back.get(0));
    }

    @Test
    public void sendingBeforeConnectingFails() throws Exception {
        Map<String, Object> config = new HashMap<>();
        config.put("enableDataChannel", 1);
        publisher = new ToDeskPeerconnection(RuntimeEnvironment.getApplication(), eglBase, factory,
                observer(publisherEvents, true), "pub", true, null, null, config);
        BlockingQueue<SendStatus> acks = new LinkedBlockingQueue<>();
        publisher.sendRemoteControl(ByteBuffer.wrap(new byte[] {1}), acks::add);
        assertEquals(SendStatus.FAILURE, acks.poll(5, TimeUnit.SECONDS));
        assertEquals(-1, publisher.sendDataByFileTransport(ByteBuffer.wrap(new byte[] {1})));
    }

    @Test
    public void subscriberReceivesThePublishedVideoFrames() throws Exception {
        MediaStream stream = factory.createLocalMediaStream("local");
        VideoSource source = factory.createVideoSource(true);
        VideoTrack track = factory.createVideoTrack("screen", source);
        stream.addTrack(track);
        connect(stream);
        VideoTrack remote = (VideoTrack) await(subscriberEvents, "onAddVideoTrack", null)[2];
        assertEquals("screen", remote.id());
        BlockingQueue<VideoFrame> frames = new LinkedBlockingQueue<>();
        remote.addSink(frames::add);

        JavaI420Buffer buffer = JavaI420Buffer.allocate(4, 2);
        buffer.getDataY().put(0, (byte) 200);
        source.getCapturerObserver().onFrameCaptured(new VideoFrame(buffer, 0, 1000));
        VideoFrame frame = frames.poll(5, TimeUnit.SECONDS);
        assertNotNull(frame);
        assertEquals(4, frame.getRotatedWidth());
        assertEquals((byte) 200, frame.getBuffer().toI420().getDataY().get(0));
        assertTrue(remote.enabled());
    }

    @Test
    public void subscriberGetsTheLevelOfThePublishedAudio() throws Exception {
        MediaStream stream = factory.createLocalMediaStream("local");
        NativeAndroidExternalAudioSource source = factory.createExternalAudioSource();
        stream.addTrack(factory.createAudioTrack("capture", source));
        connect(stream);
        subscriber.enableRemoteAudio(true);
        ByteBuffer pcm = ByteBuffer.allocateDirect(4).order(ByteOrder.LITTLE_ENDIAN);
        pcm.putShort((short) 1000).putShort((short) -3000);
        source.onData(pcm, 16, 48000, 1, 2);
        // the subscriber polls its stats every 2 s and reports the remote audio's level
        int level = 0;
        long end = System.currentTimeMillis() + 10_000;
        while (level != 3000 && System.currentTimeMillis() < end) {
            level = (Integer) await(subscriberEvents, "onUpdateOutputAudioLevel", null)[3];
        }
        assertEquals(3000, level);
    }

    @Test
    public void aTurnOverTlsServerIsGivenItsUsernameAndPassword() {
        IceServer turns = new IceServer();
        turns.url = "turns:relay.example.com:443?transport=tcp";
        turns.username = "relay-user";
        turns.credential = "relay-pass";
        publisher = new ToDeskPeerconnection(RuntimeEnvironment.getApplication(), eglBase, factory,
                observer(publisherEvents, true), "pub", true, Collections.singletonList(turns), null, new HashMap<>());
        PeerConnection.IceServer configured = publisher.iceServers.get(0);
        assertEquals("relay-user", configured.username);
        assertEquals("relay-pass", configured.password);
    }
}
