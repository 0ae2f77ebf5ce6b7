/*
 * Base edit plugin for salary standard forms. It reads the contrastps, salarystditem,
 * salarystddata, salaryrank, salarygrade and displayset entry rows from the current model and
 * converts them through EntityConverter. It uses them to draw labels, fill header fields and open
 * child forms, either embedded in flex containers or as a modal dialog. Data is handed to child
 * pages through SalaryStandardCacheHelper, keyed by this page's id, which is also set as each
 * child's parent page id. Most openers therefore refresh that cache before calling showForm.
 * getChildStatus decides whether the cached data and the dialogs are marked editable.
 */
package kd.swc.hcdm.formplugin.salarystandard;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.service.IBaseDataService;
import kd.swc.hcdm.business.EntityConverter;
import kd.swc.hcdm.business.GradeRankHelper;
import kd.swc.hcdm.business.SalaryStandardCacheHelper;
import kd.swc.hcdm.business.SalaryStandardDrawLabelHelper;
import kd.swc.hcdm.business.SalaryStandardSerializationUtils;
import kd.swc.hcdm.business.SalaryStdItemHelper;
import kd.swc.hcdm.business.StdTabValSetHelper;
import kd.swc.hcdm.business.validator.bean.ValidateResult;
import kd.swc.hcdm.business.vo.salarystandard.SalaryStandardEntryEntityVO;
import kd.swc.hcdm.common.entity.salarystandard.ContrastPropEntity;
import kd.swc.hcdm.common.entity.salarystandard.DisplayParam;
import kd.swc.hcdm.common.entity.salarystandard.DisplayParamPropEntity;
import kd.swc.hcdm.common.entity.salarystandard.SalaryRankEntity;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStandardBaseEntity;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStandardEntryData;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStdDataEntity;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStdItemEntity;
import kd.swc.hcdm.common.entity.salarystandard.StdLabelBuildParam;
import kd.swc.hcdm.common.entity.salarystandard.ViewControlParam;
import kd.swc.hcdm.common.enums.SalaryItemLabelEnum;
import kd.swc.hcdm.common.enums.SalaryStandardTypeEnum;

/**
 * @className: SalaryStandardBaseEdit
 * @description: 薪酬标准编辑界面基类
 */
public class SalaryStandardBaseEdit extends AbstractBasePlugIn {
    protected static final Integer MILLISECOND_NOTIFICATION = 10000;

    protected static final String KEY_ICON_SPECIAL = "icon_special";
    protected static final String KEY_ICON_LIST = "icon_list";
    /**
     * Holds the same container key that openSalaryStandardSettingGrid and initSettingFormByFormId
     * pass as a literal.
     */
    protected static final String PROJECT_TAB_FLEX = "flexpanelap21";
    /**
     * Action ids given to the close callbacks of the rank and grade dialogs; a close handler
     * compares the returned action id against them to tell which dialog closed.
     */
    protected static final String CLOSECALLBACK_ACTIONID_SETSALARYRANK = "closecallback_actionid_setsalaryrank";
    protected static final String CLOSECALLBACK_ACTIONID_SETSALARYGRADE = "closecallback_actionid_setsalarygrade";
    protected static final String SWC_HCDM_FORMPLUGIN = "swc-hcdm-formplugin";


    /**
     * 获取全部的对照维度id集合
     * @return
     */
    protected List<Long> getAllContrastpsIds(){
        // No distinct step is applied, so a config id that appears on several rows is returned
        // once per row, in the order of the converted list.
        final List<ContrastPropEntity> cols = getContrastpsEntryList();
        final List<Long> colIds = cols.stream().map(ContrastPropEntity::getPropConfigId).collect(Collectors.toList());
        return colIds;
    }

    /**
     * 获取对照维度集合对象
     * @return
     */
    protected List<ContrastPropEntity> getContrastpsEntryList(){
        // Converts the current model rows, including unsaved edits, on every call; nothing is
        // memoised, so callers that loop should hold the result.
        return EntityConverter.dynamicObjToContrastPropEntity(getModel().getEntryEntity("contrastps"));
    }

    /**
     * 获取薪酬项集合对象
     * @return
     */
    protected List<SalaryStdItemEntity> getAllItemEntityList(){
        return EntityConverter.dynamicObjToSalaryStdItemEntity(getModel().getEntryEntity("salarystditem"),getModel().getDataEntity().getLong("id"));
    }

