// Small replacement for the shared platform library: null-safe string checks.
package kd.swc.hsbp.common.util;

import org.apache.commons.lang3.StringUtils;

public final class SWCStringUtils {
    private SWCStringUtils() {
    }

    public static boolean equals(String a, String b) {
        return StringUtils.equals(a, b);
    }

    public static boolean isEmpty(String s) {
        return StringUtils.isEmpty(s);
    }

    public static boolean isNotEmpty(String s) {
        return StringUtils.isNotEmpty(s);
    }

    public static boolean endsWithIgnoreCase(String str, String suffix) {
        return StringUtils.endsWithIgnoreCase(str, suffix);
    }

    public static int indexOfIgnoreCase(String str, String search) {
        return StringUtils.indexOfIgnoreCase(str, search);
    }
}
