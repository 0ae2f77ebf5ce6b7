/*
 * Builds a dynamic entry grid for editing contrast relations from salary standard data cached
 * under the parent page id, and reports edits back to the parent view. getEntityType registers the
 * dynamic properties on a cloned entity type, loadCustomControlMetas and beforeBindData supply the
 * matching columns and runtime controls, createNewData fills the rows, and onGetControl creates
 * editors for keys starting with "dgdf". A change to a "dgdf" field is turned into contrast data,
 * cached for the parent page, and announced by having the parent run "donothing_rcvcontsetgrid".
 * Deleting or clearing rows sends the full remaining set through "donothing_rcvallcontsetgrid"
 * instead.
 */
package kd.swc.hcdm.formplugin.salarystandard;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.events.BizDataEventArgs;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.GetEntityTypeEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.form.control.EntryAp;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.swc.hcdm.business.ContrastDataHelper;
import kd.swc.hcdm.business.ContrastRelationSettingGridHelper;
import kd.swc.hcdm.business.FieldGenerator;
import kd.swc.hcdm.business.SalaryStandardCacheHelper;
import kd.swc.hcdm.common.constants.SalaryStandardConstants;
import kd.swc.hcdm.common.entity.salarystandard.BaseDynamicGridFieldIdGenerationParam;
import kd.swc.hcdm.common.entity.salarystandard.ContrastDataEntity;
import kd.swc.hcdm.common.entity.salarystandard.ContrastDataOutbound;
import kd.swc.hcdm.common.entity.salarystandard.ContrastPropEntity;
import kd.swc.hcdm.common.entity.salarystandard.DynamicCommonFieldIdGenerationParam;
import kd.swc.hcdm.common.entity.salarystandard.DynamicFieldIdGenerationParamForTabular;
import kd.swc.hcdm.common.entity.salarystandard.FieldEditGenerationParam;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStandardEntryData;
import kd.swc.hcdm.common.enums.SalaryStdGridDisplayTypeEnum;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * 对标设置表格视图
 */
public class ContrastSetGridView extends AbstractFormPlugin implements HyperLinkClickListener, BeforeF7SelectListener {

    @Override
    public void registerListener(EventObject e) {
        // Hyperlink clicks on entryentity cells are routed to hyperLinkClick, which handles the
        // lookup and grade_rank columns.
        super.registerListener(e);
        EntryGrid control = this.getControl("entryentity");
        control.addHyperClickListener(this);
    }

    @Override
    public void loadCustomControlMetas(LoadCustomControlMetasArgs e) {
        super.loadCustomControlMetas(e);
        // Without cached entry data for the parent page, no custom column metadata is added and
        // the grid keeps its static columns.
        SalaryStandardEntryData stdData = SalaryStandardCacheHelper.getEntryData(((FormShowParameter) e.getSource()).getParentPageId());
        if (stdData == null) {
            return;
        }
        // The EntryAp is built from this form's runtime entity metadata plus the standard's base
        // entity and contrast properties; only the "columns" part of the generated control is sent
        // as custom metadata for entryentity.
        EntityMetadata entityMetadata = (EntityMetadata) MetadataDao.readRuntimeMeta(MetadataDao.getIdByNumber("hcdm_contrastsetgridview", MetaCategory.Entity), MetaCategory.Entity);
        EntryAp entryAp =
                ContrastRelationSettingGridHelper.createEntryApForSettingForm(entityMetadata, stdData.getStdBaseEntity(), stdData.getContrastPropEntities());
        Map<String, Object> mapEntry = new HashMap<>();
        mapEntry.put("id", "entryentity");
        mapEntry.put("columns", entryAp.createControl().get("columns"));
        e.getItems().add(mapEntry);
    }

    @Override
    public void beforeBindData(EventObject e) {
        SalaryStandardEntryData stdData = SalaryStandardCacheHelper.getEntryData(getView().getFormShowParameter().getParentPageId());
        if (stdData == null) {
            return;
        }
        // Rebuilds the same EntryAp as loadCustomControlMetas, so the runtime controls added here
        // line up with the columns already sent for the grid.
        EntityMetadata entityMetadata = (EntityMetadata) MetadataDao.readRuntimeMeta(MetadataDao.getIdByNumber("hcdm_contrastsetgridview", MetaCategory.Entity), MetaCategory.Entity);
        EntryAp entryAp =
                ContrastRelationSettingGridHelper.createEntryApForSettingForm(entityMetadata, stdData.getStdBaseEntity(), stdData.getContrastPropEntities());
        EntryGrid entryGrid = getView().getControl("entryentity");
        List<Control> controlList = ((Container) entryAp.buildRuntimeControl()).getItems();
        for (Control fieldEdit : controlList) {
            // TextEdit controls are skipped; every other control gets this view and is appended to
            // the grid's items.
            if (fieldEdit instanceof TextEdit) {
                continue;
            }
            fieldEdit.setView(this.getView());
            entryGrid.getItems().add(fieldEdit);
        }
    }

