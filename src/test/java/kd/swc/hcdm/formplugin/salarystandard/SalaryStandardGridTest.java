/*
 * Tests the grid form nested two levels under "flexpanelap21" of the view or design form. layout()
 * compresses the column metadata of the grid's first custom control into one string of ids with
 * edit and hidden marks. cell() finds a value in the standard's "salarystddata" by item, grade and
 * rank identity. In the asserts, a column such as 201_101 edited in row 0 lands in cell(201, 101,
 * 101). Together these let each test check the columns, rows, locks and written values after a
 * view is opened or settings are changed.
 */
package kd.swc.hcdm.formplugin.salarystandard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import host.FormView;
import host.Host;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class SalaryStandardGridTest {
    private static final String STD = "hcdm_salarystandard";
    /**
     * Id of the standard "A" created for each test.
     */
    private long pk;

    @Before
    public void setUp() {
        StdFixture.session();
        pk = StdFixture.standard(STD, "A").getLong("id");
    }

    private static FormView grid(FormView parent) {
        // The parent hosts the drawer in "flexpanelap21", and the drawer hosts the grid under the
        // same key.
        return parent.getChild("flexpanelap21").getChild("flexpanelap21");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> columns(FormView grid) {
        return (List<Map<String, Object>>) grid.getCustomControlMetas().get(0).get("columns");
    }

    /** Column keys, each with "*" when the column is editable and "-" when hidden. */
    private static String layout(FormView grid) {
        // A column without a "lock" and with visible FALSE renders as "id*-"; a missing or true
        // "visible" adds nothing, because only Boolean.FALSE counts.
        return columns(grid).stream().map(c -> c.get("id") + (c.get("lock") == null ? "*" : "")
            + (Boolean.FALSE.equals(c.get("visible")) ? "-" : "")).collect(Collectors.joining(" "));
    }

    private static BigDecimal cell(DynamicObject std, long item, long grade, long rank) {
        // Returns datamin of the first data cell matching all three identities; get() throws when
        // there is none, failing the test.
        return std.getDynamicObjectCollection("salarystddata").stream().filter(c -> c.getLong("dataitemidentity") == item
            && c.getLong("datagradeidentity") == grade && c.getLong("datarankidentity") == rank).findFirst().get()
            .getBigDecimal("datamin");
    }

    @Test
    public void gridShowsOneRowPerGradeAndAColumnPerItemAndRankFilledFromTheStandard() {
        FormView grid = grid(StdFixture.open("hcdm_salarystdview", pk, OperationStatus.VIEW));
        // In VIEW status every column carries a lock, so no id ends with "*"; the currency and
        // grade identity columns are hidden.
        assertEquals("currencyfield- dgff_gradeidentity- dgff_gradename dgdf_decimalfield_201_101_1 dgdf_amountfield_201_101_0 "
            + "dgdf_decimalfield_201_102_1 dgdf_amountfield_201_102_0 dgdf_amountfield_201_1_0 dgdf_amountfield_202_101_0 "
            + "dgdf_amountfield_202_102_0 dgdf_amountfield_202_1_0", layout(grid));
        // Index 3 is the first data column after the currency, grade identity and grade name
        // columns.
        assertEquals("Base pay - R1", columns(grid).get(3).get("name"));
        DynamicObjectCollection rows = grid.getModel().getEntryEntity("entryentity");
        assertEquals(2, rows.size());
        assertEquals("G2", rows.get(1).getString("dgff_gradename"));
        // compareTo is used so that a difference in scale, as between 122 and 122.00, does not
        // fail the check.
        assertEquals(0, new BigDecimal("122").compareTo(rows.get(1).getBigDecimal("dgdf_decimalfield_201_102_1")));
        assertEquals(0, new BigDecimal("2210").compareTo(rows.get(1).getBigDecimal("dgdf_amountfield_202_101_0")));
        assertEquals("人民币", grid.getModel().getValue("currencyamountstr"));
    }

    @Test
    public void editedCellsGoToTheStandardAndACountAlsoSetsItsValue() {
        FormView design = StdFixture.design(pk, 2);
        FormView grid = grid(design);
        // Entering a count of 7 in row 0 makes the grid fill the amount column of the same item
        // and rank with 70.
        grid.getModel().setValue("dgdf_decimalfield_201_101_1", new BigDecimal("7"), 0);
        grid.getModel().setValue("dgdf_amountfield_202_102_0", new BigDecimal("999"), 1);
        assertEquals(0, new BigDecimal("70").compareTo(
            grid.getModel().getEntryEntity("entryentity").get(0).getBigDecimal("dgdf_amountfield_201_101_0")));
        // The design model's in-memory entity is read, so the edits are checked before any save.
        DynamicObject std = design.getModel().getDataEntity();
        assertEquals(0, new BigDecimal("70").compareTo(cell(std, 201, 101, 101)));
        assertEquals(0, new BigDecimal("999").compareTo(cell(std, 202, 102, 102)));
    }

    @Test
    public void displaySettingsAndTheMethodShapeTheColumnsRowsAndLocks() {
        FormView design = StdFixture.design(pk, 2);
        FormView drawer = design.getChild("flexpanelap21");
        // On design page 2, the count columns and the input amount columns have no lock and end
        // with "*"; derived amounts and totals stay locked.
        assertEquals("currencyfield- dgff_gradeidentity- dgff_gradename dgdf_decimalfield_201_101_1* dgdf_amountfield_201_101_0 "
            + "dgdf_decimalfield_201_102_1* dgdf_amountfield_201_102_0 dgdf_amountfield_201_1_0 dgdf_amountfield_202_101_0* "
            + "dgdf_amountfield_202_102_0* dgdf_amountfield_202_1_0", layout(grid(design)));
        // Each drawer change can reopen the grid, so the grid is looked up again at the next step
        // instead of being reused.
        drawer.getModel().setValue("salary_grade_sort", "1");
        drawer.getModel().setValue("salary_rank_sort", "1");
        drawer.getModel().setValue("show_salary_count", true);
        drawer.getModel().setValue("show_summation", true);
        drawer.getModel().setValue("show_width", true);
        drawer.getModel().setValue("calcmethod", "2");
        FormView grid = grid(design);
        // Grade sort "1" puts G2 first, and rank sort "1" likewise puts rank 102 before 101.
        assertEquals("G2", grid.getModel().getEntryEntity("entryentity").get(0).getString("dgff_gradename"));
        // With method 2 and all switches on, the count-derived amount columns hide, each item's
        // _1_0 column becomes editable, a _3_0 column is added per item, and locked item-1 columns
        // per rank are added at the end.
        assertEquals("currencyfield- dgff_gradeidentity- dgff_gradename dgdf_decimalfield_201_102_1* dgdf_amountfield_201_102_0- "
            + "dgdf_decimalfield_201_101_1* dgdf_amountfield_201_101_0- dgdf_amountfield_201_1_0* dgdf_decimalfield_201_3_0* "
            + "dgdf_amountfield_202_102_0* dgdf_amountfield_202_101_0* dgdf_amountfield_202_1_0* dgdf_decimalfield_202_3_0* "
            + "dgdf_amountfield_1_102_0 dgdf_amountfield_1_101_0", layout(grid));
    }

    @Test
    public void exportFromTheGridRunsTheStandardPagesExportAndStopsWhenThatIsDenied() {
        FormView grid = grid(StdFixture.open("hcdm_salarystdview", pk, OperationStatus.VIEW));
        // Export on the grid runs the standard page's export, so denying that operation on STD
        // makes the grid's call fail as well.
        assertTrue(grid.invokeOperation("donothing_export").isSuccess());
        Host.deny(STD, "donothing_export");
        assertFalse(grid.invokeOperation("donothing_export").isSuccess());
    }
}
