/*
 * Wraps one string in a Forward protobuf message and frames it as a length-prefixed buffer tagged
 * with the Type_Forward byte.
 */
package com.valdeto.desktop.common_module.core.protobean;

import com.valdeto.desktop.common_module.core.ForwardType;
import com.valdeto.desktop.common_module.net.request.ControlReq;
import com.valdeto.desktop.common_module.utils.LogX;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import belvitec.android.todesk.proto.ForwardOuterClass;

public class CerVerifyReq extends ControlReq<CerVerifyReq> {
    private static String TAG = "CerVerifyReq";
    private String cer;

    public CerVerifyReq(String cer) {
        this.cer = cer;
        LogX.i(TAG, "todesk==CerVerifyReq: " + cer);
    }

    /**
     * Takes cer from the argument. The frame is a 4-byte big-endian count of the bytes that follow
     * (tag plus payload), then the tag byte, then the payload: a 10-byte payload gives capacity 15
     * and a header of 11. The flip below sets position 0 and the limit at the end, so the reader
     * sees the whole frame.
     */
    @Override
    public ByteBuffer getByteBuffer(CerVerifyReq cerVerifyReq) {
        ForwardOuterClass.Forward.Builder builder = ForwardOuterClass.Forward.newBuilder();
        LogX.i(TAG, "todesk==CerVerifyReq out: " + cerVerifyReq.cer);
        builder.setCer(cerVerifyReq.cer);
        byte[] nativeRequest = builder.build().toByteArray();
        ByteBuffer byteBuffer = ByteBuffer.allocate(nativeRequest.length + 5);
        byteBuffer.putInt(nativeRequest.length + 1);
        byteBuffer.put(ForwardType.Type_Forward);
        byteBuffer.put(nativeRequest);
        ((Buffer) byteBuffer).flip();
        return byteBuffer;
    }
}
