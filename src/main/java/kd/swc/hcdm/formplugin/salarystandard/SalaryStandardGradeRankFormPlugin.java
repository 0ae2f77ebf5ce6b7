/*
 * Edits the list of begin and end grade/rank pairs for one row of a parent salary standard page,
 * then hands the edited list back to the parent. Before binding, the JSON custom parameter
 * "setGradeRankBound" is decoded into a row index, a carry value and the existing pairs. Grade and
 * rank names come from the cache entry stored under the parent page id, and they fill the combos
 * and the entry rows. Each pair is held as one number, grade times carry plus rank, so a single
 * comparison orders grade first and rank second. Editing a cell rebuilds that row's display text,
 * the OK operation checks every row before returning, and the clear operation empties the grid.
 */
package kd.swc.hcdm.formplugin.salarystandard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.swc.hcdm.business.EntityConverter;
import kd.swc.hcdm.business.GradeRankHelper;
import kd.swc.hcdm.business.SalaryStandardCacheHelper;
import kd.swc.hcdm.business.SalaryStandardSerializationUtils;
import kd.swc.hcdm.business.StdTabValSetHelper;
import kd.swc.hcdm.common.entity.salarystandard.GradeRankValue;
import kd.swc.hcdm.common.entity.salarystandard.GradeRankValueOutbound;
import kd.swc.hcdm.common.entity.salarystandard.SalaryGradeEntity;
import kd.swc.hcdm.common.entity.salarystandard.SalaryRankEntity;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStandardBaseEntity;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStandardEntryData;
import kd.swc.hcdm.common.enums.SalaryRankLabelEnum;

/**
 * @Description 修改起止薪等薪档
 */
public class SalaryStandardGradeRankFormPlugin extends AbstractFormPlugin {

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        ChangeData[] changeSet = args.getChangeSet();
        // graderank is skipped because reFreshGradeRankStr writes it, so reacting to it would
        // start the refresh again. rowindex, carrybit and isuserank are header fields with no
        // entry row to refresh.
        String name = args.getProperty().getName();
        // 表头字段（行号、进位值、是否启用薪档）不对应分录行，不刷新
        if (!"graderank".equals(name) && !Arrays.asList("rowindex", "carrybit", "isuserank").contains(name)) {
            // One change event can carry several changed rows, so each one is refreshed by its own
            // row index.
            for (ChangeData changeData : changeSet) {
                reFreshGradeRankStr(changeData);
            }
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String operateKey = args.getOperateKey();
        switch (operateKey) {
            // Only the clear key is handled here, and every other operation passes through
            // unchanged.
            case "donothing_clearent":
                // 清空分录数据
                this.getModel().deleteEntryData("entryentity");
                break;
            default:
        }


    }