    /**
     * 获取薪酬数据集合对象
     * @return
     */
    protected List<SalaryStdDataEntity> getStandardDataEntityList(){
        return EntityConverter.dynamicObjToSalaryStdDataEntity(getModel().getEntryEntity("salarystddata"),getModel().getDataEntity().getLong("id"));
    }


    /**
     * 获取标准薪酬项
     * @return
     */
    protected List<SalaryStdItemEntity> getStandardItemEntityList(){
        // STANDARD.equals is called on the enum constant, so an item whose label is null is
        // dropped rather than causing an exception; only items labelled STANDARD remain.
        return getAllItemEntityList().stream().filter(f->SalaryItemLabelEnum.STANDARD.equals(f.getItemLabel())).collect(Collectors.toList());
    }

    /**
     * Returns the rank identity of the rank that GradeRankHelper picks as the minimum standard
     * rank, or 0 when it finds none, for example when the salaryrank entry is empty; callers must
     * read 0 as "no rank".
     */
    protected long getFirstRankId(){
        // 0L is passed as the owner id because only the rank identity is read from the result.
        final List<SalaryRankEntity> rankEntities = EntityConverter.dynamicObjToSalaryRankEntity(getModel().getEntryEntity("salaryrank"),0L);
        final SalaryRankEntity minStandardRank = GradeRankHelper.getMinStandardRank(rankEntities);
        if(null == minStandardRank){
            return 0;
        }
        return minStandardRank.getRankIdentity();
    }

    /**
     * 根据对象获取列表f7
     * @param billFormId
     * @param pkIds
     * @param filters
     * @param isCheckPerm
     * @return
     */
    protected ListShowParameter getBaseDataF7(String billFormId, final Object[] pkIds, List<QFilter> filters, boolean isCheckPerm) {

        // Collects only the organisation filter; caller filters and the enable/status filters are
        // already placed by getF7.
        final List<QFilter> qFilters = new ArrayList<>(3);
        final ListShowParameter showParameter = this.getF7(billFormId, pkIds, filters);
        // The list is opened without its own right check; when isCheckPerm is true, the
        // organisation-based base data filter added below restricts the rows instead.
        showParameter.setHasRight(false);
        final MainEntityType billEntityType = getModel().getDataEntityType();
        String mainOrgProp = billEntityType.getMainOrg();
        // The org filter is added only when all of these hold: the entity declares a main org
        // property, isCheckPerm is true, and that property holds an object with a primary key. For
        // example, with isCheckPerm false the result carries just the getF7 filters.
        if (StringUtils.isNotBlank(mainOrgProp) && isCheckPerm) {
            DynamicObject mainOrgObj =(DynamicObject) getModel().getValue(mainOrgProp);
            if (mainOrgObj!=null && mainOrgObj.getPkValue()!=null){
                // Direct cast of the primary key to long; this expects a Long key and throws
                // ClassCastException for any other key type.
                long orgID = (long) mainOrgObj.getPkValue();
                IBaseDataService baseDataService = getModel().getService(IBaseDataService.class);
                QFilter qFilter = baseDataService.getBaseDataFilter(billFormId, orgID);
                qFilters.add(qFilter);
            }
        }
        // Appends to the same filter list getF7 filled, so the final list is the caller filters,
        // then enable and status, then the org filter.
        final ListFilterParameter listFilterParameter = showParameter.getListFilterParameter();
        listFilterParameter.getQFilters().addAll(qFilters);
        showParameter.setListFilterParameter(listFilterParameter);
        return showParameter;
    }

    /**
     * Builds a multi-select list form with pkIds preselected. Whatever the caller passes, it
     * always adds enable = "1" and status = "C" to the filters.
     */
    protected ListShowParameter getF7(String billFormId, final Object[] pkIds, List<QFilter> filters){
        final ListShowParameter showParameter = ShowFormHelper.createShowListForm(billFormId, true);
        showParameter.setSelectedRows(pkIds);
        showParameter.setMultiSelect(true);
        final ListFilterParameter listFilterParameter = showParameter.getListFilterParameter();
        final List<QFilter> qFilters = listFilterParameter.getQFilters();
        // A null filters argument is allowed and simply contributes nothing.
        if (filters != null) {
            qFilters.addAll(filters);
        }
        qFilters.add(new QFilter("enable", "=", "1"));
        qFilters.add(new QFilter("status", "=", "C"));
        showParameter.setListFilterParameter(listFilterParameter);
        return showParameter;
    }

