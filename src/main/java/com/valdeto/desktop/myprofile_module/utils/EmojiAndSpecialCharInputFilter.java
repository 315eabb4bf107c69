/*
 * Keeps emoji, listed punctuation and a lone space out of a text field, and caps the field at
 * maxCount characters. The field calls filter on each edit. The regex checks run first, and if
 * either pattern matches, the whole insertion is dropped. Then the insertion is cut to the room
 * left. When there is no room at all, it is dropped and a toast shows, at most once every 2000 ms.
 */
package com.valdeto.desktop.myprofile_module.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import com.valdeto.desktop.common_module.utils.ToastUtil;
import com.valdeto.desktop.myprofile_module.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiAndSpecialCharInputFilter implements InputFilter {
    public final int maxLength = 2000;
    /**
     * Time in ms of the last limit toast; compared with the current time so repeated rejected
     * input shows at most one toast per 2000 ms.
     */
    public long lastToastTime;
    public Pattern emojiPattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
    public Pattern specialCharPattern = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“'。，、？]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
    public int maxCount;
    public Context context;
    public boolean showToast;

    public EmojiAndSpecialCharInputFilter(Context context, int maxCount, boolean showToast) {
        super();
        this.context = context;
        this.maxCount = maxCount;
        this.showToast = showToast;
    }

    /**
     * Returning "" rejects the insertion, returning null accepts source unchanged, and returning a
     * subsequence accepts only part of it.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        Matcher emojiMatcher = emojiPattern.matcher(source);
        if (emojiMatcher.find()) {
            return "";
        }
        Matcher matcher = specialCharPattern.matcher(source);
        if (matcher.find()) {
            return "";
        }
        // Only an insertion that is exactly one space is rejected; a space inside longer pasted
        // text passes.
        if (" ".equals(source)) {
            return "";
        }
        // Room left is maxCount minus the text that stays after the replaced range dstart..dend is
        // removed; e.g. maxCount 10, dest length 8, replacing 2 chars gives 10 - (8 - 2) = 4.
        int keep = maxCount - (dest.length() - (dend - dstart));
        if (keep <= 0) {
            long currentTimeMillis = System.currentTimeMillis();
            if (showToast) {
                if (currentTimeMillis - lastToastTime > 2000) {
                    String string = context.getString(R.string.shortcut_optimize_word_limit_tips);
                    ToastUtil.showToast(String.format(string, maxCount));
                    lastToastTime = currentTimeMillis;
                }
            }

            return "";
        } else if (keep >= end - start) {
            return null; // keep original
        } else {
            // Turns the count of chars into an end index in source; with start 0 and 4 of room the
            // kept range is 0..4.
            keep += start;
            // If the last kept char is the first half of a surrogate pair, it is dropped too so
            // the pair isn't split; if nothing is left after that, the insertion is rejected.
            if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                --keep;
                if (keep == start) {
                    return "";
                }
            }
            return source.subSequence(start, keep);
        }
    }
}
