/*
 * Reports a device edit result: the machine, the server message and the exception text, each
 * nullable.
 */
package com.valdeto.desktop.common_module.router.service

import center.Center

interface IEditDeviceCallback {
    fun onDeviceEdited(editMachine: Center.EditMachine?, result: Center.ResultMsg?, exception: String?)
}
