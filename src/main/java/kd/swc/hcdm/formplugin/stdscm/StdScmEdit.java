/*
 * Edits a salary standard scheme that holds a coefficient table reference and an entry grid of
 * salary standards. A toolbar button opens a filtered list of standards, and the rows picked there
 * come back through the close callback and are appended to the grid. A label shows the chosen
 * table's latest coefficient number; it is refreshed before binding, when coefficienttab changes
 * and before most operations, and clicking it opens the table's coefficient list. Save, submit and
 * confirm change are refused while the grid is empty. After a successful compare operation, the
 * focused row's standard opens in a comparison form.
 */
package kd.swc.hcdm.formplugin.stdscm;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.base.BaseShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IEntryOperate;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.control.AbstractGrid;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.orm.query.QFilter;
import kd.swc.hcdm.business.ContrastGridViewHelper;
import kd.swc.hcdm.business.coefficient.CoeffShowFormHelper;
import kd.swc.hcdm.business.coefficient.CoefficientTabServiceHelper;
import kd.swc.hsbp.common.control.SWCLabelAp;
import kd.swc.hsbp.common.util.SWCBaseUtils;
import kd.swc.hsbp.common.util.SWCStringUtils;
import kd.swc.hsbp.formplugin.web.SWCDataBaseEdit;

/**
 * 薪酬标准方案-编辑插件
 */
public class StdScmEdit extends SWCDataBaseEdit implements BeforeF7SelectListener {

    /**
     * Action id that links the list opened by addsalarystandard to its handling in closedCallBack.
     */
    private static final String ADD_ITEM_RTN = "addItemReturn";

