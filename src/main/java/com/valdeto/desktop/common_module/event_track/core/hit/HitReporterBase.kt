/*
 * A single shared reporter for hit events, filled by chained calls on one mutable HitEvent. A
 * caller starts with setEventValue, which takes the lock, then sets the other fields and calls
 * report. report drops repeats keyed by module and action and hands a snapshot to the strategy. In
 * every case it resets state and releases the lock, which keeps concurrent callers from mixing
 * fields in the shared event.
 */
package com.valdeto.desktop.common_module.event_track.core.hit

import android.annotation.SuppressLint
import com.google.gson.Gson
import com.valdeto.desktop.common_module.event_track.HitEvent
import com.valdeto.desktop.common_module.event_track.core.AbstractReportBase
import com.valdeto.desktop.common_module.event_track.core.OneShotType
import com.valdeto.desktop.common_module.event_track.strategy.StrategyType
import com.valdeto.desktop.common_module.utils.LogX
import java.util.Date
import java.util.concurrent.locks.ReentrantLock

@SuppressLint("StaticFieldLeak")
object HitReporterBase : AbstractReportBase() {
    private var hitEvent = HitEvent()
    private val lock = ReentrantLock()
    override val strategyType: StrategyType
        get() = StrategyType.AccumulateStrategy

    /**
     * The reporter itself, for callers that reach it as instance or getInstance().
     */
    @JvmField
    val instance = this

    @JvmStatic
    fun getInstance() = this

    override fun report() {
        try {
            // The key joins module and action, so module a with action b gives a_b.
            val secondType = hitEvent.module + "_" + hitEvent.action
            if (!isOneShot(secondType)) {
                strategy.addEvent(buildEvent(), secondType)
            } else {
                LogX.debug("oneshotcheck", "$secondType--------------------has shot,and return")
            }

        } catch (e: Exception) {
            LogX.error("HitReporterBase error msg: ${e.printStackTrace()}")
        } finally {
            // Resetting before the unlock means the next caller starts clean: oneShotType goes
            // back to DEFAULT, so a one-shot mode covers one event only, and custom extras are
            // dropped.
            reset()
            // This releases the lock taken in setEventValue, so report must follow that call on
            // the same thread.
            lock.unlock()
        }
    }

    fun reset() {
        hitEvent.reset()
        oneShotType = OneShotType.DEFAULT
        initExtraMap()
    }

    fun setName(item: String): HitReporterBase {
        hitEvent.action = item
        return this
    }

    fun setEventValue(item: String): HitReporterBase {
        lock.lock()
        hitEvent.module = item
        return this
    }

    fun setEventType(item: String?): HitReporterBase {
        hitEvent.logType = item ?: ""
        return this
    }

    fun setAction(item: String?): HitReporterBase {
        hitEvent.page = item ?: ""
        return this
    }

    fun buildEvent(): HitEvent {
        val extraDataJson = Gson().toJson(this.extraMap)
        // A copy is handed on, so the reset after report leaves the queued event unchanged.
        val hitEvent = this.hitEvent.copy(
            extraData = extraDataJson,
            timePoint = this.dateTimeFormat.format(Date()),
            logTimeStamp = System.currentTimeMillis()
        )
        return hitEvent
    }
}