    @Override
    public void onGetControl(OnGetControlArgs e) {
        super.onGetControl(e);
        String key = e.getKey();
        // Keys starting with "dgdf" are dynamic fields absent from static metadata. The field type
        // is parsed from the key, and the result is cast to BasedataEdit so this view can supply
        // F7 parameters; a field type yielding another editor class would throw ClassCastException
        // here.
        if (key.startsWith("dgdf")) {
            BaseDynamicGridFieldIdGenerationParam generationParam = BaseDynamicGridFieldIdGenerationParam.parseFrom(key);
            FieldEdit fieldEdit = FieldGenerator.invokeCreateFieldEdit(new FieldEditGenerationParam(key, "entryentity", this.getView()),
                    generationParam.getFieldType());
            ((BasedataEdit) fieldEdit).addBeforeF7SelectListener(this);
            e.setControl(fieldEdit);
        }
    }

    /**
     * Replaces the default new data with an entity of the model's type, whose entryentity rows are
     * filled from the cached grades, ranks, contrast properties, contrast data and base entity.
     */
    public void createNewData(BizDataEventArgs e) {
        SalaryStandardEntryData stdData = SalaryStandardCacheHelper.getEntryData(this.getView().getFormShowParameter().getParentPageId());
        if (stdData == null) {
            return;
        }
        DynamicObject dataEntity = new DynamicObject(this.getModel().getDataEntityType());
        DynamicObjectCollection rows = dataEntity.getDynamicObjectCollection("entryentity");
        ContrastRelationSettingGridHelper.setFormDataForSettingForm(rows, stdData.getGradeEntities(), stdData.getRankEntities(), stdData.getContrastPropEntities(),
                stdData.getContrastDataEntities(), stdData.getStdBaseEntity());
        e.setDataEntity(dataEntity);
    }

    public void getEntityType(GetEntityTypeEventArgs e) {
        // Dynamic properties are registered on a clone, which then becomes this view's entity
        // type; a failed clone is rethrown as KDBizException.
        MainEntityType oldMainType = e.getOriginalEntityType(), newMainType = null;
        try {
            newMainType = (MainEntityType) oldMainType.clone();
        } catch (CloneNotSupportedException cloneException) {
            throw new KDBizException(cloneException.getMessage());
        }
        // With no parent view or no cached data, setNewEntityType is never called and the original
        // entity type stays in use.
        if (this.getView().getParentView() == null) {
            return;
        }
        SalaryStandardEntryData stdData = SalaryStandardCacheHelper.getEntryData(this.getView().getFormShowParameter().getParentPageId());
        if (stdData == null) {
            return;
        }
        ContrastRelationSettingGridHelper.registerPropertyForSettingForm(stdData.getStdBaseEntity(), stdData.getContrastPropEntities(),
                (EntryType) newMainType.getAllEntities().get("entryentity"));
        e.setNewEntityType(newMainType);
    }

