// Small replacement for the shared platform library: reads an entity's records from the host's data store.
package kd.swc.hsbp.business.servicehelper;

import java.util.Arrays;
import java.util.List;

import host.DataStore;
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
            rows.sort(DataStore.order(orderBy, DynamicObject::get));
        }
        return rows.toArray(new DynamicObject[0]);
    }
}
