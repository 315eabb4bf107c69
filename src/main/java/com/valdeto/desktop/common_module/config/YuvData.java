/*
 * Holds one video frame in I420 form, either as three separate plane arrays with their strides or
 * as a wrapped WebRTC I420Buffer, together with a timestamp, a rotation and an optional cursor
 * position. The fromBuffer flag tells which form is filled: the buffer constructor sets it true
 * and leaves the plane arrays and strides unset, while both array constructors set it false and
 * leave i420Buffer null, so readers should check fromBuffer before touching either form.
 */
package com.valdeto.desktop.common_module.config;

import androidx.annotation.Nullable;

import java.util.Arrays;

import org.webrtc.CursorPosition;
import org.webrtc.VideoFrame;

public class YuvData {
    public byte[] y_data;
    public byte[] u_data;
    public byte[] v_data;
    public int y_stride;
    public int u_stride;
    public int v_stride;
    public int width;
    public int height;
    /**
     * Starts false, so the no-argument constructor yields an array-form object whose planes, sizes
     * and strides are all still null or zero.
     */
    public boolean fromBuffer = false;
    public VideoFrame.I420Buffer i420Buffer = null;
    public long timestamp = 0;
    public int rotation = 0;
    /**
     * Stays null when the frame carries no cursor, including every object built by the
     * ten-argument constructor.
     */
    public @Nullable
    CursorPosition cursorPosition;

    @Nullable
    public CursorPosition getCursorPosition() {
        return cursorPosition;
    }

    public int getHeight() {
        return height;
    }

    public VideoFrame.I420Buffer getI420Buffer() {
        return i420Buffer;
    }

    public int getWidth() {
        return width;
    }

    public YuvData() {
    }

    @Override
    public String toString() {
        // Prints every byte of all three planes through Arrays.toString, so the text grows with
        // the frame; a 1920x1080 Y plane alone adds about two million entries. Timestamp,
        // rotation, cursor and the buffer form are not included.
        return "VpxDecodeData{" +
                "width=" + width +
                ", height=" + height +
                ", y_stride=" + y_stride +
                ", u_stride=" + u_stride +
                ", v_stride=" + v_stride +
                ", y_data=" + Arrays.toString(y_data) +
                ", u_data=" + Arrays.toString(u_data) +
                ", v_data=" + Arrays.toString(v_data) +
                '}';
    }

    public YuvData(int width,
                   int height,
                   int y_stride,
                   int u_stride,
                   int v_stride,
                   byte[] y_data,
                   byte[] u_data,
                   byte[] v_data,
                   long timestamp,
                   int rotation,
                   @Nullable CursorPosition cursorPosition) {
        this.width = width;
        this.height = height;
        this.y_stride = y_stride;
        this.u_stride = u_stride;
        this.v_stride = v_stride;
        this.y_data = y_data;
        this.u_data = u_data;
        this.v_data = v_data;
        this.fromBuffer = false;
        this.timestamp = timestamp;
        this.rotation = rotation;
        this.cursorPosition = cursorPosition;
    }

    /**
     * Width and height are read from the buffer itself, so the buffer must be non-null; the plane
     * arrays and strides keep their defaults.
     */
    public YuvData(VideoFrame.I420Buffer i420Buffer,
                   long timestamp,
                   int rotation,
                   @Nullable CursorPosition cursorPosition) {
        this.i420Buffer = i420Buffer;
        this.width = i420Buffer.getWidth();
        this.height = i420Buffer.getHeight();
        this.fromBuffer = true;
        this.timestamp = timestamp;
        this.rotation = rotation;
        this.cursorPosition = cursorPosition;
    }
    /**
     * Same as the eleven-argument constructor except that cursorPosition is left null.
     */
    public YuvData(int width,
                   int height,
                   int y_stride,
                   int u_stride,
                   int v_stride,
                   byte[] y_data,
                   byte[] u_data,
                   byte[] v_data,
                   long timestamp,
                   int rotation) {
        this.width = width;
        this.height = height;
        this.y_stride = y_stride;
        this.u_stride = u_stride;
        this.v_stride = v_stride;
        this.y_data = y_data;
        this.u_data = u_data;
        this.v_data = v_data;
        this.fromBuffer = false;
        this.timestamp = timestamp;
        this.rotation = rotation;
    }
}
