package belvitec.android.xpush.push.inter

/**
 * ClassName: IXPush
 *
 * @Description: IXPush
 */
interface IXPush {
}