    /**
     * Embeds the contrast setting grid in contrastsetflex.
     */
    protected void openContrastSetGrid(){
        final FormShowParameter formShow = new FormShowParameter();
        final OpenStyle openStyle = new OpenStyle();
        openStyle.setTargetKey("contrastsetflex");
        openStyle.setShowType(ShowType.InContainer);
        formShow.setOpenStyle(openStyle);
        formShow.setFormId("hcdm_contrastsetgridview");
        formShow.setParentPageId(getView().getPageId());
        // The entry data is cached under this page's id before showForm, so it is already in place
        // when the child, whose parent page id is this page, is opened.
        final SalaryStandardEntryData entryData = EntityConverter.fetchEntityFromModel(getModel().getDataEntity(true));
        // The grade display style is always forced to 1 for this view, overriding whatever the
        // model produced.
        entryData.getDisplayParam().setDisplayGradeStyle(1);
        // canEdit becomes 0 when getChildStatus yields VIEW and 1 otherwise, so a submitted or
        // audited bill reaches the child as read-only.
        entryData.getViewControlParam().setCanEdit(OperationStatus.VIEW.equals(getChildStatus(getView().getFormShowParameter())) ? 0: 1);
        SalaryStandardCacheHelper.putEntryData(getView().getPageId(),entryData);
        getView().showForm(formShow);
    }

    /**
     * Same as openContrastSetGrid except for the container and form id; it refreshes the cache
     * before showing.
     */
    protected void openContrastQueryGrid(){
        final FormShowParameter formShow = new FormShowParameter();
        final OpenStyle openStyle = new OpenStyle();
        openStyle.setTargetKey("contrastgridflex");
        openStyle.setShowType(ShowType.InContainer);
        formShow.setOpenStyle(openStyle);
        formShow.setFormId("hcdm_contrastqueryview");
        formShow.setParentPageId(getView().getPageId());

        final SalaryStandardEntryData entryData = EntityConverter.fetchEntityFromModel(getModel().getDataEntity(true));
        entryData.getDisplayParam().setDisplayGradeStyle(1);
        entryData.getViewControlParam().setCanEdit(OperationStatus.VIEW.equals(getChildStatus(getView().getFormShowParameter())) ? 0: 1);
        SalaryStandardCacheHelper.putEntryData(getView().getPageId(),entryData);
        getView().showForm(formShow);
    }


    protected void drawContrastRelationLabel(){
        // Labels are rebuilt from the current contrastps rows and drawn into contrastpsflex.
        List<StdLabelBuildParam>labelParmList = SalaryStandardDrawLabelHelper.buildContrastpsLabelGenParm(getContrastpsEntryList());
        SalaryStandardDrawLabelHelper.drawLabel(getView(), "contrastpsflex", labelParmList);
    }

    protected void drawAllItemLabel(){
        // Only STANDARD items are passed, so items with other labels never get a label in
        // salaryitemflex.
        List<StdLabelBuildParam>labelParmList = SalaryStandardDrawLabelHelper.buildItemLabelGenParm(getStandardItemEntityList());
        SalaryStandardDrawLabelHelper.drawLabel(getView(), "salaryitemflex", labelParmList);
    }

    protected void setContrastItem(){
        // getDataEntity(true) is used so the entry collections are loaded before they are
        // converted.
        DynamicObject dataEntity = getModel().getDataEntity(true);
        List<SalaryStdItemEntity> salaryStdItemEntity = EntityConverter.dynamicObjToSalaryStdItemEntity(dataEntity.getDynamicObjectCollection("salarystditem"),dataEntity.getLong("id"));
        // When there are no salary items, contrastitem is left unchanged and keeps any earlier
        // text.
        if(!CollectionUtils.isEmpty(salaryStdItemEntity)){
            String allSalaryItemStr = SalaryStdItemHelper.getAllSalaryItemStr(salaryStdItemEntity);
            getModel().setValue("contrastitem", allSalaryItemStr);
        }
    }

    protected void drawRankItemLabel(){
        // Uses the same STANDARD item list as drawAllItemLabel; the helper decides which of those
        // items belong in the rank item panel.
        List<StdLabelBuildParam>labelParmList = SalaryStandardDrawLabelHelper.buildUseRankItemLabelGenParm(getStandardItemEntityList());
        SalaryStandardDrawLabelHelper.drawLabel(getView(), "salaryrankitemflex", labelParmList);
    }

