/*
 * Builds and fills the salary standard's entry grid. `columns` produces the ordered column list: a
 * hidden currency field, a hidden grade identity, the grade name, then value and salary-count
 * cells for each shown item and rank, followed by metric cells. `createEntryAp` turns that list
 * into layout, and `registerProperty` turns it into entry properties, both through
 * `FieldGenerator`. `setFormData` adds one row per grade in display order; `fillRow` then parses
 * each cell property name back into item, rank and count flag and looks the value up in a map
 * keyed item_grade_rank. Rows and columns meet only through these generated property names, and
 * `fetchGradeFromEntryRow` reads the hidden grade identity back.
 */
package kd.swc.hcdm.business;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntryType;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.field.FieldEdit;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.form.control.EntryAp;
import kd.swc.hcdm.business.FieldGenerator.Column;
import kd.swc.hcdm.common.constants.SalaryStandardConstants;
import kd.swc.hcdm.common.entity.salarystandard.DisplayParam;
import kd.swc.hcdm.common.entity.salarystandard.DynamicCommonFieldIdGenerationParam;
import kd.swc.hcdm.common.entity.salarystandard.DynamicFieldIdGenerationParamForGroup;
import kd.swc.hcdm.common.entity.salarystandard.GradeRankKey;
import kd.swc.hcdm.common.entity.salarystandard.SalaryGradeEntity;
import kd.swc.hcdm.common.entity.salarystandard.SalaryRankEntity;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStandardBaseEntity;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStandardEntryData;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStdDataEntity;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStdItemEntity;
import kd.swc.hcdm.common.enums.CalculationMethodEnum;
import kd.swc.hcdm.common.enums.SalaryItemLabelEnum;
import kd.swc.hcdm.common.enums.SalaryRankLabelEnum;
import kd.swc.hcdm.common.enums.SalaryStandardTypeEnum;

/**
 * The standard grid {@code hcdm_salarystdgridview}: one row per grade, one column per item x rank (value and salary count).
 */
public final class SalaryStandardViewHelper {

    /**
     * `fillRow` writes the standard's currency id here, or null when that id is 0.
     */
    static final String CURRENCY_KEY = "currencyfield";

    /**
     * Holds the grade identity as text, and `fetchGradeFromEntryRow` compares it with
     * `String.valueOf` of each grade identity. Writer and reader must therefore use the same
     * string form.
     */
    private static final String GRADE_ID_KEY = new DynamicCommonFieldIdGenerationParam("dgff", "gradeidentity").generateKey();

    static final String GRADE_NAME_KEY = new DynamicCommonFieldIdGenerationParam("dgff", "gradename").generateKey();

    private SalaryStandardViewHelper() {
    }

    /**
     * `entityMetadata` is not read; the layout depends only on the columns derived from `stdData`.
     */
    public static EntryAp createEntryAp(EntityMetadata entityMetadata, SalaryStandardEntryData stdData) {
        return FieldGenerator.createEntryAp(columns(stdData));
    }

    /**
     * Uses the same column list as `createEntryAp`, so the registered properties and the layout
     * controls share their keys.
     */
    public static void registerProperty(SalaryStandardEntryData stdData, EntryType entryType) {
        FieldGenerator.register(columns(stdData), entryType);
    }

    /** The field edits among the controls, containers walked through. */
    public static List<Control> fetchFieldEdit(List<Control> controls) {
        // Containers are searched recursively, controls that are neither a container nor a field
        // edit are dropped, and the order of the input is kept.
        List<Control> edits = new ArrayList<>();
        for (Control control : controls) {
            if (control instanceof Container) {
                edits.addAll(fetchFieldEdit(((Container) control).getItems()));
            } else if (control instanceof FieldEdit) {
                edits.add(control);
            }
        }
        return edits;
    }

    /** One row per grade; with keys, only the grades and cells among them. */
    public static void setFormData(DynamicObjectCollection rows, SalaryStandardEntryData stdData, List<GradeRankKey> gradeRankKeys) {
        // A null key list means no filter. Otherwise the keys go into a set so that `fillRow` can
        // test grade/rank pairs with `contains`.
        Set<GradeRankKey> allowed = gradeRankKeys == null ? null : new HashSet<>(gradeRankKeys);
        Map<String, SalaryStdDataEntity> cells = indexCells(stdData);
        for (SalaryGradeEntity grade : sortedGrades(stdData)) {
            // A grade gets a row when any key carries its identity; the rank half of each key only
            // decides which cells `fillRow` fills later.
            if (allowed == null || allowed.stream().anyMatch(k -> grade.getGradeIdentity().equals(k.getGradeIdentity()))) {
                DynamicObject row = rows.addNew();
                // Stored as a string so that `fetchGradeFromEntryRow` can match it later.
                row.set(GRADE_ID_KEY, String.valueOf(grade.getGradeIdentity()));
                fillRow(row, stdData, grade, allowed, cells);
            }
        }
    }

