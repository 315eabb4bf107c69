package com.valdeto.zulerengine;

import org.webrtc.VideoFrame;

/**
 * Receives a local I420 frame and a remote I420 frame for preview. onStop ends the preview.
 */
public interface PreviewCallback {
    public void onPreview(VideoFrame.I420Buffer i420Buffer, VideoFrame.I420Buffer i420RemoteBuffer);

    public void onStop();
}
