// Stand-in for the host form platform: a checkbox property; "1"/"true" are TRUE, anything else FALSE.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObject;

public class BooleanProp extends FieldProp {
    public BooleanProp() {
        setDefValue(Boolean.FALSE);
    }

    @Override
    public Object convert(Object value, DynamicObject owner) {
        return value != null && ("1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString()));
    }
}
