// Stand-in for the host form platform: an open list page.
package kd.bos.list;

import kd.bos.form.IFormView;

public interface IListView extends IFormView {
    Object getFocusRowPkId();
}
