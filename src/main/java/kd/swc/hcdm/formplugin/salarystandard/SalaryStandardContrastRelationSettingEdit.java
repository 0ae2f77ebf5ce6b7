/*
 * Drives the tab of the salary standard editor where contrast properties are chosen and each
 * contrast row's values, including salary grade and rank, are filled in. Form events (operations,
 * property changes, message-box and closed-form callbacks) are dispatched by key to private
 * handlers. These handlers edit the model's "contrastps" and "contrastdata" entries and then
 * refresh the view. Chosen property ids pass through the "tempcontrastps" field so they survive a
 * delete confirmation. Grid data is read from a page-scoped cache, and the cached entry data is
 * rebuilt after each write so it matches the model. Before save or submit, validator trees check
 * the contrast data, and failures are split into blocking errors and warnings the user may accept.
 */
package kd.swc.hcdm.formplugin.salarystandard;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.swc.hcdm.business.ContrastDataHelper;
import kd.swc.hcdm.business.EntityConverter;
import kd.swc.hcdm.business.GradeRankHelper;
import kd.swc.hcdm.business.SalaryStandardCacheHelper;
import kd.swc.hcdm.business.SalaryStandardContrastRelationSettingHelper;
import kd.swc.hcdm.business.SalaryStandardPageInteractionHelper;
import kd.swc.hcdm.business.SalaryStandardSerializationUtils;
import kd.swc.hcdm.business.salarystandard.StdValidatorHelper;
import kd.swc.hcdm.business.validator.ValidatorAdapter;
import kd.swc.hcdm.business.validator.bean.ValidateContext;
import kd.swc.hcdm.business.validator.bean.ValidateResult;
import kd.swc.hcdm.business.validator.bean.ValidatorTree;
import kd.swc.hcdm.common.entity.salarystandard.ContrastDataEntity;
import kd.swc.hcdm.common.entity.salarystandard.ContrastDataOutbound;
import kd.swc.hcdm.common.entity.salarystandard.ContrastPropEntity;
import kd.swc.hcdm.common.entity.salarystandard.GradeRankValueOutbound;
import kd.swc.hcdm.common.entity.salarystandard.SalaryGradeEntity;
import kd.swc.hcdm.common.entity.salarystandard.SalaryRankEntity;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStandardEntryData;
import kd.swc.hcdm.common.enums.ContrastPropLabelEnum;
import kd.swc.hcdm.common.enums.SalaryRankLabelEnum;
import kd.swc.hsbp.business.servicehelper.SWCShowFormServiceHelper;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * 薪酬标准编辑-设置对照关系 标签页
 *
 */
public class SalaryStandardContrastRelationSettingEdit extends AbstractSalaryStandardEdit {

    /**
     * 删除对照属性 确认框callBackId
     */
    private static final String CONFIRM_CALLBACKID_ISDELETE_CONTRASTPS = "confirm_callbackid_isdeleteContrastps";
    /**
     * 打开对照属性选择界面的 回调标识
     */
    private static final String CLOSECALLBACK_ACTIONID_OBJECTTYPEF7 = "closecallback_actionid_objecttypef7";

    /**
     * 设置薪等/薪档页面的回调标识
     */
    private static final String CALBACKID_STDGRADERANKFORM = "calbackid_stdgraderankform";

    /**
     * 提交时，未设置对照关系 回调标识
     */
    private static final String CALLBACKID_NONECONTRASTDATA = "calbackid_nonecontrastdata";

    /**
     * 职位族常量
     */
    private static final String JOBSCM_FIELD_KEY = "jobscm";

    /**
     * 职位族辅助录入常量
     */
    private static final String JOBSCM_FLEX_KEY = "jobscmflex";

