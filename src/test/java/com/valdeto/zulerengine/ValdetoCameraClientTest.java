package com.valdeto.zulerengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.webrtc.bridge.EglBaseFactory;

/** The camera capture client turns the back camera's preview images upright and hands them to the video source. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ValdetoCameraClientTest {

    /** The camera the client's capturer opened. */
    private static Camera openedCamera(ValdetoCameraClient client) throws Exception {
        java.lang.reflect.Field capturerField = ValdetoCameraClient.class.getDeclaredField("videoCapturer");
        capturerField.setAccessible(true);
        Object capturer = capturerField.get(client);
        java.lang.reflect.Field cameraField = capturer.getClass().getDeclaredField("camera");
        cameraField.setAccessible(true);
        return (Camera) cameraField.get(capturer);
    }

    @Test
    public void backCameraFramesReachTheTrackTurnedAndScaledToTheRequestedSize() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf((CameraManager) context.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", back);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);

        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(context).createInitializationOptions());
        PeerConnectionFactory factory = PeerConnectionFactory.builder().createPeerConnectionFactory();
        VideoSource source = factory.createVideoSource(false);
        VideoTrack track = factory.createVideoTrack("camera", source);
        BlockingQueue<VideoFrame> frames = new LinkedBlockingQueue<>();
        track.addSink(frame -> {
            frame.retain();
            frames.add(frame);
        });

        ValdetoCameraClient client = ValdetoCameraClient.getInstance();
        client.initialize(context, EglBaseFactory.createDefaultEglBase(), 8, 4, 30);
        client.setVideoSource(source);
        client.start(8, 4, 30);
        Camera camera = openedCamera(client);
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width;
        int h = size.height;
        byte[] nv21 = new byte[w * h * 3 / 2];
        java.util.Arrays.fill(nv21, 0, w * (h / 2), (byte) 200); // top half of the image bright
        shadowOf(camera).invokePreviewCallback(nv21);

        VideoFrame frame = frames.poll(5, TimeUnit.SECONDS);
        assertNotNull(frame);
        // turned by a quarter and scaled to 4x8 (the requested 8x4, upright)
        assertEquals(4, frame.getBuffer().getWidth());
        assertEquals(8, frame.getBuffer().getHeight());
        assertEquals(0, frame.getRotation());
        // a clockwise quarter turn moves the top half to the right half
        VideoFrame.I420Buffer i420 = frame.getBuffer().toI420();
        assertEquals((byte) 200, i420.getDataY().get(3));
        assertEquals(0, i420.getDataY().get(0));
        assertEquals(1, client.getNumCapturedFrames());
        client.stop();
    }

    @Test
    public void aDeviceWithoutCamerasInitializesAndStartsWithoutCapturing() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        ValdetoCameraClient client = ValdetoCameraClient.getInstance();
        client.dispose();
        client.initialize(context, EglBaseFactory.createDefaultEglBase(), 8, 4, 30);
        client.start(8, 4, 30);
        assertEquals(0, client.getNumCapturedFrames());
        client.stop();
    }
}
