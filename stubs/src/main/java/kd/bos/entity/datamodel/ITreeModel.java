// Stand-in for the host form platform: the node model of a tree list.
package kd.bos.entity.datamodel;

import java.util.List;

import kd.bos.entity.tree.TreeNode;

public interface ITreeModel {
    void setRoot(TreeNode root);

    TreeNode getRoot();

    void addNode(String parentId, TreeNode node);

    void addNodes(String parentId, List<TreeNode> nodes);
}
