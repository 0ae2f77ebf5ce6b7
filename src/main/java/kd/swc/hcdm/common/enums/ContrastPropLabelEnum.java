package kd.swc.hcdm.common.enums;

/**
 * Kind of a contrast datum: an ordinary property value, or a grade / rank cell of the row.
 */
public enum ContrastPropLabelEnum {
    PROP,
    GRADE,
    RANK
}
