package kd.swc.hcdm.business.policy.salarystandard;

import java.util.List;

/**
 * Generates {@code count} names for the rows after the first {@code currentRowIndex} rows.
 */
public interface IPreDataPolicy {

    List<String> createPreData(int currentRowIndex, int count, String prefix, String suffix);
}
