/*
 * Compares strings with null handling, either case-sensitively through ObjectUtils or ignoring
 * case, and tests for null or zero length.
 */
package com.brinedor.adlib.utils.jsonparse;

import unnamed.ObjectUtils;

/**
 * Null-safe string comparison and emptiness check; two nulls are equal.
 */
public class StringUtils {

    public static boolean isEquals(String s1, String s2) {
        return stringEquals(s1, s2);
    }

    public static boolean isEqualsIgnoreCase(String s1, String s2) {
        // A null s1 matches only a null s2; a non-null s1 never matches a null s2.
        return s1 == null ? s2 == null : s1.equalsIgnoreCase(s2);
    }

    public static boolean stringEquals(final String s1, final String s2) {
        return ObjectUtils.objectEquals(s1, s2);
    }

    public static boolean isEmpty(final String string) {
        return string == null || string.length() == 0;
    }
}
