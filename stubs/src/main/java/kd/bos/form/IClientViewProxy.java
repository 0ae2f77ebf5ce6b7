// Stand-in for the host form platform: the client-side state of a page.
package kd.bos.form;

import kd.bos.form.control.AbstractGrid;

public interface IClientViewProxy {
    AbstractGrid.GridState getEntryState(String entryKey);
}
