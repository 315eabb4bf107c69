/*
 * Reports a group-add result: the created group, the server message and the error text, each
 * nullable.
 */
package com.valdeto.desktop.common_module.router.service

import center.Center

interface IAddGroupCallback {
    fun onGroupAdded(addGroup: Center.AddGroup?, msg: Center.ResultMsg?, errorMsg: String?)
}
