/*
 * Builds validator trees for the salary standard pages. Each node pairs an error level with a
 * check that turns the standard into a list of localized messages. Every page tree has the fatal
 * must node as its root and, where the page needs it, one warning child. The design trees check
 * the base settings and report empty cells. The contrast trees check that contrast rows point to
 * grades and ranks that exist, and warn about rows that are unset or only half filled.
 */
package kd.swc.hcdm.business.salarystandard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.validate.ErrorLevel;
import kd.swc.hcdm.business.ContrastRelationSettingGridHelper;
import kd.swc.hcdm.business.GradeRankHelper;
import kd.swc.hcdm.business.validator.bean.ValidateContext;
import kd.swc.hcdm.business.validator.bean.ValidatorTree;
import kd.swc.hcdm.common.entity.salarystandard.ContrastDataEntity;
import kd.swc.hcdm.common.entity.salarystandard.SalaryGradeEntity;
import kd.swc.hcdm.common.entity.salarystandard.SalaryRankEntity;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStandardBaseEntity;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStandardEntryData;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStdItemEntity;
import kd.swc.hcdm.common.enums.CalculationMethodEnum;
import kd.swc.hcdm.common.enums.ContrastPropLabelEnum;
import kd.swc.hcdm.common.enums.SalaryItemLabelEnum;
import kd.swc.hcdm.common.enums.SalaryRankLabelEnum;

/**
 * Validator trees of the salary standard pages. The "must" trees hold only fatal checks (they guard saving);
 * the others add warnings that the user may accept.
 */
public final class StdValidatorHelper {

    private static final String PROJECT = "swc-hcdm-business";

    private StdValidatorHelper() {
    }

    /** What the standard table needs before it can be saved or shown. */
    public static ValidatorTree getMustInputValidatorTreeForDesign(ValidateContext<SalaryStandardEntryData> context) {
        // Each call builds a new node, so trees are never shared between pages.
        return node(ErrorLevel.FatalError, StdValidatorHelper::mustInputForDesign);
    }

    /** The must checks, then a warning per standard cell left empty. */
    public static ValidatorTree getToNextValidatorTreeForDesign(ValidateContext<SalaryStandardEntryData> context) {
        // The same empty-cell check serves both pages; the flag picks all standard ranks here and
        // only the method's inputs for the calculation tree.
        return getMustInputValidatorTreeForDesign(context).addChild(node(ErrorLevel.Warning, d -> emptyCells(d, false)));
    }

    /** The must checks, then a warning per calculation input left empty. */
    public static ValidatorTree getValidatorTreeForCal(ValidateContext<SalaryStandardEntryData> context) {
        return getMustInputValidatorTreeForDesign(context).addChild(node(ErrorLevel.Warning, d -> emptyCells(d, true)));
    }

    /** Grade/rank cells of contrast rows must point to existing grades and ranks. */
    public static ValidatorTree getMustValidatorTreeForContrast(ValidateContext<SalaryStandardEntryData> context) {
        return node(ErrorLevel.FatalError, StdValidatorHelper::mustForContrast);
    }

    /** The must checks, then warnings for a missing or half-filled contrast relation. */
    public static ValidatorTree getValidatorTreeForContrast(ValidateContext<SalaryStandardEntryData> context) {
        return getMustValidatorTreeForContrast(context).addChild(node(ErrorLevel.Warning, StdValidatorHelper::contrastWarnings));
    }

    private static ValidatorTree node(ErrorLevel level, Function<SalaryStandardEntryData, List<String>> check) {
        // The tree passes data without a type, so the cast gives the check its typed standard.
        return new ValidatorTree(level, data -> check.apply((SalaryStandardEntryData) data));
    }

