// Stand-in for the host form platform: the list control; holds the list grid.
package kd.bos.list;

import java.util.List;
import java.util.Map;

import kd.bos.form.container.Container;

public class BillList extends Container {
    public BillList(String key) {
        super(key);
    }

    /** The client column states; none here, the columns are the items of the list grid. */
    public List<Map<String, Object>> getListFieldsControlColumns() {
        return null;
    }
}
