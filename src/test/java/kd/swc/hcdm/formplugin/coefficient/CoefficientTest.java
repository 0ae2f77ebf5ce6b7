/*
 * JUnit tests that drive the coefficient list, the coefficient edit page, the history views and
 * the coefficient table list through an in-memory host. Before every test, setUp resets the host
 * for org 1 and seeds four coefficient tables: one of dimension "1", one of dimension "2", one
 * disabled, and one in org 2. It also seeds one admin division, one admin org and one coefficient
 * per usable table. The tests open forms with Host.openForm, act through tree clicks, operations,
 * imports and hyperlinks, and assert on tree nodes, list rows, column states, messages, shown
 * forms and stored rows.
 */
package kd.swc.hcdm.formplugin.coefficient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSONObject;

import host.FormView;
import host.Host;
import kd.bos.base.BaseShowParameter;
import kd.bos.entity.plugin.ImportLogger;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.TreeView;
import kd.bos.form.field.FieldEdit;
import kd.bos.list.ListColumn;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;

public class CoefficientTest {
    private static final long ORG = 1L;

    @Before
    public void setUp() {
        // Org 1 is the context org for every form opened below.
        Host.reset(ORG, "10", "tester");
        Host.store().seed("bos_org", "id", ORG, "number", "o1", "name", "Org");
        // Table 11 has dimension "1", which the edit tests tie to the admin division field. Table
        // 12 has dimension "2", which they tie to the admin org field.
        Host.store().seed("hcdm_coefficienttab", "id", 11L, "number", "T1", "name", "Division table", "dimension", "1",
            "org", ORG, "status", "C", "enable", "1");
        Host.store().seed("hcdm_coefficienttab", "id", 12L, "number", "T2", "name", "Org table", "dimension", "2",
            "org", ORG, "status", "C", "enable", "1");
        // Table 13 has enable "0" and table 14 belongs to org 2. The tree test expects neither
        // under its group nodes.
        Host.store().seed("hcdm_coefficienttab", "id", 13L, "number", "T3", "name", "Disabled", "dimension", "1",
            "org", ORG, "status", "C", "enable", "0");
        Host.store().seed("hcdm_coefficienttab", "id", 14L, "number", "T4", "name", "Other org", "dimension", "1",
            "org", 2L, "status", "C", "enable", "1");
        Host.store().seed("bd_admindivision", "id", 21L, "number", "D1", "name", "Division");
        Host.store().seed("bos_adminorg", "id", 31L, "number", "A1", "name", "Admin org");
        // Coefficient 41 fills admindivision under table 11, and coefficient 42 fills adminorg
        // under table 12. The list filters tell them apart by these tables.
        Host.store().seed("hcdm_coefficient", "id", 41L, "number", "C1", "name", "Coef 1", "coefficienttab", 11L,
            "admindivision", 21L);
        Host.store().seed("hcdm_coefficient", "id", 42L, "number", "C2", "name", "Coef 2", "coefficienttab", 12L,
            "adminorg", 31L);
    }

