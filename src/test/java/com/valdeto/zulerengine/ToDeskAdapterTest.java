package com.valdeto.zulerengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.valdeto.zulerengine.model.RoomJoinInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

/** The adapter joins a viewer to a room and subscribes to the stream the room already has. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToDeskAdapterTest {
    private FakeRoomServer server;

    @After
    public void tearDown() throws Exception {
        ToDeskAdapter.getInstance().leaveRoom("room-2");
        if (server != null) server.close();
    }

    private Object[] awaitEvent(String name) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < end) {
            Object[] event = server.received.poll(100, TimeUnit.MILLISECONDS);
            if (event != null && event[0].equals(name)) return event;
        }
        throw new AssertionError("no " + name);
    }

    @Test
    public void verifiedViewerJoinsAndSubscribesToTheRoomsStream() throws Exception {
        server = new FakeRoomServer(new JSONObject().put("id", "room-2").put("clientId", "viewer-1")
                .put("streams", new JSONArray().put(new JSONObject().put("id", 11).put("p2p", true)
                        .put("video", true).put("data", true).put("label", "screen"))));
        ToDeskAdapter adapter = ToDeskAdapter.getInstance();
        adapter.initialize(RuntimeEnvironment.getApplication(), null);
        adapter.setObserver((ToDeskObserver) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ToDeskObserver.class}, (proxy, method, args) -> null));
        assertNull(adapter.getUsedCodec("room-2"));

        RoomJoinInfo info = new RoomJoinInfo();
        info.setEcAddress(server.address());
        info.setRoom("room-2");
        info.setUserName("bob");
        info.setRole("viewer");
        info.setP2p(true);
        adapter.setVerifiedRoom("room-2", false);
        adapter.joinRoom(info);

        Object[] subscribe = awaitEvent("subscribe");
        JSONObject options = ((JSONArray) subscribe[1]).getJSONObject(1).getJSONObject("options");
        assertEquals(11, options.getLong("streamId"));
        assertNotNull(subscribe[2]);
    }

    @Test
    public void aDeviceWithoutBluetoothHasNoBluetoothHeadset() {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        assertFalse(ToDeskAdapter.getInstance().isBlueToothHeadSetConnected());
    }
}