    /**
     * The match is a case-sensitive `startsWith`; `fillRow` uses the prefix "dgdf_" to pick out
     * cell properties.
     */
    public static List<IDataEntityProperty> findPropertyWithPrefix(Iterable<? extends IDataEntityProperty> properties, String prefix) {
        List<IDataEntityProperty> found = new ArrayList<>();
        for (IDataEntityProperty property : properties) {
            if (property.getName().startsWith(prefix)) {
                found.add(property);
            }
        }
        return found;
    }

    /** The grade of a row made by {@link #setFormData}, or null. */
    public static SalaryGradeEntity fetchGradeFromEntryRow(DynamicObject row, List<SalaryGradeEntity> grades) {
        String identity = row.getString(GRADE_ID_KEY);
        // Returns null when no grade identity's string form equals the stored text.
        return grades.stream().filter(g -> String.valueOf(g.getGradeIdentity()).equals(identity)).findFirst().orElse(null);
    }

    private static List<Column> columns(SalaryStandardEntryData stdData) {
        List<Column> columns = new ArrayList<>();
        columns.add(currencyColumn());
        // The cell columns pass `show`'s first argument as visibility and its second as true when
        // the field may not be edited, so this column is hidden and read-only.
        columns.add(new Column(GRADE_ID_KEY, GRADE_ID_KEY, FieldGenerator.TEXT).show(false, true));
        columns.add(gradeNameColumn());
        // Metric columns are always requested here, and any nonzero `canEdit` lets eligible cells
        // be edited.
        columns.addAll(cellColumns(stdData, true, stdData.getViewControlParam().getCanEdit() != 0));
        return columns;
    }

    static Column currencyColumn() {
        return new Column(CURRENCY_KEY, CURRENCY_KEY, FieldGenerator.BASEDATA).baseEntity("bd_currency").show(false, true);
    }

    static Column gradeNameColumn() {
        return new Column(GRADE_NAME_KEY, SalaryStandardConstants.FORM_STATIC_GRADE_FIELD_NAME.loadKDString(), FieldGenerator.TEXT);
    }

