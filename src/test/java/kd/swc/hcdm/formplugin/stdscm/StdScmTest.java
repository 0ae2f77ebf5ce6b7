/*
 * Tests the standard scheme list and form against the in-memory host. setUp seeds org 1 and
 * coefficient tables 11 (status C, latest number 7) and 12 (status B). It also seeds standards 21
 * to 24, where 23 has status B and 24 belongs to org 2. seedScheme stores a scheme with a fixed id
 * that links one table and several standards through entry rows. The tests open the list or the
 * form and check columns, filters, links, lookups, the latest-coefficient label and the save
 * checks.
 */
package kd.swc.hcdm.formplugin.stdscm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import host.FormView;
import host.Host;
import kd.bos.base.BaseShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Label;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;

public class StdScmTest {
    @Before
    public void setUp() {
        // Each test starts from a reset host with user "10" in org 1.
        Host.reset(1L, "10", "tester");
        Host.store().seed("bos_org", "id", 1L, "number", "o1", "name", "Org");
        Host.store().seed("hcdm_coefficienttab", "id", 11L, "number", "T1", "name", "Table 1", "dimension", "1", "org", 1L,
            "status", "C", "enable", "1", "latestcoefnum", 7);
        Host.store().seed("hcdm_coefficienttab", "id", 12L, "number", "T2", "name", "Table 2", "dimension", "1", "org", 1L,
            "status", "B", "enable", "1");
        for (long id = 21; id <= 24; id++) {
            // Only 21 and 22 are status C in org 1; the lookup test shows that 23 and 24 are not
            // offered.
            Host.store().seed("hcdm_salarystandard", "id", id, "number", "S" + id, "name", "Standard " + id, "org", id == 24 ? 2L : 1L,
                "status", id == 23 ? "B" : "C", "enable", "1");
        }
    }

    private static DynamicObject seedScheme(long id, long tableId, long... standards) {
        DynamicObject scheme = Host.store().newObject("hcdm_stdscm");
        // The id is set before saving, and save assigns a new id only when it is 0, so tests can
        // open the scheme by this number.
        scheme.set("id", id);
        scheme.set("number", "P" + id);
        scheme.set("name", "Scheme " + id);
        scheme.set("useorg", 1L);
        scheme.set("coefficienttab", tableId);
        for (long standard : standards) {
            // One entry row per standard, in the order given.
            scheme.getDynamicObjectCollection("entryentity").addNew().set("salarystandard", standard);
        }
        Host.store().save("hcdm_stdscm", scheme);
        return scheme;
    }

    /**
     * No status is set; a null pk opens a new scheme.
     */
    private static FormView openScheme(Object pk) {
        BaseShowParameter parameter = new BaseShowParameter();
        parameter.setFormId("hcdm_stdscm");
        parameter.setPkId(pk);
        return Host.openForm(parameter);
    }

    @Test
    public void schemeListColumnsOrderFilterAndLinks() {
        seedScheme(31L, 11L, 21L, 22L);
        seedScheme(32L, 12L, 21L);
        ListView list = Host.openList("hcdm_stdscm");
        // The first three list columns are fixed, and the first common filter defaults to "1".
        assertEquals(Arrays.asList(true, true, true, false, false),
            list.getColumns().stream().map(c -> c.isFixed()).collect(Collectors.toList()));
        assertEquals("1", ((CommonFilterColumn) list.getCommonFilterColumns().get(0)).getDefaultValues()[0]);
        // One row per entry row: scheme 32 with one standard comes before both rows of scheme 31.
        assertEquals(Arrays.asList(32L, 31L, 31L), list.getRows().stream().map(r -> r.getPrimaryKeyValue()).collect(Collectors.toList()));

        // Row 2 is the second entry of scheme 31, so the link opens the standard list with 22
        // selected and its number and name passed as filter values.
        list.clickHyperLink("salarystandard_name", 2);
        ListShowParameter standards = (ListShowParameter) list.getShownForms().get(0);
        assertEquals("hcdm_salarystandard", standards.getBillFormId());
        assertEquals(22L, standards.getSelectedRows()[0]);
        assertEquals(Map.of("number", "S22", "name", "Standard 22"), standards.getCustomParam("filterColumnParam"));

        // Row 1 belongs to scheme 31, whose table 11 opens with its number T1 as fast-filter
        // default; row 0 belongs to scheme 32, whose table 12 has status B, so that link shows an
        // error and opens nothing, leaving two shown forms.
        list.clickHyperLink("coefficienttab_name", 1);
        ListShowParameter tables = (ListShowParameter) list.getShownForms().get(1);
        assertEquals("hcdm_coefficienttab", tables.getBillFormId());
        assertEquals(11L, tables.getSelectedRows()[0]);
        assertEquals("T1", ((ListView) list.getLastShown()).getFastFilterColumns().get(0).getDefaultValue());

        list.clickHyperLink("coefficienttab_name", 0);
        assertEquals(Arrays.asList("系数表未审核。"), list.getMessages("error"));
        assertEquals(2, list.getShownForms().size());
    }

