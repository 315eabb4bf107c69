package belvitec.android.xpush.push.platform

import belvitec.android.xpush.push.inter.IXPush

/**
 * ClassName: HwPush
 *
 * @Description: HwPush
 */
class HwPush : IXPush {
    /**
     * Set by HwPushInitThread; reading it before that thread finishes throws
     * UninitializedPropertyAccessException.
     */
    lateinit var token: String

}
