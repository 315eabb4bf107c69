package com.valdeto.zulerengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.graphics.SurfaceTexture;
import android.hardware.display.VirtualDisplay;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.webrtc.bridge.EglBaseFactory;

/** The screen capture client mirrors the screen onto a virtual display of the asked size and hands its images to the video source. */
@RunWith(RobolectricTestRunner.class)
public class ValdetoScreenClientTest {

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void imagesOfTheVirtualDisplayReachTheTrackAtTheAskedSize() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // the system's projection grant (a device service): allows video, changes no flags
        IMediaProjection grant = (IMediaProjection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (p, m, a) -> {
                    switch (m.getName()) {
                        case "applyVirtualDisplayFlags": return a[0];
                        case "canProjectVideo": case "isValid": return true;
                        case "canProjectAudio": case "canProjectSecureVideo": return false;
                        case "getTaskId": return -1;
                        default: return null;
                    }
                });
        MediaProjection projection = new MediaProjection(context, grant);

        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(context).createInitializationOptions());
        PeerConnectionFactory factory = PeerConnectionFactory.builder().createPeerConnectionFactory();
        VideoSource source = factory.createVideoSource(true);
        VideoTrack track = factory.createVideoTrack("screen", source);
        BlockingQueue<VideoFrame> frames = new LinkedBlockingQueue<>();
        track.addSink(frame -> { frame.retain(); frames.add(frame); });

        ValdetoScreenClient client = new ValdetoScreenClient();
        client.setMediaProjection(projection);
        client.initialize(context, EglBaseFactory.createDefaultEglBase(), 16, 8, 30);
        client.setVideoSource(source);
        client.start(16, 8, 30);

        ScreenCapturerValdeto capturer = (ScreenCapturerValdeto) field(client, "capturer");
        VirtualDisplay display = (VirtualDisplay) field(capturer, "virtualDisplay");
        assertNotNull(display);
        // the display draws an image into the capture texture (the native side would announce it)
        SurfaceTexture texture = ((SurfaceTextureHelper) field(capturer, "surfaceTextureHelper")).getSurfaceTexture();
        Method post = SurfaceTexture.class.getDeclaredMethod("postEventFromNative", WeakReference.class);
        post.setAccessible(true);
        post.invoke(null, new WeakReference<>(texture));
        ShadowLooper.idleMainLooper();

        VideoFrame frame = frames.poll(5, TimeUnit.SECONDS);
        assertNotNull(frame);
        assertEquals(16, frame.getBuffer().getWidth());
        assertEquals(8, frame.getBuffer().getHeight());
        assertEquals(1, client.getNumCapturedFrames());
        client.stop();
    }
}
