// Stand-in for the WebRTC Android library (org.webrtc), which no registry here serves and whose native side needs a device.
package org.webrtc;

import java.nio.ByteBuffer;
import java.util.concurrent.Executor;

/**
 * A data channel. Once its peer connection is connected to the other end, it is paired with the
 * channel of the same label there: each buffer sent is copied and handed, in order, to the other
 * channel's observer on that connection's thread.
 */
public class DataChannel {
    public static class Init {
        public boolean ordered = true;
        public int maxRetransmitTimeMs = -1;
        public int maxRetransmits = -1;
        public String protocol = "";
        public boolean negotiated;
        public int id = -1;
    }

    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    public interface Observer {
        void onBufferedAmountChange(long previousAmount);

        void onStateChange();

        void onMessage(Buffer buffer);

        /** The channel can take more data after a send was refused for a full buffer. */
        default void onReadyForSend() {
        }

        /** The size in which large messages should be cut. */
        default void onSuggestFragmentSize(int fragmentSize) {
        }
    }

    public enum State {
        CONNECTING,
        OPEN,
        CLOSING,
        CLOSED
    }

    /** Largest amount the channel buffers before it refuses sends. */
    static final long MAX_BUFFERED_AMOUNT = 16L * 1024 * 1024;
    static final int SUGGESTED_FRAGMENT_SIZE = 64 * 1024;

    private final String label;
    private final int id;
    private final Init init;
    private final Executor executor;
    private volatile Observer observer;
    private volatile State state = State.CONNECTING;
    private volatile DataChannel remote;
    private long bufferedAmount;
    private boolean refusedSend;
    /** Made for a channel the other end opened (not to be announced back). */
    boolean announcedByRemote;
    long bytesSent;
    long bytesReceived;
    long messagesSent;
    long messagesReceived;

    DataChannel(String label, int id, Init init, Executor executor) {
        this.label = label;
        this.id = id;
        this.init = init;
        this.executor = executor;
    }

    public void registerObserver(Observer observer) {
        this.observer = observer;
    }

    public void unregisterObserver() {
        this.observer = null;
    }

    public String label() {
        return label;
    }

    public int id() {
        return id;
    }

    public State state() {
        return state;
    }

    public synchronized long bufferedAmount() {
        return bufferedAmount;
    }

    Init init() {
        return init;
    }

    /** Sent; the channel is not open; the channel's buffer is full (onReadyForSend follows). */
    public static final int SEND_OK = 0;
    public static final int SEND_ERROR = 1;
    public static final int SEND_BLOCKED = 2;

    /** Hands a copy of the buffer's remaining bytes to the paired channel; returns SEND_OK, SEND_ERROR or SEND_BLOCKED. */
    public int send(Buffer buffer) {
        DataChannel other = remote;
        if (state != State.OPEN || other == null) {
            return SEND_ERROR;
        }
        ByteBuffer data = buffer.data.duplicate();
        final byte[] bytes = new byte[data.remaining()];
        data.get(bytes);
        final long previous;
        synchronized (this) {
            if (bufferedAmount + bytes.length > MAX_BUFFERED_AMOUNT) {
                refusedSend = true;
                return SEND_BLOCKED;
            }
            previous = bufferedAmount;
            bufferedAmount += bytes.length;
            bytesSent += bytes.length;
            messagesSent++;
        }
        post(() -> {
            Observer o = observer;
            if (o != null) o.onBufferedAmountChange(previous);
        });
        final boolean binary = buffer.binary;
        other.post(() -> {
            other.onReceived(bytes, binary);
            post(() -> sent(bytes.length));
        });
        return SEND_OK;
    }

    private void sent(int length) {
        long previous;
        boolean ready;
        synchronized (this) {
            previous = bufferedAmount;
            bufferedAmount -= length;
            ready = refusedSend && bufferedAmount == 0;
            if (ready) refusedSend = false;
        }
        Observer o = observer;
        if (o != null) {
            o.onBufferedAmountChange(previous);
            if (ready) o.onReadyForSend();
        }
    }

    private void onReceived(byte[] bytes, boolean binary) {
        if (state != State.OPEN) {
            return;
        }
        synchronized (this) {
            bytesReceived += bytes.length;
            messagesReceived++;
        }
        Observer o = observer;
        if (o != null) {
            o.onMessage(new Buffer(ByteBuffer.wrap(bytes), binary));
        }
    }

    void post(Runnable task) {
        executor.execute(task);
    }

    /** Joins this channel with its counterpart and opens both. */
    static void pair(DataChannel a, DataChannel b) {
        a.remote = b;
        b.remote = a;
        a.setState(State.OPEN);
        b.setState(State.OPEN);
    }

    void setState(State newState) {
        if (state == newState || state == State.CLOSED) {
            return;
        }
        state = newState;
        post(() -> {
            Observer o = observer;
            if (o != null) {
                o.onStateChange();
                if (newState == State.OPEN) {
                    o.onSuggestFragmentSize(SUGGESTED_FRAGMENT_SIZE);
                }
            }
        });
    }

    /** Closes this channel and its counterpart. */
    public void close() {
        DataChannel other = remote;
        closeLocally();
        if (other != null) {
            other.closeLocally();
        }
    }

    void closeLocally() {
        if (state == State.CLOSED) {
            return;
        }
        setState(State.CLOSING);
        setState(State.CLOSED);
        remote = null;
    }

    public void dispose() {
        close();
        observer = null;
    }
}
