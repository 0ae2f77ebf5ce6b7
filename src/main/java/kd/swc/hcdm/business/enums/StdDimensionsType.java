package kd.swc.hcdm.business.enums;

import kd.swc.hcdm.common.constants.I18nText;
import kd.swc.hcdm.common.constants.SalaryStandardConstants;

/**
 * Dimension edited in the name designer; the name param is the unit word shown after the row count.
 */
public enum StdDimensionsType {
    GRADE(new I18nText("等", "StdDimensionsType_0", SalaryStandardConstants.PROJECT)),
    RANK(new I18nText("档", "StdDimensionsType_1", SalaryStandardConstants.PROJECT));

    private final I18nText nameParam;

    StdDimensionsType(I18nText nameParam) {
        this.nameParam = nameParam;
    }

    public I18nText getNameParam() {
        return nameParam;
    }
}
