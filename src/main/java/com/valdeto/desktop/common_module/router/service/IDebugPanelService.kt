package com.valdeto.desktop.common_module.router.service

/**
 * 调试面板服务, found by ARouter at /debug_module/service/panelService.
 */
interface IDebugPanelService : ICommonService
