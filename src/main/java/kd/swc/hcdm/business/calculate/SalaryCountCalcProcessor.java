/*
 * Applies a point-based standard's calculation to the context's current data in place, in three
 * steps. First, when the standard uses points, each standard item that uses points gets its cell
 * values set to points times the point value. Next, if a calculation method is set, the grade
 * metrics are calculated. Last, the special totals are calculated. The order matters because the
 * metric and total steps read the values the point step has just written.
 */
package kd.swc.hcdm.business.calculate;

import java.math.BigDecimal;

import kd.swc.hcdm.common.entity.salarystandard.SalaryStandardBaseEntity;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStandardEntryData;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStdDataEntity;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStdItemEntity;
import kd.swc.hcdm.common.enums.SalaryItemLabelEnum;

/**
 * Calculates a salary-point standard: point items' values from their points (cells without points keep their value),
 * the grade metrics by the chosen method, then the special items.
 */
public class SalaryCountCalcProcessor {

    public void doCalc(SalaryStdCalcContext context) {
        SalaryStandardEntryData data = context.getCurrentData();
        SalaryStandardBaseEntity base = data.getStdBaseEntity();
        // Only the value 1 turns the point step on; any other flag value skips it.
        if (base.getIsUseSalaryCount() == 1) {
            for (SalaryStdItemEntity item : data.getItemEntities()) {
                if (item.getItemLabel() == SalaryItemLabelEnum.STANDARD && item.getIsUseSalaryCount() == 1) {
                    calcItemBySalaryCount(data, item.getItemIdentity(), base.getSalaryCountAmount());
                }
            }
        }
        if (base.getCalcMethod() != null) {
            SalaryStdCalculateHelper.calcMetrics(data, base.getCalcMethod());
        }
        SalaryStdCalculateHelper.calcSpecialItems(data);
    }

    private static void calcItemBySalaryCount(SalaryStandardEntryData data, Long itemIdentity, BigDecimal amount) {
        for (SalaryStdDataEntity cell : data.getStdDataEntities()) {
            // Cells whose points are null or zero keep the value typed into them, so a zero count
            // never wipes an entered amount.
            if (itemIdentity.equals(cell.getItemIdentity()) && cell.getSalaryCount() != null
                    && cell.getSalaryCount().signum() != 0) {
                // For example, 12.5 points at 8.40 gives 105.00. When the standard has no point
                // value, the helper returns null and the cell is cleared.
                cell.setMin(SalaryStdCalculateHelper.calcValueBySalaryCount(cell.getSalaryCount(), amount));
            }
        }
    }
}
