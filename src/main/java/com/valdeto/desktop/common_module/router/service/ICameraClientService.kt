package com.valdeto.desktop.common_module.router.service

import android.app.Activity
import belvitec.android.todesk.proto.Session

/**
 * 摄像头客户端服务接口
 *
 * 用于管理摄像头客户端的连接和操作
 */
interface ICameraClientService : ICommonService {
    /**
     * 开启摄像头连接
     *
     * @param activity 当前的活动实例
     * @param deviceConnectCallback 设备连接回调
     * @param forwardConnectCallback 转发连接回调
     * @param forwardPwdVerifyCallback 转发密码验证回调
     */
    fun openCameraConnect(
        activity: Activity,
        deviceConnectCallback: ICameraConnectCallback?,
        forwardConnectCallback: ICameraForwardConnectCallback?,
        forwardPwdVerifyCallback: ICameraPwdVerifyCallback?
    )

    /**
     * 连接摄像头设备
     *
     * @param deviceId 设备ID
     * @param pwd 设备密码
     * @param ip 设备IP地址
     */
    fun connectCamera(deviceId: String, pwd: String?, ip: String)

    /**
     * 断开摄像头连接
     *
     */
    fun disconnectCamera()

    /**
     * 开始摄像头预览
     *
     */
    fun startCameraPreview()

    /**
     * 关闭摄像头预览
     *
     */
    fun closeCameraPreview()

    /**
     * 重置摄像头状态
     *
     */
    fun resetCamera()

    /**
     * 选择指定索引的摄像头
     *
     * @param index 摄像头索引
     */
    fun selectCamera(index: Int)

    /**
     * 停止指定索引的摄像头
     *
     * @param index 摄像头索引
     */
    fun stopCamera(index: Int)

    /**
     * 切换指定索引的摄像头
     *
     * @param index 摄像头索引
     */
    fun switchCamera(index: Int)

    /**
     * 获取所有摄像头设备
     *
     * @return 摄像头设备信息列表
     */
    fun getCameraDevices(): MutableList<Session.CameraDeviceInfo>?

    /**
     * 获取在线摄像头设备
     *
     * @return 在线摄像头设备信息列表
     */
    fun getOnlineCameraDevices(): MutableList<Session.CameraDeviceInfo>?

    /**
     * 设置摄像头选项
     *
     * @param sound 是否开启声音
     * @param video 是否开启视频
     */
    fun setCameraOptions(sound: Boolean, video: Boolean)

    /**
     * 设置摄像头声音
     *
     * @param open 是否开启声音
     */
    fun setCameraAudio(open: Boolean)

    /**
     * 更新摄像头设备信息
     *
     * @param eventDevices 当前摄像头设备列表
     * @param onlineDevices 在线摄像头设备列表
     */
    fun updateCameraDevices(
        eventDevices: MutableList<Session.CameraDeviceInfo>?,
        onlineDevices: MutableList<Session.CameraDeviceInfo>?
    )
}
