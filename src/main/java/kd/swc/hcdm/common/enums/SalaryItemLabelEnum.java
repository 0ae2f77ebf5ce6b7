package kd.swc.hcdm.common.enums;

import kd.swc.hcdm.common.constants.I18nText;
import kd.swc.hcdm.common.constants.SalaryStandardConstants;

/**
 * Label of a salary standard item; the constant name is stored in {@code itemlabel}.
 * Special items have a fixed identity.
 */
public enum SalaryItemLabelEnum {
    STANDARD(null, null),
    TOTAL(1L, new I18nText("累积汇总", "SalaryItemLabelEnum_1", SalaryStandardConstants.PROJECT)),
    FIXEDSALARYTOTAL(2L, new I18nText("累积固定工资", "SalaryItemLabelEnum_2", SalaryStandardConstants.PROJECT)),
    FIXEDSALARYSCALE(3L, new I18nText("固定工资比例", "SalaryItemLabelEnum_3", SalaryStandardConstants.PROJECT));

    private final Long identity;

    private final I18nText text;

    SalaryItemLabelEnum(Long identity, I18nText text) {
        this.identity = identity;
        this.text = text;
    }

    public Long getIdentity() {
        return identity;
    }

    public String getText() {
        return text == null ? null : text.loadKDString();
    }
}
