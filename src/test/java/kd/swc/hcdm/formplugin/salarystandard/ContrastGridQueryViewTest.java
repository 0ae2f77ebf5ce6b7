/*
 * JUnit tests of the contrast grid query panel on a salary standard opened in view mode. openQuery
 * builds a contrast standard through SalaryStandardAnalysisEditTest, with or without salary count,
 * and returns the view embedded in the page's contrastgridflex. keys reads one named list from
 * that view's first custom control meta and returns the ids. The tests check the panel's fields
 * and the displayonlysalarycount switch, and check that a displaytotal change reaches the cached
 * entry data and rebuilds the nested grid.
 */
package kd.swc.hcdm.formplugin.salarystandard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;

import host.FormView;
import kd.bos.bill.OperationStatus;
import kd.swc.hcdm.business.SalaryStandardCacheHelper;

public class ContrastGridQueryViewTest {
    static FormView openQuery(boolean useCount) {
        long pk = SalaryStandardAnalysisEditTest.contrastStandard(useCount).getLong("id");
        // The returned view is the query panel itself. Its own contrastgridflex child, which the
        // test fetches next, holds the grid.
        return StdFixture.open("hcdm_salarystdquery", pk, OperationStatus.VIEW).getChild("contrastgridflex");
    }

    @SuppressWarnings("unchecked")
    static List<String> keys(FormView view, String list) {
        // Assumes the first meta holds a list of maps under the given name, each with a string id.
        // If the list is missing, the null cast makes stream() throw a NullPointerException.
        return ((List<Map<String, Object>>) view.getCustomControlMetas().get(0).get(list)).stream().map(c -> (String) c.get("id"))
            .collect(Collectors.toList());
    }

    @Test
    public void queryPanelHasAFieldPerPropAndADisplayChangeReopensTheGrid() {
        FormView query = openQuery(true);
        // One query field per contrast property, so the fixture's two properties give two keys.
        assertEquals(List.of("dqpdf_95", "dqpdf_96"), keys(query, "items"));
        assertTrue(query.getVisible("displayonlysalarycount"));
        assertEquals(false, query.getModel().getValue("displayonlysalarycount"));
        FormView grid = query.getChild("contrastgridflex");
        assertEquals("hcdm_contrastgrid", grid.getFormShowParameter().getFormId());
        // With displaytotal off, the total amount column is absent. Only its presence or absence
        // is compared.
        assertFalse(keys(grid, "columns").contains("dgdf_amountfield_1_101_0"));

        query.getModel().setValue("displaytotal", true);
        // The entry data is cached under the parent page id. Setting displaytotal makes the
        // parent's cached displayTotal 1, and the nested grid then includes the total column.
        String parent = query.getFormShowParameter().getParentPageId();
        assertEquals(1, SalaryStandardCacheHelper.getEntryData(parent).getDisplayParam().getDisplayTotal());
        assertTrue(keys(query.getChild("contrastgridflex"), "columns").contains("dgdf_amountfield_1_101_0"));
    }

    @Test
    public void onlySalaryCountIsHiddenWhenTheStandardUsesNoSalaryCount() {
        // A standard with no salary count hides the only-salary-count switch altogether.
        assertFalse(openQuery(false).getVisible("displayonlysalarycount"));
    }
}
