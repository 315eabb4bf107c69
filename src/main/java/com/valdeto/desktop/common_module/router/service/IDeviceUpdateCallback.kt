/*
 * Device update callback whose data arrives as Any?, so handlers cast it according to the Byte
 * type.
 */
package com.valdeto.desktop.common_module.router.service

import center.Center

interface IDeviceUpdateCallback {
    fun onDeviceUpdated(type: Byte, data: Any?, result: Center.ResultMsg?, exception: String?)
}
