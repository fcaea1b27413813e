/*
 * Returns its argument unchanged, or throws NullPointerException when it is null.
 */
package com.sytanix.yunnan.utils;

public class Utils {

    public static <T> T checkNotNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }
}