    /** The item x rank columns; metric ranks only with {@code withMetrics}, nothing editable unless {@code editable}. */
    static List<Column> cellColumns(SalaryStandardEntryData stdData, boolean withMetrics, boolean editable) {
        SalaryStandardBaseEntity base = stdData.getStdBaseEntity();
        DisplayParam display = stdData.getDisplayParam();
        // The standard-level flag; an item's own rank flag cannot switch ranks on when this is
        // off.
        boolean useRank = base.getIsUseSalaryRank() > 0;
        // Only ranks labelled STANDARD become columns. The list is copied so that sorting leaves
        // `stdData` untouched.
        List<SalaryRankEntity> stdRanks = new ArrayList<>(GradeRankHelper.getRankByLabel(stdData.getRankEntities(), SalaryRankLabelEnum.STANDARD));
        stdRanks.sort(Comparator.comparingInt(SalaryRankEntity::getRankIndex));
        // Display code 1 turns the ascending rank-index order into descending order.
        if (display.getDisplaySalaryRankSort() == 1) {
            Collections.reverse(stdRanks);
        }
        // Items that do not use ranks get a single column at this rank, or no cell columns at all
        // when it is null.
        SalaryRankEntity firstRank = GradeRankHelper.getMinStandardRank(stdData.getRankEntities());
        // Salary-count cells exist only for SALARYCOUNT standards whose base count flag is 1.
        boolean countType = base.getType() == SalaryStandardTypeEnum.SALARYCOUNT && base.getIsUseSalaryCount() == 1;
        // Metrics need the caller's consent, at least two standard ranks, and a SALARYCOUNT or
        // BROADBAND type.
        boolean metricType = withMetrics && stdRanks.size() >= 2
                && (base.getType() == SalaryStandardTypeEnum.SALARYCOUNT || base.getType() == SalaryStandardTypeEnum.BROADBAND);
        CalculationMethodEnum method = base.getCalcMethod();
        List<Column> columns = new ArrayList<>();
        for (SalaryStdItemEntity item : shownItems(stdData)) {
            boolean standard = item.getItemLabel() == SalaryItemLabelEnum.STANDARD;
            // Non-standard items follow the base flag alone, while standard items also need their
            // own flag. For example, with ranks on and a standard item whose flag is 0, the item
            // gets one column at the first rank, still captioned "item - rank".
            boolean itemRanks = useRank && (!standard || item.getIsUseSalaryRank() == 1);
            List<SalaryRankEntity> ranks = itemRanks ? stdRanks
                    : firstRank == null ? Collections.emptyList() : Collections.singletonList(firstRank);
            boolean count = countType && item.getIsUseSalaryCount() == 1;
            // Fixed-salary-scale items hold a ratio, so they get a decimal type; every other item
            // gets an amount.
            String valueType = item.getItemLabel() == SalaryItemLabelEnum.FIXEDSALARYSCALE ? FieldGenerator.DECIMAL : FieldGenerator.AMOUNT;
            for (SalaryRankEntity rank : ranks) {
                String caption = useRank ? item.getItemName() + " - " + rank.getRankName() : item.getItemName();
                if (count) {
                    // For each rank the count column precedes the value column. It is editable
                    // only for standard items when editing is allowed.
                    columns.add(cell(item, rank.getRankIdentity(), FieldGenerator.DECIMAL, true, caption).show(true, !(editable && standard)));
                }
                // When only the salary count is to be displayed, the value column of a count item
                // is hidden.
                boolean visible = !(count && DisplayParamHelper.getValueForBooleanAp(display.getDisplayOnlySalaryCount()));
                // The value is editable only on standard items without a count; count items are
                // edited through their count column.
                columns.add(cell(item, rank.getRankIdentity(), valueType, false, caption).show(visible, !(editable && standard && !count)));
            }
            // Metric columns follow all of the item's rank columns and exist only for standard
            // items that use ranks.
            if (metricType && standard && itemRanks) {
                for (SalaryRankLabelEnum label : metricLabels(display)) {
                    // MID is editable under MID_WIDTH or MID_GEARDIFF, WIDTH under MID_WIDTH, and
                    // GEARDIFF under MID_GEARDIFF. Every other label is never editable.
                    boolean metricEditable = label == SalaryRankLabelEnum.MID
                            ? method == CalculationMethodEnum.MID_WIDTH || method == CalculationMethodEnum.MID_GEARDIFF
                            : label == SalaryRankLabelEnum.WIDTH && method == CalculationMethodEnum.MID_WIDTH
                                    || label == SalaryRankLabelEnum.GEARDIFF && method == CalculationMethodEnum.MID_GEARDIFF;
                    // MID and GEARDIFF are money amounts, while the other metrics are decimals.
                    // The label identity takes the place of the rank identity in the key.
                    String type = label == SalaryRankLabelEnum.MID || label == SalaryRankLabelEnum.GEARDIFF ? FieldGenerator.AMOUNT : FieldGenerator.DECIMAL;
                    columns.add(cell(item, label.getIdentity(), type, false, item.getItemName() + " - " + label.getText())
                            .show(true, !(editable && metricEditable)));
                }
            }
        }
        return columns;
    }

    private static Column cell(SalaryStdItemEntity item, Long rankIdentity, String fieldType, boolean count, String caption) {
        // The key encodes field type, item, rank identity and count flag, which `fillRow` parses
        // back. A count cell and a value cell of the same item and rank differ by the flag and the
        // type.
        String key = new DynamicFieldIdGenerationParamForGroup(fieldType, item.getItemIdentity(), rankIdentity, count).generateKey();
        return new Column(key, caption, fieldType);
    }

    private static List<SalaryStdItemEntity> shownItems(SalaryStandardEntryData stdData) {
        DisplayParam display = stdData.getDisplayParam();
        // STANDARD items always show, and each other label is gated by its own display flag. Items
        // are ordered by label ordinal, then by item index.
        return stdData.getItemEntities().stream().filter(item -> item.getItemLabel() == SalaryItemLabelEnum.STANDARD
                        || item.getItemLabel() == SalaryItemLabelEnum.TOTAL && DisplayParamHelper.getValueForBooleanAp(display.getDisplayTotal())
                        || item.getItemLabel() == SalaryItemLabelEnum.FIXEDSALARYTOTAL && DisplayParamHelper.getValueForBooleanAp(display.getDisplayFixedSalaryTotal())
                        || item.getItemLabel() == SalaryItemLabelEnum.FIXEDSALARYSCALE && DisplayParamHelper.getValueForBooleanAp(display.getDisplayFixedSalaryRatio()))
                .sorted(Comparator.comparingInt((SalaryStdItemEntity item) -> item.getItemLabel().ordinal()).thenComparingInt(SalaryStdItemEntity::getItemIndex))
                .collect(Collectors.toList());
    }

