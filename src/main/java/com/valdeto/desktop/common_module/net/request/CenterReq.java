/*
 * Abstract base for center requests: forward type 0, no data channel (-1) and always sendable.
 * Subclasses must supply autoRetryType as well as getByteBuffer.
 */
package com.valdeto.desktop.common_module.net.request;

import com.google.protobuf.ByteString;

public abstract class CenterReq<T> implements IBaseReq<T> {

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


    /**
     * A null value is encoded as the empty string.
     */
    public ByteString toByteString(String value) {
        if (value == null) {
            value = "";
        }
        return ByteString.copyFromUtf8(value);
    }
}
