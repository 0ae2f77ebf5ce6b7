/*
 * Covers page 3 of the salary standard edit form, where contrast rows are set. setUp builds a
 * standard with contrast props 95 and 96 and one contrast row 0 that holds one value for each prop
 * and two rank cells. Tests may add more cells with cell() before page3() or open() saves and
 * opens the standard, then step forward to the contrast setting grid. data() and gridRow() print
 * the page's contrast entries and the grid rows as strings, so each check compares one line. The
 * tests cover adding and dropping props behind a confirm, entering values, the lookup and
 * grade-rank subforms, the rank switch, and the checks run on save and on next page.
 */
package kd.swc.hcdm.formplugin.salarystandard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import host.FormView;
import host.Host;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;
import kd.swc.hcdm.business.SalaryStandardCacheHelper;

public class SalaryStandardContrastSettingTest {
    private static final String STD = "hcdm_salarystandard";
    /**
     * The grid column key for prop 95's multi-select value field.
     */
    private static final String P95 = "dgdf_mulbasedatafield_95";
    private DynamicObject std;
    /**
     * Set by open(); every helper except cell() reads it, so open() or page3() must run first.
     */
    private FormView page;

    @Before
    public void setUp() {
        StdFixture.session();
        std = StdFixture.standard(STD, "A");
        StdFixture.row(std, "contrastps", "propconfig", 95L, "propindex", 1);
        StdFixture.row(std, "contrastps", "propconfig", 96L, "propindex", 2);
        cell(0, "PROP", 95, 92, 0);
        cell(0, "PROP", 96, 94, 0);
        cell(0, "RANK", 0, 101, 101);
        cell(0, "RANK", 0, 101, 102);
    }

    /**
     * PROP cells carry a prop id and the chosen value. RANK cells use prop 0, with the grade
     * identity as the value and the rank identity in the rank field; GRADE cells do the same but
     * leave the rank at 0.
     */
    private void cell(int row, String label, long prop, long value, long rank) {
        StdFixture.row(std, "contrastdata", "contrastrowindex", row, "contrastpropconfig", prop, "contrastlabel", label,
            "contrastvalue", value, "contrastrankidentity", rank);
    }

    /** Opens the saved standard, pages on to page 3 and returns its contrast setting grid. */
    private FormView page3() {
        open();
        return next3();
    }

    private void open() {
        // Saving first makes the opened page load every cell added so far, including those a test
        // added after setUp.
        Host.store().save(STD, std);
        page = StdFixture.open(STD, std.getLong("id"), OperationStatus.EDIT);
    }

    private FormView next3() {
        // Two next-page operations move from page 1 to page 3.
        page.invokeOperation("donothing_nextpage");
        page.invokeOperation("donothing_nextpage");
        return page.getChild("contrastsetflex");
    }

    /** The page's contrast data as sorted "row label prop value rank" lines. */
    private String data() {
        // The lines are sorted as strings, so the order of entry rows does not matter; an empty
        // collection gives "".
        return page.getModel().getEntryEntity("contrastdata").stream().map(r -> r.getInt("contrastrowindex") + " "
            + r.getString("contrastlabel") + " " + r.getLong("contrastpropconfig") + " " + r.getLong("contrastvalue") + " "
            + r.getLong("contrastrankidentity")).sorted().collect(Collectors.joining(", "));
    }

    private static String gridRow(FormView grid, int i) {
        DynamicObject row = grid.getModel().getEntryEntity("entryentity").get(i);
        // Prints the row index, the ids chosen for prop 95, the grade-rank text and the lookup
        // text.
        return row.getInt("dgff_rowindex") + " " + new MulBasedataProp().getRefBasedataPkValues(row.getDynamicObjectCollection(P95))
            + " " + row.getString("dgff_grade_rank") + " " + row.getString("dgff_lookup");
    }

    private List<Object> labels() {
        return names(page.getControlMetadata().get("contrastpsflex").get("items"), "name");
    }

    private static String columns(FormView grid) {
        return names(grid.getCustomControlMetas().get(0).get("columns"), "id").toString();
    }

    /**
     * Pulls one key out of each map in a control-metadata list.
     */
    private static List<Object> names(Object items, String key) {
        return ((List<?>) items).stream().map(i -> ((Map<?, ?>) i).get(key)).collect(Collectors.toList());
    }

    /**
     * The F7 rows are picked by their position in the list; any confirm that follows is left for
     * the caller to answer.
     */
    private void pickProps(int... rows) {
        page.invokeOperation("donothing_addcontrastps");
        ((ListView) page.getLastShown()).returnRows(rows);
    }

