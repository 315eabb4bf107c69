package com.valdeto.desktop.host_module.resp;

/**
 * 处理0x74消息: 与0x79相同的 UPNP 地址事件，走0x74通道到达
 */
public class UpnpControlledRespHandler74 extends UpnpControlledRespHandler79 {

    @Override
    public byte getType() {
        return 0x74;
    }
}
