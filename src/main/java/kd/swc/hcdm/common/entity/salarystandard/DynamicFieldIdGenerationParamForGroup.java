/*
 * Builds and parses the five-part key of a grid cell column, and finds the value column that
 * matches a salary-count column. Both parseFrom and findValueFieldProperty rely on tryParse, which
 * returns null instead of throwing. As a result, parseFrom turns a bad key into an
 * IllegalArgumentException, while the search simply skips property names it cannot parse.
 */
package kd.swc.hcdm.common.entity.salarystandard;

import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

import kd.bos.dataentity.metadata.IDataEntityProperty;

/**
 * Key {@code dgdf_<fieldtype>_<itemIdentity>_<rankIdentity>_<flag>} of a standard grid cell column;
 * flag 1 = salary-count column, 0 = value column.
 */
public class DynamicFieldIdGenerationParamForGroup extends BaseDynamicGridFieldIdGenerationParam {

    private final Long itemId;

    private final Long rankId;

    private final boolean salaryCountField;

    public DynamicFieldIdGenerationParamForGroup(String fieldType, Long itemId, Long rankId, boolean salaryCountField) {
        this.fieldType = fieldType;
        this.itemId = itemId;
        this.rankId = rankId;
        this.salaryCountField = salaryCountField;
    }

    public static DynamicFieldIdGenerationParamForGroup parseFrom(String key) {
        DynamicFieldIdGenerationParamForGroup param = tryParse(key);
        if (param == null) {
            throw new IllegalArgumentException("Not a group field key: " + key);
        }
        return param;
    }

    private static DynamicFieldIdGenerationParamForGroup tryParse(String key) {
        String[] parts = key.split(SEPARATOR);
        // Checks the prefix, digits-only item and rank identities, and a flag of exactly 0 or 1;
        // the field type is not checked. A field type containing the separator gives more than
        // five parts and fails. Only non-negative identities pass, and digit strings beyond the
        // long range make Long.valueOf throw NumberFormatException.
        if (parts.length != 5 || !DATA_PREFIX.equals(parts[0]) || !NumberUtils.isDigits(parts[2])
                || !NumberUtils.isDigits(parts[3]) || !("0".equals(parts[4]) || "1".equals(parts[4]))) {
            return null;
        }
        // Example: dgdf_amount_12_3_1 parses to type amount, item 12, rank 3, salary-count column,
        // while dgdf_amount_12_x_1 yields null.
        return new DynamicFieldIdGenerationParamForGroup(parts[1], Long.valueOf(parts[2]), Long.valueOf(parts[3]),
                "1".equals(parts[4]));
    }

    @Override
    public String generateKey() {
        // Reverse of tryParse: type amount, item 12, rank 3 and a value column give
        // dgdf_amount_12_3_0.
        return DATA_PREFIX + SEPARATOR + fieldType + SEPARATOR + itemId + SEPARATOR + rankId + SEPARATOR
                + (salaryCountField ? "1" : "0");
    }

    /**
     * The value column of the same item and rank among the properties, or null.
     */
    public IDataEntityProperty findValueFieldProperty(List<IDataEntityProperty> props) {
        for (IDataEntityProperty prop : props) {
            DynamicFieldIdGenerationParamForGroup other = tryParse(prop.getName());
            // Field type is not compared, and the first match in list order wins.
            if (other != null && !other.salaryCountField && itemId.equals(other.itemId) && rankId.equals(other.rankId)) {
                return prop;
            }
        }
        return null;
    }

    public boolean isSalaryCountField() {
        return salaryCountField;
    }

    public Long getItemId() {
        return itemId;
    }

    public Long getRankId() {
        return rankId;
    }
}
