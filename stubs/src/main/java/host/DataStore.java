// Stand-in host runtime: the in-memory data store, one table per entity; reads give copies with references resolved.
package host;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiFunction;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.orm.query.QFilter;

public class DataStore {
    private static final int DEPTH = 3;
    private final Map<String, TreeMap<Long, DynamicObject>> tables = new HashMap<>();
    private long nextId = 100000L;

    private TreeMap<Long, DynamicObject> table(String entity) {
        return tables.computeIfAbsent(entity, k -> new TreeMap<>());
    }

    /** A new, unsaved data entity of that entity with its defaults. */
    public DynamicObject newObject(String entity) {
        return new DynamicObject(FormMeta.get(entity).getEntityType());
    }

    /** Driver: a new row of that entity with the given key/value pairs, saved. */
    public DynamicObject seed(String entity, Object... keyValues) {
        DynamicObject row = newObject(entity);
        for (int i = 0; i < keyValues.length; i += 2) {
            row.set((String) keyValues[i], keyValues[i + 1]);
        }
        save(entity, row);
        return row;
    }

    /** The stored row as a reference value, or an object carrying only the id when there is none. */
    public DynamicObject reference(String entity, long pk) {
        return ref(entity, pk, DEPTH - 1);
    }

    private DynamicObject ref(String entity, long pk, int depth) {
        DynamicObject stored = table(entity).get(pk);
        if (stored != null && depth > 0) {
            return copy(stored, depth);
        }
        DynamicObject idOnly = newObject(entity);
        idOnly.set("id", pk);
        return idOnly;
    }

    public DynamicObject load(String entity, Object pk) {
        DynamicObject stored = table(entity).get(DynamicObject.toDecimal(pk).longValue());
        return stored == null ? null : copy(stored, DEPTH);
    }

    /** Stores a copy; the header and new entry rows get ids, entry rows their seq. */
    public void save(String entity, DynamicObject row) {
        if (row.getLong("id") == 0) {
            row.set("id", nextId++);
        }
        nextId = Math.max(nextId, row.getLong("id") + 1);
        for (IDataEntityProperty property : row.getDataEntityType().getProperties()) {
            if (property instanceof EntryProp) {
                int seq = 1;
                for (DynamicObject entryRow : row.getDynamicObjectCollection(property.getName())) {
                    if (entryRow.getLong("id") == 0) {
                        entryRow.set("id", nextId++);
                    }
                    entryRow.set("seq", seq++);
                }
            }
        }
        table(entity).put(row.getLong("id"), copy(row, 0));
    }

    public boolean delete(String entity, Object pk) {
        return table(entity).remove(DynamicObject.toDecimal(pk).longValue()) != null;
    }

    /** Copies of the rows meeting every filter, by ascending id. */
    public List<DynamicObject> query(String entity, List<QFilter> filters) {
        List<DynamicObject> found = new ArrayList<>();
        for (DynamicObject stored : table(entity).values()) {
            DynamicObject row = copy(stored, DEPTH);
            if (filters.stream().allMatch(f -> f == null || f.test(row))) {
                found.add(row);
            }
        }
        return found;
    }

    /** The order "path [asc|desc], ..." over rows whose path values the function reads. */
    public static <T> Comparator<T> order(String orderBy, BiFunction<T, String, Object> value) {
        Comparator<T> order = null;
        for (String term : orderBy.split(",")) {
            String[] parts = term.trim().split("\\s+");
            Comparator<T> next = (a, b) -> QFilter.compare(value.apply(a, parts[0]), value.apply(b, parts[0]));
            next = parts.length > 1 && "desc".equalsIgnoreCase(parts[1]) ? next.reversed() : next;
            order = order == null ? next : order.thenComparing(next);
        }
        return order;
    }

    private DynamicObject copy(DynamicObject source, int depth) {
        DynamicObjectType type = source.getDataEntityType();
        DynamicObject copy = new DynamicObject(type);
        for (IDataEntityProperty property : type.getProperties()) {
            String name = property.getName();
            Object value = source.get(name);
            if (property instanceof EntryProp) {
                DynamicObjectCollection rows = copy.getDynamicObjectCollection(name);
                for (DynamicObject row : (DynamicObjectCollection) value) {
                    rows.add(copy(row, depth));
                }
            } else if (property instanceof MulBasedataProp) {
                MulBasedataProp mul = (MulBasedataProp) property;
                DynamicObjectCollection items = copy.getDynamicObjectCollection(name);
                for (Object pk : mul.getRefBasedataPkValues((DynamicObjectCollection) value)) {
                    items.addNew().set("fbasedataid", ref(mul.getBaseEntityId(), (Long) pk, depth - 1));
                }
            } else if (property instanceof BasedataProp && value != null) {
                long pk = ((DynamicObject) value).getLong("id");
                copy.set(name, ref(((BasedataProp) property).getBaseEntityId(), pk, depth - 1));
            } else {
                copy.set(name, value);
            }
        }
        return copy;
    }
}
