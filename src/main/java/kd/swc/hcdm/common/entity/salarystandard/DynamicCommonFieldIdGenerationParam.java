package kd.swc.hcdm.common.entity.salarystandard;

/**
 * Key {@code <prefix>_<name>} of a fixed grid column ({@code dgff}) or a query-panel field ({@code dqpdf}).
 */
public class DynamicCommonFieldIdGenerationParam extends BaseDynamicGridFieldIdGenerationParam {

    static final String FIXED_PREFIX = "dgff";

    static final String QUERY_PREFIX = "dqpdf";

    private String prefix;

    private String name;

    public DynamicCommonFieldIdGenerationParam() {
    }

    public DynamicCommonFieldIdGenerationParam(String prefix, String name) {
        this.prefix = prefix;
        this.name = name;
        this.fieldType = defaultFieldType(prefix);
    }

    @Override
    public String generateKey() {
        return prefix + SEPARATOR + name;
    }

    /**
     * Resets this instance from a key, cutting at the first separator.
     */
    public void parse(String key) {
        int pos = key.indexOf(SEPARATOR);
        if (pos <= 0) {
            throw new IllegalArgumentException("Not a common field key: " + key);
        }
        prefix = key.substring(0, pos);
        name = key.substring(pos + 1);
        fieldType = defaultFieldType(prefix);
    }

    public String getName() {
        return name;
    }

    private static String defaultFieldType(String prefix) {
        return QUERY_PREFIX.equals(prefix) ? "mulbasedatafield" : "textfield";
    }
}
