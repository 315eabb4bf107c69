/*
 * Routes each line from OkHttp's HttpLoggingInterceptor to LogX at info level through the nested
 * HttpLogger.
 */
package com.valdeto.desktop.common_module.utils;

import okhttp3.logging.HttpLoggingInterceptor;

public class RetrofitUtil {

    public static class HttpLogger implements HttpLoggingInterceptor.Logger {//日志打印

        @Override
        public void log(String message) {
            LogX.info(message);
        }
    }
}
