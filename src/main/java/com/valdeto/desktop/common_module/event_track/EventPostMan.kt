/*
 * Collects tracked events from four strategy queues on one background HandlerThread and sends them
 * through CenterBridge as HitsData messages. Creating the singleton first starts an asynchronous
 * restore of event lists saved in EventPrefs into TimerStrategy. It then schedules four
 * self-repeating runnables: immediate events every 5 s, cache events every 10 s after flushing
 * their reporters, timer events every 20 s and accumulated events every 40 s. All four share one
 * Looper, so they never run at the same time. Timer and accumulate sends go through
 * sendEventListSince, which skips events at or before a per-id timestamp kept in EventPrefs and
 * returns the new timestamp to store.
 */
package com.valdeto.desktop.common_module.event_track

import android.os.Handler
import android.os.HandlerThread
import com.valdeto.desktop.common_module.bridge.CenterBridge
import com.valdeto.desktop.common_module.common.executors.AppExecutor
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.event_track.strategy.AccumulateStrategy
import com.valdeto.desktop.common_module.event_track.strategy.CacheStrategy
import com.valdeto.desktop.common_module.event_track.strategy.ImmediatelyStrategy
import com.valdeto.desktop.common_module.event_track.strategy.TimerStrategy
import com.valdeto.desktop.common_module.utils.LogX
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 事件发送者,在后台线程定时整理各策略缓存的事件并上报
 */

class EventPostMan private constructor() {
    companion object {
        /**
         * Lazily created instance; getInstance takes no lock itself, while requireInstance calls
         * it under the companion's monitor.
         */
        private var instance: EventPostMan? = null
        fun getInstance(): EventPostMan {
            if (instance == null) {
                instance = EventPostMan()
            }
            return instance!!
        }

        @Synchronized
        fun requireInstance(): EventPostMan {
            return getInstance()
        }
    }

    /**
     * Single-thread pool whose thread is named stat_worker and runs at normal priority, so
     * submitted tasks run one at a time in submission order.
     */
    private val executor: ExecutorService = Executors.newFixedThreadPool(1) { r ->
        val t = Thread(r)
        t.name = "stat_worker"
        t.priority = Thread.NORM_PRIORITY
        t
    }

    /**
     * Created on first access, which happens in init; it starts a HandlerThread named
     * stat_handler, and every periodic task below runs on its Looper.
     */
    val statThreadHandler: Handler by lazy {
        val t = HandlerThread("stat_handler")
        t.start()
        Handler(t.looper)
    }


