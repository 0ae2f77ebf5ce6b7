/*
 * Tests the entry points of the salary standard lists. They open a saved row in its view, run
 * "new" to get the design form, fill fast-filter defaults from the "filterColumnParam" custom
 * param, and open a version row and compare it from the history list.
 */
package kd.swc.hcdm.formplugin.salarystandard;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import host.FormView;
import host.Host;
import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;

public class SalaryStandardListTest {
    /**
     * Id of standard "A", the only row in the list.
     */
    private long pk;

    @Before
    public void setUp() {
        StdFixture.session();
        pk = StdFixture.standard("hcdm_salarystandard", "A").getLong("id");
    }

    @Test
    public void openingASavedStandardShowsItsViewAndNewOpensTheDesignForm() {
        ListView list = Host.openList("hcdm_salarystandard");
        list.openRow(0);
        FormView view = list.getLastShown();
        assertEquals("hcdm_salarystdview", view.getFormShowParameter().getFormId());
        assertEquals(OperationStatus.VIEW, view.getFormShowParameter().getStatus());
        assertEquals("薪酬标准-Standard one", view.getFormShowParameter().getCaption());
        // The view's page id is the list's page id with the pk appended directly, with no
        // separator.
        assertEquals(list.getPageId() + pk, view.getPageId());

        list.invokeOperation("new");
        assertEquals("hcdm_salarystandard", list.getLastShown().getFormShowParameter().getFormId());
    }

    @Test
    public void fastFiltersTakeTheirDefaultsFromTheParameter() {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId("hcdm_salarystandard");
        // The filters are matched by field; the asserts expect the number column first and the
        // name column second.
        parameter.setCustomParam("filterColumnParam", Map.of("number", "STD1", "name", "Standard one"));
        ListView list = (ListView) Host.openForm(parameter);
        assertEquals("STD1", list.getFastFilterColumns().get(0).getDefaultValue());
        assertEquals("Standard one", list.getFastFilterColumns().get(1).getDefaultValue());
    }

    @Test
    public void historyListOpensTheVersionViewAndComparesIt() {
        long hisPk = StdFixture.standard("hcdm_salarystandardhis", "A").getLong("id");
        ListView list = Host.openList("hcdm_salarystandardhis");
        list.openRow(0);
        assertEquals("hcdm_salarystdviewhis", list.getLastShown().getFormShowParameter().getFormId());
        assertEquals(OperationStatus.VIEW, list.getLastShown().getFormShowParameter().getStatus());
        list.selectRows(0);
        list.invokeOperation("donothing_standardcompare");
        // Index 1 is used because the row opened above is already the first shown form.
        BaseShowParameter compare = (BaseShowParameter) list.getShownForms().get(1);
        assertEquals("hcdm_salarystdqueryhis", compare.getFormId());
        // The compare form receives the selected version's id as its pk.
        assertEquals(hisPk, compare.getPkId());
    }
}
