/*
 * Checks the point-line chart reached from the standard query form. Each test builds a standard
 * variant, opens hcdm_salarystdquery in VIEW, clicks icon_special and reads the chart inside the
 * contrastgridflex child. The assertions cover the combo items, the x-axis categories, the
 * per-rank series and the tooltip formatter.
 */
package kd.swc.hcdm.formplugin.salarystandard.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import host.FormView;
import host.Host;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.chart.Axis;
import kd.bos.form.chart.PointLineChart;
import kd.bos.form.field.ComboEdit;
import kd.swc.hcdm.formplugin.salarystandard.StdFixture;

public class SalaryCountGraphEditTest {
    /** The chart of a standard whose grade G1 comes after G2 and whose TOTAL cells hold grade * 10 + rank, but the missing one. */
    private static FormView openChart(boolean useRank, long missingRankOfG2) {
        StdFixture.session();
        // Renaming item 81 to A<'B lets the tests check how a name with markup characters reaches
        // the formatter.
        DynamicObject item = Host.store().load("hsbs_salaryitem", 81L);
        item.set("name", "A<'B");
        Host.store().save("hsbs_salaryitem", item);
        DynamicObject std = StdFixture.standard("hcdm_salarystandard", "C");
        std.set("isusesalaryrank", useRank);
        // G1 gets index 3, after G2's 2, which is why the x axis reads [G2, G1].
        std.getDynamicObjectCollection("salarygrade").get(0).set("gradeindex", 3);
        for (long grade = 101; grade <= 102; grade++) {
            for (long rank = 101; rank <= 102; rank++) {
                // A missingRankOfG2 of 0 skips nothing, since ranks are 101 and 102; 102 drops the
                // G2 cell of rank R2.
                if (grade == 102 && rank == missingRankOfG2) {
                    continue;
                }
                // Cells of item identity 1, the TOTAL item: G2 with R1 is 102 * 10 + 101 = 1121.
                StdFixture.row(std, "salarystddata", "dataitemidentity", 1L, "datagradeidentity", grade, "datarankidentity", rank,
                    "datamin", grade * 10 + rank);
            }
        }
        Host.store().save("hcdm_salarystandard", std);
        FormView compare = StdFixture.open("hcdm_salarystdquery", std.getLong("id"), OperationStatus.VIEW);
        compare.click("icon_special");
        return compare.getChild("contrastgridflex");
    }

    /** The x axis categories and the lines of the last drawing. */
    private static String lastDrawn(PointLineChart chart) {
        // Reads the last x axis and the last two series, one per rank, and renders them as text
        // shaped like the expected strings.
        Axis x = chart.getXAxes().get(chart.getXAxes().size() - 1);
        List<String> lines = chart.getSeries().stream().map(s -> s.getName() + Arrays.toString(s.getData())).collect(Collectors.toList());
        return x.getName() + Arrays.toString((Object[]) x.getProps().get("data")) + lines.subList(lines.size() - 2, lines.size());
    }

    private static String formatter(PointLineChart chart) {
        return (String) chart.getSettings().get("tooltip.formatter");
    }

    @Test
    public void chartDrawsTheTotalItemFirstAndRedrawsForTheChosenItem() {
        FormView view = openChart(true, 0);
        ComboEdit combo = view.getControl("project_type");
        // The combo lists TOTAL and FIXEDSALARYTOTAL first, then the standard items under their
        // identities; FIXEDSALARYSCALE (identity 3) is left out, and TOTAL is chosen at start.
        assertEquals(List.of("累积汇总=1", "累积固定工资=2", "A<'B=201", "Allowance=202"),
            combo.getComboItems().stream().map(i -> i.getCaption().getLocaleValue() + "=" + i.getValue()).collect(Collectors.toList()));
        assertEquals("1", view.getModel().getValue("project_type"));
        PointLineChart chart = view.getControl("customchartap");
        assertEquals("薪等[G2, G1][薪档(R1)[1121, 1111], 薪档(R2)[1122, 1112]]", lastDrawn(chart));
        assertEquals("人民币", chart.getYAxes().get(0).getName());
        assertEquals(true, chart.getSettings().get("showLegend"));
        assertTrue(formatter(chart).contains("element.seriesName + ', 累积汇总:'"));

        view.getModel().setValue("project_type", "201");
        // Item 201 redraws from the fixture cells: G2 with R1 is 1000 + 200 + 10 = 1210.
        assertEquals("薪等[G2, G1][薪档(R1)[1210, 1110], 薪档(R2)[1220, 1120]]", lastDrawn(chart));
        // The name A<'B must appear escaped in the formatter, not raw.
        assertTrue(formatter(chart).contains("', A\\u0026lt\\u003b\\u0026\\u002339\\u003bB:'"));
        assertTrue(view.getUpdatedViews().contains("customchartap"));
    }

    @Test
    public void aRankWithoutACellForAGradeLeavesThatPointEmpty() {
        PointLineChart chart = openChart(true, 102).getControl("customchartap");
        // With R2 missing for G2, that point is null while G1's R2 value 1112 is still drawn.
        assertEquals("薪等[G2, G1][薪档(R1)[1121, 1111], 薪档(R2)[null, 1112]]", lastDrawn(chart));
    }

    @Test
    public void withoutRanksTheChartHasNoLegend() {
        PointLineChart chart = openChart(false, 0).getControl("customchartap");
        // Without ranks no legend setting is made, and the tooltip prints the item name with no
        // series-name prefix.
        assertNull(chart.getSettings().get("showLegend"));
        assertTrue(formatter(chart).contains("str +=  '累积汇总:' + element.data"));
    }
}
