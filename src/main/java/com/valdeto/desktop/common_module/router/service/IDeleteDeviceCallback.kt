/*
 * Reports a device unbind result: the machine, the server message and the exception text, each
 * nullable.
 */
package com.valdeto.desktop.common_module.router.service

import center.Center

interface IDeleteDeviceCallback {
    fun onDeviceDeleted(delMachine: Center.DelMachine?, result: Center.ResultMsg?, exception: String?)
}
