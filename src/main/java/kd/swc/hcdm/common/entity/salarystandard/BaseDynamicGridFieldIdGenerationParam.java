package kd.swc.hcdm.common.entity.salarystandard;

/**
 * Key of a dynamic grid field. Formats: {@code <prefix>_<name>} (common),
 * {@code dgdf_<fieldtype>_<identityId>} (tabular), {@code dgdf_<fieldtype>_<item>_<rank>_<0|1>} (group).
 */
public abstract class BaseDynamicGridFieldIdGenerationParam {

    protected static final String SEPARATOR = "_";

    protected static final String DATA_PREFIX = "dgdf";

    protected String fieldType;

    public String getFieldType() {
        return fieldType;
    }

    public abstract String generateKey();

    /**
     * Parses any {@code dgff}, {@code dqpdf} or {@code dgdf} key; throws IllegalArgumentException otherwise.
     */
    public static BaseDynamicGridFieldIdGenerationParam parseFrom(String key) {
        if (key.startsWith(DynamicCommonFieldIdGenerationParam.FIXED_PREFIX + SEPARATOR)
                || key.startsWith(DynamicCommonFieldIdGenerationParam.QUERY_PREFIX + SEPARATOR)) {
            DynamicCommonFieldIdGenerationParam param = new DynamicCommonFieldIdGenerationParam();
            param.parse(key);
            return param;
        }
        if (key.startsWith(DATA_PREFIX + SEPARATOR)) {
            int tokens = key.split(SEPARATOR).length;
            if (tokens == 3) {
                return DynamicFieldIdGenerationParamForTabular.parseFrom(key);
            }
            if (tokens == 5) {
                return DynamicFieldIdGenerationParamForGroup.parseFrom(key);
            }
        }
        throw new IllegalArgumentException("Unknown dynamic field key: " + key);
    }
}
