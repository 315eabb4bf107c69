/*
 * Pairs a host-to-client message with its original position so a list of them can be sorted back
 * into that order. Two entries with the same order compare as equal whatever their messages, so
 * their relative position then depends on the sort used.
 */
package com.valdeto.desktop.common_module.utils;

import belvitec.android.todesk.proto.Session;

/**
 * 缓存被控端控制消息，用于排序
 *
 * @see Session.HostToClient
 */
public class CacheHostToClient implements Comparable<CacheHostToClient> {

    /**
     * 原始顺序
     */
    public int order;

    /**
     * 数据消息
     */
    public Session.HostToClient message;

    public CacheHostToClient(int order, Session.HostToClient message) {
        this.order = order;
        this.message = message;
    }

    public int getOrder() {
        return order;
    }

    public Session.HostToClient getMessage() {
        return message;
    }

    @Override
    public int compareTo(CacheHostToClient cacheHostToClient) {
        // Ascending by order: 2 against 9 yields -7, which places this entry first.
        return getOrder() - cacheHostToClient.getOrder();
    }
}
