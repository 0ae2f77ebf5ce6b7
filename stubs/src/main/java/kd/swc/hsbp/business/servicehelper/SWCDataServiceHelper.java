// Small replacement for the shared platform library: reads an entity's records from the host's data store.
package kd.swc.hsbp.business.servicehelper;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import host.Host;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/** Rows are full copies of the stored records with references resolved; the field list is not applied. */
public class SWCDataServiceHelper {
    private final String entityNumber;

    public SWCDataServiceHelper(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public DynamicObject queryOne(String selectFields, Object pk) {
        return Host.store().load(entityNumber, pk);
    }

    public DynamicObject queryOne(String selectFields, QFilter[] filters) {
        List<DynamicObject> rows = Host.store().query(entityNumber, Arrays.asList(filters));
        return rows.isEmpty() ? null : rows.get(0);
    }

    public DynamicObject queryOriginalOne(String selectFields, Object pk) {
        return queryOne(selectFields, pk);
    }

    /** The rows meeting every filter, ordered by "field [asc|desc], ..." or by id. */
    public DynamicObject[] query(String selectFields, QFilter[] filters, String orderBy) {
        List<DynamicObject> rows = Host.store().query(entityNumber, Arrays.asList(filters));
        if (orderBy != null) {
            Comparator<DynamicObject> order = null;
            for (String term : orderBy.split(",")) {
                String[] parts = term.trim().split("\\s+");
                Comparator<DynamicObject> next = (a, b) -> QFilter.compare(a.get(parts[0]), b.get(parts[0]));
                next = parts.length > 1 && "desc".equalsIgnoreCase(parts[1]) ? next.reversed() : next;
                order = order == null ? next : order.thenComparing(next);
            }
            rows.sort(order);
        }
        return rows.toArray(new DynamicObject[0]);
    }
}
