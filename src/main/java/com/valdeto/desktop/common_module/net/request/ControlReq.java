/*
 * Abstract base for control requests: forward type 0, no data channel (-1), always sendable and no
 * auto retry. sendEncrypted builds its framed wrapper from this class.
 */
package com.valdeto.desktop.common_module.net.request;

import com.google.protobuf.ByteString;

public abstract class ControlReq<T> implements IBaseReq<T> {

    @Override
    public byte getForwardType() {
        return 0;
    }

    @Override
    public int dataChannelType() {
        return -1;
    }

    @Override
    public boolean canSend() {
        return true;
    }

    @Override
    public int autoRetryType() {
        return 0;
    }


    /**
     * A null value becomes the empty string, so callers get an empty ByteString rather than null.
     */
    public ByteString toByteString(String value) {
        if (value == null) {
            value = "";
        }
        return ByteString.copyFromUtf8(value);
    }
}
