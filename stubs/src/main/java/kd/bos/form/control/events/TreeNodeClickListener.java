// Stand-in for the host form platform: receives tree node clicks (the tree list handles them through buildTreeListFilter).
package kd.bos.form.control.events;

public interface TreeNodeClickListener {
}
