/*
 * Exercises the salary standard design page (page 2): presets on a new standard, adding and
 * dropping salary items, the grade and rank name designers, the rank and count switches, the
 * type-change confirm, value recalculation, the checks run on save and on next page, and
 * calculation methods 2 and 3. setUp builds standard "A" through StdFixture; design() stores it
 * and opens page 2, so tests change std before calling design(). cell() looks up one salarystddata
 * cell by item, grade and rank identity and returns its datamin, or null if there is no such cell.
 */
package kd.swc.hcdm.formplugin.salarystandard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import host.FormView;
import host.Host;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.field.ComboEdit;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;
import kd.swc.hcdm.business.SalaryStandardCacheHelper;

public class SalaryStandardDesignTest {
    private static final String STD = "hcdm_salarystandard";
    private DynamicObject std;

    @Before
    public void setUp() {
        StdFixture.session();
        std = StdFixture.standard(STD, "A");
    }

    /** Opens the stored standard and moves to the design page. */
    private FormView design() {
        Host.store().save(STD, std);
        return StdFixture.design(std.getLong("id"), 2);
    }

    private static List<String> col(FormView v, String entry, String field) {
        return v.getModel().getEntryEntity(entry).stream().map(r -> r.getString(field)).collect(Collectors.toList());
    }

    /**
     * Returns the first match's datamin as a plain string; a null result means no cell exists for
     * that key.
     */
    private static String cell(FormView v, long item, long grade, long rank) {
        return v.getModel().getEntryEntity("salarystddata").stream().filter(r -> r.getLong("dataitemidentity") == item
            && r.getLong("datagradeidentity") == grade && r.getLong("datarankidentity") == rank)
            .map(r -> r.getBigDecimal("datamin").toPlainString()).findFirst().orElse(null);
    }

    /**
     * Reads the values as triples of grade, rank and expected datamin; for example
     * "101","102","2440.00" checks item 201, grade 101, rank 102.
     */
    private static void cells(FormView v, long item, String... gradeRankValues) {
        for (int i = 0; i < gradeRankValues.length; i += 3) {
            assertEquals(gradeRankValues[i + 2], cell(v, item, Long.parseLong(gradeRankValues[i]), Long.parseLong(gradeRankValues[i + 1])));
        }
    }

    private static List<Object> values(FormView v, String entry, int row, String... fields) {
        return Arrays.stream(fields).map(f -> v.getModel().getEntryEntity(entry).get(row).get(f)).collect(Collectors.toList());
    }

    private static List<Boolean> visible(FormView v, String... keys) {
        return Arrays.stream(keys).map(v::getVisible).collect(Collectors.toList());
    }

    private static String labels(FormView v, String flex) {
        return v.getControlMetadata().get(flex).get("items").toString();
    }

