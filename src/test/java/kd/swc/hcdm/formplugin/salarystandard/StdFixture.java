/*
 * Seeds the base data and a complete salary standard that the salary standard form tests work on,
 * and opens forms of stored records. session resets the host and seeds the org, users, currency,
 * data types, salary items and job data. standard builds the header, items, grades, ranks and
 * cells through item and row, then saves them. It refers by id to what session seeded, so those
 * references resolve only after session has run. row is public so tests can add cells before
 * saving again, and open and design wrap Host.openForm with a BaseShowParameter.
 */
package kd.swc.hcdm.formplugin.salarystandard;

import java.math.BigDecimal;

import host.FormView;
import host.Host;
import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * Seeds a session and a salary standard as the tests of the salary standard forms need them.
 * The standard: type SALARYCOUNT, point value 10, ranks used; items 201 (uses points and ranks) and
 * 202 (uses ranks), then the three special items; grades 101 "G1", 102 "G2"; ranks 101 "R1", 102 "R2"
 * and the six special ranks; a cell per standard item, grade and standard rank.
 */
public final class StdFixture {
    /**
     * The org of the session, the seeded salary items and every standard built here.
     */
    public static final long ORG = 1L;

    private StdFixture() {
    }

    /** A new session of user 10 in org 1 with the base data the standards refer to. */
    public static void session() {
        // User id "10" matches the bos_user row seeded below.
        Host.reset(ORG, "10", "tester");
        Host.store().seed("bos_org", "id", ORG, "number", "o1", "name", "Org");
        Host.store().seed("bos_user", "id", 10L, "number", "u10", "name", "tester");
        // User 20 exists so that a lock held by "20" is reported with a user name.
        Host.store().seed("bos_user", "id", 20L, "number", "u20", "name", "other user");
        // The view summary shows this currency's name, and the chart uses it as the y-axis name.
        Host.store().seed("bd_currency", "id", 61L, "number", "CNY", "name", "人民币", "amtprecision", 2);
        Host.store().seed("hsbs_datatype", "id", 71L, "number", "amount", "name", "金额", "showtype", "amount");
        Host.store().seed("hsbs_datatype", "id", 72L, "number", "text", "name", "文本", "showtype", "text");
        Host.store().seed("hsbs_salaryitem", "id", 81L, "number", "I1", "name", "Base pay", "datatype", 71L, "org", ORG, "status", "C");
        Host.store().seed("hsbs_salaryitem", "id", 82L, "number", "I2", "name", "Allowance", "datatype", 71L, "org", ORG, "status", "C");
        Host.store().seed("hsbs_salaryitem", "id", 83L, "number", "I3", "name", "Bonus", "datatype", 71L, "org", ORG, "status", "C");
        Host.store().seed("hsbs_salaryitem", "id", 84L, "number", "I4", "name", "Remark", "datatype", 72L, "org", ORG, "status", "C");
        Host.store().seed("hbss_jobscm", "id", 91L, "number", "JS1", "name", "Job scheme", "status", "C", "enable", "1");
        Host.store().seed("hbss_jobfamily", "id", 92L, "number", "JF1", "name", "Family A");
        Host.store().seed("hbss_jobfamily", "id", 93L, "number", "JF2", "name", "Family B");
        Host.store().seed("hbss_job", "id", 94L, "number", "J1", "name", "Job A", "jobscm", 91L);
        Host.store().seed("hcdm_contrastpropconf", "id", 95L, "number", "P1", "name", "职位族", "objecttype", "hbss_jobfamily",
            "status", "C");
        Host.store().seed("hcdm_contrastpropconf", "id", 96L, "number", "P2", "name", "职位", "objecttype", "hbss_job", "status", "C");
    }

