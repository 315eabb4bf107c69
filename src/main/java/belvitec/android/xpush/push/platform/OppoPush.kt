package belvitec.android.xpush.push.platform

import belvitec.android.xpush.push.inter.IXPush

/**
 * ClassName: OppoPush
 *
 * @Description: ClassName: OppoPush
 */
class OppoPush : IXPush {

}
