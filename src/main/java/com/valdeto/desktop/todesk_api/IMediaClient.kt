package com.valdeto.desktop.todesk_api

/**
 * 音视频通道
 *
 */
public interface IMediaClient : IClientHandler {

}
