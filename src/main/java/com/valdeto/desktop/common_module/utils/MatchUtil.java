/*
 * Regex checks for account and password input. Every method except isEmail returns false for null
 * or empty text, and isEmail requires a non-null argument. String.matches tests the whole string,
 * which is why the contains checks wrap their character class in .*.
 */
package com.valdeto.desktop.common_module.utils;

import android.text.TextUtils;

/**
 * 字符串验证工具
 */
public class MatchUtil {

    /**
     * 判断是否是邮箱
     *
     * @param email
     * @return
     */
    public static boolean isEmail(String email) {
        // The local part allows letters, digits and many punctuation marks, including '@'; the
        // domain allows letters, digits, '_', '.' and dashes. So "a@b" and "a@b@c" match, while
        // "user@" does not.
        String REGEX_EMAIL = "^[a-zA-Z0-9_!#$%&'*+/=?`{|}~^.\"(),、:;<>@\\[\\]\\\\–-]+@[a-zA-Z0-9_.–-]+$";
        return email.matches(REGEX_EMAIL);// 匹配邮箱
    }

    /**
     * 判断是否包含大写字母
     *
     * @param password
     * @return
     */
    public static boolean containsUppercase(String password) {
        // Only ASCII capitals count: "abcD" is true and "abcd" is false.
        return !TextUtils.isEmpty(password) && password.matches(".*[A-Z]+.*");
    }

    /**
     * 判断是否包含小写字母
     *
     * @param password
     * @return
     */
    public static boolean containsLowercase(String password) {
        return !TextUtils.isEmpty(password) && password.matches(".*[a-z]+.*");
    }


    /**
     * 判断是否包含数字
     *
     * @param password
     * @return
     */
    public static boolean containsDigit(String password) {
        return !TextUtils.isEmpty(password) && password.matches(".*[0-9]+.*");
    }

    /**
     * 判断是否是6位数字验证码
     *
     * @param sixCode
     * @return
     */
    public static boolean isSixDigitCode(String sixCode) {
        // Exactly six ASCII digits: "012345" is true and "12345" is false.
        return !TextUtils.isEmpty(sixCode) && sixCode.matches("[0-9]{6}");
    }

    /**
     * 判断密码是否符合规则,8位数字和字母组合,不可纯数字，不可纯字母
     *
     * @param password
     * @return
     */
    public static boolean isPasswordValid(String password) {
        // Exactly 8 ASCII letters or digits, and the lookaheads reject all-digit and all-letter
        // strings. "abcd1234" is true; "12345678", "abcd123!" and the nine-character "abcd12345"
        // are false.
        return !TextUtils.isEmpty(password) && password.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8}$");
    }


    /**
     * 判断是否是手机号
     *
     * @param mobileNumber
     * @return
     */
    public static boolean isMobileNumber(String mobileNumber) {
        // Eleven digits, starting with 1 and then a digit from 3 to 9: "13800000000" is true and
        // "12000000000" is false.
        return !TextUtils.isEmpty(mobileNumber) && mobileNumber.matches("1[3-9]\\d{9}");
    }

    /**
     * 全部是数字
     * @param text
     * @return
     */
    public static boolean isAllDigits(String text) {
        // One or more digits with no sign, spaces or separators.
        return !TextUtils.isEmpty(text) && text.matches("\\d+");
    }


    /**
     * 国内账号：手机号或邮箱
     */
    public static boolean isValidDomestic(String text) {
        // The empty check here also keeps a null value from reaching isEmail.
        return !TextUtils.isEmpty(text) && (isMobileNumber(text) || isEmail(text));
    }

    /**
     * 海外账号：纯数字手机号或邮箱
     */
    public static boolean isValidOverseas(String text) {
        // Any run of digits passes the phone branch, so "12" is accepted.
        return !TextUtils.isEmpty(text) && (isAllDigits(text) || isEmail(text));
    }
}