    @Test
    public void page3DrawsThePropertiesDefaultsTheJobSchemeAndOpensTheGrid() {
        FormView grid = page3();
        assertEquals(List.of("职位族", "职位"), labels());
        assertTrue(page.getVisible("jobscmflex"));
        assertEquals(91L, ((DynamicObject) page.getModel().getValue("jobscm")).getLong("id"));
        assertEquals("hcdm_contrastsetgridview", grid.getFormShowParameter().getFormId());
        assertEquals("[dgff_rowindex, dgdf_mulbasedatafield_95, dgdf_mulbasedatafield_96, dgff_grade_rank, dgff_lookup]",
            columns(grid));
        assertEquals(1, grid.getModel().getEntryEntity("entryentity").size());
        // Contrast row 0 gives one grid row: value 92 for prop 95 and the rank cells 101/101 and
        // 101/102, shown as the range G1R1 ~ G1R2.
        assertEquals("0 [92] G1R1 ~ G1R2 查看", gridRow(grid, 0));
    }

    @Test
    public void droppingAPropertyAsksThenRemovesItsValuesAndAddingKeepsTheRows() {
        page3();
        page.invokeOperation("donothing_addcontrastps");
        ListView f7 = (ListView) page.getLastShown();
        assertEquals("hcdm_contrastpropconf", f7.getBillFormId());
        // The prop F7 opens with the current props 95 and 96 already selected.
        assertArrayEquals(new Object[] {95L, 96L}, ((ListShowParameter) f7.getFormShowParameter()).getSelectedRows());
        // Returning only list row 1 drops prop 95, so the page asks first. Answering no keeps both
        // props and empties the temporary list.
        f7.returnRows(1);
        assertEquals(List.of("删除后，对应属性列及所填充的属性值将同步删除，确认继续？"), page.getConfirmMessages());
        page.answerConfirm(false);
        assertEquals(2, page.getModel().getEntryEntity("contrastps").size());
        assertTrue(((List<?>) page.getModel().getValue("tempcontrastps")).isEmpty());

        pickProps(1);
        page.answerConfirm(true);
        assertEquals(List.of("职位"), labels());
        assertFalse(page.getVisible("jobscmflex"));
        assertNull(page.getModel().getValue("jobscm"));
        // After yes, only the PROP cell of prop 95 is removed and the RANK cells stay; the job
        // scheme panel is hidden and its value cleared.
        assertEquals("0 PROP 96 94 0, 0 RANK 0 101 101, 0 RANK 0 101 102", data());
        assertEquals("[dgff_rowindex, dgdf_mulbasedatafield_96, dgff_grade_rank, dgff_lookup]", columns(page.getChild("contrastsetflex")));

        // Adding prop 95 back puts its label last. The confirm count stays at two, so adding
        // raised no new question.
        pickProps(0, 1);
        assertEquals(2, page.getConfirmMessages().size());
        assertEquals(List.of("职位", "职位族"), labels());
        assertTrue(page.getVisible("jobscmflex"));
        // The grid row is kept, and the re-added prop's value column starts empty.
        assertEquals("0 [] G1R1 ~ G1R2 查看", gridRow(page.getChild("contrastsetflex"), 0));
        String gridPage = page.getChild("contrastsetflex").getPageId();
        page.getModel().setValue("jobscm", null);
        // Changing the job scheme opens the grid again under a new page id.
        assertFalse(gridPage.equals(page.getChild("contrastsetflex").getPageId()));
    }

    @Test
    public void choosingValuesNumbersANewRowAndPushesItToThePage() {
        FormView grid = page3();
        grid.getModel().createNewEntryRow("entryentity");
        // The new grid row is numbered 1, and its grade-rank text shows the unset label with no
        // lookup link.
        grid.getModel().setValue(P95, new Object[] {93L}, 1);
        assertEquals("1 [93] 未设置 null", gridRow(grid, 1));
        grid.getModel().setValue(P95, new Object[] {93L}, 0);
        // Each value choice goes straight to the page: row 0's prop 95 value becomes 93, and row 1
        // gets its own PROP cell.
        assertEquals("0 PROP 95 93 0, 0 PROP 96 94 0, 0 RANK 0 101 101, 0 RANK 0 101 102, 1 PROP 95 93 0", data());
        // The page cache follows the page, holding the same five contrast entries.
        assertEquals(5, SalaryStandardCacheHelper.getEntryData(page.getPageId()).getContrastDataEntities().size());
        // The F7 for prop 96 receives the job scheme id as selectedRowIds.
        assertEquals("{selectedRowIds=91}", grid.openF7("dgdf_mulbasedatafield_96", 1).getFormShowParameter().getCustomParams().toString());

        // Deleting a grid row removes all of its contrast cells; clearing the grid removes every
        // contrast entry.
        grid.deleteEntryRows("entryentity", 0);
        assertEquals("1 PROP 95 93 0", data());
        grid.invokeOperation("donothing_clearentry");
        assertTrue(grid.getModel().getEntryEntity("entryentity").isEmpty());
        assertEquals("", data());
    }

