/*
 * Holds the formulas the calculation processor calls, all working on the cells of one standard
 * through a Cells index. The index is built from the standard's cell list, where a cell's value
 * lives in min. calcMetrics goes item by item and walks the grades in grade-index order. Under
 * MIN_MAX it derives mid, gear difference and width from the standard rank cells; under the other
 * methods it derives the rank cells from mid plus width or gear. A second pass then compares each
 * grade with the next. calcSpecialItems sums item values into the total rows. Intermediate math is
 * unrounded; values are rounded to 2 decimals only when stored.
 */
package kd.swc.hcdm.business.calculate;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.swc.hcdm.business.GradeRankHelper;
import kd.swc.hcdm.common.entity.salarystandard.SalaryGradeEntity;
import kd.swc.hcdm.common.entity.salarystandard.SalaryRankEntity;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStandardEntryData;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStdDataEntity;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStdItemEntity;
import kd.swc.hcdm.common.enums.CalculationMethodEnum;
import kd.swc.hcdm.common.enums.SalaryItemLabelEnum;
import kd.swc.hcdm.common.enums.SalaryRankLabelEnum;

/**
 * Salary standard formulas. Grade metrics live in the cells of the special ranks (percentages as percent numbers);
 * every value is kept with 2 decimals.
 */
public final class SalaryStdCalculateHelper {

    /**
     * Sixteen significant digits with half-even rounding, so quotients that do not terminate, such
     * as 1/3, are rounded instead of throwing.
     */
    private static final MathContext MC = MathContext.DECIMAL64;

    private static final BigDecimal TWO = BigDecimal.valueOf(2);

    private static final BigDecimal HUNDRED = BigDecimal.valueOf(100);

    private SalaryStdCalculateHelper() {
    }

