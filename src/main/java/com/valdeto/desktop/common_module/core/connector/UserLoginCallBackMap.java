package com.valdeto.desktop.common_module.core.connector;

import com.valdeto.desktop.common_module.core.callback.Callback;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Static map shared process-wide; ConcurrentHashMap permits neither null keys nor null values.
 */
public final class UserLoginCallBackMap {
    public static ConcurrentHashMap<String, Callback> userLoginCallBackMap = new ConcurrentHashMap<>();

}
