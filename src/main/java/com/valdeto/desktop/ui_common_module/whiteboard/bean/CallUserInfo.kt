/*
 * Network DTO holding a call participant's user name and avatar; both may be null.
 */
package com.valdeto.desktop.ui_common_module.whiteboard.bean

import com.valdeto.desktop.common_module.network.net.BaseDTO

data class CallUserInfo(
    var userName: String?,
    var avatar: String?
) : BaseDTO()
