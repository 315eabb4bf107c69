/*
 * Reports a device-add result: the added machine, the server message and the error text, each
 * nullable.
 */
package com.valdeto.desktop.common_module.router.service

import center.Center

interface IAddDeviceCallback {
    fun onDeviceAdded(addMachine: Center.AddMachine?, msg: Center.ResultMsg?, errorMsg: String?)
}