    @Test
    public void lookupAndGradeRankFollowTheContrastRowAtThatPosition() {
        // Contrast row 2 becomes the second grid row but keeps index 2 rather than being
        // renumbered.
        cell(2, "PROP", 95, 93, 0);
        cell(2, "RANK", 0, 102, 102);
        FormView grid = page3();
        assertEquals("2 [93] G2R2 查看", gridRow(grid, 1));
        // The lookup opens the standard grid for this row's grade only: the covered cell 202_102
        // is filled and 202_101 stays null.
        grid.clickEntryHyperLink("entryentity", "dgff_lookup", 1);
        FormView stdGrid = grid.getLastShown();
        assertEquals("hcdm_salarystdgridview", stdGrid.getFormShowParameter().getFormId());
        assertEquals(1, stdGrid.getModel().getEntryEntity("entryentity").size());
        DynamicObject row = stdGrid.getModel().getEntryEntity("entryentity").get(0);
        assertEquals("G2", row.getString("dgff_gradename"));
        assertNull(row.get("dgdf_amountfield_202_101_0"));
        assertEquals(2220, row.getInt("dgdf_amountfield_202_102_0"));
        FormView form = gradeRankForm(grid, 1);
        assertEquals(2, form.getModel().getDataEntity().getInt("rowindex"));
        assertEquals("G2R2", form.getModel().getEntryEntity("entryentity").get(0).getString("graderank"));
    }

    private FormView gradeRankForm(FormView grid, int row) {
        grid.clickEntryHyperLink("entryentity", "dgff_grade_rank", row);
        FormView form = page.getLastShown();
        // The grade-rank form's page id is the page's id plus "_stdgraderank".
        assertEquals(page.getPageId() + "_stdgraderank", form.getPageId());
        return form;
    }

    @Test
    public void gradeRankFormRewritesTheRangesOfItsRow() {
        FormView form = gradeRankForm(page3(), 0);
        DynamicObject range = form.getModel().getEntryEntity("entryentity").get(0);
        // Grade begin and end are 1 and 1, rank begin and end are 1 and 2, built from the cells
        // 101/101 and 101/102.
        assertEquals("1 1 1 2 G1R1 ~ G1R2", range.getString("gradebegin") + " " + range.getString("gradeend") + " "
            + range.getString("rankbegin") + " " + range.getString("rankend") + " " + range.getString("graderank"));
        form.getModel().setValue("gradeend", "2", 0);
        assertEquals("G1R1 ~ G2R2", range.getString("graderank"));
        form.getModel().setValue("gradebegin", "2", 0);
        form.getModel().setValue("gradeend", "1", 0);
        form.getModel().createNewEntryRow("entryentity");
        // OK checks every range row: row 1 ends before it begins and row 2 is empty, so both
        // errors show and the form stays open.
        form.invokeOperation("donothing_ok");
        assertEquals(List.of("第1行结束薪等薪档小于开始薪等薪档，请选择结束大于开始的薪等薪档。", "第2行存在空值，请填写完全。"),
            form.getMessages("error"));
        assertFalse(form.isClosed());
        // Row 1 becomes G1R1 to G1R1 and row 2 becomes G2R2. OK then replaces the old RANK cells
        // with 101/101 and 102/102, and the grid joins the ranges with "，".
        form.getModel().setValue("gradebegin", "1", 0);
        form.getModel().setValue("rankend", "1", 0);
        for (String field : new String[] {"gradebegin", "gradeend", "rankbegin", "rankend"}) {
            form.getModel().setValue(field, "2", 1);
        }
        form.invokeOperation("donothing_ok");
        assertTrue(form.isClosed());
        assertEquals("0 PROP 95 92 0, 0 PROP 96 94 0, 0 RANK 0 101 101, 0 RANK 0 102 102", data());
        assertEquals("0 [92] G1R1，G2R2 查看", gridRow(page.getChild("contrastsetflex"), 0));

        form = gradeRankForm(page.getChild("contrastsetflex"), 0);
        // Clearing every range and confirming removes all RANK cells; the grid row falls back to
        // the unset text.
        form.invokeOperation("donothing_clearent");
        assertTrue(form.getModel().getEntryEntity("entryentity").isEmpty());
        form.getModel().setValue("isuserank", true);
        form.invokeOperation("donothing_ok");
        assertEquals("0 PROP 95 92 0, 0 PROP 96 94 0", data());
        assertEquals("0 [92] 未设置 null", gridRow(page.getChild("contrastsetflex"), 0));
    }

