// Small replacement for the shared platform library: tree helpers of tree lists.
package kd.swc.hsbp.common.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.tree.TreeNode;

public final class SWCTreeListUtils {
    private SWCTreeListUtils() {
    }

    /** Ids of the leaves at or below the node, depth first; empty for null. */
    public static List<String> getLeafNodes(TreeNode node) {
        List<String> ids = new ArrayList<>();
        if (node != null) {
            if (node.getChildren() == null || node.getChildren().isEmpty()) {
                ids.add(node.getId());
            } else {
                node.getChildren().forEach(child -> ids.addAll(getLeafNodes(child)));
            }
        }
        return ids;
    }
}
