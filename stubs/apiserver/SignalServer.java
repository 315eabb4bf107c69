// Stand-in for the room (signaling) server that the app's SignalClient joins over Socket.IO, which
// can't be had here. Served by netty-socketio on loopback: a client joins the room named in its
// query, gets "connected" with the room's id, its own id and the streams published there; a
// "publish" is acked with a new stream id and announced to the others ("onAddStream"); a
// "subscribe" asks the stream's publisher to publish to the subscriber ("publish_me"); and
// "streamMessageP2P" (SDP, candidates) is passed to the peer it names as "stream_message_p2p".
package apiserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class SignalServer {
    private SocketIOServer server;
    private int port;
    private final AtomicLong nextStreamId = new AtomicLong(1);
    /** Published streams: id to the stream's description, with "room" and "owner" (a client id). */
    private final Map<Long, Map<String, Object>> streams = new ConcurrentHashMap<>();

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
        server.addDisconnectListener(client -> streams.values().removeIf(s -> {
            if (!id(client).equals(s.get("owner"))) return false;
            server.getRoomOperations(room(client)).sendEvent("onRemoveStream", msg(Map.of("id", s.get("id"))));
            return true;
        }));
        server.addEventListener("publish", Map.class, (client, data, ack) -> {
            Map<String, Object> stream = new LinkedHashMap<>(options(data));
            long id = nextStreamId.getAndIncrement();
            stream.put("id", id);
            stream.put("p2p", true);
            stream.put("room", room(client));
            stream.put("owner", id(client));
            synchronized (streams) {
                streams.put(id, stream);
                ack.sendAckData(id);
                server.getRoomOperations(room(client)).sendEvent("onAddStream", client, msg(visible(stream)));
            }
        });
        server.addEventListener("subscribe", Map.class, (client, data, ack) -> {
            Map<String, Object> stream = streams.get(((Number) options(data).get("streamId")).longValue());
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
        return copy;
    }

    private static Map<String, Object> msg(Object body) {
        return Map.of("msg", body);
    }
}
