/*
 * Declares an empty listener interface that has no members to implement.
 */
package com.valdeto.desktop.common_module.master

interface IMasterInterControlListener {

}
