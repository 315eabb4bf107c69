/*
 * Supplies default IBaseReq answers for screen control requests: forward type 0, use-net 0, always
 * sendable, channel type -1 and auto-retry type 0.
 */
package com.valdeto.desktop.common_module.net.request;

import com.google.protobuf.ByteString;

/**
 * 远控，投屏
 */
public abstract class ScreenControlReq<T> implements IBaseReq<T> {
    @Override
    public byte getForwardType() {
        return 0;
    }

    public int getUseNet() {
        return 0;
    }

    @Override
    public boolean canSend() {
        return true;
    }

    /**
     * A null string is encoded as an empty ByteString.
     */
    public ByteString toByteString(String str) {
        return ByteString.copyFromUtf8(str == null ? "" : str);
    }

    @Override
    public int dataChannelType() {
        return -1;
    }

    @Override
    public int autoRetryType() {
        return 0;
    }

}