    public void propertyChanged(PropertyChangedArgs e) {
        IDataEntityProperty property = e.getProperty();
        String name = property.getName();
        // All changes in one event are gathered into a single outbound object; its rowindex and
        // contrast property config id are overwritten on each change, so they end up holding the
        // last change's values.
        if (name.startsWith("dgdf")) {
            DynamicFieldIdGenerationParamForTabular generationParam = DynamicFieldIdGenerationParamForTabular.parseFrom(name);
            ContrastDataOutbound outbound = new ContrastDataOutbound();
            DynamicObjectCollection rows = this.getModel().getEntryEntity("entryentity");
            for (ChangeData changeData : e.getChangeSet()) {
                String rowindexKey = new DynamicCommonFieldIdGenerationParam("dgff", "rowindex").generateKey();
                DynamicObject row = rows.get(changeData.getRowIndex());
                // A row past the first position whose rowindex is 0 counts as newly added and gets
                // the second-to-last row's rowindex plus one. Example: rows with rowindex 1, 2, 3
                // and a new fourth row at position 3 holding 0 give rows.size() 4, rows.get(2) is
                // 3, so the new row gets 4. A first row holding 0 keeps it.
                if ((row.getInt(rowindexKey) == 0) && (changeData.getRowIndex() > 0)) {
                    this.getModel().setValue(rowindexKey, rows.get(Math.max(rows.size() - 2, 0)).getInt(rowindexKey) + 1, changeData.getRowIndex());
                }
                // Read after the possible assignment above, so a newly numbered row contributes
                // its new rowindex to the contrast data.
                int rowindex = row.getInt(rowindexKey);

                // The new multi-basedata value of the changed cell is converted into contrast data
                // entries tagged with this row's rowindex and the identity id parsed from the
                // field name.
                List<ContrastDataEntity> contrastDataEntities = ContrastRelationSettingGridHelper.fetchContrastDataEntityFromMulBaseData(name,
                        (DynamicObjectCollection) changeData.getNewValue(), rowindex, generationParam.getIdentityId());
                outbound.getDataList().addAll(contrastDataEntities);
                outbound.setRowindex(rowindex);
                outbound.setContrastPropConfId(generationParam.getIdentityId());
                String lookupKey = new DynamicCommonFieldIdGenerationParam("dgff", "lookup").generateKey();
                String gradeRankKey = new DynamicCommonFieldIdGenerationParam("dgff", "grade_rank").generateKey();
                // When grade_rank holds a real value (non-empty and not the empty placeholder) and
                // lookup is blank, lookup gets the lookup display text. This runs before the
                // placeholder step, so a row with a blank grade_rank receives only the placeholder
                // in this pass.
                if (SWCStringUtils.isNotEmpty(row.getString(gradeRankKey)) && (!SWCStringUtils.equals(row.getString(gradeRankKey), SalaryStandardConstants.EMPTY_GR_DISPLAY.loadKDString()))
                        && SWCStringUtils.isEmpty(row.getString(lookupKey))) {
                    this.getModel().setValue(lookupKey, SalaryStandardConstants.LOOKUP_DISPLAY.loadKDString(), changeData.getRowIndex());
                }
                if (SWCStringUtils.isEmpty(row.getString(gradeRankKey))) {
                    this.getModel().setValue(gradeRankKey, SalaryStandardConstants.EMPTY_GR_DISPLAY.loadKDString(), changeData.getRowIndex());
                }
            }
            // The outbound data is cached under the parent's page id before the parent runs
            // "donothing_rcvcontsetgrid" to consume it; sendFormAction passes the parent's
            // resulting actions out through this view's response.
            SalaryStandardCacheHelper.putLittleContrastSetGridData(this.getView().getParentView().getPageId(), outbound);
            IFormView pareView = this.getView().getParentView();
            pareView.invokeOperation("donothing_rcvcontsetgrid");
            this.getView().sendFormAction(pareView);
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        switch (operateKey) {
            // This case has no break: after all rows are deleted it falls through to
            // "deleteentry", so both operations post the full remaining data to the parent.
            case "donothing_clearentry":
                this.getModel().deleteEntryData("entryentity");
            case "deleteentry":
                postEntryData();
                break;
            default:
                break;
        }
    }

    /**
     * Keeps only the cached contrast data whose rowindex belongs to a row still in the grid; an
     * empty grid yields an empty list without reading the cache, which tells the parent that
     * nothing remains.
     */
    private ContrastDataOutbound fetchEntryData() {
        DynamicObjectCollection rows = this.getModel().getEntryEntity("entryentity");
        List<Integer> rowIds = this.fetchRowIndex(rows);
        List<ContrastDataEntity> contrastDataEntities;
        if (rows.size() == 0) {
            contrastDataEntities = Collections.emptyList();
        } else {
            SalaryStandardEntryData entryData = SalaryStandardCacheHelper.getEntryData(this.getView().getFormShowParameter().getParentPageId());
            contrastDataEntities = ContrastDataHelper.getByRowIndex(entryData.getContrastDataEntities(), rowIds);
        }
        ContrastDataOutbound contrastDataOutbound = new ContrastDataOutbound();
        contrastDataOutbound.getDataList().addAll(contrastDataEntities);
        return contrastDataOutbound;
    }

    /**
     * The full set is cached under the parent page id first, so the parent's
     * "donothing_rcvallcontsetgrid" operation finds it.
     */
    private void postEntryData() {
        ContrastDataOutbound dataOutbound = this.fetchEntryData();
        SalaryStandardCacheHelper.putAllContrastSetGridData(this.getView().getFormShowParameter().getParentPageId(), dataOutbound);
        IFormView pareView = this.getView().getParentView();
        pareView.invokeOperation("donothing_rcvallcontsetgrid");
        this.getView().sendFormAction(pareView);
    }

    /**
     * Returns the rowindex field of each row in grid order; an empty collection gives a new empty
     * list.
     */
    private List<Integer> fetchRowIndex(DynamicObjectCollection rows) {
        if (CollectionUtils.isEmpty(rows)) {
            return new ArrayList<>();
        }
        String rowindexKey = new DynamicCommonFieldIdGenerationParam("dgff", "rowindex").generateKey();
        List<Integer> rowIds = rows.stream().map(o -> o.getInt(rowindexKey)).collect(Collectors.toList());
        return rowIds;
    }

    /**
     * 超链接点击
     */
    @Override
    public void hyperLinkClick(HyperLinkClickEvent hyperLinkClickEvent) {
        String fieldName = hyperLinkClickEvent.getFieldName();
        // Field names are matched by case-insensitive suffix. A lookup click opens the
        // "hcdm_salarystdgridview" form in a new main tab targeting "flexpanelap15". Before that,
        // the cached entry data is switched to tabular display and non-editable and stored again.
        if (SWCStringUtils.endsWithIgnoreCase(fieldName, "lookup")) {
            FormShowParameter formShow = new FormShowParameter();
            OpenStyle openStyle = new OpenStyle();
            openStyle.setTargetKey("flexpanelap15");
            openStyle.setShowType(ShowType.MainNewTabPage);
            formShow.setOpenStyle(openStyle);
            formShow.setFormId("hcdm_salarystdgridview");
            formShow.setParentPageId(getView().getParentView().getPageId());
            SalaryStandardEntryData entryData = SalaryStandardCacheHelper.getEntryData(getView().getParentView().getPageId());
            entryData.getDisplayParam().setDisplayGradeStyle(SalaryStdGridDisplayTypeEnum.TABULAR.getCode());
            entryData.getViewControlParam().setCanEdit(0);
            SalaryStandardCacheHelper.putEntryData(this.getView().getFormShowParameter().getParentPageId(), entryData);
            // Here graderankrowindex is the clicked row's position in the grid. The grade_rank
            // branch below passes the row's stored rowindex field instead; for example, a click on
            // the third row sends "2" here but sends that row's rowindex value, such as "5",
            // below.
            formShow.setCustomParam("graderankrowindex", String.valueOf(hyperLinkClickEvent.getRowIndex()));
            getView().showForm(formShow);
        } else if (SWCStringUtils.endsWithIgnoreCase(fieldName, "grade_rank")) {
            String rowindexKey = new DynamicCommonFieldIdGenerationParam("dgff", "rowindex").generateKey();
            int rowindex = getModel().getEntryRowEntity("entryentity", hyperLinkClickEvent.getRowIndex()).getInt(rowindexKey);
            OperateOption option = OperateOption.create();
            option.setVariableValue("graderankrowindex", String.valueOf(rowindex));
            IFormView pareView = this.getView().getParentView();
            // The grade_rank editor is opened by the parent through "donothing_show_setgraderank",
            // with the row's rowindex passed as an operation variable.
            pareView.invokeOperation("donothing_show_setgraderank", option);
            this.getView().sendFormAction(pareView);
        }
    }

    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        super.beforeClosed(e);
    }

