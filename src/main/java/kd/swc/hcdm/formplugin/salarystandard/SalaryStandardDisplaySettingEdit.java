/*
 * Drives the display-settings subform of a salary standard: it loads the standard's entry data
 * from a cache keyed by the parent page id, fills the sort comboboxes and display checkboxes from
 * a DisplayParam, and limits which calculation methods may be chosen. Each user change is sent to
 * the parent view as a named operation carrying a JSON or string payload, after which the
 * calculation-method choice and form setup are recomputed. The settings tab is shown only when the
 * must-input validators pass on the cached data, checked on bind and again after the refresh-table
 * operation. A localized tip on the calculation label lists the calculation order and formulas.
 */
package kd.swc.hcdm.formplugin.salarystandard;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.Tips;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.control.Label;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.orm.util.CollectionUtils;
import kd.swc.hcdm.business.DisplayParamHelper;
import kd.swc.hcdm.business.SalaryStandardCacheHelper;
import kd.swc.hcdm.business.SalaryStandardSerializationUtils;
import kd.swc.hcdm.business.salarystandard.StdValidatorHelper;
import kd.swc.hcdm.business.validator.ValidatorAdapter;
import kd.swc.hcdm.business.validator.bean.ValidateContext;
import kd.swc.hcdm.business.validator.bean.ValidateResult;
import kd.swc.hcdm.business.validator.bean.ValidatorTree;
import kd.swc.hcdm.common.entity.salarystandard.DisplayParam;
import kd.swc.hcdm.common.entity.salarystandard.DisplayParamPropEntity;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStandardBaseEntity;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStandardEntryData;
import kd.swc.hcdm.common.entity.salarystandard.ViewControlParam;
import kd.swc.hcdm.common.enums.CalculationMethodEnum;
import kd.swc.hcdm.common.enums.SalaryStandardTypeEnum;

/**
 * 薪酬标准显示设置
 *
 */
public class SalaryStandardDisplaySettingEdit extends SalaryStandardBaseEdit {

    /**
     * Key of the panel holding the calculation-method radio items; hidden when no method is
     * available and disabled when editing is not allowed.
     */
    private static final String AP_CALC = "calcap";

    /**
     * Key of the label that receives the calculation-order tip in initCalMethodTips.
     */
    private static final String LBL_CALC = "labelap";

    public final static String LAB_SUFFIX = "_lab";

    // 排序-档级
    public final static String SALARY_GRADE_SORT = "salary_grade_sort";

    // 排序-薪档
    public final static String SALARY_RANK_SORT = "salary_rank_sort";

    // 固定工资比例
    public final static String SHOW_SALARY_RATIO = "show_salary_ratio";

    // 累积固定工资
    public final static String SHOW_SALARY_SUM = "show_salary_sum";

    // 累积汇总
    public final static String SHOW_SUMMATION = "show_summation";

    // 是否仅显示薪档频次
    public final static String SHOW_SALARY_COUNT = "show_salary_count";

    // 薪档显示设置
    public final static String PROJECT_TAB = "project_tab";

    // 档级显示设置
    public final static String GRADE_TAB = "grade_tab";

    // 显示设置标签页
    public final static String AP_SETTING = "settingap";

    // 幅宽
    public final static String WIDTH_TAB = "show_width";

    // 递增系数
    public final static String INCREASE_COEFFICIENT_TAB = "show_increase_coefficient";

    // 档差
    public final static String SHOW_GEAR_DIFFERENCE = "show_gear_diff";

    // 重叠度
    public final static String OVER_LAP_TAB = "show_over_lap";

    // 等差
    public final static String SHOW_ISO_GAP = "show_iso_diff";

    /**
     * Maps each display control key to the DisplayParam property name that propertyChanged sends
     * to the parent as the position; it is static, filled once by the block below, and only read
     * afterwards.
     */
    private static Map<String, String> fieldRegistry = new HashMap<>(16);