    @Test
    public void copyNeedsASelectedSchemeAndOpensTheSchemeForm() {
        seedScheme(31L, 11L, 21L, 22L);
        ListView list = Host.openList("hcdm_stdscm");
        // Copy fails without a selected row and opens the scheme form once a row is selected.
        assertFalse(list.invokeOperation("copy").isSuccess());
        list.selectRows(0);
        assertTrue(list.invokeOperation("copy").isSuccess());
        assertEquals("hcdm_stdscm", list.getLastShown().getFormShowParameter().getFormId());
    }

    @Test
    public void addingStandardsThroughTheFilteredLookup() {
        FormView scheme = openScheme(seedScheme(31L, 11L, 21L).getPkValue());
        // The lookup leaves out 21, already in the grid, as well as 23 and 24, so only 22 is
        // offered, and returning it appends a row.
        scheme.itemClick("addsalarystandard");
        ListView lookup = (ListView) scheme.getLastShown();
        assertTrue(((ListShowParameter) lookup.getFormShowParameter()).isLookUp());
        assertEquals(Arrays.asList(22L), lookup.getRows().stream().map(r -> r.getPrimaryKeyValue()).collect(Collectors.toList()));
        lookup.returnRows(0);
        assertEquals(Arrays.asList(21L, 22L), scheme.getModel().getEntryEntity("entryentity").stream()
            .map(r -> r.getLong("salarystandard.id")).collect(Collectors.toList()));

        // Returning no rows adds nothing.
        scheme.itemClick("addsalarystandard");
        ((ListView) scheme.getLastShown()).returnRows();
        assertEquals(2, scheme.getModel().getEntryEntity("entryentity").size());
    }

    @Test
    public void latestCoefficientLabelFollowsTheTable() {
        FormView scheme = openScheme(seedScheme(31L, 11L, 21L).getPkValue());
        // With table 11 the label shows its latestcoefnum 7 in blue and enabled, and a click opens
        // the coefficient list with the table id as the string "11".
        Label label = scheme.getControl("latestcoefnum");
        assertEquals("7", label.getText());
        assertEquals("#0000ff", scheme.getControlMetadata().get("latestcoefnum").get("foreColor"));
        assertEquals(Boolean.TRUE, scheme.getEnabled("latestcoefnum"));

        scheme.click("latestcoefnum");
        ListView coefficients = (ListView) scheme.getLastShown();
        assertEquals("11", coefficients.getFormShowParameter().getCustomParam("params_defaulttable"));

        // Clearing the table turns the label to "-", grey and disabled; with table 12, which has
        // status B, a click only reports an error.
        scheme.getModel().setValue("coefficienttab", null);
        assertEquals("-", label.getText());
        assertEquals("#bbbbbb", scheme.getControlMetadata().get("latestcoefnum").get("foreColor"));
        assertEquals(Boolean.FALSE, scheme.getEnabled("latestcoefnum"));

        scheme.getModel().setValue("coefficienttab", 12L);
        scheme.click("latestcoefnum");
        assertEquals(Arrays.asList("系数表未审核。"), scheme.getMessages("error"));

        // Table 13 belongs to org 2, so the F7 list offers only tables 11 and 12, including 12
        // despite its status B.
        Host.store().seed("hcdm_coefficienttab", "id", 13L, "number", "T3", "name", "Other org", "org", 2L);
        ListView tables = scheme.openF7("coefficienttab", 0);
        assertEquals(Arrays.asList(11L, 12L), tables.getRows().stream().map(r -> r.getPrimaryKeyValue()).collect(Collectors.toList()));
    }

