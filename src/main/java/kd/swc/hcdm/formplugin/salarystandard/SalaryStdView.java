/*
 * Drives the detail view of a salary standard. After data binding it fills the display fields
 * (currency unit, item summaries, grade and rank counts), shows the SALARYCOUNT-only areas and
 * opens the setting grid. Before the design-edit operation it refuses when another user holds the
 * modify lock or when the stored status is not editable. After that operation succeeds it opens
 * the design editor, whose close callback refreshes this view. The "new" operation is replaced by
 * opening the same editor, status-changing operations refresh on success, and closing the page
 * clears its grade and rank settings cache.
 */
package kd.swc.hcdm.formplugin.salarystandard;

import java.io.IOException;
import java.util.EventObject;
import java.util.Map;

import kd.bos.base.BaseShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.operate.MutexHelper;
import kd.bos.mutex.DataMutex;
import kd.bos.orm.query.QFilter;
import kd.swc.hcdm.business.ContrastGridViewHelper;
import kd.swc.hcdm.business.EntityConverter;
import kd.swc.hcdm.business.GradeRankHelper;
import kd.swc.hcdm.business.SalaryStandardCacheHelper;
import kd.swc.hcdm.business.SalaryStdItemHelper;
import kd.swc.hcdm.business.salarystandard.StdShowFormHelper;
import kd.swc.hcdm.business.vo.salarystandard.SalaryStandardEntryEntityVO;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStandardEntryData;
import kd.swc.hcdm.common.enums.SalaryRankLabelEnum;
import kd.swc.hcdm.common.enums.SalaryStandardTypeEnum;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * 详情页面
 */
public class SalaryStdView extends SalaryStandardBaseEdit {

    /**
     * Action id shared by the close callback set in openDesginEdit and the check in
     * closedCallBack, so closing the design editor reloads this view; both places must use the
     * same value.
     */
    private static final String CALLBACKID_EDIT_CLOSE_CALL_VIEW = "editCloseCallView";
    /**
     * Resource project name passed to every ResManager.loadKDString call in this class.
     */
    private static final String SWC_HCDM_FORMPLUGIN = "swc-hcdm-formplugin";
    /**
     * Panel key that afterBindData shows only for SALARYCOUNT standards.
     */
    private static final String FLEXPANE_SALARYCOUNT = "flexpane_salarycount";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Without this registration, click would never receive events from these two buttons.
        this.addClickListeners("setsalarygrade", "setsalaryrank");
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String operateKey = args.getOperateKey();
        switch (operateKey) {
            // The "donothing_" handlers run after the framework has executed the operation;
            // toDesign and standardCompare check the operation result themselves before acting.
            case "donothing_todesignedit":
                this.toDesign(args);
                break;
            case "donothing_updatestdsetrow":
                this.invokeUpdateEntryEntityByPosition(args);
                break;
            case "donothing_updatestdsetform":
                this.invokeUpdateSettingForm(args);
                break;
            case "donothing_standardcompare":
                this.standardCompare(args);
                break;
            case "unsubmit":
            case "submit":
            case "audit":
            case "unaudit":
            case "enable":
            case "disable":
                // Only a successful status change reloads, so the displayed status and the toolbar
                // set in beforeBindData match the stored record.
                if (args.getOperationResult().isSuccess()) {
                    getView().invokeOperation("refresh");
                }
                break;
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        String key = formOperate.getOperateKey();
        switch (key) {
            case "donothing_todesignedit":
                this.beforeDesign(args);
                break;
            case "new":
                // The standard new operation is cancelled and the design editor is opened instead
                // with 0 as the primary key.
                args.setCancel(true);
                this.openDesginEdit(0);
                break;
            default:
                break;
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent e) {
        super.closedCallBack(e);
        String actionId = e.getActionId();
        switch (actionId) {
            case CALLBACKID_EDIT_CLOSE_CALL_VIEW:
                // Reloads after the design editor closes, so edits saved there are shown here.
                getView().invokeOperation("refresh");
                break;
            default:
                break;
        }
    }

    private void beforeDesign(BeforeDoOperationEventArgs args) {
        // The lock check runs first; a held lock cancels and returns before any status query is
        // made.
        long id = getModel().getDataEntity().getLong("id");
        String mutexUserId = getMutexUserId(id);
        if (SWCStringUtils.isNotEmpty(mutexUserId)) {
            this.showDataMutexNotification(mutexUserId);
            args.setCancel(true);
            return;
        }
        // 再检查状态
        this.beforeDesignCheckStatus(args, id);
    }

    private void beforeDesignCheckStatus(BeforeDoOperationEventArgs args, long id) {
        final String entityId = getView().getEntityId();
        // Entity ids containing "his" are checked against datastatus, all others against status;
        // SalaryStdViewToolbarPlugin splits on the same rule.
        if (entityId.contains("his")) {
            this.beforeDesignCheckStatusForHis(args, id);
        } else {
            this.beforeDesignCheckStatusForCurr(args, id);
        }
    }

    private void beforeDesignCheckStatusForHis(BeforeDoOperationEventArgs args, long id) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper(getView().getEntityId());
        // Reads the stored record rather than the form model, so a deletion or status change made
        // elsewhere after this page opened is still caught.
        DynamicObject dyj = helper.queryOriginalOne("datastatus", id);
        if (dyj == null) {
            args.setCancel(true);
            getView().showErrorNotification(
                    ResManager.loadKDString("数据已经不存在，可能已经被删除。", "SalaryStdView_6", SWC_HCDM_FORMPLUGIN, new Object[0]));
            return;
        }
        String status = dyj.getString("datastatus");
        // Only "-5" lets the operation continue; any other value, including a missing one, cancels
        // it.
        if (!SWCStringUtils.equals("-5", status)) {
            args.setCancel(true);
            getView().showErrorNotification(
                    ResManager.loadKDString("只有待确认的数据才允许修改。", "SalaryStdView_7", SWC_HCDM_FORMPLUGIN, new Object[0]));
        }
    }

