/*
 * Static helpers over the flat contrast data of a salary standard, where each datum carries a row
 * index, a label (PROP, GRADE or RANK) and a value id. The two filters select data by row index or
 * by label. The merge drops data that refer to removed props, grades or ranks and collapses rows
 * with equal prop values into renumbered rows. The sync then writes the merged rows back into the
 * form's contrast entry, flattened in merged row order.
 */
package kd.swc.hcdm.business;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.swc.hcdm.business.vo.salarystandard.ContrastRowDataEntity;
import kd.swc.hcdm.common.entity.salarystandard.ContrastDataEntity;
import kd.swc.hcdm.common.entity.salarystandard.ContrastPropEntity;
import kd.swc.hcdm.common.entity.salarystandard.SalaryGradeEntity;
import kd.swc.hcdm.common.entity.salarystandard.SalaryRankEntity;
import kd.swc.hcdm.common.enums.ContrastPropLabelEnum;

/**
 * Filters and merges the contrast data of a salary standard.
 */
public final class ContrastDataHelper {

    private ContrastDataHelper() {
    }

    /**
     * A null data or index list yields a new empty list rather than an exception; otherwise the
     * input order is kept, and contains is linear, so the cost grows with data size times index
     * count.
     */
    public static List<ContrastDataEntity> getByRowIndex(List<ContrastDataEntity> data, List<Integer> rowIndexes) {
        if (data == null || rowIndexes == null) {
            return new ArrayList<>();
        }
        return data.stream().filter(d -> rowIndexes.contains(d.getRowIndex())).collect(Collectors.toList());
    }

    /**
     * Input order is kept, and with no labels given the result is empty; data must not be null.
     */
    public static List<ContrastDataEntity> getContrastDataByLabel(List<ContrastDataEntity> data, ContrastPropLabelEnum... labels) {
        List<ContrastPropLabelEnum> wanted = Arrays.asList(labels);
        return data.stream().filter(d -> wanted.contains(d.getLabel())).collect(Collectors.toList());
    }

    /**
     * Drops data of props, grades and ranks that are gone, merges rows with equal prop values (union of their
     * grade/rank cells) and renumbers the rows 0..n-1.
     */
    public static List<ContrastRowDataEntity> contrastRowDataMerge(List<ContrastDataEntity> data, List<ContrastPropEntity> props,
            List<SalaryGradeEntity> grades, List<SalaryRankEntity> ranks) {
        // Ids that still exist; a datum survives only if its own id is in the matching set.
        Set<Long> propIds = props.stream().map(ContrastPropEntity::getPropConfigId).collect(Collectors.toSet());
        Set<Long> gradeIds = grades.stream().map(SalaryGradeEntity::getGradeIdentity).collect(Collectors.toSet());
        Set<Long> rankIds = ranks.stream().map(SalaryRankEntity::getRankIdentity).collect(Collectors.toSet());
        // PROP data need their prop config to exist; GRADE and RANK data need their grade, which
        // they hold in the value id, and RANK data also need their rank identity. Survivors are
        // grouped by old row index in a TreeMap, so rows are visited in ascending order.
        Map<Integer, List<ContrastDataEntity>> rows = data.stream().filter(d -> d.getLabel() == ContrastPropLabelEnum.PROP
                        ? propIds.contains(d.getPropConfigId())
                        : gradeIds.contains(d.getValueId()) && (d.getLabel() == ContrastPropLabelEnum.GRADE || rankIds.contains(d.getRankIdentity())))
                .collect(Collectors.groupingBy(ContrastDataEntity::getRowIndex, TreeMap::new, Collectors.toList()));
        // The key is a row's prop values as config id to sorted value ids, so rows listing the
        // same values in any order give equal keys. LinkedHashMap keeps first-seen order. Example:
        // rows 3 and 5 both holding {p1:[7]} and row 4 holding {p1:[8]} become merged row 0 (from
        // 3 and 5) and merged row 1 (from 4).
        Map<Map<Long, Set<Long>>, ContrastRowDataEntity> merged = new LinkedHashMap<>();
        for (List<ContrastDataEntity> rowData : rows.values()) {
            // A row left with no PROP data gets an empty key, so all such rows merge into one row.
            Map<Long, Set<Long>> propValues = new TreeMap<>();
            rowData.stream().filter(d -> d.getLabel() == ContrastPropLabelEnum.PROP)
                    .forEach(d -> propValues.computeIfAbsent(d.getPropConfigId(), k -> new TreeSet<>()).add(d.getValueId()));
            ContrastRowDataEntity row = merged.get(propValues);
            boolean isNew = row == null;
            if (isNew) {
                // The new index is the number of rows merged so far, which gives 0..n-1 in order
                // of first appearance.
                row = new ContrastRowDataEntity(merged.size());
                merged.put(propValues, row);
            }
            for (ContrastDataEntity datum : rowData) {
                // PROP data are copied only from the first row of a group, because later rows have
                // the same props by construction. GRADE and RANK data are added unless a datum
                // with the same label, value id and rank identity is already there, which gives a
                // union without duplicates.
                if (datum.getLabel() == ContrastPropLabelEnum.PROP ? isNew : row.getDataList().stream().noneMatch(d -> d.getLabel() == datum.getLabel()
                        && Objects.equals(d.getValueId(), datum.getValueId()) && Objects.equals(d.getRankIdentity(), datum.getRankIdentity()))) {
                    // The input datum itself is changed, so the caller's list now carries the
                    // merged row indexes too.
                    datum.setRowIndex(row.getRowIndex());
                    row.getDataList().add(datum);
                }
            }
        }
        return new ArrayList<>(merged.values());
    }

    /** Replaces, in place, the rows of the {@code contrastdata} entry with the merged rows. */
    public static void syncContrEntWithMergedResult(AbstractFormDataModel model, DynamicObjectCollection contrastDataEntry,
            List<ContrastRowDataEntity> merged) {
        // Clearing first means the following insert leaves only the merged data in the entry.
        contrastDataEntry.clear();
        SalaryStandardPageInteractionHelper.insertContrastpsDataEnt(model,
                merged.stream().flatMap(row -> row.getDataList().stream()).collect(Collectors.toList()));
    }
}
