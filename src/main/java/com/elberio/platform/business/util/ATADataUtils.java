/*
 * Parses trimmed text as a Float and returns null for null or unparsable input, so " 3.5 " gives
 * 3.5.
 */
package com.elberio.platform.business.util;

/**
 * 数据转换工具
 */
public class ATADataUtils {

    /**
     * 文本转数字，不是数字时返回null
     */
    public static Float getFloatFromString(String str) {
        try {
            return Float.valueOf(str.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }
}
