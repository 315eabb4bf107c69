package com.valdeto.desktop.common_module.router.service

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 通用服务
 *
 */
interface ICommonService : IProvider {
    /**
     * 初始化
     *
     * @param context 上下文
     */
    override fun init(context: Context?) {
        // 默认实现为空
    }

    /**
     * Set-up that needs the application, run once at app start; empty by default.
     */
    fun initService(application: Context?) {
    }
}
