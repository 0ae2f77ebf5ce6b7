// Stand-in for the host form platform: a text field property.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObject;

public class TextProp extends FieldProp {
    @Override
    public Object convert(Object value, DynamicObject owner) {
        return value == null ? null : value.toString();
    }
}
