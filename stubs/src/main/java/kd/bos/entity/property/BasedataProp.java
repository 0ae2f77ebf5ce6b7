// Stand-in for the host form platform: a base data reference; a primary key set on it resolves to the stored row.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObject;
import host.Host;

public class BasedataProp extends FieldProp {
    private String baseEntityId;

    public String getBaseEntityId() {
        return baseEntityId;
    }

    public void setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }

    @Override
    public Object convert(Object value, DynamicObject owner) {
        if (value == null || value instanceof DynamicObject) {
            return value;
        }
        return Host.store().reference(baseEntityId, DynamicObject.toDecimal(value).longValue());
    }
}
