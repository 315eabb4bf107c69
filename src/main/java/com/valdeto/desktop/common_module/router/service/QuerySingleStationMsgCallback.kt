/*
 * An empty interface with no methods, so nothing in it can be called.
 */
package com.valdeto.desktop.common_module.router.service

interface QuerySingleStationMsgCallback {

}
