/*
 * Pairs a camera host-to-client message with the position it arrived in, so that sorting a batch
 * of these restores arrival order. The natural order uses only the order field, from lowest to
 * highest.
 */
package com.valdeto.desktop.common_module.utils;

import belvitec.android.todesk.proto.Session;

public class CacheCamHostToClient implements Comparable<CacheCamHostToClient> {

    /**
     * 原始顺序
     */
    public int order;

    /**
     * 数据消息
     */
    public Session.CamHostToClient message;

    public CacheCamHostToClient(int order, Session.CamHostToClient message) {
        this.order = order;
        this.message = message;
    }

    public int getOrder() {
        return order;
    }

    public Session.CamHostToClient getMessage() {
        return message;
    }

    @Override
    public int compareTo(CacheCamHostToClient cacheHostToClient) {
        // Negative when this message came earlier; orders 3 and 7 give 3 - 7 = -4, so this one
        // sorts first.
        return getOrder() - cacheHostToClient.getOrder();
    }
}
