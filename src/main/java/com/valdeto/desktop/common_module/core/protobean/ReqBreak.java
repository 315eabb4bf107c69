/*
 * Builds the break packet sent to the center server: a ClientBreak message with id 1, framed
 * behind a length and the ping-pong-break type byte. canSend lets it go out only while the network
 * and the center bridge are both connected.
 */
package com.valdeto.desktop.common_module.core.protobean;

import center.Center;

import com.valdeto.desktop.common_module.bridge.CenterBridge;
import com.valdeto.desktop.common_module.common.EnumClientType;
import com.valdeto.desktop.common_module.core.Type;
import com.valdeto.desktop.common_module.net.request.CenterReq;
import com.valdeto.desktop.common_module.utils.NetUtils;

import java.nio.ByteBuffer;

public class ReqBreak extends CenterReq<ReqBreak> {

    /**
     * Always 1, since no constructor or setter changes it.
     */
    private int id = 1;



    public ReqBreak() {

    }

    @Override
    public boolean canSend() {
        return NetUtils.isNetworkConnected() && CenterBridge.INSTANCE.isConnected() ;
    }

    @Override
    public int autoRetryType() {
        return 0;
    }

    @Override
    public ByteBuffer getByteBuffer(ReqBreak req) {
        Center.ClientBreak.Builder builder = Center.ClientBreak.newBuilder();
        builder.setId(req.id);

        byte[] byName = builder.build().toByteArray();
        ByteBuffer buffer;
        // ToDeskIn 的包头多出 4 字节
        if (EnumClientType.Client_ToDeskIn.getType() == 3){
            buffer = ByteBuffer.allocate(byName.length + 9);
            buffer.putInt(byName.length + 5);
            buffer.putInt(0);
        }else {
            buffer = ByteBuffer.allocate(byName.length + 5);
            buffer.putInt(byName.length + 1);
        }
        buffer.put(Type.Type_Center_Ping_Pong_Break);
        buffer.put(byName);
        buffer.flip();
        return buffer;
    }
}
