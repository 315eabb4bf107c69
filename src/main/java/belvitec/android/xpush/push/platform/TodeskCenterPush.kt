package belvitec.android.xpush.push.platform

import belvitec.android.xpush.push.inter.IXPush

/**
 * Marker for the in-house push channel; holds only a log tag.
 */
class TodeskCenterPush : IXPush {
    val tag = "TodeskCenterPush"
}
