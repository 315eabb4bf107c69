package com.valdeto.desktop.common_module.router.service

/**
 * 控制访问服务
 *
 * 用于控制端访问相关的服务接口
 */
interface IControlAccessService : ICommonService
