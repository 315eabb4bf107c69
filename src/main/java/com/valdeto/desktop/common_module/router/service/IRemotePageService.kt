/*
 * A service that only reports whether its page is active.
 */
package com.valdeto.desktop.common_module.router.service

interface IRemotePageService : ICommonService {

    fun isPageActive(): Boolean
}
