package com.valdeto.zulerengine;

import android.content.Context;

import org.webrtc.NativeAndroidExternalAudioSource;

/**
 * Contract for an audio source feeding a WebRTC external audio source, identified by a capture id.
 */
public interface ValdetoAudioCapturer {
	/**
	 * 初始化音频采集
	 * @param context
	 * @param sampleRate
	 * @param channels
	 */
	public void initialize(Context context, int sampleRate, int channels);
	/**
	 * 开始音频采集
	 */
	public void start();
	/**
	 * 停止音频采集
	 */
	public void stop();
	/**
	 * 释放音频采集
	 */
	public void dispose();
	/**
	 * 设置视频推流的音频源
	 * @param source
	 */
	public void setAudioSource(NativeAndroidExternalAudioSource source);
	/**
	 * 获取音频采集ID
	 * @return
	 */
	public String getCaptureId();
}
