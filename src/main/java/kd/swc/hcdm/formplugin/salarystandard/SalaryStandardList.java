/*
 * Handles the salary standard list. When an existing record is opened, the bill form is redirected
 * to "hcdm_salarystdview" in view mode, with a caption built from the entity's display name and
 * the record name. The page cache's "createOrg" value is passed along as "useorgId". After
 * "donothing_standardcompare" succeeds, a comparison form for "hcdm_salarystandard" is shown for
 * the first successful key. filterContainerInit pre-fills fast filters from a map passed by
 * whoever opened the list.
 */
package kd.swc.hcdm.formplugin.salarystandard;

import java.util.List;
import java.util.Map;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.filter.FilterColumn;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.swc.hcdm.business.ContrastGridViewHelper;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.util.SWCBaseUtils;

/**
 * 薪酬标准信息维护列表
 */
public class SalaryStandardList extends AbstractListPlugin {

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

    @Override
    public void beforeShowBill(BeforeShowBillFormEvent event) {
        showStandardStdView(event);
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
                pkid, "hcdm_salarystandard");
            getView().showForm(standardCompareForm);
        }
    }

    private void showStandardStdView(BeforeShowBillFormEvent event) {
        BillShowParameter showParameter = event.getParameter();
        OperationStatus operStatus = showParameter.getStatus();
        if (OperationStatus.ADDNEW.equals(operStatus)) {
            return;
        }
        // The entity type is read from the incoming form id before that id is overwritten, so the
        // caption uses the list entity's display name.
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(showParameter.getFormId());
        showParameter.setFormId("hcdm_salarystdview");
        showParameter.setStatus(OperationStatus.VIEW);
        SWCDataServiceHelper serviceHelper = new SWCDataServiceHelper("hcdm_salarystandard");
        Object pkId = showParameter.getPkId();
        // Only the "name" field of the selected record is loaded, because the caption needs
        // nothing else.
        DynamicObject billObj = serviceHelper.queryOne("name", pkId);
        // The caption joins display name and record name with a hyphen, so "Standard" and "Grade
        // A" give "Standard-Grade A".
        showParameter.setCaption(
            String.format("%s-%s", dataEntityType.getDisplayName().toString(), billObj.getString("name")));
        // The page id joins the list's page id with the primary key, so each record gets its own
        // view page id.
        showParameter.setPageId(getView().getPageId() + pkId);
        String useOrgID = getPageCache().get("createOrg");
        showParameter.setCustomParam("useorgId", useOrgID);
    }

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        Map<Object, Object> paramMap =
                (Map<Object, Object>) getView().getFormShowParameter().getCustomParam("filterColumnParam");
        if (SWCBaseUtils.isEmpty(paramMap)) {
            return;
        }
        List<FilterColumn> fastFilterColumns = args.getFastFilterColumns();
        for (FilterColumn filterColumn : fastFilterColumns) {
            if (paramMap.containsKey(filterColumn.getFieldName())) {
                filterColumn.setDefaultValue(String.valueOf(paramMap.get(filterColumn.getFieldName())));
            }
        }
    }
}
