/*
 * Reports the language of a context's configuration, falling back to US English. It also builds a
 * short tag from the default locale and uses it to tell whether that locale is Chinese for CN or
 * TW.
 */
package com.valdeto.desktop.common_module.utils;

import android.content.Context;
import android.content.res.Resources;

import java.util.Locale;

/**
 * 语言地区工具类
 */

public class I18NUtils {

    /**
     * Returns "en", Locale.US's language, when the context, its resources or its configuration
     * locale is null.
     */
    public static String getLanguageCode(Context context) {
        if (context == null) {
            return Locale.US.getLanguage();
        }
        Resources resource = context.getResources();
        if (resource == null) {
            return Locale.US.getLanguage();
        }
        Locale locale = resource.getConfiguration().locale;
        if (locale != null) {
            return locale.getLanguage();
        }
        return Locale.US.getLanguage();
    }

    /**
     * 获取Locale的字符串表示形式
     *
     * @return zh-CN
     */
    public static String getDefaultLocaleTag() {
        Locale localeFinal = Locale.getDefault();
        String language = localeFinal.getLanguage();
        String country = localeFinal.getCountry();
        // Only Chinese gets a region suffix, matched case-insensitively: zh_CN gives "zh-CN",
        // zh_TW gives "zh-TW", zh_HK stays "zh", and en_US gives "en".
        if ("zh".equals(language)) {
            if ("cn".equals(country.toLowerCase())) {
                language = "zh-CN";
            } else if ("tw".equals(country.toLowerCase())) {
                language = "zh-TW";
            }
        }
        return language;
    }

    public static boolean isChineseLocale() {
        String localeTagZh = getDefaultLocaleTag();
        if (localeTagZh.trim().equals("zh-CN") || localeTagZh.trim().equals("zh-TW")) {
            return true;
        }
        return false;
    }
}
