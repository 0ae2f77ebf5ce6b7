package kd.swc.hcdm.common.enums;

/**
 * Type of a salary standard; the code is the value of the {@code type} combo.
 */
public enum SalaryStandardTypeEnum {
    SALARYCOUNT("1"),
    INTERVAL("2"),
    BROADBAND("3");

    private final String code;

    SalaryStandardTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * The type with this code, or null for null or an unknown code.
     */
    public static SalaryStandardTypeEnum getFromCode(String code) {
        for (SalaryStandardTypeEnum type : values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        return null;
    }
}
