/*
 * Open base type for data objects, marked IKeepProguard, with no members of its own.
 */
package com.valdeto.desktop.common_module.network.net

import com.valdeto.desktop.common_module.common.IKeepProguard

open class BaseDTO : IKeepProguard {

}
