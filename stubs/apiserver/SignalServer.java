// Stand-in for the room (signaling) server that the app's SignalClient joins over Socket.IO, which
// can't be had here. Served by netty-socketio on loopback: a client joins the room named in its
// query, gets "connected" with the room's id, its own id and the streams published there; a
// "publish" is acked with a new stream id and announced to the others ("onAddStream"); a
// "subscribe" asks the stream's publisher to publish to the subscriber ("publish_me"); and
// "streamMessageP2P" (SDP, candidates) is passed to the peer it names as "stream_message_p2p".
// A stream published with state "erizo" goes through the server as an SFU ("erizo"), with peer
// connections of its own (the WebRTC stand-in, in this process): the publish is acked with the stream
// id, the erizo id and a connection id, and announced to the whole room, its publisher too; the
// publisher's offer ("connectionMessage") is answered ("connection_message_erizo"). A subscriber of it
// gets an offer from a new connection of the server's carrying the publisher's track (once the server
// holds it) and a data channel whose messages are passed to the publisher's channel and back; once the
// subscriber has answered, the publisher is told "sub_ready" (it starts its capture then).
package apiserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.protocol.EngineIOVersion;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoTrack;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class SignalServer {
    private SocketIOServer server;
    private int port;
    /** Stream ids past 32 bits: the app takes the id in a publish ack as a long. */
    private final AtomicLong nextStreamId = new AtomicLong(1L << 32);
    /** Published streams: id to the stream's description, with "room" and "owner" (a client id). */
    private final Map<Long, Map<String, Object>> streams = new ConcurrentHashMap<>();
    /** Ids of the clients whose link is open (see the connect listener). */
    private final Set<String> opening = ConcurrentHashMap.newKeySet();
    private static final String ERIZO_ID = "erizo";
    /** The SFU's ends: publishers' and subscribers' connections by connection id. */
    private final Map<String, Erizo> erizos = new ConcurrentHashMap<>();
    private PeerConnectionFactory factory;

    /** Listens on 127.0.0.1 at a free port; returns it. */
    public int start() throws Exception {
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        server = new SocketIOServer(config);
        server.addConnectListener(client -> {
            // a v4 client is handed here once its link opens, before its namespace's CONNECT is answered (what it
            // is sent then reaches it garbled), and again once that is answered: it joins its room then
            if (client.getEngineIOVersion() == EngineIOVersion.V4 && opening.add(id(client))) return;
            String room = room(client);
            synchronized (streams) { // a stream published meanwhile is either listed here or announced, not both
                client.joinRoom(room);
                List<Map<String, Object>> inRoom = new ArrayList<>();
                for (Map<String, Object> s : streams.values()) {
                    if (room.equals(s.get("room"))) inRoom.add(visible(s));
                }
                Map<String, Object> setting = new LinkedHashMap<>();
                setting.put("id", room);
                setting.put("clientId", id(client));
                setting.put("streams", inRoom);
                client.sendEvent("connected", msg(setting));
            }
        });
        server.addDisconnectListener(client -> {
            opening.remove(id(client));
            streams.values().removeIf(s -> {
                if (!id(client).equals(s.get("owner"))) return false;
                server.getRoomOperations(room(client)).sendEvent("onRemoveStream", msg(Map.of("id", s.get("id"))));
                return true;
            });
            erizos.values().removeIf(e -> e.client == client && e.close());
        });
        server.addEventListener("publish", Map.class, (client, data, ack) -> {
            Map<String, Object> stream = new LinkedHashMap<>(options(data));
            long id = nextStreamId.getAndIncrement();
            stream.put("id", id);
            stream.put("p2p", true);
            stream.put("room", room(client));
            stream.put("owner", id(client));
            Erizo publisher = null;
            if (ERIZO_ID.equals(stream.get("state"))) {
                stream.put("p2p", false);
                publisher = new Erizo(client, stream, null);
                erizos.put(publisher.connectionId, publisher);
            }
            synchronized (streams) {
                streams.put(id, stream);
                if (publisher != null) { // announced to its publisher too, which knows it by the acked id
                    ack.sendAckData(id, ERIZO_ID, publisher.connectionId);
                    server.getRoomOperations(room(client)).sendEvent("onAddStream", msg(visible(stream)));
                    return;
                }
                ack.sendAckData(id);
                server.getRoomOperations(room(client)).sendEvent("onAddStream", client, msg(visible(stream)));
            }
        });
        server.addEventListener("subscribe", Map.class, (client, data, ack) -> {
            Map<String, Object> stream = streams.get(((Number) options(data).get("streamId")).longValue());
            Erizo publisher = stream == null ? null : erizos.get(String.valueOf(stream.get("connectionId")));
            if (publisher != null) {
                Erizo subscriber = new Erizo(client, stream, publisher);
                erizos.put(subscriber.connectionId, subscriber);
                ack.sendAckData(true, subscriber.connectionId, ERIZO_ID);
                subscriber.offer();
                return;
            }
            ack.sendAckData(stream != null);
            SocketIOClient owner = stream == null ? null : client(stream.get("owner"));
            if (owner != null) {
                owner.sendEvent("publish_me", msg(Map.of("streamId", stream.get("id"), "peerSocket", id(client))));
            }
        });
        server.addEventListener("streamMessageP2P", Map.class, (client, data, ack) -> {
            Map<String, Object> options = options(data);
            SocketIOClient peer = client(options.get("peerSocket"));
            if (peer != null) {
                peer.sendEvent("stream_message_p2p", msg(Map.of("peerSocket", id(client),
                        "streamId", options.get("streamId"), "msg", options.get("msg"))));
            }
            ack.sendAckData();
        });
        server.addEventListener("connectionMessage", Map.class, (client, data, ack) -> {
            Map<String, Object> options = options(data);
            Erizo erizo = erizos.get(String.valueOf(options.get("connectionId")));
            if (erizo != null && options.get("msg") instanceof Map) erizo.onMessage((Map<?, ?>) options.get("msg"));
            ack.sendAckData();
        });
        server.start();
        return port;
    }

    /** The address the app joins rooms at (RoomJoinInfo's ecAddress). */
    public String address() {
        return "http://127.0.0.1:" + port;
    }

    public void stop() {
        if (server != null) server.stop();
    }

    private static String room(SocketIOClient client) {
        String room = client.getHandshakeData().getSingleUrlParam("room");
        return room == null ? "" : room;
    }

    private static String id(SocketIOClient client) {
        return client.getSessionId().toString();
    }

    private SocketIOClient client(Object id) {
        try {
            return id == null ? null : server.getClient(java.util.UUID.fromString(id.toString()));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> options(Map<?, ?> data) {
        Object options = data.get("options");
        return options instanceof Map ? (Map<String, Object>) options : new LinkedHashMap<>();
    }

    /** A stream as the room shows it (without the server's own bookkeeping). */
    private static Map<String, Object> visible(Map<String, Object> stream) {
        Map<String, Object> copy = new LinkedHashMap<>(stream);
        copy.remove("room");
        copy.remove("owner");
        copy.remove("connectionId");
        return copy;
    }

    private static Map<String, Object> msg(Object body) {
        return Map.of("msg", body);
    }

    private synchronized PeerConnectionFactory factory() {
        if (factory == null) {
            try {
                factory = PeerConnectionFactory.builder().createPeerConnectionFactory();
            } catch (IllegalStateException e) { // WebRTC not set up in this process yet
                PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(null).createInitializationOptions());
                factory = PeerConnectionFactory.builder().createPeerConnectionFactory();
            }
        }
        return factory;
    }

    /**
     * One connection of the SFU: a publisher's (it answers the publisher's offer and takes its track and
     * data channel) or a subscriber's (it offers the publisher's track and a data channel of its own).
     */
    private class Erizo implements PeerConnection.Observer, SdpObserver, DataChannel.Observer {
        final String connectionId = UUID.randomUUID().toString();
        final SocketIOClient client;
        final Map<String, Object> stream;
        /** The publisher's end, for a subscriber's. */
        final Erizo publisher;
        final PeerConnection pc;
        final List<Erizo> subscribers = new CopyOnWriteArrayList<>();
        DataChannel channel;
        VideoTrack track;

        Erizo(SocketIOClient client, Map<String, Object> stream, Erizo publisher) {
            this.client = client;
            this.stream = stream;
            this.publisher = publisher;
            stream.putIfAbsent("connectionId", connectionId);
            pc = factory().createPeerConnection(new PeerConnection.RTCConfiguration(new ArrayList<>()), this);
        }

        /** A subscriber's end offers the publisher's track, once the server holds it, and a data channel. */
        void offer() {
            channel = pc.createDataChannel("erizo", new DataChannel.Init());
            channel.registerObserver(this);
            synchronized (publisher) {
                publisher.subscribers.add(this);
                if (publisher.track != null) offerTrack();
            }
        }

        void offerTrack() {
            pc.addTrack(publisher.track, List.of("erizo" + stream.get("id")));
            pc.createOffer(this, null);
        }

        void onMessage(Map<?, ?> msg) {
            String type = String.valueOf(msg.get("type"));
            if (type.equals("offer") || type.equals("answer")) {
                pc.setRemoteDescription(this, new SessionDescription(SessionDescription.Type.fromCanonicalForm(type), (String) msg.get("sdp")));
            }
            if (type.equals("offer")) {
                pc.createAnswer(this, null);
                synchronized (this) {
                    boolean held = track != null;
                    for (RtpReceiver receiver : pc.getReceivers()) {
                        if (receiver.track() instanceof VideoTrack) track = (VideoTrack) receiver.track();
                    }
                    if (!held && track != null) subscribers.forEach(Erizo::offerTrack); // those that waited for it
                }
            } else if (type.equals("answer") && publisher != null) {
                publisher.tell("sub_ready", Map.of());
            } else if (type.equals("candidate") && msg.get("candidate") instanceof Map) {
                Map<?, ?> c = (Map<?, ?>) msg.get("candidate");
                pc.addIceCandidate(new IceCandidate(String.valueOf(c.get("sdpMid")), ((Number) c.get("sdpMLineIndex")).intValue(),
                        String.valueOf(c.get("candidate"))));
            }
        }

        /** Sends an erizo message of this connection to its client. */
        void tell(String type, Map<String, Object> fields) {
            Map<String, Object> evt = new LinkedHashMap<>(fields);
            evt.put("type", type);
            client.sendEvent("connection_message_erizo", msg(Map.of("connectionId", connectionId, "info", 0, "evt", evt)));
        }

        boolean close() {
            pc.close();
            return true;
        }

        @Override
        public void onCreateSuccess(SessionDescription sdp) {
            pc.setLocalDescription(this, sdp);
            tell(sdp.type.canonicalForm(), Map.of("sdp", sdp.description));
        }

        @Override
        public void onIceCandidate(IceCandidate candidate) {
            tell("candidate", Map.of("sdpMid", candidate.sdpMid, "sdpMLineIndex", candidate.sdpMLineIndex, "candidate", candidate.sdp));
        }

        @Override
        public void onDataChannel(DataChannel dataChannel) {
            channel = dataChannel;
            channel.registerObserver(this);
        }

        /** A message on one end's channel goes to the other end(s) of the stream. */
        @Override
        public void onMessage(DataChannel.Buffer buffer) {
            for (Erizo other : publisher == null ? subscribers : List.of(publisher)) {
                if (other.channel != null) other.channel.send(new DataChannel.Buffer(buffer.data.duplicate(), buffer.binary));
            }
        }

        @Override public void onSetSuccess() { }
        @Override public void onCreateFailure(String error) { }
        @Override public void onSetFailure(String error) { }
        @Override public void onSignalingChange(PeerConnection.SignalingState state) { }
        @Override public void onIceConnectionChange(PeerConnection.IceConnectionState state) { }
        @Override public void onIceConnectionReceivingChange(boolean receiving) { }
        @Override public void onIceGatheringChange(PeerConnection.IceGatheringState state) { }
        @Override public void onIceCandidatesRemoved(IceCandidate[] candidates) { }
        @Override public void onAddStream(MediaStream mediaStream) { }
        @Override public void onRemoveStream(MediaStream mediaStream) { }
        @Override public void onRenegotiationNeeded() { }
        @Override public void onBufferedAmountChange(long previousAmount) { }
        @Override public void onStateChange() { }
    }
}
