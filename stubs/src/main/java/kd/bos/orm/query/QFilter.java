// Stand-in for the host form platform: a query condition over property paths, joined with and; evaluated in memory.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class QFilter {
    private String property;
    private String cp;
    private Object value;
    private final List<QFilter> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter and(QFilter other) {
        nests.add(other);
        return this;
    }

    public String toSerializedString() {
        JSONObject json = new JSONObject();
        json.put("p", property);
        json.put("c", cp);
        json.put("v", value);
        List<String> joined = new ArrayList<>();
        for (QFilter nest : nests) {
            joined.add(nest.toSerializedString());
        }
        json.put("n", joined);
        return json.toJSONString();
    }

    public static QFilter fromSerializedString(String text) {
        if (text == null) {
            return null;
        }
        JSONObject json = JSON.parseObject(text);
        QFilter filter = new QFilter(json.getString("p"), json.getString("c"), json.get("v"));
        for (Object nest : json.getJSONArray("n")) {
            filter.nests.add(fromSerializedString((String) nest));
        }
        return filter;
    }

    /** Whether a row meets this condition and the ones joined to it. */
    public boolean test(DynamicObject row) {
        return testSelf(row) && nests.stream().allMatch(nest -> nest.test(row));
    }

    private boolean testSelf(DynamicObject row) {
        List<Object> found = new ArrayList<>();
        collect(row, property, found);
        boolean negative = "!=".equals(cp) || "<>".equals(cp) || "not in".equals(cp);
        if (found.isEmpty()) {
            found.add(null);
        }
        boolean any = found.stream().anyMatch(this::matches);
        return negative != any;
    }

    /** The values a path reaches: references give their primary key, entries and multi-select values each of their rows. */
    private static void collect(Object current, String path, List<Object> found) {
        if (current instanceof DynamicObjectCollection) {
            for (DynamicObject row : (DynamicObjectCollection) current) {
                collect(row.getDataEntityType().getProperty("fbasedataid") != null ? row.get("fbasedataid") : row, path, found);
            }
        } else if (current instanceof DynamicObject) {
            DynamicObject obj = (DynamicObject) current;
            if (path.isEmpty()) {
                found.add(obj.getPkValue());
                return;
            }
            int dot = path.indexOf('.');
            String head = dot < 0 ? path : path.substring(0, dot);
            collect(obj.get(head), dot < 0 ? "" : path.substring(dot + 1), found);
        } else if (path.isEmpty()) {
            found.add(current);
        }
    }

    private boolean matches(Object actual) {
        switch (cp) {
            case "=":
            case "!=":
            case "<>":
                return compare(actual, value) == 0;
            case "in":
            case "not in":
                return values().stream().anyMatch(v -> compare(actual, v) == 0);
            case ">":
                return actual != null && compare(actual, value) > 0;
            case "<":
                return actual != null && compare(actual, value) < 0;
            case ">=":
                return actual != null && compare(actual, value) >= 0;
            case "<=":
                return actual != null && compare(actual, value) <= 0;
            case "like":
                String pattern = String.valueOf(value).replace("%", ".*").replace("_", ".");
                return actual != null && String.valueOf(actual).matches(pattern);
            default:
                throw new IllegalArgumentException("unknown compare type " + cp);
        }
    }

    private Collection<?> values() {
        if (value instanceof Collection) {
            return (Collection<?>) value;
        }
        return value instanceof Object[] ? Arrays.asList((Object[]) value) : Collections.singletonList(value);
    }

    /** Compares as numbers when both sides are numeric, else as text; null sorts first. */
    public static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        BigDecimal x = number(a);
        BigDecimal y = number(b);
        if (x != null && y != null) {
            return x.compareTo(y);
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    private static BigDecimal number(Object v) {
        if (v instanceof Boolean) {
            return (Boolean) v ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        try {
            return v instanceof Map ? null : new BigDecimal(v.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
