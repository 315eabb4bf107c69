/*
 * Builds the center-server request asking to open a file connection to the controlled device,
 * carrying its id, an empty pass and the TCP choice. The id is read from FileTransControlConnector
 * at construction, so the request should be created after the controlled id is set. The frame is a
 * big-endian length, an optional zero int, the command byte 10 and the protobuf bytes.
 */
package com.valdeto.desktop.filetransport_module.core.protobean;

import center.Center;

import com.valdeto.desktop.common_module.common.EnumClientType;
import com.valdeto.desktop.common_module.core.connector.FileTransControlConnector;
import com.valdeto.desktop.common_module.net.request.CenterReq;
import com.valdeto.desktop.common_module.setting.SettingConsumerKt;

import java.nio.ByteBuffer;

public class ReqTransportFileConnect extends CenterReq<ReqTransportFileConnect> {

    public String id = FileTransControlConnector.getInstance().getControlledId();//设备id
    public String pass = "";//目前为空
    public int useTcp;//是否使用tcp

    public ReqTransportFileConnect(int useTcp) {
        this.useTcp = useTcp;
    }

    @Override
    public ByteBuffer getByteBuffer(ReqTransportFileConnect req) {
        Center.ConnectFile.Builder builder = Center.ConnectFile.newBuilder();
        builder.setId(req.id);
        builder.setPass(req.pass);
        builder.setUsetcp(useTcp);

        byte[] sendBytes = builder.build().toByteArray();
        ByteBuffer buffer =null;
        // When the compared client type equals 3, an extra zero int follows the length, and the
        // length counts it. A 20-byte payload gives 29 bytes with prefix 25 here, and otherwise 25
        // bytes with prefix 21.
        if (3 == EnumClientType.Client_ToDeskIn.getType()) {
            buffer = ByteBuffer.allocate(9 + sendBytes.length);
            buffer.putInt(5 + sendBytes.length);
            buffer.putInt(0);
        }else {
            buffer = ByteBuffer.allocate(5 + sendBytes.length );
            buffer.putInt(1 + sendBytes.length );
        }

        buffer.put((byte) 10);
        buffer.put(sendBytes);
        buffer.flip();
        return buffer;
    }

    @Override
    public int autoRetryType() {
        if(SettingConsumerKt.isForceLogin())
        {
            return 2;
        }
        else {
            return 1;
        }
    }

    /**
     * Leaves useTcp at 0.
     */
    public ReqTransportFileConnect() {
    }

}
