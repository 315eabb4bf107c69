package com.valdeto.desktop.common_module.event_track.core.tech

class LinkCycleCacheAccusedReporter : AbstractCacheTechReporterBase() {

    companion object {

        @JvmField
        val instance = LinkCycleCacheAccusedReporter()

        @JvmField
        val INSTANCE = instance

        private var codecName = ""

        private var capFrames = 0

        private var sendPackets = 0

        private var sendCount = 0

        private var targetRate = 0

        private var lastStamp = 0L

        private var startTime = 0L

        var intervals: MutableList<Long> = mutableListOf()

    }


    fun setSendPackets(sendPackets: Int) {
        Companion.sendPackets = sendPackets
    }

    fun setTargetRate(targetRate: Int) {
        Companion.targetRate = targetRate
    }

    fun getCapFrames(): Int {
        return capFrames
    }

    fun getSendCount(): Int {
        return sendCount
    }

    fun getSendPackets(): Int {
        return sendPackets
    }

    /**
     * Reports only when there was activity; an all-zero window sends nothing and keeps startTime.
     */
    override fun flush() {
        if (codecName != "" || capFrames != 0 || sendPackets != 0 || sendCount != 0) {
            // The first window has no start time, so it assumes 60 s. Example: 1800 captured
            // frames give a CapFr of 30.
            val interval = if (startTime == 0L) {
                oneMinuteSeconds
            } else {
                (System.currentTimeMillis() - startTime) / 1000f
            }
            setEventId("cycle_tech")
            setAction("cycle_accused")
            addExtra("CodecName", codecName)
            // Frame counts are divided by the window length in seconds, giving per-second rates.
            addExtra("CapFr", capFrames / interval)
            addExtra("SendFr", sendPackets / interval)
            addExtra("TarRate", targetRate)
            addExtra("sendPk", sendPackets)
            addExtra("SendRate", sendCount / interval)
            addExtra("interval", interval)
            report()
            codecName = ""
            capFrames = 0
            sendPackets = 0
            sendCount = 0
            // Starts the next window; the next flush measures its length from this point.
            startTime = System.currentTimeMillis()
        }
    }

    fun recordInterval(timeStamp: Long) {
        // Records one gap per set stamp, then clears it so a repeated call adds nothing until
        // setLastStamp is called again.
        if (lastStamp != 0L) {
            intervals.add(timeStamp - lastStamp)
            lastStamp = 0L
        }
    }

    fun setCapFrames(capFrames: Int) {
        Companion.capFrames = capFrames
    }

    fun setLastStamp(lastStamp: Long) {
        Companion.lastStamp = lastStamp
    }

    fun setCodecName(codecName: String) {
        Companion.codecName = codecName
    }

    fun setSendCount(sendCount: Int) {
        Companion.sendCount = sendCount
    }
}