    protected void drawSalaryCountItemLabel(){
        List<StdLabelBuildParam>labelParmList = SalaryStandardDrawLabelHelper.buildUseCountItemLabelGenParm(getStandardItemEntityList());
        SalaryStandardDrawLabelHelper.drawLabel(getView(), "salarycountitemflex", labelParmList);
    }

    /**
     * Reads a JSON DisplayParamPropEntity from the option variable
     * position_update_to_std_set_form. When it deserialises to null, the method returns before
     * touching the entry or the cache.
     */
    protected void invokeUpdateEntryEntityByPosition(AfterDoOperationEventArgs args){

        final FormOperate formOperate = (FormOperate)args.getSource();
        final OperateOption option = formOperate.getOption();
        final String variableValue = option.getVariableValue("position_update_to_std_set_form");
        final DisplayParamPropEntity propEntity = SalaryStandardSerializationUtils.fromJsonString(variableValue, DisplayParamPropEntity.class);
        if (null == propEntity){
            return;
        }
        // The displayset row is updated first, so the entry data fetched next already contains the
        // new position value when it is cached.
        updateEntryEntityByPosition(propEntity.getPropertyName(), propEntity.getPropertyValue());
        final SalaryStandardEntryData entryData = EntityConverter.fetchEntityFromModel(getModel().getDataEntity(true));
        entryData.getViewControlParam().setCanEdit(OperationStatus.VIEW.equals(getChildStatus(getView().getFormShowParameter())) ? 0: 1);
        SalaryStandardCacheHelper.putEntryData(getView().getPageId(),entryData);
    }

    /**
     * Deserialises the DisplayParam from display_param_to_std_set_form and writes it into
     * displayset rows before caching. Unlike the other cache writers, it installs a fresh
     * ViewControlParam instead of changing the existing one, so only canEdit is set on it.
     */
    protected void invokeUpdateSettingForm(AfterDoOperationEventArgs args){
        final FormOperate formOperate = (FormOperate)args.getSource();
        final OperateOption option = formOperate.getOption();
        final String variableValue = option.getVariableValue("display_param_to_std_set_form");
        final DisplayParam displayParam = SalaryStandardSerializationUtils.fromJsonString(variableValue, DisplayParam.class);
        // Rows must be created before fetchEntityFromModel below, otherwise the cached data would
        // miss the new display settings.
        initEntityInfo(displayParam);
        final SalaryStandardEntryData entryData = EntityConverter.fetchEntityFromModel(getModel().getDataEntity(true));
        entryData.getDisplayParam().setDisplayGradeStyle(1);
        final ViewControlParam viewControlParam =new ViewControlParam();
        viewControlParam.setCanEdit(OperationStatus.VIEW.equals(getChildStatus(getView().getFormShowParameter())) ? 0: 1);
        entryData.buildViewControlParam(viewControlParam);
        SalaryStandardCacheHelper.putEntryData(getView().getPageId(), entryData);
    }

    protected void initEntityInfo(DisplayParam displayParam){
        // Turns the display parameters into a TableValueSetter, which batchCreateNewEntryRow then
        // uses to fill the displayset entry.
        TableValueSetter setter = StdTabValSetHelper.getDisplayParamTableValueSetter(displayParam,"temp");
        // The cast is needed because batchCreateNewEntryRow is called on AbstractFormDataModel; a
        // model of another type would throw ClassCastException.
        AbstractFormDataModel model = (AbstractFormDataModel) this.getModel();
        model.batchCreateNewEntryRow("displayset", setter);
        // The entry grid is refreshed explicitly so the client shows the rows created above.
        this.getView().updateView("displayset");
    }

    protected void setMonetaryCurUnit(){
        // Converts the header to an entity and stores the formatted unit text in monetarycurunit;
        // nothing in this method clears it.
        final SalaryStandardBaseEntity stdEntity = EntityConverter.dynamicObjToSalaryStdEntity(this.getModel().getDataEntity());
        String displayMoneyaryUnit = EntityConverter.generateMoneyaryUnitStr(stdEntity);
        this.getModel().setValue("monetarycurunit", displayMoneyaryUnit);
    }

    /**
     * Hides a control and its companion whose key is the same name with "_lab" appended; for
     * example, "salaryitem" hides both "salaryitem" and "salaryitem_lab".
     */
    protected void hiddenAreaWithLab(String areaName){
        this.getView().setVisible(false,areaName);
        this.getView().setVisible(false,areaName + "_lab");
    }