    @Override
    public void confirmCallBack(MessageBoxClosedEvent event) {
        super.confirmCallBack(event);
        String callBackId = event.getCallBackId();
        // Only the delete-confirmation box opened by confirmToSetContrastps is handled here; any
        // other callback id falls through, after the base class has already seen the event.
        switch (callBackId) {
            case CONFIRM_CALLBACKID_ISDELETE_CONTRASTPS:
                setContrastpsAfterConfirm(event);
                break;
            default:
                break;
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String propertyName = e.getProperty().getName();
        // A change to the job family field rebuilds the contrast setting grid so that it shows the
        // values for the newly chosen family.
        switch (propertyName) {
            case JOBSCM_FIELD_KEY: {
                // 展示职位族对应的对照属性数据
                openContrastSetGrid();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String operateKey = args.getOperateKey();
        // These operation keys only carry the user's intent; the real work runs after the
        // operation, in the matching handler.
        switch (operateKey) {
            case "donothing_addcontrastps": {
                // 打开对照属性选择F7
                openContrastpsF7();
            }
            break;
            case "donothing_rcvcontsetgrid": {
                // 保存，更新小表格的属性
                updateContrastpsDataEnt();
            }
            break;
            case "donothing_show_setgraderank": {
                openSetGradeRankForm(args);
            }
            break;
            case "donothing_rcvallcontsetgrid": {
                updateAllContrastpsDataEnt();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent event) {
        String actionId = event.getActionId();

        // Each action id matches the CloseCallBack that opened the child form: the property F7,
        // the grade/rank form, or the submit confirmation built in showErrorResults.
        switch (actionId) {
            case CLOSECALLBACK_ACTIONID_OBJECTTYPEF7: {
                // 对照属性F7选择返回处理
                confirmToSetContrastps(event);
            }
            break;
            case CALBACKID_STDGRADERANKFORM: {
                // 设置薪等/薪档页面的回调处理
                setGradeRankToContrastps(event);
            }
            break;
            case CALLBACKID_NONECONTRASTDATA: {
                // 提交确认框返回处理
                confirmIsContinue(event);
            }
            break;
            default:
                break;
        }
    }

    /**
     * 设置薪等/薪档页面
     *
     * @param args 操作参数
     */
    private void openSetGradeRankForm(AfterDoOperationEventArgs args) {
        // Builds the payload for the modal grade/rank form of one contrast row from the current
        // model: grades, standard-labelled ranks, and that row's existing grade and rank contrast
        // data.
        IDataModel model = this.getModel();

        DynamicObject standDyna = model.getDataEntity(true);
        Long salaryStandardId = standDyna.getLong("id");
        List<SalaryGradeEntity> gradeEntities = EntityConverter
                .dynamicObjToSalaryGradeEntity(
                        standDyna.getDynamicObjectCollection("salarygrade"),
                        salaryStandardId);
        List<SalaryRankEntity> rankEntities = EntityConverter
                .dynamicObjToSalaryRankEntity(
                        standDyna.getDynamicObjectCollection("salaryrank"),
                        salaryStandardId);
        // 只需要标准职级
        rankEntities = GradeRankHelper.getRankByLabel(rankEntities,
                new SalaryRankLabelEnum[]{SalaryRankLabelEnum.STANDARD});

        List<ContrastDataEntity> contrastDataEntities = EntityConverter
                .dynamicObjToContrastDataEntity(
                        standDyna.getDynamicObjectCollection("contrastdata"));

        FormOperate formOperate = (FormOperate) args.getSource();
        OperateOption option = formOperate.getOption();
        Map<String, String> variables = option.getVariables();
        // The row index comes from the operation option variable "graderankrowindex" and defaults
        // to 0 when the variable is missing or empty; a non-numeric value makes parseInt throw
        // before the form opens.
        int rowIndex = 0;
        String rowIndexStr = variables.get("graderankrowindex");
        if (SWCStringUtils.isNotEmpty(rowIndexStr)) {
            rowIndex = Integer.parseInt(rowIndexStr);
        }

        // 过滤当前行的薪等/薪档对照数据
        contrastDataEntities = ContrastDataHelper
                .getByRowIndex(contrastDataEntities, Collections.singletonList(rowIndex));
        contrastDataEntities = ContrastDataHelper
                .getContrastDataByLabel(contrastDataEntities,
                        new ContrastPropLabelEnum[]{ContrastPropLabelEnum.RANK, ContrastPropLabelEnum.GRADE});

        // 属性值
        Map<Long, SalaryGradeEntity> gradeEntityMap = GradeRankHelper.groupByGradeIdentity(gradeEntities);
        // 只需要标准职级
        Map<Long, SalaryRankEntity> rankEntityMap = GradeRankHelper
                .groupByRankIdentity(
                        GradeRankHelper.getRankByLabel(rankEntities,
                                new SalaryRankLabelEnum[]{SalaryRankLabelEnum.STANDARD}));
        // The grade and rank maps are keyed by identity and used to turn the filtered contrast
        // data into the values of one row.
        GradeRankValueOutbound bound = GradeRankHelper
                .getGradeRankValueOutboundOfOneRow(gradeEntityMap, rankEntityMap,
                        contrastDataEntities);
        // 需要加上 rowIndex 标识
        bound.setRowIndex(rowIndex);

        FormShowParameter form = new FormShowParameter();
        form.setFormId("hcdm_stdgraderankform");
        form.getOpenStyle().setShowType(ShowType.Modal);
        // The child page id is derived from this view's page id, which ties the grade/rank grid
        // page to this editor page.
        form.setPageId(GradeRankHelper.getGradeRankGridPageId(this.getView().getPageId()));
        form.setCloseCallBack(new CloseCallBack(this, CALBACKID_STDGRADERANKFORM));
        form.setCustomParam("setGradeRankBound",
                SalaryStandardSerializationUtils.toJsonString(bound));

        this.getView().showForm(form);
    }

    /**
     * 确认是否删除：呈现的是直接覆盖
     *
     * @param event 事件
     */
    private void setContrastpsAfterConfirm(MessageBoxClosedEvent event) {
        MessageBoxResult result = event.getResult();
        // Both Yes and OK count as consent, since the box is shown with OKCancel options. On any
        // other result the existing properties stay unchanged.
        if (MessageBoxResult.Yes.equals(result) || MessageBoxResult.OK.equals(result)) {
            // 直接覆盖
            // 原有属性id
            List<Long> oldIds = getAllContrastpsIds();
            // The ids saved by confirmToSetContrastps before the box was shown are read back here.
            // Their primary keys are extracted through a MulBasedataProp and cast to Long.
            DynamicObjectCollection tempContrastps = (DynamicObjectCollection) getModel()
                    .getValue("tempcontrastps");
            MulBasedataProp prop = new MulBasedataProp();
            List<Object> cols = prop.getRefBasedataPkValues(tempContrastps);
            List<Long> newIds = new ArrayList<>(cols.size());
            cols.forEach(id -> newIds.add((Long) id));

            doUpdateContrastps(newIds, oldIds);
        }
        // The staging field is cleared whether or not the user confirmed, so an old selection
        // cannot be applied later by mistake.
        getModel().setValue("tempcontrastps", null);
    }

    /**
     * 设置薪等/薪档页面的回调处理
     *
     * @param event 事件
     */
    private void setGradeRankToContrastps(ClosedCallBackEvent event) {
        Object returnData = event.getReturnData();

        // Any other return value, such as null when the form is closed without returning data,
        // leaves the model unchanged.
        if (returnData instanceof GradeRankValueOutbound) {
            AbstractFormDataModel model = (AbstractFormDataModel) getModel();
            // 生成数据
            DynamicObject dyna = model.getDataEntity(true);
            List<SalaryGradeEntity> gradeEntities = EntityConverter
                    .dynamicObjToSalaryGradeEntity(
                            dyna.getDynamicObjectCollection("salarygrade"),
                            dyna.getLong("id"));
            List<SalaryRankEntity> rankEntities = EntityConverter
                    .dynamicObjToSalaryRankEntity(
                            dyna.getDynamicObjectCollection("salaryrank"),
                            dyna.getLong("id"));
            DynamicObjectCollection contrastDataEnt = dyna
                    .getDynamicObjectCollection("contrastdata");
            GradeRankValueOutbound bound = (GradeRankValueOutbound) returnData;
            // 区分rowIndex
            int rowIndex = bound.getRowIndex();
            // The row's existing grade and rank contrast data is removed before the new data is
            // inserted. The row is therefore replaced, not appended to, and a second confirm of
            // the same row does not leave duplicate cells.
            GradeRankHelper
                    .deleteSpecialContrastDataByRowIndex(contrastDataEnt,
                            Collections.singletonList(rowIndex));
            // Whether salary ranks are in use is passed to the helper with the grade and rank
            // lists. The helper uses it, together with the outbound values, to build the row's
            // contrast entities.
            Boolean isUseRank = (Boolean) model.getValue("isusesalaryrank");

            List<ContrastDataEntity> contrastDataEntities = GradeRankHelper
                    .getContrastDataEntitiesFromGradeRankOutbound(
                            bound, gradeEntities, rankEntities, isUseRank);

            // 插入当前行的对照数据
            SalaryStandardPageInteractionHelper
                    .insertContrastpsDataEnt(model, contrastDataEntities);
            // 更新对照关系表格
            getView().updateView("contrastdata");

            // 重新构造
            openContrastSetGrid();
        }
    }

    /**
     * 对照属性F7选择后的回调处理
     *
     * @param event 打开的事件
     */
    private void confirmToSetContrastps(ClosedCallBackEvent event) {
        Object returnData = event.getReturnData();
        // Only a row-selection result is processed; closing the F7 without a selection does
        // nothing.
        if (returnData instanceof ListSelectedRowCollection) {
            String confirmMsg = ResManager
                    .loadKDString("删除后，对应属性列及所填充的属性值将同步删除，确认继续？",
                            "SalaryStandardContrastRelationSettingEdit_2",
                            "swc-hcdm-formplugin", new Object[]{});
            // 原有属性id
            List<Long> oldIds = getAllContrastpsIds();
            List<Long> newIds = getReturnDataIds((ListSelectedRowCollection) returnData);
            // 把这个记录起来
            getModel().setValue("tempcontrastps", newIds.toArray());
            // 如果新的内容，包含原来所有的内容，那就说明是，增量，否则就是部分删除，原有有一些内容删掉，此时就要提示
            if (newIds.containsAll(oldIds)) {

                doUpdateContrastps(newIds, oldIds);

            } else {
                getView()
                        .showConfirm(confirmMsg, MessageBoxOptions.OKCancel,
                                new ConfirmCallBackListener(
                                        CONFIRM_CALLBACKID_ISDELETE_CONTRASTPS));
            }
        }
    }

    /**
     * 执行更新对照属性实体
     *
     * @param newIds 选中的对照属性Id，来自F7
     * @param oldIds 原有的对照属性id
     */
    private void doUpdateContrastps(List<Long> newIds, List<Long> oldIds) {
        // 增加的属性id
        List<Long> addIds = Lists.newArrayListWithExpectedSize(10);
        // delIds starts as a copy of oldIds, so the caller's list is not changed. Example: old
        // [1,2,3] and new [2,3,4] give delIds [1] and addIds [4]. A new id that is not among the
        // old ones is added once for each time it appears in newIds.
        List<Long> delIds = new ArrayList<>(oldIds);
        for (Long newId : newIds) {
            if (delIds.contains(newId)) {
                // 新增和原有数据相同的就移除，原有数据剩下的就是删除的了
                delIds.remove(newId);
            } else {
                addIds.add(newId);
            }
        }
        // The steps run in order: first the entries, then the relation label, then the job family
        // field, and last the grid. Each later step reads the property list that
        // updateContrastpsToEnt just wrote.
        this.updateContrastpsToEnt(addIds, delIds);
        this.drawContrastRelationLabel();
        // 检测是否包含职位族，并设置职位族辅录是否可以见
        this.updateJobscm();
        // 重新构造对照设置表格
        this.openContrastSetGrid();
    }

    /**
     * 更新职位族辅助录入
     */
    private void updateJobscm() {
        List<ContrastPropEntity> contrastpsEntryList = getContrastpsEntryList();
        boolean hasJobscm = false;
        // The scan stops at the first property whose object type is "hbss_jobfamily"; only whether
        // such a property exists matters here.
        for (ContrastPropEntity propEntity : contrastpsEntryList) {
            String category = propEntity.getPropConfigEntity().getObjectTypeIId();
            if (SWCStringUtils.equals("hbss_jobfamily", category)) {
                hasJobscm = true;
                break;
            }
        }

        if (hasJobscm) {
            this.getView().setVisible(Boolean.TRUE, JOBSCM_FLEX_KEY);
            // 默认取第一条数据
            DynamicObject[] jobscmInfos = SalaryStandardContrastRelationSettingHelper.queryJobscmInfos();
            DynamicObject dynamicObject = this.getModel().getDataEntity();
            dynamicObject.set(JOBSCM_FIELD_KEY, jobscmInfos == null || jobscmInfos.length <= 0 ?
                    null : jobscmInfos[0]);
            this.getView().updateView(JOBSCM_FIELD_KEY);
        } else {
            // Without a job family property the entry area is hidden and the field is cleared, so
            // no stale family stays in the model.
            this.getView().setVisible(Boolean.FALSE, JOBSCM_FLEX_KEY);
            this.getModel().setValue(JOBSCM_FIELD_KEY, null);
        }
    }

    /**
     * 更新对照关系实体
     *
     * @param addIds 新增的属性Id
     * @param delIds 删除的属性Id
     */
    private void updateContrastpsToEnt(List<Long> addIds, List<Long> delIds) {
        String entryEntityName = "contrastps";
        AbstractFormDataModel model = (AbstractFormDataModel) getModel();

        // Deletions run before additions, and each runs only when its list is not empty. The entry
        // indexes are then renumbered, so the row order stays continuous whichever rows were
        // removed.
        if (!delIds.isEmpty()) {
            SalaryStandardPageInteractionHelper.deleteContrastpsEnt(model, delIds);
        }
        if (!addIds.isEmpty()) {
            SalaryStandardPageInteractionHelper.batchAddNewdeleteContrastpsEnt(model, addIds);
        }

        SalaryStandardPageInteractionHelper.resetContrastpsIndex(getModel().getDataEntity(true)
                .getDynamicObjectCollection(entryEntityName));
        // Both entries are refreshed because removing a property also removes its values from
        // "contrastdata".
        getView().updateView(entryEntityName);
        // 更新对照关系表格
        getView().updateView("contrastdata");
    }

    /**
     * 选择实体
     *
     */
    private void openContrastpsF7() {
        List<Long> allContrastpsIds = getAllContrastpsIds();
        // The current property ids are passed to the F7 as already selected, so the returned
        // selection is the full new set, not just the additions.
        if (allContrastpsIds != null) {
            // 已选属性
            Object[] pkIds = allContrastpsIds.toArray();
            ListShowParameter f7 = getF7("hcdm_contrastpropconf", pkIds, null);
            f7.setCloseCallBack(new CloseCallBack(this, CLOSECALLBACK_ACTIONID_OBJECTTYPEF7));
            getView().showForm(f7);
        }
    }

    /**
     * 根据小表格更新属性值
     */
    private void updateContrastpsDataEnt() {
        AbstractFormDataModel model = (AbstractFormDataModel) getModel();
        String pageId = this.getView().getPageId();
        // Reads the small grid's data, which is cached under this page id, and writes it into the
        // model's "contrastdata" entry.
        ContrastDataOutbound conBound = SalaryStandardCacheHelper
                .getLittleContrastSetGridData(pageId);

        SalaryStandardPageInteractionHelper.updateContrastpsDataEnt(model, conBound);
        // 更新对照关系表格
        getView().updateView("contrastdata");

        // The cached entry data is rebuilt from the model just written, so later reads of the
        // cache see the same contrast data. When nothing is cached under this page id, the step is
        // skipped.
        SalaryStandardEntryData entryData = SalaryStandardCacheHelper.getEntryData(pageId);
        if (entryData != null) {
            List<ContrastDataEntity> contrastDataEntities = EntityConverter
                    .dynamicObjToContrastDataEntity(
                            model.getDataEntity(true)
                                    .getDynamicObjectCollection("contrastdata"));
            entryData.buildContrastData(contrastDataEntities);
            SalaryStandardCacheHelper.putEntryData(pageId, entryData);
        }
    }

    /**
     * 完全根据大表格获取最新数据，生成对照属性值
     */
    private void updateAllContrastpsDataEnt() {
        AbstractFormDataModel model = (AbstractFormDataModel) getModel();
        String pageId = this.getView().getPageId();
        // Same flow as updateContrastpsDataEnt, except that the cached data of the whole grid
        // replaces the model's contrast values, not just the small grid's part.
        ContrastDataOutbound conBound = SalaryStandardCacheHelper
                .getAllContrastSetGridData(pageId);

        SalaryStandardPageInteractionHelper.updateAllContrastpsDataEnt(model, conBound);
        // 更新对照关系表格
        getView().updateView("contrastdata");

        SalaryStandardEntryData entryData = SalaryStandardCacheHelper.getEntryData(pageId);
        if (entryData != null) {
            List<ContrastDataEntity> contrastDataEntities = EntityConverter
                    .dynamicObjToContrastDataEntity(
                            model.getDataEntity(true)
                                    .getDynamicObjectCollection("contrastdata"));
            entryData.buildContrastData(contrastDataEntities);
            SalaryStandardCacheHelper.putEntryData(pageId, entryData);
        }
    }

    @Override
    protected int getIndex() {
        // Fixed value 3 returned to the base class for this tab.
        return 3;
    }

    @Override
    protected void initPage() {
        // 绘制 对照关系
        drawContrastRelationLabel();
        // 检测是否包含职位族，并设置职位族辅录是否可以见
        this.updateJobscm();
        // 重新构造对照设置表格
        this.openContrastSetGrid();
    }

    @Override
    protected void doBeforeSave(BeforeDoOperationEventArgs args) {
        // The model is converted to entry data and checked against the required-only validator
        // tree for contrast data. Results go to showErrorResults, which may cancel the save.
        DynamicObject setParam = getModel().getDataEntity(true);
        SalaryStandardEntryData entryData = EntityConverter.fetchEntityFromModel(setParam);
        ValidateContext<SalaryStandardEntryData> validateContext = new ValidateContext<>(entryData);

        // 校验对照关系
        ValidatorTree tree = StdValidatorHelper.getMustValidatorTreeForContrast(validateContext);
        ValidatorAdapter adapter = ValidatorAdapter.build(validateContext, tree);
        adapter.validate();
        List<ValidateResult> results = adapter.getValidateContext().getResults();

        showErrorResults(results, args);
    }

    @Override
    protected void veriDataIntegrityInCurrentPage(BeforeDoOperationEventArgs args) {
        // This uses the full contrast validator tree rather than the required-only tree used in
        // doBeforeSave, so it can also report fields left blank as warnings.
        DynamicObject setParam = getModel().getDataEntity(true);
        SalaryStandardEntryData entryData = EntityConverter.fetchEntityFromModel(setParam);
        ValidateContext<SalaryStandardEntryData> validateContext = new ValidateContext<>(entryData);

        // 校验对照关系
        ValidatorTree tree = StdValidatorHelper.getValidatorTreeForContrast(validateContext);
        ValidatorAdapter adapter = ValidatorAdapter.build(validateContext, tree);
        adapter.validate();
        List<ValidateResult> results = adapter.getValidateContext().getResults();

        showErrorResults(results, args);
    }

    /**
     * 根据提示结果进行不同弹窗提示
     *
     * @param results 校验结果
     * @param args    操作参数
     */
    private void showErrorResults(List<ValidateResult> results,
                                  BeforeDoOperationEventArgs args) {
        List<String> allWorningMsg = new ArrayList<>(10);
        for (ValidateResult result : results) {
            // Any failed result cancels the operation, whatever its level. FatalError messages are
            // shown at once, one notification each. Messages of every other level are collected so
            // the user can still choose to continue.
            if (!result.isSuccess()) {
                args.setCancel(true);
                ErrorLevel level = result.getLevel();
                if (ErrorLevel.FatalError.equals(level)) {
                    for (String msg : result.getErrorList()) {
                        this.getView().showErrorNotification(msg);
                    }
                } else {
                    // 当做警告，可以继续
                    allWorningMsg.addAll(result.getErrorList());
                }
            }
        }

        // Warnings are shown together in one confirmation form, and its closed callback goes to
        // confirmIsContinue. Fatal notifications and this form can both appear for the same
        // operation.
        if (!allWorningMsg.isEmpty()) {
            // 设置对照关系——存在未填写内容，确认是否继续？
            FormShowParameter operationResultParameter = SWCShowFormServiceHelper.getOperationConfirmParameter(
                    new CloseCallBack(this, CALLBACKID_NONECONTRASTDATA),
                    ResManager.loadKDString("设置对照关系", "SalaryStandardContrastRelationSettingEdit_0", "swc-hcdm-formplugin", new Object[]{}),
                    ResManager.loadKDString("设置对照关系存在未填写内容，确认是否继续？", "SalaryStandardContrastRelationSettingEdit_1", "swc-hcdm-formplugin", new Object[]{}),
                    allWorningMsg);
            this.getView().showForm(operationResultParameter);
        }
    }
}
