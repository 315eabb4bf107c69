package com.valdeto.desktop.todesk_api

/**
 * 控制端
 *
 */
public interface ISlaveControlClient : IControlHandler {
}
