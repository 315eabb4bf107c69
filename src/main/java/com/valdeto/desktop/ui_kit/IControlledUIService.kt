package com.valdeto.desktop.ui_kit

import android.content.Context
import com.valdeto.desktop.common_module.router.service.ICommonService

/**
 * 可连接页UI服务
 */
interface IControlledUIService : ICommonService {

    /**
     * 文件传输提示：对端拿取或传来文件时在顶部弹出
     */
    fun showFileNotify(context: Context, content: String, isDownFile: Boolean)
}
