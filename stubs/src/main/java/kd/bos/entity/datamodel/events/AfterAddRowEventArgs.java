// Stand-in for the host form platform: rows were added to an entry.
package kd.bos.entity.datamodel.events;

import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class AfterAddRowEventArgs extends EventObject {
    private final String entryKey;
    private final List<DynamicObject> rows;

    public AfterAddRowEventArgs(Object source, String entryKey, List<DynamicObject> rows) {
        super(source);
        this.entryKey = entryKey;
        this.rows = rows;
    }

    public String getEntryKey() {
        return entryKey;
    }

    public List<DynamicObject> getRows() {
        return rows;
    }
}
