/*
 * Reports a group edit result: the group, the server message and the error text, each nullable.
 */
package com.valdeto.desktop.common_module.router.service

import center.Center

interface IEditGroupCallback {
    fun onGroupEdited(editGroup: Center.EditGroup?, result: Center.ResultMsg?, errorMsg: String?)
}
