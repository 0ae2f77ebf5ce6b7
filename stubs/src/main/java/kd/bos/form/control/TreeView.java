// Stand-in for the host form platform: the tree of a tree list; a node click filters the list.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.mvc.list.ListView;

public class TreeView extends Control {
    private final List<TreeNode> nodes = new ArrayList<>();
    private final Set<String> expanded = new LinkedHashSet<>();
    private String focusNodeId;

    public TreeView(String key) {
        super(key);
    }

    public void addNode(TreeNode node) {
        nodes.add(node);
    }

    public void addNodes(List<TreeNode> added) {
        nodes.addAll(added);
    }

    public List<TreeNode> getNodes() {
        return nodes;
    }

    public void expand(String nodeId) {
        expanded.add(nodeId);
    }

    public Set<String> getExpanded() {
        return expanded;
    }

    public void focusNode(TreeNode node) {
        focusNodeId = node.getId();
    }

    public void deleteAllNodes() {
        nodes.clear();
    }

    public void addTreeNodeClickListener(TreeNodeClickListener listener) {
    }

    /** A node click: focuses the node, then the list rebuilds its tree filter and reloads. */
    public void treeNodeClick(String parentId, String nodeId) {
        focusNodeId = nodeId;
        ((ListView) getView()).treeNodeClick(nodeId);
    }

    public TreeState getTreeState() {
        return new TreeState(focusNodeId);
    }

    public static class TreeState {
        private final String focusNodeId;

        public TreeState(String focusNodeId) {
            this.focusNodeId = focusNodeId;
        }

        public String getFocusNodeId() {
            return focusNodeId;
        }
    }
}
