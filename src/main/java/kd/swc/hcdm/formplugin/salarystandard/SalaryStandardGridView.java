/*
 * Builds a salary-standard grid page whose columns, entity properties and rows all come from entry
 * data cached under the parent page's id, which every handler reads through
 * SalaryStandardCacheHelper.getEntryData. loadCustomControlMetas sends the column layout to the
 * client, and beforeBindData adds matching runtime field controls; both rebuild an EntryAp from
 * the runtime metadata of "hcdm_salarystdgridview". getEntityType registers dynamic properties on
 * a clone of the entity type, and createNewData then fills rows on that extended type. When a
 * "dgdf" field is edited, the new values become SalaryStdDataEntity records. These records are
 * cached and pushed to the parent view by invoking an operation there. initialize records this
 * page's id under the parent page id.
 */
package kd.swc.hcdm.formplugin.salarystandard;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.form.control.EntryAp;
import kd.swc.hcdm.business.ContrastRelationSettingGridHelper;
import kd.swc.hcdm.business.EntityConverter;
import kd.swc.hcdm.business.FieldGenerator;
import kd.swc.hcdm.business.SalaryStandardCacheHelper;
import kd.swc.hcdm.business.SalaryStandardViewHelper;
import kd.swc.hcdm.business.calculate.SalaryStdCalculateHelper;
import kd.swc.hcdm.common.entity.salarystandard.BaseDynamicGridFieldIdGenerationParam;
import kd.swc.hcdm.common.entity.salarystandard.DynamicFieldIdGenerationParamForGroup;
import kd.swc.hcdm.common.entity.salarystandard.FieldEditGenerationParam;
import kd.swc.hcdm.common.entity.salarystandard.GradeRankKeyOutbound;
import kd.swc.hcdm.common.entity.salarystandard.SalaryGradeEntity;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStandardEntryData;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStdDataEntity;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStdGridOutbound;

/**
 * 薪酬标准信息维护表格-窄页面.
 */
