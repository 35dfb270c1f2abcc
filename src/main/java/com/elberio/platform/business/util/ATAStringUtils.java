/*
 * Checks strings for emptiness and phone number shape, and formats numbers as short plain
 * decimals.
 */
package com.elberio.platform.business.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class ATAStringUtils {

    /**
     * Matches an 11-digit mobile number starting 1 then 3 to 9, or a landline such as
     * 010-12345678.
     */
    private static final Pattern PHONE = Pattern.compile("^(1[3-9]\\d{9}|0\\d{2,3}-?\\d{7,8})$");

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 数字转文本：最多两位小数，去掉末尾的0，不用科学计数法
     */
    public static String format(Object number) {
        if (number == null) {
            return "";
        }
        // Going through the decimal string keeps a float 0.1f as 0.1. An object whose string is
        // not numeric throws NumberFormatException.
        BigDecimal bd = number instanceof BigDecimal ? (BigDecimal) number : new BigDecimal(String.valueOf(number));
        // For example, 3.14159 becomes 3.14, 2.50 becomes 2.5, and 100 becomes 1E+2 before
        // toPlainString prints "100".
        bd = bd.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        if (bd.signum() == 0) {
            return "0";
        }
        return bd.toPlainString();
    }

    /**
     * 是否手机号或座机号
     */
    public static boolean checkPhone(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }
}
