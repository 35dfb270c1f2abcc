/*
 * Validates strings with regular expressions before parsing. String.matches needs the whole string
 * to match, so surrounding spaces fail.
 */
package com.landavel.bts.business.util;

/**
 * 输入格式检查；通过检查的字符串都能直接 parse
 */
public class DDZCheckUtils {

    /**
     * 数字：可带负号和小数部分，如 "12"、"-3.5"；空串、"1."、".5"、"1e3" 不算
     */
    public static boolean strIsNumber(String str) {
        return str != null && str.matches("-?\\d+(\\.\\d+)?");
    }

    /**
     * 整数：可带负号
     */
    public static boolean strIsInteger(String str) {
        return str != null && str.matches("-?\\d+");
    }
}
