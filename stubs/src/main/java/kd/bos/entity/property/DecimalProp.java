// Stand-in for the host form platform: a decimal field property holding a BigDecimal.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObject;

public class DecimalProp extends FieldProp {
    @Override
    public Object convert(Object value, DynamicObject owner) {
        return DynamicObject.toDecimal(value);
    }
}
