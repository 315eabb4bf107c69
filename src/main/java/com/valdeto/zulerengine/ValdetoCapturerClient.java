package com.valdeto.zulerengine;

import android.content.Context;

import org.webrtc.EglBase;
import org.webrtc.VideoSource;

public interface ValdetoCapturerClient {
	
	/**
	 * 初始化摄像头采集
	 */
	public void initialize(
			Context context, 
			EglBase eglBase,
			int width,
			int height,
			int framerate);
	
	/**
	 * 设置视频源
	 * @param source
	 */
	public void setVideoSource(VideoSource source);
	
	/**
	 * 开始摄像头采集
	 */
	public void start(int width, int height, int framerate);
	
	/**
	 * 停止摄像头采集
	 */
	public void stop();
	
	/**
	  * 释放VideoCapturerClient
	  */
	public void dispose();
	/**
	 * 更改摄像头采集参数
	 * @param width
	 * @param height
	 * @param framerate
	 */
	public void changeCaptureFormat(int width, int height, int framerate);

	/**
	 * 判断采集资源是否是屏幕
	 * @return
	 */
	public boolean isScreencast();
	
	/**
	 * Receives per-frame preview buffers; setting null stops the callbacks.
	 */
	public void setPreviewCallback(PreviewCallback callback);
	
	/**
	 * 获取采集宽度
	 * @return
	 */
	public int getWidth();
	
	/**
	 * 获取采集高度
	 * @return
	 */
	public int getHeight();
	
	/**
	 * 获取采集帧率
	 * @return
	 */
	public int getFramerate();
	
	/**
	 * 获取已采集帧数
	 * @return
	 */
	public long getNumCapturedFrames();
	
	/**
	 * 获取VideoSource
	 * @return
	 */
	public VideoSource getVideoSource();
	
}
