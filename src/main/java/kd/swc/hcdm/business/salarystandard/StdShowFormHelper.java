package kd.swc.hcdm.business.salarystandard;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;

/**
 * Opening parameters of the salary standard's design (edit) form.
 */
public final class StdShowFormHelper {

    private StdShowFormHelper() {
    }

    /** The edit form of the entity in a new tab: new when pk is 0, else that standard in edit. */
    public static FormShowParameter getDesginEditParameter(long pkId, String useOrgId, String entityId) {
        BaseShowParameter parameter = new BaseShowParameter();
        parameter.setFormId(entityId);
        if (pkId == 0L) {
            parameter.setStatus(OperationStatus.ADDNEW);
        } else {
            parameter.setPkId(pkId);
            parameter.setStatus(OperationStatus.EDIT);
        }
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        parameter.setCustomParam("useorgId", useOrgId);
        return parameter;
    }
}
