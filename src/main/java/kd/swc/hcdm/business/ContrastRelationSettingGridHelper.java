/*
 * Builds and fills the grid where contrast rows are edited. It has a row index column, one
 * multi-select column per contrast prop, a grade-rank text column and a lookup column. Rows come
 * from the contrast data grouped by row index in ascending order. The grade-rank text and the
 * covered cells both come from the row's GRADE and RANK data. GradeRankHelper turns that data into
 * ranges over positions of grade index times carry bit plus rank index.
 * getGradeRankOutboundForOneRow uses the same grouping to map a grid position back to its contrast
 * row, so the grid has to list rows in that order.
 */
package kd.swc.hcdm.business;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntryType;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.form.control.EntryAp;
import kd.swc.hcdm.business.FieldGenerator.Column;
import kd.swc.hcdm.common.constants.SalaryStandardConstants;
import kd.swc.hcdm.common.entity.salarystandard.ContrastDataEntity;
import kd.swc.hcdm.common.entity.salarystandard.ContrastPropEntity;
import kd.swc.hcdm.common.entity.salarystandard.DynamicCommonFieldIdGenerationParam;
import kd.swc.hcdm.common.entity.salarystandard.DynamicFieldIdGenerationParamForTabular;
import kd.swc.hcdm.common.entity.salarystandard.GradeRankKey;
import kd.swc.hcdm.common.entity.salarystandard.GradeRankKeyOutbound;
import kd.swc.hcdm.common.entity.salarystandard.GradeRankValue;
import kd.swc.hcdm.common.entity.salarystandard.GradeRankValueOutbound;
import kd.swc.hcdm.common.entity.salarystandard.SalaryGradeEntity;
import kd.swc.hcdm.common.entity.salarystandard.SalaryRankEntity;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStandardBaseEntity;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStandardEntryData;
import kd.swc.hcdm.common.enums.ContrastPropLabelEnum;
import kd.swc.hcdm.common.enums.SalaryRankLabelEnum;

/**
 * The contrast setting grid {@code hcdm_contrastsetgridview}: one row per contrast row, one multi-select column per contrast prop.
 */
public final class ContrastRelationSettingGridHelper {

    /**
     * The keys are built once and shared by the column definitions and setFormDataForSettingForm,
     * so written values land in the declared columns.
     */
    private static final String ROWINDEX_KEY = new DynamicCommonFieldIdGenerationParam("dgff", "rowindex").generateKey();

    private static final String GRADE_RANK_KEY = new DynamicCommonFieldIdGenerationParam("dgff", "grade_rank").generateKey();

    private static final String LOOKUP_KEY = new DynamicCommonFieldIdGenerationParam("dgff", "lookup").generateKey();

    private ContrastRelationSettingGridHelper() {
    }

    /**
     * Uses the same columns as registerPropertyForSettingForm, so the entry layout and the entry
     * type agree on keys.
     */
    public static EntryAp createEntryApForSettingForm(EntityMetadata entityMetadata, SalaryStandardBaseEntity stdBase,
            List<ContrastPropEntity> props) {
        return FieldGenerator.createEntryAp(columns(stdBase, props));
    }

    public static void registerPropertyForSettingForm(SalaryStandardBaseEntity stdBase, List<ContrastPropEntity> props, EntryType entryType) {
        FieldGenerator.register(columns(stdBase, props), entryType);
    }