    private static List<String> mustInputForDesign(SalaryStandardEntryData data) {
        List<String> errors = new ArrayList<>();
        // With no data or no type, only this message is returned, since the later checks need the
        // base entity.
        if (data == null || data.getStdBaseEntity().getType() == null) {
            errors.add(msg("请选择标准表类型。", 0));
            return errors;
        }
        SalaryStandardBaseEntity base = data.getStdBaseEntity();
        // Only items with the standard label count; total rows are not items to fill.
        List<SalaryStdItemEntity> items = standardItems(data);
        if (items.isEmpty()) {
            errors.add(msg("请添加薪酬项目。", 1));
        }
        if (data.getGradeEntities().isEmpty()) {
            errors.add(msg("请设置薪等。", 2));
        }
        if (base.getIsUseSalaryRank() > 0) {
            if (!GradeRankHelper.checkUserSetRank(data.getRankEntities())) {
                errors.add(msg("请设置薪档。", 3));
            }
            // This is checked only when items exist, so an empty item list reports just the
            // add-items message.
            if (!items.isEmpty() && items.stream().noneMatch(i -> i.getIsUseSalaryRank() == 1)) {
                errors.add(msg("请设置应用薪档的薪酬项目。", 4));
            }
        }
        if (base.getIsUseSalaryCount() == 1) {
            // A null, zero or negative point value is reported.
            if (base.getSalaryCountAmount() == null || base.getSalaryCountAmount().signum() <= 0) {
                errors.add(msg("请填写大于0的薪点值。", 5));
            }
            if (!items.isEmpty() && items.stream().noneMatch(i -> i.getIsUseSalaryCount() == 1)) {
                errors.add(msg("请设置应用薪点的薪酬项目。", 6));
            }
        }
        return errors;
    }

    /**
     * The empty cells of the standard items per grade: every standard rank of items using ranks (only the MID and
     * WIDTH / GEARDIFF inputs of the method when {@code calcInputs}), the first rank otherwise.
     */
    private static List<String> emptyCells(SalaryStandardEntryData data, boolean calcInputs) {
        SalaryStandardBaseEntity base = data.getStdBaseEntity();
        boolean useRank = base.getIsUseSalaryRank() > 0;
        List<SalaryRankEntity> ranks = GradeRankHelper.getRankByLabel(data.getRankEntities(), SalaryRankLabelEnum.STANDARD);
        CalculationMethodEnum method = base.getCalcMethod();
        List<SalaryRankEntity> rankCells = ranks;
        // The cells are narrowed to MID plus WIDTH or GEARDIFF only when there are at least 2
        // ranks and a method other than MIN_MAX. Those are the inputs calcMetrics reads in that
        // case; otherwise every standard rank is checked.
        if (calcInputs && ranks.size() >= 2 && method != null && method != CalculationMethodEnum.MIN_MAX) {
            rankCells = GradeRankHelper.getRankByLabel(data.getRankEntities(), SalaryRankLabelEnum.MID,
                    method == CalculationMethodEnum.MID_WIDTH ? SalaryRankLabelEnum.WIDTH : SalaryRankLabelEnum.GEARDIFF);
        }
        SalaryRankEntity first = GradeRankHelper.getMinStandardRank(data.getRankEntities());
        // Without a standard rank, items that do not use ranks have no cell to check and report
        // nothing.
        List<SalaryRankEntity> firstOnly = first == null ? Collections.emptyList() : Collections.singletonList(first);
        // A cell counts as filled when its min is set, keyed in the same item|grade|rank form used
        // to look cells up.
        Set<String> filled = data.getStdDataEntities().stream().filter(c -> c.getMin() != null)
                .map(c -> c.getItemIdentity() + "|" + c.getGradeIdentity() + "|" + c.getRankIdentity()).collect(Collectors.toSet());
        List<SalaryGradeEntity> grades = data.getGradeEntities().stream()
                .sorted(Comparator.comparingInt(SalaryGradeEntity::getGradeIndex)).collect(Collectors.toList());
        List<String> errors = new ArrayList<>();
        for (SalaryStdItemEntity item : standardItems(data)) {
            for (SalaryGradeEntity grade : grades) {
                // Items using ranks are checked at rankCells; the others only at the first
                // standard rank.
                for (SalaryRankEntity rank : useRank && item.getIsUseSalaryRank() == 1 ? rankCells : firstOnly) {
                    if (!filled.contains(item.getItemIdentity() + "|" + grade.getGradeIdentity() + "|" + rank.getRankIdentity())) {
                        // For example, grade A and rank 3 are shown as A-3; without ranks only A
                        // is shown.
                        String cell = useRank ? grade.getGradeName() + "-" + rank.getRankName() : grade.getGradeName();
                        // The localized text takes two %s: the item name first, then the cell
                        // label.
                        errors.add(String.format(msg("薪酬项目“%s”的“%s”未填写。", 7), item.getItemName(), cell));
                    }
                }
            }
        }
        return errors;
    }

