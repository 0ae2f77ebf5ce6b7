package kd.swc.hcdm.business;

import com.alibaba.fastjson.JSON;

/**
 * JSON of the salary standard beans (enums by name); null travels as "null".
 */
public final class SalaryStandardSerializationUtils {

    private SalaryStandardSerializationUtils() {
    }

    public static String toJsonString(Object object) {
        return JSON.toJSONString(object);
    }

    /** The bean of that JSON, or null for null, "" and "null". */
    public static <T> T fromJsonString(String json, Class<T> type) {
        if (json == null || json.isEmpty() || "null".equals(json)) {
            return null;
        }
        return JSON.parseObject(json, type);
    }
}