    @Test
    public void historyStatusGivesTheLabelColour() {
        // A history record with datastatus "1" gets the dark label colour.
        DynamicObject his = Host.store().seed("hcdm_stdscmhis", "number", "P1", "name", "Scheme", "datastatus", "1", "bo", 31L);
        BaseShowParameter parameter = new BaseShowParameter();
        parameter.setFormId("hcdm_stdscmhis");
        parameter.setPkId(his.getPkValue());
        assertEquals("#333333", Host.openForm(parameter).getControlMetadata().get("latestcoefnum").get("foreColor"));
    }

    @Test
    public void anEmptyGridCannotBeSaved() {
        // Save, submit and confirm change each fail on an empty grid with the same tip, three in
        // all; one row with standard 21 is enough to save.
        FormView scheme = openScheme(null);
        for (String operation : Arrays.asList("save", "submit", "donothing_confirmchange")) {
            assertFalse(scheme.invokeOperation(operation).isSuccess());
        }
        assertEquals(3, scheme.getMessages("tip").stream().filter("请选择薪酬标准表。"::equals).count());
        scheme.getModel().createNewEntryRow("entryentity");
        scheme.getModel().setValue("salarystandard", 21L, 0);
        assertTrue(scheme.invokeOperation("save").isSuccess());
    }

    @Test
    public void compareOpensTheFocusedStandard() {
        FormView scheme = openScheme(seedScheme(31L, 11L, 21L, 22L).getPkValue());
        // Focus -1 (no row) and focus on the new empty row 2 open nothing; row 1 holds standard 22
        // and opens the query form on it.
        scheme.focusRow("entryentity", -1);
        scheme.invokeOperation("donothing_standardcompare");
        scheme.getModel().createNewEntryRow("entryentity");
        scheme.focusRow("entryentity", 2);
        scheme.invokeOperation("donothing_standardcompare");
        assertTrue(scheme.getShownForms().isEmpty());
        scheme.focusRow("entryentity", 1);
        scheme.invokeOperation("donothing_standardcompare");
        FormShowParameter compare = scheme.getShownForms().get(0);
        assertEquals("hcdm_salarystdquery", compare.getFormId());
        assertEquals(22L, ((BaseShowParameter) compare).getPkId());
    }

    @Test
    public void historyPageAndList() {
        seedScheme(31L, 11L, 21L);
        // History rows of bo 31 and 99; the history list keeps only bo 31, and both captions carry
        // the scheme name.
        Host.store().seed("hcdm_stdscmhis", "number", "P31", "name", "Scheme 31", "bo", 31L);
        Host.store().seed("hcdm_stdscmhis", "number", "P99", "name", "Other", "bo", 99L);
        FormView scheme = openScheme(31L);
        scheme.invokeOperation("donothing_openhispage");
        assertEquals("薪酬标准方案变更 - Scheme 31", scheme.getShownForms().get(0).getCaption());
        scheme.invokeOperation("donothing_openhislistpage");
        ListView hisList = (ListView) scheme.getLastShown();
        assertEquals("薪酬标准方案-Scheme 31历史列表", hisList.getFormShowParameter().getCaption());
        List<Object> bos = hisList.getRows().stream()
            .map(r -> Host.store().load("hcdm_stdscmhis", r.getPrimaryKeyValue()).getLong("bo")).collect(Collectors.toList());
        assertEquals(Arrays.asList(31L), bos);
    }
}
