/*
 * Sends heartbeat requests to the center server on a Netty channel and reacts to idle events from
 * an IdleStateHandler. On each writer-idle event it sends a ReqBreak and counts how many sends in
 * a row landed on schedule. After ten such sends in type 1, it switches to type 2 and calls
 * CenterServerManager.enterIdle. On a reader-idle event it reports a disconnect and closes the
 * channel. switchType picks the interval and puts a new idle handler at the head of the pipeline,
 * which needs the context captured in channelRegistered.
 */
package com.valdeto.desktop.net_service_module.center.heartbeat

import android.os.SystemClock
import com.valdeto.desktop.common_module.common.executors.AppExecutor
import com.valdeto.desktop.common_module.core.protobean.ReqBreak
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.net_service_module.center.core.ICenterClient
import com.valdeto.desktop.net_service_module.center.core.strategy.CenterServerManager
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInboundHandlerAdapter
import io.netty.handler.timeout.IdleState
import io.netty.handler.timeout.IdleStateEvent
import io.netty.handler.timeout.IdleStateHandler
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * Description    : 中心服务器心跳包发送
 */
class HeartbeatHandler(private val client: ICenterClient) : ChannelInboundHandlerAdapter() {

    /**
     * Captured in channelRegistered; until then changeHeartbeatInterval returns without touching
     * the pipeline.
     */
    private var channelContext: ChannelHandlerContext? = null
    // 上次心跳发送
    private var lastHeartbeatTime = 0L
    // 连续按间隔发送心跳的次数
    private val failCount = AtomicInteger(0)
    // 当前心跳类型，决定心跳发送间隔
    @Volatile
    private var heartbeatType = 1

    /**
     * Reader idle is three times the writer idle interval; this instance is replaced whenever the
     * interval changes.
     */
    private var idleStateHandler =
        IdleStateHandler(3000 * 3L, 3000, 0, TimeUnit.MILLISECONDS)

    /**
     * 当前心跳发送间隔
     */
    @Volatile
    private var heartbeatInterval: Long = 3000

    /**
     * Synchronized because switchType runs this on a new thread on each call, so pipeline swaps do
     * not overlap.
     */
    @Synchronized
    private fun changeHeartbeatInterval(needChangeInterval: Boolean) {
        try {
            val oldContext = channelContext ?: return
            // Read when this runs, so it can be newer than the value switchType compared against.
            val interval = heartbeatInterval
            LogX.i(
                "HeartbeatHandler",
                "changeHeartbeatInterval, needChangeInterval=$needChangeInterval"
            )
            if (needChangeInterval) {
                // The old handler is removed before the new one is added, so only one idle timer
                // runs.
                oldContext.pipeline().remove(idleStateHandler)
                oldContext.pipeline().addFirst(
                        IdleStateHandler(
                            interval * 3L,
                            interval,
                            0,
                            TimeUnit.MILLISECONDS
                        ).also {
                            idleStateHandler = it
                        }
                    )
            }
        } catch (e: Exception) {
            LogX.i("HeartbeatHandler", "changeHeartbeatInterval, exception:$e")
        }
    }

    /**
     * Returns true once ten sends in a row were on schedule; the count only runs in type 1.
     */
    fun checkConnectionLost(): Boolean {
        if (heartbeatType != 1) {
            return false
        }
        val curTime: Long = SystemClock.elapsedRealtime()
        // There is no earlier send yet, so the first call counts as on schedule.
        if (lastHeartbeatTime == 0L) {
            failCount.addAndGet(1)
        } else {
            val timeout: Long = curTime - lastHeartbeatTime
            // 加1000是多加1s的容错
            if (timeout < heartbeatInterval || timeout >= heartbeatInterval + 1000L) {
                failCount.set(0)
            } else {
                failCount.addAndGet(1)
            }
        }
        if (failCount.get() < 10) {
            return false
        }
        return true
    }

    fun getIdleStateHandler(): IdleStateHandler = idleStateHandler

    /**
     * Types 1, 2 and 3 map to 3000, 14000 and 10000 ms, and any other type uses 3000 ms and clears
     * the count. For example, type 2 gives a writer idle of 14000 ms and a reader idle of 42000
     * ms.
     */
    fun switchType(type: Int) {
        LogX.i("HeartbeatHandler", "switchType, type=$type")
        heartbeatType = type
        val newInterval = when (type) {
            1 -> 3000L
            2 -> 14000L
            3 -> 10000L
            else -> {
                failCount.set(0)
                3000L
            }
        }
        val needChangeInterval = newInterval != heartbeatInterval
        heartbeatInterval = newInterval
        AppExecutor.runNewThread {
            changeHeartbeatInterval(needChangeInterval)
        }
    }

    /**
     * super is called first so that later handlers still receive the event.
     */
    override fun userEventTriggered(ctx: ChannelHandlerContext?, evt: Any?) {
        super.userEventTriggered(ctx, evt)
        if (evt !is IdleStateEvent) {
            return
        }
        if (evt.state() == IdleState.WRITER_IDLE) {
            LogX.i(
                "HeartbeatHandler",
                "userEventTriggered, 发送心跳，curIdleInterval=$heartbeatInterval"
            )

            ProtoHelper.getInstance().sendAsync(ReqBreak(), null)
            if (checkConnectionLost()) {
                switchType(2)
                CenterServerManager.getInstance().enterIdle(true)
            }
            // Set after the check, so checkConnectionLost measures the gap between the previous
            // send and this one.
            lastHeartbeatTime = SystemClock.elapsedRealtime()
        } else if (evt.state() == IdleState.READER_IDLE) {
            LogX.i(
                "HeartbeatHandler",
                "userEventTriggered, ${heartbeatInterval * 3}内未收到心跳, 触发重连"
            )
            client.onDisconnected("heart_break")
            ctx?.close()
        }
    }

    override fun channelRegistered(ctx: ChannelHandlerContext?) {
        channelContext = ctx
        super.channelRegistered(ctx)
    }

    companion object
}
