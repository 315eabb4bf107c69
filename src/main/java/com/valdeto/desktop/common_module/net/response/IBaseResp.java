package com.valdeto.desktop.common_module.net.response;

/**
 * A listener bound to one response type, which receives the parsed payload of type T.
 */
public interface IBaseResp<T> {
    /**
     * 响应对应的类型
     *
     * @return byte
     */
    byte getType();

    /**
     * 网络回调方法
     *
     * @param t T
     */
    void onResp(T t);
}