    init {
        // The restore is handed to AppExecutor and does not block the scheduling below.
        syncReserveEvent()

        statThreadHandler.postDelayed(object : Runnable {
            override fun run() {

                if (ImmediatelyStrategy.getInstance().hasEvents("")) {
                    val events = ImmediatelyStrategy.getInstance().popAllEvents("")
                    sendEventList(events)
                }
                // Re-posting at the end of run makes the 5 s a pause after each run finishes, not
                // a fixed rate; the other three tasks work the same way.
                statThreadHandler.postDelayed(this, 5 * 1000L)
            }
        }, 5 * 1000L)

        statThreadHandler.postDelayed(object : Runnable {
            override fun run() {
                // Reporters are flushed before the check and pop below, and each map value must be
                // non-null for the !! to pass.
                for (v in CacheStrategy.getInstance().reporters.entries) {
                    v.value!!.flush()
                }
                if (CacheStrategy.getInstance().hasEvents("")) {
                    val events = CacheStrategy.getInstance().popAllEvents("")
                    sendEventList(events)
                }
                statThreadHandler.postDelayed(this, 10 * 1000L)
            }
        }, 10 * 1000L)

        statThreadHandler.postDelayed(object : Runnable {
            override fun run() {
                //关键日志上报
                val idArray = TimerStrategy.requireInstance().getEventIds()

                // For each id, nothing is sent while CenterBridge reports no connection, and an id
                // with more than 150 queued events is handed to takeReadyEvents; once connected,
                // ids that are ready are popped and sent.
                for (k in idArray) {
                    if(!CenterBridge.isConnected){
                        if (TimerStrategy.requireInstance().getEventCount(k) > 150) {
                            TimerStrategy.requireInstance().takeReadyEvents(
                                TimerStrategy.requireInstance().timerEventMap,k
                            )
                        }
                    }else{
                        if(TimerStrategy.requireInstance().isReadyToSend(k)){

                            //取出所有关键事件发送
                            val events = TimerStrategy.requireInstance().popAllElements(k)
                            // The stored time defaults to 0, so the first send for an id includes
                            // every event with a positive logTimeStamp. Keys are timer_logTime_
                            // plus the id and live in the same StatCache store that
                            // syncReserveEvent scans.
                            val lastLogTime =
                                EventPrefs.getLogTime("timer_logTime_" + k)
                            val retLogTime = sendEventListSince(
                                events,
                                lastLogTime
                            )
                            // Storing the returned watermark makes a later send for this id skip
                            // events already sent; when nothing is sent, the old value is written
                            // back.
                            EventPrefs.putLogTime(
                                "timer_logTime_" + k,
                                retLogTime
                            )
                        }
                    }

                }
                statThreadHandler.postDelayed(this, 20 * 1000L)
            }
        }, 20 * 1000L)

        statThreadHandler.postDelayed(object : Runnable {
            override fun run() {

                //累计上报
                val idArray = AccumulateStrategy.getInstance().getEventIds()

                // Same per-id flow as the timer task, on a 40 s cycle and with accumulate_logTime_
                // keys.
                for (k in idArray) {
                    if(!CenterBridge.isConnected){
                        if (AccumulateStrategy.getInstance().getEventCount(k) > 150) {
                            AccumulateStrategy.getInstance().takeReadyEvents(
                                AccumulateStrategy.getInstance().accumulateEventMap,k
                            )
                        }
                    }else{
                        if(AccumulateStrategy.getInstance().isReadyToSend(k)){
                            //取出所有累计事件发送
                            val events = AccumulateStrategy.getInstance().popAllElements(k)
                            val lastLogTime =
                                EventPrefs.getLogTime("accumulate_logTime_" + k)
                            val retLogTime = sendEventListSince(
                                events,
                                lastLogTime
                            )
                            EventPrefs.putLogTime(
                                "accumulate_logTime_" + k,
                                retLogTime
                            )
                        }
                    }

                }
                statThreadHandler.postDelayed(this, 40 * 1000L)
            }
        }, 40 * 1000L)
    }

    /**
     *
     * 启动时判断sp中是否有预留值
     *
     */
    fun syncReserveEvent() {
        // Every key in the StatCache store is read back as an event list; keys that yield null or
        // an empty list are skipped and left in the store.
        AppExecutor.runInIO {
            val allKey = EventPrefs.getAllKeys() ?: return@runInIO
            for (k in allKey) {
                LogX.debug("syncReserveEvent--------------------------------" + " key $k")
                //取出缓存的事件列表
                val tempList = EventPrefs.readEventList(k)
                if (null == tempList || tempList.isEmpty()) {
                    continue
                }

                //立即上报和 累计上报把sp所有值拿出来后都要置空
                EventPrefs.removeKey(k)
                for (e in tempList) {
                    // Every restored event goes to TimerStrategy under its storage key, whichever
                    // strategy saved it; null elements are skipped.
                    TimerStrategy.requireInstance().addEvent(e ?: continue, k)
                }
            }

        }
    }


