package com.valdeto.desktop.common_module.net.response;

/**
 * Response holder: type, raw data and an optional parsed message.
 */
public class ScreenControlRes {
    public byte type;
    public byte[] data;

    /**
     * Null for plain responses; forwarded dispatches put the parsed message here.
     */
    public Object extra;
    public ScreenControlRes(byte type, byte[] data,Object extra) {
        this.type = type;
        this.data = data;
        this.extra=extra;
    }
}
