// Stand-in for the host form platform: the tree of a tree list; a node click filters the list.
package kd.bos.form.control;

import java.util.List;

import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.mvc.list.ListView;

/** The client-side tree is not drawn here: the tree list keeps its nodes in its tree model. */
public class TreeView extends Control {
    private String focusNodeId;

    public TreeView(String key) {
        super(key);
    }

    public void addNode(TreeNode node) {
    }

    public void addNodes(List<TreeNode> added) {
    }

    public void expand(String nodeId) {
    }

    public void focusNode(TreeNode node) {
        focusNodeId = node.getId();
    }

    public void deleteAllNodes() {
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