    @Override
    public void registerListener(EventObject evt)
    {
        super.registerListener(evt);
        // Toolbar item clicks are handled in itemClick.
        this.addItemClickListeners("advcontoolbarap"); // advcontoolbarap为控件名称
        BasedataEdit fieldEdit = this.getView().getControl("coefficienttab");
        // The F7 selection on coefficienttab is narrowed in beforeF7Select.
        fieldEdit.addBeforeF7SelectListener(this);

        Label label = this.getView().getControl("latestcoefnum");
        // The click handler is attached only when the form has the label.
        if (label != null) {
            label.addClickListener(this);
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate) args.getSource();
        String operateKey = operate.getOperateKey();

        // The label is refreshed before every operation except refresh, delete, donothing_delete
        // and close.
        if (!"refresh".equals(operateKey) && !"delete".equals(operateKey) && !"donothing_delete".equals(operateKey) && !"close".equals(operateKey)) {
            this.setLatestCoefnum();
        }

        // An empty standard grid cancels these operations and shows a tip.
        if (SWCStringUtils.equals(operateKey, "save") || SWCStringUtils.equals(operateKey, "submit") || SWCStringUtils.equals(operateKey, "donothing_confirmchange")) {
            DynamicObjectCollection stdEntryColl = this.getModel().getEntryEntity("entryentity");
            if (stdEntryColl.size() == 0) {
                this.getView().showTipNotification(ResManager.loadKDString("请选择薪酬标准表。", "StdscmEdit_0", "swc-hcdm-formplugin", new Object[0]));
                args.setCancel(true);
            }
        }

    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control)evt.getSource();
        // Only clicks on the label are handled, and a missing coefficient table does nothing.
        if (StringUtils.equals("latestcoefnum", source.getKey())) {
            DynamicObject coefficientObject = (DynamicObject)this.getModel().getValue("coefficienttab");
            if (!SWCBaseUtils.isEmpty(coefficientObject)) {
                String tableId = coefficientObject.getString("id");
                // An empty message from the status check means the coefficient list may be opened;
                // any other message is shown as an error instead.
                String errMsg = CoefficientTabServiceHelper.getStatusErrorMsgByPkId(tableId);
                if (SWCStringUtils.isEmpty(errMsg)) {
                    FormShowParameter coefficientList = CoeffShowFormHelper.getCoefficientList(tableId);
                    this.getView().showForm(coefficientList);
                } else {
                    this.getView().showErrorNotification(errMsg);
                }
            }
        }
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String clickedKey = evt.getItemKey();
        // Only addsalarystandard is handled here; other items are left to the base class.
        switch (clickedKey) {
            case "addsalarystandard":
                // Opens the salary standard list with the filters from salarystandardFilter; the
                // choices arrive in closedCallBack under ADD_ITEM_RTN.
                ListShowParameter showParam = ShowFormHelper.createShowListForm("hcdm_salarystandard", true);
                List<QFilter> qFilters = salarystandardFilter();
                showParam.setListFilterParameter(new ListFilterParameter(qFilters, null));
                showParam.setCloseCallBack(new CloseCallBack(this, ADD_ITEM_RTN));
                this.getView().showForm(showParam);
                break;
        }
    }

    /**
     * Builds the list filters: one id != filter per row already in the grid, so a standard cannot
     * be picked twice, plus enable = 1, status = C and org in the current org. Rows holding
     * standards 10 and 20 give five filters: id != 10, id != 20, enable, status and org.
     */
    private List<QFilter> salarystandardFilter() {
        IEntryOperate entryOperate = this.getModel();
        long orgID = RequestContext.get().getOrgId();
        DynamicObjectCollection collection = entryOperate.getEntryEntity("entryentity");
        List<QFilter> filters = new ArrayList<>();
        for (DynamicObject obj : collection) {
            DynamicObject itemObj = (DynamicObject) obj.get("salarystandard");
            QFilter idFilter = new QFilter("id", "!=", itemObj.getLong("id"));
            filters.add(idFilter);
        }
        filters.add(new QFilter("enable", "=", "1"));
        filters.add(new QFilter("status", "=", "C"));
        QFilter orgFilter = new QFilter("org", "in", orgID);
        filters.add(orgFilter);
        return filters;
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String callBackValue = closedCallBackEvent.getActionId();
        // Other action ids are ignored here.
        switch (callBackValue) {
            case ADD_ITEM_RTN:
                ListSelectedRowCollection rows = (ListSelectedRowCollection) closedCallBackEvent.getReturnData();
                newEntriesOperate(rows);
                break;
        }
    }

    private void newEntriesOperate(ListSelectedRowCollection rows) {
        // A cancelled or empty selection adds nothing.
        if (rows == null || rows.size() == 0) return;
        // Primary keys are cast to Long, so the list rows must carry Long keys.
        List<Long> fIds = rows.stream().map(x -> (Long) x.getPrimaryKeyValue()).collect(Collectors.toList());
        AbstractFormDataModel model = (AbstractFormDataModel) this.getModel();
        // Builds one new row per selected id, and each row sets only the salarystandard field.
        TableValueSetter values = new TableValueSetter();
        values.addField("salarystandard");
        for (Long fId : fIds) {
            values.addRow(new Object[]{fId});
        }
        // The rows are created between beginInit and endInit, then the grid is refreshed
        // explicitly so the client shows them.
        model.beginInit();
        model.batchCreateNewEntryRow("entryentity", values);
        model.endInit();
        this.getView().updateView("entryentity");
    }


    /**
     * Sets the label before data binding, so the form opens with the current number and style.
     */
    public void beforeBindData(EventObject e) {
        this.setLatestCoefnum();
    }

    public void propertyChanged(PropertyChangedArgs e) {
        String fieldKey = e.getProperty().getName();
        // The label is re-evaluated whenever the coefficient table changes.
        if (StringUtils.equals("coefficienttab", fieldKey)) {
            this.setLatestCoefnum();
        }

    }

    public void beforeF7Select(BeforeF7SelectEvent args) {
        String fieldKey = args.getProperty().getName();
        // Limits the coefficient table choices to the current org.
        if (StringUtils.equals(fieldKey, "coefficienttab")) {
            long orgID = RequestContext.get().getOrgId();
            QFilter orgFilter = new QFilter("org", "in", orgID);
            args.addCustomQFilter(orgFilter);
        }
    }

    /**
     * With a table chosen, the label shows its latestcoefnum in a fixed colour and is enabled so
     * the click works. Without one, it shows "-", is disabled and takes its style from
     * builderLabelApFor. The metadata update is skipped when that builder returns null, but the
     * text is always set.
     */
    private void setLatestCoefnum() {
        DynamicObject coefficientObject = (DynamicObject)this.getModel().getValue("coefficienttab");
        Label label = this.getView().getControl("latestcoefnum");
        String labelText = "-";
        LabelAp labelAp = null;
        if (coefficientObject != null) {
            int latestCoefnum = coefficientObject.getInt("latestcoefnum");
            labelAp = new SWCLabelAp.Builder("latestcoefnum").setForeColor("#0000ff").build();
            this.getView().setEnable(Boolean.TRUE, new String[]{"latestcoefnum"});
            labelText = String.valueOf(latestCoefnum);
        } else {
            labelAp = this.builderLabelApFor();
            this.getView().setEnable(Boolean.FALSE, new String[]{"latestcoefnum"});
        }

        if (labelAp != null) {
            this.getView().updateControlMetadata("latestcoefnum", labelAp.createControl());
        }

        label.setText(labelText);
    }

    /**
     * An entity id containing "his" picks the history rules, which read datastatus instead of
     * status.
     */
    private LabelAp builderLabelApFor() {
        String entityId = this.getView().getEntityId();
        return entityId.contains("his") ? this.builderLabelApForHis() : this.builderLabelApForCurr();
    }

    /**
     * Status A gets one colour, and B and C share another. An empty or other status returns null,
     * so setLatestCoefnum leaves the label metadata unchanged.
     */
    private LabelAp builderLabelApForCurr() {
        LabelAp labelAp = null;
        String status = (String)this.getModel().getValue("status");
        if (SWCStringUtils.isNotEmpty(status)) {
            switch (status) {
                case "A":
                    labelAp = new SWCLabelAp.Builder("latestcoefnum").setForeColor("#bbbbbb").build();
                    break;
                case "B":
                    labelAp = new SWCLabelAp.Builder("latestcoefnum").setForeColor("#333333").build();
                    break;
                case "C":
                    labelAp = new SWCLabelAp.Builder("latestcoefnum").setForeColor("#333333").build();
            }
        }

        return labelAp;
    }

    /**
     * History records get a default colour, except datastatus "-5", which gets the colour that
     * status A uses on the current entity.
     */
    private LabelAp builderLabelApForHis() {
        LabelAp labelAp = (new SWCLabelAp.Builder("latestcoefnum")).setForeColor("#333333").build();
        String status = (String)this.getModel().getValue("datastatus");
        if (SWCStringUtils.isNotEmpty(status)) {
            switch (status) {
                case "-5":
                    labelAp = (new SWCLabelAp.Builder("latestcoefnum")).setForeColor("#bbbbbb").build();
            }
        }

        return labelAp;
    }

    public void afterDoOperation(AfterDoOperationEventArgs args) {
        String operateKey = args.getOperateKey();
        // Only donothing_standardcompare has a follow-up action.
        switch (operateKey) {
            case "donothing_standardcompare":
                this.standardCompare(args);
                break;
            default:
                break;
        }

    }

    /**
     * Runs only after a successful result. It reads the focused row from the client's grid state,
     * takes that row's salary standard id and opens the compare form for hcdm_salarystandard,
     * keyed by this page id. With no focused row, or no standard on it, nothing opens.
     */
    private void standardCompare(AfterDoOperationEventArgs args) {
        OperationResult operationResult = args.getOperationResult();
        if (operationResult != null && operationResult.isSuccess()) {
            IClientViewProxy proxy = this.getView().getService(IClientViewProxy.class);
            AbstractGrid.GridState entryState = proxy.getEntryState("entryentity");
            int focusRow = entryState.getFocusRow();
            if (focusRow < 0) {
                return;
            }
            DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
            DynamicObject focusDyObj = entryEntity.get(focusRow);
            DynamicObject salarystandard = focusDyObj.getDynamicObject("salarystandard");
            if (salarystandard == null) {
                return;
            }
            Long salarystandardid = salarystandard.getLong("id");
            BaseShowParameter standardCompareForm = ContrastGridViewHelper.getStandardCompareForm(this.getView().getPageId(), salarystandardid, "hcdm_salarystandard");
            this.getView().showForm(standardCompareForm);
        }
    }
}
