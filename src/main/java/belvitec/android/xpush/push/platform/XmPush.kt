package belvitec.android.xpush.push.platform

import belvitec.android.xpush.push.inter.IXPush

/**
 * ClassName: XmPush
 *
 * @Description: 小米推送相关
 */
class XmPush : IXPush {

}
