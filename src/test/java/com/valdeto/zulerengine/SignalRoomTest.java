package com.valdeto.zulerengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.valdeto.zulerengine.model.PublishReq;
import com.valdeto.zulerengine.model.RemoteSDPInfo;
import com.valdeto.zulerengine.model.RoomJoinInfo;
import com.valdeto.zulerengine.model.RoomSetting;
import com.valdeto.zulerengine.model.Stream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import apiserver.SignalServer;

/** Two ends join one room of the stand-in room server and pass their P2P messages through it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignalRoomTest {
    private final SignalServer server = new SignalServer();
    private SignalClient presenter;
    private SignalClient viewer;

    @After
    public void tearDown() {
        if (presenter != null) presenter.disconnect();
        if (viewer != null) viewer.disconnect();
        server.stop();
    }

    private SignalClient join(String user, BlockingQueue<Object[]> events) {
        RoomJoinInfo info = new RoomJoinInfo();
        info.setEcAddress(server.address());
        info.setRoom("conn-1");
        info.setUserName(user);
        info.setP2p(true);
        SignalClient client = new SignalClient(info, (ToDeskSignalObserver) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {ToDeskSignalObserver.class},
                (proxy, method, args) -> {
                    events.add(new Object[] {method.getName(), args});
                    return null;
                }));
        assertTrue(client.connect());
        return client;
    }

    private static Object[] await(BlockingQueue<Object[]> events, String name) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            Object[] event = events.poll(100, TimeUnit.MILLISECONDS);
            if (event != null && event[0].equals(name)) return (Object[]) event[1];
        }
        throw new AssertionError("no " + name);
    }

    @Test
    public void twoEndsJoinOneRoomAndPassTheirMessages() throws Exception {
        server.start();
        BlockingQueue<Object[]> presenterEvents = new LinkedBlockingQueue<>();
        BlockingQueue<Object[]> viewerEvents = new LinkedBlockingQueue<>();
        presenter = join("far", presenterEvents);
        String presenterId = ((RoomSetting) await(presenterEvents, "onConnected")[0]).clientId;
        viewer = join("app", viewerEvents);
        String viewerId = ((RoomSetting) await(viewerEvents, "onConnected")[0]).clientId;

        PublishReq req = new PublishReq();
        req.data = true;
        req.label = "screen";
        BlockingQueue<Object[]> acks = new LinkedBlockingQueue<>();
        presenter.publishP2P(req, acks::add);
        long streamId = ((Number) acks.poll(10, TimeUnit.SECONDS)[0]).longValue();
        assertEquals(streamId, ((Stream) await(viewerEvents, "onAddStream")[0]).id);

        viewer.subscribeP2P(streamId, args -> { });
        Object[] publishMe = await(presenterEvents, "onPublishMe");
        assertEquals(viewerId, publishMe[0]);
        presenter.sendP2PSdp("v=0 offer", streamId, viewerId, "offer");
        RemoteSDPInfo offer = (RemoteSDPInfo) await(viewerEvents, "onP2PMessage")[0];
        assertEquals(presenterId, offer.peerSocket);
        assertEquals(streamId, offer.stremId);
        assertEquals("v=0 offer", offer.msg.getString("sdp"));
    }
}
