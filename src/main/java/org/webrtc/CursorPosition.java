/*
 * Immutable flags and x/y coordinates of a cursor, built and read by native code and carried on
 * video frames.
 */
package org.webrtc;

public class CursorPosition {
    private final int flags;
    private final int coordinateX;
    private final int coordinateY;

    @CalledByNative
    public CursorPosition(int flags, int coordinateX, int coordinateY) {
        // Values are kept as passed without bounds checks, so coordinates may be negative or
        // outside the frame.
        this.flags = flags;
        this.coordinateX = coordinateX;
        this.coordinateY = coordinateY;
    }

    @CalledByNative
    public int getCoordinateX() {
        return this.coordinateX;
    }

    @CalledByNative
    public int getCoordinateY() {
        return this.coordinateY;
    }

    @CalledByNative
    public int getFlags() {
        return this.flags;
    }

    @Override
    public String toString() {
        return "CursorPosition{flags=" + this.flags + ", coordinateX=" + this.coordinateX + ", coordinateY=" + this.coordinateY + '}';
    }
}
