/*
 * Empty base type for requests passed to a config's onReq.
 */
package com.valdeto.desktop.common_module.common.remote

abstract class BaseReqEvent
