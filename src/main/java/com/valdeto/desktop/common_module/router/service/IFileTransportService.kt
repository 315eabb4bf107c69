package com.valdeto.desktop.common_module.router.service

import android.app.Activity

/**
 * Its callbacks are non-null, unlike the camera service, so callers must pass all three.
 */
interface IFileTransportService : ICommonService {
    /**
     *
     * @param activity 当前的活动实例
     * @param deviceConnectCallback 设备连接回调
     * @param forwardConnectCallback 转发连接回调
     * @param forwardPwdVerifyCallback 转发密码验证回调
     */
    fun openFileTransConnect(
        activity: Activity,
        deviceConnectCallback: IFileTransConnectCallback,
        forwardConnectCallback: IFileTransForwardConnectCallback,
        forwardPwdVerifyCallback: IFileTransPwdVerifyCallback
    )

    /**
     * 传输文件
     * @param filePath 文件路径
     * @param fileName 文件名
     */
    fun transportFile(
        filePath: String,
        fileName: String,
        from: ConnectFrom = ConnectFrom.CONNECT_FROM_NONE
    )

    /**
     * 设置文件传输暂停或继续
     */
    fun setTransportPaused(isPaused: Boolean)

    /**
     * 停止传输文件
     */
    fun stopTransport()

    /**
     * 开始传输
     */
    fun startTransport()

    /**
     * 设置文件传输开关
     */
    fun setTransportEnabled(isEnabled: Boolean)

    /**
     * 取消传输文件
     */
    fun cancelTransport()

    /**
     * Returns the origin of the current transfer; transportFile defaults it to CONNECT_FROM_NONE.
     */
    fun getConnectFrom(): ConnectFrom
}
