package kd.swc.hcdm.business;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * Queries of the contrast relation setting page.
 */
public final class SalaryStandardContrastRelationSettingHelper {

    private SalaryStandardContrastRelationSettingHelper() {
    }

    /** The enabled, audited job schemes, by number. */
    public static DynamicObject[] queryJobscmInfos() {
        QFilter[] filters = {new QFilter("enable", "=", "1"), new QFilter("status", "=", "C")};
        return new SWCDataServiceHelper("hbss_jobscm").query("id,number,name", filters, "number asc");
    }
}