    static {

        fieldRegistry.put(SALARY_RANK_SORT, "displaySalaryRankSort");
        fieldRegistry.put(SALARY_GRADE_SORT, "displaySalaryGradeSort");
        fieldRegistry.put(SHOW_SUMMATION, "displayTotal");
        fieldRegistry.put(SHOW_SALARY_SUM, "displayFixedSalaryTotal");
        fieldRegistry.put(SHOW_SALARY_COUNT, "displayOnlySalaryCount");
        fieldRegistry.put(SHOW_SALARY_RATIO, "displayFixedSalaryRatio");
        fieldRegistry.put(WIDTH_TAB, "displayWidth");
        fieldRegistry.put(INCREASE_COEFFICIENT_TAB, "displayIncreasingCoefficient");
        fieldRegistry.put(SHOW_GEAR_DIFFERENCE, "displayGearDifference");
        fieldRegistry.put(OVER_LAP_TAB, "displayOverlap");
        fieldRegistry.put(SHOW_ISO_GAP, "displayIsoDifference");
    }

    @Override
    public void afterBindData(EventObject e) {
        // Display settings are loaded first, so the model values and control visibility are set
        // before the calculation tip is attached.
        super.afterBindData(e);
        // 初始化显示设置
        this.initDisplaySettingByCacheEntryData();
        this.initCalMethodTips();
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String key = args.getOperateKey();
        switch (key) {
            case "donothing_refreshtable":
                // After the parent refreshes its table, the must-input check runs again on the
                // newly cached data, so the settings tab can appear or disappear.
                reflushSettingFlexVisible();
                this.initSettingFormByFormId();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化显示设置
     */
    private void initDisplaySettingFlex(String type, DisplayParam displayParam) {

        // The model stays in init mode until endInit in initDisplaySettingByCacheEntryData, so
        // every setValue below and in initAvailableCalcMethod counts as initialization; callers
        // must pair this method with that endInit.
        this.getModel().beginInit();

        // All display controls are made visible first, because initComboBox and initCheckBox only
        // hide the ones whose code is not visible and never show any again.
        this.getView().setVisible(Boolean.TRUE, SALARY_RANK_SORT, SALARY_GRADE_SORT, SHOW_SUMMATION, SHOW_SALARY_COUNT,
            SHOW_ISO_GAP, SHOW_SALARY_RATIO, WIDTH_TAB, INCREASE_COEFFICIENT_TAB, SHOW_GEAR_DIFFERENCE, OVER_LAP_TAB,
            SHOW_SALARY_SUM);

        // 初始化combobox
        this.initComboBox(displayParam.getDisplaySalaryRankSort(), SALARY_RANK_SORT);
        this.initComboBox(displayParam.getDisplaySalaryGradeSort(), SALARY_GRADE_SORT);
        // 初始化checkbox
        this.initCheckBox(displayParam.getDisplayTotal(), SHOW_SUMMATION);
        this.initCheckBox(displayParam.getDisplayFixedSalaryTotal(), SHOW_SALARY_SUM);
        this.initCheckBox(displayParam.getDisplayOnlySalaryCount(), SHOW_SALARY_COUNT);

        this.initCheckBox(displayParam.getDisplayIsoDifference(), SHOW_ISO_GAP);

        this.initCheckBox(displayParam.getDisplayFixedSalaryRatio(), SHOW_SALARY_RATIO);
        this.initCheckBox(displayParam.getDisplayWidth(), WIDTH_TAB);
        this.initCheckBox(displayParam.getDisplayIncreasingCoefficient(), INCREASE_COEFFICIENT_TAB);
        this.initCheckBox(displayParam.getDisplayGearDifference(), SHOW_GEAR_DIFFERENCE);
        this.initCheckBox(displayParam.getDisplayOverlap(), OVER_LAP_TAB);
    }

    /**
     * 根据缓存数据初始化计算方式
     */
    private void initAvailableCalcMethod() {
        // Unlike initDisplaySettingByCacheEntryData, this path does not check the cached data for
        // null before reading from it.
        SalaryStandardEntryData stdData =
            SalaryStandardCacheHelper.getEntryData(this.getView().getFormShowParameter().getParentPageId());
        SalaryStandardBaseEntity stdBaseEntity = stdData.getStdBaseEntity();
        SalaryStandardTypeEnum typeEnum = stdBaseEntity.getType();
        if (typeEnum == null) {
            return;
        }
        DisplayParam displayParam =
            this.getDisplayParamOrInit(stdData.getDisplayParam(), stdData.getDisplayParamPropEntities());

        // 判断是否有满足条件的计算方式
        List<CalculationMethodEnum> availableCalcMethod =
            DisplayParamHelper.getAvailableCalcMethod(displayParam, typeEnum, stdData.getRankEntities().size());
        // Called after a display setting changes, because the set of allowed methods depends on
        // the DisplayParam and on the number of rank entities.
        this.initAvailableCalcMethod(availableCalcMethod, stdBaseEntity.getCalcMethod(),
            stdData.getViewControlParam());

    }

    /**
     * 初始化计算方式
     */
    private void initAvailableCalcMethod(List<CalculationMethodEnum> availableCalcMethod,
        CalculationMethodEnum calcMethod, ViewControlParam viewControlParam) {
        // With no available method the panel is hidden and the model value is left as it was; this
        // early return also means get(0) below always has an element.
        if (CollectionUtils.isEmpty(availableCalcMethod)) {
            this.getView().setVisible(Boolean.FALSE, AP_CALC);
            return;
        } else {
            this.getView().setVisible(Boolean.TRUE, AP_CALC);
        }
        // 不可编辑时禁用计算方式
        if (viewControlParam.getCanEdit() < 1) {
            this.getView().setEnable(Boolean.FALSE, AP_CALC);
        }
        // 按可用计算方式设置各选项的显隐
        for (CalculationMethodEnum calculationMethodEnum : CalculationMethodEnum.values()) {
            // The radio item key is the group name joined with the enum code, for example a code
            // of 1 gives "calcmethod1".
            String key = getCalcMethodItemKey("calcmethod", calculationMethodEnum);
            this.getView().setVisible(availableCalcMethod.contains(calculationMethodEnum), key);
        }
        // 如果当前已设置的计算方式在可用计算方式内，则不变，否则，选择可用的第一项
        if (availableCalcMethod.contains(calcMethod)) {
            // The code is converted to an Integer before it is stored, so the model value is
            // numeric even though propertyChanged later casts the new value of this field to
            // String.
            this.getModel().setValue("calcmethod", Integer.valueOf(calcMethod.getCode()));
        } else {
            this.getModel().setValue("calcmethod", Integer.valueOf(availableCalcMethod.get(0).getCode()));
        }
    }

    /**
     * 获取计算方式选项的标识
     */
    private String getCalcMethodItemKey(String calcMethodGroup, CalculationMethodEnum calculationMethodEnum) {
        return calcMethodGroup + calculationMethodEnum.getCode();
    }

    /**
     * 根据缓存的薪档数据初始化显示设置
     */
    private void initDisplaySettingByCacheEntryData() {
        // Returns without touching the form when nothing is cached for the parent page or when the
        // standard has no type yet.
        SalaryStandardEntryData stdData =
            SalaryStandardCacheHelper.getEntryData(this.getView().getFormShowParameter().getParentPageId());
        if (null == stdData) {
            return;
        }
        SalaryStandardBaseEntity stdBaseEntity = stdData.getStdBaseEntity();
        SalaryStandardTypeEnum typeEnum = stdBaseEntity.getType();
        if (null == typeEnum) {
            return;
        }
        DisplayParam displayParam =
            this.getDisplayParamOrInit(stdData.getDisplayParam(), stdData.getDisplayParamPropEntities());
        // The type code is passed on, but initDisplaySettingFlex does not read it; the
        // DisplayParam alone decides which controls show.
        this.initDisplaySettingFlex(typeEnum.getCode(), displayParam);
        // 设置显示设置模块的显隐
        this.setSettingFlexVisible(stdData);
        // 判断是否有满足条件的计算方式
        List<CalculationMethodEnum> availableCalcMethod =
            DisplayParamHelper.getAvailableCalcMethod(displayParam, typeEnum, stdData.getRankEntities().size());
        // This runs while the model is still in init mode, so choosing a default calculation
        // method here is part of initialization.
        this.initAvailableCalcMethod(availableCalcMethod, stdBaseEntity.getCalcMethod(),
            stdData.getViewControlParam());
        // 表单相关初始化
        this.initSettingFormByFormId();
        // 结束初始化
        this.getModel().endInit();
        // 刷新页面
        this.getView().updateView(SALARY_RANK_SORT);
        // After endInit each control is refreshed one by one so the client shows the values and
        // visibility set during init.
        this.getView().updateView(SALARY_GRADE_SORT);
        this.getView().updateView(SHOW_SUMMATION);
        this.getView().updateView(SALARY_RANK_SORT);
        this.getView().updateView(SHOW_SALARY_COUNT);
        this.getView().updateView(SHOW_SALARY_RATIO);
        this.getView().updateView(SHOW_ISO_GAP);
        this.getView().updateView(SHOW_GEAR_DIFFERENCE);
        this.getView().updateView(SHOW_SALARY_SUM);
        this.getView().updateView(WIDTH_TAB);
        this.getView().updateView(INCREASE_COEFFICIENT_TAB);
        this.getView().updateView(OVER_LAP_TAB);
        this.getView().updateView(AP_CALC);
    }

    private void setSettingFlexVisible(SalaryStandardEntryData stdData) {
        // The whole settings tab is visible only when no must-input validation fails.
        boolean mustInput = validateMustInput(stdData);
        this.getView().setVisible(mustInput, AP_SETTING);
    }

    private void reflushSettingFlexVisible() {
        SalaryStandardEntryData stdData =
            SalaryStandardCacheHelper.getEntryData(this.getView().getFormShowParameter().getParentPageId());
        setSettingFlexVisible(stdData);
    }

    private boolean validateMustInput(SalaryStandardEntryData entryData) {
        // Builds the design-time must-input validator tree over the entry data, runs it, and
        // returns false at the first failed result; an empty result list gives true.
        ValidateContext<SalaryStandardEntryData> validateContext = new ValidateContext<>(entryData);
        ValidatorTree tree = StdValidatorHelper.getMustInputValidatorTreeForDesign(validateContext);
        ValidatorAdapter adapter = ValidatorAdapter.build(validateContext, tree);
        adapter.validate();
        List<ValidateResult> results = adapter.getValidateContext().getResults();
        for (ValidateResult result : results) {
            if (!result.isSuccess()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 根据控制编码设置下拉框的值，不可见时隐藏该区域及其标签
     *
     */
    private void initComboBox(int code, String position) {
        // The helper decides from the code whether the control is shown; a visible combobox gets
        // the raw code as its value, while a hidden one is hidden together with its label.
        if (DisplayParamHelper.checkVisibleByCode(code)) {
            this.getModel().setValue(position, code);
        } else {
            this.hiddenAreaWithLab(position);
        }
    }

    private void initCheckBox(int code, String position) {
        // A visible checkbox gets the boolean the helper derives from the code; a hidden one is
        // hidden on its own, with no label handling.
        if (DisplayParamHelper.checkVisibleByCode(code)) {
            this.getModel().setValue(position, DisplayParamHelper.getValueForBooleanAp(code));
        } else {
            this.getView().setVisible(Boolean.FALSE, position);
        }
    }

    /**
     * 更新条目对象中的值
     */
    private void invokeUpdateEntityByDisplayParam(DisplayParam displayParam) {
        // The full DisplayParam is serialized to JSON and passed to the parent as an option
        // variable, and sendFormAction then pushes the parent's resulting changes to the client.
        OperateOption option = OperateOption.create();
        option.setVariableValue("display_param_to_std_set_form",
            SalaryStandardSerializationUtils.toJsonString(displayParam));
        IFormView pareView = this.getView().getParentView();
        pareView.invokeOperation("donothing_updatestdsetform", option);
        this.getView().sendFormAction(pareView);
    }

    /**
     * 根据位置更新数据
     */
    private void invokeUpdateEntryEntityByPosition(String position, int value) {
        // Only the changed property and its int value are sent as a DisplayParamPropEntity; the
        // parent handles it in its row-update operation before the method choice is rebuilt.
        OperateOption option = OperateOption.create();
        option.setVariableValue("position_update_to_std_set_form",
            SalaryStandardSerializationUtils.toJsonString(new DisplayParamPropEntity(position, value)));
        IFormView pareView = this.getView().getParentView();
        pareView.invokeOperation("donothing_updatestdsetrow", option);
        this.getView().sendFormAction(pareView);
        // 重新初始化计算方式
        this.initAvailableCalcMethod();
        // 初始化表单配置
        this.initSettingFormByFormId();
    }

    /**
     * The selected method code is passed to the parent as a plain string and not as JSON.
     */
    private void invokeUpdateCalcType(String calcMethodCode) {
        OperateOption option = OperateOption.create();
        option.setVariableValue("calctype_to_std", calcMethodCode);
        IFormView pareView = this.getView().getParentView();
        pareView.invokeOperation("donothing_updatecalctype", option);
        this.getView().sendFormAction(pareView);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String key = e.getProperty().getName();
        switch (key) {
            // ComboBox 薪档和档级排序
            case SALARY_RANK_SORT:
            case SALARY_GRADE_SORT:
                // Combobox values are read as ints; a null new value becomes -1 through
                // getIntValue.
                this.invokeUpdateEntryEntityByPosition(this.fieldRegistry.get(key),
                    this.getIntValue(e.getChangeSet()[0].getNewValue()));
                break;
            case SHOW_SUMMATION:
            case SHOW_SALARY_COUNT:
            case SHOW_SALARY_RATIO:
            case INCREASE_COEFFICIENT_TAB:
            case SHOW_GEAR_DIFFERENCE:
            case OVER_LAP_TAB:
            case SHOW_ISO_GAP:
            case WIDTH_TAB:
            case SHOW_SALARY_SUM:
                // Checkbox values are converted from the boolean text of the new value to the int
                // form used by DisplayParam.
                this.invokeUpdateEntryEntityByPosition(this.fieldRegistry.get(key),
                    this.getBooleanValueToInt(e.getChangeSet()[0].getNewValue()));
                break;
            case "calcmethod": {
                // Changing the method only informs the parent and reapplies form setup; the
                // available-method list is not rebuilt.
                this.invokeUpdateCalcType((String)e.getChangeSet()[0].getNewValue());
                this.initSettingFormByFormId();
                break;
            }
            default:
                break;
        }
    }

    private int getBooleanValueToInt(Object newValue) {
        // The value is turned into text and parsed with Boolean.valueOf, so any text other than
        // "true" (ignoring case) counts as false.
        return DisplayParamHelper.displayParamBooleanValueToInt(Boolean.valueOf(newValue.toString()));
    }

    private DisplayParam getDisplayParamOrInit(DisplayParam displayParam,
        List<DisplayParamPropEntity> displayParamPropEntities) {
        // When the cached data has no property rows yet, the whole DisplayParam is pushed to the
        // parent first; the same object is returned in both cases.
        if (CollectionUtils.isEmpty(displayParamPropEntities)) {
            this.invokeUpdateEntityByDisplayParam(displayParam);
        }
        return displayParam;
    }

    private int getIntValue(Object newValue) {
        // Null maps to "-1" and so to -1; any non-numeric text throws NumberFormatException.
        return Integer
            .parseInt(Optional.ofNullable(newValue).map(Object::toString).orElse("-1"));
    }

    private void initCalMethodTips() {
        Label calcLbl = this.getControl(LBL_CALC);
        Tips tips = this.bulidCalcTips();
        calcLbl.addTips(tips);
    }

    private Tips bulidCalcTips() {
        // Every line ends with this separator; the third method line gets it twice, leaving a
        // blank line before the formula section.
        String line = "\r\n ";
        StringBuilder sbd = new StringBuilder();
        sbd.append(ResManager.loadKDString("计算顺序：", "SalaryStandardDisplaySettingEdit_0",
            "swc-hcdm-formplugin", new Object[0])).append(line);
        sbd.append(ResManager.loadKDString("第一种计算方式：①计算中位值--②计算档差、幅宽、递增系数、重叠度、等差",
            "SalaryStandardDisplaySettingEdit_1", "swc-hcdm-formplugin", new Object[0])).append(line);
        sbd.append(ResManager.loadKDString("第二种计算方式：①计算档差--②计算各档数据--③计算递增系数、重叠度、等差",
            "SalaryStandardDisplaySettingEdit_2", "swc-hcdm-formplugin", new Object[0])).append(line);
        sbd.append(ResManager.loadKDString("第三种计算方式：①计算各档数据--②计算幅宽、计算递增系数、计算等差",
            "SalaryStandardDisplaySettingEdit_3", "swc-hcdm-formplugin", new Object[0])).append(line)
            .append(line);

        sbd.append(ResManager.loadKDString("计算公式：", "SalaryStandardDisplaySettingEdit_4",
            "swc-hcdm-formplugin", new Object[0])).append(line);
        sbd.append(ResManager.loadKDString("中位值=（最小值+最大值）/2 ", "SalaryStandardDisplaySettingEdit_5",
            "swc-hcdm-formplugin", new Object[0])).append(line);
        sbd.append(ResManager.loadKDString("第一种方式：档差=（薪等薪档最大值-薪等薪档最小值）/（薪档总数-1）",
            "SalaryStandardDisplaySettingEdit_6", "swc-hcdm-formplugin", new Object[0])).append(line);
        sbd.append(ResManager.loadKDString("第二、三种方式：档差=中位值*幅宽/[（薪档总数-1）*（1+幅宽/2）]",
            "SalaryStandardDisplaySettingEdit_7", "swc-hcdm-formplugin", new Object[0])).append(line);
        sbd.append(ResManager.loadKDString("重叠度=（当前等最大值-高一等最小值）/（当前等最大值-当前等最小值）*100%",
            "SalaryStandardDisplaySettingEdit_8", "swc-hcdm-formplugin", new Object[0])).append(line);
        sbd.append(ResManager.loadKDString("幅宽=（薪档总数-1）*档差*2/（2*中位值-（薪档总数-1）*档差）*100%",
            "SalaryStandardDisplaySettingEdit_9", "swc-hcdm-formplugin", new Object[0])).append(line);
        sbd.append(
            ResManager.loadKDString("递增系数=（高一等最小值-当前等最小值）/ 当前等最小值*100%",
                "SalaryStandardDisplaySettingEdit_10", "swc-hcdm-formplugin", new Object[0]))
            .append(line);
        sbd.append(ResManager
            .loadKDString("各档数据=（（中位值*2）-（薪档总数-1）*档差/2）+（当前薪档-1）*档差",
                "SalaryStandardDisplaySettingEdit_11", "swc-hcdm-formplugin", new Object[0]))
            .append(line);
        sbd.append(ResManager.loadKDString("等差=（高一等中位值/当前等中位值-1）*100%",
            "SalaryStandardDisplaySettingEdit_12", "swc-hcdm-formplugin", new Object[0]));
        // The tip is plain text and holds the joined localized string as a single LocaleString.
        Tips tips = new Tips();
        tips.setType("text");
        tips.setContent(new LocaleString(sbd.toString()));
        return tips;
    }
}
