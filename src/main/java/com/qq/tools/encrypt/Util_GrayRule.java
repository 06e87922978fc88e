package com.qq.tools.encrypt;

/**
 * Gray release buckets: an id's end number (0-99) decides whether it is in a sampled share.
 */
public class Util_GrayRule {

    /**
     * The number formed by the id's last two digits, for example "ab1229" gives 29 and "x7"
     * gives 7. An id that does not end in a digit is put in a bucket by its hash; an empty id
     * gives 0.
     */
    public static int getEndNumber(String id) {
        if (id == null || id.isEmpty()) return 0;
        int end = id.length();
        int start = end;
        while (start > 0 && end - start < 2 && Character.isDigit(id.charAt(start - 1))) {
            start--;
        }
        if (start == end) return Math.floorMod(id.hashCode(), 100);
        return Integer.parseInt(id.substring(start, end));
    }
}
