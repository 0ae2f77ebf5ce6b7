/*
 * Builds and parses the three-part key of a data column tied to one identity. parseFrom splits on
 * the separator, checks the part count and prefix, and converts the last part.
 */
package kd.swc.hcdm.common.entity.salarystandard;

/**
 * Key {@code dgdf_<fieldtype>_<identityId>} of a data column tied to one identity (e.g. a contrast prop config).
 */
public class DynamicFieldIdGenerationParamForTabular extends BaseDynamicGridFieldIdGenerationParam {

    private final Long identityId;

    public DynamicFieldIdGenerationParamForTabular(String fieldType, Long identityId) {
        this.fieldType = fieldType;
        this.identityId = identityId;
    }

    public static DynamicFieldIdGenerationParamForTabular parseFrom(String key) {
        String[] parts = key.split(SEPARATOR);
        if (parts.length != 3 || !DATA_PREFIX.equals(parts[0])) {
            throw new IllegalArgumentException("Not a tabular field key: " + key);
        }
        // The identity is not checked for digits first, so a non-numeric last part fails with
        // NumberFormatException, which is still an IllegalArgumentException. Example:
        // dgdf_basedata_1001 gives type basedata and identity 1001.
        return new DynamicFieldIdGenerationParamForTabular(parts[1], Long.valueOf(parts[2]));
    }

    @Override
    public String generateKey() {
        return DATA_PREFIX + SEPARATOR + fieldType + SEPARATOR + identityId;
    }

    public Long getIdentityId() {
        return identityId;
    }
}
