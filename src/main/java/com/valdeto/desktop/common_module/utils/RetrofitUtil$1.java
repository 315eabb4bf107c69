package com.valdeto.desktop.common_module.utils;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Forwards each OkHttp log line to LogX at info level.
 */
public class RetrofitUtil$1 implements HttpLoggingInterceptor.Logger {//日志打印

    @Override
    public void log(String message) {
        LogX.info(message);
    }
}
