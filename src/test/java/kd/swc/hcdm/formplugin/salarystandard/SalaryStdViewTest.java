/*
 * Drives the salary standard view forms, hcdm_salarystdview and its history counterpart, against
 * the in-memory host. setUp seeds a session and a saved standard in status "A". Each test opens a
 * view of it and checks summary fields, toolbar visibility, the forms the buttons open and the
 * per-page cache. Tests that change the standard save it to the store before opening or refreshing
 * a view, because the store keeps its own copy. The mutex is cleared after each test.
 */
package kd.swc.hcdm.formplugin.salarystandard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import host.FormView;
import host.Host;
import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.mutex.DataMutex;
import kd.swc.hcdm.business.SalaryStandardCacheHelper;

public class SalaryStdViewTest {
    private static final String STD = "hcdm_salarystandard";
    private static final String HIS = "hcdm_salarystandardhis";
    private DynamicObject std;
    /**
     * The id the store assigned on save; every view and lock in these tests is keyed by it.
     */
    private long pk;

    @Before
    public void setUp() {
        StdFixture.session();
        std = StdFixture.standard(STD, "A");
        pk = std.getLong("id");
    }

    @After
    public void releaseLock() {
        // DataMutex.setLock is called statically, so a lock left by a test that fails before
        // clearing it would otherwise reach later tests; null releases it.
        DataMutex.setLock(STD, String.valueOf(pk), null);
    }

    private static FormView view(String formId, long id) {
        return StdFixture.open(formId, id, OperationStatus.VIEW);
    }

    /**
     * Reads each key as a string from the view model's data entity and keeps the order of the
     * keys, so a whole summary is compared in one assertion.
     */
    private static List<String> values(FormView view, String... keys) {
        return Arrays.stream(keys).map(k -> view.getModel().getDataEntity().getString(k)).collect(Collectors.toList());
    }

    /**
     * Keeps only the toolbar keys whose visibility is exactly Boolean.TRUE, in this fixed order; a
     * key with no visibility set counts as hidden, and expected lists must follow this order.
     */
    private static List<String> shownItems(FormView view) {
        return Arrays.stream(new String[] {"baritemap_modify", "bar_submit", "bar_unsubmit", "bar_audit", "bar_unaudit",
            "bar_enable", "bar_disable", "bar_modifyeffect"}).filter(k -> Boolean.TRUE.equals(view.getVisible(k)))
            .collect(Collectors.toList());
    }

    /**
     * Returns the newest error message; with no errors, get(-1) throws IndexOutOfBoundsException,
     * so it is only used after an operation that should fail.
     */
    private static String lastError(FormView view) {
        List<String> errors = view.getMessages("error");
        return errors.get(errors.size() - 1);
    }

    @Test
    public void viewShowsTheSummaryOpensTheDrawerAndCachesTheStandard() {
        FormView view = view("hcdm_salarystdview", pk);
        // Worked from the fixture: the name seeded for currency 61, both standard items as
        // contrast items and as rank items (each STANDARD item uses ranks), only item 201 as a
        // count item, and 2 grades and 2 ranks, the six preset special ranks not counted.
        assertEquals(Arrays.asList("人民币", "Base pay、Allowance", "应用于：Base pay、Allowance", "应用于：Base pay", "共2等", "共2档"),
            values(view, "monetarycurunit", "contrastitem", "salaryrankitem", "salarycountitem", "salarygradenum", "salaryranknum"));
        assertEquals(true, view.getVisible("flexpane_salarycount"));
        assertEquals(true, view.getVisible("salaryrankitem"));
        // The drawer child hosts the standard setting form, and the page cache holds the two
        // grades under the view's page id.
        assertEquals("hcdm_standardsettingform", view.getChild("flexpanelap21").getFormShowParameter().getFormId());
        assertEquals(2, SalaryStandardCacheHelper.getEntryData(view.getPageId()).getGradeEntities().size());
    }

    @Test
    public void standardWithoutGradesAndRanksOfAnotherTypeShowsNoneAndHidesTheCountAreas() {
        // Type "2", no grades and no user-set ranks make the summary show the not-set and not-used
        // texts and hide the count pane, the rank item and three drawer controls; the standard is
        // saved again because the store keeps a copy.
        std.set("type", "2");
        std.getDynamicObjectCollection("salarygrade").clear();
        std.getDynamicObjectCollection("salaryrank").forEach(r -> r.set("rankisuserset", 0));
        Host.store().save(STD, std);
        FormView view = view("hcdm_salarystdview", pk);
        assertEquals(Arrays.asList("未设置", "未使用"), values(view, "salarygradenum", "salaryranknum"));
        assertEquals(false, view.getVisible("flexpane_salarycount"));
        assertEquals(false, view.getVisible("salaryrankitem"));
        FormView drawer = view.getChild("flexpanelap21");
        assertEquals(false, drawer.getVisible("show_width"));
        assertEquals(false, drawer.getVisible("calcap"));
        assertEquals(false, drawer.getVisible("settingap"));
    }

    @Test
    public void designButtonOpensTheDesignFormWhoseClosingRefreshesTheViewAndNewOpensAnEmptyOne() {
        FormView view = view("hcdm_salarystdview", pk);
        // The design operation opens the design form in EDIT on the same pk; the change stored
        // before closing it shows that closing reloads the view from the store.
        view.invokeOperation("donothing_todesignedit");
        FormView design = view.getLastShown();
        BaseShowParameter parameter = (BaseShowParameter) design.getFormShowParameter();
        assertEquals(STD, parameter.getFormId());
        assertEquals(OperationStatus.EDIT, parameter.getStatus());
        assertEquals(pk, design.getModel().getDataEntity().getLong("id"));
        std.set("name", "Renamed");
        Host.store().save(STD, std);
        design.close();
        assertEquals("Renamed", view.getModel().getValue("name"));

        // "new" opens the design form in ADDNEW with id 0, since the store assigns an id only on
        // save.
        view.invokeOperation("new");
        FormView created = view.getLastShown();
        assertEquals(STD, created.getFormShowParameter().getFormId());
        assertEquals(OperationStatus.ADDNEW, created.getFormShowParameter().getStatus());
        assertEquals(0L, created.getModel().getDataEntity().getLong("id"));
    }

