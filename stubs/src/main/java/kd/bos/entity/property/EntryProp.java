// Stand-in for the host form platform: the property holding an entry's rows.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntryType;

public class EntryProp extends FieldProp {
    private final EntryType entryType;

    public EntryProp(EntryType entryType) {
        this.entryType = entryType;
        setName(entryType.getName());
    }

    public EntryType getEntryType() {
        return entryType;
    }

    @Override
    public Object createValue(DynamicObject owner) {
        return new DynamicObjectCollection(entryType);
    }
}
