/*
 * Decoder kinds paired with fixed integer codes 0 to 2, returned by getValue.
 */
package org.webrtc;

public enum DecoderType {
    kNone(0),
    kSoftware(1),
    kHardware(2);

    private final int value;

    DecoderType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
