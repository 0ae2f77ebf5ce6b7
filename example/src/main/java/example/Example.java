/*
 * Runs a short scripted session against the host. It resets the host and seeds an org, two
 * coefficient tables, a division, an admin org and two coefficients, each linked to one table. It
 * then opens the coefficient list and prints its tree and its rows and columns. It clicks the tree
 * node of table 12 and prints the rows and columns again, so the output before and after the click
 * can be compared.
 */
package example;

import host.Host;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.TreeView;
import kd.bos.list.ListColumn;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;

/**
 * Does the host's part for one short session: seeds a few rows, opens the coefficient tree list,
 * clicks a table node and prints what the host shows.
 */
public class Example {
    public static void main(String[] args) {
        Host.reset(1L, "10", "demo");
        Host.store().seed("bos_org", "id", 1L, "number", "org", "name", "Demo org");
        Host.store().seed("hcdm_coefficienttab", "id", 11L, "number", "T1", "name", "Regional table", "dimension", "1",
            "org", 1L, "status", "C", "enable", "1");
        Host.store().seed("hcdm_coefficienttab", "id", 12L, "number", "T2", "name", "Department table", "dimension", "2",
            "org", 1L, "status", "C", "enable", "1");
        Host.store().seed("bd_admindivision", "id", 21L, "number", "D1", "name", "North");
        Host.store().seed("bos_adminorg", "id", 31L, "number", "A1", "name", "Finance");
        // The two coefficients point at different tables, C1 at table 11 through a division and C2
        // at table 12 through an admin org, so the row output shows which coefficients the list
        // holds before and after the node click.
        Host.store().seed("hcdm_coefficient", "number", "C1", "name", "North coefficient", "coefficienttab", 11L, "admindivision", 21L);
        Host.store().seed("hcdm_coefficient", "number", "C2", "name", "Finance coefficient", "coefficienttab", 12L, "adminorg", 31L);

        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId("hcdm_coefficient");
        ListView list = (ListView) Host.openForm(parameter);
        print(list.getTreeRoot(), "");
        show(list);

        TreeView tree = list.getControl("treeview");
        System.out.println("click node 12 (Department table)");
        tree.treeNodeClick("100002", "12");
        show(list);
    }

    /**
     * Prints a node and then its children depth-first, each level indented two more spaces than
     * its parent; a null child list ends the recursion at that node.
     */
    private static void print(TreeNode node, String indent) {
        System.out.println(indent + node.getId() + " " + node.getText());
        if (node.getChildren() != null) {
            node.getChildren().forEach(child -> print(child, indent + "  "));
        }
    }

    /**
     * A list row carries only a primary key, so each row's display name is read by loading the
     * coefficient record from the store by that key.
     */
    private static void show(ListView list) {
        for (ListSelectedRow row : list.getRows()) {
            System.out.println("  row " + Host.store().load("hcdm_coefficient", row.getPrimaryKeyValue()).getString("name"));
        }
        for (ListColumn column : list.getColumns()) {
            System.out.println("  column " + column.getKey() + (column.isFixed() ? " fixed" : "")
                + (column.getVisible() == 10 ? " hidden" : ""));
        }
    }
}
