/*
 * Tests the display-settings drawer that the salary standard view and design forms host in their
 * "flexpanelap21" panel, and that in turn hosts the grid form under the same key. Each test starts
 * a fresh session and standard "A", opens a form on it, then drives the drawer's model or the
 * parent's fields. It checks what reaches the parent: the "displayset" entry rows, the
 * DisplayParam cached under the view's page id, the parent's calcmethod, and which drawer controls
 * are visible. The drawer takes its starting values from the stored standard, so a test that
 * alters the standard saves it before opening a form.
 */
package kd.swc.hcdm.formplugin.salarystandard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;

import host.FormView;
import host.Host;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.Label;
import kd.swc.hcdm.business.SalaryStandardCacheHelper;
import kd.swc.hcdm.common.entity.salarystandard.DisplayParam;

public class SalaryStandardDisplaySettingTest {
    private static final String STD = "hcdm_salarystandard";
    /**
     * Built anew before every test; a test may change and resave it before any form is opened on
     * it.
     */
    private DynamicObject std;

    @Before
    public void setUp() {
        StdFixture.session();
        std = StdFixture.standard(STD, "A");
    }

    private FormView view() {
        // The read-only view form; its drawer is reached as the child "flexpanelap21".
        return StdFixture.open("hcdm_salarystdview", std.getLong("id"), OperationStatus.VIEW);
    }

    /** The design form on its standard table page, where the drawer is open. */
    private FormView design() {
        return StdFixture.design(std.getLong("id"), 2);
    }

    /**
     * Returns the int value of the first "displayset" row whose displayproperty matches; get()
     * throws NoSuchElementException when no row matches, so a missing row fails the test instead
     * of yielding a default.
     */
    private static int displayValue(FormView parent, String property) {
        return parent.getModel().getEntryEntity("displayset").stream()
            .filter(r -> property.equals(r.getString("displayproperty"))).findFirst().get().getInt("displaypropertyvalue");
    }

    private static String visibleCalcMethods(FormView drawer) {
        // Joins the three visibility flags as text, so one assert covers all of them; only the
        // first method visible gives "truefalsefalse".
        return "" + drawer.getVisible("calcmethod1") + drawer.getVisible("calcmethod2") + drawer.getVisible("calcmethod3");
    }

    @Test
    public void drawerShowsTheSettingsOffersTheMethodsAndSendsChangesToTheView() {
        FormView view = view();
        FormView drawer = view.getChild("flexpanelap21");
        // With nothing changed, rank sort starts at "0", summation is off, and only method 1 is
        // offered and selected.
        assertEquals("0", drawer.getModel().getValue("salary_rank_sort"));
        assertEquals(Boolean.FALSE, drawer.getModel().getValue("show_summation"));
        assertEquals(true, drawer.getVisible("show_salary_count"));
        assertEquals(true, drawer.getVisible("show_width"));
        assertEquals(true, drawer.getVisible("settingap"));
        assertEquals(true, drawer.getVisible("calcap"));
        assertEquals("truefalsefalse", visibleCalcMethods(drawer));
        assertEquals("1", drawer.getModel().getValue("calcmethod"));
        String tips = ((Label) drawer.getControl("labelap")).getTips().get(0).getContent().getLocaleValue();
        // The first tip of the label must start with the calculation-order prefix.
        assertTrue(tips.startsWith("计算顺序："));
        // The drawer has its own "flexpanelap21" child, which holds the grid form, so the same key
        // is nested twice.
        assertEquals("hcdm_salarystdgridview", drawer.getChild("flexpanelap21").getFormShowParameter().getFormId());

        // Each drawer change lands twice: in the view's displayset rows and in the entry data
        // cached under the view's page id, both as 1.
        drawer.getModel().setValue("salary_grade_sort", "1");
        drawer.getModel().setValue("show_summation", true);
        assertEquals(1, displayValue(view, "displaySalaryGradeSort"));
        assertEquals(1, displayValue(view, "displayTotal"));
        DisplayParam cached = SalaryStandardCacheHelper.getEntryData(view.getPageId()).getDisplayParam();
        assertEquals(1, cached.getDisplaySalaryGradeSort());
        assertEquals(1, cached.getDisplayTotal());
    }

    @Test
    public void methodsFollowTheShownInputColumnsAndAChosenMethodGoesToTheStandard() {
        FormView design = design();
        FormView drawer = design.getChild("flexpanelap21");
        // Showing the gear-difference input column offers method 3 next to method 1, while method
        // 2 stays hidden.
        drawer.getModel().setValue("show_gear_diff", true);
        assertEquals("truefalsetrue", visibleCalcMethods(drawer));
        // A method chosen in the drawer is copied to the design form's own calcmethod.
        drawer.getModel().setValue("calcmethod", "3");
        assertEquals("3", design.getModel().getValue("calcmethod"));

        // Hiding the column again withdraws method 3, and the choice falls back to "1" in both the
        // drawer and the design form.
        drawer.getModel().setValue("show_gear_diff", false);
        assertEquals("truefalsefalse", visibleCalcMethods(drawer));
        assertEquals("1", drawer.getModel().getValue("calcmethod"));
        assertEquals("1", design.getModel().getValue("calcmethod"));
    }

    @Test
    public void storedDisplayRowsAndHeaderSwitchesDecideWhatTheDrawerShows() {
        // Type "3" with rank and count use switched off, rank 102 removed, and two display rows
        // stored with value 1; the save comes first because the drawer reads the stored standard.
        std.set("type", "3");
        std.set("isusesalaryrank", false);
        std.set("isusesalarycount", false);
        std.getDynamicObjectCollection("salaryrank").removeIf(r -> r.getLong("rankidentity") == 102L);
        StdFixture.row(std, "displayset", "displayproperty", "displaySalaryGradeSort", "displaypropertyvalue", 1);
        StdFixture.row(std, "displayset", "displayproperty", "displayTotal", "displaypropertyvalue", 1);
        Host.store().save(STD, std);
        FormView drawer = view().getChild("flexpanelap21");
        // With ranks off, the rank sort and its label hide; with counts off, the count switch
        // hides; the width switch stays.
        assertEquals(false, drawer.getVisible("salary_rank_sort"));
        assertEquals(false, drawer.getVisible("salary_rank_sort_lab"));
        assertEquals(false, drawer.getVisible("show_salary_count"));
        assertEquals(true, drawer.getVisible("show_width"));
        // The stored display rows decide the starting values: grade sort "1" and summation on.
        assertEquals("1", drawer.getModel().getValue("salary_grade_sort"));
        assertEquals(Boolean.TRUE, drawer.getModel().getValue("show_summation"));
        // Under these settings the calculation area hides while the settings area stays visible.
        assertEquals(false, drawer.getVisible("calcap"));
        assertEquals(true, drawer.getVisible("settingap"));
    }

    @Test
    public void refreshingTheTableRechecksTheSettingsAreaAndReopensTheGrid() {
        FormView design = design();
        FormView drawer = design.getChild("flexpanelap21");
        // The grid's page id is kept so that a rebuilt grid shows up as a changed id.
        String grid = drawer.getChild("flexpanelap21").getPageId();
        // A zero count amount hides the settings area and reopens the grid; setting it back to 5
        // shows the area again.
        design.getModel().setValue("salarycountamount", BigDecimal.ZERO);
        assertEquals(false, drawer.getVisible("settingap"));
        assertNotEquals(grid, drawer.getChild("flexpanelap21").getPageId());
        design.getModel().setValue("salarycountamount", new BigDecimal("5"));
        assertEquals(true, drawer.getVisible("settingap"));
    }
}
