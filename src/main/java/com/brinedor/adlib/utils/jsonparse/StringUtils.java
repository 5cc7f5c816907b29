package com.brinedor.adlib.utils.jsonparse;

import unnamed.StringUtils2;

/**
 * Null-safe string comparison; two nulls are equal.
 */
public class StringUtils {

    public static boolean isEquals(String s1, String s2) {
        return StringUtils2.stringEquals(s1, s2);
    }

    public static boolean isEqualsIgnoreCase(String s1, String s2) {
        return s1 == null ? s2 == null : s1.equalsIgnoreCase(s2);
    }
}
