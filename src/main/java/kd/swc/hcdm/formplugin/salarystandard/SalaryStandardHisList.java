/*
 * Handles the history list of salary standards. When an existing record is opened, the bill form
 * is redirected to "hcdm_salarystdviewhis" in view mode. After the "donothing_standardcompare"
 * operation succeeds, a comparison form for "hcdm_salarystandardhis" is shown.
 */
package kd.swc.hcdm.formplugin.salarystandard;

import java.util.List;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.swc.hcdm.business.ContrastGridViewHelper;

public class SalaryStandardHisList extends AbstractListPlugin {

    @Override
    public void beforeShowBill(BeforeShowBillFormEvent event) {
        showStandardStdView(event);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        String operateKey = args.getOperateKey();
        switch (operateKey) {
            case "donothing_standardcompare":
                standardCompare(args);
                break;
            default:
                break;
        }
    }

    /**
     * Show parameters for a new record pass through untouched; any other status is redirected to
     * the history view form and forced into view mode.
     */
    private void showStandardStdView(BeforeShowBillFormEvent event) {
        BillShowParameter showParameter = event.getParameter();
        OperationStatus operStatus = showParameter.getStatus();
        if (OperationStatus.ADDNEW.equals(operStatus)) {
            return;
        }
        showParameter.setFormId("hcdm_salarystdviewhis");
        showParameter.setStatus(OperationStatus.VIEW);
        Object pkId = showParameter.getPkId();
        // The page id joins the list's page id with the primary key, so list page "p1" and key 100
        // give "p1100", one id per record.
        showParameter.setPageId(getView().getPageId() + pkId);
    }

    /**
     * 对比标准
     * 
     * @param args
     */
    private void standardCompare(AfterDoOperationEventArgs args) {
        OperationResult operationResult = args.getOperationResult();
        if (operationResult != null && operationResult.isSuccess()) {
            List<Object> successPkIds = operationResult.getSuccessPkIds();
            // Only the first successful primary key is compared, even if several records were
            // selected.
            Object pkid = successPkIds.get(0);
            BaseShowParameter standardCompareForm = ContrastGridViewHelper.getStandardCompareForm(getView().getPageId(),
                pkid, "hcdm_salarystandardhis");
            getView().showForm(standardCompareForm);
        }

    }

}
