package kd.swc.hcdm.business.enums;

import java.util.ArrayList;
import java.util.List;

import kd.swc.hcdm.business.policy.salarystandard.IPreDataPolicy;

/**
 * How the name designer generates names; the name is the value of the {@code predatapolicy} combo.
 */
public enum SalaryStandardPreDataPolicyType {
    /** prefix + row number + suffix. */
    NUMBER((currentRowIndex, count, prefix, suffix) -> {
        List<String> names = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            names.add(prefix + (currentRowIndex + i + 1) + suffix);
        }
        return names;
    });

    private final IPreDataPolicy preDataPolicy;

    SalaryStandardPreDataPolicyType(IPreDataPolicy preDataPolicy) {
        this.preDataPolicy = preDataPolicy;
    }

    public String getName() {
        return name();
    }

    public IPreDataPolicy getPreDataPolicy() {
        return preDataPolicy;
    }
}
