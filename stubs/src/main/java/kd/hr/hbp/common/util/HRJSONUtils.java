// Small replacement for the shared platform library: JSON text of a value, with fastjson.
package kd.hr.hbp.common.util;

import java.io.IOException;

import com.alibaba.fastjson.JSON;

public final class HRJSONUtils {
    private HRJSONUtils() {
    }

    public static String toString(Object value) throws IOException {
        return JSON.toJSONString(value);
    }
}
