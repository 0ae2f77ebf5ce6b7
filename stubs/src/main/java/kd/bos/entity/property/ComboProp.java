// Stand-in for the host form platform: a combo field property holding string codes.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObject;

public class ComboProp extends FieldProp {
    @Override
    public Object convert(Object value, DynamicObject owner) {
        return value == null ? null : String.valueOf(value);
    }
}
