/*
 * Declares the translatable labels the salary standard forms share. Each label is resolved in the
 * current language only when loadKDString is called on it.
 */
package kd.swc.hcdm.common.constants;

/**
 * Texts shared by the salary standard forms.
 */
public final class SalaryStandardConstants {

    /**
     * Resource project for every label below; their keys SalaryStandardConstants_0 to _3 are
     * looked up within it.
     */
    public static final String PROJECT = "swc-hcdm-common";

    public static final I18nText FORM_STATIC_GRADE_FIELD_NAME =
            new I18nText("薪等", "SalaryStandardConstants_0", PROJECT);

    public static final I18nText FORM_STATIC_RANK_FIELD_NAME =
            new I18nText("薪档", "SalaryStandardConstants_1", PROJECT);

    public static final I18nText EMPTY_GR_DISPLAY =
            new I18nText("未设置", "SalaryStandardConstants_2", PROJECT);

    public static final I18nText LOOKUP_DISPLAY =
            new I18nText("查看", "SalaryStandardConstants_3", PROJECT);

    private SalaryStandardConstants() {
    }
}
