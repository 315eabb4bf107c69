package belvitec.android.xpush.constant

/**
 * ClassName: PushConstant
 *
 * @Description: ClassName: PushConstant
 */
object PushConstant {
}
