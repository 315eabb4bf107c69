/*
 * Serializes a probe task outcome (its id, its duration and each packet's send and acknowledgement
 * times) into a probe_result message with a length-prefixed frame. The frame is a big-endian
 * length int, an optional zero int, the Type_Probe_Task_Result byte, then the body. The static
 * getByteBuffer works only from the passed msg and logs each packet and the final size under the
 * probe_task tag.
 */
package com.valdeto.desktop.common_module.core.protobean;

import center.Center;

import com.valdeto.desktop.common_module.common.EnumClientType;
import com.valdeto.desktop.common_module.core.Type;
import com.valdeto.desktop.common_module.utils.LogX;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.List;

public class ReqProbeResult extends Req {
    public String id;
    public int task_duration_ms;
    public List<PacketResultBean> resultBeanList;
    /**
     * Both sentinels are negative, so a result carrying either skips the packet loop below and
     * sends only id and duration.
     */
    public static int DURATION_NOT_EXECUTE = -1;
    public static int DURATION_TASK_INTERCEPT = -2;

    public ReqProbeResult() {
    }

    public static ByteBuffer getByteBuffer(ReqProbeResult msg) {
        Center.probe_result.Builder builder = Center.probe_result.newBuilder();
        builder.setId(msg.id);
        builder.setTaskDurationMs(msg.task_duration_ms);
        // resultBeanList must be non-null when the duration is positive; at zero or below it is
        // never read, so the one- and two-argument constructors suffice there.
        if (msg.task_duration_ms > 0) {
            int count = 0;
            for (PacketResultBean resultBean : msg.resultBeanList) {
                count++;
                Center.packet_result.Builder pkBuilder = Center.packet_result.newBuilder();
                pkBuilder.setSendTimeMs(resultBean.getSend_time_ms());
                pkBuilder.setReceiveAckTimeMs(resultBean.getReceive_ack_time_ms());
                LogX.debugWithTag("probe_task", "add probe result,send time:" + resultBean.getSend_time_ms() + ",ack time:" + resultBean.getReceive_ack_time_ms());
                builder.addResult(pkBuilder.build());
            }
            LogX.debugWithTag("probe_task", "probe result count:" + count);
        }
        Center.probe_result probeResult = builder.build();
        byte[] body = probeResult.toByteArray();
        LogX.debugWithTag("probe_task", "upload data length:" + body.length);
        ByteBuffer buffer;
        // When the client type is 3 the header grows by a zero int that is counted in the length:
        // a 10-byte body allocates 19 bytes with length 15, and otherwise 15 bytes with length 11.
        if (EnumClientType.Client_ToDeskIn.getType() == 3) {
            buffer = ByteBuffer.allocate(body.length + 1 + 8);
            buffer.putInt(body.length + 1 + 4); // length 加上1字节的主类型
            buffer.putInt(0);
        } else {
            buffer = ByteBuffer.allocate(body.length + 5);
            buffer.putInt(body.length + 1); // length 加上1字节的主类型
        }
        buffer.put(Type.Type_Probe_Task_Result);
        buffer.put(body);
        ((Buffer) buffer).flip();
        return buffer;
    }

    public ReqProbeResult(String id) {
        this.id = id;
    }

    public ReqProbeResult(String id, int duration) {
        this.id = id;
        this.task_duration_ms = duration;
    }

    public ReqProbeResult(String id, int duration, List<PacketResultBean> resultBeanList) {
        this.id = id;
        this.task_duration_ms = duration;
        this.resultBeanList = resultBeanList;
    }


}
