/*
 * Plugin for a version view page of a salary standard table, where the loaded row is itself a
 * history record. After binding, the modify-effect button is shown only when datastatus is "-5",
 * and the model is marked unchanged. Before binding, the other-history combo view opens when the
 * standard has more than one history record. A successful confirm-change operation hides both the
 * modify and the modify-effect buttons.
 */
package kd.swc.hcdm.formplugin.salarystandard;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.swc.hsbp.formplugin.web.SWCTsHisBaseDataHisEdit;

import otherHisView.OtherHisViewHelper;

/**
 * 薪酬标准表版本信息查看页
 */
public class SalaryStandardViewHisEdit extends SWCTsHisBaseDataHisEdit {

    public void afterBindData(EventObject e){
        super.afterBindData(e);
        String dataStatus = getModel().getDataEntity().getString("datastatus");
        // The constant is compared first, so a null datastatus simply yields false and hides the
        // button.
        boolean isVisible = "-5".equals(dataStatus);
        this.getView().setVisible(isVisible, new String[]{"bar_modifyeffect"});
        // Resets the dirty flag so the page counts as unmodified once binding has finished.
        getModel().setDataChanged(false);
    }
    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        initOtherHisViewList();
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        String key = formOperate.getOperateKey();

        switch (key) {
            case "donothing_confirmchange":
                // The buttons are hidden only on success; a failed confirmation leaves them as
                // they were.
                if (args.getOperationResult().isSuccess()) {
                    getView().setVisible(Boolean.FALSE, new String[]{"baritemap_modify"});
                    getView().setVisible(Boolean.FALSE, new String[]{"bar_modifyeffect"});
                }
                break;
            // Other operation keys need no extra handling here.
            default:
        }
    }

    /**
     * 初始化其他历史查看页面数据
     */
    private void initOtherHisViewList() {
        DynamicObject dataEntity = getModel().getDataEntity();
        // Here bo holds the standard's id and id is this version's id, the reverse of the record
        // page, which reads id and vid.
        long bo = dataEntity.getLong("bo");
        long vid = dataEntity.getLong("id");
        int hisCount = OtherHisViewHelper.getStdHisCount(bo);
        if (hisCount <= 1) {
            return;
        }

        MainEntityType dataEntityType = getModel().getDataEntityType();
        FormShowParameter form = OtherHisViewHelper.getOtherHisComboView("otherhisviewap", "hcdm_salarystdviewhis", bo, vid,
                dataEntityType.getDisplayName().getLocaleValue());
        getView().showForm(form);
    }
}
