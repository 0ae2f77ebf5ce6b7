/*
 * Edits one coefficient record and adapts its form to the dimension of the referenced coefficient
 * table. A new record takes its table from the coefficientTabId custom parameter when the opener
 * passes one. Before binding, dimension "1" hides the administrative organization fields and makes
 * the division fields required, and "2" does the reverse. Any other or empty dimension leaves both
 * sets of fields unchanged.
 */
package kd.swc.hcdm.formplugin.coefficient;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.field.FieldEdit;
import kd.swc.hsbp.common.util.SWCStringUtils;
import kd.swc.hsbp.formplugin.web.SWCHisBaseDataSummaryEdit;

/**
 * @Description 系数编辑页，按系数表维度控制行政区划、行政组织字段
 */
public class CoefficientEdit extends SWCHisBaseDataSummaryEdit {

    @Override
    public void afterCreateNewData(EventObject e) {
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        // Without this parameter the new record's table stays unset.
        String coefficienttab = (String)formShowParameter.getCustomParam("coefficientTabId");
        if(coefficienttab!=null) {
            getModel().setValue("coefficienttab",coefficienttab);
        }
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        DynamicObject dataEntity = getModel().getDataEntity();
        String dimension = dataEntity.getString("coefficienttab.dimension");
        if(SWCStringUtils.isNotEmpty(dimension)) {
            switch (dimension) {
                case "1":
                    this.setFieldVisible(Boolean.FALSE,"adminorg","adminorg_code");
                    this.setFieldMustInput(Boolean.TRUE,"admindivision","admindivision_code");
                    break;
                case "2":
                    this.setFieldVisible(Boolean.FALSE,"admindivision","admindivision_code");
                    this.setFieldMustInput(Boolean.TRUE,"adminorg","adminorg_code");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Applies the same visibility to each listed field control, so getControl must return a
     * FieldEdit for every key passed in.
     */
    private void setFieldVisible(Boolean tag,String ... keys){
        for (String key : keys) {
            FieldEdit fieldEdit = getControl(key);
            fieldEdit.setVisible(key,tag);
        }
    }

    private void setFieldMustInput(Boolean tag,String ... keys){
        for (String key : keys) {
            FieldEdit fieldEdit = getControl(key);
            fieldEdit.setMustInput(tag);
        }
    }
}
