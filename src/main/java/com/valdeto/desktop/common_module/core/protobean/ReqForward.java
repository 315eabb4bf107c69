/*
 * Frames a Forward message carrying the cer string without encryption: a 4-byte length equal to
 * the payload size plus one, the Type_Forward byte, then the serialized protobuf.
 */
package com.valdeto.desktop.common_module.core.protobean;

import com.valdeto.desktop.common_module.core.ForwardType;
import com.valdeto.desktop.common_module.utils.LogX;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import belvitec.android.todesk.proto.ForwardOuterClass;

public class ReqForward extends Req {

    private String cer;
    private static String TAG = "ReqForward";
    public ReqForward(String cer) {
        this.cer = cer;
        LogX.infoWithTag(TAG,"todesk==ReqForward: "+cer);
    }

    public static ByteBuffer getByteBuffer(ReqForward req) {
        ForwardOuterClass.Forward.Builder out = ForwardOuterClass.Forward.newBuilder();
        LogX.infoWithTag(TAG,"todesk==ReqForward out: "+req.cer);
        out.setCer(req.cer);
        byte[] out_b = out.build().toByteArray();
        // Five extra bytes cover the int length and the type byte; a 20-byte payload yields 25
        // bytes with a length field of 21.
        ByteBuffer buffer = ByteBuffer.allocate(out_b.length + 5);
        buffer.putInt(out_b.length + 1);
        buffer.put(ForwardType.Type_Forward);
        buffer.put(out_b);
        ((Buffer) buffer).flip();
        return buffer;
    }
}
