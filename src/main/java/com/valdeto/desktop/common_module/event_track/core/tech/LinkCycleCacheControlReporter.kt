/*
 * Collects receive, decode and render counters for each period, plus decode-stall statistics, for
 * the cycle_tech/cycle_control event in companion fields that all instances share. Callers set
 * frame and byte totals through setters and pass each receive time to recordReceiveTime. flush
 * turns the totals into per-second rates over the time since the last flush, reports them through
 * setEventId, addExtra and report, and clears the counters.
 */
package com.valdeto.desktop.common_module.event_track.core.tech

import com.valdeto.desktop.common_module.utils.LogX

class LinkCycleCacheControlReporter : AbstractCacheTechReporterBase() {


    companion object {

        @JvmField
        val instance = LinkCycleCacheControlReporter()

        @JvmField
        val INSTANCE = instance

        @JvmStatic
        fun getInstance() = instance

        private var receivedFrames = 0

        private var decodedFrames = 0

        private var renderedFrames = 0

        private var receivedBytes = 0

        private var lastRecvTime = 0L

        private var decodeStuckTime = 0L

        private var decodeStuckCount = 0

        private var longDecodeStuckTime = 0L

        private var longDecodeStuckCount = 0

        private var startTime = 0L


    }


    fun getDecodedFrames(): Int {
        return decodedFrames
    }

    fun getReceivedBytes(): Int {
        return receivedBytes
    }

    fun getReceivedFrames(): Int {
        return receivedFrames
    }

    fun getRenderedFrames(): Int {
        return renderedFrames
    }

    fun setRenderedFrames(renderedFrames: Int) {
        Companion.renderedFrames = renderedFrames
    }

    override fun flush() {
        // renderedFrames is not part of this check, so rendered frames alone never cause a report,
        // though they are reset with the rest.
        if (receivedFrames != 0
            || decodedFrames != 0
            || receivedBytes != 0
            || lastRecvTime != 0L
            || decodeStuckTime != 0L
            || decodeStuckCount != 0
            || longDecodeStuckTime != 0L
            || longDecodeStuckCount != 0
        ) {
            val interval = if (startTime == 0L) {
                // With no previous flush the period is taken as 60 seconds; after that it is the
                // real elapsed time, e.g. 30000 ms gives 30.0 and 900 received frames give RcvdFr
                // 30.
                oneMinuteSeconds
            } else {
                (System.currentTimeMillis() - startTime) / 1000f
            }
            LogX.infoWithTag(
                "LinkCycleCacheControlReporter",
                "interval is $interval rcvdFr is $receivedFrames decFr is $decodedFrames rendFr is $renderedFrames"
            )
            setEventId("cycle_tech")
            setAction("cycle_control")
            addExtra("RcvdFr", receivedFrames / interval)
            addExtra("DecFr", decodedFrames / interval)
            addExtra("RendFr", renderedFrames / interval)
            addExtra("RcvdRate", receivedBytes / interval)
            addExtra("DecStuckTime", decodeStuckTime)
            addExtra("DecStuckCnt", decodeStuckCount)
            addExtra("LDecStuckTime", longDecodeStuckTime)
            addExtra("LDecStuckCnt", longDecodeStuckCount)
            addExtra("RecvPk", receivedFrames)
            addExtra("PayBy", receivedBytes)
            addExtra("interval", interval)
            report()

            receivedFrames = 0
            decodedFrames = 0
            renderedFrames = 0
            receivedBytes = 0
            // Clearing lastRecvTime means the first receive after a flush only sets a baseline, so
            // a gap that spans the flush is not counted as a stall.
            lastRecvTime = 0L
            decodeStuckTime = 0L
            decodeStuckCount = 0
            longDecodeStuckTime = 0L
            longDecodeStuckCount = 0
            startTime = System.currentTimeMillis()
        }
    }

    fun recordReceiveTime(recvTime: Long) {
        // The first call only records a baseline. A gap over 200 ms counts as a stall, and a gap
        // over 5000 ms also counts as a long stall: delta 6000 adds 6000 to both totals and one to
        // both counts, while delta 300 changes only the short ones.
        if (lastRecvTime != 0L) {
            val delta = recvTime - lastRecvTime

            if (delta > 200L) {
                decodeStuckTime += delta
                decodeStuckCount++
            }

            if (delta > 5000L) {
                longDecodeStuckTime += delta
                longDecodeStuckCount++
            }
        }

        lastRecvTime = recvTime
    }

    fun setDecodedFrames(decodedFrames: Int) {
        Companion.decodedFrames = decodedFrames
    }

    fun setReceivedFrames(receivedFrames: Int) {
        Companion.receivedFrames = receivedFrames
    }

    fun setReceivedBytes(receivedBytes: Int) {
        Companion.receivedBytes = receivedBytes
    }

}
