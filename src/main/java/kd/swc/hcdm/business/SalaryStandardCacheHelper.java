/*
 * Stores objects for a page as JSON text in a single static map, keyed as "<pageId>|<kind>", with
 * one put/get pair per kind of data. Values are serialised by SalaryStandardSerializationUtils on
 * put and read back on get, so changing a returned object does not change what is stored until it
 * is put again. Entries stay until clearCache is called for that page id.
 */
package kd.swc.hcdm.business;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.swc.hcdm.common.entity.salarystandard.ContrastDataOutbound;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStandardEntryData;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStdGridOutbound;

/**
 * Data shared between a salary standard page and its child pages, as JSON keyed by the standard page's id;
 * every get returns a fresh copy, or null when nothing is stored.
 */
public final class SalaryStandardCacheHelper {

    /**
     * The map is static, so it is shared by every page in the JVM; ConcurrentHashMap allows it to
     * be used from several threads at once.
     */
    private static final Map<String, String> CACHE = new ConcurrentHashMap<>();

    private SalaryStandardCacheHelper() {
    }

    private static void put(String pageId, String kind, Object value) {
        // The kind strings used here must match the list in clearCache, or clearing will leave
        // entries behind.
        CACHE.put(pageId + "|" + kind, SalaryStandardSerializationUtils.toJsonString(value));
    }

    private static <T> T get(String pageId, String kind, Class<T> type) {
        return SalaryStandardSerializationUtils.fromJsonString(CACHE.get(pageId + "|" + kind), type);
    }

    public static void putEntryData(String pageId, SalaryStandardEntryData data) {
        put(pageId, "entrydata", data);
    }

    public static SalaryStandardEntryData getEntryData(String pageId) {
        return get(pageId, "entrydata", SalaryStandardEntryData.class);
    }

    public static void putSalaryStandardGridData(String pageId, SalaryStdGridOutbound data) {
        put(pageId, "stdgrid", data);
    }

    public static SalaryStdGridOutbound getSalaryStandardGridData(String pageId) {
        return get(pageId, "stdgrid", SalaryStdGridOutbound.class);
    }

    public static void putLittleContrastSetGridData(String pageId, ContrastDataOutbound data) {
        put(pageId, "littlecontrast", data);
    }

    public static ContrastDataOutbound getLittleContrastSetGridData(String pageId) {
        return get(pageId, "littlecontrast", ContrastDataOutbound.class);
    }

    public static void putAllContrastSetGridData(String pageId, ContrastDataOutbound data) {
        put(pageId, "allcontrast", data);
    }

    public static ContrastDataOutbound getAllContrastSetGridData(String pageId) {
        return get(pageId, "allcontrast", ContrastDataOutbound.class);
    }

    public static void putLastCalcEntryData(String pageId, SalaryStandardEntryData data) {
        put(pageId, "lastcalc", data);
    }

    public static SalaryStandardEntryData getLastCalcEntryData(String pageId) {
        return get(pageId, "lastcalc", SalaryStandardEntryData.class);
    }

    public static void putStdGridPageId(String pageId, String gridPageId) {
        // The grid page id is serialised like the other values, so it is stored as JSON text.
        put(pageId, "stdgridpageid", gridPageId);
    }

    /** Removes everything stored for the page. */
    public static void clearCache(String pageId) {
        // Any new kind passed to put must also be added to this list, or it will survive clearing.
        for (String kind : new String[] {"entrydata", "stdgrid", "littlecontrast", "allcontrast", "lastcalc", "stdgridpageid"}) {
            CACHE.remove(pageId + "|" + kind);
        }
    }
}
