/*
 * Encodes a paged device-list query. The group id, page number, page size and an update time go
 * into a protobuf DeviceList message framed with type byte -126.
 */
package com.valdeto.desktop.device_module.req;

import center.Center;

import com.valdeto.desktop.common_module.net.request.CenterReq;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ReqDeviceList extends CenterReq<ReqDeviceList> {
    public int groupId;
    /**
     * There is no constructor, so callers set these public fields directly, and any left unset are
     * encoded as 0.
     */
    public int curPage, pageCount, updateTime;

    @Override
    public int autoRetryType() {
        return 2;
    }

    @Override
    public ByteBuffer getByteBuffer(ReqDeviceList data) {
        Center.DeviceList.Builder deviceList = Center.DeviceList.newBuilder();
        deviceList.setGroupid(data.groupId);
        deviceList.setCurpage(data.curPage);
        deviceList.setPagecount(data.pageCount);
        deviceList.setUpdatetime(data.updateTime);
        Center.DeviceList deviceListBean = deviceList.build();
        byte[] header = deviceListBean.toByteArray();
        ByteBuffer byteBuffer = ByteBuffer.allocate(9 + header.length);
        byteBuffer.putInt(5 + header.length);
        byteBuffer.putInt(0);
        // The cast keeps the low eight bits, so the byte on the wire is 0x82, which reads as 130
        // unsigned.
        byteBuffer.put((byte) -126);
        byteBuffer.put(header);
        ((Buffer) byteBuffer).flip();
        return byteBuffer;
    }
}