    private void beforeDesignCheckStatusForCurr(BeforeDoOperationEventArgs args, long id) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper(getView().getEntityId());
        DynamicObject dyj = helper.queryOriginalOne("status", id);
        if (dyj == null) {
            args.setCancel(true);
            getView().showErrorNotification(
                    ResManager.loadKDString("数据已经不存在，可能已经被删除。", "SalaryStdView_6", SWC_HCDM_FORMPLUGIN, new Object[0]));
            return;
        }
        String status = dyj.getString("status");
        // Only "A" lets the operation continue; any other value, including a missing one, cancels
        // it.
        if (!SWCStringUtils.equals("A", status)) {
            args.setCancel(true);
            getView().showErrorNotification(
                    ResManager.loadKDString("只有暂存的数据才允许修改。", "SalaryStdView_5", SWC_HCDM_FORMPLUGIN, new Object[0]));
        }
    }

    /**
     * 标准对比功能
     */
    private void standardCompare(AfterDoOperationEventArgs args) {
        OperationResult operationResult = args.getOperationResult();
        // Opens the comparison form only after a successful operation, passing this page id, the
        // record's primary key and the entity id.
        if (operationResult != null && operationResult.isSuccess()) {
            Object pkId = getModel().getDataEntity().getPkValue();
            BaseShowParameter standardCompareForm = ContrastGridViewHelper.getStandardCompareForm(getView().getPageId(), pkId,
                    getView().getEntityId());
            getView().showForm(standardCompareForm);
        }
    }

    //显示数据正在被编辑
    private void showDataMutexNotification(String lockUserid) {
        // userName is null when the lock holder has no bos_user row; the generic message without a
        // name is then shown.
        String userName = this.getUserNameById(lockUserid);
        String errorMsg;
        if (SWCStringUtils.isEmpty(userName)) {
            errorMsg = ResManager.loadKDString("有用户正在编辑此数据，仅允许查看，不允许修改", "", SWC_HCDM_FORMPLUGIN, new Object[0]);
            getView().showErrorNotification(errorMsg);
            return;
        }
        // The %s placeholder is replaced by the lock holder's name.
        String format = ResManager.loadKDString("%s正在编辑此数据，仅允许查看，不允许修改", "", SWC_HCDM_FORMPLUGIN, new Object[0]);
        errorMsg = String.format(format, userName);
        getView().showErrorNotification(errorMsg);
    }

    private String getUserNameById(String userid) {
        // When the lock belongs to the current user, the name comes from the request context and
        // no query is made.
        String loginId = RequestContext.get().getUserId();
        // 如果加锁用户为当前登录用户
        if (SWCStringUtils.equals(loginId, userid)) {
            return RequestContext.get().getUserName();
        }
        // 如果加锁用户为其他用户
        SWCDataServiceHelper helper = new SWCDataServiceHelper("bos_user");
        QFilter[] filters = {new QFilter("id", "=", userid)};
        // Looks up the single bos_user row with this id; null is returned when there is no match.
        DynamicObject lockUser = helper.queryOne("name", filters);
        if (null != lockUser) {
            return lockUser.getString("name");
        }
        return null;
    }

    /**
     * 获取编辑时数据锁定用户
     */
    private String getMutexUserId(long id) {
        // Locks are looked up in the "modify" group of hcdm_salarystandard, keyed by the record id
        // as a string; the "userid" entry of the lock info names the holder.
        String groupId = MutexHelper.getMutexGroupId("hcdm_salarystandard", "modify");
        try (DataMutex dataMutex = DataMutex.create()) {
            Map<String, String> mutex = dataMutex.getLockInfo(String.valueOf(id), groupId, "hcdm_salarystandard");
            if (null != mutex && !mutex.isEmpty()) {
                return mutex.get("userid");
            }
        } catch (IOException e) {
            // 关闭锁失败时视为无锁定用户
        }
        // Null means both "no lock found" and "closing the mutex failed", so in either case
        // beforeDesign goes on to the status check.
        return null;
    }

    private void toDesign(AfterDoOperationEventArgs args) {
        OperationResult operationResult = args.getOperationResult();
        // The editor is opened only when the operation succeeded, so a cancel in beforeDesign also
        // stops this step.
        if (operationResult != null && operationResult.isSuccess()) {
            long pkId = getModel().getDataEntity().getLong("id");
            this.openDesginEdit(pkId);
        }
    }

    private void openDesginEdit(long pkId) {
        //  传入使用组织id
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        // The use-org id from the caller's custom parameters is stored in this page's cache under
        // "createOrg" and also passed to the editor.
        String useOrgID = (String) formShowParameter.getCustomParam("useorgId");
        // 缓存创建组织
        IPageCache pageCache = this.getPageCache();
        pageCache.put("createOrg", useOrgID);
        FormShowParameter showParameter = StdShowFormHelper.getDesginEditParameter(pkId, useOrgID, getView().getEntityId());
        // 传入boId和mvid
        showParameter.setCustomParam("boId", formShowParameter.getCustomParam("boId"));
        showParameter.setCustomParam("mvid", formShowParameter.getCustomParam("mvid"));
        // Ties the editor's close to closedCallBack through CALLBACKID_EDIT_CLOSE_CALL_VIEW.
        showParameter.setCloseCallBack(
                new CloseCallBack(this, CALLBACKID_EDIT_CLOSE_CALL_VIEW));
        this.getView().showForm(showParameter);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control = (Control) evt.getSource();
        String key = control.getKey();
        // Keys match the buttons registered in registerListener; any other control is ignored
        // here.
        switch (key) {
            case "setsalarygrade":
                showSetSalaryGradeForm();
                break;
            case "setsalaryrank":
                showSetSalaryRankForm();
                break;
            default:
                break;
        }
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // The record is converted once, and every display value below is derived from this single
        // snapshot.
        SalaryStandardEntryData entryData = EntityConverter.fetchEntityFromModel(getModel().getDataEntity(true));
        // 刷新币种
        String displayMoneyaryUnit = EntityConverter.generateMoneyaryUnitStr(entryData.getStdBaseEntity());
        getModel().setValue("monetarycurunit", displayMoneyaryUnit);
        String userRankItemStr = SalaryStdItemHelper.getUserRankItemStr(entryData.getItemEntities());
        String salaryCountItemStr = SalaryStdItemHelper.getUserSalaryCountItemStr(entryData.getItemEntities());
        String allSalaryItemStr = SalaryStdItemHelper.getAllSalaryItemStr(entryData.getItemEntities());
        // The grade count includes every grade, for example 3 grades gives "共3等" and 0 gives
        // "未设置".
        int gradeCount = entryData.getGradeEntities().size();
        // The rank count includes only ranks labelled STANDARD, but it is shown only when
        // checkUserSetRank is true; otherwise the label reads "未使用".
        int rankCount = GradeRankHelper.getRankByLabel(entryData.getRankEntities(), new SalaryRankLabelEnum[]{SalaryRankLabelEnum.STANDARD}).size();
        boolean isSetRank = GradeRankHelper.checkUserSetRank(entryData.getRankEntities());
        // 标准项目应用于信息
        getModel().setValue("contrastitem", allSalaryItemStr);
        // 薪档
        getModel().setValue("salaryrankitem", setItemVaule(userRankItemStr));
        getModel().setValue("salarycountitem", setItemVaule(salaryCountItemStr));
        // 设置薪等Label
        getModel().setValue("salarygradenum", gradeCount > 0 ? String.format(ResManager.loadKDString("共%d等", "SalaryStdView_4", SWC_HCDM_FORMPLUGIN, new Object[0]), gradeCount) : ResManager.loadKDString("未设置", "SalaryStdView_2", SWC_HCDM_FORMPLUGIN, new Object[0]));
        // 设置薪档Label
        getModel().setValue("salaryranknum", isSetRank ? String.format(ResManager.loadKDString("共%d档", "SalaryStdView_3", SWC_HCDM_FORMPLUGIN, new Object[0]), rankCount) : ResManager.loadKDString("未使用", "SalaryStdView_1", SWC_HCDM_FORMPLUGIN, new Object[0]));
        // 仅SALARYCOUNT类型的标准才展示对应区域和薪档项目
        getView().setVisible(entryData.getStdBaseEntity().getType() == SalaryStandardTypeEnum.SALARYCOUNT, new String[]{FLEXPANE_SALARYCOUNT});
        // Both the panel and the rank-item field depend on the same type test, so they are shown
        // or hidden together.
        getView().setVisible(entryData.getStdBaseEntity().getType() == SalaryStandardTypeEnum.SALARYCOUNT, new String[]{"salaryrankitem"});
        // The setting grid is opened only after the display fields are filled.
        this.openSalaryStandardSettingGrid();
        // Clears the changed flag so the values written above do not mark the record as modified.
        getModel().setDataChanged(false);
    }

    /**
     * An empty or null item string is returned unchanged; "A,B" becomes "应用于：A,B".
     */
    private String setItemVaule(String items) {
        String content = ResManager.loadKDString("应用于：%s", "SalaryStdView_0", SWC_HCDM_FORMPLUGIN, new Object[0]);
        if (SWCStringUtils.isNotEmpty(items)) {
            items = String.format(content, items);
        }
        return items;
    }

    /**
     * 显示设置薪等窗口
     */
    @Override
    protected void showSetSalaryGradeForm() {
        // Builds the grade VO from the current salarygrade entry rows and opens the setting form
        // with the "closecallback_actionid_setsalarygrade" callback id.
        String caption = ResManager.loadKDString("设置薪等", "SalaryStandardDesignEdit_4", SWC_HCDM_FORMPLUGIN, new Object[0]);
        CloseCallBack gradeBack = new CloseCallBack(this, "closecallback_actionid_setsalarygrade");
        SalaryStandardEntryEntityVO grades = EntityConverter.getSalaryGradeFromEnt(getModel().getEntryEntity("salarygrade"));
        FormShowParameter parameter = getSettingForm(caption, gradeBack, grades);
        getView().showForm(parameter);
    }

    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        // The cache is keyed by this page id, so only the cache of this view is cleared.
        super.beforeClosed(e);
        // 释放设置薪等/薪档页面的缓存信息
        SalaryStandardCacheHelper.clearCache(getView().getPageId());
    }

}
