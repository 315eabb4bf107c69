/*
 * Input filter that rejects typed or pasted text containing any character in its emoji ranges and
 * trims insertions so the field stays within maxLength characters.
 */
package com.valdeto.desktop.common_module.base_view;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 过滤表情并限制最大长度的输入过滤器
 *
 */
public class EmojiInputFilter implements InputFilter
{
    public int maxLength;
    public Pattern emojiPattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
            Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

    public EmojiInputFilter(int maxLength)
    {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
        // One match anywhere in the inserted text drops the whole insertion, not just the matched
        // characters.
        Matcher matcher = emojiPattern.matcher(source);
        if (matcher.find())
        {
            return "";
        }

        // Room left once the replaced span is removed. Example: maxLength 10, the field holds 8
        // and 2 are selected, so keep = 10 - 6 = 4 and a 6-char paste is cut to 4.
        int keep = maxLength - (dest.length() - (dend - dstart));

        if (keep <= 0)
        {
            return "";
        }
        else if (keep >= end - start)
        {
            return null; // keep original
        }
        else
        {
            keep += start;
            // A cut between a surrogate pair would leave half a character, so the cut steps back
            // one; if nothing remains, the insertion is dropped.
            if (Character.isHighSurrogate(source.charAt(keep - 1)))
            {
                --keep;
                if (keep == start)
                {
                    return "";
                }
            }
            return source.subSequence(start, keep);
        }
    }
}
