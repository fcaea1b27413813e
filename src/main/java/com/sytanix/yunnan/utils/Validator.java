/*
 * Checks strings against fully anchored patterns, and every check returns false for null.
 */
package com.sytanix.yunnan.utils;

import java.util.regex.Pattern;

/**
 * 输入校验：手机号、身份证号、邮箱。
 */
public class Validator {

    /**
     * 11 digits: a leading 1, a second digit from 3 to 9, then nine more digits.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Either 17 digits followed by a digit or X/x, or exactly 15 digits.
     */
    private static final Pattern ID_CARD = Pattern.compile("^\\d{17}[\\dXx]$|^\\d{15}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static boolean isIDCard(String idCard) {
        return idCard != null && ID_CARD.matcher(idCard).matches();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