    /** One row per contrast row index, ascending. */
    public static void setFormDataForSettingForm(DynamicObjectCollection rows, List<SalaryGradeEntity> grades, List<SalaryRankEntity> ranks,
            List<ContrastPropEntity> props, List<ContrastDataEntity> contrastData, SalaryStandardBaseEntity stdBase) {
        // Only standard-labelled ranks are named here, so ranks with other labels never appear in
        // the text.
        List<SalaryRankEntity> stdRanks = GradeRankHelper.getRankByLabel(ranks, SalaryRankLabelEnum.STANDARD);
        for (Map.Entry<Integer, List<ContrastDataEntity>> rowData : groupByRow(contrastData).entrySet()) {
            DynamicObject row = rows.addNew();
            row.set(ROWINDEX_KEY, rowData.getKey());
            for (ContrastPropEntity prop : props) {
                // The multi-select cell gets an array of the row's value ids for this prop in data
                // order; a prop without values gets an empty array.
                row.set(propKey(prop), rowData.getValue().stream().filter(d -> d.getLabel() == ContrastPropLabelEnum.PROP
                        && prop.getPropConfigId().equals(d.getPropConfigId())).map(ContrastDataEntity::getValueId).toArray());
            }
            GradeRankValueOutbound bound = bound(grades, stdRanks, rowData.getValue());
            Map<Integer, String> gradeNames = GradeRankHelper.getGradeIndexNameMap(grades);
            Map<Integer, String> rankNames = GradeRankHelper.getRankIndexNameMap(stdRanks);
            // Each range becomes one grade-rank string, and the strings are joined with a
            // full-width comma. The rank part is asked for only when the standard uses salary
            // ranks.
            String text = bound.getValueList().stream().map(v -> GradeRankHelper.getGradeRankStr(v, bound.getCarryBit(), gradeNames, rankNames,
                    stdBase.getIsUseSalaryRank() > 0)).collect(Collectors.joining("，"));
            // A row without GRADE or RANK data shows the empty placeholder and gets no lookup
            // text.
            row.set(GRADE_RANK_KEY, text.isEmpty() ? SalaryStandardConstants.EMPTY_GR_DISPLAY.loadKDString() : text);
            if (!text.isEmpty()) {
                row.set(LOOKUP_KEY, SalaryStandardConstants.LOOKUP_DISPLAY.loadKDString());
            }
        }
    }

    /** The new values of one prop in one row: one PROP datum per selected base data. */
    public static List<ContrastDataEntity> fetchContrastDataEntityFromMulBaseData(String propertyName, DynamicObjectCollection selected,
            int rowIndex, Long contrastPropConfId) {
        // One datum per picked pk, in order, with rank identity 0 because a prop value has no
        // rank; an empty or null selection gives an empty list.
        List<ContrastDataEntity> data = new ArrayList<>();
        for (Long pk : EntityConverter.getPkIdFromMulBaseData(selected)) {
            ContrastDataEntity datum = new ContrastDataEntity();
            datum.setRowIndex(rowIndex);
            datum.setPropConfigId(contrastPropConfId);
            datum.setLabel(ContrastPropLabelEnum.PROP);
            datum.setValueId(pk);
            datum.setRankIdentity(0L);
            data.add(datum);
        }
        return data;
    }

    /** The (grade, rank) cells of the contrast row shown at this grid position. */
    public static GradeRankKeyOutbound getGradeRankOutboundForOneRow(SalaryStandardEntryData stdData, int gridRowPosition) {
        GradeRankKeyOutbound outbound = new GradeRankKeyOutbound();
        // Grid position p maps to the p-th smallest row index. Example: with rows 0, 2 and 5,
        // position 1 expands row 2. A position outside the list leaves the data list empty.
        List<Integer> rowIndexes = new ArrayList<>(groupByRow(stdData.getContrastDataEntities()).keySet());
        if (gridRowPosition >= 0 && gridRowPosition < rowIndexes.size()) {
            outbound.getDataList().addAll(expandRow(stdData, ContrastDataHelper.getByRowIndex(stdData.getContrastDataEntities(),
                    Collections.singletonList(rowIndexes.get(gridRowPosition)))));
        }
        return outbound;
    }

    /** Contrast data by row index, ascending. */
    public static Map<Integer, List<ContrastDataEntity>> groupByRow(List<ContrastDataEntity> contrastData) {
        // TreeMap gives ascending row order and each list keeps data order. Both grids use this
        // grouping, so they list rows alike.
        return contrastData.stream().collect(Collectors.groupingBy(ContrastDataEntity::getRowIndex, TreeMap::new, Collectors.toList()));
    }

