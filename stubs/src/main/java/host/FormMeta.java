// Stand-in host runtime: the metadata of a form, list owner or entity, read from forms/<id>.json on the classpath.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.TextProp;

/**
 * Loads a form's metadata once from forms/<id>.json on the classpath and caches it by id, then
 * lazily builds from its fields and entries a MainEntityType whose properties come from spec
 * strings shaped kind[:entity][=default], with unknown kinds becoming text. Each header gets an id
 * property, and each entry gets id and seq. A form that names another entity hands back that
 * entity's type.
 */
public class FormMeta {
    private static final Map<String, FormMeta> CACHE = new HashMap<>();
    private final String id;
    private final JSONObject json;
    private MainEntityType entityType;

    private FormMeta(String id, JSONObject json) {
        this.id = id;
        this.json = json;
    }

    public static synchronized FormMeta get(String id) {
        return CACHE.computeIfAbsent(id, key -> {
            try (InputStream in = FormMeta.class.getClassLoader().getResourceAsStream("forms/" + key + ".json")) {
                if (in == null) {
                    throw new IllegalArgumentException("no metadata for form " + key);
                }
                return new FormMeta(key, JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The entity whose data the form shows: its own id unless it is a layout of another entity. */
    public String getEntityId() {
        return json.containsKey("entity") ? json.getString("entity") : id;
    }

    public List<String> list(String key) {
        return json.containsKey(key) ? json.getJSONArray(key).toJavaList(String.class) : Collections.emptyList();
    }

    public String controlType(String key) {
        JSONObject controls = json.getJSONObject("controls");
        return controls == null ? null : controls.getString(key);
    }

    public synchronized MainEntityType getEntityType() {
        if (!getEntityId().equals(id)) {
            return get(getEntityId()).getEntityType();
        }
        if (entityType == null) {
            entityType = new MainEntityType(id, new LocaleString(json.getString("name")), json.getString("mainOrg"));
            entityType.addProperty(prop("id", "long"));
            JSONObject fields = json.getJSONObject("fields");
            if (fields != null) {
                fields.forEach((name, kind) -> entityType.addProperty(prop(name, (String) kind)));
            }
            JSONObject entries = json.getJSONObject("entries");
            if (entries != null) {
                entries.forEach((name, entryFields) -> {
                    EntryType entryType = new EntryType(name);
                    entryType.addProperty(prop("id", "long"));
                    entryType.addProperty(prop("seq", "integer"));
                    ((JSONObject) entryFields).forEach((field, kind) -> entryType.addProperty(prop(field, (String) kind)));
                    entityType.addProperty(new EntryProp(entryType));
                });
            }
        }
        return entityType;
    }

    /** A property from its kind, "kind[:entity][=default]". */
    private static FieldProp prop(String name, String spec) {
        int eq = spec.indexOf('=');
        String kind = eq < 0 ? spec : spec.substring(0, eq);
        String baseEntity = kind.contains(":") ? kind.substring(kind.indexOf(':') + 1) : null;
        FieldProp prop;
        switch (kind.contains(":") ? kind.substring(0, kind.indexOf(':')) : kind) {
            case "long":
                prop = new LongProp();
                break;
            case "integer":
                prop = new IntegerProp();
                break;
            case "decimal":
                prop = new DecimalProp();
                break;
            case "checkbox":
                prop = new BooleanProp();
                break;
            case "combo":
                prop = new ComboProp();
                break;
            case "basedata":
                prop = new BasedataProp();
                ((BasedataProp) prop).setBaseEntityId(baseEntity);
                break;
            case "mulbasedata":
                prop = new MulBasedataProp();
                ((MulBasedataProp) prop).setBaseEntityId(baseEntity);
                break;
            default:
                prop = new TextProp();
        }
        prop.setName(name);
        if (eq >= 0) {
            prop.setDefValue(spec.substring(eq + 1));
        }
        return prop;
    }
}
