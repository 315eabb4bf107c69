package com.valdeto.desktop.common_module.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Input limits for text fields.
 */
public class EditTextUtil {

    /**
     * Limits the text to maxLength units, where a character outside ASCII (e.g. Chinese) takes two
     * units and any other one.
     */
    public static void setMaxLength(int maxLength, EditText editText) {
        if (editText == null) {
            return;
        }
        addFilter(editText, new WidthLimitFilter(maxLength));
    }

    /** Blocks spaces and line breaks, as in an account, e-mail or phone field. */
    public static void setupEditText(EditText editText) {
        if (editText == null) {
            return;
        }
        addFilter(editText, NO_WHITESPACE);
    }

    public static void initEditText(EditText editText) {
        setupEditText(editText);
    }

    public static void applyInputFilter(EditText editText) {
        setupEditText(editText);
    }

    private static void addFilter(EditText editText, InputFilter filter) {
        List<InputFilter> filters = new ArrayList<>(Arrays.asList(editText.getFilters()));
        if (!filters.contains(filter)) {
            filters.add(filter);
        }
        editText.setFilters(filters.toArray(new InputFilter[0]));
    }

    static int width(CharSequence text, int start, int end) {
        int width = 0;
        for (int i = start; i < end; i++) {
            width += text.charAt(i) < 128 ? 1 : 2;
        }
        return width;
    }

    private static final InputFilter NO_WHITESPACE = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = new StringBuilder();
            boolean changed = false;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (Character.isWhitespace(c)) {
                    changed = true;
                } else {
                    kept.append(c);
                }
            }
            return changed ? kept.toString() : null;
        }
    };

    static final class WidthLimitFilter implements InputFilter {
        private final int maxWidth;

        WidthLimitFilter(int maxWidth) {
            this.maxWidth = maxWidth;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            int room = maxWidth - (width(dest, 0, dest.length()) - width(dest, dstart, dend));
            int taken = 0;
            int i = start;
            while (i < end) {
                int w = source.charAt(i) < 128 ? 1 : 2;
                if (taken + w > room) {
                    break;
                }
                taken += w;
                i++;
            }
            if (i == end) {
                return null;
            }
            return source.subSequence(start, i);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof WidthLimitFilter && ((WidthLimitFilter) o).maxWidth == maxWidth;
        }

        @Override
        public int hashCode() {
            return maxWidth;
        }
    }
}
