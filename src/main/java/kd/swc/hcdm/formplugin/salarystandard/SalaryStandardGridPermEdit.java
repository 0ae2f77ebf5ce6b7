/*
 * Guards the export operation of a grid view by first running the export of the nearest salary
 * standard page above it. The parent chain is walked until a view with entity
 * hcdm_salarystandardhis or hcdm_salarystandard is found. If no such ancestor exists, this export
 * goes ahead without the check. If the ancestor's export fails, this export is cancelled.
 */
package kd.swc.hcdm.formplugin.salarystandard;

import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.IFormView;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * @Description 网格查看修改权限
 */
public class SalaryStandardGridPermEdit extends AbstractFormPlugin {

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate op = (FormOperate) args.getSource();
        String operateKey = op.getOperateKey();
        switch (operateKey) {
            case "donothing_export":
                checkExportPerm(args);
                break;
            default:
        }
    }


    /**
     * 校验权限并触发上级标准页面的导出操作
     */
    private void checkExportPerm(BeforeDoOperationEventArgs args) {
        IFormView view = this.getView();
        // 逐级向上查找标准页面
        IFormView parentView = view.getParentView();
        // The walk stops at the first matching ancestor, so a nearer standard page wins over a
        // farther one.
        while (parentView != null && !isStdView(parentView)) {
            parentView = parentView.getParentView();
        }
        // A null here means the chain ran out without a match.
        if (parentView == null || !isStdView(parentView)) {
            return;
        }
        // The result of the parent's own export decides whether this one may run.
        OperationResult result = parentView.invokeOperation("donothing_export");
        if (!result.isSuccess()) {
            args.setCancel(true);
            // The parent view's pending actions are sent along with this view's response after the
            // cancel.
            view.sendFormAction(parentView);
        }
    }

    /**
     * 判断页面是否为标准界面
     */
    private boolean isStdView(IFormView parentView) {
        if (parentView == null) {
            return false;
        }
        return "hcdm_salarystandardhis".equals(parentView.getEntityId()) || "hcdm_salarystandard".equals(parentView.getEntityId());
    }
}
