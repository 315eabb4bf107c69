/*
 * RetryPolicy whose delay follows CenterServerManager's state, queried on every getRetryDelay
 * call. The retry count is only logged, and shouldRetry accepts every count. lastInterval is the
 * only memory: it grows only while idle, every other branch resets it, and getTimeout returns its
 * current value.
 */
package com.valdeto.desktop.net_service_module.center.core.strategy

import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.net_service_module.center.core.RetryPolicy

/**
 * ---------------干扰因素，首次连接成功，网络重试延迟时长---------------
 * 1、控制中    -> 极速模式
 * 2、闲置状态   -> 慢节奏
 * 3、后台状态  -> 大间隔模式
 * 4、前台状态  -> 极速模式
 */
class DependControlStatusPolicy : RetryPolicy {

    private var lastInterval: Long = 1000

    companion object {
        private const val TAG = "DependControlStatusPolicy"
    }

    override fun getTimeout(): Long {
        return lastInterval
    }

    override fun getRetryDelay(retryCount: Int): Long {
        LogX.i(TAG, "getInterval, retryCount=$retryCount")
        return when {
            CenterServerManager.getInstance().isControlState() || CenterServerManager.getInstance().isScreenControlState() -> {
                LogX.i(TAG, "getInterval, in controlState")
                // 控制态，极速模式，1s
                lastInterval = 1000
                1000
            }
            // Idle pacing from a reset value of 1000: successive calls return 2000, 3000, 4000,
            // 5000, then 5000 again.
            CenterServerManager.getInstance().isIdleState() -> {
                // 闲置态，慢节奏，+1s，5封顶
                LogX.i(TAG, "getInterval, in idleState, lastInterval=${lastInterval}")
                lastInterval += 1000
                if (lastInterval > 5000) {
                    lastInterval = 5000
                }
                lastInterval
            }
            // Checked after idle, so a background state with the idle bit set gets the idle delay.
            // Plain background returns 5000 but resets lastInterval to 1000.
            CenterServerManager.getInstance().isBackGroundState() -> {
                // 后台态，5s
                lastInterval = 1000
                5000
            }
            else -> {
                // 前台非控制态，极速模式，1s
                lastInterval = 1000
                1000
            }
        }
    }

    override fun shouldRetry(retryCount: Int): Boolean {
        return true
    }

}
