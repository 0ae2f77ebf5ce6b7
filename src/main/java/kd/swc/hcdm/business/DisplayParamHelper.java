/*
 * Converts between the integer display codes stored per display setting and the booleans a form
 * shows. It also derives the default settings of a standard and the calculation methods on offer.
 * getDefaultDisplayParam seeds codes from the header switches, EntityConverter overlays stored
 * values on that result, and getAvailableCalcMethod reads the merged param.
 */
package kd.swc.hcdm.business;

import java.util.ArrayList;
import java.util.List;

import kd.swc.hcdm.common.entity.salarystandard.DisplayParam;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStandardBaseEntity;
import kd.swc.hcdm.common.enums.CalculationMethodEnum;
import kd.swc.hcdm.common.enums.SalaryRankLabelEnum;
import kd.swc.hcdm.common.enums.SalaryStandardTypeEnum;

/**
 * Display codes: -1 hidden; checkboxes 0 shown unchecked, 1 shown checked; sort combos 0 ascending, 1 descending.
 */
public final class DisplayParamHelper {

    private static final int HIDDEN = -1;

    private DisplayParamHelper() {
    }

    /**
     * Codes 0 and up are visible, and only negative codes hide.
     */
    public static boolean checkVisibleByCode(int code) {
        return code >= 0;
    }

    /**
     * Only 1 reads as checked; 0 and the hidden code -1 both read as false.
     */
    public static boolean getValueForBooleanAp(int code) {
        return code == 1;
    }

    /**
     * Null maps to 0, like false.
     */
    public static int displayParamBooleanValueToInt(Boolean value) {
        return Boolean.TRUE.equals(value) ? 1 : 0;
    }

    public static int getCodeByVisible(boolean visible) {
        return visible ? 0 : HIDDEN;
    }

    public static int getDefaultCodeOfOnlyScByUseSc(int isUseSalaryCount) {
        return isUseSalaryCount == 1 ? 0 : HIDDEN;
    }

    /**
     * The methods the drawer offers: none unless the type is calculated and there are 2 standard ranks or more;
     * otherwise MIN_MAX, plus each method whose input column is shown.
     */
    public static List<CalculationMethodEnum> getAvailableCalcMethod(DisplayParam param, SalaryStandardTypeEnum type,
            int rankCount) {
        List<CalculationMethodEnum> methods = new ArrayList<>(3);
        // Special ranks are subtracted first. Example: rankCount 4 with 2 special ids leaves 2, so
        // methods are offered; rankCount 3 leaves 1, so none are.
        if (!isCalculated(type) || rankCount - SalaryRankLabelEnum.getSpecialRankIds().size() < 2) {
            return methods;
        }
        methods.add(CalculationMethodEnum.MIN_MAX);
        // A method is added only when its column is checked (code 1); a shown but unchecked (0) or
        // hidden (-1) column leaves it out.
        if (param.getDisplayWidth() == 1) {
            methods.add(CalculationMethodEnum.MID_WIDTH);
        }
        if (param.getDisplayGearDifference() == 1) {
            methods.add(CalculationMethodEnum.MID_GEARDIFF);
        }
        return methods;
    }

    /** The display settings a standard starts with, from its header switches. */
    static DisplayParam getDefaultDisplayParam(SalaryStandardBaseEntity base) {
        DisplayParam param = new DisplayParam();
        param.setDisplaySalaryRankSort(getCodeByVisible(base.getIsUseSalaryRank() > 0));
        param.setDisplayOnlySalaryCount(getDefaultCodeOfOnlyScByUseSc(base.getIsUseSalaryCount()));
        // For calculated types the metric settings start shown and unchecked, and for all other
        // types they start hidden.
        int metric = isCalculated(base.getType()) ? 0 : HIDDEN;
        param.setDisplayWidth(metric);
        param.setDisplayIncreasingCoefficient(metric);
        param.setDisplayGearDifference(metric);
        param.setDisplayOverlap(metric);
        param.setDisplayIsoDifference(metric);
        return param;
    }

    private static boolean isCalculated(SalaryStandardTypeEnum type) {
        return type == SalaryStandardTypeEnum.SALARYCOUNT || type == SalaryStandardTypeEnum.BROADBAND;
    }
}