    @Test
    public void designButtonIsRefusedWhileLockedUnlessSavedOnlyOrWhenDeleted() {
        FormView view = view("hcdm_salarystdview", pk);
        // A lock held by "20" yields a message naming seeded user 20 ("other user"); the holder
        // "99" matches no seeded user, so the message is a generic one.
        DataMutex.setLock(STD, String.valueOf(pk), "20");
        view.invokeOperation("donothing_todesignedit");
        assertEquals("other user正在编辑此数据，仅允许查看，不允许修改", lastError(view));
        DataMutex.setLock(STD, String.valueOf(pk), "99");
        view.invokeOperation("donothing_todesignedit");
        assertEquals("有用户正在编辑此数据，仅允许查看，不允许修改", lastError(view));
        DataMutex.setLock(STD, String.valueOf(pk), null);

        // Once submitted, the standard is no longer saved-only and design is refused; after
        // deletion the view reports that the data is gone.
        view.invokeOperation("submit");
        view.invokeOperation("donothing_todesignedit");
        assertEquals("只有暂存的数据才允许修改。", lastError(view));
        Host.store().delete(STD, pk);
        view.invokeOperation("donothing_todesignedit");
        assertEquals("数据已经不存在，可能已经被删除。", lastError(view));
        // None of the refused attempts opens the design form.
        assertEquals(0, view.getShownForms().stream().filter(p -> STD.equals(p.getFormId())).count());
    }

    @Test
    public void historyViewAllowsDesignOnlyWhilePendingConfirmation() {
        // A history record with datastatus "1" shows no toolbar items and refuses design; the same
        // object saved again with "-5" keeps its id, and a fresh view of it shows modify and
        // modify-effect and opens the history design form.
        DynamicObject his = StdFixture.standard(HIS, "C");
        his.set("datastatus", "1");
        Host.store().save(HIS, his);
        FormView effective = view("hcdm_salarystdviewhis", his.getLong("id"));
        assertEquals(Arrays.asList(), shownItems(effective));
        effective.invokeOperation("donothing_todesignedit");
        assertEquals("只有待确认的数据才允许修改。", lastError(effective));

        his.set("datastatus", "-5");
        Host.store().save(HIS, his);
        FormView pending = view("hcdm_salarystdviewhis", his.getLong("id"));
        assertEquals(Arrays.asList("baritemap_modify", "bar_modifyeffect"), shownItems(pending));
        pending.invokeOperation("donothing_todesignedit");
        assertEquals(HIS, pending.getLastShown().getFormShowParameter().getFormId());
    }

    @Test
    public void gradeAndRankButtonsOpenTheNameDesignerInViewStatus() {
        FormView view = view("hcdm_salarystdview", pk);
        view.click("setsalarygrade");
        view.click("setsalaryrank");
        // Two clicks give two shown forms: i = 0 reads the second-to-last (grade designer), i = 1
        // the last (rank designer); row 1 of each holds G2 or R2.
        for (int i = 0; i < 2; i++) {
            FormShowParameter designer = view.getShownForms().get(view.getShownForms().size() - 2 + i);
            assertEquals("hcdm_standerdnamedes", designer.getFormId());
            assertEquals(OperationStatus.VIEW, designer.getStatus());
            FormView page = Host.getPage(designer.getPageId());
            assertEquals(i == 0 ? "G2" : "R2", page.getModel().getEntryEntity("entryentity").get(1).getString("displayname"));
        }
    }

    @Test
    public void statusOperationsRefreshTheViewAndItsToolbar() {
        FormView view = view("hcdm_salarystdview", pk);
        // The toolbar follows status: saved shows modify and submit, submitted shows unsubmit and
        // audit, audited shows unaudit, enable and disable; undoing audit and submit restores the
        // first set.
        assertEquals(Arrays.asList("baritemap_modify", "bar_submit"), shownItems(view));
        view.invokeOperation("submit");
        assertEquals(Arrays.asList("bar_unsubmit", "bar_audit"), shownItems(view));
        view.invokeOperation("audit");
        assertEquals(Arrays.asList("bar_unaudit", "bar_enable", "bar_disable"), shownItems(view));
        view.invokeOperation("unaudit");
        view.invokeOperation("unsubmit");
        assertEquals(Arrays.asList("baritemap_modify", "bar_submit"), shownItems(view));
    }

    @Test
    public void closingTheViewOrTheDesignFormReleasesItsCache() {
        FormView view = view("hcdm_salarystdview", pk);
        // Both the view and the design form opened at page 2 put an entry in
        // SalaryStandardCacheHelper under their page id, and closing either removes it.
        assertNotNull(SalaryStandardCacheHelper.getEntryData(view.getPageId()));
        view.close();
        assertNull(SalaryStandardCacheHelper.getEntryData(view.getPageId()));

        FormView design = StdFixture.design(pk, 2);
        assertNotNull(SalaryStandardCacheHelper.getEntryData(design.getPageId()));
        design.close();
        assertNull(SalaryStandardCacheHelper.getEntryData(design.getPageId()));
    }
}
