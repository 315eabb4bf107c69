package com.valdeto.desktop.common_module.setting.abflag

/**
 * The server's A/B switches ("abflag" setting, JSON). A switch the server leaves out keeps its
 * default here: off, or 0.
 */
class ABFlags {
    /** Join the RTC room while the password is still being checked. */
    @JvmField var joinRoomInAdvance: Boolean = false
    @JvmField var disableLoopbackAddress: Boolean = false
    @JvmField var disableIPv6Address: Boolean = false
    @JvmField var singleSubscribe: Boolean = false
    @JvmField var enableAdjustCodeRate: Boolean = false
    @JvmField var enableRealLossBwe: Boolean = false
    @JvmField var rtpOverTcp: Boolean = false
    @JvmField var qualityMode: Int = 0
    /** 1: the standard image quality is sent as the high one. */
    @JvmField var ftoh: Int = 0
}
