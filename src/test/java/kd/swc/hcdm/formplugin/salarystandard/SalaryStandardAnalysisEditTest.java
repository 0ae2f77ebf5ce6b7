/*
 * Builds and saves a salary standard carrying contrast data, then checks that page 4 of the design
 * merges and renumbers its contrast rows, caches them, and embeds a view that icon clicks switch
 * between the query grid and the chart. contrastStandard stores through Host.store(), so
 * StdFixture.design can open the standard by id.
 */
package kd.swc.hcdm.formplugin.salarystandard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;

import host.FormView;
import host.Host;
import kd.bos.dataentity.entity.DynamicObject;
import kd.swc.hcdm.business.SalaryStandardCacheHelper;

public class SalaryStandardAnalysisEditTest {
    /**
     * Saves a standard with contrast props 95, 96 and rows 0 {95: 92; G1 R1}, 3 {95: 93 and 92, 96: 94, 97 (not a prop): 92; G2 R2},
     * and 5 {95: 92; G2 R1}.
     */
    public static DynamicObject contrastStandard(boolean useCount) {
        StdFixture.session();
        DynamicObject std = StdFixture.standard("hcdm_salarystandard", "C");
        std.set("isusesalarycount", useCount);
        StdFixture.row(std, "contrastps", "propconfig", 95L, "propindex", 1);
        StdFixture.row(std, "contrastps", "propconfig", 96L, "propindex", 2);
        // Each tuple is (row index, prop config, label, value, rank identity); RANK cells carry 0
        // as their prop.
        Object[][] data = {{0, 95L, "PROP", 92L, 0L}, {0, 0L, "RANK", 101L, 101L}, {3, 95L, "PROP", 93L, 0L},
            {3, 95L, "PROP", 92L, 0L}, {3, 96L, "PROP", 94L, 0L}, {3, 97L, "PROP", 92L, 0L}, {3, 0L, "RANK", 102L, 102L},
            {5, 95L, "PROP", 92L, 0L}, {5, 0L, "RANK", 102L, 101L}};
        for (Object[] d : data) {
            StdFixture.row(std, "contrastdata", "contrastrowindex", d[0], "contrastpropconfig", d[1], "contrastlabel", d[2],
                "contrastvalue", d[3], "contrastrankidentity", d[4]);
        }
        Host.store().save("hcdm_salarystandard", std);
        return std;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void page4MergesAndCachesTheContrastRowsAndSwitchesBetweenQueryViewAndChart() {
        // The true argument sets isusesalarycount on the standard before it is saved.
        DynamicObject std = contrastStandard(true);
        FormView form = StdFixture.design(std.getLong("id"), 4);
        List<String> rows = form.getModel().getEntryEntity("contrastdata").stream().map(r -> r.getInt("contrastrowindex")
            + r.getString("contrastlabel") + r.getLong("contrastvalue") + "/" + r.getLong("contrastrankidentity")).collect(Collectors.toList());
        // Rows 0 and 5 hold the same prop value (95: 92), so they merge into row 0 with both rank
        // cells, 101/101 and 102/101. Row 3 is renumbered to 1, and its prop 97 cell is dropped
        // because 97 is not one of the contrast props.
        assertEquals(List.of("0PROP92/0", "0RANK101/101", "0RANK102/101", "1PROP93/0", "1PROP92/0", "1PROP94/0", "1RANK102/102"), rows);
        assertTrue(form.getUpdatedViews().contains("contrastdata"));
        // The page cache holds the same merged rows in the same order, keyed by the form's page
        // id.
        assertEquals(List.of(0, 0, 0, 1, 1, 1, 1), SalaryStandardCacheHelper.getEntryData(form.getPageId()).getContrastDataEntities()
            .stream().map(d -> d.getRowIndex()).collect(Collectors.toList()));
        FormView query = form.getChild("contrastgridflex");
        assertEquals("hcdm_contrastqueryview", query.getFormShowParameter().getFormId());
        List<Map<String, Object>> columns =
            (List<Map<String, Object>>) query.getChild("contrastgridflex").getCustomControlMetas().get(0).get("columns");
        // Every column of the embedded grid is locked in the new, edit and view states.
        assertTrue(columns.stream().allMatch(c -> "new,edit,view".equals(c.get("lock"))));

        // icon_special replaces the child with the chart form and closes the old query view;
        // icon_list brings the query view back.
        form.click("icon_special");
        assertEquals("hcdm_salarycountchar", form.getChild("contrastgridflex").getFormShowParameter().getFormId());
        assertTrue(query.isClosed());
        form.click("icon_list");
        assertEquals("hcdm_contrastqueryview", form.getChild("contrastgridflex").getFormShowParameter().getFormId());
    }
}