public class SalaryStandardGridView extends AbstractFormPlugin {
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
    }

    /**
     * Returns column metadata for the control keyed "entryentity" so the client renders the
     * generated columns; with no cached entry data the grid keeps its designed columns.
     */
    @Override
    public void loadCustomControlMetas(LoadCustomControlMetasArgs e) {
        super.loadCustomControlMetas(e);
        // The parent page id from the show parameter is the cache key shared by every handler in
        // this plugin.
        FormShowParameter source = (FormShowParameter) e.getSource();
        SalaryStandardEntryData stdData = SalaryStandardCacheHelper.getEntryData(source.getParentPageId());
        if (stdData == null) {
            return;
        }

        EntityMetadata entityMetadata = (EntityMetadata)MetadataDao.readRuntimeMeta(
            MetadataDao.getIdByNumber("hcdm_salarystdgridview", MetaCategory.Entity), MetaCategory.Entity);
        EntryAp entryAp = SalaryStandardViewHelper.createEntryAp(entityMetadata, stdData);

        // 不处理,直接使用预处理生成的Entry控件即可
        Object columns = entryAp.createControl().get("columns");
        // The item map pairs the control id with the new columns, so only the columns of
        // "entryentity" are replaced.
        Map<String, Object> mapEntry = new HashMap<>();
        mapEntry.put("id", "entryentity");
        mapEntry.put("columns", columns);
        e.getItems().add(mapEntry);

    }

    /**
     * Server-side counterpart of loadCustomControlMetas: it builds the same EntryAp from the same
     * metadata and cached data, so the field controls added here line up with the columns sent to
     * the client.
     */
    @Override
    public void beforeBindData(EventObject e) {
        SalaryStandardEntryData stdData = SalaryStandardCacheHelper.getEntryData(
                getView().getFormShowParameter().getParentPageId());
        if (stdData == null) {
            return;
        }
        EntityMetadata entityMetadata = (EntityMetadata) MetadataDao.readRuntimeMeta(
                MetadataDao.getIdByNumber("hcdm_salarystdgridview", MetaCategory.Entity),
                MetaCategory.Entity);
        EntryAp entryAp = SalaryStandardViewHelper.createEntryAp(entityMetadata, stdData);

        EntryGrid entryGrid = getView().getControl("entryentity");
        List<Control> controlList = SalaryStandardViewHelper.fetchFieldEdit(
                ((Container) entryAp.buildRuntimeControl()).getItems());
        for (Control fieldEdit : controlList) {
            // Each control is bound to this view before it joins the grid's items.
            fieldEdit.setView(getView());
            entryGrid.getItems().add(fieldEdit);
        }
        // The currency and amount label is derived from the cached base entity.
        getModel().setValue("currencyamountstr", EntityConverter.generateMoneyaryUnitStr(stdData.getStdBaseEntity()));
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
    }

    /**
     * Keys starting with "dgff" or "dgdf" are generated field keys. The key is parsed to recover
     * the field type, and a FieldEdit bound to "entryentity" is created on demand. Any other key
     * keeps the control chosen by the base class.
     */
    @Override
    public void onGetControl(OnGetControlArgs e) {
        super.onGetControl(e);
        String key = e.getKey();
        if (key.startsWith("dgff")||key.startsWith("dgdf")) {
            BaseDynamicGridFieldIdGenerationParam generationParam = BaseDynamicGridFieldIdGenerationParam.parseFrom(key);
            FieldEdit fieldEdit = FieldGenerator
                    .invokeCreateFieldEdit(new FieldEditGenerationParam(key, "entryentity", getView()),
                            generationParam.getFieldType());
            e.setControl(fieldEdit);
        }
    }

    /**
     * The custom parameter "graderankrowindex" arrives as a string and is parsed with
     * Integer.parseInt, so "3" selects row 3. When it is absent, setFormData receives null instead
     * of that row's data list.
     */
    public void createNewData(BizDataEventArgs e) {
        SalaryStandardEntryData stdData = SalaryStandardCacheHelper.getEntryData(getView().getFormShowParameter().getParentPageId());
        if (stdData == null) {
            return;
        }
        Object rowIndexObj = getView().getFormShowParameter().getCustomParam("graderankrowindex");
        GradeRankKeyOutbound gradeRankKeyData = null;
        if (rowIndexObj != null) {
            gradeRankKeyData = ContrastRelationSettingGridHelper.getGradeRankOutboundForOneRow(stdData, Integer.parseInt((String) rowIndexObj));
        }
        // The data entity uses the model's entity type, which getEntityType extended, so the
        // dynamic properties registered there exist on the rows.
        DynamicObject dataEntity = new DynamicObject(getModel().getDataEntityType());
        DynamicObjectCollection rows = dataEntity.getDynamicObjectCollection("entryentity");
        SalaryStandardViewHelper.setFormData(rows, stdData, gradeRankKeyData == null ? null : gradeRankKeyData.getDataList());
        e.setDataEntity(dataEntity);
    }

    /**
     * The original type is cloned so registering properties does not alter it; a clone failure is
     * rethrown as KDBizException. With no cached entry data the method returns without setting a
     * new type, and the original stays in use.
     */
    public void getEntityType(GetEntityTypeEventArgs e) {
        MainEntityType oldMainType = e.getOriginalEntityType();
        MainEntityType newMainType = null;
        try {
            newMainType = (MainEntityType) oldMainType.clone();
        } catch (CloneNotSupportedException e1) {
            throw new KDBizException(e1.getMessage());
        }
        SalaryStandardEntryData stdData = SalaryStandardCacheHelper.getEntryData(getView().getFormShowParameter().getParentPageId());
        if (stdData == null) {
            return;
        }
        SalaryStandardViewHelper.registerProperty(stdData, (EntryType)newMainType.getAllEntities().get("entryentity"));
        e.setNewEntityType(newMainType);
    }

    /**
     * Only properties whose names start with "dgdf" are handled. The name is parsed to get the
     * item id and rank id, and then one of two branches runs depending on isSalaryCountField.
     */
    public void propertyChanged(PropertyChangedArgs e) {
        IDataEntityProperty property = e.getProperty();
        if (property.getName().startsWith("dgdf")) {

            // 如果是档位工资 或定档工资列分组的基准工资

            DynamicFieldIdGenerationParamForGroup param = DynamicFieldIdGenerationParamForGroup.parseFrom(property.getName());
            // 档位工资变化需要展示到计算基准工资上，同时需要将基准工资列到一级其他列中

            DynamicObjectCollection entryEntity = getModel().getEntryEntity("entryentity");

            SalaryStandardEntryData entryData = SalaryStandardCacheHelper.getEntryData(getView().getFormShowParameter().getParentPageId());

            // Salary-count branch: each changed count is turned into a value using the base
            // entity's salary count amount. That value is written into the row's value field, and
            // both count and value are reported to the parent.
            if (param.isSalaryCountField()) {
                // 收集value的字段
                List<IDataEntityProperty> dynamicProperties = SalaryStandardViewHelper.findPropertyWithPrefix(entryEntity.getDynamicObjectType().getProperties(), "dgdf");
                // 类型根据value的参数来构建
                IDataEntityProperty valueProp = param.findValueFieldProperty(dynamicProperties);
                // One SalaryStdDataEntity is built per ChangeData, so the capacity equals the
                // number of changed rows.
                List<SalaryStdDataEntity> stdDataList = Lists.newArrayListWithCapacity(e.getChangeSet().length);
                for (ChangeData changeData : e.getChangeSet()) {
                    // The change's row index selects the edited row from the entry collection.
                    DynamicObject dynamicObject = entryEntity.get(changeData.getRowIndex());
                    BigDecimal salaryCountNum = (BigDecimal) changeData.getNewValue();
                    // 把数值计算出来，并放入档位工资上
                    BigDecimal valValue = SalaryStdCalculateHelper.calcValueBySalaryCount(salaryCountNum, entryData.getStdBaseEntity().getSalaryCountAmount());
                    // 获取当前行一定的唯一型

                    SalaryGradeEntity gradeEntity = SalaryStandardViewHelper.fetchGradeFromEntryRow(dynamicObject, entryData.getGradeEntities());

                    // 返回一个Outbound到总表
                    SalaryStdDataEntity entity = new SalaryStdDataEntity(entryData.getStdBaseEntity().getId(), param.getItemId(), gradeEntity.getGradeIdentity(), param.getRankId(),
                            salaryCountNum, // 档位数
                            valValue, // 月度基转工资
                            BigDecimal.ZERO,       // 人工调整
                            BigDecimal.ZERO  // 政策調整
                    );
                    stdDataList.add(entity);

                    // If no value field property matches, the computed value is only pushed to the
                    // parent and not shown in this grid.
                    if (valueProp != null) {
                        getModel().setValue(valueProp, dynamicObject, valValue);
                    }
                }


                // 通知更新主页面的控件
                pushStdData(stdDataList, "donothing_rcvlittlestdgrid");

            } else {
                // 收集值
                List<SalaryStdDataEntity> stdDataList = Lists.newArrayListWithCapacity(e.getChangeSet().length);
                for (ChangeData changeData : e.getChangeSet()) {
                    DynamicObject dynamicObject = entryEntity.get(changeData.getRowIndex());
                    BigDecimal valValue = (BigDecimal) changeData.getNewValue();
                    // 获取当前行一定的唯一型
                    SalaryGradeEntity gradeEntity = SalaryStandardViewHelper.fetchGradeFromEntryRow(dynamicObject, entryData.getGradeEntities());
                    // 返回一个Outbound到总表
                    SalaryStdDataEntity entity = new SalaryStdDataEntity(entryData.getStdBaseEntity().getId(), param.getItemId(), gradeEntity.getGradeIdentity(), param.getRankId(),
                            BigDecimal.ZERO, // 档位数
                            valValue, // 月度基转工资
                            BigDecimal.ZERO,       // 人工调整
                            BigDecimal.ZERO  // 政策調整
                    );
                    stdDataList.add(entity);
                }

                // 通知更新主页面的控件
                pushStdData(stdDataList, "donothing_rcvlittlestdgrid");
            }
        }
    }

    /**
     * The records are wrapped in a new outbound object and cached under the parent page id before
     * the operation is invoked on the parent view. sendFormAction then forwards the parent's
     * pending actions to the client.
     */
    private void pushStdData(List<SalaryStdDataEntity> stdDataList, String operation) {
        SalaryStdGridOutbound outbound = new SalaryStdGridOutbound();
        outbound.getDataList().addAll(stdDataList);
        SalaryStandardCacheHelper.putSalaryStandardGridData(getView().getFormShowParameter().getParentPageId(), outbound);
        // 将数据压到缓存，推送到上一级并触发更新
        IFormView pareView = getView().getParentView();
        pareView.invokeOperation(operation);
        getView().sendFormAction(pareView);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
    }

    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        super.beforeClosed(e);
    }

    /**
     * Maps the parent page id to this page's id in the cache.
     */
    @Override
    public void initialize() {
        super.initialize();
        SalaryStandardCacheHelper.putStdGridPageId(getView().getFormShowParameter().getParentPageId(), getView().getPageId());
    }

    /**
     * Runs after createNewData has filled the rows; rows whose currency field is null are left
     * unchanged.
     */
    public void afterCreateNewData(EventObject e){
        DynamicObjectCollection rows = getModel().getEntryEntity("entryentity");
        //当行数据有“币别”，统一设置金额精度为2
        for (DynamicObject row : rows) {
            DynamicObject currencyObj = row.getDynamicObject("currencyfield");
            if (currencyObj!= null){
                currencyObj.set("amtprecision", 2);
            }
        }
    }
}
