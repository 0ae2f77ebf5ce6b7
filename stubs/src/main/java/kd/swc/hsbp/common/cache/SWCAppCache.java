// Small replacement for the shared platform library: the process-wide application cache, by region name.
package kd.swc.hsbp.common.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SWCAppCache {
    private static final Map<String, ISWCAppCache> REGIONS = new ConcurrentHashMap<>();

    private SWCAppCache() {
    }

    public static ISWCAppCache get(String cacheName) {
        return REGIONS.computeIfAbsent(cacheName, name -> new ISWCAppCache() {
            private final Map<String, Object> values = new ConcurrentHashMap<>();

            @Override
            public void put(String key, Object value) {
                values.put(key, value);
            }

            @Override
            public <T> T get(String key, Class<T> type) {
                return type.cast(values.get(key));
            }
        });
    }
}