    private static List<SalaryRankLabelEnum> metricLabels(DisplayParam display) {
        List<SalaryRankLabelEnum> labels = new ArrayList<>();
        labels.add(SalaryRankLabelEnum.MID);
        // `codes[i]` switches on `optional[i]`, so the two arrays must stay aligned. MID is always
        // present and always first.
        int[] codes = {display.getDisplayGearDifference(), display.getDisplayWidth(), display.getDisplayIncreasingCoefficient(),
            display.getDisplayOverlap(), display.getDisplayIsoDifference()};
        SalaryRankLabelEnum[] optional = {SalaryRankLabelEnum.GEARDIFF, SalaryRankLabelEnum.WIDTH, SalaryRankLabelEnum.INCREASE,
            SalaryRankLabelEnum.OVERLAP, SalaryRankLabelEnum.ISODIFF};
        for (int i = 0; i < codes.length; i++) {
            if (DisplayParamHelper.getValueForBooleanAp(codes[i])) {
                labels.add(optional[i]);
            }
        }
        return labels;
    }

    /** Grades by index, descending when the display says so. */
    static List<SalaryGradeEntity> sortedGrades(SalaryStandardEntryData stdData) {
        // The list is copied so the caller's order is kept. Display code 1 turns the ascending
        // grade-index order into descending order.
        List<SalaryGradeEntity> grades = new ArrayList<>(stdData.getGradeEntities());
        grades.sort(Comparator.comparingInt(SalaryGradeEntity::getGradeIndex));
        if (stdData.getDisplayParam().getDisplaySalaryGradeSort() == 1) {
            Collections.reverse(grades);
        }
        return grades;
    }

    static Map<String, SalaryStdDataEntity> indexCells(SalaryStandardEntryData stdData) {
        Map<String, SalaryStdDataEntity> cells = new HashMap<>();
        for (SalaryStdDataEntity data : stdData.getStdDataEntities()) {
            // The key is item_grade_rank, for example item 5, grade 3 and rank 7 give "5_3_7". For
            // duplicate keys the last entry wins.
            cells.put(data.getItemIdentity() + "_" + data.getGradeIdentity() + "_" + data.getRankIdentity(), data);
        }
        return cells;
    }

    /** Fills currency, grade name and every cell column of the row's type for this grade (only allowed cells when given). */
    static void fillRow(DynamicObject row, SalaryStandardEntryData stdData, SalaryGradeEntity grade, Set<GradeRankKey> allowed,
            Map<String, SalaryStdDataEntity> cells) {
        long currencyId = stdData.getStdBaseEntity().getCurrencyId();
        // A currency id of 0 is treated as no currency.
        row.set(CURRENCY_KEY, currencyId == 0L ? null : currencyId);
        row.set(GRADE_NAME_KEY, grade.getGradeName());
        // The loop walks the row type's own properties rather than the column list, so it fills
        // whatever cell fields the entry type holds.
        for (IDataEntityProperty property : findPropertyWithPrefix(row.getDataEntityType().getProperties(), "dgdf_")) {
            DynamicFieldIdGenerationParamForGroup param = DynamicFieldIdGenerationParamForGroup.parseFrom(property.getName());
            // The filter tests the (grade, rank) pair. Metric cells carry a label identity as
            // their rank, so under a filter they are filled only if a key names that identity.
            if (allowed != null && !allowed.contains(new GradeRankKey(grade.getGradeIdentity(), param.getRankId()))) {
                continue;
            }
            // The key is built in the same shape as in `indexCells`.
            SalaryStdDataEntity data = cells.get(param.getItemId() + "_" + grade.getGradeIdentity() + "_" + param.getRankId());
            if (data != null) {
                // Count fields take the salary count and all other cells take the min value. Cells
                // without data are left unset.
                row.set(property.getName(), param.isSalaryCountField() ? data.getSalaryCount() : data.getMin());
            }
        }
    }
}
