package com.valdeto.desktop.todesk_api

/**
 * 观察者
 */
public interface AppObserver {
}
