/*
 * Fills the "otherhisview" combo box from a JSON item list passed as a custom parameter and
 * optionally preselects the current value. Choosing an item opens the form that OtherHisViewHelper
 * builds from the chosen value and this form's show parameter, then clears the combo.
 */
package kd.swc.hcdm.formplugin.salarystandard;

import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.swc.hsbp.common.util.SWCObjectUtils;

import otherHisView.OtherHisViewHelper;

/**
 * 功能介绍：公共历史分析界面
 *
 */

public class OtherHisViewPlugin extends AbstractFormPlugin {
    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        FormShowParameter form = this.getView().getFormShowParameter();
        // "param_comboitemlist" holds the combo items as a JSON array of ComboItem.
        String comboItemListStr = (String) form.getCustomParam("param_comboitemlist");
        List<ComboItem> comboItemList = SerializationUtils.fromJsonStringToList(comboItemListStr, ComboItem.class);
        ComboEdit control = this.getControl("otherhisview");
        control.setComboItems(comboItemList);
        Object customParam = form.getCustomParam("param_currvid");
        // Preselects "param_currvid" only when that parameter is non-empty.
        if (!SWCObjectUtils.isEmpty(customParam)) {
            this.getModel().setValue("otherhisview", customParam);
        }
    }

    public void propertyChanged(PropertyChangedArgs args) {
        IDataEntityProperty property = args.getProperty();
        String key = property.getName();
        switch (key) {
            case "otherhisview":
                openOtherHisView(args);
                break;
            default:
                break;
        }
    }

    private void openOtherHisView(PropertyChangedArgs args) {
        // Only the first entry of the change set is used.
        ChangeData changeData = args.getChangeSet()[0];
        Object newValue = changeData.getNewValue();
        // An empty new value opens nothing; this includes the null written back at the end of
        // openOtherHisView.
        if (SWCObjectUtils.isEmpty(newValue)) {
            return;
        }
        FormShowParameter form = this.getView().getFormShowParameter();
        FormShowParameter otherHisViewParam = OtherHisViewHelper.getOtherHisView(newValue, form);
        this.getView().showForm(otherHisViewParam);
        // Clearing the combo after opening lets the same item be chosen again as a fresh change.
        this.getModel().setValue("otherhisview", null);
    }
}
