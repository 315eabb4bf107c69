/*
 * Buffers events per event id in a process-wide singleton and saves each buffer to EventPrefs on
 * every write. It hands a buffer over once the buffer is large or old enough. addEvent moves
 * writes to the IO executor. On API 24 and above each key is updated atomically through
 * ConcurrentHashMap.compute; on older releases the whole map is locked. Callers check
 * isReadyToSend, then call popAllElements, which returns a copy and deletes both the map entry and
 * its saved copy, so the next event for that id starts a fresh list.
 */
package com.valdeto.desktop.common_module.event_track.strategy

import android.os.Build
import androidx.annotation.RequiresApi
import com.valdeto.desktop.common_module.common.executors.AppExecutor
import com.valdeto.desktop.common_module.event_track.EventPrefs
import com.valdeto.desktop.common_module.event_track.HitEvent
import com.valdeto.desktop.common_module.event_track.TurnEvent
import com.valdeto.desktop.common_module.utils.LogX
import java.util.concurrent.ConcurrentHashMap

class AccumulateStrategy: AbstractStrategyBase() {

    //自定义事件map，map只能存储无序的eventList，无法保证事件执行顺序。
    val accumulateEventMap = ConcurrentHashMap<String, MutableList<Any>>()


    companion object{

            // Creates the instance lazily. @Synchronized on the companion keeps two threads from
            // building two instances.
            @Synchronized  fun getInstance(): AccumulateStrategy{
                return ensureInstance()
            }

            private fun ensureInstance(): AccumulateStrategy {
                if (instance == null)
                    instance = AccumulateStrategy()
                return instance!!
            }
            private  var instance:AccumulateStrategy? =  null

    }



    /**
     * Returns before the write happens, so a getEventCount call right after may not see this event
     * yet.
     */
    override fun addEvent(eventData: Any,eventId: String) {
        //在IO线程内处理事件写入
        AppExecutor.runInIO {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                addEventHighApi(eventData, eventId)
            }
            else {
                addEventLegacy(eventData, eventId)
            }
        }

    }

    @RequiresApi(Build.VERSION_CODES.N)
    fun addEventHighApi(eventData: Any, eventId: String) {
        // compute holds the key's lock for the whole lambda, so the append and the save for one id
        // do not interleave with another add or a pop of that id.
        accumulateEventMap.compute(eventId) { key, value ->
            if (value != null) {
                value.add(eventData)
                //保存到本地持久化文件中。
                EventPrefs.saveEventList(value, eventId)
            } else {
                //如果不存在本地eventList，直接写入
                EventPrefs.saveEventList(mutableListOf(eventData), eventId)
                // The lambda's return value becomes the stored value, so the first event of an id
                // creates a one-element list.
                return@compute mutableListOf(eventData)
            }
            return@compute value
        }
    }

    fun addEventLegacy(eventData: Any, eventId: String) {
        // compute is unavailable below API 24, so the whole map is locked instead. The same lock
        // guards popAllElementsLegacy and getEventIds.
        synchronized(accumulateEventMap) {
            //如果存在本地eventList，直接写入
            if (accumulateEventMap.containsKey(eventId) && accumulateEventMap[eventId] != null) {
                accumulateEventMap[eventId]!!.add(eventData)
            } else {
                //如果不存在，创建并写入
                accumulateEventMap[eventId] = mutableListOf(eventData)
            }
            EventPrefs.saveEventList(accumulateEventMap[eventId]!!, eventId)
        }
    }


     fun getEventIds(): MutableSet<String> {
        synchronized(accumulateEventMap){
            return accumulateEventMap.keys.toMutableSet()
        }
    }

    fun getEventCount(eventId: String): Int{
        if (accumulateEventMap.containsKey(eventId)
            && accumulateEventMap[eventId] != null)
            return accumulateEventMap[eventId]!!.size

        return  0
    }

    /**
     * 按turnLimit 包数作为上传条件
     * 或  按首个事件的timePoint 过期（30）触发。
     */
    fun isReadyToSend(eventId: String):Boolean{
        val events = accumulateEventMap[eventId]
        if (events != null && events.size > 0) {
            // Size must exceed turnLimit. With turnLimit 10, ten events wait and the eleventh
            // makes the batch ready.
            if (events.size > turnLimit)
                return true
            // Age is judged by the oldest event only, because events are appended at the end.
            val curEvent =  events[0]
            if ( curEvent is HitEvent){
                val hitEvent = curEvent
                if (isExpired(hitEvent.timePoint, 30))
                    return true
            }else if(curEvent is TurnEvent) {
                val turnEvent = curEvent
                if (isExpired(turnEvent.timePoint, 30))
                    return true
            }else {
                // A list whose first item is neither type is sent only by count, never by age.
                LogX.debugWithTag("AccumulateStrategy", "unknown event type!! isReadyToSend failed")
            }
            return false
        }
        return false
    }


    fun popAllElements(eventId: String):List<Any>{
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return popAllElementsHighApi(eventId)
        }
        else {
            return popAllElementsLegacy(eventId)
        }
    }

    @RequiresApi(Build.VERSION_CODES.N)
    private fun popAllElementsHighApi(eventId: String): MutableList<Any> {
        var element:MutableList<Any> = mutableListOf()
        // Returning null from the lambda removes the entry. An absent id yields an empty list and
        // leaves the map unchanged.
        accumulateEventMap.compute(eventId) { key, value ->
            if (value != null) {
                element = value.toMutableList()
                //移除本地缓存文件中的event记录
                EventPrefs.removeKey(eventId)
            }
            //返回null，ConcurrentHashMap.compute() 如果返回null，这意味着value对应的键将被从ConcurrentHashMap中删除。value 是被传递到方法中的可能需要被移除的值。
            null
        }
        return  element
    }

    private fun popAllElementsLegacy(eventId: String):MutableList<Any>{
        synchronized(accumulateEventMap) {
            var result: MutableList<Any> = mutableListOf()
            //如果存在本地eventList
            if (accumulateEventMap.containsKey(eventId) && accumulateEventMap[eventId] != null) {
                result = accumulateEventMap[eventId]!!.toMutableList()
                //移除本地缓存文件中的event记录
                EventPrefs.removeKey(eventId)
                accumulateEventMap.remove(eventId)
            }
            return result
        }
    }



}