    /**
     * 基础资料F7选择
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String fieldKey = beforeF7SelectEvent.getProperty().getName();
        SalaryStandardEntryData entryData = SalaryStandardCacheHelper.getEntryData(this.getView().getFormShowParameter().getParentPageId());
        List<ContrastPropEntity> props = entryData.getContrastPropEntities();
        ContrastPropEntity jobProp = null;
        for (ContrastPropEntity prop : props) {
            // Finds the contrast property whose object type is "hbss_job"; when several match, the
            // last one is used.
            if (SWCStringUtils.equals(prop.getPropConfigEntity().getObjectTypeIId(), "hbss_job")) {
                jobProp = prop;
            }
        }
        // The job scheme id is passed as "selectedRowIds" only when a job property exists, the
        // base entity's job scheme id is non-zero, and the F7 field name contains that property's
        // config id, ignoring case.
        if ((jobProp != null) && (entryData.getStdBaseEntity().getJobScmId() != 0L) && SWCStringUtils.indexOfIgnoreCase(fieldKey, jobProp.getPropConfigId().toString()) >= 0) {
            try {
                beforeF7SelectEvent.getFormShowParameter().setCustomParam("selectedRowIds", HRJSONUtils.toString(entryData.getStdBaseEntity().getJobScmId()));
            } catch (IOException e) {

            }
        }
    }
}
