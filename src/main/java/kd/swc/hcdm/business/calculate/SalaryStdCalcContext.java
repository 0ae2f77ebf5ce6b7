package kd.swc.hcdm.business.calculate;

import kd.swc.hcdm.common.entity.salarystandard.SalaryStandardEntryData;

/**
 * The standard a calculation works on; the processors write into its cells in place.
 * The last calculated state is not needed: every run recomputes the outputs from the inputs of the chosen method.
 */
public class SalaryStdCalcContext {

    private final SalaryStandardEntryData currentData;

    public SalaryStdCalcContext(SalaryStandardEntryData currentData, SalaryStandardEntryData lastCalcData) {
        this.currentData = currentData;
    }

    public SalaryStandardEntryData getCurrentData() {
        return currentData;
    }
}
