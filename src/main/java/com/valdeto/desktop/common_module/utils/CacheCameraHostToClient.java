/*
 * Holds only an order number and compares it with CacheHostToClient entries, from lowest order to
 * highest.
 */
package com.valdeto.desktop.common_module.utils;

public class CacheCameraHostToClient implements Comparable<CacheHostToClient> {

    /**
     * 原始顺序
     */
    public int order;

    public int getOrder() {
        return order;
    }

    @Override
    public int compareTo(CacheHostToClient cacheHostToClient) {
        // Order 5 against 2 gives 3, so this entry sorts after the other.
        return getOrder() - cacheHostToClient.getOrder();
    }
}
