package com.valdeto.desktop.common_module.router.service

// 转发连接回调
interface IFileTransForwardConnectCallback
