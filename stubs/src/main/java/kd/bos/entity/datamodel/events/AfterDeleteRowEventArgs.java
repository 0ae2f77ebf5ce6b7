// Stand-in for the host form platform: rows were deleted from an entry.
package kd.bos.entity.datamodel.events;

import java.util.EventObject;

public class AfterDeleteRowEventArgs extends EventObject {
    private final String entryKey;
    private final int[] rowIndexes;

    public AfterDeleteRowEventArgs(Object source, String entryKey, int[] rowIndexes) {
        super(source);
        this.entryKey = entryKey;
        this.rowIndexes = rowIndexes;
    }

    public String getEntryKey() {
        return entryKey;
    }
}
