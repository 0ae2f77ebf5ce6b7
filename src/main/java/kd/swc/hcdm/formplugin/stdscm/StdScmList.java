/*
 * List plugin for salary standard schemes. It lets the base list run as usual, but intercepts the
 * "copy" operation and hyperlink clicks on two columns. A click on a salary standard name or
 * coefficient table name reloads the clicked scheme through getStdscmData. It then opens the
 * linked list in a new tab with that item preselected and its number and name passed as a custom
 * parameter. The plugin also defaults the use-org filter to the current organization and fixes the
 * row order.
 */
package kd.swc.hcdm.formplugin.stdscm;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.service.IBaseDataService;
import kd.swc.hcdm.business.coefficient.CoefficientTabServiceHelper;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.business.servicehelper.SWCHisBaseDataHelper;
import kd.swc.hsbp.common.util.SWCBaseUtils;
import kd.swc.hsbp.common.util.SWCStringUtils;
import kd.swc.hsbp.formplugin.web.SWCDataBaseList;

public class StdScmList extends SWCDataBaseList {
    private static final Log logger = LogFactory.getLog(StdScmList.class);

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Adds a click listener for the "tblcopy" toolbar item on top of the listeners the base
        // list registers.
        this.addItemClickListeners("tblcopy");
    }


    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();

        ListSelectedRowCollection listSelectedData = args.getListSelectedData();

        // Only the "copy" operation is handled here; every other operation passes through after
        // the base class has run.
        if ("copy".equals(formOperate.getOperateKey())) {
            // 获取复制选中的行
            Object[] primaryKeyValues = listSelectedData.getPrimaryKeyValues();
            // With more than one row selected it returns early, and the operation continues
            // without any copy data being prepared.
            if (primaryKeyValues.length > 1) {
                return;
            }
            // The key is converted through its string form, so a key of 123 held as a number or as
            // "123" both become 123L.
            Long cnfId = Long.valueOf(String.valueOf(primaryKeyValues[0]));
            setCopyData(cnfId);
        }
    }


    private void setCopyData(Long enrollId) {

    }


    /**
     * Both handled columns cancel the default hyperlink behaviour and open their own page instead;
     * clicks on any other field keep the default behaviour.
     */
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        BillListHyperLinkClickEvent hyperLinkClickEvent = (BillListHyperLinkClickEvent)args.getHyperLinkClickEvent();
        ListSelectedRow currentRow = hyperLinkClickEvent.getCurrentRow();
        String fieldName = hyperLinkClickEvent.getFieldName();
        Object primaryKeyValue = currentRow.getPrimaryKeyValue();
        Object entryPrimaryKeyValue = currentRow.getEntryPrimaryKeyValue();
        String billFormId = ((ListView)this.getView()).getBillFormId();
        if (fieldName.equals("salarystandard_name")) {
            args.setCancel(true);
            // The full scheme is reloaded by its header key so that the entry rows and their
            // salary standard references are available.
            DynamicObject object = this.getStdscmData(primaryKeyValue, billFormId);
            if (!SWCBaseUtils.isEmpty(object)) {
                DynamicObjectCollection dys =
                        object.getDynamicObjectCollection("entryentity");
                if (dys != null && dys.size() > 0) {
                    for (DynamicObject dy : dys) {
                        // Entries are matched by comparing the clicked row's entry key with each
                        // entry id as strings, so an entry key 456L matches the entry whose id
                        // reads "456".
                        if (entryPrimaryKeyValue.toString()
                                .equals(dy.getString("id"))) {
                            DynamicObject salarystandardObject =
                                    dy.getDynamicObject("salarystandard");
                            Long pkId = salarystandardObject.getLong("id");
                            // Number and name go into "filterColumnParam" for the opened salary
                            // standard list.
                            Map<String, String> filterColumnParamMap = new HashMap(2);
                            String number = salarystandardObject.getString("number");
                            String name = salarystandardObject.getString("name");
                            filterColumnParamMap.put("number", number);
                            filterColumnParamMap.put("name", name);
                            this.openSalarystandard(pkId, filterColumnParamMap);
                        }
                    }
                }
            }
        } else if (fieldName.equals("coefficienttab_name")) {
            args.setCancel(true);
            DynamicObject object = this.getStdscmData(primaryKeyValue, billFormId);
            // The coefficient table is read from the scheme header, so the clicked entry key plays
            // no part in this branch.
            DynamicObject coefficientObject = object.getDynamicObject("coefficienttab");
            Map<String, String> filterColumnParamMap = new HashMap(2);
            String number = coefficientObject.getString("number");
            String name = coefficientObject.getString("name");
            filterColumnParamMap.put("number", number);
            filterColumnParamMap.put("name", name);
            this.opencoefficient(coefficientObject.getLong("id"), filterColumnParamMap);
        }
    }

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        // Only common filter columns are examined; a null list leaves the defaults untouched.
        List<FilterColumn> commonFilterColumnList = args.getFilterContainerInitEvent().getCommonFilterColumns();
        if (commonFilterColumnList != null) {
            for (FilterColumn listFilter : commonFilterColumnList) {
                CommonFilterColumn commFilter = (CommonFilterColumn) listFilter;
                String fieldName = commFilter.getFieldName();
                // 使用组织默认取当前组织
                if ("useorg.id".equals(fieldName)) {
                    // The "useorg.id" filter defaults to the organization of the current request,
                    // given as a string, e.g. org 100 becomes "100".
                    commFilter.setDefaultValues(new Object[]{String.valueOf(RequestContext.get().getOrgId())});
                }
            }
        }
    }

    @Override
    public void setFilter(SetFilterEvent setfilterevent){
        super.setFilter(setfilterevent);
        // Newest schemes come first because ids sort descending, while entries inside one scheme
        // keep their seq order ascending.
        setfilterevent.setOrderBy("id desc,entryentity.seq asc");
    }

    /**
     * Builds an id filter for the header key. When the page cache holds a "createOrg" value, it
     * parses that value to a long and combines it with the base-data filter for "hcdm_stdscm" in
     * that organization. It then queries one row through a helper bound to billFormId.
     */
    private DynamicObject getStdscmData(Object primaryKeyValue, String billFormId) {
        IBaseDataService baseDataService = this.getModel().getService(IBaseDataService.class);
        QFilter idFilter = new QFilter("id", "=", primaryKeyValue.toString());
        SWCDataServiceHelper helper = new SWCDataServiceHelper(billFormId);
        String createOrg = this.getPageCache().get("createOrg");
        if (SWCStringUtils.isNotEmpty(createOrg)) {
            long orgID = Long.parseLong(createOrg);
            QFilter qFilter = baseDataService.getBaseDataFilter("hcdm_stdscm", orgID);
            idFilter.and(qFilter);
        }

        // The selected fields always come from the "hcdm_stdscm" definition, independent of
        // billFormId.
        String selectFields = SWCHisBaseDataHelper.getSelectProperties("hcdm_stdscm");
        return helper.queryOne(selectFields, new QFilter[]{idFilter});
    }

    private void openSalarystandard(Long pkId, Map<String, String> filterColumnParamMap) {
        ListShowParameter salarystandard = new ListShowParameter();
        salarystandard.setBillFormId("hcdm_salarystandard");
        salarystandard.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        // A row is preselected only when an id is present; otherwise the list opens with no
        // selection but still receives the filter parameters.
        if (pkId != null) {
            salarystandard.setSelectedRow(pkId);
        }

        salarystandard.setCustomParam("filterColumnParam", filterColumnParamMap);
        this.getView().showForm(salarystandard);
    }

    private void opencoefficient(Long tableId, Map<String, String> filterColumnParamMap) {
        // The coefficient table's status is checked first. An empty message opens the table list
        // with the row preselected; any other message is shown as an error notification and
        // nothing is opened.
        String errMsg = CoefficientTabServiceHelper.getStatusErrorMsgByPkId(tableId.toString());
        if (SWCStringUtils.isEmpty(errMsg)) {
            ListShowParameter coefficienttab = new ListShowParameter();
            coefficienttab.setBillFormId("hcdm_coefficienttab");
            coefficienttab.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            coefficienttab.setSelectedRow(tableId);
            coefficienttab.setCustomParam("filterColumnParam", filterColumnParamMap);
            this.getView().showForm(coefficienttab);
        } else {
            this.getView().showErrorNotification(errMsg);
        }

    }
}
