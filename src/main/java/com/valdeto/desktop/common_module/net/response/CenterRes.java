/*
 * Holds one center response: its type byte, raw bytes and parsed result message, kept by reference
 * in public fields.
 */
package com.valdeto.desktop.common_module.net.response;

import center.Center;

public class CenterRes {
    public byte type;
    public byte[] data;
    public Center.ResultMsg resultMsg;

    public CenterRes(byte type, byte[] data, Center.ResultMsg resultMsg) {
        this.type = type;
        this.data = data;
        this.resultMsg = resultMsg;
    }

}
