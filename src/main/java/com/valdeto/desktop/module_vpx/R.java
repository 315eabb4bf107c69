package com.valdeto.desktop.module_vpx;

/**
 * 兼容处理
 */

public final class R {
    private R() {
    }

}
