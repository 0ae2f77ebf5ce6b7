// Stand-in for the host form platform: a column of a list.
package kd.bos.list;

public interface IListColumn {
    String getListFieldKey();

    void setFixed(boolean fixed);
}