    private static List<String> mustForContrast(SalaryStandardEntryData data) {
        Set<Long> grades = data.getGradeEntities().stream().map(SalaryGradeEntity::getGradeIdentity).collect(Collectors.toSet());
        Set<Long> ranks = GradeRankHelper.getRankByLabel(data.getRankEntities(), SalaryRankLabelEnum.STANDARD).stream()
                .map(SalaryRankEntity::getRankIdentity).collect(Collectors.toSet());
        // Row numbers shown to the user are the row's position among the keys of groupByRow, plus
        // one, not the stored row index.
        List<Integer> rowIndexes = new ArrayList<>(ContrastRelationSettingGridHelper.groupByRow(data.getContrastDataEntities()).keySet());
        // A TreeSet reports a row once even when several of its entries fail, in ascending row
        // order.
        Set<Integer> rows = new TreeSet<>();
        for (ContrastDataEntity datum : data.getContrastDataEntities()) {
            // PROP entries are not checked. Every other entry needs a value id among the grade
            // identities, and a RANK entry also needs a standard rank identity.
            if (datum.getLabel() != ContrastPropLabelEnum.PROP && (!grades.contains(datum.getValueId())
                    || datum.getLabel() == ContrastPropLabelEnum.RANK && !ranks.contains(datum.getRankIdentity()))) {
                rows.add(datum.getRowIndex());
            }
        }
        return rows.stream().map(row -> String.format(msg("第%d行设置的薪等薪档已不存在，请重新设置。", 8), rowIndexes.indexOf(row) + 1))
                .collect(Collectors.toList());
    }

    private static List<String> contrastWarnings(SalaryStandardEntryData data) {
        List<String> warnings = new ArrayList<>();
        // When either list is empty, this single warning replaces all the per-row checks.
        if (data.getContrastPropEntities().isEmpty() || data.getContrastDataEntities().isEmpty()) {
            warnings.add(msg("未设置对照关系。", 9));
            return warnings;
        }
        // The TreeMap numbers rows by ascending index, so indexes 0, 3 and 7 are reported as rows
        // 1, 2 and 3.
        Map<Integer, Set<ContrastPropLabelEnum>> labelsByRow = new TreeMap<>();
        for (ContrastDataEntity datum : data.getContrastDataEntities()) {
            labelsByRow.computeIfAbsent(datum.getRowIndex(), k -> new HashSet<>()).add(datum.getLabel());
        }
        List<Integer> rowIndexes = new ArrayList<>(labelsByRow.keySet());
        labelsByRow.forEach((row, labels) -> {
            if (!labels.contains(ContrastPropLabelEnum.PROP)) {
                warnings.add(String.format(msg("第%d行未设置对照属性值。", 10), rowIndexes.indexOf(row) + 1));
            }
            // A row is warned about only when it has neither a GRADE nor a RANK entry.
            if (Collections.disjoint(labels, EnumSet.of(ContrastPropLabelEnum.GRADE, ContrastPropLabelEnum.RANK))) {
                warnings.add(String.format(msg("第%d行未设置薪等薪档。", 11), rowIndexes.indexOf(row) + 1));
            }
        });
        return warnings;
    }

    private static List<SalaryStdItemEntity> standardItems(SalaryStandardEntryData data) {
        return data.getItemEntities().stream().filter(i -> i.getItemLabel() == SalaryItemLabelEnum.STANDARD)
                .sorted(Comparator.comparingInt(SalaryStdItemEntity::getItemIndex)).collect(Collectors.toList());
    }

    private static String msg(String text, int index) {
        // The resource key is built from the index; for example, 7 gives StdValidatorHelper_7.
        return ResManager.loadKDString(text, "StdValidatorHelper_" + index, PROJECT);
    }
}
