package kd.swc.hcdm.business.calculate;

import kd.swc.hcdm.common.entity.salarystandard.SalaryStandardEntryData;
import kd.swc.hcdm.common.enums.CalculationMethodEnum;

/**
 * Calculates a broadband standard: the band metrics of the items using the band (by min and max when no
 * method is chosen), then the special items.
 */
public class BroadBandCalcProcessor {

    public void doCalc(SalaryStdCalcContext context) {
        SalaryStandardEntryData data = context.getCurrentData();
        CalculationMethodEnum method = data.getStdBaseEntity().getCalcMethod();
        SalaryStdCalculateHelper.calcMetrics(data, method == null ? CalculationMethodEnum.MIN_MAX : method);
        SalaryStdCalculateHelper.calcSpecialItems(data);
    }
}
