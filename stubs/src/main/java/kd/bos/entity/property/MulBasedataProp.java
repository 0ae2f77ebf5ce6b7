// Stand-in for the host form platform: a multi-select base data property; each item holds its reference under fbasedataid.
package kd.bos.entity.property;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class MulBasedataProp extends FieldProp {
    private String baseEntityId;
    private DynamicObjectType itemType;

    public String getBaseEntityId() {
        return baseEntityId;
    }

    public void setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }

    public List<Object> getRefBasedataPkValues(DynamicObjectCollection values) {
        List<Object> pks = new ArrayList<>();
        for (DynamicObject item : values) {
            DynamicObject ref = item.getDynamicObject("fbasedataid");
            if (ref != null) {
                pks.add(ref.getPkValue());
            }
        }
        return pks;
    }

    private DynamicObjectType getItemType() {
        if (itemType == null) {
            itemType = new DynamicObjectType(getName());
            BasedataProp ref = new BasedataProp();
            ref.setName("fbasedataid");
            ref.setBaseEntityId(baseEntityId);
            itemType.addProperty(ref);
        }
        return itemType;
    }

    @Override
    public Object createValue(DynamicObject owner) {
        return new DynamicObjectCollection(getItemType());
    }

    @Override
    public Object convert(Object value, DynamicObject owner) {
        if (value instanceof DynamicObjectCollection) {
            return value;
        }
        DynamicObjectCollection items = new DynamicObjectCollection(getItemType());
        Collection<?> pks = value instanceof Object[] ? Arrays.asList((Object[]) value)
            : value instanceof Collection ? (Collection<?>) value : new ArrayList<>();
        for (Object pk : pks) {
            items.addNew().set("fbasedataid", pk);
        }
        return items;
    }
}