    /**
     * Sets displaypropertyvalue on the first displayset row whose displayproperty equals position.
     * The break leaves any later rows with the same property untouched; with no match nothing
     * changes, but the grid is still refreshed.
     */
    protected void updateEntryEntityByPosition(String position, int newValue){
        final DynamicObjectCollection entryEntity = getModel().getEntryEntity("displayset");
        for (final DynamicObject object : entryEntity) {
            if (StringUtils.equals(position, object.getString("displayproperty"))) {
                object.set("displaypropertyvalue", newValue);
                break;
            }
        }
        getView().updateView("displayset");
    }

    /**
     * Caches the converted model as is. Unlike cacheEntryData, it does not set canEdit, so the
     * cached flag is whatever the converter produced.
     */
    protected void updateCache(){
        SalaryStandardCacheHelper.putEntryData(getView().getPageId(), EntityConverter.fetchEntityFromModel(getModel().getDataEntity(true)));
    }

    protected void openSalaryStandardSettingGrid(){
        final FormShowParameter formShow = new FormShowParameter();
        final OpenStyle openStyle = new OpenStyle();
        openStyle.setTargetKey("flexpanelap21");
        openStyle.setShowType(ShowType.InContainer);
        formShow.setOpenStyle(openStyle);
        formShow.setFormId("hcdm_standardsettingform");
        formShow.setParentPageId(getView().getPageId());
        // Caching happens before showForm so the child finds the data under its parent page id
        // when it opens.
        cacheEntryData();
        getView().showForm(formShow);
        // The child's page id is stored in this page's cache under its form id, so later code can
        // locate the embedded setting form. It is read after showForm, once the form has been
        // shown.
        getPageCache().put("hcdm_standardsettingform", formShow.getPageId());
    }

    protected void cacheEntryData(){
        final SalaryStandardEntryData entryData = EntityConverter.fetchEntityFromModel(getModel().getDataEntity(true));
        entryData.getViewControlParam().setCanEdit(OperationStatus.VIEW.equals(getChildStatus(getView().getFormShowParameter())) ? 0: 1);
        SalaryStandardCacheHelper.putEntryData(getView().getPageId(), entryData);
    }

    /**
     * Shows one notification per message. Only FatalError uses the error style; every other level
     * falls back to the tip style. An empty error list shows nothing.
     */
    protected void showErrorResult(ValidateResult result){
        final ErrorLevel level = result.getLevel();
        final List<String> errorList = result.getErrorList();
        for (String errorMsg : errorList){
            if(level.equals(ErrorLevel.FatalError)){
                getView().showErrorNotification(errorMsg);
            }else {
                getView().showTipNotification(errorMsg);
            }
        }
    }

    protected void showSetSalaryRankForm(){
        String caption = ResManager.loadKDString("设置薪档", "SalaryStandardDesignEdit_3", SWC_HCDM_FORMPLUGIN, new Object[0]);
        CloseCallBack rankBack = new CloseCallBack(this, CLOSECALLBACK_ACTIONID_SETSALARYRANK);
        final DynamicObjectCollection rankObjs = getModel().getEntryEntity("salaryrank");
        // The standard type code from the header type field is converted to the enum and passed to
        // the converter along with the current salaryrank rows.
        final SalaryStandardTypeEnum typeEnum = SalaryStandardTypeEnum.getFromCode((String)getModel().getValue("type"));
        final SalaryStandardEntryEntityVO ranks = EntityConverter.getSalaryRankFromEnt(rankObjs, typeEnum);
        // The dialog receives the rank VO as JSON in its custom param "data"; on close, the
        // callback returns CLOSECALLBACK_ACTIONID_SETSALARYRANK to this plugin.
        FormShowParameter parameter = this.getSettingForm(caption, rankBack, ranks);
        getView().showForm(parameter);
    }

    protected void showSetSalaryGradeForm(){
        String caption = ResManager.loadKDString("设置薪等", "SalaryStandardDesignEdit_4", SWC_HCDM_FORMPLUGIN, new Object[0]);
        CloseCallBack gradeBack = new CloseCallBack(this, CLOSECALLBACK_ACTIONID_SETSALARYGRADE);
        // Unlike the rank dialog, the grade data is built from the salarygrade rows alone, with no
        // standard type.
        final SalaryStandardEntryEntityVO grades = EntityConverter.getSalaryGradeFromEnt(getModel().getEntryEntity("salarygrade"));
        FormShowParameter parameter = this.getSettingForm(caption, gradeBack, grades);
        getView().showForm(parameter);
    }

