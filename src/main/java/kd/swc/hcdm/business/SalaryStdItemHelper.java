/*
 * Derives lists of salary item ids and joined item captions from a standard's items. Each public
 * method passes its own filter (all items, rank users or count users) to one of two shared stream
 * helpers. The id helper skips items without a salary item, and the caption helper keeps only
 * STANDARD items.
 */
package kd.swc.hcdm.business;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import kd.swc.hcdm.common.entity.salarystandard.SalaryStdItemEntity;
import kd.swc.hcdm.common.enums.SalaryItemLabelEnum;

/**
 * Salary item ids and captions of a standard's items.
 */
public final class SalaryStdItemHelper {

    /**
     * The ideographic comma that joins item names into one caption.
     */
    private static final String SEPARATOR = "、";

    private SalaryStdItemHelper() {
    }

    public static List<Long> getAllSalaryItemIds(List<SalaryStdItemEntity> items) {
        return salaryItemIds(items, i -> true);
    }

    public static List<Long> getUseRankSalaryItemIds(List<SalaryStdItemEntity> items) {
        return salaryItemIds(items, i -> i.getIsUseSalaryRank() == 1);
    }

    public static List<Long> getUseCountSalaryItemIds(List<SalaryStdItemEntity> items) {
        return salaryItemIds(items, i -> i.getIsUseSalaryCount() == 1);
    }

    private static List<Long> salaryItemIds(List<SalaryStdItemEntity> items, Predicate<SalaryStdItemEntity> filter) {
        // Items whose salary item id is 0 are left out regardless of the filter, and the input
        // order is kept.
        return items.stream().filter(i -> i.getSalaryItemId() != 0L && filter.test(i))
                .map(SalaryStdItemEntity::getSalaryItemId).collect(Collectors.toList());
    }

    /** Names of the standard items, joined. */
    public static String getAllSalaryItemStr(List<SalaryStdItemEntity> items) {
        return standardItemNames(items, i -> true);
    }

    public static String getUserRankItemStr(List<SalaryStdItemEntity> items) {
        return standardItemNames(items, i -> i.getIsUseSalaryRank() == 1);
    }

    public static String getUserSalaryCountItemStr(List<SalaryStdItemEntity> items) {
        return standardItemNames(items, i -> i.getIsUseSalaryCount() == 1);
    }

    private static String standardItemNames(List<SalaryStdItemEntity> items, Predicate<SalaryStdItemEntity> filter) {
        // Non-standard items such as totals are excluded. An empty string results when no item
        // passes.
        return items.stream().filter(i -> i.getItemLabel() == SalaryItemLabelEnum.STANDARD && filter.test(i))
                .map(SalaryStdItemEntity::getItemName).collect(Collectors.joining(SEPARATOR));
    }

    /** The first item with that label, or null. */
    public static SalaryStdItemEntity getSpecialItemByLabel(SalaryItemLabelEnum label, List<SalaryStdItemEntity> items) {
        // Only the first match in list order is returned, even if several items share the label.
        return items.stream().filter(i -> i.getItemLabel() == label).findFirst().orElse(null);
    }
}
