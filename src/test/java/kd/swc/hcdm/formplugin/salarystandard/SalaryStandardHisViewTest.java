/*
 * Tests navigation between a current salary standard and its version records in HIS. setUp builds
 * standard "C" with three versions of its own and one that belongs to bo 999. It then points the
 * standard's mvid at v3, whose datastatus is "-5", and its vid at v2. The tests check which
 * version and status the change page opens with, which rows the history list holds, what the
 * "otherhisview" combo offers and presets, and when the confirm-change bar shows.
 */
package kd.swc.hcdm.formplugin.salarystandard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import host.FormView;
import host.Host;
import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.field.ComboEdit;
import kd.bos.mvc.list.ListView;

public class SalaryStandardHisViewTest {
    private static final String HIS = "hcdm_salarystandardhis";
    private DynamicObject cur;
    /**
     * v1 to v3 are created in this order, so the combo numbering 1 to 3 follows them.
     */
    private long v1;
    private long v2;
    private long v3;

    @Before
    public void setUp() {
        StdFixture.session();
        cur = StdFixture.standard("hcdm_salarystandard", "C");
        v1 = his(cur.getLong("id"), "1");
        // Belongs to another bo, so it must not appear in the lists or combos of "C".
        his(999L, "1");
        v2 = his(cur.getLong("id"), "1");
        // The only version of "C" with status "-5"; the tests treat it as the pending one.
        v3 = his(cur.getLong("id"), "-5");
        pointers(v3, v2);
    }

    /**
     * Saves a version record for bo with mvid 0 and vid set to its own id, and returns that id.
     */
    private long his(long bo, String dataStatus) {
        DynamicObject row = StdFixture.standard(HIS, "C");
        row.set("bo", bo);
        row.set("mvid", 0L);
        row.set("vid", row.getLong("id"));
        row.set("datastatus", dataStatus);
        Host.store().save(HIS, row);
        return row.getLong("id");
    }

    /**
     * Saves the pointers on the current standard, so that forms opened afterwards read them.
     */
    private void pointers(long mvid, long vid) {
        cur.set("mvid", mvid);
        cur.set("vid", vid);
        Host.store().save("hcdm_salarystandard", cur);
    }

    private static FormView view(String formId, long pk) {
        return StdFixture.open(formId, pk, OperationStatus.VIEW);
    }

    private static List<String> combo(FormView otherHisView) {
        // Renders each combo item as "caption=value", for example the caption "薪酬标准 1" followed by
        // "=" and v1's id.
        ComboEdit edit = otherHisView.getControl("otherhisview");
        return edit.getComboItems().stream().map(i -> i.getCaption().getLocaleValue() + "=" + i.getValue())
            .collect(Collectors.toList());
    }

    @Test
    public void viewOpensThePendingVersionAndTheHistoryListOfItsStandard() {
        FormView view = view("hcdm_salarystdview", cur.getLong("id"));
        view.invokeOperation("donothing_openhispage");
        FormView change = view.getLastShown();
        BaseShowParameter param = (BaseShowParameter) change.getFormShowParameter();
        assertEquals("hcdm_salarystdviewhis", param.getFormId());
        assertEquals(OperationStatus.VIEW, param.getStatus());
        // Because mvid points at v3, the change page opens v3 in VIEW status and gets boId, mvid
        // and vid as string custom params.
        assertEquals(v3, ((Number) param.getPkId()).longValue());
        assertEquals("薪酬标准表变更 - Standard one", param.getCaption());
        assertEquals(String.valueOf(cur.getLong("id")), param.getCustomParam("boId"));
        assertEquals(String.valueOf(v3), param.getCustomParam("mvid"));
        assertEquals(String.valueOf(v2), param.getCustomParam("vid"));
        assertEquals(v3, change.getModel().getDataEntity().getLong("id"));

        view.invokeOperation("donothing_openhislistpage");
        ListView list = (ListView) view.getLastShown();
        assertEquals("薪酬标准表-Standard one历史列表", list.getFormShowParameter().getCaption());
        assertEquals(HIS, list.getBillFormId());
        // The ids are sorted so the check does not depend on list order; the row of bo 999 is left
        // out.
        assertEquals(List.of(v1, v2, v3), list.getRows().stream().map(r -> ((Number) r.getPrimaryKeyValue()).longValue())
            .sorted().collect(Collectors.toList()));
    }

