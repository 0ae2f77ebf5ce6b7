/*
 * Checks the contrast grid inside the query view opened by
 * ContrastGridQueryViewTest.openQuery(true): its rows, its columns, its currency label and how the
 * property filters narrow the rows. Each test gets a fresh query from setUp, and rows() turns
 * every grid row into one pipe-joined string so a whole grid can be compared as a single list.
 */
package kd.swc.hcdm.formplugin.salarystandard;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import host.FormView;

public class ContrastGridViewTest {
    private FormView query;

    @Before
    public void setUp() {
        // A new query for each test keeps filter values set in one test from leaking into the
        // next.
        query = ContrastGridQueryViewTest.openQuery(true);
    }

    /**
     * Joins the two property columns, the grade name and three value cells with "|"; as the
     * expected strings show, an empty property prints as nothing between bars and an unfilled cell
     * as "null".
     */
    private List<String> rows() {
        return query.getChild("contrastgridflex").getModel().getEntryEntity("entryentity").stream()
            .map(r -> r.get("dgff_prop95") + "|" + r.get("dgff_prop96") + "|" + r.get("dgff_gradename") + "|" + r.get("dgdf_decimalfield_201_101_1")
                + "|" + r.get("dgdf_amountfield_201_101_0") + "|" + r.get("dgdf_amountfield_202_102_0"))
            .collect(Collectors.toList());
    }

    @Test
    public void gridHasARowPerContrastRowAndCoveredGradeWithOnlyTheCoveredCells() {
        // Each grid row pairs one contrast row with one grade it covers, and only the cells inside
        // that row's range are filled; the other cells stay null.
        assertEquals(List.of("Family A||G1|111|1110|null", "Family B、Family A|Job A|G2|null|null|2220", "Family A||G2|121|1210|null"),
            rows());
        assertEquals(List.of("currencyfield", "dgff_prop95", "dgff_prop96", "dgff_gradename", "dgdf_decimalfield_201_101_1",
            "dgdf_amountfield_201_101_0", "dgdf_decimalfield_201_102_1", "dgdf_amountfield_201_102_0", "dgdf_amountfield_202_101_0",
            "dgdf_amountfield_202_102_0"), ContrastGridQueryViewTest.keys(query.getChild("contrastgridflex"), "columns"));
        assertEquals("人民币", query.getChild("contrastgridflex").getModel().getValue("currencyamountstr"));
    }

    @Test
    public void filterKeepsTheRowsWithAChosenValueOfEveryFilteredProp() {
        // Filter values are arrays of ids, and the prop 95 filter alone keeps all three rows.
        query.getModel().setValue("dqpdf_95", new Object[] {92L});
        assertEquals(3, rows().size());
        query.getModel().setValue("dqpdf_96", new Object[] {94L});
        assertEquals(1, rows().size());
        // Clearing the prop 95 filter leaves only the prop 96 filter, which still keeps the one
        // row holding that value.
        query.getModel().setValue("dqpdf_95", null);
        assertEquals(List.of("Family B、Family A|Job A|G2|null|null|2220"), rows());
    }
}
