package kd.swc.hcdm.common.enums;

/**
 * Layout style of the salary standard grid.
 */
public enum SalaryStdGridDisplayTypeEnum {
    GROUP(1),
    TABULAR(2);

    private final int code;

    SalaryStdGridDisplayTypeEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
