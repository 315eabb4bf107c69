package com.valdeto.desktop.common_module.router.service

/**
 * 广告消息未读状态回调接口
 * 用于处理查询是否有未读广告消息的结果回调
 */
interface HasAdMsgNotReadCallback
