/*
 * Holds the three name-generation settings as plain mutable fields with no validation; all of them
 * are null until set.
 */
package kd.swc.hcdm.business.vo.salarystandard;

import kd.swc.hcdm.business.enums.SalaryStandardPreDataPolicyType;

/**
 * How the name designer generates names: policy, prefix and suffix.
 */
public class SalaryStandardPreDataParam {

    private SalaryStandardPreDataPolicyType preDataPolicyType;

    /**
     * Prefix and suffix are stored as given; null and empty strings are neither distinguished nor
     * replaced here.
     */
    private String prefix;

    private String suffix;

    public SalaryStandardPreDataPolicyType getPreDataPolicyType() {
        return preDataPolicyType;
    }

    public void setPreDataPolicyType(SalaryStandardPreDataPolicyType preDataPolicyType) {
        this.preDataPolicyType = preDataPolicyType;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
}
