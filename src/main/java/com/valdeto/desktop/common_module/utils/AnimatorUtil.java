package com.valdeto.desktop.common_module.utils;

/**
 * Animator相关工具类
 */
public class AnimatorUtil {
}
