/*
 * Tests the comparison form opened from the standard list and from the view. Opening it from the
 * list caches the standard's entry data under the compare form's own page id, and closing the form
 * removes that entry. The "icon_special" and "icon_list" buttons swap the "contrastgridflex" child
 * between the chart form and the query form.
 */
package kd.swc.hcdm.formplugin.salarystandard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import host.FormView;
import host.Host;
import kd.bos.bill.OperationStatus;
import kd.bos.mvc.list.ListView;
import kd.swc.hcdm.business.SalaryStandardCacheHelper;

public class SalaryStdQueryViewCompareTest {
    private static String formId(FormView view) {
        return view.getFormShowParameter().getFormId();
    }

    @Test
    public void compareFromTheListCachesTheStandardUnderItsOwnPageAndSwitchesBetweenQueryViewAndChart() {
        long pk = SalaryStandardAnalysisEditTest.contrastStandard(true).getLong("id");
        ListView list = Host.openList("hcdm_salarystandard");
        list.selectRows(0);
        list.invokeOperation("donothing_standardcompare");
        FormView compare = list.getLastShown();
        // The cache is keyed by the compare form's page id, not the list's.
        assertEquals(pk, (long) SalaryStandardCacheHelper.getEntryData(compare.getPageId()).getStdBaseEntity().getId());
        FormView query = compare.getChild("contrastgridflex");
        assertEquals("hcdm_contrastqueryview", formId(query));
        // The query view is linked back to the compare page as its parent page.
        assertEquals(compare.getPageId(), query.getFormShowParameter().getParentPageId());
        compare.click("icon_special");
        assertEquals("hcdm_salarycountchar", formId(compare.getChild("contrastgridflex")));
        compare.click("icon_list");
        assertEquals("hcdm_contrastqueryview", formId(compare.getChild("contrastgridflex")));
        // Closing the compare form removes its cache entry, so the lookup returns null.
        compare.close();
        assertNull(SalaryStandardCacheHelper.getEntryData(compare.getPageId()));
    }

    @Test
    public void compareFromTheViewOpensTheQueryFormOfThatStandard() {
        long pk = SalaryStandardAnalysisEditTest.contrastStandard(true).getLong("id");
        FormView view = StdFixture.open("hcdm_salarystdview", pk, OperationStatus.VIEW);
        view.invokeOperation("donothing_standardcompare");
        assertEquals(pk, view.getLastShown().getModel().getDataEntity().getLong("id"));
        assertEquals("hcdm_contrastqueryview", formId(view.getLastShown().getChild("contrastgridflex")));
    }
}
