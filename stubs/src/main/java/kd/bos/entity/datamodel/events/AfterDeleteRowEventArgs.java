// Stand-in for the host form platform: rows were deleted from an entry.
package kd.bos.entity.datamodel.events;

import java.util.EventObject;

public class AfterDeleteRowEventArgs extends EventObject {
    public AfterDeleteRowEventArgs(Object source) {
        super(source);
    }
}
