/*
 * Formats strings for display and packs up to three values into one plus-separated string, with a
 * splitter that reverses it.
 */
package com.valdeto.desktop.common_module.utils;

import android.text.TextUtils;

import com.valdeto.desktop.common_module.R;
import com.valdeto.desktop.common_module.common.BaseApplication;

public class MyStringUtil {
    public static String formatRemarkName(String name) {
        String remarkNameFormat;
        // A null or empty name is returned unchanged; any other name fills the remark_name_format
        // resource.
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

    /**
     * Reads exactly indexes 0 to 2, so the array needs at least three slots. A null slot is
     * skipped together with its plus: {a, null, c} gives a+c and {null, b, null} gives +b.
     */
    public static String joinPlusSeparated(String [] items)
    {
        StringBuilder sb = new StringBuilder();
        if(items[0] != null)
        {
            sb.append(items[0]);
        }

        if (items[1] != null)
        {
            sb.append("+");
            sb.append(items[1]);
        }

        if(items[2] != null)
        {
            sb.append("+");
            sb.append(items[2]);
        }
        return sb.toString();
    }

    public static String [] splitPlusSeparated(String plusSeparatedText)
    {
        String [] result = null;
        // split drops trailing empty strings, so a+b+ yields two items, a++c keeps an empty middle
        // item, and +b keeps b at index 1 after an empty first item.
        if (plusSeparatedText.contains("+")) {
            result  = plusSeparatedText.split("\\+");
        } else {
            result = new String[] {
                    plusSeparatedText
            };
        }
        return result;
    }
}
