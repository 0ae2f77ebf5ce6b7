// Stand-in for the host form platform: gives a list its rows; the base runs the list's query.
package kd.bos.mvc.list;

import kd.bos.dataentity.entity.DynamicObjectCollection;

public class ListDataProvider {
    private ListView listView;

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public DynamicObjectCollection getData(int start, int limit) {
        return listView.query(start, limit);
    }
}
