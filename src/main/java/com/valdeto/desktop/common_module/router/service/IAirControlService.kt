package com.valdeto.desktop.common_module.router.service

/**
 * 空中控制服务
 *
 * 用于空中控制功能的服务接口
 */
interface IAirControlService : ICommonService