    /**
     * 数据被修改后组装刷新起止薪等字符串
     */
    private void reFreshGradeRankStr(ChangeData changeData) {
        // The bound is decoded and the cache read again because the plugin keeps no fields between
        // events. The carry therefore always comes from the parameter, not from the carrybit
        // header field.
        int rowIndex = changeData.getRowIndex();
        // 取到绑定数据实体
        DynamicObject entryRowEntity = this.getModel().getEntryRowEntity("entryentity", rowIndex);
        // 从父界面传入的参数获取到进位值，以及更新graderank属性字符串
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        Map<String, Object> customParams = formShowParameter.getCustomParams();
        String boundStr = (String) customParams.get("setGradeRankBound");
        String parentPageId = formShowParameter.getParentPageId();
        GradeRankValueOutbound bound = SalaryStandardSerializationUtils.fromJsonString(boundStr, GradeRankValueOutbound.class);

        // 从缓存中获取薪等薪档数据
        boolean isUseRank = this.getModel().getDataEntity().getBoolean("isuserank");
        // Names are resolved from the parent's cached entry data, looked up by parent page id, not
        // from this form's own model.
        SalaryStandardEntryData entryData = SalaryStandardCacheHelper.getEntryData(parentPageId);
        List<SalaryGradeEntity> gradeEntities = entryData.getGradeEntities();
        // Only ranks with the STANDARD label are used, matching the list the rank combos were
        // filled from in bindDataFormParent.
        List<SalaryRankEntity> rankEntities = GradeRankHelper.getRankByLabel(entryData.getRankEntities(), SalaryRankLabelEnum.STANDARD);
        Map<Integer, String> gradeIndexMap = GradeRankHelper.getGradeIndexNameMap(gradeEntities);
        Map<Integer, String> rankIndexMap = GradeRankHelper.getRankIndexNameMap(rankEntities);

        // 拼接起止薪等薪档
        int carryBit = bound.getCarryBit();
        // With carry 100, grade 3 rank 2 to grade 4 rank 1 gives begin 302 and end 401.
        GradeRankValue value = new GradeRankValue(entryRowEntity.getInt("gradebegin") * carryBit + entryRowEntity.getInt("rankbegin"),
                entryRowEntity.getInt("gradeend") * carryBit + entryRowEntity.getInt("rankend"));
        // 起止薪等薪档字符串
        String gradeRankStr = GradeRankHelper.getGradeRankStr(value, bound.getCarryBit(), gradeIndexMap, rankIndexMap, isUseRank);
        // The text is written to the same row that changed, which keeps the display column in step
        // with its four combos.
        this.getModel().setValue("graderank", gradeRankStr, rowIndex);
    }

