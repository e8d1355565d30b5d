/*
 * Returns a copy of a list's first n elements.
 */
package com.tapsdk.tapad.internal.utils;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {

    private ListUtils() {
    }

    /**
     * 取列表前 n 项
     */
    public static <T> List<T> limit(List<T> list, int n) {
        // An n larger than the size gives a copy of the whole list; a negative n throws
        // IndexOutOfBoundsException.
        return new ArrayList<>(list.subList(0, Math.min(n, list.size())));
    }
}
