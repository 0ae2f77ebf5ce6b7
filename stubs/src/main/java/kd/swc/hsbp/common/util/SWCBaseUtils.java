// Small replacement for the shared platform library: emptiness of maps and data entities.
package kd.swc.hsbp.common.util;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public final class SWCBaseUtils {
    private SWCBaseUtils() {
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(DynamicObject obj) {
        return obj == null;
    }
}