    /**
     * params_defaulttable carries the id of the table node to focus. Passing null sends no default
     * table.
     */
    private static ListView openCoefficientList(String defaultTable) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId("hcdm_coefficient");
        parameter.setCustomParam("params_defaulttable", defaultTable);
        return (ListView) Host.openForm(parameter);
    }

    private static ListColumn column(ListView list, String key) {
        // If no column has the key, get() throws a NoSuchElementException, which fails the test.
        return list.getColumns().stream().filter(c -> c.getKey().equals(key)).findFirst().get();
    }

    @Test
    public void numberAndNameColumnsAreFixedExceptInALookup() {
        // In a normal list the number and name columns are fixed, while other columns such as
        // adminorg.name are not.
        ListView list = openCoefficientList(null);
        assertTrue(column(list, "number").isFixed());
        assertTrue(column(list, "name").isFixed());
        assertFalse(column(list, "adminorg.name").isFixed());

        // A list opened with setLookUp(true) must leave even the number column unfixed.
        ListShowParameter lookup = new ListShowParameter();
        lookup.setBillFormId("hcdm_coefficient");
        lookup.setLookUp(true);
        assertFalse(column((ListView) Host.openForm(lookup), "number").isFixed());
    }

    @Test
    public void treeHoldsTheUsableTablesOfTheOrgAndFocusesTheDefaultTable() {
        // Group node 100001 holds the dimension-1 tables and 100002 the dimension-2 tables.
        // Disabled table 13 and the other org's table 14 are missing. Focusing table 12 limits the
        // rows to coefficient 42 and stores its group id under orderId in the page cache.
        ListView list = openCoefficientList("12");
        TreeNode root = list.getTreeRoot();
        assertEquals("薪酬标准系数表", root.getText());
        assertEquals(Arrays.asList("行政区划系数", "行政组织系数"),
            root.getChildren().stream().map(TreeNode::getText).collect(Collectors.toList()));
        assertEquals(Arrays.asList("11"), ids(root.getTreeNode("100001", 1)));
        assertEquals(Arrays.asList("12"), ids(root.getTreeNode("100002", 1)));
        TreeView tree = list.getControl("treeview");
        assertEquals("12", tree.getTreeState().getFocusNodeId());
        assertEquals(Arrays.asList(42L), pks(list));
        assertEquals("100002", list.getPageCacheMap().get("orderId"));

        // Clicking group 100001 shows only its coefficients and moves orderId to that group.
        // Clicking root 100000 drops the filter, so both rows return.
        tree.treeNodeClick("100000", "100001");
        assertEquals(Arrays.asList(41L), pks(list));
        assertEquals("100001", list.getPageCacheMap().get("orderId"));
        tree.treeNodeClick(null, "100000");
        assertEquals(Arrays.asList(41L, 42L), pks(list));

        // A table seeded after the list opened appears only after refreshNode on its group. The
        // children then read 11 and 15, in id order.
        Host.store().seed("hcdm_coefficienttab", "id", 15L, "number", "T5", "name", "New table", "dimension", "1",
            "org", ORG, "status", "C", "enable", "1");
        list.refreshNode("100001");
        assertEquals(Arrays.asList("11", "15"), ids(list.getTreeRoot().getTreeNode("100001", 1)));
    }

    private static java.util.List<String> ids(TreeNode node) {
        return node.getChildren().stream().map(TreeNode::getId).collect(Collectors.toList());
    }

    private static java.util.List<Object> pks(ListView list) {
        return list.getRows().stream().map(r -> r.getPrimaryKeyValue()).collect(Collectors.toList());
    }

    @Test
    public void newNeedsATableNode() {
        // With no table node chosen, new fails and an operation-result form is the first form
        // shown.
        ListView list = openCoefficientList(null);
        assertFalse(list.invokeOperation("new").isSuccess());
        assertEquals("hsbp_operationresult", list.getShownForms().get(0).getFormId());

        TreeView tree = list.getControl("treeview");
        // Choosing a group node instead of a table also fails, with an error asking for a child
        // node.
        tree.treeNodeClick("100000", "100001");
        assertFalse(list.invokeOperation("new").isSuccess());
        assertEquals(Arrays.asList("请选择相应的子节点进行新增。"), list.getMessages("error"));

        // Deleting table 12 empties group 100002. New under that group then adds a second error,
        // at index 1, asking for the table configuration to be finished first.
        Host.store().delete("hcdm_coefficienttab", 12L);
        list.refreshNode("100000");
        ((TreeView) list.getControl("treeview")).treeNodeClick("100000", "100002");
        assertFalse(list.invokeOperation("new").isSuccess());
        assertEquals("请在【薪酬标准系数表】配置完成后再进行新增。", list.getMessages("error").get(1));
    }

    @Test
    public void newUnderATableOpensTheCoefficientWithThatTable() {
        // New under table 11 passes "11" as coefficientTabId and presets coefficienttab. Its
        // dimension "1" hides both admin org fields, makes admindivision required and leaves
        // adminorg optional.
        ListView list = openCoefficientList("11");
        assertTrue(list.invokeOperation("new").isSuccess());
        FormView edit = list.getLastShown();
        assertEquals("11", edit.getFormShowParameter().getCustomParam("coefficientTabId"));
        assertEquals(11L, edit.getModel().getDataEntity().getLong("coefficienttab.id"));
        assertEquals(Boolean.FALSE, edit.getVisible("adminorg"));
        assertEquals(Boolean.FALSE, edit.getVisible("adminorg_code"));
        assertTrue(((FieldEdit) edit.getControl("admindivision")).isMustInput());
        assertFalse(((FieldEdit) edit.getControl("adminorg")).isMustInput());
    }

    @Test
    public void orgDimensionHidesTheDivisionFields() {
        // Opening stored coefficient 42 without any tree still takes its dimension from the
        // record's table 12. The page hides admindivision and requires adminorg_code.
        BaseShowParameter parameter = new BaseShowParameter();
        parameter.setFormId("hcdm_coefficient");
        parameter.setPkId(42L);
        FormView edit = Host.openForm(parameter);
        assertEquals(Boolean.FALSE, edit.getVisible("admindivision"));
        assertTrue(((FieldEdit) edit.getControl("adminorg_code")).isMustInput());
    }

    @Test
    public void columnsFollowTheTreeGroup() {
        // The column visibility values 10 and 11 are compared exactly as returned. Switching to
        // group 100002 gives the division column 10, the value the org column had under table 11.
        ListView list = openCoefficientList("11");
        assertEquals(10, column(list, "adminorg.name").getVisible());
        assertEquals(11, column(list, "admindivision.name").getVisible());
        ((TreeView) list.getControl("treeview")).treeNodeClick("100000", "100002");
        assertEquals(10, column(list, "admindivision.name").getVisible());
    }

    @Test
    public void importDropsRowsOutsideTheOrgOrMissingTheirDimensionField() {
        ListView list = openCoefficientList(null);
        list.invokeOperation("importdata");
        // Row positions 1 to 6 are the log keys. N2 uses table T4 of org 2. N3 and N4 fill the
        // field of the wrong dimension. N6 has no table at all.
        ImportLogger logger = list.importData(Arrays.asList(
            row("N1", "T1", "admindivision", "D1"), row("N2", "T4", "admindivision", "D1"),
            row("N3", "T1", "adminorg", "A1"), row("N4", "T2", "admindivision", "D1"), row("N5", "T2", "adminorg", "A1"),
            row("N6", "T1", "admindivision", "D1").fluentRemove("coefficienttab")));
        // Key 2 (table T4, outside the org) and key 6 (no table) both get the message that the
        // table is missing or not permitted.
        assertEquals("薪酬标准系数表数据不存在或者无薪酬标准系数表权限", logger.getLogCache().get(2).get(0).getMessage());
        // N3 has a dimension-1 table with only adminorg filled, so it is rejected on the admin
        // division field. N4 is the mirror case and is flagged as failed.
        assertTrue(logger.getLogCache().get(3).get(0).getMessage().startsWith("行政区划引入字段未按要求录入"));
        assertTrue(logger.getLogCache().get(4).get(0).getMessage().startsWith("行政组织引入字段未按要求录入"));
        assertTrue(logger.getLogCache().get(4).get(0).isFailed());
        assertEquals("薪酬标准系数表数据不存在或者无薪酬标准系数表权限", logger.getLogCache().get(6).get(0).getMessage());
        // Only the four rejected rows are logged. The accepted rows N1 and N5 are stored after the
        // seeded C1 and C2.
        assertEquals(4, logger.getLogCache().size());
        assertEquals(Arrays.asList("C1", "C2", "N1", "N5"), Host.store().query("hcdm_coefficient", Arrays.asList())
            .stream().map(r -> r.getString("number")).collect(Collectors.toList()));
    }

    /**
     * References the table and the single dimension field by number. fluentRemove on the result
     * lets a test drop the table reference.
     */
    private static JSONObject row(String number, String table, String refKey, String refNumber) {
        JSONObject row = new JSONObject();
        row.put("number", number);
        row.put("coefficienttab", new JSONObject(Map.of("number", table)));
        row.put(refKey, new JSONObject(Map.of("number", refNumber)));
        return row;
    }

    @Test
    public void historyPageAndListOfACoefficient() {
        // History rows 51 and 52 belong to coefficients 41 and 42 through bo. The history list
        // must show only the row of the open coefficient.
        Host.store().seed("hcdm_coefficienthis", "id", 51L, "number", "C1", "name", "Coef 1", "coefficienttab", 11L, "bo", 41L);
        Host.store().seed("hcdm_coefficienthis", "id", 52L, "number", "C2", "name", "Coef 2", "coefficienttab", 12L, "bo", 42L);
        BaseShowParameter parameter = new BaseShowParameter();
        parameter.setFormId("hcdm_coefficient");
        parameter.setPkId(41L);
        FormView edit = Host.openForm(parameter);

        edit.invokeOperation("donothing_openhispage");
        FormShowParameter hisPage = edit.getShownForms().get(0);
        // The history page caption joins a fixed prefix with the coefficient's name, here "Coef
        // 1".
        assertEquals("系数变更 - Coef 1", hisPage.getCaption());
        assertEquals("hcdm_coefficienthis", hisPage.getFormId());

        edit.invokeOperation("donothing_openhislistpage");
        ListView hisList = (ListView) edit.getLastShown();
        assertEquals("系数-Coef 1历史列表", hisList.getFormShowParameter().getCaption());
        // The history list gets the table's dimension "1" as a custom parameter. With it,
        // adminorg_number is hidden and admindivision_number is left untouched, so getVisible
        // returns null.
        assertEquals("1", hisList.getFormShowParameter().getCustomParam("coefficienttab.dimension"));
        assertEquals(Arrays.asList(51L), pks(hisList));
        assertEquals(Boolean.FALSE, hisList.getVisible("adminorg_number"));
        assertNull(hisList.getVisible("admindivision_number"));

        // Opened without the dimension parameter, the history list hides nothing, so
        // adminorg_number also reads null.
        ListShowParameter withoutDimension = new ListShowParameter();
        withoutDimension.setBillFormId("hcdm_coefficienthis");
        assertNull(((ListView) Host.openForm(withoutDimension)).getVisible("adminorg_number"));
    }

    @Test
    public void latestCoefficientLinkOpensTheTablesCoefficientsOrSaysWhyNot() {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId("hcdm_coefficienttab");
        Map<String, String> filter = new HashMap<>();
        filter.put("number", "T1");
        // filterColumnParam maps column keys to fast-filter defaults. "number" gets "T1", and the
        // second fast filter column keeps no default.
        parameter.setCustomParam("filterColumnParam", filter);
        ListView tabs = (ListView) Host.openForm(parameter);
        assertEquals("T1", tabs.getFastFilterColumns().get(0).getDefaultValue());
        assertNull(tabs.getFastFilterColumns().get(1).getDefaultValue());

        // The hyperlink on row 0 opens the coefficient list with table 11 focused in its tree.
        tabs.clickHyperLink("latestcoefnum", 0);
        ListView coefficients = (ListView) tabs.getLastShown();
        assertEquals("hcdm_coefficient", coefficients.getBillFormId());
        assertEquals("11", ((TreeView) coefficients.getControl("treeview")).getTreeState().getFocusNodeId());

        // Row 2 holds a disabled table. The click only adds an error, so the shown forms stay at
        // one.
        tabs.clickHyperLink("latestcoefnum", 2);
        assertEquals(Arrays.asList("系数表已禁用。"), tabs.getMessages("error"));
        assertEquals(1, tabs.getShownForms().size());
    }
}
