package com.valdeto.desktop.common_module.net.response;

/**
 * 接收服务端返回数据
 */
public interface IRespHandler {
}
