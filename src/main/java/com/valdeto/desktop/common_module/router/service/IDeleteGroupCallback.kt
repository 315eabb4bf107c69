/*
 * Reports a group delete result: the group, the server message and the exception text, each
 * nullable.
 */
package com.valdeto.desktop.common_module.router.service

import center.Center

interface IDeleteGroupCallback {
    fun onGroupDeleted(delGroup: Center.DelGroup?, result: Center.ResultMsg?, exception: String?)
}
