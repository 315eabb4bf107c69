/*
 * Keeps the center service's situation as a bit mask of EnumCenterStatus flags and, on each
 * change, picks a singleton strategy from ICenterServerStrategy.create to send a heartbeat,
 * reconnect, or both. startServer and restartServer swap the background and foreground bits.
 * enterControl, enterScreenControl and enterIdle add or drop their own bits, and the exit methods
 * clear a bit and then rerun start or restart. Every branch checks the control bit before the
 * screen-control bit, so control wins when both are set. DependControlStatusPolicy reads the same
 * state to pace retries.
 */
package com.valdeto.desktop.net_service_module.center.core.strategy

import com.valdeto.desktop.common_module.base_activity.MonitorActivityLifecycle
import com.valdeto.desktop.common_module.bridge.ICenterServerManger
import com.valdeto.desktop.common_module.utils.LogX

/**
 * 中心服务-管理类
 */
class CenterServerManager : ICenterServerManger {

    /**
     * Starts as FOREGROUND_STATE (1). startServer and restartServer keep foreground and background
     * exclusive, while the control, screen and idle bits stack on top, e.g. 0x16 = background +
     * control + idle.
     */
    private var state = EnumCenterStatus.FOREGROUND_STATE.type
    /**
     * Written only by startServer's background branch and by enterControl; every other path leaves
     * the previous strategy here.
     */
    var currentStrategy: ICenterServerStrategy? = null // 临时变量，保存当前策略

    companion object {
        private var created: CenterServerManager? = null
        fun getOrCreate() = created ?: CenterServerManager().also { created = it }

        /**
         * The JvmName gives the property getter the JVM name instance(), because the default
         * getInstance() would clash with the function below.
         */
        @get:JvmName("instance")
        val instance: CenterServerManager get() = getInstance()

        @Synchronized
        fun getInstance(): CenterServerManager = getOrCreate()
    }

    fun isIdleState(): Boolean {
        LogX.i("CenterServerManager", " isIdleState tryConnectCenterServer currState=$state")
        // Idle counts only when no session is running: 0x14 (control + idle) is not idle, while
        // 0x11 (foreground + idle) is.
        return !isScreenControlState() && !isControlState() && (state and EnumCenterStatus.IDLE_STATE.type) == EnumCenterStatus.IDLE_STATE.type
    }

    fun isControlState(): Boolean {
        LogX.i("CenterServerManager", " isControlState tryConnectCenterServer currState=$state")
        return (state and EnumCenterStatus.CONTROL_STATE.type) == EnumCenterStatus.CONTROL_STATE.type
    }

    fun isScreenControlState(): Boolean {
        LogX.i("CenterServerManager", " isScreenControlState tryConnectCenterServer currState=$state")
        return (state and EnumCenterStatus.SCREEN_CONTROL_SATE.type) == EnumCenterStatus.SCREEN_CONTROL_SATE.type
    }

    fun hasForegroundState() = (state and EnumCenterStatus.FOREGROUND_STATE.type) == EnumCenterStatus.FOREGROUND_STATE.type

    fun isBackGroundState(): Boolean {
        LogX.i("CenterServerManager", " isBackGroundState tryConnectCenterServer currState=$state")
        // Background is reported only outside control and screen sharing, so 0x06 returns false
        // while 0x02 or 0x12 returns true.
        return !isControlState() && !isScreenControlState() && (state and EnumCenterStatus.BACKGROUND_STATE.type) == EnumCenterStatus.BACKGROUND_STATE.type
    }

    fun hasBackgroundState() = (state and EnumCenterStatus.BACKGROUND_STATE.type) == EnumCenterStatus.BACKGROUND_STATE.type

    override fun startServer() {
        LogX.i(
            "CenterServerManager",
            "enterBackGround  tryConnectCenterServer 000  currState=$state, (EnumCenterStatus.FOREGROUND_STATE.type.inv()=${EnumCenterStatus.FOREGROUND_STATE.type.inv()}"
        )
        if (hasForegroundState()) {
            // The inverted mask clears only the foreground bit: 0x15 becomes 0x14, and adding
            // background below gives 0x16.
            state = state and EnumCenterStatus.FOREGROUND_STATE.type.inv()
        }
        state = state or EnumCenterStatus.BACKGROUND_STATE.type
        LogX.i("CenterServerManager", "enterBackGround  tryConnectCenterServer currState=$state")

        // An active control or screen session keeps its own strategy even in the background; only
        // a plain background state uses the background heartbeat and reconnect.
        if (isControlState()) {
            enterControl()
        } else if (isScreenControlState()) {
            enterScreenControl()
        } else {
            val strategy = ICenterServerStrategy.Factory.create(CenterStrategyType.BackgroundStrategy)
            strategy.trickHeartBreak()
            strategy.trickTryConnect()

            currentStrategy = strategy

        }
    }


