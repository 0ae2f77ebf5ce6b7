package kd.swc.hcdm.common.enums;

/**
 * Calculation method of the grade metrics; the code is the value of the {@code calcmethod} field.
 */
public enum CalculationMethodEnum {
    MIN_MAX("1"),
    MID_WIDTH("2"),
    MID_GEARDIFF("3");

    private final String code;

    CalculationMethodEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * The method with this code, or null for null or an unknown code.
     */
    public static CalculationMethodEnum getFromCode(String code) {
        for (CalculationMethodEnum method : values()) {
            if (method.code.equals(code)) {
                return method;
            }
        }
        return null;
    }
}
