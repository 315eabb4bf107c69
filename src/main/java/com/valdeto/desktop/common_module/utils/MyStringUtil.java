package com.valdeto.desktop.common_module.utils;

import android.text.TextUtils;

import com.valdeto.desktop.common_module.R;
import com.valdeto.desktop.common_module.common.BaseApplication;

public class MyStringUtil {
    public static String formatRemarkName(String name) {
        String remarkNameFormat;
        if(TextUtils.isEmpty(name))
        {
            remarkNameFormat = name;
        }else
        {
            remarkNameFormat = BaseApplication.getInstance().getString(R.string.remark_name_format,name);
        }

        return remarkNameFormat;
    }

    public static String formatSpaced(String spaceText) {
        return StringUtil.insertSeparator(spaceText, " ", 3);
    }

    public static String joinPlusSeparated(String [] exceptionItem)
    {
        StringBuilder sb = new StringBuilder();
        if(exceptionItem[0] != null)
        {
            sb.append(exceptionItem[0]);
        }

        if (exceptionItem[1] != null)
        {
            sb.append("+");
            sb.append(exceptionItem[1]);
        }

        if(exceptionItem[2] != null)
        {
            sb.append("+");
            sb.append(exceptionItem[2]);
        }
        return sb.toString();
    }

    public static String [] splitPlusSeparated(String plusSeparatedText)
    {
        String [] result = null;
        if (plusSeparatedText.contains("+")) {
            result  = plusSeparatedText.split("\\+");
        } else {
            String deviceInfo = plusSeparatedText;
            result = new String[] {
                    deviceInfo
            };
        }
        return result;
    }
}
