/*
 * Encodes a paged group-list query holding only the page number and page size, in a protobuf
 * DeviceGroupList message framed with type byte -128.
 */
package com.valdeto.desktop.device_module.req;

import center.Center;

import com.valdeto.desktop.common_module.net.request.CenterReq;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ReqGroupList extends CenterReq<ReqGroupList> {
    /**
     * These are public and no constructor sets them, so if left alone they encode as 0.
     */
    public int curPage, pageCount;

    @Override
    public int autoRetryType() {
        return 2;
    }

    @Override
    public ByteBuffer getByteBuffer(ReqGroupList data) {
        Center.DeviceGroupList.Builder deviceGroupList = Center.DeviceGroupList.newBuilder();
        deviceGroupList.setCurpage(data.curPage);
        deviceGroupList.setPagecount(data.pageCount);
        Center.DeviceGroupList deviceGroupListBean = deviceGroupList.build();
        byte[] header = deviceGroupListBean.toByteArray();
        ByteBuffer byteBuffer = ByteBuffer.allocate(9+ header.length);
        byteBuffer.putInt(5 +  header.length);
        byteBuffer.putInt(0);
        // -128 is the lowest byte value and goes on the wire as 0x80.
        byteBuffer.put((byte) -128);
        byteBuffer.put(header);
        ((Buffer) byteBuffer).flip();
        return byteBuffer;
    }
}