    /** Points x point value, or null when either is missing. */
    public static BigDecimal calcValueBySalaryCount(BigDecimal count, BigDecimal amount) {
        // Rounds half up, so 3.333 times 1.5 = 4.9995 is stored as 5.00.
        return count == null || amount == null ? null : count.multiply(amount).setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * Per item using ranks and grade: mid, gear difference, width and the rank values by the method, then overlap,
     * increasing coefficient and iso difference against the next grade. Needs ranks in use and 2 standard ranks or more;
     * a grade missing an input is skipped.
     */
    static void calcMetrics(SalaryStandardEntryData data, CalculationMethodEnum method) {
        List<SalaryRankEntity> ranks = GradeRankHelper.getRankByLabel(data.getRankEntities(), SalaryRankLabelEnum.STANDARD);
        // Without ranks in use, or with fewer than 2 standard ranks, there is no gap between ranks
        // and nothing is calculated.
        if (data.getStdBaseEntity().getIsUseSalaryRank() == 0 || ranks.size() < 2) {
            return;
        }
        // This is the count of gaps between the first and last rank; for example, 5 ranks give 4
        // steps.
        BigDecimal steps = BigDecimal.valueOf(ranks.size() - 1L);
        List<SalaryGradeEntity> grades = sortedGrades(data);
        // Built once per call, so cells added by put are seen by later items and grades in the
        // same run.
        Cells cells = new Cells(data);
        for (SalaryStdItemEntity item : data.getItemEntities()) {
            if (item.getItemLabel() != SalaryItemLabelEnum.STANDARD || item.getIsUseSalaryRank() != 1) {
                continue;
            }
            Long itemId = item.getItemIdentity();
            int size = grades.size();
            // These arrays are indexed like grades. A skipped grade leaves nulls here, which the
            // second pass treats as having no comparison.
            BigDecimal[] mins = new BigDecimal[size];
            BigDecimal[] maxs = new BigDecimal[size];
            BigDecimal[] mids = new BigDecimal[size];
            for (int g = 0; g < size; g++) {
                Long gradeId = grades.get(g).getGradeIdentity();
                BigDecimal mid;
                BigDecimal gear;
                BigDecimal width;
                BigDecimal min;
                BigDecimal max;
                // Min and max are taken over all the values, not from the first and last rank. For
                // example, values 100, 110, 120, 130 and 140 over 4 steps give min 100, max 140,
                // mid 120, gear 10 and width 40.
                if (method == CalculationMethodEnum.MIN_MAX) {
                    List<BigDecimal> values = ranks.stream().map(r -> cells.get(itemId, gradeId, r.getRankIdentity()))
                            .filter(Objects::nonNull).collect(Collectors.toList());
                    // One empty rank cell skips the grade: its mid, gear and width cells are left
                    // as they were.
                    if (values.size() < ranks.size()) {
                        continue;
                    }
                    min = Collections.min(values);
                    max = Collections.max(values);
                    mid = min.add(max).divide(TWO, MC);
                    gear = max.subtract(min).divide(steps, MC);
                    width = percent(max.subtract(min), min);
                } else {
                    // MID, WIDTH and GEARDIFF are read at the fixed identity of their rank label,
                    // not from the standard rank list.
                    mid = cells.get(itemId, gradeId, SalaryRankLabelEnum.MID.getIdentity());
                    boolean byWidth = method == CalculationMethodEnum.MID_WIDTH;
                    BigDecimal input = cells.get(itemId, gradeId,
                            (byWidth ? SalaryRankLabelEnum.WIDTH : SalaryRankLabelEnum.GEARDIFF).getIdentity());
                    if (mid == null || input == null) {
                        continue;
                    }
                    if (byWidth) {
                        width = input;
                        BigDecimal w = width.divide(HUNDRED, MC);
                        // This follows from width = (max - min) / min and max - min = steps x
                        // gear, with mid halfway between. For example, mid 120 with width 40 over
                        // 4 steps gives 120 x 0.4 / (4 x 1.2) = 10.
                        gear = mid.multiply(w).divide(steps.multiply(BigDecimal.ONE.add(w.divide(TWO, MC))), MC);
                    } else {
                        gear = input;
                        // This is the inverse of the width formula: 2 x 4 x 10 / (240 - 40) x 100
                        // = 40. When the divisor is zero, percent yields null and the width cell
                        // is cleared.
                        width = percent(steps.multiply(gear).multiply(TWO), mid.multiply(TWO).subtract(steps.multiply(gear)));
                    }
                    // For example, 120 - 4 x 10 / 2 = 100, so max = 140.
                    min = mid.subtract(steps.multiply(gear).divide(TWO, MC));
                    max = min.add(steps.multiply(gear));
                    for (int k = 0; k < ranks.size(); k++) {
                        // Rank k in list order gets min + k x gear, so with the example values the
                        // ranks become 100, 110, 120, 130 and 140, each rounded on put.
                        cells.put(itemId, gradeId, ranks.get(k).getRankIdentity(), min.add(gear.multiply(BigDecimal.valueOf(k))));
                    }
                }
                // The inputs of the formula methods are written back too, so they end up rounded
                // to 2 decimals.
                cells.put(itemId, gradeId, SalaryRankLabelEnum.MID.getIdentity(), mid);
                cells.put(itemId, gradeId, SalaryRankLabelEnum.GEARDIFF.getIdentity(), gear);
                cells.put(itemId, gradeId, SalaryRankLabelEnum.WIDTH.getIdentity(), width);
                // These are kept unrounded for the formula methods, so the comparisons use exact
                // values, not the stored cells.
                mins[g] = min;
                maxs[g] = max;
                mids[g] = mid;
            }
            for (int g = 0; g < size; g++) {
                Long gradeId = grades.get(g).getGradeIdentity();
                // The last grade, and any grade where this grade or the next one was skipped, gets
                // null, which clears any existing comparison cells.
                boolean next = g + 1 < size && mins[g] != null && mins[g + 1] != null;
                // Overlap is the share of this grade's range above the next grade's min. For
                // example, 100 to 140 followed by 120 to 168 gives (140 - 120) / 40 = 50. Increase
                // gives (120 - 100) / 100 = 20, and mids 120 and 144 give an iso difference of 20.
                // When max equals min, overlap is null.
                cells.put(itemId, gradeId, SalaryRankLabelEnum.OVERLAP.getIdentity(),
                        next ? percent(maxs[g].subtract(mins[g + 1]), maxs[g].subtract(mins[g])) : null);
                cells.put(itemId, gradeId, SalaryRankLabelEnum.INCREASE.getIdentity(),
                        next ? percent(mins[g + 1].subtract(mins[g]), mins[g]) : null);
                cells.put(itemId, gradeId, SalaryRankLabelEnum.ISODIFF.getIdentity(),
                        next ? percent(mids[g + 1].subtract(mids[g]), mids[g]) : null);
            }
        }
    }

    /**
     * Per grade and standard rank (the first rank without ranks): the total of the standard items, the total of
     * those not using points, and the second as a percentage of the first.
     */
    static void calcSpecialItems(SalaryStandardEntryData data) {
        // When there is no standard rank at all, no totals are written.
        SalaryRankEntity first = GradeRankHelper.getMinStandardRank(data.getRankEntities());
        if (first == null) {
            return;
        }
        // Without ranks, every grade gets a single column at the first rank.
        boolean useRank = data.getStdBaseEntity().getIsUseSalaryRank() > 0;
        List<SalaryRankEntity> ranks = useRank
                ? GradeRankHelper.getRankByLabel(data.getRankEntities(), SalaryRankLabelEnum.STANDARD)
                : Collections.singletonList(first);
        Cells cells = new Cells(data);
        for (SalaryGradeEntity grade : sortedGrades(data)) {
            Long gradeId = grade.getGradeIdentity();
            for (SalaryRankEntity rank : ranks) {
                BigDecimal total = null;
                BigDecimal fixed = null;
                for (SalaryStdItemEntity item : data.getItemEntities()) {
                    if (item.getItemLabel() != SalaryItemLabelEnum.STANDARD) {
                        continue;
                    }
                    // An item that does not use ranks holds one value at the first rank, and that
                    // value counts in every rank's total. For example, 1000 at the first rank plus
                    // 200 at rank 3 gives a total of 1200 at rank 3.
                    Long rankId = useRank && item.getIsUseSalaryRank() == 1 ? rank.getRankIdentity() : first.getRankIdentity();
                    BigDecimal value = cells.get(item.getItemIdentity(), gradeId, rankId);
                    if (value != null) {
                        // The total stays null when no item has a value, and writing null then
                        // clears the cell.
                        total = total == null ? value : total.add(value);
                        // Items not using points count as fixed. With a total of 1200 and fixed
                        // 1000, the scale is 1000 x 100 / 1200, stored as 83.33.
                        if (item.getIsUseSalaryCount() == 0) {
                            fixed = fixed == null ? value : fixed.add(value);
                        }
                    }
                }
                // The total rows use the identity of their item label as the item identity of the
                // cell.
                cells.put(SalaryItemLabelEnum.TOTAL.getIdentity(), gradeId, rank.getRankIdentity(), total);
                cells.put(SalaryItemLabelEnum.FIXEDSALARYTOTAL.getIdentity(), gradeId, rank.getRankIdentity(), fixed);
                cells.put(SalaryItemLabelEnum.FIXEDSALARYSCALE.getIdentity(), gradeId, rank.getRankIdentity(),
                        percent(fixed, total));
            }
        }
    }

    private static List<SalaryGradeEntity> sortedGrades(SalaryStandardEntryData data) {
        // A sorted stream is stable here, so grades with equal indexes keep their list order.
        return data.getGradeEntities().stream().sorted(Comparator.comparingInt(SalaryGradeEntity::getGradeIndex))
                .collect(Collectors.toList());
    }

    /** a / b x 100, or null when a is missing or b is missing or zero. */
    private static BigDecimal percent(BigDecimal a, BigDecimal b) {
        // The result is unrounded; callers round it when they store it with put.
        return a == null || b == null || b.signum() == 0 ? null : a.multiply(HUNDRED).divide(b, MC);
    }

    /** The standard's cells by item, grade and rank identity; new cells are added to the standard. */
    private static final class Cells {

        private final SalaryStandardEntryData data;

        /**
         * A key is item|grade|rank, and a null identity appears as "null". If the list holds
         * duplicate cells, the later one wins.
         */
        private final Map<String, SalaryStdDataEntity> byKey = new HashMap<>();

        Cells(SalaryStandardEntryData data) {
            this.data = data;
            for (SalaryStdDataEntity cell : data.getStdDataEntities()) {
                byKey.put(key(cell.getItemIdentity(), cell.getGradeIdentity(), cell.getRankIdentity()), cell);
            }
        }

        private static String key(Long item, Long grade, Long rank) {
            return item + "|" + grade + "|" + rank;
        }

        BigDecimal get(Long item, Long grade, Long rank) {
            SalaryStdDataEntity cell = byKey.get(key(item, grade, rank));
            // A missing cell and an empty cell both read as null.
            return cell == null ? null : cell.getMin();
        }

        /** Sets the value at 2 decimals; a null value creates no cell. */
        void put(Long item, Long grade, Long rank, BigDecimal value) {
            SalaryStdDataEntity cell = byKey.get(key(item, grade, rank));
            if (cell == null) {
                if (value == null) {
                    return;
                }
                // The new cell carries the standard's id and has no other fields set. It joins the
                // standard's own list, so it stays after the run.
                cell = new SalaryStdDataEntity(data.getStdBaseEntity().getId(), item, grade, rank, null, null, null, null);
                data.getStdDataEntities().add(cell);
                byKey.put(key(item, grade, rank), cell);
            }
            // A null value empties an existing cell; the cell itself is kept.
            cell.setMin(value == null ? null : value.setScale(2, RoundingMode.HALF_UP));
        }
    }
}