    @Test
    public void withoutPendingVersionTheHistoryPageIsANewChange() {
        // An mvid of 0 means there is no pending version, so the history form opens in ADDNEW with
        // mvid "0" and an unsaved entity whose id is 0.
        pointers(0L, v2);
        FormView view = view("hcdm_salarystdview", cur.getLong("id"));
        view.invokeOperation("donothing_openhispage");
        FormShowParameter param = view.getLastShown().getFormShowParameter();
        assertEquals(HIS, param.getFormId());
        assertEquals(OperationStatus.ADDNEW, ((BaseShowParameter) param).getStatus());
        assertEquals("0", param.getCustomParam("mvid"));
        assertEquals(0L, view.getLastShown().getModel().getDataEntity().getLong("id"));
    }

    @Test
    public void versionsAreOfferedOnTheViewWithItsOwnPresetAndOpenTheChosenOne() {
        FormView view = view("hcdm_salarystdview", cur.getLong("id"));
        FormView other = view.getChild("otherhisviewap");
        assertEquals("hcdm_otherhisview", other.getFormShowParameter().getFormId());
        // The view offers its own three versions and presets vid, which is v2.
        assertEquals(List.of("薪酬标准 1=" + v1, "薪酬标准 2=" + v2, "薪酬标准 3=" + v3), combo(other));
        assertEquals(String.valueOf(v2), other.getModel().getValue("otherhisview"));

        // Choosing v1 opens it under the page id of the view plus "_" plus v1, and the combo is
        // reset to null.
        other.getModel().setValue("otherhisview", String.valueOf(v1));
        FormView chosen = other.getLastShown();
        assertEquals("hcdm_salarystdviewhis", chosen.getFormShowParameter().getFormId());
        assertEquals(v1, chosen.getModel().getDataEntity().getLong("id"));
        assertEquals(view.getPageId() + "_" + v1, chosen.getPageId());
        assertNull(other.getModel().getValue("otherhisview"));
    }

    @Test
    public void historyViewOffersTheVersionsAndNothingWithOneVersion() {
        FormView hisView = view("hcdm_salarystdviewhis", v2);
        assertEquals(List.of("薪酬标准历史 1=" + v1, "薪酬标准历史 2=" + v2, "薪酬标准历史 3=" + v3), combo(hisView.getChild("otherhisviewap")));

        // With only one version, neither the view nor the history view gets the "otherhisviewap"
        // child.
        DynamicObject lone = StdFixture.standard("hcdm_salarystandard", "C");
        long only = his(lone.getLong("id"), "1");
        assertNull(view("hcdm_salarystdview", lone.getLong("id")).getChild("otherhisviewap"));
        assertNull(view("hcdm_salarystdviewhis", only).getChild("otherhisviewap"));
    }

    @Test
    public void pendingVersionCanBeConfirmedAndAnEffectiveOneCannot() {
        // Pending v3 shows the effect bar; after a confirm, both the modify and the effect items
        // are hidden, and v2 (status "1") does not show the bar.
        FormView pending = view("hcdm_salarystdviewhis", v3);
        assertTrue(pending.getVisible("bar_modifyeffect"));
        assertTrue(pending.invokeOperation("donothing_confirmchange").isSuccess());
        assertFalse(pending.getVisible("baritemap_modify"));
        assertFalse(pending.getVisible("bar_modifyeffect"));

        assertFalse(view("hcdm_salarystdviewhis", v2).getVisible("bar_modifyeffect"));
    }
}