    override fun stopServer() {
        LogX.i("CenterServerManager", "userOperation  tryConnectCenterServer currState=$state")
        // Clearing the idle bit first also runs enterIdle's reconnect, so the heartbeat below
        // comes after one isCenterLoggedInOrReconnect call.
        enterIdle(false)
        if (isControlState()) {
            val strategy = ICenterServerStrategy.Factory.create(CenterStrategyType.ControlStrategy)
            strategy.trickHeartBreak()
        } else if (isScreenControlState()) {
            val strategy = ICenterServerStrategy.Factory.create(CenterStrategyType.ScreenControlStrategy)
            strategy.trickHeartBreak()
        } else {
            // Any state without control or screen bits, a background one included, sends the
            // foreground heartbeat (type 1) here, and currentStrategy is not updated.
            val strategy = ICenterServerStrategy.Factory.create(CenterStrategyType.ForegroundStrategy)
            strategy.trickHeartBreak()
        }
    }

    override fun restartServer() {
        LogX.i(
            "CenterServerManager",
            "enterForeground tryConnectCenterServer 000 currState=$state,(EnumCenterStatus.BACKGROUND_STATE.type.inv()=${EnumCenterStatus.BACKGROUND_STATE.type.inv()}"
        )
        // Mirror of startServer: 0x16 becomes 0x15, so a session bit set while in the background
        // carries over.
        if (hasBackgroundState()) {
            state = state and EnumCenterStatus.BACKGROUND_STATE.type.inv()
        }
        state = state or EnumCenterStatus.FOREGROUND_STATE.type
        LogX.i("CenterServerManager", "enterForeground tryConnectCenterServer currState=$state")
        if (isControlState()) {
            enterControl()
        } else if (isScreenControlState()) {
            enterScreenControl()
        } else {
            val strategy = ICenterServerStrategy.Factory.create(CenterStrategyType.ForegroundStrategy)
            strategy.trickHeartBreak()
            strategy.trickTryConnect()
        }
    }

    /**
     * 控制分支
     */
    fun enterControl() {
        // Sets the control bit without clearing the others; exitControl is the only place that
        // removes it.
        state = state or EnumCenterStatus.CONTROL_STATE.type
        LogX.i("CenterServerManager", "enterControl  tryConnectCenterServer currState=$state")
        val strategy = ICenterServerStrategy.Factory.create(CenterStrategyType.ControlStrategy)
        strategy.trickHeartBreak()
        strategy.trickTryConnect()
        currentStrategy = strategy
    }

    /***
     * 闲置态分支，可进可退
     *
     * isIdle  true 进入闲置状态  false 退出闲置状态
     */
    fun enterIdle(isIdle: Boolean) {
        LogX.i(
            "CenterServerManager",
            " enterIdle  tryConnectCenterServer 000 currState=$state,isIdle=$isIdle"
        )
        if (isIdle) {
            // While idle is set and no session is active, DependControlStatusPolicy adds 1 s per
            // retry to its delay, up to 5 s.
            state = state or EnumCenterStatus.IDLE_STATE.type
        } else {
            state = state and EnumCenterStatus.IDLE_STATE.type.inv()
        }
        LogX.i("CenterServerManager", " enterIdle  tryConnectCenterServer currState=$state")
        // 闲置状态，影响到重连策略
        if (isControlState()) {
            val strategy = ICenterServerStrategy.Factory.create(CenterStrategyType.ControlStrategy)
            strategy.trickTryConnect()//控制连接，+重连策略
        } else if (isScreenControlState()) {
            val strategy = ICenterServerStrategy.Factory.create(CenterStrategyType.ScreenControlStrategy)
            strategy.trickTryConnect()//控制连接，+重连策略
        } else if (isBackGroundState()) {
            val strategy = ICenterServerStrategy.Factory.create(CenterStrategyType.ForegroundStrategy)
            strategy.trickTryConnect()//控制连接，+重连策略
        } else {
            val strategy = ICenterServerStrategy.Factory.create(CenterStrategyType.ForegroundStrategy)
            strategy.trickTryConnect()//控制连接，+重连策略
        }
    }


    /**
     * 屏幕共享分支
     */
    fun enterScreenControl() {
        // Unlike enterControl, this does not record the strategy in currentStrategy.
        state = state or EnumCenterStatus.SCREEN_CONTROL_SATE.type
        LogX.i("CenterServerManager", "enterScreenControl tryConnectCenterServer currState=$state")
        val strategy = ICenterServerStrategy.Factory.create(CenterStrategyType.ScreenControlStrategy)
        strategy.trickHeartBreak()
        strategy.trickTryConnect()
    }

    //退出控制
    fun exitControl() {
        state = state and EnumCenterStatus.CONTROL_STATE.type.inv()//不再是控制状态
        LogX.i("CenterServerManager", "exitControl tryConnectCenterServer currState=$state")
        // Rerunning restartServer or startServer sets the foreground or background bit from the
        // inForeground flag and, if the screen-control bit is still set, re-enters screen sharing.
        if (MonitorActivityLifecycle.inForeground) {
            restartServer()
        } else {
            startServer()
        }
    }


    //退出屏幕共享
    fun exitScreenControl() {
        state = state and EnumCenterStatus.SCREEN_CONTROL_SATE.type.inv()//不再是屏幕共享状态
        LogX.i("CenterServerManager", "exitScreenControl tryConnectCenterServer currState=$state")
        if (MonitorActivityLifecycle.inForeground) {
            restartServer()
        } else {
            startServer()
        }
    }

}
