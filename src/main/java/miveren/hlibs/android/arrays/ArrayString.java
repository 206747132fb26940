/*
 * Linear scans that test one string against an array of candidates, plus a list-to-array copy.
 */
package miveren.hlibs.android.arrays;

import java.util.List;

public class ArrayString {
    /**
     * The test runs from the pattern to the element: data {"ab"} with pattern "abc" gives true,
     * while data {"abc"} with pattern "ab" gives false.
     */
    public static boolean ContaintStart(String[] data, String patten) {
        for (String x : data) {
            if (patten.startsWith(x)) return true;
        }
        return false;
    }

    public static boolean Containt(String[] data, String patten) {
        for (String x : data) {
            if (patten.equals(x)) return true;
        }
        return false;
    }

    /**
     * Checks whether the pattern contains an element, so an empty-string element matches any
     * pattern.
     */
    public static boolean HasContaint(String[] data, String patten) {
        for (String x : data) {
            if (patten.contains(x)) return true;
        }
        return false;
    }

    public static String[] fromList(List<String> list) {
        String[] res = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            res[i] = list.get(i);
        }
        return res;
    }
}
