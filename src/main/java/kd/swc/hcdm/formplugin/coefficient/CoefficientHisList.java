/*
 * Hides the pair of history-list columns that the coefficient dimension makes irrelevant.
 * Dimension "1" hides the administrative organization number and name, and "2" hides the division
 * ones. The dimension comes from the custom parameter that CoefficientHisBaseDataEdit sets;
 * without it, or with another value, every column stays visible.
 */
package kd.swc.hcdm.formplugin.coefficient;

import java.util.EventObject;

import kd.bos.form.FormShowParameter;
import kd.swc.hsbp.formplugin.web.SWCDataBaseList;

/**
 * @Description 系数历史数据列表页
 */
public class CoefficientHisList extends SWCDataBaseList {

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        String dimension = (String) formShowParameter.getCustomParam("coefficienttab.dimension");
        if (dimension == null) {
            return;
        }
        switch (dimension){
            case "1":
                getView().setVisible(Boolean.FALSE,new String[]{"adminorg_number","adminorg_name"});
                break;
            case "2":
                getView().setVisible(Boolean.FALSE,new String[]{"admindivision_number","admindivision_name"});
        }

    }
}
