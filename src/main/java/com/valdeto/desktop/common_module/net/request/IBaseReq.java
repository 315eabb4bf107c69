package com.valdeto.desktop.common_module.net.request;

import java.nio.ByteBuffer;

/**
 * Contract every request implements; the helper reads these values to pick the path and retry
 * behaviour.
 */
public interface IBaseReq<T> {

    /**
     * 转发的类型
     */
    byte getForwardType();

    /**
     * 请求的数据
     * @return 字节流
     */
    ByteBuffer getByteBuffer(T dstData);


    /**
     *
     * @return 数据通道的类型,-1不走数据通道
     */
    int dataChannelType();

    /**
     *
     * @return 是否可以发送
     */
    boolean canSend();

    /**
     * 自动重新连接
     * @return 0:不需要重连，大于0:中心未登录时保存请求等待重发，2:用户未登录时也保存
     */
    int autoRetryType();
}
