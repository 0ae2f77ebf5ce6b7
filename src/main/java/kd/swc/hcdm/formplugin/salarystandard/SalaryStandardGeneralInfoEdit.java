/*
 * Handles the general-info page of a salary standard: it hides the "hiddenap" area on every bind
 * and shows it only for one exact change of the "generalenname" field. A successful save started
 * with an "isToPage" option variable has its result message turned off. Save results are handled
 * here only; every other operation goes to the base class.
 */
package kd.swc.hcdm.formplugin.salarystandard;

import java.util.EventObject;

import kd.bos.dataentity.RefObject;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;

public class SalaryStandardGeneralInfoEdit extends AbstractSalaryStandardEdit {

    private static final String AP_HIDDEN = "hiddenap";

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);

        // Runs on each bind, so the area starts hidden whatever state it was left in.
        this.getView().setVisible(Boolean.FALSE, AP_HIDDEN);

    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {

        String key = args.getOperateKey();
        switch (key) {
            case "save":
                // Save is not passed to the base class; only the message handling below runs for
                // it.
                saveIsShowMessage(args);
                break;
            default:
                super.afterDoOperation(args);
                break;
        }
    }

    private void saveIsShowMessage(AfterDoOperationEventArgs args) {
        OperationResult operationResult = args.getOperationResult();
        // The source is cast to FormOperate with no type check, so this path relies on the
        // operation coming from a form operate.
        FormOperate source = (FormOperate)args.getSource();
        // 带 isToPage 参数保存成功时，不显示提示信息
        if (operationResult != null && operationResult.isSuccess()
            && source.getOption().tryGetVariableValue("isToPage", new RefObject<>())) {
            operationResult.setShowMessage(false);
        }
    }

    /**
     * Supplies a fixed value of 1 to the base class whenever it asks for this page's index.
     */
    @Override
    protected int getIndex() {
        return 1;
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String name = e.getProperty().getName();
        switch (name) {
            case "generalenname":
                showHiddenTab(e.getChangeSet()[0]);
                break;
            default:
                break;
        }
    }

    private void showHiddenTab(ChangeData changeData) {
        Object newValue = changeData.getNewValue();
        Object oldValue = changeData.getOldValue();

        // 仅当值由 qwer 改为 df 时显示隐藏区域
        if ("qwer".equals(oldValue)) {
            if ("df".equals(newValue)) {
                this.getView().setVisible(Boolean.TRUE, AP_HIDDEN);
            } else {
                this.getView().setVisible(Boolean.FALSE, AP_HIDDEN);
            }
        } else {
            this.getView().setVisible(Boolean.FALSE, AP_HIDDEN);
        }
    }

    /**
     * Left empty, so this page adds no integrity check before operations.
     */
    @Override
    protected void veriDataIntegrityInCurrentPage(BeforeDoOperationEventArgs args) {}

    /**
     * Left empty, so the base class's page setup has nothing extra for this page.
     */
    @Override
    protected void initPage() {}

}
