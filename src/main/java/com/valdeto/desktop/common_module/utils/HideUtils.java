package com.valdeto.desktop.common_module.utils;

/**
 * Masks an account for display: a phone number keeps its first 3 and last 4 digits, an e-mail its
 * first letters and the domain.
 */
public class HideUtils {

    public static String hidePhoneNum(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        int keepEnd = 4;
        int keepStart = 3;
        StringBuilder sb = new StringBuilder(phone.substring(0, keepStart));
        for (int i = keepStart; i < phone.length() - keepEnd; i++) {
            sb.append('*');
        }
        return sb.append(phone.substring(phone.length() - keepEnd)).toString();
    }

    public static String hideEmail(String email) {
        if (email == null) {
            return null;
        }
        int at = email.indexOf('@');
        if (at <= 0) {
            return email;
        }
        String name = email.substring(0, at);
        int keep = name.length() <= 2 ? 1 : Math.min(3, name.length() / 2);
        StringBuilder sb = new StringBuilder(name.substring(0, keep));
        for (int i = keep; i < name.length(); i++) {
            sb.append('*');
        }
        return sb.append(email.substring(at)).toString();
    }
}