    @Test
    public void switchingRanksOffKeepsOneGradeCellPerGradeAndOnPutsThemOnTheFirstRank() {
        // The row now covers grade 101 at ranks 101 and 102, and grade 102 at rank 101.
        cell(0, "RANK", 0, 102, 101);
        open();
        // Switching ranks off keeps one GRADE cell per grade, 101 and 102. Switching them on again
        // puts each grade on rank 101, so the earlier 101/102 cell is not restored.
        page.getModel().setValue("isusesalaryrank", false);
        assertEquals("0 GRADE 0 101 0, 0 GRADE 0 102 0, 0 PROP 95 92 0, 0 PROP 96 94 0", data());
        page.getModel().setValue("isusesalaryrank", true);
        assertEquals("0 PROP 95 92 0, 0 PROP 96 94 0, 0 RANK 0 101 101, 0 RANK 0 102 101", data());
        page.getModel().setValue("isusesalaryrank", false);
        // With ranks off, the grade-rank form hides the rank fields, shows grades only and uses
        // the grade-only error text.
        FormView form = gradeRankForm(next3(), 0);
        assertFalse(form.getVisible("rankbegin"));
        assertFalse(form.getVisible("rankend"));
        assertEquals("G1 ~ G2", form.getModel().getEntryEntity("entryentity").get(0).getString("graderank"));
        form.getModel().setValue("gradebegin", "2", 0);
        form.getModel().setValue("gradeend", "1", 0);
        form.invokeOperation("donothing_ok");
        assertEquals(List.of("第1行结束薪等小于开始薪等，请选择结束大于开始的薪等。"), form.getMessages("error"));
    }

    /** Rows are named by their place in the grid, also after an earlier row was deleted. */
    @Test
    public void saveOnPage3RefusesGradesAndRanksThatAreGone() {
        cell(1, "PROP", 95, 93, 0);
        cell(2, "RANK", 0, 109, 101);
        cell(3, "RANK", 0, 101, 109);
        // After grid row 0 is deleted, the grid holds contrast rows 1, 2 and 3, so the missing
        // grade 109 in row 2 and rank 109 in row 3 are reported as the second and third lines.
        page3().deleteEntryRows("entryentity", 0);
        assertFalse(page.invokeOperation("save").isSuccess());
        assertEquals(List.of("第2行设置的薪等薪档已不存在，请重新设置。", "第3行设置的薪等薪档已不存在，请重新设置。"),
            page.getMessages("error"));
    }

    @Test
    public void nextPageWarnsOfHalfFilledRows() {
        // Row 1 has a prop value but no grade, and row 2 has a grade but no prop value; next page
        // shows a confirm form listing both, numbered by their place in the grid.
        cell(1, "PROP", 95, 93, 0);
        cell(2, "GRADE", 0, 102, 0);
        page3().deleteEntryRows("entryentity", 0);
        page.invokeOperation("donothing_nextpage");
        FormView confirm = page.getLastShown();
        assertEquals("hsbp_operationconfirm", confirm.getFormShowParameter().getFormId());
        assertTrue(((String) confirm.getFormShowParameter().getCustomParam("errorMsg")).contains("设置对照关系存在未填写内容，确认是否继续？"));
        assertEquals(List.of("第1行未设置薪等薪档。", "第2行未设置对照属性值。"), confirm.getFormShowParameter().getCustomParam("failList"));
    }

    @Test
    public void nextPageWithNoContrastDataWarnsThatNoneIsSet() {
        // With the grid empty, the list holds just the one message saying no contrast is set.
        page3().invokeOperation("donothing_clearentry");
        page.invokeOperation("donothing_nextpage");
        assertEquals(List.of("未设置对照关系。"), page.getLastShown().getFormShowParameter().getCustomParam("failList"));
    }
}
