package com.valdeto.desktop.common_module.router.service

// 摄像头主机服务接口
interface ICameraHostService : ICommonService {
    /**
     * 启动摄像头主持
     *
     */
    fun startCameraHost()

    /**
     * 停止摄像头主持
     *
     */
    fun stopCameraHost()

    /**
     * 设置摄像头bitrate
     *
     * @param bitrate 比特率值
     */
    fun setCameraBitrate(bitrate: Int)

    /**
     * 设置摄像头fps
     *
     * @param fps 帧率值
     */
    fun setCameraFps(fps: Int)

    /**
     * 设置摄像头视频质量
     *
     * @param quality 质量级别
     * @param type 质量类型
     */
    fun setCameraQuality(quality: Int, type: Int)

    /**
     * 设置摄像头分辨率
     *
     * @param width 视频宽度（像素）
     * @param height 视频高度（像素）
     */
    fun setCameraResolution(width: Int, height: Int)

    /**
     * 检查摄像头是否正在主持
     *
     * @return 如果摄像头正在主持，则返回true，否则返回false
     */
    fun isCameraHosting(): Boolean

    /**
     * 检查摄像头是否暂停
     *
     * @return 如果摄像头暂停，则返回true，否则返回false
     */
    fun isCameraPaused(): Boolean
}
