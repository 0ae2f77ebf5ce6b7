package kd.swc.hcdm.common.enums;

import java.util.ArrayList;
import java.util.List;

import kd.swc.hcdm.common.constants.I18nText;
import kd.swc.hcdm.common.constants.SalaryStandardConstants;

/**
 * Label of a salary rank; the constant name is stored in {@code ranklabel}.
 * Special ranks hold the grade-level metrics and have a fixed identity.
 */
public enum SalaryRankLabelEnum {
    STANDARD(null, null),
    MID(1L, new I18nText("中位值", "SalaryRankLabelEnum_1", SalaryStandardConstants.PROJECT)),
    GEARDIFF(2L, new I18nText("档差", "SalaryRankLabelEnum_2", SalaryStandardConstants.PROJECT)),
    WIDTH(3L, new I18nText("幅宽", "SalaryRankLabelEnum_3", SalaryStandardConstants.PROJECT)),
    INCREASE(4L, new I18nText("递增系数", "SalaryRankLabelEnum_4", SalaryStandardConstants.PROJECT)),
    OVERLAP(5L, new I18nText("重叠度", "SalaryRankLabelEnum_5", SalaryStandardConstants.PROJECT)),
    ISODIFF(6L, new I18nText("等差", "SalaryRankLabelEnum_6", SalaryStandardConstants.PROJECT));

    private final Long identity;

    private final I18nText text;

    SalaryRankLabelEnum(Long identity, I18nText text) {
        this.identity = identity;
        this.text = text;
    }

    public Long getIdentity() {
        return identity;
    }

    public String getText() {
        return text == null ? null : text.loadKDString();
    }

    /**
     * A new mutable list of the identities of all special ranks.
     */
    public static List<Long> getSpecialRankIds() {
        List<Long> ids = new ArrayList<>();
        for (SalaryRankLabelEnum label : values()) {
            if (label != STANDARD) {
                ids.add(label.identity);
            }
        }
        return ids;
    }
}
