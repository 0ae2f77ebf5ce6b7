/*
 * Tests the rank-name designer "hcdm_standerdnamedes". It is opened either directly with a JSON
 * "data" custom param, or from the "setsalaryrank" button of a design page. The first test covers
 * the header read from the JSON, how rows and formnumber stay in line, the limit of 100 ranks, the
 * minimum row count on save, and cancelling. The second covers errors for blank and duplicate
 * names, the confirmation before a stored rank is deleted, and what the saved ranks look like in
 * the standard's "salaryrank" rows.
 */
package kd.swc.hcdm.formplugin.salarystandard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import host.FormView;
import host.Host;
import kd.bos.bill.OperationStatus;
import kd.bos.form.FormShowParameter;

public class SalaryStandardNameDesignerTest {
    /**
     * Tip shown when rows would pass 100; it is expected once for an oversized formnumber and once
     * for an add.
     */
    private static final String LIMIT = "薪档有效范围为1-100档，请在此范围内新增。";

    @Before
    public void setUp() {
        StdFixture.session();
    }

    private static List<String> col(FormView view, String entry, String field) {
        return view.getModel().getEntryEntity(entry).stream().map(r -> r.getString(field)).collect(Collectors.toList());
    }

    private static List<Object> header(FormView view, String... keys) {
        return Arrays.stream(keys).map(k -> view.getModel().getValue(k)).collect(Collectors.toList());
    }

    /** The rank designer of the design page of a stored (or, with pk 0, new) standard. */
    private static FormView rankDesigner(long pk) {
        FormView view = StdFixture.open("hcdm_salarystandard", pk, pk == 0 ? OperationStatus.ADDNEW : OperationStatus.EDIT);
        view.invokeOperation("donothing_nextpage");
        view.click("setsalaryrank");
        return view.getLastShown();
    }

    @Test
    public void opensWithWhatItIsGivenAndKeepsRowsAndCountInLine() {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("hcdm_standerdnamedes");
        parameter.setStatus(OperationStatus.EDIT);
        // RANK type, minimum of 2 rows, NUMBER naming with prefix "L" and suffix "级", and one
        // existing row with id 7 named "A".
        parameter.setCustomParam("data", "{\"type\":\"RANK\",\"minCount\":2,\"preDataPolicy\":{\"preDataPolicyType\":\"NUMBER\","
            + "\"prefix\":\"L\",\"suffix\":\"级\"},\"salaryStandardEntryEntities\":[{\"id\":7,\"index\":1,\"displayName\":\"A\"}]}");
        FormView d = Host.openForm(parameter);
        // formnumber starts at the row count 1, and RANK gets the type suffix "档".
        assertEquals(Arrays.asList(1, "NUMBER", 2, "L", "级", "RANK", "档"),
            header(d, "formnumber", "predatapolicy", "mincount", "prefix", "suffix", "dimensionstype", "typesuffix"));
        assertEquals(OperationStatus.EDIT, d.getStatus());
        // Add names the new row prefix + index + suffix, "L2级"; the new row's entityid is "0",
        // while the given row keeps "7".
        d.itemClick("bar_add");
        assertEquals(Arrays.asList("A", "L2级"), col(d, "entryentity", "displayname"));
        assertEquals(Arrays.asList("7", "0"), col(d, "entryentity", "entityid"));
        assertEquals(2, d.getModel().getValue("formnumber"));
        // Raising formnumber to 4 adds rows up to "L4级"; lowering it to 1 drops the trailing rows
        // and leaves "A".
        d.getModel().setValue("formnumber", 4);
        assertEquals("L4级", col(d, "entryentity", "displayname").get(3));
        d.getModel().setValue("formnumber", 1);
        assertEquals(Arrays.asList("A"), col(d, "entryentity", "displayname"));
        // 150 is cut to 100 with a tip, and an add at the limit shows the tip again and adds
        // nothing.
        d.getModel().setValue("formnumber", 150);
        d.itemClick("bar_add");
        assertEquals(Arrays.asList(LIMIT, LIMIT), d.getMessages("tip"));
        assertEquals(Arrays.asList(100, 100), Arrays.asList(d.getModel().getEntryEntity("entryentity").size(),
            d.getModel().getValue("formnumber")));
        // With no rows left, save fails the minimum of 2; its tip is the third message, after the
        // two limit tips.
        d.itemClick("bar_clean");
        assertEquals(0, d.getModel().getEntryEntity("entryentity").size());
        d.click("btn_save");
        assertEquals("请至少添加2行", d.getMessages("tip").get(2));
        // Cancel closes the form without returning data.
        d.click("btn_cancel");
        assertTrue(d.isClosed());
        assertNull(d.getReturnData());
    }

    @Test
    public void saveRefusesBlankAndDuplicateNamesAndWarnsBeforeDroppingAUserRank() {
        long pk = StdFixture.standard("hcdm_salarystandard", "A").getLong("id");
        FormView d = rankDesigner(pk);
        FormView std = (FormView) d.getParentView();
        // Renaming row 1 to "R1" duplicates row 0 and gives the first error; " " gives the second,
        // so a name of only spaces counts as blank.
        d.getModel().setValue("displayname", "R1", 1);
        d.click("btn_save");
        d.getModel().setValue("displayname", " ", 1);
        d.click("btn_save");
        assertEquals(Arrays.asList("显示名称存在重复,请修改", "显示名称不能为空"), d.getMessages("error"));
        d.getModel().setValue("displayname", "X", 1);
        // Deleting row 0, a rank the standard already stores, asks before saving and names it in
        // the message.
        d.deleteEntryRows("entryentity", 0);
        d.click("btn_save");
        assertEquals(Arrays.asList("删除薪档“R1”，将同步删除对应标准表已填充的数据及对照关系，确认继续？"), d.getConfirmMessages());
        // Saying no keeps the designer open and leaves the standard's ranks as they were.
        d.answerConfirm(false);
        assertEquals(Arrays.asList(false, "R1"), Arrays.asList(d.isClosed(), col(std, "salaryrank", "rankname").get(6)));
        d.answerConfirm(true);
        assertTrue(d.isClosed());
        assertEquals(Arrays.asList("X"), col(std, "salaryrank", "rankname").subList(0, 1));
        assertEquals(7, std.getModel().getEntryEntity("salaryrank").size());

        // On a new standard there is nothing stored to lose, so deleting a row asks nothing; the
        // row left is saved as "2" with rankisuserset "1".
        d = rankDesigner(0L);
        std = (FormView) d.getParentView();
        d.getModel().setValue("formnumber", 2);
        d.deleteEntryRows("entryentity", 0);
        d.click("btn_save");
        assertEquals(Collections.emptyList(), d.getConfirmMessages());
        assertTrue(d.isClosed());
        assertEquals(Arrays.asList("2", "1"), Arrays.asList(col(std, "salaryrank", "rankname").get(0),
            col(std, "salaryrank", "rankisuserset").get(0)));
    }
}
