// Stand-in for the host form platform: the messages an import writes per source row.
package kd.bos.entity.plugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImportLogger {
    private Map<Integer, List<ImportLog>> logCache = new HashMap<>();

    public Map<Integer, List<ImportLog>> getLogCache() {
        return logCache;
    }

    public void setLogCache(Map<Integer, List<ImportLog>> logCache) {
        this.logCache = logCache;
    }

    public ImportLog log(int rowIndex, String message) {
        ImportLog log = new ImportLog(message);
        logCache.computeIfAbsent(rowIndex, k -> new ArrayList<>()).add(log);
        return log;
    }

    public ImportLog log(int rowIndex, Throwable error) {
        return log(rowIndex, String.valueOf(error)).fail();
    }

    public static class ImportLog {
        private final String message;
        private boolean failed;

        public ImportLog(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }

        public boolean isFailed() {
            return failed;
        }

        public ImportLog fail() {
            failed = true;
            return this;
        }
    }
}
