// Stand-in for the host form platform: edit locks on data; a driver sets them.
package kd.bos.mutex;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DataMutex implements Closeable {
    private static final Map<String, Map<String, String>> LOCKS = new HashMap<>();

    public static DataMutex create() {
        return new DataMutex();
    }

    /** Driver: the user holding the edit lock of a record, or null to release it. */
    public static void setLock(String entityNumber, String dataId, String userId) {
        Map<String, String> info = new HashMap<>();
        info.put("userid", userId);
        LOCKS.put(entityNumber + "|" + dataId, userId == null ? null : info);
    }

    /** Driver: releases every lock (a new session). */
    public static void releaseAll() {
        LOCKS.clear();
    }

    public Map<String, String> getLockInfo(String dataId, String groupId, String entityNumber) {
        return LOCKS.get(entityNumber + "|" + dataId);
    }

    @Override
    public void close() throws IOException {
    }
}
