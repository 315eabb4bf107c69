/*
 * Declares the remote control service: start it from an Activity with connect, forward and
 * password callbacks, give it a remote id and password, then connect, pause, refresh, stop or free
 * the control, and read its state.
 */
package com.valdeto.desktop.common_module.router.service

import android.app.Activity
import center.Center
import com.valdeto.desktop.common_module.product.bean.PluginConcurrentOverrunBean

/**
 * 远程控制服务接口
 */
interface IRemoteControlService : ICommonService {

    /**
     * All three callbacks are nullable, so a caller may pass only the ones it needs.
     */
    fun startRemoteControl(
        mContext: Activity,
        callback: IConnectCallback?,
        forwardCallback: IForwardConnectCallback?,
        pwdCallback: IPwdVerifyCallback?,
    )

    fun stopRemoteControl()

    fun pauseRemoteControl()

    fun isControlling(): Boolean

    fun setRemoteId(remoteId: String)

    /**
     * 允许控制
     */
    fun setControlEnabled(enable: Boolean)

    fun resetControl()

    fun setFullScreen(isShowNewDialog: Boolean)

    fun setConnectInfo(remoteId: String, remotePassword: String)

    fun disconnectControl()

    fun freeControl(mActivity: Activity? = null)

    /**
     * isFirst marks the first password prompt, isError a retry after a wrong password.
     */
    fun setInputEnabled(isFirst: Boolean, isError: Boolean)

    /**
     * The control state is a bare Int, and its values are not defined here.
     */
    fun getControlState(): Int

    fun refreshControl()

    fun connectWithSource(
        remoteId: String,
        remotePassword: String,
        connectedFrom: ConnectFrom,
    )

    fun reportPluginOverrun(
        list: MutableList<PluginConcurrentOverrunBean>,
        functionId: Center.FunctionID,
    )

    fun connectTo(remoteId: String, connectedFrom: ConnectFrom)
}