    /** Every (grade, standard rank) cell the row's GRADE/RANK ranges cover; a GRADE cell covers the grade's first rank. */
    static List<GradeRankKey> expandRow(SalaryStandardEntryData stdData, List<ContrastDataEntity> rowData) {
        // Each grade's position is its index times the carry bit, and each standard rank adds its
        // own index. A cell is covered when that sum falls in a range. The grade's first standard
        // rank is also covered when the bare grade position falls in a range. Example: with carry
        // bit 10, a range [20,20] covers the first standard rank of grade 2, even when that rank's
        // index is not 0.
        List<SalaryRankEntity> stdRanks = GradeRankHelper.getRankByLabel(stdData.getRankEntities(), SalaryRankLabelEnum.STANDARD);
        GradeRankValueOutbound bound = bound(stdData.getGradeEntities(), stdRanks, rowData);
        // Its identity is read in the loop, so it must be non-null whenever there is a standard
        // rank.
        SalaryRankEntity firstRank = GradeRankHelper.getMinStandardRank(stdData.getRankEntities());
        int carryBit = bound.getCarryBit();
        List<GradeRankKey> keys = new ArrayList<>();
        for (SalaryGradeEntity grade : stdData.getGradeEntities()) {
            int gradePos = grade.getGradeIndex() * carryBit;
            for (SalaryRankEntity rank : stdRanks) {
                if (covers(bound, gradePos + rank.getRankIndex())
                        || rank.getRankIdentity().equals(firstRank.getRankIdentity()) && covers(bound, gradePos)) {
                    keys.add(new GradeRankKey(grade.getGradeIdentity(), rank.getRankIdentity()));
                }
            }
        }
        return keys;
    }

    /**
     * Both bounds are inclusive, and an empty range list covers nothing.
     */
    private static boolean covers(GradeRankValueOutbound bound, int pos) {
        for (GradeRankValue value : bound.getValueList()) {
            if (value.getBegin() <= pos && pos <= value.getEnd()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only RANK and GRADE data feed the ranges, since PROP data are filtered out first. Grades and
     * ranks are grouped by identity for the lookup.
     */
    private static GradeRankValueOutbound bound(List<SalaryGradeEntity> grades, List<SalaryRankEntity> stdRanks, List<ContrastDataEntity> rowData) {
        return GradeRankHelper.getGradeRankValueOutboundOfOneRow(GradeRankHelper.groupByGradeIdentity(grades),
                GradeRankHelper.groupByRankIdentity(stdRanks),
                ContrastDataHelper.getContrastDataByLabel(rowData, ContrastPropLabelEnum.RANK, ContrastPropLabelEnum.GRADE));
    }

    private static String propKey(ContrastPropEntity prop) {
        // setFormDataForSettingForm writes the prop's value ids under this key, and columns
        // declares the column with it.
        return new DynamicFieldIdGenerationParamForTabular(FieldGenerator.MULBASEDATA, prop.getPropConfigId()).generateKey();
    }

    private static List<Column> columns(SalaryStandardBaseEntity stdBase, List<ContrastPropEntity> props) {
        List<Column> columns = new ArrayList<>();
        columns.add(new Column(ROWINDEX_KEY, ROWINDEX_KEY, FieldGenerator.INTEGER).show(false, true));
        for (ContrastPropEntity prop : props) {
            columns.add(new Column(propKey(prop), prop.getPropConfigEntity().getName(), FieldGenerator.MULBASEDATA)
                    .baseEntity(prop.getPropConfigEntity().getObjectTypeIId()).show(true, false));
        }
        String caption = SalaryStandardConstants.FORM_STATIC_GRADE_FIELD_NAME.loadKDString();
        // The caption names the rank only when ranks are used, which matches the text each row
        // gets.
        if (stdBase.getIsUseSalaryRank() > 0) {
            caption += "-" + SalaryStandardConstants.FORM_STATIC_RANK_FIELD_NAME.loadKDString();
        }
        Column gradeRank = new Column(GRADE_RANK_KEY, caption, FieldGenerator.TEXT);
        // Both text columns are marked as hyperlinks.
        gradeRank.hyperlink = true;
        columns.add(gradeRank);
        Column lookup = new Column(LOOKUP_KEY, SalaryStandardConstants.LOOKUP_DISPLAY.loadKDString(), FieldGenerator.TEXT);
        lookup.hyperlink = true;
        columns.add(lookup);
        return columns;
    }
}
