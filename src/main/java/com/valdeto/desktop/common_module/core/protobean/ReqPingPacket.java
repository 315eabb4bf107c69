/*
 * Encodes a timestamped ping into a ClientToHost message and returns its bytes in a flipped
 * ByteBuffer, positioned at zero for reading. The nettype passed to the constructor decides which
 * ping slot and id are used. getForwardType and dataChannelType report the fixed values 121 and -1
 * to the ControlReq machinery.
 */
package com.valdeto.desktop.common_module.core.protobean;

import com.valdeto.desktop.common_module.core.connector.ControlConnector;
import com.valdeto.desktop.common_module.net.request.ControlReq;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import belvitec.android.todesk.proto.Protocol;
import belvitec.android.todesk.proto.Session;

public class ReqPingPacket extends ControlReq<ReqPingPacket> {

    private int nettype_;

    public ReqPingPacket(int nettype) {
        this.nettype_ = nettype;
    }

    /**
     * Fields are read from msg rather than from this, so the packet to encode must be passed in;
     * an exception before allocation leaves the result null.
     */
    @Override
    public ByteBuffer getByteBuffer(ReqPingPacket msg) {
        long time_now = System.currentTimeMillis();
        Session.ClientToHost.Builder builder = Session.ClientToHost.newBuilder();
        Protocol.PingPacket.Builder pack = Protocol.PingPacket.newBuilder();

        // Nettype 1 and 2 share the TCP slot with type 0 and differ only in id; any other value,
        // such as 0, takes the UDP slot with type 1.
        if (msg.nettype_ == 1) {
            pack.setType(0);//如果是Tcp，就传0
            pack.setTimeex(time_now);
            pack.setId(String.valueOf(65501));
            builder.setTcppingevent(pack);
        } else if (msg.nettype_ == 2) {
            pack.setType(0);
            pack.setTimeex(time_now);
            pack.setId(String.valueOf(65502));
            builder.setTcppingevent(pack);
        } else {
            pack.setType(1);
            pack.setTimeex(time_now);
            pack.setId(String.valueOf(65503));
            builder.setUdppingevent(pack);
        }
        Session.ClientToHost clientToHost = builder.build();
        ByteBuffer buffer = null;
        try {
            MySodiumUtil.encryptWithKey(clientToHost.toByteArray(), ControlConnector.getInstance().getKey());
            buffer = ByteBuffer.allocate(clientToHost.toByteArray().length);
            buffer.put(clientToHost.toByteArray());
            ((Buffer) buffer).flip();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer;
    }

    @Override
    public int dataChannelType() {
        return -1;
    }

    @Override
    public byte getForwardType() {
        return 121;
    }
}
