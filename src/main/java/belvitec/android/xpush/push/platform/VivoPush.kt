package belvitec.android.xpush.push.platform

import belvitec.android.xpush.push.inter.IXPush

/**
 * ClassName: VivoPush
 *
 * @Description: VivoPush
 */
class VivoPush : IXPush {

}