    /** Saves the standard described above in that entity (hcdm_salarystandard or hcdm_salarystandardhis). */
    public static DynamicObject standard(String entity, String status) {
        DynamicObject std = Host.store().newObject(entity);
        std.set("number", "STD1");
        std.set("name", "Standard one");
        std.set("status", status);
        std.set("org", ORG);
        // Type "1" with counts and ranks in use; tests change type, flags or entries on the
        // returned object and save it again.
        std.set("type", "1");
        std.set("isusesalarycount", true);
        std.set("isusesalaryrank", true);
        std.set("salarycountamount", BigDecimal.TEN);
        std.set("currency", 61L);
        // Standard items take identities 201 and 202 and reference items 81 and 82; the three
        // special items take identities 1 to 3, no salary item and a fixed name; indexes run 1 to
        // 5.
        item(std, 81L, "STANDARD", null, 201L, 1, true);
        item(std, 82L, "STANDARD", null, 202L, 2, false);
        item(std, null, "TOTAL", "累积汇总", 1L, 3, false);
        item(std, null, "FIXEDSALARYTOTAL", "累积固定工资", 2L, 4, false);
        item(std, null, "FIXEDSALARYSCALE", "固定工资比例", 3L, 5, false);
        for (long grade = 101; grade <= 102; grade++) {
            // Grade 101 gets index 1 and name G1, grade 102 index 2 and name G2.
            row(std, "salarygrade", "gradeidentity", grade, "gradeindex", (int) grade - 100, "gradename", "G" + (grade - 100));
        }
        String[] specials = {"MID", "GEARDIFF", "WIDTH", "INCREASE", "OVERLAP", "ISODIFF"};
        for (int i = 0; i < specials.length; i++) {
            // Preset special ranks take identities 1 to 6 and indexes 1001 to 1006, so their
            // indexes sort after the user ranks and their identities stay apart from 101 and 102.
            row(std, "salaryrank", "rankidentity", (long) i + 1, "rankindex", 1001 + i, "rankname", specials[i],
                "ranklabel", specials[i], "rankissyspreset", 1);
        }
        for (long rank = 101; rank <= 102; rank++) {
            // User ranks are labelled STANDARD and flagged rankisuserset, the flag a view test
            // clears to make ranks unused.
            row(std, "salaryrank", "rankidentity", rank, "rankindex", (int) rank - 100, "rankname", "R" + (rank - 100),
                "ranklabel", "STANDARD", "rankisuserset", 1);
        }
        for (long item = 201; item <= 202; item++) {
            for (long grade = 101; grade <= 102; grade++) {
                for (long rank = 101; rank <= 102; rank++) {
                    // The value encodes item, grade and rank: item 201, grade 102, rank 101 gives
                    // 1000 + 200 + 10 = 1210; only item 201 gets a count, 1210 / 10 = 121, which
                    // times the point value 10 gives back datamin, while item 202 gets null.
                    long value = (item - 200) * 1000 + (grade - 100) * 100 + (rank - 100) * 10;
                    row(std, "salarystddata", "dataitemidentity", item, "datagradeidentity", grade, "datarankidentity", rank,
                        "datasalarycount", item == 201 ? value / 10 : null, "datamin", value);
                }
            }
        }
        // Saving gives the header and every entry row an id and a seq, so getLong("id") is valid
        // on the returned object.
        Host.store().save(entity, std);
        return std;
    }

    /**
     * itemisusesalaryrank is true only for STANDARD items, so the special items never use ranks.
     */
    private static void item(DynamicObject std, Long salaryItem, String label, String name, long identity, int index,
        boolean usesCount) {
        row(std, "salarystditem", "salaryitem", salaryItem, "itemlabel", label, "itemname", name, "itemidentity", identity,
            "itemindex", index, "itemisusesalarycount", usesCount, "itemisusesalaryrank", "STANDARD".equals(label));
    }

    /**
     * keyValues alternate a String key and its value; an odd count throws at keyValues[i + 1]. The
     * row is added only to the passed object and is stored once the caller saves it.
     */
    public static DynamicObject row(DynamicObject std, String entry, Object... keyValues) {
        DynamicObjectCollection rows = std.getDynamicObjectCollection(entry);
        DynamicObject row = rows.addNew();
        for (int i = 0; i < keyValues.length; i += 2) {
            row.set((String) keyValues[i], keyValues[i + 1]);
        }
        return row;
    }

    /** Opens the design form of a stored standard for editing and pages forward to that page. */
    public static FormView design(long pk, int page) {
        FormView design = open("hcdm_salarystandard", pk, OperationStatus.EDIT);
        for (int i = 1; i < page; i++) {
            design.invokeOperation("donothing_nextpage");
        }
        return design;
    }

    /** Opens a form of a record (pk 0: a new one) in that status. */
    public static FormView open(String formId, Object pk, OperationStatus status) {
        BaseShowParameter parameter = new BaseShowParameter();
        parameter.setFormId(formId);
        parameter.setPkId(pk);
        parameter.setStatus(status);
        return Host.openForm(parameter);
    }
}
