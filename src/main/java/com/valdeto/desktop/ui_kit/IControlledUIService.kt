package com.valdeto.desktop.ui_kit

import android.content.Context
import com.valdeto.desktop.common_module.router.service.ICommonService

/**
 * 可连接页UI服务
 */
interface IControlledUIService : ICommonService {

    /**
     * Caller supplies the Context; mid and isRemote are passed through as given.
     */
    fun openSession(context: Context, mid: String, isRemote: Boolean)
}
