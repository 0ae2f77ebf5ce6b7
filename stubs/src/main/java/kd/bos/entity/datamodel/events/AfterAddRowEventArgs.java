// Stand-in for the host form platform: rows were added to an entry.
package kd.bos.entity.datamodel.events;

import java.util.EventObject;

public class AfterAddRowEventArgs extends EventObject {
    public AfterAddRowEventArgs(Object source) {
        super(source);
    }
}
