/*
 * Holds a verification option's integer type, display name and mutable checked state.
 */
package activity

data class VerifyType(var type: Int, var name: String, var isCheck: Boolean)
