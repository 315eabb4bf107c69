/*
 * Holds one control response: its type byte, the raw bytes and the parsed forward message, kept by
 * reference in public fields.
 */
package com.valdeto.desktop.common_module.net.response;

import belvitec.android.todesk.proto.ForwardOuterClass;

public class ControlRes {
    public byte type;
    public byte[] data;
    public ForwardOuterClass.ForwardMsg forwardMsg;

    public ControlRes(byte type, byte[] data, ForwardOuterClass.ForwardMsg forwardMsg) {
        this.type = type;
        this.data = data;
        this.forwardMsg = forwardMsg;
    }

}
