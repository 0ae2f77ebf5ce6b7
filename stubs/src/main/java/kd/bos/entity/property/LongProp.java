// Stand-in for the host form platform: a long integer field property (ids), 0 when empty.
package kd.bos.entity.property;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;

public class LongProp extends FieldProp {
    public LongProp() {
        setDefValue(0L);
    }

    @Override
    public Object convert(Object value, DynamicObject owner) {
        BigDecimal number = DynamicObject.toDecimal(value);
        return number == null ? 0L : number.longValue();
    }
}
