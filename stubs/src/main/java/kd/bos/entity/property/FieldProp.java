// Stand-in for the host form platform: base of the field properties; converts what is set to the field's value type.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public class FieldProp implements IDataEntityProperty {
    private String name;
    private Object defValue;

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getDefValue() {
        return defValue;
    }

    public void setDefValue(Object defValue) {
        this.defValue = convert(defValue, null);
    }

    /** The value a new data entity starts with. */
    public Object createValue(DynamicObject owner) {
        return defValue;
    }

    public Object convert(Object value, DynamicObject owner) {
        return value;
    }
}
