package com.valdeto.zulerengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.valdeto.zulerengine.model.PublishReq;
import com.valdeto.zulerengine.model.RemoteSDPInfo;
import com.valdeto.zulerengine.model.RoomJoinInfo;
import com.valdeto.zulerengine.model.RoomSetting;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Joining a room: the signaling client connects to the room server over socket.io and publishes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignalClientTest {
    private FakeRoomServer server;
    private SignalClient client;
    private final BlockingQueue<Object[]> events = new LinkedBlockingQueue<>();

    @After
    public void tearDown() throws Exception {
        if (client != null) client.disconnect();
        if (server != null) server.close();
    }

    private ToDeskSignalObserver observer() {
        return (ToDeskSignalObserver) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ToDeskSignalObserver.class}, (proxy, method, args) -> {
                    events.add(new Object[] {method.getName(), args == null ? null : args[0]});
                    return null;
                });
    }

    private Object await(String name) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            Object[] event = events.poll(100, TimeUnit.MILLISECONDS);
            if (event != null && event[0].equals(name)) return event[1];
        }
        throw new AssertionError("no " + name);
    }

    @Test
    public void joinsTheRoomAndPublishesOverSocketIo() throws Exception {
        server = new FakeRoomServer(new JSONObject().put("id", "room-1").put("clientId", "client-7")
                .put("streams", new JSONArray().put(new JSONObject().put("id", 11).put("p2p", true).put("data", true))));
        RoomJoinInfo info = new RoomJoinInfo();
        info.setEcAddress(server.address());
        info.setRoom("room-1");
        info.setUserName("alice");
        info.setP2p(true);
        client = new SignalClient(info, observer());
        assertTrue(client.connect());

        RoomSetting setting = (RoomSetting) await("onConnected");
        assertEquals("client-7", setting.clientId);
        assertEquals(11, setting.streams.get(0).id);
        assertTrue(client.isConnected());
        String request = server.queries.poll(1, TimeUnit.SECONDS);
        assertTrue(request, request.contains("room=room-1") && request.contains("userName=alice") && request.contains("p2p=true"));

        PublishReq req = new PublishReq();
        req.data = true;
        req.label = "screen";
        BlockingQueue<Object[]> acks = new LinkedBlockingQueue<>();
        client.publishP2P(req, acks::add);
        Object[] publish = server.received.poll(5, TimeUnit.SECONDS);
        assertNotNull(publish);
        assertEquals("publish", publish[0]);
        JSONObject options = ((JSONArray) publish[1]).getJSONObject(1).getJSONObject("options");
        assertEquals("screen", options.getString("label"));
        server.ack((Integer) publish[2], 42);
        assertEquals(42, acks.poll(5, TimeUnit.SECONDS)[0]);

        // the peer's answer arrives through the room
        server.emit("stream_message_p2p", new JSONObject().put("msg", new JSONObject().put("peerSocket", "peer-9")
                .put("streamId", 42).put("msg", new JSONObject().put("type", "answer").put("sdp", "v=0"))));
        RemoteSDPInfo sdp = (RemoteSDPInfo) await("onP2PMessage");
        assertEquals("peer-9", sdp.peerSocket);
        assertEquals(42, sdp.stremId);
        assertEquals("answer", sdp.msg.getString("type"));
    }

    @Test
    public void joinsWithItsNameAsGivenAndAgainEachTimeTheServerDropsTheLink() throws Exception {
        server = new FakeRoomServer(new JSONObject().put("id", "room-1").put("clientId", "client-7")
                .put("streams", new JSONArray()));
        RoomJoinInfo info = new RoomJoinInfo();
        info.setEcAddress(server.address());
        info.setRoom("room-1");
        info.setUserName("ann+work@example.com");
        client = new SignalClient(info, observer());
        client.connect();
        await("onConnected");
        String request = server.queries.poll(1, TimeUnit.SECONDS);
        assertTrue(request, request.contains("userName=ann%2Bwork%40example.com"));
        for (int i = 0; i < 2; i++) {
            server.drop();
            await("onDisconnect");
            await("onConnected");
        }
    }
}
