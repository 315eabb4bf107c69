/*
 * Builds a ClientToHost protobuf carrying clipboard text as a ClipboardRequestDataEvent and
 * returns it as a ByteBuffer. getByteBuffer encodes content as UTF-16LE, appends two zero bytes,
 * sets type 13, wraps the event and copies the serialized message into a flipped buffer.
 * getForwardType returns 0x70 and dataChannelType returns -1 to the ControlReq caller.
 */
package com.valdeto.desktop.host_module.req;

import com.google.protobuf.ByteString;
import com.valdeto.desktop.common_module.core.connector.ControlConnector;
import com.valdeto.desktop.common_module.net.request.ControlReq;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import belvitec.android.todesk.proto.Protocol;
import belvitec.android.todesk.proto.Session;

public class ClipboardRequestDataEventReq extends ControlReq<ClipboardRequestDataEventReq> {
    public final String content;

    public ClipboardRequestDataEventReq(String c){
        content = c;
    }


    @Override
    public ByteBuffer getByteBuffer(ClipboardRequestDataEventReq request) {
        Session.ClientToHost.Builder b = Session.ClientToHost.newBuilder();
        Protocol.ClipboardRequestDataEvent.Builder builder = Protocol.ClipboardRequestDataEvent.newBuilder();
        builder.setType(13);

        // The default charset on Android is UTF-8, so end is exactly two zero bytes, the width of
        // one UTF-16 null character.
        byte[] end = "\0\0".getBytes();

        try {
           // Example: content "ab" encodes to 61 00 62 00, and with the terminator the merged
           // array is 6 bytes ending 00 00. A null content throws here, the catch only prints it,
           // and the event is built without data.
           byte[] data = content.getBytes(StandardCharsets.UTF_16LE);

            byte[] mergedArray = new byte[data.length + end.length];
            System.arraycopy(data, 0, mergedArray, 0, data.length);
            System.arraycopy(end, 0, mergedArray, data.length , end.length);

            //utf-16内容加两个字节的结束符
            builder.setData(ByteString.copyFrom(mergedArray));
        } catch (Exception e) {
            e.printStackTrace();
        }

        b.setClipboardrequestdataEvent(builder.build());
        Session.ClientToHost msg = b.build();

        byte[] encrypt = MySodiumUtil.encryptWithKey(msg.toByteArray(), ControlConnector.getInstance().getKey());

        // The buffer holds exactly the serialized ClientToHost bytes, with no length or type
        // prefix. flip sets the limit to that length and the position to zero, so readers start at
        // the first byte.
        ByteBuffer buffer = ByteBuffer.allocate(msg.toByteArray().length);
        buffer.put(msg.toByteArray());
        ((Buffer) buffer).flip();
        return buffer;
    }

    @Override
    public byte getForwardType() {
        // 0x70
        return (byte) 0x70;
    }

    @Override
    public int dataChannelType() {
        return -1;
    }
}