    /**
     * Shared by the rank and grade dialogs. It opens hcdm_standerdnamedes modally, with its status
     * taken from getChildStatus, so it opens read-only whenever the parent counts as view. The
     * data is serialised to JSON under the custom param key "data".
     */
    protected FormShowParameter getSettingForm(String caption, CloseCallBack closeCallBack, final SalaryStandardEntryEntityVO data){
        String formId = "hcdm_standerdnamedes";
        final FormShowParameter parameter = new FormShowParameter();
        parameter.setCaption(caption);
        parameter.setCloseCallBack(closeCallBack);
        parameter.setFormId(formId);
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.setStatus(getChildStatus(getView().getFormShowParameter()));
        parameter.setCustomParam("data", SalaryStandardSerializationUtils.toJsonString(data));
        return parameter;
    }

    /**
     * 名称查看子窗口为查看态
     * @param formShowParameter
     * @return
     */
    protected OperationStatus getChildStatus(FormShowParameter formShowParameter){
        // Only a BaseShowParameter carries a bill status. For any other parameter type, its own
        // status is returned unchanged.
        if (formShowParameter instanceof BaseShowParameter) {
            final BaseShowParameter baseParameter = (BaseShowParameter)formShowParameter;
            final OperationStatus status = baseParameter.getStatus();
            final BillOperationStatus billStatus = baseParameter.getBillStatus();
            // Any one of the three conditions forces VIEW; for example, a parameter whose status
            // is EDIT but whose bill status is AUDIT still yields VIEW.
            if (OperationStatus.VIEW.equals(status) || BillOperationStatus.SUBMIT.equals(billStatus)
                    || BillOperationStatus.AUDIT.equals(billStatus)) {
                return OperationStatus.VIEW;
            }
        }
        return formShowParameter.getStatus();
    }

    /**
     * Embeds hcdm_salarystdgridview in flexpanelap21 of this form's parent page rather than this
     * page. The child's page id is stored under that parent page id so the grid page can be found
     * from the parent.
     */
    protected void initSettingFormByFormId(){
        final FormShowParameter formShow = new FormShowParameter();
        final OpenStyle openStyle = formShow.getOpenStyle();
        openStyle.setTargetKey("flexpanelap21");
        openStyle.setShowType(ShowType.InContainer);
        formShow.setFormId("hcdm_salarystdgridview");
        formShow.setParentPageId(getView().getFormShowParameter().getParentPageId());
        getView().showForm(formShow);
        SalaryStandardCacheHelper.putStdGridPageId(getView().getFormShowParameter().getParentPageId(), formShow.getPageId());
    }

    /**
     * Embeds the chart form in contrastgridflex without refreshing the cache, so it sees whatever
     * entry data was last cached for this page.
     */
    protected void openGraphPage(){
        final FormShowParameter formShow = new FormShowParameter();
        final OpenStyle openStyle = new OpenStyle();
        openStyle.setTargetKey("contrastgridflex");
        openStyle.setShowType(ShowType.InContainer);
        formShow.setOpenStyle(openStyle);
        formShow.setFormId("hcdm_salarycountchar");
        formShow.setParentPageId(getView().getPageId());
        getView().showForm(formShow);
    }

    /**
     * Opens hcdm_contrastqueryview without caching, unlike openContrastQueryGrid. The caller must
     * already have cached current entry data, for example through cacheEntryData or updateCache.
     */
    protected void openGridQueryPage(){
        final FormShowParameter formShow = new FormShowParameter();
        final OpenStyle openStyle = new OpenStyle();
        openStyle.setTargetKey("contrastgridflex");
        openStyle.setShowType(ShowType.InContainer);
        formShow.setOpenStyle(openStyle);
        formShow.setFormId("hcdm_contrastqueryview");
        formShow.setParentPageId(getView().getPageId());
        getView().showForm(formShow);
    }

    /**
     * Same container and form id as openGridQueryPage, with no cache refresh; the same
     * precondition on cached data applies.
     */
    protected void openContrastGridQueryView(){
        final FormShowParameter formShow = new FormShowParameter();
        final OpenStyle openStyle = new OpenStyle();
        openStyle.setTargetKey("contrastgridflex");
        openStyle.setShowType(ShowType.InContainer);
        formShow.setOpenStyle(openStyle);
        formShow.setFormId("hcdm_contrastqueryview");
        formShow.setParentPageId(getView().getPageId());
        getView().showForm(formShow);
    }
}
