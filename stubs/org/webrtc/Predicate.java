// Stand-in for the WebRTC Android library (org.webrtc), which no registry here serves and whose native side needs a device.
package org.webrtc;

/** A test on one value. */
public interface Predicate<T> {
    boolean test(T arg);
}
