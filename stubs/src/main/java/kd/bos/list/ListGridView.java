// Stand-in for the host form platform: the grid of a list; its items are the list columns.
package kd.bos.list;

import kd.bos.form.container.Container;

public class ListGridView extends Container {
    public ListGridView(String key) {
        super(key);
    }
}