    /**
     * OK is handled before the operation runs, so a cancel from the row checks keeps the dialog
     * open.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();
        switch (operateKey) {
            case "donothing_ok":
                // 确定按钮点击，返回数据给上级
                returnDataToParent(args);
                break;
            default:
        }
    }


    /**
     * Rows and combo lists are prepared before binding, so the first render already shows the
     * parent's pairs.
     */
    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        // 绑定父界面数据
        bindDataFormParent();
    }

    /**
     * 预先在页面设置显示所需参数
     *
     * @param bound
     */
    private void preSettingParam(GradeRankValueOutbound bound) {
        // These header values are shown on the page, while the row checks and the return path
        // still read the carry from the decoded parameter.
        this.getModel().setValue("rowindex", bound.getRowIndex());
        this.getModel().setValue("carrybit", bound.getCarryBit());
    }


    /**
     * 获取父页面的起止薪等、薪档组合信息
     */
    private void bindDataFormParent() {
        // The cast gives access to batchCreateNewEntryRow, which is used at the end of this
        // method.
        AbstractFormDataModel model = (AbstractFormDataModel) this.getModel();
        // 从父界面传入的参数获取到进位值
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        Map<String, Object> customParams = formShowParameter.getCustomParams();
        String boundStr = (String) customParams.get("setGradeRankBound");
        String parentPageId = formShowParameter.getParentPageId();
        GradeRankValueOutbound bound = SalaryStandardSerializationUtils.fromJsonString(boundStr, GradeRankValueOutbound.class);
        preSettingParam(bound);
        SalaryStandardEntryData entryData = SalaryStandardCacheHelper.getEntryData(parentPageId);
        List<SalaryGradeEntity> gradeEntities = entryData.getGradeEntities();
        List<SalaryRankEntity> rankEntities = GradeRankHelper.getRankByLabel(entryData.getRankEntities(), SalaryRankLabelEnum.STANDARD);
        // 薪等 index-name
        Map<Integer, String> gradeIndexNameMap = GradeRankHelper.getGradeIndexNameMap(gradeEntities);
        // 薪档 index-name
        Map<Integer, String> rankIndexNameMap = GradeRankHelper.getRankIndexNameMap(rankEntities);

        // 下拉选择框
        setComboItems(buildComboItem(gradeIndexNameMap), "gradebegin", "gradeend");
        // 薪档单元格是否显示
        SalaryStandardBaseEntity stdBaseEntity = entryData.getStdBaseEntity();
        // Any flag value above 0 turns ranks on. The result is stored in isuserank so that later
        // handlers read it from the model.
        boolean isUseRank = stdBaseEntity.getIsUseSalaryRank() > 0;

        // Grade combos are always filled, and rank combos are filled only when ranks are in use.
        if (isUseRank) {
            this.getModel().setValue("isuserank", true);
            setComboItems(buildComboItem(rankIndexNameMap), "rankbegin", "rankend");
        } else {
            isUseRank = false;
            // 不启用薪档列-隐藏控件
            this.getView().setVisible(false, new String[]{"rankbegin"});
            this.getView().setVisible(false, new String[]{"rankend"});
            this.getModel().setValue("isuserank", false);
        }
        // 页面分录数据绑定
        List<GradeRankValue> valueList = bound.getValueList();
        int carryBit = bound.getCarryBit();
        // All rows are created in one batch from the decoded pairs, and the grid is then redrawn
        // so the new rows appear.
        TableValueSetter tableValueSetter = StdTabValSetHelper.getGradeRankTableSetter(valueList, carryBit, gradeIndexNameMap, rankIndexNameMap, isUseRank);
        model.batchCreateNewEntryRow("entryentity", tableValueSetter);
        this.getView().updateView("entryentity");
    }


    /**
     * 构建combo 项
     *
     * @param gradeIndexMap key:index,value:name
     */
    private List<ComboItem> buildComboItem(Map<Integer, String> gradeIndexMap) {
        // The index becomes the combo value as text and the name becomes its label, so a selected
        // cell holds the index. Item order follows the map's iteration order.
        return gradeIndexMap.entrySet().stream().map(m -> new ComboItem(new LocaleString(m.getValue()), String.valueOf(m.getKey())))
                .collect(Collectors.toList());
    }

    /**
     * 给页面下拉选择框设置选项
     *
     * @param gradeComboItems 下拉选项
     * @param keys            控件名称
     */
    private void setComboItems(List<ComboItem> gradeComboItems, String... keys) {
        // Keys with no matching control are skipped. Each combo that is found gets the same item
        // list and becomes mandatory.
        for (String key : keys) {
            ComboEdit comboEdit = this.getControl(key);
            if (comboEdit != null) {
                comboEdit.setComboItems(gradeComboItems);
                comboEdit.setMustInput(true);
            }
        }
    }


    /**
     * 返回参数数据
     */
    private void returnDataToParent(BeforeDoOperationEventArgs args) {
        // 判断是否存在错误数据
        if (hasWrongData()) {
            // 存在输入错误的数据，阻止返回
            args.setCancel(true);
            return;
        }
        // The original bound supplies only the row index and carry, while the pairs come from the
        // current grid rows.
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        Map<String, Object> customParams = formShowParameter.getCustomParams();
        String boundStr = (String) customParams.get("setGradeRankBound");
        GradeRankValueOutbound oldBound = SalaryStandardSerializationUtils.fromJsonString(boundStr, GradeRankValueOutbound.class);
        GradeRankValueOutbound newBound = buildReturnData(oldBound);
        // The dialog closes only after the new bound has been handed back.
        getView().returnDataToParent(newBound);
        this.getView().close();
    }


    /**
     * 页面输入的时候需要进行数据准确性校验
     *
     * @return true为存在错误数据
     */
    private boolean hasWrongData() {
        // Every row is checked in order, and all problems are collected for one report instead of
        // stopping at the first.
        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
        Boolean isUseRank = (Boolean) this.getModel().getValue("isuserank");
        // 从父界面传入的参数获取到进位值
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        Map<String, Object> customParams = formShowParameter.getCustomParams();
        String boundStr = (String) customParams.get("setGradeRankBound");
        GradeRankValueOutbound oldBound = SalaryStandardSerializationUtils.fromJsonString(boundStr, GradeRankValueOutbound.class);
        int carryBit = oldBound.getCarryBit();
        // rowNo is the 1-based row number shown to the user. It advances on both paths, so it
        // always matches the grid position.
        int rowNo = 1;
        // 无效数据的行号
        List<Integer> wrongIndex = new ArrayList<>(10);
        // 空数据行号
        List<Integer> emptyIndex = new ArrayList<>(10);
        for (DynamicObject entryRowEntity : entryEntity) {
            // A 0 counts as not selected. Rank fields are required only when isuserank is true,
            // and a null flag is treated as off.
            int gradeBegin = entryRowEntity.getInt("gradebegin");
            int rankBegin = entryRowEntity.getInt("rankbegin");
            int gradeEnd = entryRowEntity.getInt("gradeend");
            int rankEnd = entryRowEntity.getInt("rankend");
            // 没有填全
            if (gradeBegin == 0 || gradeEnd == 0 || (isUseRank != null && isUseRank && (rankBegin == 0 || rankEnd == 0))) {
                emptyIndex.add(rowNo++);
                continue;
            }
            // With carry 100, grade 3 rank 5 gives 305 and grade 3 rank 2 gives 302, so a range
            // from 305 to 302 is reported as reversed.
            int begin = gradeBegin * carryBit + rankBegin;
            int end = gradeEnd * carryBit + rankEnd;
            // Equal begin and end values pass, so a single grade/rank point is allowed.
            if (begin > end) {
                wrongIndex.add(rowNo);
            }
            rowNo++;
        }

        // A row in either list blocks the return to the parent.
        if (!wrongIndex.isEmpty() || !emptyIndex.isEmpty()) {
            // 存在输入错误，显示错误信息
            showErrorMsg(wrongIndex, emptyIndex);
            return true;
        }
        return false;
    }

    private void showErrorMsg(List<Integer> wrongIndex, List<Integer> emptyIndex) {
        // Row numbers are joined with this mark, so rows 2 and 5 read as "2、5".
        String splitPoint = "、";

        // Up to two notifications can appear, one for reversed ranges and one for rows with empty
        // values.
        if (wrongIndex != null && !wrongIndex.isEmpty()) {
            StringJoiner sj = new StringJoiner(splitPoint);
            for (Integer index : wrongIndex) {
                sj.add(index.toString());
            }
            Boolean isUseRank = (Boolean) this.getModel().getValue("isuserank");
            String format;
            // The wording follows isuserank, matching whether rank fields took part in the
            // comparison.
            if (isUseRank != null && isUseRank) {
                format = ResManager.loadKDString("第%s行结束薪等薪档小于开始薪等薪档，请选择结束大于开始的薪等薪档。",
                        "SalaryStandardGradeRankFormPlugin_0", "swc-hcdm-formplugin");
            } else {
                format = ResManager.loadKDString("第%s行结束薪等小于开始薪等，请选择结束大于开始的薪等。",
                        "SalaryStandardGradeRankFormPlugin_1", "swc-hcdm-formplugin");
            }
            this.getView().showErrorNotification(String.format(format, sj.toString()));
        }
        if (emptyIndex != null && !emptyIndex.isEmpty()) {
            StringJoiner sj = new StringJoiner(splitPoint);
            for (Integer index : emptyIndex) {
                sj.add(index.toString());
            }
            // 存在信息没有填写完整
            String format = ResManager.loadKDString("第%s行存在空值，请填写完全。",
                    "SalaryStandardGradeRankFormPlugin_2", "swc-hcdm-formplugin");
            this.getView().showErrorNotification(String.format(format, sj.toString()));
        }

    }

    /**
     * 构建输出结构
     *
     * @param oldBound
     * @return
     */
    private GradeRankValueOutbound buildReturnData(GradeRankValueOutbound oldBound) {
        // Converts the current grid rows, keeping the row index and carry from the bound the
        // parent sent.
        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
        return EntityConverter.dynamicObjToGradeRankValueOutbound(entryEntity, oldBound.getRowIndex(), oldBound.getCarryBit());
    }


}
