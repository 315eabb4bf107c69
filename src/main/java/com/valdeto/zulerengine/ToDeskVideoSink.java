package com.valdeto.zulerengine;

import java.nio.ByteBuffer;

import org.webrtc.CursorPosition;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;
import org.webrtc.VideoTrackInfo;

/**
 * Passes each decoded frame to a ToDeskObserver, either as an I420 buffer or as copied Y, U and V
 * arrays.
 */
public class ToDeskVideoSink implements VideoSink {

    private String                  peer;
    private ToDeskObserver          observer;
    private VideoTrackInfo          trackInfo = null;
    private boolean                 useI420Buffer; // 直接回调 I420Buffer，否则拷贝到 Java 数组后回调
    private byte[]                  y_data = null;
    private byte[]                  u_data = null;
    private byte[]                  v_data = null;
    private boolean                 receivedFrame = false;
    private FirstFrameArrivedCallback callback = null;
    public ToDeskVideoSink()  {
        super();
        // Buffer mode is the default, and no setter changes it.
        this.useI420Buffer = true;
    }

    /**
     * <p>
     * 返回该 VideoSink 接收到的视频流的 VideoTrackInfo 信息
     *
     * @return VideoTrackInfo
     */
    @Override
    public VideoTrackInfo getInfoOfTrack() {
        return this.trackInfo;
    }
    /**
     * <p>
     * 视频帧处理方法
     *
     * @param videoFrame 视频帧
     */
    @Override
    public void onFrame(VideoFrame videoFrame) {
        // Logs and fires the first-frame callback only once per sink instance.
        if (!receivedFrame) {
            Constant.getInstance().getLogger().i("ToDeskVideoSink", "onFrame");
            receivedFrame = true;
            if(callback != null) {
                callback.onFirstFrameArrived();
            }
        }
        // toI420 may return a new buffer; in buffer mode it is passed on without being released
        // here.
        VideoFrame.I420Buffer i420Buffer = videoFrame.getBuffer().toI420();
        CursorPosition info = videoFrame.getCursorPosition();
        if(useI420Buffer) {
            if(observer != null) {
                observer.onVideoFrame(trackInfo,i420Buffer,info);
            }
        }else {
            // Plane sizes use stride, not width, and round the chroma height up. For example,
            // stride 640 and height 481 give Y 307840 bytes and U 640*241 = 154240 bytes.
            int size_y = i420Buffer.getStrideY() * i420Buffer.getHeight();
            int size_u = i420Buffer.getStrideU() * ((i420Buffer.getHeight() + 1) / 2);
            int size_v = i420Buffer.getStrideV() * ((i420Buffer.getHeight() + 1) / 2);
            // The arrays are reused between frames and reallocated only when a plane size changes.
            if(y_data == null) {
                y_data = new byte[size_y];
            }
            if(y_data.length != size_y) {
                y_data = null;
                y_data = new byte[size_y];
            }
            if(u_data == null) {
                u_data = new byte[size_u];
            }
            if(u_data.length!= size_u) {
                u_data = null;
                u_data = new byte[size_u];
            }

            if(v_data == null) {
                v_data = new byte[size_v];
            }
            if(v_data.length != size_v) {
                v_data = null;
                v_data = new byte[size_v];
            }

            ByteBuffer y = i420Buffer.getDataY();
            ByteBuffer u = i420Buffer.getDataU();
            ByteBuffer v = i420Buffer.getDataV();
            // get copies exactly array.length bytes and throws if the plane buffer has fewer
            // remaining.
            y.get(y_data);
            u.get(u_data);
            v.get(v_data);

            if(observer != null) {
                observer.onVideoFrame(trackInfo,y_data,i420Buffer.getStrideY(), u_data,i420Buffer.getStrideU(), v_data,i420Buffer.getStrideV(),
                        i420Buffer.getWidth(),i420Buffer.getHeight(),info );
            }
            // Released only after the observer returns, since the observer reads copies and not
            // this buffer.
            i420Buffer.release();
        }
    }

    public void setFirstFrameCallback(FirstFrameArrivedCallback callback) {
        this.callback = callback;
    }
    public void setObserver(ToDeskObserver observer) {
        this.observer = observer;
    }

    public void setPeerId(String peerId) {
        this.peer = peerId;
    }

    public void setTrackInfo(VideoTrackInfo trackInfo) {
        this.trackInfo = trackInfo;
    }
}
