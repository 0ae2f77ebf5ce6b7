package kd.swc.hcdm.business.coefficient;

import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;

/**
 * Show parameters of the coefficient forms.
 */
public final class CoeffShowFormHelper {

    private CoeffShowFormHelper() {
    }

    /** The coefficient tree list in a new tab, focused on the table. */
    public static FormShowParameter getCoefficientList(String tableId) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId("hcdm_coefficient");
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        parameter.setCustomParam("params_defaulttable", tableId);
        return parameter;
    }
}
