package com.valdeto.desktop.common_module.presetDlg;

/**
 * 描述：预设套话-拦截类型
 */
public enum EnumInterceptType {
    //不拦截
    INTERCEPT_TYPE_NONE,
    //拦截-直接断开连接
    INTERCEPT_TYPE_JUST_BREAK,
    //拦截-之后继续连接
    INTERCEPT_TYPE_AFTER_CONTINUE
}
