// Stand-in for the host form platform: an integer field property, 0 when empty.
package kd.bos.entity.property;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;

public class IntegerProp extends FieldProp {
    public IntegerProp() {
        setDefValue(0);
    }

    @Override
    public Object convert(Object value, DynamicObject owner) {
        BigDecimal number = DynamicObject.toDecimal(value);
        return number == null ? 0 : number.intValue();
    }
}