    /**
     * 上报事件
     * @param eventList  待上报的日志
     */
    private fun sendEventList(eventList: List<Any?>) {
        //过滤发送事件
        val hitEventList = mutableListOf<HitEvent>()
        val turnEventList: MutableList<TurnEvent> = mutableListOf()
        // Only HitEvent and TurnEvent instances are kept; any other element, and null, is ignored.
        for (e in eventList) {
            if (e is HitEvent) {
                hitEventList.add(e)
            } else if (e is TurnEvent) {
                turnEventList.add(e)
            }
        }
        // When UserPref.isHitData() is false, only a log line is written and the filtered events
        // are not put back into any queue here.
        if(UserPref.isHitData()){
            if (hitEventList.size > 0) {
                // Hits and turns go out as two separate messages, each built from a HitsData
                // filled with device info and serialized with toByteBuffer.
                CenterBridge.sendMessage(HitsData(0).fillDeviceInfo().addHitEvents(hitEventList).toByteBuffer(),true)
                LogX.debug("sendEventList hitEventList--------------------------------" + "size:${hitEventList.size}")
                for (i in hitEventList) {
                    LogX.debug(i.toString())
                }
            }

            if (turnEventList.size > 0) {
                CenterBridge.sendMessage(HitsData(2).fillDeviceInfo().addTurnEvents(turnEventList).toByteBuffer(),true)
                LogX.debug("sendEventList turnEventList--------------------------------" + "size:${turnEventList.size}")
                for (i in turnEventList) {
                    LogX.debug(i.toString())
                }
            }
        }else{
            LogX.debugWithTag("EventPostMan","sever close getHitData")
        }


    }


    /**
     * -------------------------------------计算累计事点进行上报------------------------
     * 上报事件
     * @param eventList  待上报的日志
     * @param lastLogTime  上次上报的时间戳
     * @return 最新以发送的日志
     */
    @Synchronized
    fun sendEventListSince(eventList: List<Any?>, lastLogTime: Long): Long {
        // Runs under this instance's lock. The watermark starts at the given time and comes back
        // unchanged when nothing is sent or UserPref.isHitData() is false.
        var newWarpTime = lastLogTime
        val hitEventList = mutableListOf<HitEvent>()
        val turnEventList: MutableList<TurnEvent> = mutableListOf()
        for (e in eventList) {
            if (e is HitEvent) {
                // The strictly-greater test drops events stamped at or before lastLogTime, so an
                // event exactly at the watermark is not resent.
                if (e.logTimeStamp > lastLogTime) {

                    hitEventList.add(e)
                }
            } else if (e is TurnEvent) {
                if (e.logTimeStamp > lastLogTime) {
                    turnEventList.add(e)
                }
            }
        }
        if(UserPref.isHitData()){
            if (hitEventList.size > 0) {
                CenterBridge.sendMessage(HitsData(0).fillDeviceInfo().addHitEvents(hitEventList).toByteBuffer(),true)
                LogX.debug("sendEventList hitEventList--------------------------------" + "size:${hitEventList.size}")
                for (i in hitEventList) {
                    LogX.debug("sendEventList---------------------" + i.toString())
                }
                // Taken from the last hit in list order, not the largest timestamp. Example: with
                // lastLogTime 100, a hit at 90 is dropped, hits at 120 and then 150 set the
                // watermark to 150, and a turn at 130 leaves it at max(150, 130) = 150.
                newWarpTime = hitEventList[hitEventList.size - 1].logTimeStamp
                // TurnEvents from the same batch are sent below as well.
            }

            if (turnEventList.size > 0) {
                CenterBridge.sendMessage(HitsData(2).fillDeviceInfo().addTurnEvents(turnEventList).toByteBuffer(),true)
                LogX.debug("sendEventList turnEventList--------------------------------" + "size:${turnEventList.size}")
                for (i in turnEventList) {
                    LogX.debug("sendEventList---------------------" + i.toString())
                }
                // Watermark moves to the last TurnEvent when it is later than the current value.
                newWarpTime = maxOf(newWarpTime, turnEventList[turnEventList.size - 1].logTimeStamp)
            }
        }else{
            LogX.debugWithTag("EventPostMan","sever close getHitData")
        }

        return newWarpTime
    }
}
