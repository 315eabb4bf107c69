/*
 * Six custom lifecycle states, declared in order from CREATE to DESTROY.
 */
package com.valdeto.desktop.common_module.network.rx;

/**
 * 描述 : 自定义生命周期的状态
 */
public enum ContextEvent {
    CREATE,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY,
}