    @Test
    public void emptyStandardGetsPresetItemsRanksTipsAndTheDrawer() {
        // Id 0 with ADDNEW opens a blank standard; the currency must be set before next page moves
        // on to design.
        FormView v = StdFixture.open(STD, 0L, OperationStatus.ADDNEW);
        v.getModel().setValue("currency", 61L);
        v.invokeOperation("donothing_nextpage");
        assertEquals(Arrays.asList("TOTAL", "FIXEDSALARYTOTAL", "FIXEDSALARYSCALE"), col(v, "salarystditem", "itemlabel"));
        assertEquals(Arrays.asList(1L, "累积汇总", 1, false), values(v, "salarystditem", 0, "itemidentity", "itemname", "itemindex", "itemisusesalaryrank"));
        assertEquals(Arrays.asList("1", "2", "3"), col(v, "salarystditem", "itemidentity"));
        // Preset ranks 1 to 6 come before rank 101.
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "101"), col(v, "salaryrank", "rankidentity"));
        assertEquals(Arrays.asList("1", 1, 0, 1), values(v, "salaryrank", 6, "rankname", "rankindex", "rankisuserset", "rankissyspreset"));
        assertEquals("[]", labels(v, "salaryitemflex"));
        assertEquals("[]", labels(v, "salaryrankitemflex"));
        assertTrue(((ComboEdit) v.getControl("type")).getTips().get(0).getContent().toString().contains("宽带薪酬："));
        // With no grades or ranks set yet, the "none" panels show and the "show" panels and the
        // rank-required flag are hidden.
        assertEquals(Arrays.asList(true, false, true, false, false), visible(v, "nogradeap", "showgradeap", "norankap", "showrankap", "rankmustinput"));
        assertEquals("人民币", v.getModel().getValue("monetarycurunit"));
        assertEquals("1", v.getModel().getValue("calcmethod"));
        assertEquals("hcdm_standardsettingform", v.getChild("flexpanelap21").getFormShowParameter().getFormId());
        assertEquals(11, v.getModel().getEntryEntity("displayset").size());

        // Type "3" forces isusesalaryrank on and hides the switch and the rank panels.
        std = Host.store().newObject(STD);
        std.set("type", "3");
        FormView band = design();
        assertEquals(true, band.getModel().getValue("isusesalaryrank"));
        assertEquals(Arrays.asList(false, false, false), visible(band, "isusesalaryrank", "salaryrankinfoflex", "flexpanelap8"));
    }

    @Test
    public void salaryItemsAreAddedWithNewIdentitiesAndDroppedOnlyAfterTheConfirm() {
        Host.store().seed("hsbs_salaryitem", "id", 85L, "name", "Other org", "datatype", 71L, "org", 2L, "status", "C");
        FormView v = design();
        v.invokeOperation("donothing_addsalaryitem");
        ListShowParameter f7 = (ListShowParameter) v.getShownForms().get(v.getShownForms().size() - 1);
        assertEquals("hsbs_salaryitem", f7.getBillFormId());
        // The item F7 opens with the current items 81 and 82 preselected.
        assertEquals(Arrays.asList(81L, 82L), Arrays.asList(f7.getSelectedRows()));
        ListView list = (ListView) v.getLastShown();
        assertEquals(3, list.getRows().size());
        list.returnRows(0, 1, 2);
        // The new item gets identity 203, the next after 202. It takes item index 3, and the
        // preset items shift to 4, 5 and 6.
        assertEquals(Arrays.asList("201", "202", "1", "2", "3", "203"), col(v, "salarystditem", "itemidentity"));
        assertEquals(Arrays.asList("1", "2", "4", "5", "6", "3"), col(v, "salarystditem", "itemindex"));
        assertEquals(Arrays.asList(true, true), values(v, "salarystditem", 5, "itemisusesalarycount", "itemisusesalaryrank"));
        assertTrue(labels(v, "salaryitemflex").contains("Bonus"));

        v.invokeOperation("donothing_addsalaryitem");
        ((ListView) v.getLastShown()).returnRows(1, 2);
        assertEquals(Arrays.asList("取消薪酬项目，将同步删除对应标准表已填充的数据，确认继续？"), v.getConfirmMessages());
        v.answerConfirm(false);
        assertEquals(6, v.getModel().getEntryEntity("salarystditem").size());
        v.invokeOperation("donothing_addsalaryitem");
        ((ListView) v.getLastShown()).returnRows(1, 2);
        v.answerConfirm(true);
        // Yes removes item 201 together with its data cells, leaving four cells.
        assertEquals(Arrays.asList("202", "1", "2", "3", "203"), col(v, "salarystditem", "itemidentity"));
        assertNull(cell(v, 201, 101, 101));
        assertEquals(4, v.getModel().getEntryEntity("salarystddata").size());
    }

    @Test
    public void gradesAndRanksComeBackFromTheNameDesigner() {
        // One GRADE cell and one PROP cell in contrast row 0.
        StdFixture.row(std, "contrastdata", "contrastrowindex", 0, "contrastlabel", "GRADE", "contrastvalue", 101L);
        StdFixture.row(std, "contrastdata", "contrastrowindex", 0, "contrastlabel", "PROP", "contrastpropconfig", 95L, "contrastvalue", 92L);
        FormView v = design();
        FormView drawer = v.getChild("flexpanelap21");
        int drawerForms = drawer.getShownForms().size();
        // In the grade designer G2 is renamed Top, a row is added and G1 is deleted; saving asks a
        // confirm. Grades come back as Top (102) and "3" (103), indexed 1 and 2. Grade 101's data
        // cells and GRADE contrast cell go, while the PROP cell stays; the cache and the drawer
        // follow.
        v.click("setsalarygrade");
        FormView d = v.getLastShown();
        assertEquals("设置薪等", d.getFormShowParameter().getCaption());
        assertEquals(Arrays.asList("G1", "G2"), col(d, "entryentity", "displayname"));
        d.getModel().setValue("displayname", "Top", 1);
        d.itemClick("bar_add");
        d.deleteEntryRows("entryentity", 0);
        d.click("btn_save");
        d.answerConfirm(true);
        assertEquals(Arrays.asList("Top", "3"), col(v, "salarygrade", "gradename"));
        assertEquals(Arrays.asList("102", "103"), col(v, "salarygrade", "gradeidentity"));
        assertEquals(Arrays.asList("1", "2"), col(v, "salarygrade", "gradeindex"));
        assertEquals(2, v.getModel().getValue("salarygradecount"));
        assertNull(cell(v, 201, 101, 101));
        assertEquals(Arrays.asList("PROP"), col(v, "contrastdata", "contrastlabel"));
        assertEquals(2, SalaryStandardCacheHelper.getEntryData(v.getPageId()).getGradeEntities().size());
        assertTrue(drawer.getShownForms().size() > drawerForms);

        v.click("setsalaryrank");
        d = v.getLastShown();
        // Setting the count to 3 adds one rank named "3" with identity 103.
        d.getModel().setValue("formnumber", 3);
        d.click("btn_save");
        assertEquals(Arrays.asList("R1", "R2", "3"), col(v, "salaryrank", "rankname").subList(0, 3));
        assertEquals("103", col(v, "salaryrank", "rankidentity").get(2));
        assertEquals(3, v.getModel().getValue("salaryrankcount"));
        assertEquals(true, v.getVisible("showrankap"));
    }

    @Test
    public void rankSwitchDropsRankCellsAndRanksAndCountSwitchFlagsEveryItem() {
        FormView v = design();
        // The rank rows stay, but rank 101 is no longer user-set; only the first rank's cell is
        // kept, so 101/101 remains and 101/102 goes.
        v.getModel().setValue("isusesalaryrank", false);
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "101"), col(v, "salaryrank", "rankidentity"));
        assertEquals(Arrays.asList("1", 0), values(v, "salaryrank", 6, "rankname", "rankisuserset"));
        assertNull(cell(v, 202, 101, 102));
        assertEquals("2110", cell(v, 202, 101, 101));
        assertEquals(Arrays.asList(false, false, true), visible(v, "salaryrankinfoflex", "showrankap", "norankap"));
        v.getModel().setValue("isusesalaryrank", true);
        assertEquals(true, v.getVisible("salaryrankcountflex"));

        // Turning counts off clears the count flag on every item; picking a count item afterwards
        // sets it on that item only.
        v.getModel().setValue("isusesalarycount", false);
        assertEquals(Arrays.asList("false", "false", "false", "false", "false"), col(v, "salarystditem", "itemisusesalarycount"));
        assertEquals(Arrays.asList(false, false), visible(v, "salarysetcountflex", "salarycountinfoflex"));
        v.click("setcountitem");
        ((ListView) v.getLastShown()).returnRows(1);
        assertEquals(Arrays.asList("false", "true"), col(v, "salarystditem", "itemisusesalarycount").subList(0, 2));
        assertTrue(labels(v, "salarycountitemflex").contains("Allowance"));
    }

    @Test
    public void typeChangeAsksThenClearsOrRestores() {
        FormView v = design();
        // The type change asks first; no puts type "1" back and keeps the grades. Yes resets the
        // items to the presets, clears grades, data and the count amount, and turns ranks on.
        v.getModel().setValue("type", "3");
        assertEquals(Arrays.asList("切换类型，将同步删除对应标准表已填充的数据，确认继续？"), v.getConfirmMessages());
        v.answerConfirm(false);
        assertEquals("1", v.getModel().getValue("type"));
        assertEquals(2, v.getModel().getEntryEntity("salarygrade").size());
        v.getModel().setValue("type", "3");
        v.answerConfirm(true);
        assertEquals(Arrays.asList("TOTAL", "FIXEDSALARYTOTAL", "FIXEDSALARYSCALE"), col(v, "salarystditem", "itemlabel"));
        assertEquals(0, v.getModel().getEntryEntity("salarygrade").size() + v.getModel().getEntryEntity("salarystddata").size());
        assertNull(v.getModel().getValue("salarycountamount"));
        assertEquals(true, v.getModel().getValue("isusesalaryrank"));
    }

    @Test
    public void pointValueAndRankItemsRecalculateMetricsAndSpecialItems() {
        FormView v = design();
        // Setting the point value recalculates item 201, including the cells of preset ranks 1 to
        // 6, while grade 102 rank 4 stays empty.
        v.getModel().setValue("salarycountamount", 20);
        cells(v, 201, "101", "101", "2220.00", "102", "102", "2440.00", "101", "1", "2230.00", "101", "2", "20.00",
            "101", "3", "0.90", "101", "5", "-900.00", "101", "4", "9.01", "101", "6", "8.97");
        assertNull(cell(v, 201, 102, 4));
        v.click("setrankitem");
        ((ListView) v.getLastShown()).returnRows(0);
        assertNull(cell(v, 202, 101, 102));
        assertEquals("[{id=salaryrankitemflex_0, name=Base pay, foreColor=null}]", labels(v, "salaryrankitemflex"));
        // Calculate-and-save fills the preset items 1, 2 and 3 for grade 101 rank 102.
        v.invokeOperation("donothing_calcandsave");
        cells(v, 1, "101", "102", "4350.00");
        cells(v, 2, "101", "102", "2110.00");
        cells(v, 3, "101", "102", "48.51");
    }

    @Test
    public void saveChecksFatalsWhileNextPageAlsoAsksAboutEmptyCells() {
        // Removing data row 7 leaves one cell empty. Clearing the grades makes save fail with one
        // error, and the stored standard still has two grades.
        std.getDynamicObjectCollection("salarystddata").remove(7);
        FormView v = design();
        v.getModel().getEntryEntity("salarygrade").clear();
        v.invokeOperation("save");
        assertEquals(Arrays.asList("请设置薪等。"), v.getMessages("error"));
        assertEquals(2, Host.store().load(STD, std.getLong("id")).getDynamicObjectCollection("salarygrade").size());
        v.invokeOperation("donothing_calcandsave");
        assertEquals(2, v.getMessages("error").size());
        assertNull(cell(v, 201, 101, 1));

        // On a fresh open save succeeds, and the stored rank-1 cell is 1115.00; next page then
        // lists the empty Allowance G2-R2 cell in a confirm form.
        v = design();
        v.invokeOperation("save");
        assertEquals("1115.00", Host.store().load(STD, std.getLong("id")).getDynamicObjectCollection("salarystddata").stream()
            .filter(r -> r.getLong("datarankidentity") == 1).findFirst().get().getBigDecimal("datamin").toPlainString());
        assertNull(cell(v, 202, 102, 1));
        assertNull(cell(v, 202, 101, 5));
        v.invokeOperation("donothing_nextpage");
        FormView confirm = v.getLastShown();
        assertEquals("hsbp_operationconfirm", confirm.getFormShowParameter().getFormId());
        assertEquals(Arrays.asList("薪酬项目“Allowance”的“G2-R2”未填写。"), confirm.getFormShowParameter().getCustomParam("failList"));
    }

    @Test
    public void methodsTwoAndThreeCalculateFromMidWidthAndGearDifference() {
        // Item 202 inputs: grade 101 has 2000 at rank 1 and 20 at rank 3, grade 102 has 2200 and
        // 20.
        for (String[] input : new String[][] {{"101", "1", "2000"}, {"101", "3", "20"}, {"102", "1", "2200"}, {"102", "3", "20"}}) {
            StdFixture.row(std, "salarystddata", "dataitemidentity", 202L, "datagradeidentity", Long.valueOf(input[0]),
                "datarankidentity", Long.valueOf(input[1]), "datamin", new BigDecimal(input[2]));
        }
        FormView v = design();
        FormView drawer = v.getChild("flexpanelap21");
        // Method 2 reports four failures and derives the cells: 2000 / 1.1 = 1818.18 at rank 101,
        // times 1.2 gives 2181.82 at rank 102, and the difference 363.64 goes to rank 2. For grade
        // 102, 2200 / 1.1 = 2000.00 and times 1.2 = 2400.00.
        drawer.getModel().setValue("show_width", true);
        drawer.getModel().setValue("calcmethod", "2");
        v.invokeOperation("donothing_calcandsave");
        FormView result = v.getLastShown();
        assertEquals("hsbp_operationresult", result.getFormShowParameter().getFormId());
        assertEquals(4, ((List<?>) result.getFormShowParameter().getCustomParam("failList")).size());
        cells(v, 202, "101", "2", "363.64", "101", "101", "1818.18", "101", "102", "2181.82", "102", "101", "2000.00",
            "102", "102", "2400.00", "101", "5", "50.00", "101", "4", "10.00", "101", "6", "10.00");

        // Method 3 keeps the rank-3 inputs of 20 and leaves grade 101 rank 101 at 1818.18.
        drawer.getModel().setValue("show_gear_diff", true);
        drawer.getModel().setValue("calcmethod", "3");
        v.invokeOperation("donothing_calcandsave");
        cells(v, 202, "101", "3", "20.00", "101", "101", "1818.18", "102", "3", "20.00");
    }
}
