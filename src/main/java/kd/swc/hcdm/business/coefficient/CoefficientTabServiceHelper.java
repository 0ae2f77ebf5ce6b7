/*
 * Reads coefficient tables through the data service of one entity in three ways: by a set of
 * numbers, by dimension, and a usability check by id. The dimension query and the check both treat
 * a table as usable only when enable is 1 and status is C.
 */
package kd.swc.hcdm.business.coefficient;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.math.NumberUtils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * Queries of the coefficient tables.
 */
public final class CoefficientTabServiceHelper {

    private static final String ENTITY = "hcdm_coefficienttab";

    private static final String PROJECT = "swc-hcdm-business";

    private CoefficientTabServiceHelper() {
    }

    /** One table per number (the first), within the filter; dimension is "" when empty. */
    public static DynamicObjectCollection queryCoefTabByNumbers(Set<String> numbers, QFilter filter) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper(ENTITY);
        DynamicObjectCollection result = new DynamicObjectCollection(EntityMetadataCache.getDataEntityType(ENTITY));
        // An empty set returns an empty collection without querying.
        if (numbers.isEmpty()) {
            return result;
        }
        Map<String, DynamicObject> byNumber = new LinkedHashMap<>();
        // The rows come back sorted by number. putIfAbsent keeps the first row per number, and
        // LinkedHashMap keeps that order in the result.
        for (DynamicObject tab : helper.query("id,number,dimension", new QFilter[] {new QFilter("number", "in", numbers), filter}, "number")) {
            // A null dimension is set to "", so callers read a string for every table.
            if (tab.getString("dimension") == null) {
                tab.set("dimension", "");
            }
            byNumber.putIfAbsent(tab.getString("number"), tab);
        }
        result.addAll(byNumber.values());
        return result;
    }

    /** The usable (enabled, audited) tables of a dimension within the filter, by number. */
    public static DynamicObject[] getDataByDimension(String dimension, QFilter filter) {
        QFilter[] filters = {new QFilter("dimension", "=", dimension), new QFilter("enable", "=", "1"),
            new QFilter("status", "=", "C"), filter};
        return new SWCDataServiceHelper(ENTITY).query("id,number,name", filters, "number");
    }

    /** Null when the table may be used, else why not. */
    public static String getStatusErrorMsgByPkId(String pkId) {
        // An id that is not all digits is reported as a missing table without any query.
        DynamicObject tab = NumberUtils.isDigits(pkId) ? new SWCDataServiceHelper(ENTITY).queryOne("enable,status", pkId) : null;
        if (tab == null) {
            return ResManager.loadKDString("系数表不存在或已被删除。", "CoefficientTabServiceHelper_0", PROJECT);
        }
        // The checks run in order (existence, enabled, audited), and only the first failure is
        // returned.
        if (!"1".equals(tab.getString("enable"))) {
            return ResManager.loadKDString("系数表已禁用。", "CoefficientTabServiceHelper_1", PROJECT);
        }
        if (!"C".equals(tab.getString("status"))) {
            return ResManager.loadKDString("系数表未审核。", "CoefficientTabServiceHelper_2", PROJECT);
        }
        return null;
    }
}
