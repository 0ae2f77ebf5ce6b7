/*
 * Tests the paged design form. "donothing_nextpage" saves without a success message and moves to
 * the next tab. "donothing_lastpage" goes back but not below page 1. A failed check keeps the page
 * and the stored data. A warning asks through a confirm form before the move to page 4. Page 4 is
 * the last one, and there the next-page and bar items hide.
 */
package kd.swc.hcdm.formplugin.salarystandard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import host.FormView;
import host.Host;
import kd.bos.bill.OperationStatus;
import kd.bos.form.container.Tab;

public class SalaryStandardPagingTest {
    @Before
    public void setUp() {
        StdFixture.session();
    }

    /** Page, active tab and the lastpage / nextpage / baritemap visibility. */
    private static List<Object> state(FormView v) {
        return Arrays.asList(((BigDecimal) v.getModel().getValue("curpage")).intValue(),
            ((Tab) v.getControl("tabap")).getActiveTab(), v.getVisible("lastpage"), v.getVisible("nextpage"),
            v.getVisible("baritemap"));
    }

    @Test
    public void nextPageSavesQuietlyAndInitsTheDesignPageAndLastPageGoesBack() {
        FormView v = StdFixture.open("hcdm_salarystandard", 0L, OperationStatus.ADDNEW);
        // Page 1 hides lastpage, and the hidden panel stays hidden.
        assertEquals(Arrays.asList(1, "firstpage", false, true, true), state(v));
        assertEquals(false, v.getVisible("hiddenap"));
        v.getModel().setValue("name", "New standard");
        v.invokeOperation("donothing_nextpage");
        assertEquals(Arrays.asList(2, "secondpage", true, true, true), state(v));
        long pk = v.getModel().getDataEntity().getLong("id");
        assertEquals("New standard", Host.store().load("hcdm_salarystandard", pk).getString("name"));
        // The entity is stored although no success message is shown.
        assertTrue(v.getMessages("success").isEmpty());
        // The move scrolls the content panel to the top, both as metadata and as the last client
        // command.
        assertEquals(Boolean.TRUE, v.getControlMetadata().get("conentpanel").get("scrollTop"));
        Object[] scroll = v.getClientCommands().get(v.getClientCommands().size() - 1);
        assertEquals("panelScrollTop", scroll[0]);
        assertEquals("conentpanel", ((Object[]) scroll[1])[0]);
        // Entering page 2 fills three "salarystditem" rows.
        assertEquals(3, v.getModel().getEntryEntity("salarystditem").size());

        v.invokeOperation("donothing_lastpage");
        assertEquals(Arrays.asList(1, "firstpage", false, true, true), state(v));
        // A second step back from page 1 stays on page 1.
        v.invokeOperation("donothing_lastpage");
        assertEquals(1, state(v).get(0));
        v.invokeOperation("save");
        assertEquals(Arrays.asList("save"), v.getMessages("success"));
    }

    @Test
    public void failedSaveStopsTheMoveWarningsAskAndPageFourIsTheLast() {
        long pk = StdFixture.standard("hcdm_salarystandardhis", "A").getLong("id");
        FormView v = StdFixture.open("hcdm_salarystandardhis", pk, OperationStatus.EDIT);
        v.invokeOperation("donothing_nextpage");
        // A count amount of 0 is refused on the move to page 3; the form stays on page 2, and the
        // stored value is still 10.
        v.getModel().setValue("salarycountamount", 0);
        v.invokeOperation("donothing_nextpage");
        assertEquals(Arrays.asList("请填写大于0的薪点值。"), v.getMessages("error"));
        assertEquals(2, state(v).get(0));
        assertEquals(BigDecimal.TEN, Host.store().load("hcdm_salarystandardhis", pk).getBigDecimal("salarycountamount"));

        v.getModel().setValue("salarycountamount", 10);
        v.invokeOperation("donothing_nextpage");
        // Leaving page 3 shows the confirm form, and the page stays 3 until TRUE is returned and
        // the form closes.
        v.invokeOperation("donothing_nextpage");
        FormView confirm = v.getLastShown();
        assertEquals("hsbp_operationconfirm", confirm.getFormShowParameter().getFormId());
        assertEquals(3, state(v).get(0));
        confirm.returnDataToParent(Boolean.TRUE);
        confirm.close();
        assertEquals(Arrays.asList(4, "fourthpage", true, false, false), state(v));
        // Next on page 4 does nothing.
        v.invokeOperation("donothing_nextpage");
        assertEquals(4, state(v).get(0));
    }
}
