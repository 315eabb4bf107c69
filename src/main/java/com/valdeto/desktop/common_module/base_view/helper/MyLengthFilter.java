/*
 * Caps a text field's length at maxLength: typed or pasted text is cut to whatever still fits, and
 * when nothing fits the insertion is rejected and a centered toast may be shown.
 */
package com.valdeto.desktop.common_module.base_view.helper;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.valdeto.desktop.common_module.utils.ToastUtil;

public class MyLengthFilter implements InputFilter {
    public final int maxLength;
    public Context context;
    public final String toastMessage;

    public MyLengthFilter(int maxLength, Context context, String toastMessage) {
        this.maxLength = maxLength;
        this.context = context;
        this.toastMessage = toastMessage;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // 替换选中部分后还能输入的字符数
        int keep = maxLength - (dest.length() - (dend - dstart));
        if (keep <= 0) {
            // The toast is optional: an empty or null message suppresses it, but the input is
            // rejected either way.
            if (!TextUtils.isEmpty(toastMessage)) {
                ToastUtil.showCenterText(toastMessage);
            }
            return "";
        } else if (keep >= end - start) {
            // Returning null tells the framework to accept the source unchanged, since it fits
            // completely.
            return null;
        } else {
            // Turns the allowed count into an end index inside source, which is offset by start.
            keep += start;
            // 避免截断代理对
            if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                --keep;
                // If dropping the high surrogate leaves nothing, reject the insertion instead of
                // returning an empty subsequence range.
                if (keep == start) {
                    return "";
                }
            }
            return source.subSequence(start, keep);
        }
    }
}
