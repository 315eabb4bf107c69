package com.valdeto.desktop.common_module.utils;

/**
 * Empty class; its only shown piece is the nested logger.
 */
public class RetrofitUtil {
}
